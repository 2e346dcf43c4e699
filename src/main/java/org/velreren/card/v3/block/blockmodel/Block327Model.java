/*
 * Binds a block through the block_type_327 layout with one button and two meta views. All data
 * binding is left to the base BlockModel. This class only supplies the layout id and tells the
 * holder which views fill the button and meta lists.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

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

public class Block327Model extends BlockModel<Block327Model.ViewHolder> {

    public Block327Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_327;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);

    }

    @Override
    public Block327Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block327Model.ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initButtons() {
            // The single button is looked up by R.id.btn.
            buttonViewList = new ArrayList<ButtonView>(1);
            ButtonView buttonView = (ButtonView) this.findViewById(R.id.btn);
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            // The views with ids meta1_layout and meta2_layout are cast to MetaView, so in
            // block_type_327 those ids must belong to MetaView instances; any other view type
            // throws ClassCastException here.
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
        }
    }
}
