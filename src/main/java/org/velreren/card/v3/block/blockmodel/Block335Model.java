/*
 * Binds a block through the block_type_335 layout with a holder from
 * AbsVideoInteractiveViewHolder. The holder keeps its four buttons as named fields rather than in
 * the base button list. After the base bind, onBindViewData binds each of these fields from a
 * fixed source in the block data.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.video.card.R;

public class Block335Model extends BlockModel<Block335Model.ViewHolder> {

    public Block335Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_335;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // button1 is bound from buttonItemMap under key "2". The other three buttons come from
        // fixed list positions.
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.button1, "2", null, helper, false);
        // buttonItemList is indexed at positions 2, 3 and 4, so it must hold at least five
        // entries. A shorter list throws IndexOutOfBoundsException, and a null list throws
        // NullPointerException.
        bindButton(viewHolder, mBlock.buttonItemList.get(2), viewHolder.button2, helper, false);
        bindButton(viewHolder, mBlock.buttonItemList.get(3), viewHolder.button3, helper, false);
        bindButton(viewHolder, mBlock.buttonItemList.get(4), viewHolder.button4, helper, false);
    }

    @Override
    public Block335Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block335Model.ViewHolder(convertView);
    }

    public static class ViewHolder extends AbsVideoInteractiveViewHolder {

        ButtonView button1, button2, button3, button4;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Fills the four named fields rather than buttonViewList. These fields are what
         * onBindViewData binds.
         */
        @Override
        protected void initButtons() {
            button1 = (ButtonView) findViewById(R.id.btn1);
            button2 = (ButtonView) findViewById(R.id.btn2);
            button3 = (ButtonView) findViewById(R.id.btn3);
            button4 = (ButtonView) findViewById(R.id.btn4);
        }
    }
}
