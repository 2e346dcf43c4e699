/*
 * Subscribe-style block whose views come from a layout resource, with one image shown only when
 * the block carries exactly three button groups. After the inherited binding, onBindViewData
 * checks buttonItemMap and toggles the first entry of imageViewList. The nested ViewHolder
 * collects three buttons, one image and one meta from that layout.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block291Model extends BlockSubscribeModel<Block291Model.ViewHolder> {

    public Block291Model(AbsRowModel rowModel, CardLayout.CardRow parent,
                          Block block, BlockParams blockParams) {
        super(rowModel, parent, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        // The holder's findViewById calls expect btn1–btn3, img1 and meta1 to exist in this
        // layout.
        return R.layout.block_type_291;
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, Block291Model.ViewHolder holder, ICardHelper helper) {
        // The inherited binding runs first, so the visibility set below overrides anything it did
        // to img1.
        super.onBindViewData(rowHolder, holder, helper);
        // A null block or null map takes the hide branch as well. For example, a map of 2 or 4
        // groups hides img1, and a map of exactly 3 shows it.
        if(mBlock == null || mBlock.buttonItemMap == null || mBlock.buttonItemMap.size() != 3){
            //按钮组数量不是3个时，隐藏第一张图片
            holder.imageViewList.get(0).setVisibility(View.GONE);
        }else{
            holder.imageViewList.get(0).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Block291Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block291Model.ViewHolder(itemView);
    }



    public static class ViewHolder extends BlockSubscribeModel.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // Three buttons in id order, btn1 to btn3.
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView)findViewById(R.id.btn1));
            buttonViewList.add((ButtonView)findViewById(R.id.btn2));
            buttonViewList.add((ButtonView)findViewById(R.id.btn3));
        }

        @Override
        protected void initImages() {
            // img1 is the only image, so index 0 in onBindViewData is always this view.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView)findViewById(R.id.img1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView)findViewById(R.id.meta1));
        }
    }
}
