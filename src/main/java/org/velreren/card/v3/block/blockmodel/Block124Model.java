/*
 * Binds the block_type_124 layout by registering three meta views, two image views and four tag
 * buttons in the base class lists, all in a fixed index order. When the holder is created, font
 * padding is turned off on every registered meta and tag text view, so they draw without the extra
 * top and bottom padding. Binding itself is left entirely to the base class.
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
 * data:[block_124]
 */
public class Block124Model extends BlockModel<Block124Model.ViewHolder>  {


    public Block124Model(AbsRowModel row, CardLayout.CardRow card_row, Block block, BlockParams params) {
        super(row, card_row, block, params);
    }

    @Override
    public int getLayoutId(Block block){
        return R.layout.block_type_124;
    }
    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initMetas() {

            // The list order gives the indices: title is 0, meta1 is 1 and meta2 is 2.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.title));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));

            // Font padding is removed once, when the holder is created, so it applies on every
            // later bind of a reused holder.
            for(MetaView metaView : metaViewList){
                metaView.getTextView().setIncludeFontPadding(false);
            }
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.poster_img));
            // line_view is registered as image index 1, so it is bound like the poster image at
            // index 0.
            imageViewList.add((ImageView) findViewById(R.id.line_view));
        }

        @Override
        protected void initButtons() {
            // Four tag buttons take indices 0 to 3, and the loop below strips the font padding
            // from each of them.
            buttonViewList = new ArrayList<>(4);
            buttonViewList.add((ButtonView) findViewById(R.id.tag1));
            buttonViewList.add((ButtonView)findViewById(R.id.tag2));
            buttonViewList.add((ButtonView)findViewById(R.id.tag3));
            buttonViewList.add((ButtonView)findViewById(R.id.tag4));

            for(ButtonView buttonView : buttonViewList){
                buttonView.getTextView().setIncludeFontPadding(false);
            }
        }
    }
}
