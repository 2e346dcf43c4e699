/*
 * Binds a block of four meta views and two images from block_type_299, with no buttons, and leaves
 * data binding to the base BlockModel. The holder looks up each view once by ids from
 * org.velreren.video.card.R, keeps it in a named field and adds it to the matching list. A field
 * and its list entry are therefore the same view object.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

public class Block299Model extends BlockModel<Block299Model.ViewHolder> {
    public Block299Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_299;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * The holder is an inner class, so each instance keeps a reference to the Block299Model that
     * built it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public View img1;
        public View img2;

        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;
        public MetaView meta4;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initMetas() {
            // The ids come from org.velreren.video.card.R, so block_type_299 must define meta1..meta4,
            // img1 and img2 under those ids.
            meta1 = (MetaView) findViewById(org.velreren.video.card.R.id.meta1);
            meta2 = (MetaView) findViewById(org.velreren.video.card.R.id.meta2);
            meta3 = (MetaView) findViewById(org.velreren.video.card.R.id.meta3);
            meta4 = (MetaView) findViewById(org.velreren.video.card.R.id.meta4);

            // The views are added in order, so meta1 to meta4 sit at indices 0 to 3.
            metaViewList = new ArrayList<>();
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
        }

        /**
         * This method is empty, so buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {
        }

        @Override
        protected void initImages() {
            img1 = findViewById(org.velreren.video.card.R.id.img1);
            img2 = findViewById(org.velreren.video.card.R.id.img2);
            // img1 is at index 0 and img2 at index 1. Both casts need ImageView views under those
            // ids, or they throw ClassCastException.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) img1);
            imageViewList.add((ImageView) img2);
        }
    }
}
