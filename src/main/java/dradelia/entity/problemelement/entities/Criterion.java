/*
 * Problem element carrying the criterion type that getAll filters by.
 */
package dradelia.entity.problemelement.entities;

public class Criterion extends ProblemElement {

    public static final String Type = "criterios";

    public Criterion(String name) {
        super(name, Type);
    }

}
