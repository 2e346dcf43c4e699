package com.iqiyi.qyplayercardview.block.blockbuilder;

import com.iqiyi.qyplayercardview.block.blockmodel.Block168Model;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class Block168Builder implements IBlockBuilder {

    @Override
    public AbsBlockModel build(AbsRowModel parentModel, CardLayout.CardRow parentRow, Block block, IExtraParams extraParams) {
        return new Block168Model(parentModel, parentRow, block, (extraParams instanceof BlockParams ? (BlockParams) extraParams : null));
    }
}
