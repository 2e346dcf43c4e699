/*
 * Block model for a playlist cover-image block using block_type_142, with one image, one meta text
 * and no buttons. The holder finds its views by string id. On each bind, the base class fills the
 * views first, and then the root view's background is replaced with this block's own drawable.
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * image-single-mid 播单封面图专用
 */
public class Block142Model extends BlockModel<Block142Model.ViewHolder> {

    public Block142Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_142;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);

        // The background is set after super, so it replaces whatever background the base binding
        // applied. A holder without a root view is skipped.
        if (holder.mRootView != null) {
            holder.mRootView.setBackgroundDrawable(holder.mRootView.getResources().getDrawable(R.drawable.bolck_142_bgx));
        }
    }


    /**
     * Non-static inner class, so every holder keeps a reference to the model instance that created
     * it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }

        @Override
        protected void initImages() {
            // Capacity 1 for the single image slot, which is index 0 and uses the id string
            // block142_right_img.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewByIdString("block142_right_img"));
        }

        @Override
        protected void initMetas() {
            // A single meta slot at index 0, found by the id string block142_meta.
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewByIdString("block142_meta"));
        }

        /**
         * The override has an empty body, so the base initButtons logic does not run and this
         * holder sets up no button list.
         */
        @Override
        protected void initButtons() {
        }
    }
}
