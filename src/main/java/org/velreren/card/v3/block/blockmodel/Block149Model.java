/*
 * Binds a card block to the block_type_149 layout. The model supplies the layout id and creates
 * the holder, and the holder gathers one button, three meta views and one image from that layout
 * into the base class's view lists.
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

public class Block149Model extends BlockModel<Block149Model.ViewHolder> {
    public Block149Model(AbsRowModel row, CardLayout.CardRow rowSource, Block block, BlockParams excludedBlockIds) {
        super(row, rowSource, block, excludedBlockIds);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_149;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new Block149Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // Sized for exactly one button, so index 0 of buttonViewList is the view with id
            // button.
            buttonViewList = new ArrayList<>(1);
            ButtonView button = (ButtonView) this.findViewById(R.id.button);
            buttonViewList.add(button);
        }

        @Override
        protected void initMetas() {
            // meta1, meta2 and meta3 are added in that order, so their indices in metaViewList are
            // 0, 1 and 2; reordering these lines changes which index each view sits at.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) this.findViewById(R.id.meta1));
            metaViewList.add((MetaView) this.findViewById(R.id.meta2));
            metaViewList.add((MetaView) this.findViewById(R.id.meta3));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img = this.findViewById(R.id.img);
            imageViewList.add(img);
        }
    }
}
