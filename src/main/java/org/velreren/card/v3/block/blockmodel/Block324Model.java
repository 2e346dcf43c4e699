/*
 * Binds one block through the base BlockModel and the block_type_324 layout, which holds three
 * images and eight meta views. It hides any image slot that has no URL. After the base bind, it
 * resizes the root and inner layout depending on how many blocks the card holds. The base bind
 * runs first, then these sizes and the background are applied on top of it, so they win over
 * anything the base set.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block324Model extends BlockModel<Block324Model.ViewHolder> {

    public Block324Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }
    @Override
    protected void bindImage(Image image, ImageView view, int position, int rseat, ICardHelper helper) {
        if(view == null){
            return;
        } else if (image == null || TextUtils.isEmpty(image.url)) {
            view.setVisibility(View.GONE);
        }  else {
            super.bindImage(image, view, position, rseat, helper);
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_324;
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // A lone block in the card takes the full screen width and 160dp height, with the inner
        // layout 20dp narrower. For example, on a 1080px screen at density 3, the root is 1080px
        // and the inner layout is 1080 - 60 = 1020px.
        if(getBlock().card.blockList.size() == 1){
            viewHolder.mRootView.getLayoutParams().width = ScreenTool.getWidth(CardContext.getContext());
            viewHolder.mRootView.getLayoutParams().height = UIUtils.dip2px(160.0F);
            viewHolder.blockLayout.getLayoutParams().width = ScreenTool.getWidth(CardContext.getContext()) - UIUtils.dip2px(20.0F);
        } else {
            // With two or more blocks, the sizes are fixed instead: a 310dp root and a 290dp inner
            // layout, keeping the same 20dp difference as the single-block case.
            viewHolder.mRootView.getLayoutParams().width = UIUtils.dip2px(310.0F);
            viewHolder.mRootView.getLayoutParams().height = UIUtils.dip2px(160.0F);
            viewHolder.blockLayout.getLayoutParams().width = UIUtils.dip2px(290.0F);
        }
        // The background is set again on every bind, after the width changes.
        viewHolder.blockLayout.setBackgroundResource(R.drawable.block_324_bg);
    }

    @Override
    public Block324Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block324Model.ViewHolder(convertView);
    }
    /**
     * Caches the inner RelativeLayout once, at construction, so each bind can resize it without
     * another lookup.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        RelativeLayout blockLayout;
        public ViewHolder(View view) {
            super(view);
            blockLayout = (RelativeLayout) findViewById(R.id.block_324_layout);
        }

        @Override
        protected void initImages() {
            // The list order is img1, img2, img3, matching the three image views in
            // block_type_324.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {
            // Eight meta views, meta1 to meta8, are collected in id order.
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
