/*
 * Row model builder that makes the card framework create FocusGroupWithIndicatorRowModel for body
 * rows, passing the row height, type, blocks and layout row straight through.
 */
package com.velreren.video.speaker.card;

import java.util.List;

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FocusGroupWithIndicatorRowModelBuilder extends CommonRowModelBuilder {
    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType modelType,
                                                ICardHelper cardHelper, ICardMode cardMode, List<Block> blocks,
                                                int height, CardLayout.CardRow row) {
        // The block builder factory comes from cardHelper, which is used without a null check, so
        // a null cardHelper fails here with a NullPointerException.
        return new FocusGroupWithIndicatorRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(),
                height, modelType, blocks, row);
    }
}
