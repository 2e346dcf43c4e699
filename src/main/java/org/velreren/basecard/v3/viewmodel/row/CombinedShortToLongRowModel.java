/*
 * Lays out a combined row of sub-rows and pulls one kind of sub-row upward into the row above it.
 * onSubViewHolderCreated first runs the parent's setup. It then checks that the sub-row is
 * block-based and takes its first visible block. If that block's type is 349, it gives the
 * sub-view a top margin of -78 dp. A non-block row, an empty block list, a null block or any other
 * type keeps the parent's layout.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedShortToLongRowModel extends CombinedRowModel {

    public CombinedShortToLongRowModel(CardModelHolder cardHolder, List<AbsRowModel> rowModelList, ICardMode cardMode,
                                       int rowSpan, RowModelType rowType) {
        super(cardHolder, rowModelList, cardMode, rowSpan, rowType);
    }

    @Override
    protected void onSubViewHolderCreated(AbsRowModel rowModel, View subView, AbsViewHolder subViewHolder,
                                          ViewGroup parent, ViewHolder mainViewHolder) {
        // The parent setup runs first so that the margin set below overrides anything it applied.
        super.onSubViewHolderCreated(rowModel, subView, subViewHolder, parent, mainViewHolder);

        if (!(rowModel instanceof AbsRowModelBlock)) {
            return;
        }
        List<AbsBlockModel> listModels = ((AbsRowModelBlock) rowModel).getVisibleBlockModels();
        // A row with no visible blocks is left as laid out.
        if (!CollectionUtils.isNotEmpty(listModels)) {
            return;
        }
        AbsBlockModel blockModel = listModels.get(0);
        Block block = blockModel == null ? null : blockModel.getBlock();
        if (block == null || block.block_type != 349) {
            return;
        }
        View view = subViewHolder.mRootView;
        // Only margin-capable layout params can take the negative top margin; a view with other
        // params stays unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams subViewParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Only the top margin changes. The negative value makes the view overlap whatever sits
            // above it by 78 dp.
            subViewParams.setMargins(subViewParams.leftMargin, ConfigUtils.dip2pxInt(-78), subViewParams.rightMargin,
                    subViewParams.bottomMargin);
        }
    }
}
