/*
 * Stand-in for Nebula Opal's CheckBoxGroup, which no package registry here serves: a check button
 * over a content composite that is enabled only while the group is activated.
 */
package org.eclipse.nebula.widgets.opal.checkboxgroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class CheckBoxGroup extends Composite {

    private final Button button;
    private final Composite content;

    public CheckBoxGroup(Composite parent, int style) {
        super(parent, style);
        super.setLayout(new GridLayout());
        button = new Button(this, SWT.CHECK);
        content = new Composite(this, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        button.addListener(SWT.Selection, (e) -> content.setEnabled(button.getSelection()));
    }

    /** The layout is the content's. */
    @Override
    public void setLayout(Layout layout) {
        content.setLayout(layout);
    }

    public void setText(String text) {
        button.setText(text);
    }

    public void addSelectionListener(SelectionListener listener) {
        button.addSelectionListener(listener);
    }

    public void activate() {
        button.setSelection(true);
        content.setEnabled(true);
    }

    public void deactivate() {
        button.setSelection(false);
        content.setEnabled(false);
    }

    public boolean isActivated() {
        return button.getSelection();
    }

    public Composite getContent() {
        return content;
    }

}
