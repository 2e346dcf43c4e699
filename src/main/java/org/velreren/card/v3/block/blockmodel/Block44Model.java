/*
 * Builds in code a block with a meta above a row of three images, then a fourth image, a centred
 * second meta and two buttons. It sizes the block with getParams for its position. The holder
 * replaces the inherited init methods and gathers the buttons, images and metas by the ids given
 * here, in a fixed order that sets each view's list index. Layout rules link views by id, so an id
 * change must be made both here and in the holder.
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
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block44Model extends BlockSubscribeModel<Block44Model.ViewHolder> {

    public Block44Model(AbsRowModel cardModelHolder, CardLayout.CardRow cardRow, Block parentBlock, BlockParams blockRenderParams) {
        super(cardModelHolder, cardRow, parentBlock, blockRenderParams);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout baseLayout = new RelativeLayout(context);

        // layout1 is full width and gets an id so img4 can be placed BELOW it; its own children
        // resolve their rules only against each other, since RelativeLayout rules refer to
        // siblings.
        RelativeLayout layout1 = new RelativeLayout(context);
        layout1.setId(R.id.layout1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        baseLayout.addView(layout1, layoutParams);

        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        layout1.addView(meta1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // img1, img2 and img3 form one row under meta1: img1 at the left, img2 RIGHT_OF img1 and
        // img3 RIGHT_OF img2, each also BELOW meta1.
        QiyiDraweeView img1 = new QiyiDraweeView(context);
        img1.setId(R.id.img1);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.meta1);
        layout1.addView(img1, layoutParams);

        QiyiDraweeView img2 = new QiyiDraweeView(context);
        img2.setId(R.id.img2);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.meta1);
        layout1.addView(img2, layoutParams);

        QiyiDraweeView img3 = new QiyiDraweeView(context);
        img3.setId(R.id.img3);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img2);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.meta1);
        layout1.addView(img3, layoutParams);

        QiyiDraweeView img4 = new QiyiDraweeView(context);
        img4.setId(R.id.img4);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // img4 is a child of baseLayout, not layout1, so it is placed below the whole first group
        // rather than under the image row alone.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.layout1);
        baseLayout.addView(img4, layoutParams);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // meta2 is centred horizontally and follows img4 vertically.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.img4);
        baseLayout.addView(meta2, layoutParams);

        // Both buttons are BELOW meta2 and neither has a horizontal rule, so both start at the
        // left edge; gravity CENTER centres each button's content.
        ButtonView btn1 = new ButtonView(context);
        btn1.setGravity(Gravity.CENTER);
        btn1.setId(R.id.btn1);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.meta2);
        baseLayout.addView(btn1, layoutParams);

        ButtonView btn2 = new ButtonView(context);
        btn2.setGravity(Gravity.CENTER);
        btn2.setId(R.id.btn2);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.meta2);
        baseLayout.addView(btn2, layoutParams);
        // The block's own size and placement are set last, from the width computed for mPosition
        // and mLeftBlockViewId.
        baseLayout.setLayoutParams(getParams(parent,getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return baseLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockSubscribeModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // Replaces the inherited button setup: index 0 is btn1 and index 1 is btn2; the
            // capacity argument only presizes the list.
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
        }

        @Override
        protected void initImages() {
            // Index order is img1, img2, img3, img4, so image 3 is the single image under the row.
            imageViewList = new ArrayList<>(5);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
            imageViewList.add((ImageView) findViewById(R.id.img4));
        }

        @Override
        protected void initMetas() {
            // meta1, the line above the image row, is index 0, and meta2, the centred line below
            // img4, is index 1.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }


    }
}
