/*
 * Maps a block of type 166 onto the block_type_166 layout. The holder gathers one image (img1),
 * one meta (meta1) and one button (btn1) into the base class lists, each at index 0, and the base
 * model does the binding.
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

public class Block166Model extends BlockModel<Block166Model.ViewHolder> {
    public Block166Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_166;
    }

    @Override
    public Block166Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block166Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The image id here is img1, so the layout must define a view with that id.
         */
        @Override protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img1));
        }

        @Override protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        /**
         * The single button view comes from id btn1, so buttonViewList has exactly one entry.
         */
        @Override protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
        }
    }
}
