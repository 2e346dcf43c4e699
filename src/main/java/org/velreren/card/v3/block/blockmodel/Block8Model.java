/*
 * Binds a block with eight meta views and two images. After the base binding, it restyles the root
 * view and the first two metas. onBindViewData replaces the root background with a fixed drawable.
 * It then sets fixed top margins on the metas at indexes 0 and 1. The holder fills the lists that
 * the base binding and this restyling both read.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * 优惠券
 */
public class Block8Model extends BlockModel<Block8Model.ViewHolder> {

    public Block8Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parentModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_8;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        // 优惠券背景
        holder.mRootView.setBackgroundResource(R.drawable.coupon_background);

        // Indexes 0 and 1 are read below, so at least two entries are required. The holder always
        // adds eight, so the check passes unless the list is null.
        if(holder.metaViewList != null && holder.metaViewList.size() > 1){
            MetaView meta1 = holder.metaViewList.get(0);
            // Only MarginLayoutParams carry topMargin. Other params types, or null params
            // (instanceof is false for null), leave the margin unchanged.
            if(meta1.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)meta1.getLayoutParams()).topMargin = UIUtils.dip2px(15f);
            }

            MetaView meta2 = holder.metaViewList.get(1);
            if(meta2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)meta2.getLayoutParams()).topMargin = UIUtils.dip2px(5f);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            //八个meta
            metaViewList = new ArrayList<>(8);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta7_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta8_layout));
        }

        @Override
        protected void initImages() {

            // img1 goes to index 0 and img2 to index 1.
            imageViewList = new ArrayList<>(2);
            final ImageView iv1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(iv1);

            final ImageView iv2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(iv2);
        }

        @Override
        protected void initButtons() {
            //无buttons...
        }

    }

}
