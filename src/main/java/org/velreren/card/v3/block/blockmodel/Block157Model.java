/*
 * Binds a block to the block_type_157 layout with one meta and one image and no buttons; the model
 * returns the layout id and builds the holder that collects those two views.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.Collections;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block157Model extends BlockModel<Block157Model.ViewHolder> {

    public Block157Model(AbsRowModel row, CardLayout.CardRow rowSource, Block block, BlockParams excludedBlockIds) {
        super(row, rowSource, block, excludedBlockIds);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_157;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new Block157Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Assigns nothing, so no button views are collected.
         */
        @Override
        protected void initButtons() {

        }
        @Override
        protected void initMetas() {
            // Collections.singletonList gives a fixed one-element list, so unlike the ArrayList
            // lists elsewhere it cannot be added to later.
            metaViewList = Collections.singletonList((MetaView) this.findViewById(R.id.block157_meta));
        }
        @Override
        protected void initImages() {
            imageViewList = Collections.singletonList((ImageView) this.findViewById(R.id.block157_img));
        }

    }
}
