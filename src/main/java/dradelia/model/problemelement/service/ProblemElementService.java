/*
 * Keeps elements in adding order; getAll returns a new array of those whose type string equals the
 * one asked for, so a FakeProblemElement's empty type matches neither experts nor criteria.
 */
package dradelia.model.problemelement.service;

import dradelia.entity.problemelement.entities.ProblemElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the elements of the current problem.
 */
public class ProblemElementService implements IProblemElementService {

    private final List<ProblemElement> elements = new ArrayList<ProblemElement>();

    public void add(ProblemElement element) {
        elements.add(element);
    }

    @Override
    public ProblemElement[] getAll(String type) {
        return elements.stream().filter((e) -> e.getType().equals(type)).toArray(ProblemElement[]::new);
    }

}
