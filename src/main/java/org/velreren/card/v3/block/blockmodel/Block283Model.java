/*
 * Defines a block drawn from the layout block_type_283. Its holder collects two images, img1 and
 * img2, and three metas, meta1 to meta3, by id. getLayoutId names the layout, and
 * onCreateViewHolder builds the holder through newViewHolder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block283Model extends BlockModel {
    public Block283Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }


    /**
     * Factory called by onCreateViewHolder; subclasses can override it to supply their own holder.
     */
    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        protected void initButtons() {
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));

        }

        @Override
        protected void initImages() {
            // The order img1 then img2 fixes each image's index in imageViewList.
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_283;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

}
