package dradelia.entity.method.phase;

/**
 * Model of a method phase, known by its name.
 */
public class PhaseMethodModel {

    private final String name;

    /**
     * The name is fixed for the model's life. There is no setter.
     */
    public PhaseMethodModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
