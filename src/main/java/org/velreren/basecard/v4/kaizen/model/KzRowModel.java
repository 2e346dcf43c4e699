package org.velreren.basecard.v4.kaizen.model;

import android.view.View;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;

/**
 * A dynamic (Kaizen laid out) row that shows several blocks in one view, such as a pager: it
 * binds the view of each block itself.
 */
public abstract class KzRowModel extends DynamicRowModel {

    public KzRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory,
                      int rowIndex, RowModelType rowModelType, List<Block> blocks, CardLayout.CardRow cardRow) {
        super(cardModelHolder, mode, blockBuilderFactory, rowIndex, rowModelType, blocks, cardRow);
    }

    /** Binds the data of blockModel to its view. */
    public abstract void bindBlockView(AbsBlockModel blockModel, View view);
}
