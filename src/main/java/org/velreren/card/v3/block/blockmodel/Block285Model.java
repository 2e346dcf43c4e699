/*
 * Builds a subscribe-style block view in code and binds it, keeping one of its images always
 * hidden. onCreateView lays out a centred title row (meta1 flanked by img1 on the left and
 * img2/img3 on the right), then img4, meta2 and two buttons stacked beneath. The nested ViewHolder
 * finds those same ids and fills the button, image and meta lists that the inherited binding works
 * through. Every onBindViewData overload casts the holder and funnels into one typed overload.
 * That overload runs the inherited binding first and then hides img2.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block285Model extends BlockSubscribeModel {

    public Block285Model(AbsRowModel rowModel, CardLayout.CardRow parent,
                             Block block, BlockParams blockParams) {
        super(rowModel, parent, block, blockParams);
    }

    /**
     * Factory that onCreateViewHolder calls, so the holder created for this block is always the
     * nested ViewHolder that the casts in the onBindViewData overloads expect.
     */
    protected Block285Model.ViewHolder newViewHolder(View view) {
        return new Block285Model.ViewHolder(view);
    }

    /**
     * The inherited entry points arrive with wider holder types. Each one casts to this block's
     * ViewHolder and forwards, so all binding runs through the single typed overload below. A
     * holder of any other class would fail the cast.
     */
    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockViewHolder holder, ICardHelper helper) {
        onBindViewData(rowHolder, (Block285Model.ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowHolder, (Block285Model.ViewHolder) holder, helper);
    }

    /**
     * Runs the full inherited binding first, then applies the one change this block makes on top
     * of it.
     */
    public void onBindViewData(RowViewHolder rowHolder, Block285Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowHolder, holder, helper);
        // The dot view is img2, which also sits at index 1 of imageViewList. Hiding it after super
        // means it ends up GONE whatever the inherited image binding did to it.
        holder.mDotView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockSubscribeModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowHolder, (Block285Model.ViewHolder) holder, helper);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        Context context = parent.getContext();
        RelativeLayout root = new RelativeLayout(context);

        // Inner group that holds the title row. It needs its own id because img4 positions itself
        // BELOW it.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(R.id.layout1);
        root.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        RelativeLayout.LayoutParams metaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        metaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(meta1,metaParams);

        QiyiDraweeView img1 = new QiyiDraweeView(context);
        img1.setId(R.id.img1);
        RelativeLayout.LayoutParams img1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // img1 sits to the left of the centred meta1, so the title stays centred while the image
        // hangs off its left edge.
        img1Params.addRule(RelativeLayout.LEFT_OF, R.id.meta1);
        layout.addView(img1, img1Params);

        QiyiDraweeView img2 = new QiyiDraweeView(context);
        img2.setId(R.id.img2);
        RelativeLayout.LayoutParams img2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img2Params.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
        layout.addView(img2, img2Params);
        // img2 and img3 share the same RIGHT_OF rule. img2 starts GONE here, and binding hides it
        // again on every pass.
        img2.setVisibility(View.GONE);

        QiyiDraweeView img3 = new QiyiDraweeView(context);
        img3.setId(R.id.img3);
        RelativeLayout.LayoutParams img3Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img3Params.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
        layout.addView(img3, img3Params);

        QiyiDraweeView img4 = new QiyiDraweeView(context);
        img4.setId(R.id.img4);
        RelativeLayout.LayoutParams img4Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // img4 belongs to root, not to the inner group, and is placed under the whole title row.
        img4Params.addRule(RelativeLayout.BELOW,R.id.layout1);
        root.addView(img4, img4Params);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        RelativeLayout.LayoutParams metaParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        metaParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // meta2 is centred and stacked under img4, so the vertical order is title row, img4,
        // meta2, then buttons.
        metaParams2.addRule(RelativeLayout.BELOW,R.id.img4);
        root.addView(meta2,metaParams2);

        ButtonView btnView1 = new ButtonView(context);
        btnView1.setGravity(Gravity.CENTER);
        btnView1.setId(R.id.btn1);
        RelativeLayout.LayoutParams btnView1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons take only a BELOW rule with no horizontal rule, so both line up at the left
        // edge directly under meta2.
        btnView1Params.addRule(RelativeLayout.BELOW, R.id.meta2);
        root.addView(btnView1, btnView1Params);

        ButtonView btnView2 = new ButtonView(context);
        btnView2.setGravity(Gravity.CENTER);
        btnView2.setId(R.id.btn2);
        RelativeLayout.LayoutParams btnView2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnView2Params.addRule(RelativeLayout.BELOW, R.id.meta2);
        root.addView(btnView2, btnView2Params);

        // The block's own width comes from its position in the row. getParams also receives the
        // left neighbour's view id so the root can be placed relative to that block.
        int blockWidth = getBlockWidth(parent.getContext(),mPosition);
        root.setLayoutParams(getParams(parent, blockWidth, mLeftBlockViewId));
        return root;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    /**
     * Holder whose init methods look up the ids assigned in onCreateView. The order of each add is
     * the index order the inherited binding sees.
     */
    public static class ViewHolder extends BlockSubscribeModel.ViewHolder{
        /**
         * Points at the img2 view so binding can hide it directly without looking it up again.
         */
        private ImageView mDotView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // Two buttons, btn1 then btn2, at indexes 0 and 1.
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView)findViewById(R.id.btn1));
            buttonViewList.add((ButtonView)findViewById(R.id.btn2));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(5);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            // img2 is kept both in mDotView and at index 1 of imageViewList. Removing it from the
            // list would shift img3 to index 1 and img4 to index 2.
            mDotView = (ImageView) findViewById(R.id.img2);
            imageViewList.add(mDotView);
            imageViewList.add((ImageView) findViewById(R.id.img3));
            imageViewList.add((ImageView) findViewById(R.id.img4));
        }

        @Override
        protected void initMetas() {
            // meta1, the centred title, is index 0 and meta2 is index 1.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView)findViewById(R.id.meta1));
            metaViewList.add((MetaView)findViewById(R.id.meta2));
        }
    }
}
