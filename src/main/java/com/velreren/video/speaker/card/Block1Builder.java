/*
 * Turns a card block into a Block1Model, passing the extra parameters on only when they are a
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

public class Block1Builder implements IBlockBuilder {
    @Override
    public AbsBlockModel build(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, IExtraParams extra) {
        BlockParams blockExtraParams = null;
        // Any other IExtraParams type, or null, leaves blockExtraParams null rather than failing
        // on a cast.
        if (extra instanceof BlockParams){
            blockExtraParams = (BlockParams) extra;
        }
        return new Block1Model(parent, cardRow, block, blockExtraParams);
    }

}
