/*
 * Binds a block laid out from block_type_99 with two buttons, two images and two meta views, each
 * found by id in list order, and adds no logic of its own to the base block model.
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

public class Block99Model extends BlockModel<Block99Model.ViewHolder>
{

    public Block99Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent,row,block,params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_99;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }



    /**
     * Declared as a non-static inner class, so each holder keeps a reference to the Block99Model
     * instance that created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder
    {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // Capacity 2 matches the two views added; index 0 is button1 and index 1 is button2,
            // and the same ordering holds for the image and meta lists below.
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }
    }
}
