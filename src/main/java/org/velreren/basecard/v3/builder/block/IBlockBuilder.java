package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * Builds the block model of one block type.
 */
public interface IBlockBuilder {

    AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, IExtraParams extraParams);
}
