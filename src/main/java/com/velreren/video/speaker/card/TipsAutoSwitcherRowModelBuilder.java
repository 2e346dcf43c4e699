/*
 * Row model builder that creates TipsAutoSwitcherRowModel for body rows, passing the height, row
 * type, blocks and layout row through unchanged.
 */
package com.velreren.video.speaker.card;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public final class TipsAutoSwitcherRowModelBuilder extends org.velreren.basecard.v3.builder.row.CommonRowModelBuilder {

    @Override
    protected CommonRowModel<?> createBodyRowModel(
            CardModelHolder cardModelHolder,
            RowModelType modelType,
            ICardHelper cardHelper,
            ICardMode cardMode,
            List<Block> blocks,
            int height,
            CardLayout.CardRow row) {
        // A null cardHelper gives a null block builder factory here instead of a failure, and the
        // row model receives that null as it is.
        IBlockBuilderFactory blockBuilderFactory = cardHelper != null ? cardHelper.getBlockBuilderFactory() : null;
        CommonRowModel rowModel = new TipsAutoSwitcherRowModel(cardModelHolder, cardMode, blockBuilderFactory,
                height, modelType, blocks, row);
        return rowModel;
    }
}
