package dradelia.helper.ui.components.listeners;

/**
 * Called only after a user add or clear, not by setValues or setHeaders.
 */
public interface WItemChanged {
    /**
     * Called after the collected values changed.
     */
    void onWidgetChange();
}
