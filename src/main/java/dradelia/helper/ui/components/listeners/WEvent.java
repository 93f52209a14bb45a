package dradelia.helper.ui.components.listeners;

/**
 * Operations a WCollector performs on its values.
 */
public enum WEvent {
    /**
     * ADD carries the typed text. CLEAR passes an empty after value.
     */
    ADD, CLEAR
}
