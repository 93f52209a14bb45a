/*
 * Collects values typed one at a time. The text field, an Add button and a Clear button sit in one
 * row, with the list of values spanning all three columns below. Add, by button or Enter, and
 * Clear each ask the before-operation listener first, and an allowed Add stores whatever the
 * operation listener returns rather than the raw text. After each allowed change the list is
 * redrawn and the change listener is notified, while setValues and setHeaders only redraw.
 */
package dradelia.helper.ui.components;

import dradelia.helper.ui.components.listeners.WEvent;
import dradelia.helper.ui.components.listeners.WItemBeforeOperation;
import dradelia.helper.ui.components.listeners.WItemChanged;
import dradelia.helper.ui.components.listeners.WItemOperation;
import dradelia.model.ui.service.UiService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Text field with add and clear buttons over the list of collected values, the i-th value shown
 * under the i-th header.
 */
public class WCollector extends Composite {

    private final Text input;
    private final org.eclipse.swt.widgets.List shown;
    /**
     * Values as returned by the operation listener, kept and shown in the order they were added.
     */
    private final List<String> values = new ArrayList<String>();
    private String[] headers = new String[0];

    private WItemChanged changeListener;
    private WItemBeforeOperation beforeOperationListener;
    private WItemOperation operationListener;

    public WCollector(Composite parent) {
        super(parent, SWT.NONE);
        UiService.setGridLayout(this, 3);
        input = new Text(this, SWT.BORDER);
        input.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // DefaultSelection fires on Enter in the field, so Enter adds just as the button does.
        input.addListener(SWT.DefaultSelection, (e) -> add());
        Button add = new Button(this, SWT.PUSH);
        add.setText("Añadir");
        add.addListener(SWT.Selection, (e) -> add());
        Button clear = new Button(this, SWT.PUSH);
        clear.setText("Limpiar");
        clear.addListener(SWT.Selection, (e) -> clear());
        shown = new org.eclipse.swt.widgets.List(this, SWT.BORDER);
        shown.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    }

    private void add() {
        String typed = input.getText();
        // For an add, both texts are the typed one, since nothing has transformed it yet.
        if (beforeOperationListener.shouldBeExecuted(WEvent.ADD, typed, typed)) {
            values.add(operationListener.getModifiedValue(WEvent.ADD, typed, typed));
            // The field is emptied only when the value was accepted, so refused text stays there
            // for editing.
            input.setText("");
            changed();
        }
    }

    private void clear() {
        // Clear passes the current field text as before and an empty string as after.
        if (beforeOperationListener.shouldBeExecuted(WEvent.CLEAR, input.getText(), "")) {
            values.clear();
            changed();
        }
    }

    private void changed() {
        // The list is redrawn before the listener runs, so the widget already matches the values
        // when it is notified.
        show();
        changeListener.onWidgetChange();
    }

    private void show() {
        shown.removeAll();
        for (int i = 0; i < values.size(); i++) {
            shown.add(headers[i] + ": " + values.get(i));
        }
    }

    /**
     * A new array on each call; changing it leaves the stored values untouched.
     */
    public String[] getData() {
        return values.toArray(new String[0]);
    }

    /**
     * Replaces the values without notifying the change listener.
     */
    public void setValues(List<String> newValues) {
        values.clear();
        values.addAll(newValues);
        show();
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
        show();
    }

    public void setChangeListener(WItemChanged listener) {
        this.changeListener = listener;
    }

    public void setBeforeOperationListener(WItemBeforeOperation listener) {
        this.beforeOperationListener = listener;
    }

    public void setOperationListener(WItemOperation listener) {
        this.operationListener = listener;
    }

}
