/*
 * Builds the block's view entirely in code instead of inflating a layout. The view is a
 * RelativeLayout with an image, two metas stacked to the image's right, a button pinned to the
 * bottom right, and a third meta between the image and the button. The ViewHolder later finds
 * these children by the same ids set in onCreateView. Those ids are the contract between view
 * creation and binding: changing one side without the other leaves a lookup returning null. The
 * block's own size comes from the base getParams.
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
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block326Model extends BlockModel {
    public Block326Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    /**
     * This factory is what onCreateViewHolder returns through, so a subclass can swap the holder
     * type by overriding this one method.
     */
    protected Block326Model.ViewHolder createBlockViewHolder(View view) {
        return new Block326Model.ViewHolder(view);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {

        Context context = parent.getContext();

        // The root container. Every positioning rule below is relative either to the image or to
        // this parent.
        RelativeLayout relativeLayout = new RelativeLayout(context);

        {
            // The image is added with wrap_content on both axes. Its id, R.id.img, is the anchor
            // for the RIGHT_OF, ALIGN_TOP and ALIGN_BOTTOM rules of all three metas.
            QiyiDraweeView simpleDraweeView = new QiyiDraweeView(context);
            simpleDraweeView.setId(R.id.img);
            int w,h;
            w = ViewGroup.LayoutParams.WRAP_CONTENT;
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,h);
            relativeLayout.addView(simpleDraweeView, layoutParams);
        }

        {
            // meta1 sits right of the image, with its top edge aligned to the image's top.
            MetaView metaView = new MetaView(context);
            metaView.setId(R.id.meta1);
            metaView.setGravity(Gravity.LEFT | Gravity.TOP);
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, R.id.img);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, R.id.img);
            relativeLayout.addView(metaView, layoutParams);
        }

        {
            // meta2 is also right of the image, placed directly below meta1, so it moves down if
            // meta1 grows taller.
            MetaView metaView = new MetaView(context);
            metaView.setId(R.id.meta2);
            metaView.setGravity(Gravity.LEFT | Gravity.TOP);
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, R.id.img);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, R.id.meta1);
            relativeLayout.addView(metaView, layoutParams);
        }

        {
            // The button is pinned to the parent's bottom-right corner. meta3 refers to its id
            // through LEFT_OF, which keeps meta3's text from running under the button.
            ButtonView buttonView = new ButtonView(context);
            buttonView.setId(R.id.button1);
            buttonView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(buttonView, layoutParams);
        }

        {
            // meta3 is bounded horizontally between the image and button1, and its bottom edge
            // aligns with the image's bottom.
            MetaView metaView = new MetaView(context);
            metaView.setId(R.id.meta3);
            metaView.setGravity(Gravity.LEFT | Gravity.TOP);
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, R.id.img);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.LEFT_OF, R.id.button1);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img);
            relativeLayout.addView(metaView, layoutParams);
        }

        // The root's layout params come from the base getParams, using the width from
        // getBlockWidth for this block's mPosition and the id of the block to its left,
        // mLeftBlockViewId.
        relativeLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return relativeLayout;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View convertView) {
        return createBlockViewHolder(convertView);
    }
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initButtons() {
            // Holds the single button1, the one whose id was assigned in onCreateView.
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) this.findViewById(R.id.button1);
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initImages() {
            // R.id.img must match the id given to the QiyiDraweeView in onCreateView; otherwise
            // findViewById yields null here.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView)findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            // Three metas, in the order meta1, meta2, meta3, matching the ids created in
            // onCreateView.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }
    }
}
