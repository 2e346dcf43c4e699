/*
 * Builds a grid of up to ten button cells in code, in two rows of five, and binds buttons to them
 * by position. onCreateView creates each cell as a small RelativeLayout holding a ButtonView and a
 * QiyiDraweeView, and chains the cells left to right. The nested ViewHolder walks both rows in
 * order to build its button and image lists. The bindButtonList and bindImageList overrides route
 * the inherited binding into typed helpers. bindButtons pairs the holder's button views with
 * block.buttonItemList by index and hides the views left over.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block292Model extends BlockModel {
    public Block292Model(AbsRowModel rowModel, CardLayout.CardRow parent, Block block, BlockParams blockParams) {
        super(rowModel, parent, block, blockParams);
    }

    /**
     * Binds buttons by plain index into buttonItemList. The walk runs over the holder's views, so
     * data entries beyond the number of views are never shown.
     */
    protected void bindButtons(ViewHolder holder, Block block, int position, ICardHelper helper){
        LinkedHashMap<String,List<Button>> buttons = block.buttonItemMap;
        // Returns early when the holder has no button views, so the item list is not read.
        if (CollectionUtils.isNullOrEmpty(holder.buttonViewList)) {
            return;
        }
        List<Button> buttonList = block.buttonItemList;
        // Example with 7 items in buttonItemList and 10 views: views 0–6 (all five in the first
        // row, two in the second) are bound, and views 7–9 are hidden with goneView.
        for (int i = 0, size = holder.buttonViewList.size(); i < size; i++) {
            ButtonView buttonView = holder.buttonViewList.get(i);
            if(i < buttonList.size()){
                bindButton(holder,buttonList.get(i),buttonView,helper,false);
            }else{
                ViewUtils.goneView(buttonView);
            }
        }
    }

    /**
     * Takes no special action and passes straight to the inherited image-list binding.
     */
    protected void bindImages(ViewHolder holder, Block block, int position, ICardHelper helper){
        super.bindImageList(holder,block,position,helper);
    }


    /**
     * The inherited binding calls these wider-typed hooks. Each one casts the holder and forwards
     * to the typed helper above.
     */
    @Override
    protected void bindButtonList(BlockViewHolder holder, Block block, int position, ICardHelper helper) {
        bindButtons((ViewHolder) holder,block,position,helper);
    }

    @Override
    protected void bindImageList(BlockViewHolder holder, Block block, int position, ICardHelper helper) {
        bindImages((ViewHolder) holder,block,position,helper);
    }

    /**
     * The same funnel pattern: both overrides cast and forward to the typed overload, which
     * currently only runs the inherited binding.
     */
    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockViewHolder holder, ICardHelper helper) {
        onBindViewData(rowHolder, (ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowHolder, (ViewHolder) holder, helper);
    }

    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowHolder, holder, helper);
    }

    /**
     * Builds the two rows of cells. Unlike the other blocks in this package, this method sets no
     * layout params on root.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout root = new RelativeLayout(context);

        RelativeLayout layout1 = new RelativeLayout(context);
        layout1.setId(R.id.layoutId_1);
        // Five cells per row. Each cell adds the button first, then the image, and the
        // ViewHolder's child walks see them in that order.
        for(int i = 0; i < 5; i++){
            ButtonView buttonView = new ButtonView(context);
            QiyiDraweeView imageView = new QiyiDraweeView(context);
            // Every image gets the same id, which is why the ViewHolder finds images by walking
            // children and type rather than by id.
            imageView.setId(R.id.imageId_1);
            RelativeLayout btnLayout = new RelativeLayout(context);
            btnLayout.addView(buttonView);
            btnLayout.addView(imageView);
            //setId 1,...,5动态修改，为了设置layoutParams的addRule
            btnLayout.setId(i+1);
            // Cell ids restart at 1 in each row. RelativeLayout resolves rules only among its own
            // children, so the repeats across rows do not clash. For example, i=2 gets id 3 and is
            // placed RIGHT_OF id 2, which is the cell created at i=1. The cell at i=0 gets no rule
            // and sits at the left.
            RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i > 0){
                btnLayoutParams.addRule(RelativeLayout.RIGHT_OF,i);
            }
            layout1.addView(btnLayout,btnLayoutParams);
        }

        RelativeLayout layout2 = new RelativeLayout(context);
        layout2.setId(R.id.layoutId_2);
        for(int i = 0; i < 5; i++){
            ButtonView buttonView = new ButtonView(context);
            QiyiDraweeView imageView = new QiyiDraweeView(context);
            imageView.setId(R.id.imageId_1);
            RelativeLayout btnLayout = new RelativeLayout(context);
            btnLayout.addView(buttonView);
            btnLayout.addView(imageView);
            //setId 1,...,5动态修改，为了设置layoutParams的addRule
            btnLayout.setId(i+1);
            RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i > 0){
                btnLayoutParams.addRule(RelativeLayout.RIGHT_OF,i);
            }
            layout2.addView(btnLayout,btnLayoutParams);
        }
        root.addView(layout1,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams layout2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The second row goes under the first. Both rows match the root's width.
        layout2Params.addRule(RelativeLayout.BELOW,R.id.layoutId_1);
        root.addView(layout2,layout2Params);

        return root;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }



    public static class ViewHolder extends BlockModel.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {

            // Walks row 1 and then row 2, cell by cell, so buttonViewList indexes 0–4 are the
            // first row and 5–9 are the second row. bindButtons relies on this order.
            buttonViewList = new ArrayList<>();
            RelativeLayout btnLayout1 = (RelativeLayout) findViewById(R.id.layoutId_1);
            for(int i = 0; i < btnLayout1.getChildCount(); i++){
                View view = btnLayout1.getChildAt(i);
                // Only RelativeLayout children are treated as cells, and inside each cell only
                // ButtonView children are collected, so other views are skipped.
                if(view instanceof RelativeLayout){
                    RelativeLayout childLayout = (RelativeLayout) btnLayout1.getChildAt(i);
                    for(int j = 0; j < childLayout.getChildCount(); j++){
                        if(childLayout.getChildAt(j) instanceof ButtonView){
                            buttonViewList.add((ButtonView) childLayout.getChildAt(j));
                        }

                    }
                }
            }
            RelativeLayout btnLayout2 = (RelativeLayout) findViewById(R.id.layoutId_2);
            for(int i = 0; i < btnLayout2.getChildCount(); i++){
                View view = btnLayout2.getChildAt(i);
                if(view instanceof RelativeLayout){
                    RelativeLayout childLayout = (RelativeLayout) btnLayout2.getChildAt(i);
                    for(int j = 0; j < childLayout.getChildCount(); j++){
                        if(childLayout.getChildAt(j) instanceof ButtonView){
                            buttonViewList.add((ButtonView) childLayout.getChildAt(j));
                        }

                    }
                }
            }
        }

        @Override
        protected void initImages() {
            // Uses the same row-then-cell walk as initButtons, collecting every cell child that
            // passes the ImageView check. Image indexes therefore follow the same order as the
            // buttons.
            imageViewList = new ArrayList<>();

            RelativeLayout btnLayout1 = (RelativeLayout) findViewById(R.id.layoutId_1);
            for(int i = 0; i < btnLayout1.getChildCount(); i++){
                View view = btnLayout1.getChildAt(i);
                if(view instanceof RelativeLayout){
                    RelativeLayout childLayout = (RelativeLayout) btnLayout1.getChildAt(i);
                    for(int j = 0; j < childLayout.getChildCount(); j++){
                        if(childLayout.getChildAt(j) instanceof ImageView){
                            imageViewList.add((ImageView) childLayout.getChildAt(j));
                        }

                    }
                }
            }

            RelativeLayout btnLayout2 = (RelativeLayout) findViewById(R.id.layoutId_2);
            for(int i = 0; i < btnLayout2.getChildCount(); i++){
                View view = btnLayout2.getChildAt(i);
                if(view instanceof RelativeLayout){
                    RelativeLayout childLayout = (RelativeLayout) btnLayout2.getChildAt(i);
                    for(int j = 0; j < childLayout.getChildCount(); j++){
                        if(childLayout.getChildAt(j) instanceof ImageView){
                            imageViewList.add((ImageView) childLayout.getChildAt(j));
                        }

                    }
                }
            }
        }

        @Override
        protected void initMetas() {
            //do-nothing
        }
    }
}
