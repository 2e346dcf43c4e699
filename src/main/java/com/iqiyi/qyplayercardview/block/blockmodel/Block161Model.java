/*
 * Block model for block_type_161 with a single image, a single meta text and no buttons.
 * onCreateViewHolder builds the static nested holder, which finds both views by string id. All
 * binding is inherited from the base class.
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

public class Block161Model extends BlockModel<Block161Model.ViewHolder> {
    public Block161Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_161;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new Block161Model.ViewHolder(rootView, resourceToolForPlugin);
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
            // A single meta slot at index 0, with the id string meta1.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1"));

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
