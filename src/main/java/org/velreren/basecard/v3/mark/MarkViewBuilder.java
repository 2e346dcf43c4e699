package org.velreren.basecard.v3.mark;

import java.util.List;

import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Builds mark view models through the mark models of a card context and gives each the key it was
 * built for.
 */
public class MarkViewBuilder implements IMarkViewBuilder {

    private final CardContext mCardContext;

    public MarkViewBuilder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    @Override
    public AbsMarkViewModel build(String name, Mark mark, boolean simpleChinese) {
        if (mark == null || mCardContext == null) {
            return null;
        }
        return withKey(mCardContext.getMarkModel(name, mark, simpleChinese), name);
    }

    @Override
    public AbsMarkViewModel build(String name, List<Mark> marks, boolean simpleChinese) {
        if (marks == null || marks.isEmpty() || mCardContext == null) {
            return null;
        }
        return withKey(mCardContext.getMarkModel(name, marks, simpleChinese), name);
    }

    private static AbsMarkViewModel withKey(AbsMarkViewModel model, String name) {
        if (model != null) {
            model.setMarkKey(name);
        }
        return model;
    }
}
