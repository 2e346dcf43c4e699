package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * The row of the bottom banner of a card: its blocks in one row, as a footer.
 */
public class BottomBannerRowModel<VH extends CommonRowModel.ViewHolder> extends CommonRowModel<VH> {

    public BottomBannerRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory,
                                List<Block> blockList, CardLayout.CardRow row) {
        super(cardHolder, cardMode, blockBuilderFactory, 0, RowModelType.FOOTER, blockList, row);
    }
}
