/*
 * Block model for block_type_205 with one image and one button. The static holder keeps each of
 * these views both in a public field (button1, image) and in the matching base list
 * (buttonViewList, imageViewList). Code that holds the holder can therefore reach them directly
 * without indexing. onBindViewData only defers to the base binding.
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block205Model extends BlockModel<Block205Model.ViewHolder> {

    public Block205Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_205;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView,
                                         ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * The same object as buttonViewList index 0. It is assigned in initButtons and stays null
         * until that runs.
         */
        public ButtonView button1;
        /**
         * The same object as imageViewList index 0. It is assigned in initImages and stays null
         * until that runs.
         */
        public ImageView image;


        public ViewHolder(View itemView,
                          ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
        }


        @Override
        protected void initButtons() {
            // Capacity 1 for the single button. The field is assigned before the list add, so the
            // field and the list entry refer to the same view.
            buttonViewList = new ArrayList<>(1);
            button1 = (ButtonView) findViewByIdString("button1");
            buttonViewList.add(button1);
        }

        @Override
        protected void initImages() {
            // Capacity 1 for the single image. The field is assigned before the list add, so the
            // field and the list entry refer to the same view.
            imageViewList = new ArrayList<>(1);
            image = (ImageView) findViewByIdString("image1");
            imageViewList.add(image);
        }

        /**
         * The override has an empty body, so no meta list is set up for this block.
         */
        @Override
        protected void initMetas() {
        }

    }
}
