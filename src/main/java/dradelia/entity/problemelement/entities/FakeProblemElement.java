package dradelia.entity.problemelement.entities;

/**
 * Placeholder element for a row that belongs to no real element.
 */
public class FakeProblemElement extends ProblemElement {

    public FakeProblemElement(String name) {
        // The empty type means getAll for experts or criteria never returns this element.
        super(name, "");
    }

}
