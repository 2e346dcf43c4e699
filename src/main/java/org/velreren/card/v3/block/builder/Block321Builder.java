/*
 * Builder that turns a Block, together with its parent row model and layout row, into a
 * Block321Model so the card framework gets a view model for this block type.
 */
package org.velreren.card.v3.block.builder;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.block.blockmodel.Block321Model;

public class Block321Builder implements IBlockBuilder {

    @Override
    public AbsBlockModel build(AbsRowModel parentModel, CardLayout.CardRow parentRow, Block block, IExtraParams extraParams) {
        // Extra params that are not a BlockParams, null included, reach the model as null instead
        // of causing a ClassCastException.
        return new Block321Model<>(parentModel, parentRow, block, (extraParams instanceof BlockParams ? (BlockParams) extraParams : null));
    }
}
