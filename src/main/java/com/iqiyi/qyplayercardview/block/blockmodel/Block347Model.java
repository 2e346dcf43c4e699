/*
 * Block model for the 347 layout: one image and one title meta. Unlike the 342 model, its holder
 * hands over its views through the getter overrides getImageViewList and getMetaViewList. These
 * build a new list on each call. The holder is also constructed with noMetaClick set to true.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

/**
 * 3.4.7 卡片
 * 配图片+标题
 */
public class Block347Model extends BlockModel<Block347Model.ViewHolder>{
    public Block347Model(AbsRowModel rowModel, CardLayout.CardRow row, Block aBlock, BlockParams mBlockParams) {
        super(rowModel, row, aBlock, mBlockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_347;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

    protected Block347Model.ViewHolder newViewHolder(View view) {
        // Passes true for noMetaClick to the base holder, unlike the single-argument constructor
        // used by the 342 and 411 models.
        return new Block347Model.ViewHolder(view,true);
    }

    public static class ViewHolder extends BlockModel.ViewHolder{
        public ViewHolder(View view,boolean noMetaClick) {
            super(view,noMetaClick);
        }
        @Override
        protected List<ImageView> getImageViewList() {
            // Builds a fresh one-entry list on every call, so img347 is always index 0.
            List<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.img347));
            return imageViewList;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            List<MetaView>metaViewList = new ArrayList<>();
            // Also a single entry: meta347 is index 0.
            metaViewList.add((MetaView) findViewById(R.id.meta347));
            return metaViewList;
        }
    }
}
