package dradelia.helper.ui.components.listeners;

/**
 * Consulted only for ADD, and only after shouldBeExecuted returned true.
 */
public interface WItemOperation {
    /**
     * Gives the value to store for an allowed operation. before is the typed text, after the text
     * that would be stored.
     */
    String getModifiedValue(WEvent operationType, String before, String after);
}
