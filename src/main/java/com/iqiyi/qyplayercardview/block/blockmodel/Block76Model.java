/*
 * Maps block type 76 to its layout and registers one image, one button and two meta views from it.
 * BlockModel does the binding, and the onBindViewData override only calls the base method. Views
 * are found by id name through findViewByIdString rather than by resource constant.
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

public class Block76Model extends BlockModel<Block76Model.ViewHolder> {

    public Block76Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_76;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Only forwards to the base binding, so the result is the same as with no override.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
        }

        @Override
        protected void initImages() {
            // Only img1 is added; the initial capacity is just a sizing hint.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        @Override
        protected void initButtons() {
            // button1 is the only button registered.
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView) findViewByIdString("button1"));
        }

        @Override
        protected void initMetas() {
            // Adds meta1_layout then meta2_layout, so the list has two entries.
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta2_layout"));
        }
    }

}
