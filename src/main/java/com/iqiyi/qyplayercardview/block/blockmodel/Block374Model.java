/*
 * Block model for the 374 layout: one image with a title and a subtitle. It mirrors the 347 model.
 * Its holder returns newly built image and meta lists from getter overrides and is created with
 * noMetaClick set to true. Binding is inherited unchanged from the base class.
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
 * 3.7.4
 * 图片+标题+副标题
 * Block374Model
 */
public class Block374Model  extends BlockModel<Block374Model.ViewHolder>{

    public Block374Model(AbsRowModel rowModel, CardLayout.CardRow row, Block aBlock, BlockParams mBlockParams) {
        super(rowModel, row, aBlock, mBlockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_374;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

    protected Block374Model.ViewHolder newViewHolder(View view) {
        // The true argument is the base holder's noMetaClick flag, the same choice the 347 model
        // makes.
        return new Block374Model.ViewHolder(view,true);
    }

    public static class ViewHolder extends BlockModel.ViewHolder{
        public ViewHolder(View view,boolean noMetaClick) {
            super(view,noMetaClick);
        }
        @Override
        protected List<ImageView> getImageViewList() {
            List<ImageView> imageViewList = new ArrayList<>();
            // A new list is built each time it is asked for; img374 is its only entry.
            imageViewList.add((ImageView) findViewById(R.id.img374));
            return imageViewList;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            List<MetaView>metaViewList = new ArrayList<>();
            // The order sets the indices: meta374_1 is index 0 (the title) and meta374_2 is index
            // 1 (the subtitle).
            metaViewList.add((MetaView) findViewById(R.id.meta374_1));
            metaViewList.add((MetaView) findViewById(R.id.meta374_2));

            return metaViewList;
        }
    }
}
