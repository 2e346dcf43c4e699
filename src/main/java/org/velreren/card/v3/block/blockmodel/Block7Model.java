/*
 * Lays out a block with two images, three meta views and no buttons, and leaves all data binding
 * to BlockModel.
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

public class Block7Model extends BlockModel<Block7Model.ViewHolder> {

    public Block7Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parent, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_7;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * This layout has no buttons, so buttonViewList is not filled here.
         */
        @Override
        protected void initButtons() {
        }

        @Override
        protected void initImages() {
            // img1 is added before img2, so image item 0 goes to img1 and item 1 goes to img2.
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            // The meta views use the meta1_layout to meta3_layout ids, and their order here
            // decides which meta item each one shows.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
        }
    }
}
