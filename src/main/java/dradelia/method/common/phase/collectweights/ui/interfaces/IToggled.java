/*
 * Declares a single callback through which an implementer receives a boolean toggle state.
 */
package dradelia.method.common.phase.collectweights.ui.interfaces;

public interface IToggled {
    void onToggle(boolean active);
}
