/*
 * Declares a block laid out from the block_type_133 resource. Its ViewHolder collects four meta
 * views, two images and one button by id and leaves binding to the base BlockModel. Each view's
 * position in its list follows the add order, not the number in its id.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * Description: type == 133 海外专用(我要追剧->片库)
 */
public class Block133Model extends BlockModel<Block133Model.ViewHolder> {

    public Block133Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);

    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // The rank view is added third, so it sits at index 2 and meta3 sits at index 3.
            metaViewList = new ArrayList<>(4);
            //描述
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            //状态
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            //排名
            metaViewList.add((MetaView) findViewById(R.id.rank));
            //收藏
            metaViewList.add((MetaView) findViewById(R.id.meta3));

        }

        @Override
        protected void initImages() {
            // The poster is at index 0 and the mark image at index 1, in the order added.
            imageViewList = new ArrayList<>(2);
            ImageView poster = (ImageView) findViewById(R.id.img1);
            ImageView mark = (ImageView) findViewById(R.id.mark);
            imageViewList.add(poster);
            imageViewList.add(mark);
        }

        @Override
        protected void initButtons() {
            // One button, button1, at index 0.
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_133;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

}
