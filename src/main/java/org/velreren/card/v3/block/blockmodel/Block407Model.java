/*
 * Builds a card block entirely in code rather than from a layout resource: a RelativeLayout
 * holding two image views and one meta view, sized by the base model's block width. onCreateView
 * builds that tree, onCreateViewHolder wraps it in the nested ViewHolder, and the ViewHolder finds
 * the children again by the ids set in onCreateView, so the two places must use the same ids.
 */
package org.velreren.card.v3.block.blockmodel;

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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block407Model extends BlockModel {

    public Block407Model(AbsRowModel card, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(card, cardRow, block, params);
    }

    /**
     * Factory hook called by onCreateViewHolder; a subclass can override it to return its own
     * holder while keeping this view tree.
     */
    protected ViewHolder createBlockViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin mResourcesToolForPlugin) {
        RelativeLayout wrapper = new RelativeLayout(parent.getContext());
        QiyiDraweeView imageView = new QiyiDraweeView(parent.getContext());
        imageView.setId(R.id.img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        wrapper.addView(imageView, params);

        // img2 gets no position rules, so RelativeLayout puts it at the top-left corner like img,
        // and it is drawn over img because it was added later.
        imageView = new QiyiDraweeView(parent.getContext());
        imageView.setId(R.id.img2);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        wrapper.addView(imageView, params);

        MetaView metaView = new MetaView(parent.getContext());
        metaView.setId(R.id.meta);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the meta view is anchored, below img, so its position follows img's height and
        // ignores img2.
        params.addRule(RelativeLayout.BELOW, R.id.img);
        wrapper.addView(metaView, params);
        // The wrapper's own size comes from the base model: getBlockWidth for this block's
        // mPosition, passed to getParams together with mLeftBlockViewId.
        wrapper.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return wrapper;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View convertView) {
        return createBlockViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // List order fixes each image's index: img is entry 0 and img2 entry 1.
            imageViewList = new ArrayList<>(2);
            ImageView iv = (ImageView) findViewById(R.id.img);
            imageViewList.add(iv);
            iv = (ImageView) findViewById(R.id.img2);
            imageViewList.add(iv);
        }

        @Override
        protected void initMetas() {
            metaViewList =  new ArrayList<>(1);
            MetaView metaView = (MetaView) findViewById(R.id.meta);
            metaViewList.add(metaView);
        }
    }


}
