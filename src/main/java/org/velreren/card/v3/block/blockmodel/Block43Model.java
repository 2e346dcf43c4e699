/*
 * Binds a block to the block_type_43 layout. Its holder collects five buttons, button1 to button5,
 * in slot order, and looks up no image or meta views. The generic parameter lets
 * onCreateViewHolder return the typed holder without a cast.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

/**
 * 五个按钮布局
 */
public class Block43Model extends BlockModel<Block43Model.ViewHolder>{
    public Block43Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_43;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new Block43Model.ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // Slot order follows the ids, button1 first. Each id must exist in block_type_43, or
            // findViewById leaves null in that slot.
            buttonViewList = new ArrayList<>(5);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
            buttonViewList.add((ButtonView) findViewById(R.id.button3));
            buttonViewList.add((ButtonView) findViewById(R.id.button4));
            buttonViewList.add((ButtonView) findViewById(R.id.button5));
        }

        /**
         * Empty: this holder looks up no image views.
         */
        @Override
        protected void initImages() {

        }

        /**
         * Empty: this holder looks up no meta views either, so only buttons are bound.
         */
        @Override
        protected void initMetas() {

        }
    }

}
