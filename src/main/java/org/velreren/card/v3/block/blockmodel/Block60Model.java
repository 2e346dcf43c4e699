/*
 * Binds a block inflated from block_type_60. Its view holder gathers one image (image1) and two
 * meta views (meta1, meta2) into the base holder's image and meta lists, and it collects no
 * buttons.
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

/**
 * <p>包含1张图片和2个标签的卡片展示
 */
public class Block60Model extends BlockModel {
    public Block60Model(AbsRowModel parent, CardLayout.CardRow rowModelList, Block blockModel, BlockParams params) {
        super(parent, rowModelList, blockModel, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_60;
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the model that created it.
     */
    private class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.image1);
            imageViewList.add(image1);
        }

        @Override
        protected void initMetas() {
            // Capacity 2 matches the two meta views looked up below; meta1 takes position 0 and
            // meta2 position 1.
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        @Override
        protected void initButtons() {
        }
    }
}
