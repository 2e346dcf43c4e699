/*
 * Uses Row2003Model's behaviour with only the inflated layout changed, to row_type_2000. The
 * wildcard block list goes through a raw List cast so it fits the parent constructor's parameter
 * type. All binding and block handling are inherited unchanged.
 */
package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

public final class Row2000Model extends Row2003Model<Row2003Model.ViewHolder> {

    public Row2000Model(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory iBlockBuilderFactory, int viewType, RowModelType rowModelType, List<? extends Block> blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, iBlockBuilderFactory, viewType, rowModelType, (List) blockList, cardRow);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_type_2000;
    }
}
