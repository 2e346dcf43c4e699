/*
 * Binds a block whose views come from the block_type_239 layout: one image, seven meta text views,
 * one button and a Lottie animation view. The base model does the generic binding. This class
 * supplies the views and hands the Lottie view to the base class as its speech view. After
 * binding, it shifts the padding of each shown block except the first when the card has type 33
 * and shows more than one block.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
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

public class Block239Model extends BlockModel<Block239Model.ViewHolder> {
    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Looked up in the constructor rather than in an init method. The model reaches it only
         * through getLottieView.
         */
        private LottieAnimationView lottieView;
        public ButtonView button1;

        public ViewHolder(View itemView) {
            super(itemView);
            lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
        }

        @Override
        protected void initImages() {
            ImageView img = (ImageView)findViewById(R.id.img);
            imageViewList = new ArrayList<>(1);
            imageViewList.add(img);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);

            button1 = (ButtonView)findViewById(R.id.button1);
            buttonViewList.add(button1);
        }
    }

    public Block239Model(AbsRowModel row, CardLayout.CardRow rowData, Block block, BlockParams blockParams) {
        super(row, rowData, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_239;
    }

    @Override
    protected LottieAnimationView getSpeechView(ViewHolder viewHolder) {
        return getLottieView(viewHolder);
    }

    protected LottieAnimationView getLottieView(ViewHolder viewHolder) {
        return viewHolder.lottieView;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        if (null == mBlock) {
            return;
        }
        // Applies only when the card has type 33, shows at least two blocks, and this block is not
        // the first of them. The first-block test compares references, so a distinct but equal
        // Block object still counts as not first. With three shown blocks, the second and third
        // get the padding and the first keeps its own.
        if (null != mBlock.card &&
            mBlock.card.card_Type == 33 && CollectionUtils.size(mBlock.card.getShowBlocks()) > 1 && mBlock != mBlock.card.getShowBlocks().get(0)) {
            // setPadding takes raw pixels, so this is a fixed 24 px whatever the screen density:
            // content moves 24 px left and gains 24 px on the right.
            viewHolder.mRootView.setPadding(-24,
                0,
                24, 0);

        }

    }

}
