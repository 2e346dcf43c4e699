package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;

/**
 * Gives the builder of a block, and the builder of the mark views of blocks.
 */
public interface IBlockBuilderFactory {

    IBlockBuilder getBlockBuilder(CardLayout.CardRow cardRow, Block block, ICardMode cardMode);

    IMarkViewBuilder getMarkViewBuilder();
}
