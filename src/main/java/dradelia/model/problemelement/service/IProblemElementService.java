package dradelia.model.problemelement.service;

import dradelia.entity.problemelement.entities.ProblemElement;

/**
 * type is compared with getType, as in Expert.Type or Criterion.Type.
 */
public interface IProblemElementService {

    /**
     * Gives the problem's elements of that type, in the order they were added.
     */
    ProblemElement[] getAll(String type);

}
