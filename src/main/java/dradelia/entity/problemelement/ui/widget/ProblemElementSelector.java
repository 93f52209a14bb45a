/*
 * Shows the given elements' names in a read-only combo, reports each user selection to one
 * listener and keeps a completion flag per element. setStatus sets an element's flag and adds or
 * removes a check mark on its item; getStatus reports whether all flags are set.
 */
package dradelia.entity.problemelement.ui.widget;

import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.problemelement.ui.widget.listener.IProblemElementChangedListener;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Read-only combo over the given elements, the first one selected. Each element is marked in the
 * combo once it is complete.
 */
public class ProblemElementSelector {

    private final ProblemElement[] elements;
    private final boolean[] complete;
    private final Combo combo;
    private IProblemElementChangedListener listener;

    public ProblemElementSelector(Composite parent, ProblemElement[] elements) {
        this.elements = elements;
        // One flag per element, at the same index as elements and the combo items, all false at
        // start.
        this.complete = new boolean[elements.length];
        combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
        for (ProblemElement element : elements) {
            combo.add(element.getName());
        }
        combo.select(0);
        // The listener is read when the event fires, so setListener may come after construction.
        combo.addListener(SWT.Selection, (e) -> listener.problemElementChanged(getSelectedElement()));
    }

    public void setListener(IProblemElementChangedListener listener) {
        this.listener = listener;
    }

    public ProblemElement getSelectedElement() {
        return elements[combo.getSelectionIndex()];
    }

    public void setStatus(ProblemElement element, boolean status) {
        // indexOf compares with equals, which ProblemElement leaves as identity, so the very
        // object from the array must be passed.
        int index = Arrays.asList(elements).indexOf(element);
        complete[index] = status;
        // Replacing an item's text can disturb the selection, so it is saved first and restored
        // after.
        int selected = combo.getSelectionIndex();
        combo.setItem(index, element.getName() + (status ? " ✔" : ""));
        combo.select(selected);
    }

    /**
     * True only when every element is complete.
     */
    public boolean getStatus() {
        // An empty array has no flags and so counts as complete.
        for (boolean status : complete) {
            if (!status) {
                return false;
            }
        }
        return true;
    }

}
