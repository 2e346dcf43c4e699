/*
 * Declares a block laid out from the block_type_132 resource. Its ViewHolder takes two meta views
 * and one image by id and looks up no buttons. Everything else, including binding, comes from the
 * base BlockModel.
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

/**
 * 播放记录下载item
 */
public class Block132Model extends BlockModel<Block132Model.ViewHolder> {


    public Block132Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);

    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // Index 0 is meta1 and index 1 is meta2, in the order they are added.
            metaViewList = new ArrayList<>(2);
            //标题
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            //状态
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(image1);
        }

        /**
         * Left empty, so this holder adds no button views of its own.
         */
        @Override
        protected void initButtons() {

        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_132;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

}
