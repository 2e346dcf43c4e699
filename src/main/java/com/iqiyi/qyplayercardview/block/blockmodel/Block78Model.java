/*
 * Binds a card block laid out from block_type_78 with one image, one button and three metas, plus
 * a grey background view that sits outside those lists. The holder looks up the grey background in
 * its constructor and fills the base button, image and meta lists by id name. On each bind, the
 * model first uses the class of the block's first image item to decide whether the grey background
 * shows. It then hands the rest of the binding to BlockModel.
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block78Model extends BlockModel<Block78Model.ViewHolder> {

    public Block78Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_78;
    }


    /**
     * Both branches set the visibility, so a holder that is bound again does not keep the state
     * left by an earlier block. Example: a first image item with item_class "b78_img_no_border"
     * makes the background VISIBLE, while any other class, an empty list or a null list makes it
     * GONE.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        // grey background only for the borderless first image
        if (mBlock.imageItemList != null && !mBlock.imageItemList.isEmpty()
                && mBlock.imageItemList.size() > 0
                && "b78_img_no_border".equals(mBlock.imageItemList.get(0).item_class)) {
            viewHolder.greyBgView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.greyBgView.setVisibility(View.GONE);
        }

        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Kept outside the base view lists, and its visibility is driven only by the first image
         * item's item_class.
         */
        public View greyBgView;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            greyBgView = findViewByIdString("grey_bg");
        }

        @Override
        protected void initButtons() {
            // The capacities 1, 1 and 3 in these init methods match the number of views each
            // method adds.
            buttonViewList = new ArrayList<ButtonView>(1);
            ButtonView button = (ButtonView) findViewByIdString("btn1");
            buttonViewList.add(button);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>(1);
            ImageView image1 = (ImageView) findViewByIdString("img1");
            imageViewList.add(image1);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<MetaView>(3);

            MetaView meta1 = (MetaView) findViewByIdString("meta1");
            metaViewList.add(meta1);

            MetaView meta2 = (MetaView) findViewByIdString("meta2");
            metaViewList.add(meta2);

            MetaView meta3 = (MetaView) findViewByIdString("meta3");
            metaViewList.add(meta3);
        }
    }
}
