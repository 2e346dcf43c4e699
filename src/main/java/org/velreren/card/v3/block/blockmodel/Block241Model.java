/*
 * Builds a block view in code with two meta texts and three stacked images, and no buttons. meta1
 * sits at the left, vertically centred. A container to its right holds the three images, all
 * horizontally centred on top of one another. meta2 sits right of the container on a single line.
 * The ViewHolder finds these views by the ids assigned here and exposes the images and metas to
 * the base model's binding.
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
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block241Model extends BlockModel<Block241Model.ViewHolder> {
    public static class ViewHolder extends BlockModel.ViewHolder {
        public ButtonView button1;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // The list order differs from the order the views are added. onCreateView adds
            // imageId_1, then imageId_2, then imageId_3 to the container, so index 0 is imageId_3,
            // the one drawn on top. Index 1 is imageId_1, the bottom one, and index 2 is
            // imageId_2.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.imageId_3));
            imageViewList.add((ImageView) findViewById(R.id.imageId_1));
            imageViewList.add((ImageView) findViewById(R.id.imageId_2));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
        }
    }

    public Block241Model(AbsRowModel row, CardLayout.CardRow rowData, Block block, BlockParams blockParams) {
        super(row, rowData, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        Context context = parent.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The holder is created and stored as the root's tag before any child view is added.
        ViewHolder viewHolder = new ViewHolder(relativeLayout);
        relativeLayout.setTag(viewHolder);

        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        RelativeLayout.LayoutParams meta1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        meta1Params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(meta1, meta1Params);

        // The container's id is the anchor for meta2's RIGHT_OF rule, and meta1's id anchors the
        // container itself.
        RelativeLayout container = new RelativeLayout(context);
        container.setId(R.id.container);
        RelativeLayout.LayoutParams containerParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
        relativeLayout.addView(container, containerParams);

        QiyiDraweeView image3 = new QiyiDraweeView(context);
        image3.setId(R.id.imageId_1);
        RelativeLayout.LayoutParams image3Params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        image3Params.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
        // Every image gets the same CENTER_HORIZONTAL rule, so the three overlap in the
        // container's middle. A later child draws over an earlier one.
        image3Params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        container.addView(image3, image3Params);

        QiyiDraweeView image1 = new QiyiDraweeView(context);
        image1.setId(R.id.imageId_2);
        RelativeLayout.LayoutParams image1Params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        image1Params.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
        image1Params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        container.addView(image1, image1Params);

        QiyiDraweeView image2 = new QiyiDraweeView(context);
        image2.setId(R.id.imageId_3);
        RelativeLayout.LayoutParams image2Params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        image2Params.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
        image2Params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        container.addView(image2, image2Params);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        // Single-line mode keeps long meta2 text from adding height to the row.
        meta2.setSingleLine(true);
        meta2.setEllipsize(3);
        RelativeLayout.LayoutParams meta2Params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        meta2Params.addRule(RelativeLayout.RIGHT_OF, R.id.container);
        meta2Params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(meta2, meta2Params);

        // The root fills its parent's width and wraps its height to the tallest of meta1, the
        // image container and meta2.
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return relativeLayout;
    }
}
