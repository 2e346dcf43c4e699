/*
 * Turns a card block into a Block101Model, passing the extra parameters on only when they are a
 * BlockParams.
 */
package com.velreren.video.speaker.card;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class Block101Builder implements IBlockBuilder {
    @Override
    public AbsBlockModel build(AbsRowModel parentModel, CardLayout.CardRow row, Block block, IExtraParams extra) {
        BlockParams blockParams = null;
        // Any other IExtraParams type, or null, leaves blockParams null rather than failing on a
        // cast.
        if (extra instanceof BlockParams){
            blockParams = (BlockParams) extra;
        }
        return new Block101Model(parentModel, row, block, blockParams);
    }

}
