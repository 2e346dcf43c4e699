/*
 * Block model for block_type_160, a two-by-two style block with one image and four meta text
 * views. The static holder finds each view by its string id. The model adds no bind logic of its
 * own, so filling those views is left to the base BlockModel.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * block160(2+2样式)
 */
public class Block160Model extends BlockModel<Block160Model.ViewHolder> {

    public Block160Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_160;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    /**
     * Static nested class, so the holder keeps no reference to a model instance and can be built
     * from the inflated view alone.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }

        @Override
        protected void initImages() {
            // A single image slot at index 0, with the id string img.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img"));
        }

        @Override
        protected void initMetas() {
            // Four meta slots in id order, from meta1 at index 0 through meta4 at index 3.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1"));
            metaViewList.add((MetaView) findViewByIdString("meta2"));
            metaViewList.add((MetaView) findViewByIdString("meta3"));
            metaViewList.add((MetaView) findViewByIdString("meta4"));
        }

        /**
         * The override has an empty body, so the base initButtons logic does not run and no
         * buttons are registered.
         */
        @Override
        protected void initButtons() {
        }
    }

}
