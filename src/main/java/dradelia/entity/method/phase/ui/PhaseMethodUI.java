package dradelia.entity.method.phase.ui;

import dradelia.entity.method.phase.PhaseMethodModel;

import org.eclipse.swt.widgets.Composite;

/**
 * Screen of a method phase. Whoever creates it hands it its model and the composite it draws on,
 * then calls init.
 */
public abstract class PhaseMethodUI {

    private PhaseMethodModel model;
    private Composite baseComposite;

    public PhaseMethodModel getModel() {
        return model;
    }

    /**
     * Any phase model is accepted here, but subclasses may expect their own model type.
     */
    public void setModel(PhaseMethodModel model) {
        this.model = model;
    }

    public Composite getBaseComposite() {
        return baseComposite;
    }

    public void setBaseComposite(Composite baseComposite) {
        this.baseComposite = baseComposite;
    }

    /**
     * Runs after setModel and setBaseComposite. Before those calls both getters return null.
     */
    public abstract void init();

    public abstract void refresh();

    protected abstract boolean isForwardEnabled();

}
