package dradelia.entity.problemelement.ui.widget.listener;

import dradelia.entity.problemelement.entities.ProblemElement;

/**
 * Fired when the user selects an item in the combo. setStatus does not fire it, because
 * combo.select sends no Selection event.
 */
public interface IProblemElementChangedListener {
    /**
     * Called after the selection moved to the given element.
     */
    void problemElementChanged(ProblemElement element);
}
