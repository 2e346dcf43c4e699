/*
 * Declares a block whose views come from the block_type_130 layout resource rather than from code.
 * Its ViewHolder gathers seven meta views, one image and two buttons from that layout by id.
 * Binding itself is left to the base BlockModel; this class only fixes which views exist and in
 * what order.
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
 * 视频播放记录
 */
public class Block130Model extends BlockModel<Block130Model.ViewHolder> {


    public Block130Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);

    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // The add order, meta1 to meta7, sets each view's index in metaViewList, so reordering
            // these lines changes which view each index refers to.
            metaViewList = new ArrayList<>(1);
            //标题
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            //icon 时长
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            //icon 收藏次数
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            //收藏次数标记
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            //icon 点赞次数
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            //点赞次数标记
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            //icon 播放进度
            metaViewList.add((MetaView) findViewById(R.id.meta7));

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(image1);
        }

        @Override
        protected void initButtons() {
            // The button at index 0 is added before the one at index 1, and that order is their
            // position in buttonViewList.
            buttonViewList = new ArrayList<>(2);
            //删除按钮
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            //操作按钮
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
        }
    }

    @Override
    public int getLayoutId(Block block) {
        // Names the layout resource that the ViewHolder's id lookups search.
        return R.layout.block_type_130;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

}
