package dradelia.entity.problemelement.entities;

/**
 * Named element of the decision problem, such as an expert or a criterion.
 */
public class ProblemElement {

    /**
     * There is no equals or hashCode override. Two elements with the same name stay distinct as
     * map keys and in indexOf.
     */
    private final String name;
    private final String type;

    public ProblemElement(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }

}
