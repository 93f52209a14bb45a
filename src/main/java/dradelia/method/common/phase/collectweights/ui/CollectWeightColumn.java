/*
 * Builds a titled checkbox group in which the user enters weights as a list of values, one per
 * gatherer element, that must sum to 1. With two element lists, a selector picks the main element
 * and the list holds its weights over the other elements; with one list, every weight is stored
 * under a single placeholder main element. Each list change writes into the weights matrix keyed
 * by main and gatherer, and when the data is complete the whole matrix is exported to the model
 * under the column key; a selector change reloads the list from that matrix. Activation re-runs
 * the change handler so that it exports, deactivation by checkbox deletes the export, and the list
 * is enabled only while the group is active.
 */
package dradelia.method.common.phase.collectweights.ui;

import dradelia.entity.problemelement.entities.FakeProblemElement;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.problemelement.ui.widget.ProblemElementSelector;
import dradelia.entity.problemelement.ui.widget.listener.IProblemElementChangedListener;
import dradelia.helper.DoubleHelper;
import dradelia.helper.data.HashMatrix;
import dradelia.helper.ui.components.WCollector;
import dradelia.helper.ui.components.listeners.WEvent;
import dradelia.helper.ui.components.listeners.WItemBeforeOperation;
import dradelia.helper.ui.components.listeners.WItemChanged;
import dradelia.helper.ui.components.listeners.WItemOperation;
import dradelia.method.common.phase.collectweights.CollectWeightsModel;
import dradelia.method.common.phase.collectweights.ui.interfaces.IToggled;
import dradelia.model.ui.service.UiService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.nebula.widgets.opal.checkboxgroup.CheckBoxGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CollectWeightColumn {


    ProblemElementSelector mainSelector;
    WCollector collector;

    ProblemElement[] gathererElements;
    ProblemElement fakeCached = null;

    /**
     * Cache of entered weights by main element and gatherer element; a null entry marks a weight
     * not yet entered or cleared.
     */
    HashMatrix<ProblemElement, ProblemElement, Double> weights = new HashMatrix<ProblemElement, ProblemElement, Double>();

    CollectWeightsModel model;
    String key;

    Label saveStatus;

    private IToggled toggleListener;
    private CheckBoxGroup group;

    public CollectWeightColumn(Composite parent, CollectWeightsModel model, String id,
            ProblemElement[] mainElements) {
        this(parent, model, id, mainElements, null);
    }

    public CollectWeightColumn(Composite parent, CollectWeightsModel model, String id, ProblemElement[] mainElements,
            ProblemElement[] otherElements) {
        this.model = model;
        key = id;

        Composite base = new Composite(parent, SWT.NONE);
        UiService.setGridLayout(base, 1, true);
        UiService.setGridDataAuto(base);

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

        // A null selector marks single-list mode; getCurrentMain and onCollectorChange branch on
        // it.
        this.mainSelector = null;
        if (otherElements != null) {
            this.mainSelector = new ProblemElementSelector(groupBase, mainElements);
        }

        // The gatherer list fixes how many values the list holds and names its headers.
        this.gathererElements = otherElements != null ? otherElements : mainElements;

        collector = new WCollector(groupBase);
        collector.setHeaders(Arrays.stream(gathererElements).map(ProblemElement::getName).toArray(String[]::new));
        collector.setEnabled(false);

        if (mainSelector != null) {
            this.mainSelector.setListener(onSelectorChange(collector));
        }

        collector.setChangeListener(new WItemChanged() {
            @Override
            public void onWidgetChange() {
                onCollectorChange(collector);
            }
        });

        collector.setBeforeOperationListener(beforeCollectorOperation(collector));
        collector.setOperationListener(collectorOperation());

        saveStatus = new Label(groupBase, SWT.WRAP);
        UiService.setFont(saveStatus, UiService.FONT_TEXT_BOLD);
        UiService.setFontSize(saveStatus, 10);
        // Starts in the unsaved state because no weights exist yet.
        setSaveStatus(false);

        group.deactivate();
    }

    private void setSaveStatus(boolean status) {
        if (status) {
            saveStatus.setText("Cambios guardados");
            UiService.setFontColor(saveStatus, UiService.COLOR_FG_SUCCESS);
        } else {
            saveStatus.setText("Cambios sin guardar.\nTodos deben sumar 1");
            UiService.setFontColor(saveStatus, UiService.COLOR_FG_ERROR);
        }
    }

    /**
     * On ADD the typed text is replaced by its NormalizeZeroToOne value, except that an exact "1"
     * with a single gatherer is kept as "1"; other events keep the value after the operation.
     */
    private WItemOperation collectorOperation() {
        return new WItemOperation() {
            @Override
            public String getModifiedValue(WEvent operationType, String before, String after) {
                if (operationType.equals(WEvent.ADD)) {
                    if (before.equals("1") && gathererElements.length == 1) {
                        return "1";
                    } else {
                        return String.valueOf(DoubleHelper.NormalizeZeroToOne(before));
                    }
                } else {
                    return after;
                }
            }
        };
    }

    /*
     * Checks whether an entry may be added: the values must not exceed 1 in
     * total and the last one must make them sum exactly 1
     */
    private WItemBeforeOperation beforeCollectorOperation(WCollector collector) {
        return new WItemBeforeOperation() {
            @Override
            public boolean shouldBeExecuted(WEvent operationType, String before, String after) {
                if (operationType.equals(WEvent.ADD)) {
                    // Uses the same rule as collectorOperation, so the value checked here is the
                    // value that gets stored; a value equal to zero under DoubleHelper.Equals with
                    // precision 1 is refused.
                    double newValue = before.equals("1") && gathererElements.length == 1 ? 1d : DoubleHelper.NormalizeZeroToOne(before);
                    if (DoubleHelper.Equals(0d, newValue, 1)) {
                        return false;
                    }
                    String[] data = collector.getData();

                    // A full list takes no more values.
                    if (data.length == gathererElements.length) {
                        return false;
                    }

                    double sum = 0;
                    for (String value : data) {
                        sum += Double.parseDouble(value);
                    }

                    sum += newValue;

                    // The value filling the last slot must bring the total to exactly 1 at
                    // precision 5; with three gatherers and 0.3, 0.3 stored, adding 0.4 is
                    // accepted but 0.3 is refused.
                    if (data.length == gathererElements.length - 1) {
                        return DoubleHelper.Equals(sum, 1d, 5);
                    }

                    // Earlier slots only need the running total to stay at or below 1, so 0.5 then
                    // 0.6 is refused at the second value.
                    if (sum <= 1d) {
                        return true;
                    } else {
                        return false;
                    }

                } else if (operationType.equals(WEvent.CLEAR)) {
                    // CLEAR is always allowed; every other event is refused.
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    /* On change of collector write changes on cache */
    private void onCollectorChange(WCollector collector) {
        // Stored values fill positions from the start, so index i of the list data lines up with
        // gatherer i.
        ProblemElement main = getCurrentMain();
        String[] data = collector.getData();
        // Positions past data.length are emptied, so a cleared row is not restored from the cache.
        for (int i = 0; i < gathererElements.length; i++) {
            weights.put(main, gathererElements[i], i < data.length ? DoubleHelper.ParseDouble(data[i]) : null);
        }

        // Complete means one value per gatherer; in selector mode the selector records this per
        // main element, and its getStatus result then decides the export.
        boolean status = data.length == gathererElements.length;
        if (mainSelector != null) {
            mainSelector.setStatus(main, status);
            status = mainSelector.getStatus();
        }

        // An incomplete state makes no call to deleteExport, so only the saved-status label
        // changes.
        if (status) {
            model.export(this.key, weights);
        }
        setSaveStatus(status);
    }

    /*
     * When selects another entity, restores previous value from cache and loads
     * it into the collector
     */
    private IProblemElementChangedListener onSelectorChange(WCollector collector) {
        return new IProblemElementChangedListener() {
            @Override
            public void problemElementChanged(ProblemElement pe) {
                // The listener argument is ignored; the current main is read back from the
                // selector instead.
                ProblemElement main = getCurrentMain();
                ArrayList<String> data = new ArrayList<String>();
                for (int i = 0; i < gathererElements.length; i++) {
                    Double value = weights.get(main, gathererElements[i]);
                    // Null cells are skipped, which is harmless because each stored row is a
                    // filled prefix followed by nulls.
                    if (value != null) {
                        data.add(value + "");
                    }
                }

                collector.setValues(data);
            }
        };
    }

    private ProblemElement getCurrentMain() {
        if (mainSelector != null) {
            return mainSelector.getSelectedElement();
        } else {
            // Without a selector all weights are stored under one placeholder element
            if (fakeCached == null) {
                // Created once and reused, so every write and read in single-list mode uses the
                // same matrix row.
                this.fakeCached = new FakeProblemElement("");
            }
            return this.fakeCached;

        }

    }

    private SelectionAdapter groupToggle() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (group.isActivated()) {
                    group.setBackground(group.getParent().getBackground());
                    onCollectorChange(collector); // To make export
                } else {
                    model.deleteExport(key);
                    group.setBackground(UiService.COLOR_BG_DISABLED);
                }

                collector.setEnabled(group.isActivated());
                // The toggle listener must be set before the checkbox is first clicked, since it
                // is called without a null check.
                toggleListener.onToggle(group.isActivated());
            }
        };
    }

    public void setToggleListener(IToggled listener) {
        this.toggleListener = listener;
    }

    /**
     * Returns early when already in the requested state; deactivating here keeps any export and
     * does not notify the toggle listener.
     */
    public void toggle(boolean status) {
        if (group.isActivated() == status) {
            return;
        }

        if (status) {
            group.activate();
            group.setBackground(group.getParent().getBackground());
            onCollectorChange(collector);
        } else {
            group.deactivate();
            group.setBackground(UiService.COLOR_BG_DISABLED);
        }

        collector.setEnabled(group.isActivated());
    }

}
