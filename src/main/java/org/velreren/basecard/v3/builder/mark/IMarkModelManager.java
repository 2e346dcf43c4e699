package org.velreren.basecard.v3.builder.mark;

import java.util.List;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * The mark builders and mark models that a card config holds.
 */
public interface IMarkModelManager {

    void addMarkBuilderRegistry(IMarkBuilderRegistry registry);

    /** Keeps a mark model for a mark type. */
    void addMarkModelRegistry(int markType, AbsMarkViewModel markModel);

    /** The model kept for a mark type, or null. */
    AbsMarkViewModel getMarkModel(int markType);

    /** The model that the first registry able to build the mark builds, or null. */
    AbsMarkViewModel getMarkModel(String name, Mark mark, boolean simpleChinese);

    AbsMarkViewModel getMarkModel(String name, List<Mark> marks, boolean simpleChinese);
}
