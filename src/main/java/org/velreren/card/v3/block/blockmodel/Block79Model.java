/*
 * Lays out a block with one image, three meta views and one button, and keeps each of them as a
 * named field as well as in the base lists.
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

public class Block79Model extends BlockModel<Block79Model.ViewHolder> {

    public Block79Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parent, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_79;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to the model that created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public MetaView meta1, meta2, meta3;

        public ButtonView button;

        public View img;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // Found as a plain View and cast when added, so the view with id img must be an
            // ImageView.
            img = findViewById(R.id.img);
            imageViewList.add((ImageView) img);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);

            // The order sets the mapping: meta item 0 goes to meta1, item 1 to meta2 and item 2 to
            // meta3.
            metaViewList = new ArrayList<>(3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

        @Override
        protected void initButtons() {
            // The single button is kept in a field for direct access and also at index 0 of the
            // list.
            buttonViewList = new ArrayList<>(1);
            button = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(button);
        }
    }
}
