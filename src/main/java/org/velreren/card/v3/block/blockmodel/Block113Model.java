/*
 * Shows a ticket-style block from block_type_113 with one image and eight meta views. After the
 * base bind, the root height is fixed at 112 dp. When the block's other map is present, the
 * background is chosen by its "is_expired" value and the first meta view is hidden. The background
 * drawables are looked up by name at runtime.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block113Model extends BlockModel<Block113Model.ViewHolder> {

    public Block113Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(absRowModel, row, block, blockParams);
    }



    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        Map<String, String> blockOther = getBlock().other;

        ((ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams()).height = UIUtils.dip2px(112.0F);
        if (blockOther != null) {
            // parseInt falls back to 0 when the value is missing or not a number. So "1" selects
            // the gray drawable, while "0", "2" or no value at all selects the orange one.
            int isExpired = StringUtils.parseInt(blockOther.get("is_expired"), 0);
            if (isExpired == 1) {
                // The drawable ID is resolved from its resource name, so a renamed drawable would
                // not be caught at compile time.
                holder.mRootView.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable("coupon_gray"));
            } else {
                holder.mRootView.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable("coupon_orange"));
            }

            // Index 0 is meta1. This is done only when the other map is non-null; otherwise meta1
            // keeps whatever visibility the base bind gave it.
            ViewUtils.goneView(holder.metaViewList.get(0));//隐藏可优惠文本的显示
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_113;
    }

    @Override
    public ViewHolder onCreateViewHolder(View root) {
        return new ViewHolder(root);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // img1 is the only image, at index 0.
            imageViewList.add((ImageView) findViewById(R.id.img1));

        }

        @Override
        protected void initMetas() {
            // Indexes follow meta1 to meta8, giving 0 to 7; onBindViewData relies on meta1 being
            // index 0.
            metaViewList = new ArrayList<>(8);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));

            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
            metaViewList.add((MetaView) findViewById(R.id.meta8));
        }
    }
}
