/*
 * Block model for block_type_179, a text-only block of five meta views with no images or buttons.
 * The static holder builds its meta list in a loop over the ids meta1 to meta5. Binding is
 * inherited unchanged.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block179Model extends BlockModel<Block179Model.ViewHolder> {

    public Block179Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_179;
    }

    @Override
    public Block179Model.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new Block179Model.ViewHolder(rootView, resourceToolForPlugin);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }

        /**
         * The override has an empty body, so no image list is set up for this text-only block.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // The loop turns i = 0 through 4 into the ids meta1 through meta5, so list index i
            // holds the view meta(i + 1). Changing the bound 5 changes how many ids are looked up.
            for (int i = 0; i < 5; i++) {
                metaViewList.add((MetaView) findViewByIdString("meta" + (i + 1)));
            }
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
