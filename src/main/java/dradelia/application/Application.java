/*
 * Runs the weights-collecting phase screen as a standalone SWT program. main checks for two
 * comma-separated name lists and opens a shell. It lets open build the phase's context and screen
 * on that shell, spins the event loop until the shell is closed, and then prints every export the
 * model holds. open turns the names into experts and criteria and builds a minimal e4 model whose
 * one perspective stack holds the phantom perspective. It puts the services the screen needs into
 * a fresh context and creates the screen by injection before handing it its model and shell.
 */
package dradelia.application;

import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;
import dradelia.method.common.phase.collectweights.CollectWeightsModel;
import dradelia.method.common.phase.collectweights.ui.CollectWeightsUI;
import dradelia.model.problemelement.service.IProblemElementService;
import dradelia.model.problemelement.service.ProblemElementService;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.internal.workbench.ModelServiceImpl;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.impl.ApplicationFactoryImpl;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.advanced.impl.AdvancedFactoryImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.basic.impl.BasicFactoryImpl;
import org.eclipse.e4.ui.services.internal.events.LocalEventBroker;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts the weights phase on its own, wired as the e4 workbench would wire it.
 */
public class Application {

    /**
     * Element id of the only perspective in the built model; choosing a collector selects it, as
     * the test checks.
     */
    public static final String PHANTOM_PERSPECTIVE = "dradelia.application.perspective.phase.phantomphasecontainer";

    public static void main(String[] args) {
        // With fewer than two arguments the usage line is printed and main returns before any
        // display exists.
        if (args.length < 2) {
            System.out.println("Uso: Application <expertos separados por comas> <criterios separados por comas>");
            return;
        }
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("Recoger pesos");
        // The model is made here rather than inside open so its exports can still be read after
        // the window is gone.
        CollectWeightsModel model = new CollectWeightsModel();
        open(shell, model, args[0], args[1]);
        shell.pack();
        shell.open();
        // Standard SWT loop: dispatch pending events and sleep when none are queued, until the
        // user closes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
        // Runs after the display is disposed, so it reads only the model; each export prints as
        // its key and the matrix's nested row and column maps.
        model.getExports().forEach((key, weights) -> System.out.println(key + ": " + weights));
    }

    /**
     * Builds the context of the phase from comma-separated expert and criterion names and opens
     * the phase screen on shell.
     */
    public static CollectWeightsUI open(Shell shell, CollectWeightsModel model, String experts, String criteria) {
        ProblemElementService elements = new ProblemElementService();
        // split drops trailing empty fields, so "Ana,Luis," gives two experts, while an empty
        // argument gives one element with an empty name; repeated names become separate elements.
        for (String name : experts.split(",")) {
            elements.add(new Expert(name));
        }
        for (String name : criteria.split(",")) {
            elements.add(new Criterion(name));
        }

        // Application, window, stack and perspective are linked child to parent, so a model search
        // from the application reaches the phantom perspective and its parent stack can select it.
        MApplication application = ApplicationFactoryImpl.eINSTANCE.createApplication();
        MWindow window = BasicFactoryImpl.eINSTANCE.createTrimmedWindow();
        MPerspectiveStack stack = AdvancedFactoryImpl.eINSTANCE.createPerspectiveStack();
        MPerspective phantom = AdvancedFactoryImpl.eINSTANCE.createPerspective();
        phantom.setElementId(PHANTOM_PERSPECTIVE);
        stack.getChildren().add(phantom);
        window.getChildren().add(stack);
        application.getChildren().add(window);

        IEclipseContext context = EclipseContextFactory.create();
        IEventBroker broker = new LocalEventBroker();
        context.set(IEventBroker.class, broker);
        context.set(IProblemElementService.class, elements);
        context.set(IExtensionRegistry.class, RegistryFactory.createRegistry(null, null, null));
        context.set(MApplication.class, application);
        // The model service is built over this same context, which already holds the application
        // it searches.
        context.set(EModelService.class, new ModelServiceImpl(context));

        // Stands in for the phantom phase container, which shows the phase it is sent.
        broker.subscribe("TOPIC_METHOD/PHASE/PHANTOM", (event) -> System.out.println(
                stack.getSelectedElement().getElementId() + ": " + event.getProperty(IEventBroker.DATA)));

        // make injects the screen's fields from this context, so every service must be set before
        // this call; the model, the base composite and then init follow, as PhaseMethodUI
        // requires.
        CollectWeightsUI ui = ContextInjectionFactory.make(CollectWeightsUI.class, context);
        ui.setModel(model);
        ui.setBaseComposite(shell);
        ui.init();
        return ui;
    }

}
