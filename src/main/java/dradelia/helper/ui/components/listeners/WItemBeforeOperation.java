package dradelia.helper.ui.components.listeners;

/**
 * Returning false leaves the values, the field and the list unchanged.
 */
public interface WItemBeforeOperation {
    /**
     * Decides whether the operation goes ahead. before is the typed text, after the text that
     * would be stored.
     */
    boolean shouldBeExecuted(WEvent operationType, String before, String after);
}
