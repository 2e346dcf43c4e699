/*
 * Stacks a row's blocks vertically inside a LinearLayoutRow and replaces the base row's background
 * and padding steps with a fixed shadow drawable and fixed dp padding.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.qyui.style.unit.Spacing;

import java.util.List;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.widget.row.LinearLayoutRow;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

public class ShadowVerticalRowModel extends CommonRowModel<CommonRowModel.ViewHolder> {

    public ShadowVerticalRowModel(CardModelHolder holder, ICardMode mode, IBlockBuilderFactory factory, int rowIndex, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow row) {
        super(holder, mode, factory, rowIndex, rowModelType, blockList, row);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Casts the parent's context to Activity, so a non-Activity context throws
        // ClassCastException here.
        LinearLayoutRow linearLayoutRow = CardViewHelper.getLinearLayoutRow((Activity) parent.getContext());
        linearLayoutRow.setLayoutParams(generateDefaultLayoutParams(parent));
        linearLayoutRow.setOrientation(LinearLayout.VERTICAL);
        // Block views are added to the row before it is returned, so the holder built from this
        // view already contains them.
        createBlockViews(parent.getContext(), linearLayoutRow);
        return linearLayoutRow;
    }

    @Override
    protected void setBackground(ViewHolder holder) {
        // Uses a fixed drawable in place of any style-driven background.
        holder.mRootView.setBackgroundResource(R.drawable.card_shadow_vertical_bg);
    }

    @Override
    protected void setRowPadding(ViewHolder holder, Spacing style) {
        // Ignores the Spacing style. The padding is 10 dp on the left and right and 18 dp on the
        // top and bottom.
        holder.mRootView.setPadding(ConfigUtils.dpToPx(10.0F), ConfigUtils.dpToPx(18.0F), ConfigUtils.dpToPx(10.0F), ConfigUtils.dpToPx(18.0F));
    }
}
