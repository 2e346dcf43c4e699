package org.velreren.basecard.v3.builder.mark;

import java.util.List;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * A set of mark view models that a card module adds (see CardConfig.Builder.addMarkBuilderRegistry):
 * builds the model of the marks it knows and returns null for the others.
 */
public interface IMarkBuilderRegistry {

    AbsMarkViewModel build(String name, Mark mark, boolean simpleChinese);

    /** By default the model of the first mark of the list. */
    default AbsMarkViewModel build(String name, List<Mark> marks, boolean simpleChinese) {
        return marks == null || marks.isEmpty() ? null : build(name, marks.get(0), simpleChinese);
    }
}
