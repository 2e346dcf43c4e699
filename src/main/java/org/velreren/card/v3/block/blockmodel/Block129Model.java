/*
 * Binds the block_type_129 layout with one meta view and two buttons, and registers no images.
 * onBindViewData runs the base binding first. Then, if the first button's event_key is "no_fav",
 * it removes the Lottie animation from the first button view.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * data: [block_129]
 */
public class Block129Model extends BlockModel<Block129Model.ViewHolder> {

    public Block129Model(AbsRowModel row, CardLayout.CardRow card_row, Block block, BlockParams params) {
        super(row, card_row, block, params);
    }

    @Override
    public int getLayoutId(Block block){
        return R.layout.block_type_129;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        //清理lottie
        if (mBlock.buttonItemList != null && !mBlock.buttonItemList.isEmpty()) {
            Button nofavButton = mBlock.buttonItemList.get(0);
            // Only the first button is checked, against the exact key "no_fav". Any other key
            // leaves the first button view as the base binding left it.
            if ("no_fav".equals(nofavButton.event_key)) {
                CardDataUtils.removeLottieInButtonView(viewHolder.buttonViewList.get(0));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initMetas() {

            metaViewList = new ArrayList<>(1);
            metaViewList.add( (MetaView) findViewById(R.id.meta1));
        }

        /**
         * This is left empty, so imageViewList is not created here and no image is registered.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initButtons() {

            // btn1 is index 0, which is the view whose Lottie animation is removed for "no_fav",
            // and btn2 is index 1.
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add((ButtonView)findViewById(R.id.btn1));
            buttonViewList.add( (ButtonView)findViewById(R.id.btn2));
        }
    }
}
