/*
 * Maps a block of type 163 onto the block_type_163 layout. The model supplies the layout id and
 * creates the holder, and the holder finds the views by id and hands them to the base class in
 * fixed lists. It shows one image and five meta texts and has no buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block163Model extends BlockModel<Block163Model.ViewHolder> {
    public Block163Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_163;
    }

    @Override
    public Block163Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block163Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only the view with id img is collected, so the image list has one entry, at index 0.
         */
        @Override protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        /**
         * Entries are added in id order, so index 0 is meta1 and index 4 is meta5.
         */
        @Override protected void initMetas() {
            metaViewList = new ArrayList<>(5);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
        }

        /**
         * Left empty, so this holder never fills buttonViewList.
         */
        @Override
        protected void initButtons() {}
    }
}
