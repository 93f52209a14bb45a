/*
 * Drives the weights screen through its own widgets. Helpers find each column's check-box group,
 * fire selection events directly, toggle a column's check and type values into a column's
 * collector, reporting whether each value was kept. The tests cover titles and enabled state,
 * which typed weights are accepted, exports per column key, columns that exclude each other,
 * choosing a collector phase, and storing a phase that arrives over the broker.
 */
package dradelia.method.common.phase.collectweights.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dradelia.application.Application;
import dradelia.entity.method.phase.PhaseMethodModel;
import dradelia.entity.method.phase.ui.PhaseMethodUI;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.data.HashMatrix;
import dradelia.method.common.phase.collectweights.CollectWeightsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.nebula.widgets.opal.checkboxgroup.CheckBoxGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Opens the screen as Application does, with experts Ana and Luis and criteria Precio, Calidad
 * and Plazo, and acts on it as a user does.
 */
class CollectWeightsUITest {

    CollectWeightsUI ui;
    CollectWeightsModel model;

    @BeforeEach
    void open() {
        ui = open("Ana,Luis", "Precio,Calidad,Plazo");
        model = ui.model;
    }

    @AfterEach
    void close() {
        // Disposes every shell, including the extra ones some tests open, so no widgets carry over
        // to the next test.
        for (Shell shell : Display.getDefault().getShells()) {
            shell.dispose();
        }
    }

    static CollectWeightsUI open(String experts, String criteria) {
        // Each screen gets a new shell and model, so exports never carry over between screens.
        return Application.open(new Shell(Display.getDefault()), new CollectWeightsModel(), experts, criteria);
    }

    /** Group of the i-th column: 0 to 3 the top row, 4 to 7 the bottom one. */
    CheckBoxGroup group(int i) {
        // The base composite's i-th child holds the column, and that child's first child is its
        // check-box group.
        return (CheckBoxGroup) ((org.eclipse.swt.widgets.Composite) ui.getBaseComposite().getChildren()[i])
                .getChildren()[0];
    }

    static void select(Control control) {
        // Fires the Selection listeners directly with a blank event, with no real input or event
        // loop.
        control.notifyListeners(SWT.Selection, new Event());
    }

    void click(int column) {
        // The selection is flipped before the event because the listeners read the new state.
        Button check = (Button) group(column).getChildren()[0];
        check.setSelection(!check.getSelection());
        select(check);
    }

    static boolean add(CollectWeightColumn column, String typed) {
        // In the collector, child 0 is the text field, 1 the Add button and 2 the Clear button; a
        // value counts as accepted when the stored count grew.
        int before = column.collector.getData().length;
        ((Text) column.collector.getChildren()[0]).setText(typed);
        select(column.collector.getChildren()[1]);
        return column.collector.getData().length > before;
    }

    static void pick(Combo combo, int index) {
        combo.select(index);
        select(combo);
    }

    static ProblemElement element(CollectWeightsUI ui, String type, int index) {
        // Elements come back in the order given to open, so criterios index 0 is Precio.
        return ui.problemService.getAll(type)[index];
    }

