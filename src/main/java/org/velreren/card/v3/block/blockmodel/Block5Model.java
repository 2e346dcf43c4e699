/*
 * Builds a block layout in code instead of inflating one: an image at the top left, meta1 below
 * the image, button1 at the right edge centered vertically, and a second meta view placed to the
 * left of the button. The view holder then looks up those same ids. An id changed in onCreateView
 * must therefore change in the matching init method too.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block5Model extends BlockModel<Block5Model.ViewHolder> {

    public Block5Model(AbsRowModel parent, CardLayout.CardRow rowModelList, Block blockModel, BlockParams params) {
        super(parent, rowModelList, blockModel, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            // One image, two metas and one button are collected, matching the four children added
            // in onCreateView.
            imageViewList = new ArrayList<>(1);
            ImageView img = (ImageView) findViewById(R.id.img);
            imageViewList.add(img);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            // This second meta view is the one laid out left of the button, not the one below the
            // image.
            metaViewList.add((MetaView) findViewById(R.id.metawithicon_layout));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout block_root = new RelativeLayout(context);
        QiyiDraweeView qiyi_draweeview = new QiyiDraweeView(context);
        int img_id = R.id.img;
        qiyi_draweeview.setId(img_id);
        GenericDraweeHierarchy hierarchy = qiyi_draweeview.getHierarchy();
        // Pressing the image shows an overlay drawn from the card_poster_mask_black_alpha_40 color
        // resource.
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(hierarchy, context.getResources().getDrawable(org.velreren.card.v3.R.color.card_poster_mask_black_alpha_40));
        RelativeLayout.LayoutParams img_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        block_root.addView(qiyi_draweeview, img_lp);

        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        RelativeLayout.LayoutParams meta1_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // meta1 sits directly under the image, whatever size the image takes.
        meta1_lp.addRule(RelativeLayout.BELOW, img_id);
        block_root.addView(meta1, meta1_lp);

        ButtonView button1 = new ButtonView(context);
        int button_id = R.id.button1;
        button1.setId(button_id);
        button1.setBackgroundColor(android.R.color.holo_green_dark);
        RelativeLayout.LayoutParams btn_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        block_root.addView(button1, btn_lp);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.metawithicon_layout);
        RelativeLayout.LayoutParams meta2_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With alignWithParent, if the button is GONE, RelativeLayout uses the parent as the
        // LEFT_OF anchor, so meta2 then lines up with the parent's right edge.
        meta2_lp.alignWithParent = true;
        meta2_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        meta2_lp.addRule(RelativeLayout.LEFT_OF, button_id);
        block_root.addView(meta2, meta2_lp);

        // Layout params are set last, sized from the base class's width for this block position.
        block_root.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return block_root;
    }

}
