/*
 * Binds a block of one meta view and one image from block_type_273, and leaves data binding to the
 * base BlockModel. The holder finds both views by ids in org.velreren.video.card.R. It keeps each
 * view in a public field and also puts it at index 0 of its list, so the field and the list entry
 * are the same object.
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

public class Block273Model extends BlockModel<Block273Model.ViewHolder> {
    public Block273Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_273;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        // The holder is an inner class, so it keeps a reference to this model.
        return new ViewHolder(view);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public View img;
        public MetaView meta1;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initMetas() {
            // The ids come from org.velreren.video.card.R, not this module's R, so block_type_273 must
            // define meta1 and img under those ids.
            meta1 = (MetaView) findViewById(org.velreren.video.card.R.id.meta1);

            // Capacity 2 is only a starting size; the list holds just meta1.
            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
        }

        /**
         * This method is empty, so no buttonViewList is set for this block.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            img = findViewById(org.velreren.video.card.R.id.img);
            imageViewList = new ArrayList<>(1);
            // img is typed View but cast here, so the view under that id must be an ImageView, or
            // the cast throws ClassCastException.
            imageViewList.add((ImageView) img);
        }

    }
}
