/*
 * Card block model for the 342 layout: an image with a title, a subtitle and a button. It passes
 * its view references to the base BlockModel, and data binding is left entirely to the base class.
 * The ViewHolder's init overrides rebuild each inherited view list, so the order in which views
 * are added sets each view's index in that list. Here that is five images, one button and two
 * metas.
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

/**
 * 3.4.2 卡片
 * 配图片+标题+副标题+按钮
 */
public class Block342Model extends BlockModel<Block342Model.ViewHolder>{
    /**
     * Passes every argument to the base model and keeps no state of its own.
     */
    public Block342Model(AbsRowModel rowModel, CardLayout.CardRow row, Block aBlock, BlockParams mBlockParams) {
        super(rowModel, row, aBlock, mBlockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_342;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        // Goes through newViewHolder so that a subclass can supply a different holder while still
        // using this layout.
        return newViewHolder(view);
    }

    protected Block342Model.ViewHolder newViewHolder(View view) {
        return new Block342Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        // Adds nothing to the base binding, so all images, metas and the button are filled by the
        // base class from the lists built below.
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder{
        public ViewHolder(View view) {
            super(view);
        }
        @Override
        protected void initImages() {
            // Creates a new list on each call; the indices follow the add order, so img_bg is 0,
            // img_topic_logo is 1 and the three covers are 2 to 4.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.img_bg));
            imageViewList.add((ImageView) findViewById(R.id.img_topic_logo));
            imageViewList.add((ImageView) findViewById(R.id.img_cover1));
            imageViewList.add((ImageView) findViewById(R.id.img_cover2));
            imageViewList.add((ImageView) findViewById(R.id.img_cover3));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            // Holds a single entry, so the capture button is index 0.
            buttonViewList.add((ButtonView) findViewById(R.id.btn_capture));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // Title is index 0 and subtitle is index 1.
            metaViewList.add((MetaView) findViewById(R.id.meta_title));
            metaViewList.add((MetaView) findViewById(R.id.meta_subtitle));
        }
    }
}
