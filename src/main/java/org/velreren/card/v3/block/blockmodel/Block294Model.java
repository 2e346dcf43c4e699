/*
 * Builds a card block with an image pinned to the right edge and three texts arranged to its left
 * and underneath. onCreateView sizes the image from the block width and a fixed 1.5 aspect ratio.
 * It also places meta1 left of the image, meta2 below meta1 and against the bottom, and meta3 to
 * the right of meta2. The ViewHolder collects these views by id, and the onBindViewData overloads
 * cast the holder and pass it on to the base binding.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block294Model extends BlockModel {
    public Block294Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);

    }

    /**
     * The root has no id, and the image's id must exist before meta1 can refer to it with LEFT_OF.
     */
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout layout = new RelativeLayout(context);

        double containerWidth = getBlockWidth();

        QiyiDraweeView imageView = new QiyiDraweeView(context);
        imageView.setId(R.id.image1);
        // With the width set below and this ratio, a block width of 1000 gives a 306 px wide image
        // about 204 px tall.
        imageView.setAspectRatio(1.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(imageView, params);
        // Setting the width after addView still works because the view keeps this same params
        // object and reads it at measure time.
        params.width = (int) (0.306 * containerWidth + 0.5);

        MetaView metaView = new MetaView(context);
        metaView.setId(R.id.meta1);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // meta1 takes the space to the left of the image, and meta2 and meta3 hang from meta1.
        params.addRule(RelativeLayout.LEFT_OF, R.id.image1);
        layout.addView(metaView, params);


        metaView = new MetaView(context);
        metaView.setId(R.id.meta2);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // meta2 is tied to both the parent bottom and meta1, and meta3 sits right of meta2 below
        // meta1.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, R.id.meta1);
        layout.addView(metaView, params);

        metaView = new MetaView(context);
        metaView.setId(R.id.meta3);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.meta1);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.meta2);
        layout.addView(metaView, params);
        return layout;
    }

    /**
     * A separate factory lets a subclass return its own holder while onCreateViewHolder stays the
     * same.
     */
    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        protected void initButtons() {
        }

        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.image1));
        }

        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }
    }

    /**
     * Both loose-typed overloads cast to this class's ViewHolder, so a holder of any other type
     * throws ClassCastException here.
     */
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder) blockViewHolder, helper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder) holder, helper);
    }

    /**
     * Calls the base binding directly, so a ViewHolder argument never goes back through the
     * casting overloads.
     */
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }


}
