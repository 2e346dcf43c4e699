/*
 * Binds a block of two meta views, one button and two images from block_type_305, and leaves data
 * binding to the base BlockModel. The holder finds every view by ids from
 * org.velreren.video.card.R and keeps them only in the base lists, with no named fields.
 * onCreateViewHolder goes through buildViewHolder, which a subclass can override to supply its own
 * holder.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;

public class Block305Model extends BlockModel<Block305Model.ViewHolder> {

    public Block305Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    protected ViewHolder buildViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_305;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    /**
     * The holder is static, so it keeps no reference to a Block305Model instance.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            // The ids come from org.velreren.video.card.R. meta1 is at index 0 and meta2 at index 1.
            metaViewList.add((MetaView) findViewById(org.velreren.video.card.R.id.meta1));
            metaViewList.add((MetaView) findViewById(org.velreren.video.card.R.id.meta2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // The view with id btn is the single button entry, at index 0.
            ButtonView button0 = (ButtonView) findViewById(org.velreren.video.card.R.id.btn);
            buttonViewList.add(button0);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            // The id img goes to index 0 and img1 to index 1. Both casts need ImageView views
            // under those ids, or they throw ClassCastException.
            ImageView img0 = (ImageView) findViewById(org.velreren.video.card.R.id.img);
            ImageView img1 = (ImageView) findViewById(org.velreren.video.card.R.id.img1);
            imageViewList.add(img0);
            imageViewList.add(img1);
        }
    }
}
