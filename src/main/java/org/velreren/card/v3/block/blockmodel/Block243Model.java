/*
 * Builds a block in code: an image centred at the top, with three metas stacked beneath it and the
 * last one reaching the bottom of the container. onCreateView sets the img, meta1, meta2 and meta3
 * ids and the RelativeLayout rules that chain each view under the one before it. The ViewHolder
 * finds the same views again by those ids. It puts the image in imageViewList and the three metas
 * in metaViewList, in top-to-bottom order. No buttons are set up, so initButtons stays empty.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * 主要就是一个图和3个连接在一起的metaview
 */

public class Block243Model extends BlockModel {

    public Block243Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block,
                         BlockParams params) {
        super(rowModel, row, block, params);
    }

    protected ViewHolder newViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rl = new RelativeLayout(context);
        ImageView imageView = new QiyiDraweeView(context);
        MetaView meta1 = new MetaView(context);
        MetaView meta2 = new MetaView(context);
        MetaView meta3 = new MetaView(context);
        imageView.setId(R.id.img);
        meta1.setId(R.id.meta1);
        meta2.setId(R.id.meta2);
        meta3.setId(R.id.meta3);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // ALIGN_PARENT_TOP together with CENTER_HORIZONTAL places the image at the top centre at
        // its own wrapped size.
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams meta1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // meta1 has no horizontal rule, so it sits at the left edge directly under the image.
        meta1Params.addRule(RelativeLayout.BELOW, R.id.img);


        RelativeLayout.LayoutParams meta2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        meta2Params.addRule(RelativeLayout.BELOW, R.id.img);
        // RelativeLayout keeps one anchor per rule verb, so this second BELOW replaces the first
        // one. meta2 ends up anchored under meta1 only.
        meta2Params.addRule(RelativeLayout.BELOW, R.id.meta1);

        RelativeLayout.LayoutParams meta3Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        meta3Params.addRule(RelativeLayout.BELOW, R.id.meta1);
        // As with meta2, the later BELOW wins and meta3 hangs under meta2. Adding
        // ALIGN_PARENT_BOTTOM as well sets its top from meta2 and its bottom from the container,
        // so it spans whatever space is left between them.
        meta3Params.addRule(RelativeLayout.BELOW, R.id.meta2);
        meta3Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Views are added in top-to-bottom order, but their placement comes from the rules above,
        // not from the order they are added.
        rl.addView(imageView, imgParams);
        rl.addView(meta1, meta1Params);
        rl.addView(meta2, meta2Params);
        rl.addView(meta3, meta3Params);
        // The width comes from this block's position in the row, the same way the other code-built
        // blocks do it.
        rl.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return rl;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View convertView) {
        return newViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Holds one image: index 0 is the view with id img.
            imageViewList = new ArrayList<>(1);
            ImageView viewById = (ImageView) findViewById(R.id.img);
            imageViewList.add(viewById);
        }

        @Override
        protected void initMetas() {
            // The order meta1, meta2, meta3 matches the top-to-bottom stacking set up in
            // onCreateView.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {

        }
    }
}