    @Test
    void opensEightUncheckedDisabledColumnsTitledByType() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 8; i++) {
            Button check = (Button) group(i).getChildren()[0];
            titles.add(check.getText());
            assertFalse(check.getSelection());
            assertFalse(group(i).getContent().getEnabled());
        }
        String[] row = { "Introducir pesos globales para expertos", "Introducir pesos para expertos -> criterios",
                "Introducir pesos globales para criterios", "Introducir pesos para criterios -> expertos" };
        assertEquals(List.of(row), titles.subList(0, 4));
        assertEquals(List.of(row), titles.subList(4, 8));
        assertFalse(ui.upCols[0].collector.getEnabled());
    }

    @Test
    void globalWeightsAreCheckedAndExportedWhenTheySumOne() {
        CollectWeightColumn column = ui.upCols[2];
        click(2);
        assertTrue(column.collector.getEnabled());
        // Zero and empty text are refused, 5 is kept as 0.5, and 0.6 is refused after it, since
        // 0.5 + 0.6 passes one.
        assertFalse(add(column, "0"));
        assertFalse(add(column, ""));
        assertTrue(add(column, "5"));
        assertFalse(add(column, "0.6"));
        assertTrue(add(column, "0.3"));
        assertFalse(model.getExports().containsKey("expertWeight"));
        // Then 0.1 is refused, 2 is kept as 0.2 to bring the three to 1.0, and a fourth value is
        // refused.
        assertFalse(add(column, "0.1"));
        assertTrue(add(column, "2"));
        assertFalse(add(column, "1"));
        assertArrayEquals(new String[] { "0.5", "0.3", "0.2" }, column.collector.getData());
        assertEquals("Cambios guardados", column.saveStatus.getText());
        HashMatrix<ProblemElement, ProblemElement, Double> weights = model.getExports().get("expertWeight");
        // Global weights sit under the column's fake row element, one column per criterion.
        assertEquals(0.5, weights.get(column.fakeCached, element(ui, "criterios", 0)));
        assertEquals(0.2, weights.get(column.fakeCached, element(ui, "criterios", 2)));

        CollectWeightsUI single = open("Ana", "Precio");
        assertTrue(add(single.upCols[0], "1"));
        assertEquals(1d, single.model.getExports().get("criterionWeight").get(single.upCols[0].fakeCached,
                element(single, "expertos", 0)));
    }

    @Test
    void weightsPerElementAreExportedOnceEveryElementIsComplete() {
        CollectWeightColumn column = ui.upCols[1];
        Combo selector = (Combo) group(1).getContent().getChildren()[0];
        click(1);
        for (String typed : new String[] { "5", "3", "2" }) {
            add(column, typed);
        }
        // Only the first expert is complete, so nothing is exported yet.
        assertFalse(model.getExports().containsKey("criterionExpertWeight"));
        pick(selector, 1);
        assertEquals(0, column.collector.getData().length);
        for (String typed : new String[] { "6", "2", "2" }) {
            add(column, typed);
        }
        // With both experts complete, each row holds that expert's weights: 0.5 and 0.6 for
        // Precio.
        HashMatrix<ProblemElement, ProblemElement, Double> weights = model.getExports().get("criterionExpertWeight");
        assertEquals(0.5, weights.get(element(ui, "expertos", 0), element(ui, "criterios", 0)));
        assertEquals(0.6, weights.get(element(ui, "expertos", 1), element(ui, "criterios", 0)));
        pick(selector, 0);
        assertArrayEquals(new String[] { "0.5", "0.3", "0.2" }, column.collector.getData());
        // An incomplete change leaves the last complete export as it was.
        select(column.collector.getChildren()[2]);
        add(column, "4");
        assertEquals(0.5, weights.get(element(ui, "expertos", 0), element(ui, "criterios", 0)));
        pick(selector, 1);
        pick(selector, 0);
        // The incomplete 0.4 is kept for the first expert across switches.
        assertArrayEquals(new String[] { "0.4" }, column.collector.getData());
    }

    @Test
    void uncheckingATypedColumnDeletesItsExportAndCheckingExportsAgain() {
        // Two experts at 0.5 each complete column 0 and export it under criterionWeight.
        click(0);
        add(ui.upCols[0], "5");
        add(ui.upCols[0], "5");
        assertTrue(model.getExports().containsKey("criterionWeight"));
        click(0);
        assertFalse(model.getExports().containsKey("criterionWeight"));
        click(0);
        // Checking again exports the values still held, without retyping them.
        assertTrue(model.getExports().containsKey("criterionWeight"));
    }

    @Test
    void checkingAColumnUnchecksItsCounterpartOnly() {
        // Top column i and bottom column i+4 exclude each other, while other columns are left as
        // they are.
        click(0);
        click(1);
        click(5);
        assertFalse(group(1).isActivated());
        assertTrue(group(5).isActivated());
        click(1);
        assertFalse(group(5).isActivated());
        assertTrue(group(1).isActivated());
        assertTrue(group(0).isActivated());
    }

    @Test
    void choosingACollectorOpensItInThePhantomPerspective() {
        List<Object> sent = new ArrayList<Object>();
        // The list is checked right after pick, so delivery must happen within that call.
        ui.broker.subscribe("TOPIC_METHOD/PHASE/PHANTOM", (event) -> sent.add(event.getProperty("org.eclipse.e4.data")));
        MPerspectiveStack stack = (MPerspectiveStack) ui.context.get(MApplication.class).getChildren().get(0)
                .getChildren().get(0);
        assertNull(stack.getSelectedElement());
        click(4);
        Combo combo = (Combo) group(4).getContent().getChildren()[0];
        // Picking the first label selects the phantom perspective and sends that label's phase id.
        pick(combo, 0);
        assertEquals(Application.PHANTOM_PERSPECTIVE, stack.getSelectedElement().getElementId());
        assertEquals(List.of("dradelia.method.common.phase.ahpweights"), sent);

        // Once the model holds a criterion phase, picking a label sends that phase object instead
        // of an id.
        PhaseMethodUI phase = phase(combo.getItem(1));
        model.setCriterionPhase(phase);
        pick(combo, 1);
        assertSame(phase, sent.get(1));

        // Column 4 shares the criterionWeight key, so unchecking it drops this export.
        model.export("criterionWeight", new HashMatrix<ProblemElement, ProblemElement, Double>());
        click(4);
        assertFalse(model.getExports().containsKey("criterionWeight"));
    }

    @Test
    void theArrivingPhaseIsStoredByLastSelectionOnce() {
        PhaseMethodUI first = phase("AHP");
        // lastSelection decides which field an arriving phase fills: button fills the expert phase
        // and combo fills the criterion phase.
        ui.lastSelection = "button";
        ui.broker.send("TOPIC_METHOD/PHASE/PHANTOM/CREATED", first);
        ui.broker.send("TOPIC_METHOD/PHASE/PHANTOM/CREATED", phase("AHP"));
        assertSame(first, model.getExpertPhase());
        assertNull(model.getCriterionPhase());

        CollectWeightsUI other = open("Ana", "Precio");
        other.lastSelection = "combo";
        other.broker.send("TOPIC_METHOD/PHASE/PHANTOM/CREATED", first);
        assertSame(first, other.model.getCriterionPhase());
        // Posted as a map, the phase comes among other properties and is read under DATA.
        other.handleEvent(new org.osgi.service.event.Event("TOPIC_METHOD/PHASE/PHANTOM/CREATED",
                Map.of("phaseId", "AHP", IEventBroker.DATA, ui)));
        // The direct handleEvent call replaces the criterion phase with the DATA value, here ui
        // itself.
        assertSame(ui, other.model.getCriterionPhase());
    }

    static PhaseMethodUI phase(String name) {
        // Minimal phase whose only state is a model with the given name; init and refresh do
        // nothing and forward is always enabled.
        PhaseMethodUI phase = new PhaseMethodUI() {
            @Override
            public void init() {
            }

            @Override
            public void refresh() {
            }

            @Override
            protected boolean isForwardEnabled() {
                return true;
            }
        };
        phase.setModel(new PhaseMethodModel(name));
        return phase;
    }

}
