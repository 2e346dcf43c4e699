/*
 * Binds the block_type_127 layout with one meta view, one image and one button. Each view is
 * stored both in the base class list at index 0 and in a public field, so other code can reach it
 * directly.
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
 * data:[block_127]
 */
public class Block127Model extends BlockModel<Block127Model.ViewHolder> {


    public Block127Model(AbsRowModel row, CardLayout.CardRow card_row, Block block, BlockParams params) {
        super(row, card_row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_127;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * These public fields are assigned in the init methods, not in the constructor body.
         */
        public MetaView descTextView;
        public ImageView imageView;
        public ButtonView btnTextView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            // The list and descTextView refer to the same view, so a change made through either
            // one affects that view.
            descTextView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(descTextView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // imageView is the only entry in imageViewList.
            imageView = (ImageView) findViewById(R.id.image1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // btnTextView is the only entry in buttonViewList and is bound at index 0.
            btnTextView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(btnTextView);
        }
    }
}
