package dradelia.application.handlers;

import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

/**
 * Makes a perspective of the application model the selected one of its stack.
 */
public class PerspectiveSwitcher {

    @Inject
    MApplication application;
    @Inject
    EModelService modelService;

    /**
     * perspectiveId must name an MPerspective that sits in a stack. Selecting it in its parent
     * stack is what switches to it.
     */
    public void changePerspective(String perspectiveId) {
        MPerspective perspective = (MPerspective) modelService.find(perspectiveId, application);
        perspective.getParent().setSelectedElement(perspective);
    }

}
