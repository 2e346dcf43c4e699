/*
 * Binds a block with one poster, one meta and two buttons through the base BlockModel. The holder
 * lists each kind of view by layout id, in the order the base binds them. onBindViewData adds
 * nothing of its own and only calls the base.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block212Model extends BlockModel<Block212Model.ViewHolder> {

    public Block212Model(AbsRowModel model, CardLayout.CardRow row, Block blockData, BlockParams params) {
        super(model, row, blockData, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_212;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // Only delegates to the base binding.
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initButtons() {
            // Two button slots, in order: btn1 first, then btn2.
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
        }

        @Override
        protected void initImages() {
            // A single image slot for the poster.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            // A single meta slot; this layout has no others.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

    }
}
