/*
 * Builds in code the view for a block with a right-aligned icon and two stacked text lines to its
 * left, plus a holder that collects those views for binding. onCreateView assigns the ids, and the
 * ViewHolder looks up the same ids to fill its meta and image lists.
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * 包括一张图（需要自适应），一个小title，一个大title
 * <pre>
 * -----------------------------------
 *  _______________  _________
 * |      ||                 ||       |
 * |      ||                 ||       |
 * |      ||_________________||_____  |
 * |______________________________||  |
 * |                             |____|
 *  -----------------------------------
 *
 * </pre>
 *
 */
public class Block100Model extends BlockModel<Block100Model.ViewHolder> {


    public Block100Model(AbsRowModel parent,
            CardLayout.CardRow row, Block item, BlockParams blockParams) {
        super(parent,row, item, blockParams);
    }

    @Override
    public Block100Model.ViewHolder onCreateViewHolder(View view){
        return new Block100Model.ViewHolder(view);
    }


    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout layout = new RelativeLayout(context);

        QiyiDraweeView rightIcon = new QiyiDraweeView(context);
        // This id is the anchor for the LEFT_OF rules below and the key the ViewHolder uses in
        // initImages.
        rightIcon.setId(R.id.local_site_icon);
        RelativeLayout.LayoutParams layoutParams_right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(rightIcon, layoutParams_right);

        MetaView title = new MetaView(context);
        title.setId(R.id.text1);
        RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first text spans the width left of the icon and has no vertical rule, so it sits at
        // the top.
        layoutParams_title.addRule(RelativeLayout.LEFT_OF, R.id.local_site_icon);
        layout.addView(title, layoutParams_title);

        MetaView left = new MetaView(context);
        left.setId(R.id.text2);
        RelativeLayout.LayoutParams layoutParams_left = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_left.addRule(RelativeLayout.LEFT_OF, R.id.local_site_icon);
        // The second text is placed below text1 and also left of the icon, so both lines share the
        // space beside the icon.
        layoutParams_left.addRule(RelativeLayout.BELOW, R.id.text1);
        layout.addView(left, layoutParams_left);

        // Width comes from getBlockWidth for this block's position. It is passed with the parent
        // and mLeftBlockViewId to getParams, which supplies the root layout parameters.
        layout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return layout;
    }

    public static class ViewHolder extends BlockModel.ViewHolder{

        public ViewHolder(View view) {
            super(view);

        }

        @Override
        protected void initMetas() {
            // Order matters: index 0 is the upper text (text1) and index 1 the lower one (text2),
            // matching the views built in onCreateView.
            metaViewList =  new ArrayList<>(2);
            metaViewList.add((MetaView)findViewById(R.id.text1));
            metaViewList.add((MetaView)findViewById(R.id.text2));
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // The right icon is the only image in this layout.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView)findViewById(R.id.local_site_icon));
        }
    }
}
