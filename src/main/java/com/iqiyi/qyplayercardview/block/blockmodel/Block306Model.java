/*
 * An ad block that inflates block_type_306 and gives the base binding one image (img1) and one
 * button (btn1), with no meta views. Each binding path ends in the base class. The two inherited
 * onBindViewData overloads cast the holder to this block's ViewHolder and call the typed overload,
 * which only calls super. onCreateViewHolder builds its holder through newViewHolder, so the
 * holder it creates is the type those casts expect.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 *   广告块
 */
public class Block306Model extends BaseOutSiteAdBlockModel {

    public Block306Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block,
                         BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_306;
    }


    protected ViewHolder newViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }


    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowHolder, holder, helper);
    }


    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockViewHolder holder, ICardHelper helper) {
        // The cast holds because onCreateViewHolder creates this block's ViewHolder; a holder of
        // any other type would throw ClassCastException here.
        onBindViewData(rowHolder, (ViewHolder) holder, helper);
    }


    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowHolder, (ViewHolder) holder, helper);
    }


    @Override
    protected BlockViewHolder onCreateViewHolder(View rootView) {
        return newViewHolder(rootView);
    }


    public class ViewHolder extends BlockModel.ViewHolder {
        public QiyiDraweeView img1;
        public ButtonView btn1;

        public ViewHolder(View rootView) {
            super(rootView);
        }


        @Override
        protected void initButtons() {
            btn1 = (ButtonView) findViewById(R.id.btn1);
            // buttonViewList is created with capacity 1 and holds only btn1.
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(btn1);
        }


        @Override
        protected void initImages() {
            img1 = (QiyiDraweeView) findViewById(R.id.img1);
            // imageViewList likewise holds only img1.
            imageViewList = new ArrayList<>(1);
            imageViewList.add(img1);
        }


        /**
         * Left empty, so this holder never sets metaViewList and the block has no meta text views.
         */
        @Override
        protected void initMetas() {

        }

    }
}
