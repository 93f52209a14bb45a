/*
 * Builds a titled checkbox group whose combo lists the model's weight-collector phases, and sends
 * the chosen phase to the phantom phase container. Picking an entry switches to the phantom phase
 * container perspective, then sends over the event broker either the criterion phase UI the model
 * already holds, if its name matches the entry, or the phase id for that entry. The group starts
 * deactivated. Turning it off by its checkbox removes the model export under this column's key,
 * and every checkbox change reports the new state to the toggle listener.
 */
package dradelia.method.common.phase.collectweights.ui;

import dradelia.application.handlers.PerspectiveSwitcher;
import dradelia.entity.method.phase.ui.PhaseMethodUI;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.data.HashMatrix;
import dradelia.method.common.phase.collectweights.CollectWeightsModel;
import dradelia.method.common.phase.collectweights.ui.interfaces.IToggled;
import dradelia.model.ui.service.UiService;

import java.text.MessageFormat;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.nebula.widgets.opal.checkboxgroup.CheckBoxGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class CollectAlternativeWeightColumn {


    /**
     * Field-injected, so broker and context stay null until injection runs after construction;
     * only the combo listener reads them, at selection time.
     */
    @Inject
    IEventBroker broker;

    @Inject
    IEclipseContext context;

    ProblemElement[] gathererElements;
    ProblemElement fakeCached = null;

    HashMatrix<ProblemElement, ProblemElement, Double> weights = new HashMatrix<ProblemElement, ProblemElement, Double>();

    CollectWeightsModel model;
    String key;

    private IToggled toggleListener;
    private CheckBoxGroup group;

    /**
     * Passes null as otherElements, so the title uses the global template and gatherers fall back
     * to mainElements.
     */
    public CollectAlternativeWeightColumn(Composite parent, CollectWeightsModel model, String id,
            ProblemElement[] mainElements) {
        this(parent, model, id, mainElements, null);
    }

    public CollectAlternativeWeightColumn(Composite parent, CollectWeightsModel model, String id,
            ProblemElement[] mainElements, ProblemElement[] otherElements) {
        this.model = model;
        key = id;

        Composite base = new Composite(parent, SWT.NONE);
        UiService.setGridLayout(base, 1, true);
        UiService.setGridData(base, 9, SWT.BEGINNING, false, false);

        // mainElements must hold at least one element, as must otherElements when it is not null,
        // since index 0 supplies the type shown in the title.
        String mainType = mainElements[0].getType();
        String otherType = otherElements != null ? otherElements[0].getType() : "";
        String template = otherElements != null ? "Introducir pesos para {0} -> {1}" : "Introducir pesos globales para {0}";
        String text = MessageFormat.format(template, mainType, otherType);

        group = new CheckBoxGroup(base, SWT.NONE);
        UiService.setGridData(group, 9, 9, true, true);
        UiService.setGridLayout(group, 1);
        group.setText(text);
        group.setBackground(UiService.COLOR_BG_DISABLED);
        group.addSelectionListener(groupToggle());

        Composite groupBase = group.getContent();
        UiService.setMargin(groupBase, 0);

        Combo c = new Combo(groupBase, SWT.BORDER | SWT.READ_ONLY);
        c.setItems(model.getCriterionWeightCollectorLabels());
        c.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The phase id is resolved from the selected label before the perspective switch,
                // so it is fixed even if the combo text changes during the switch.
                String phaseId = model.getPhaseIdBy(c.getText());
                PhaseMethodUI ui = model.getCriterionPhase();

                ContextInjectionFactory.make(PerspectiveSwitcher.class, context)
                        .changePerspective("dradelia.application.perspective.phase.phantomphasecontainer");
                // A stored criterion phase whose model name equals the selected label is sent as
                // the UI instance; with no stored phase, or a different name, only the id is sent.
                if (ui != null && ui.getModel().getName().equals(c.getText())) {
                    broker.send("TOPIC_METHOD/PHASE/PHANTOM", ui);
                } else {
                    broker.send("TOPIC_METHOD/PHASE/PHANTOM", phaseId);
                }
            }
        });

        gathererElements = otherElements != null ? otherElements : mainElements;

        // Deactivated last, after the disabled background set above, so the combo starts inside an
        // inactive group.
        group.deactivate();
    }

    /**
     * Runs on checkbox clicks only; the toggle listener must be set by then, because it is called
     * without a null check.
     */
    private SelectionAdapter groupToggle() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (group.isActivated()) {
                    group.setBackground(group.getParent().getBackground());
                } else {
                    model.deleteExport(key);
                    group.setBackground(UiService.COLOR_BG_DISABLED);
                }
                toggleListener.onToggle(group.isActivated());
            }
        };
    }

    public void setToggleListener(IToggled listener) {
        this.toggleListener = listener;
    }

    /**
     * Returns early when already in the requested state; unlike the checkbox path, it neither
     * deletes the export nor calls the toggle listener.
     */
    public void toggle(boolean status) {
        if (group.isActivated() == status) {
            return;
        }

        if (status) {
            group.activate();
            group.setBackground(group.getParent().getBackground());
        } else {
            group.setBackground(UiService.COLOR_BG_DISABLED);
            group.deactivate();
        }
    }

}
