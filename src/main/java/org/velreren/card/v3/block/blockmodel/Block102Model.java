/*
 * Builds in code a block with three buttons side by side in one row, plus a holder that collects
 * them in the order btn1, btn2, btn3 for binding.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

/**
 * 三个按钮并排一行
 *
 */
public class Block102Model extends BlockModel<Block102Model.ViewHolder> {


    public Block102Model(AbsRowModel parent, CardLayout.CardRow row, Block item, BlockParams blockParams) {
        super(parent, row, item, blockParams);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The parent's context must be an Activity, otherwise this cast throws ClassCastException.
        // The result feeds the CardViewHelpler factories.
        Activity context = (Activity) parent.getContext();

        RelativeLayout rootLayout = CardViewHelpler.getRelativeRowLayout(context);

        LinearLayout btnLayout = CardViewHelpler.getLinearLayoutRow(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The horizontal LinearLayout fills the root's width, and its WRAP_CONTENT height lets the
        // row take the buttons' height.
        rootLayout.addView(btnLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ButtonView button1 = CardViewHelpler.getButtonView(context);
        button1.setId(R.id.btn1);
        // Width 0 with weight 1 on each of the three buttons splits the row width evenly. A 300px
        // row, for example, gives each button 100px.
        LinearLayout.LayoutParams layoutParams_btn1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_btn1.weight = 1;
        btnLayout.addView(button1, layoutParams_btn1);


        ButtonView button2 = CardViewHelpler.getButtonView(context);
        button2.setId(R.id.btn2);
        LinearLayout.LayoutParams layoutParams_btn2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_btn2.weight = 1;
        btnLayout.addView(button2, layoutParams_btn2);

        ButtonView button3 = CardViewHelpler.getButtonView(context);
        button3.setId(R.id.btn3);
        LinearLayout.LayoutParams layoutParams_btn3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_btn3.weight = 1;
        btnLayout.addView(button3, layoutParams_btn3);

        // Row parameters come from getParams, using this block's width at mPosition.
        rootLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(),mPosition), mLeftBlockViewId));
        return rootLayout;
    }

    @Override
    public Block102Model.ViewHolder onCreateViewHolder(View view){
        return new Block102Model.ViewHolder(view);
    }



    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
            // Index 0 is the leftmost button and index 2 the rightmost, matching their order in
            // the row.
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
            buttonViewList.add((ButtonView) findViewById(R.id.btn3));
        }

        @Override
        protected void initImages() {

        }
    }
}
