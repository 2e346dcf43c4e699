/*
 * Binds a block of one button and one image from block_type_290, with no meta views, and leaves
 * data binding to the base BlockModel. The holder looks up both views by ids from
 * org.velreren.video.card.R. It keeps each in a public field and puts it at index 0 of its list.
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
import org.velreren.basecard.v3.widget.ButtonView;

public class Block290Model extends BlockModel<Block290Model.ViewHolder> {

    public Block290Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_290;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        // Builds the inner holder directly; because the holder class is not static, it keeps a
        // reference to this model.
        return new ViewHolder(view);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public View img;

        public ButtonView button;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * This method is empty, so metaViewList is not assigned here.
         */
        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
            // The ids come from org.velreren.video.card.R, so block_type_290 must define button1 and
            // img1 under those ids.
            button = (ButtonView) findViewById(org.velreren.video.card.R.id.button1);

            buttonViewList = new ArrayList<>();
            buttonViewList.add(button);
        }

        @Override
        protected void initImages() {
            img = findViewById(org.velreren.video.card.R.id.img1);
            imageViewList = new ArrayList<>();
            // img is typed View, so the cast requires the img1 view in the layout to be an
            // ImageView; otherwise adding it throws ClassCastException.
            imageViewList.add((ImageView) img);
        }
    }
}
