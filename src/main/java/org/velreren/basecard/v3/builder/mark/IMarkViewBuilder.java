package org.velreren.basecard.v3.builder.mark;

import java.util.List;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Builds the view model of a mark (a corner label laid over an image) from its key in the image's
 * mark map ("lu_mark", "ru_mark", "ld_mark", "rd_mark", "bt_mark", "ct_mark", ...) and its data.
 */
public interface IMarkViewBuilder {

    /** null when the mark is null or nothing builds it. */
    AbsMarkViewModel build(String name, Mark mark, boolean simpleChinese);

    /** A mark with several states (click marks); null when the list is empty or nothing builds it. */
    AbsMarkViewModel build(String name, List<Mark> marks, boolean simpleChinese);
}
