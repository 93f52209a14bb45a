/*
 * Phase UI that lays out two rows of four weight columns: entry columns on top and phase-picker
 * columns below, where the columns at index k in both rows share the same model export key.
 * Activating a column by its checkbox switches off the column at the same index in the other row.
 * It also subscribes to the phantom-created topic; the first event delivers a phase UI, which is
 * stored in the model as the expert or criterion phase according to lastSelection, and the handler
 * then unsubscribes.
 */
package dradelia.method.common.phase.collectweights.ui;

import dradelia.entity.method.phase.ui.PhaseMethodUI;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.method.common.phase.collectweights.CollectWeightsModel;
import dradelia.method.common.phase.collectweights.ui.interfaces.IToggled;
import dradelia.model.problemelement.service.IProblemElementService;
import dradelia.model.ui.service.UiService;

import java.util.stream.IntStream;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class CollectWeightsUI extends PhaseMethodUI implements EventHandler {

    @Inject
    IEclipseContext context;
    @Inject
    IEventBroker broker;
    @Inject
    IProblemElementService problemService;

    CollectWeightsModel model;

    Button expertWeights;

    /**
     * handleEvent compares this to "button" and "combo"; any other value stores nothing.
     */
    String lastSelection = "";

    CollectWeightColumn[] upCols;
    CollectAlternativeWeightColumn[] downCols;

    @Override
    public void refresh() {
    }


    @Override
    protected boolean isForwardEnabled() {
        // Moving forward is allowed whatever weights have been exported.
        return true;
    }

    @Override
    public void init() {

        model = (CollectWeightsModel) this.getModel();
        Composite base = getBaseComposite();
        UiService.setGridDataAuto(base);
        UiService.setGridLayout(base, 4);

        // Both arrays must be non-empty, because each column reads the type of element 0 for its
        // title.
        ProblemElement[] experts = problemService.getAll(Expert.Type);
        ProblemElement[] criterions = problemService.getAll(Criterion.Type);

        // The base grid is set up with 4 to match the four columns in each row.
        upCols = new CollectWeightColumn[4];
        upCols[0] = new CollectWeightColumn(base, model, "criterionWeight", experts);
        // The keys match the lower row index for index, so a pair writes to and deletes the same
        // export slot.
        upCols[1] = new CollectWeightColumn(base, model, "criterionExpertWeight", experts, criterions);
        upCols[2] = new CollectWeightColumn(base, model, "expertWeight", criterions);
        upCols[3] = new CollectWeightColumn(base, model, "expertCriterionWeight", criterions, experts);

        IntStream.range(0, 4).forEach((k) -> upCols[k].setToggleListener(toggled(true, k)));

        downCols = new CollectAlternativeWeightColumn[4];
        downCols[0] = new CollectAlternativeWeightColumn(base, model, "criterionWeight", experts);
        downCols[1] = new CollectAlternativeWeightColumn(base, model, "criterionExpertWeight", experts, criterions);
        downCols[2] = new CollectAlternativeWeightColumn(base, model, "expertWeight", criterions);
        downCols[3] = new CollectAlternativeWeightColumn(base, model, "expertCriterionWeight", criterions, experts);

        // The lower columns are injected after construction, because their combos need the broker
        // and context; the upper columns use neither and are not injected.
        IntStream.range(0, 4).forEach((k) -> {
            downCols[k].setToggleListener(toggled(false, k));
            ContextInjectionFactory.inject(downCols[k], context);
        });

        // The phase container answers a phase request with the phase UI it opened.
        broker.subscribe("TOPIC_METHOD/PHASE/PHANTOM/CREATED", this);

    }

    /**
     * Reacts only to activation; switching a column off leaves its counterpart off too.
     */
    private IToggled toggled(boolean up, int pos) {
        return new IToggled() {
            @Override
            public void onToggle(boolean status) {
                if (status) {
                    if (up) {
                        downCols[pos].toggle(false);
                    } else {
                        upCols[pos].toggle(false);
                    }
                }
            }
        };
    }

    @Override
    public void handleEvent(Event event) {
        // Only the posted data is read, and its value is expected to be a PhaseMethodUI.
        PhaseMethodUI ui = (PhaseMethodUI) event.getProperty(IEventBroker.DATA);

        if (lastSelection.equals("button")) {
            // The phase UI lands in exactly one model slot, or in none when lastSelection matches
            // neither value.
            model.setExpertPhase(ui);
        } else if (lastSelection.equals("combo")) {
            model.setCriterionPhase(ui);
        }
        // Unsubscribing after the first event means each subscription takes a single phase UI.
        broker.unsubscribe(this);
    }

}
