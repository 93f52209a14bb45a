/*
 * Problem element carrying the expert type that getAll filters by.
 */
package dradelia.entity.problemelement.entities;

public class Expert extends ProblemElement {

    public static final String Type = "expertos";

    public Expert(String name) {
        super(name, Type);
    }

}
