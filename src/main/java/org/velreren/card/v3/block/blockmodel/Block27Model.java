/*
 * Builds an ad-style block: two equal-width images side by side, a close button at the top right
 * over them, and below them a strip with a meta on the left and a button on the right.
 * onCreateView builds the tree in code and creates the holder against the root. It then fills the
 * holder's image, meta and button lists directly through bindViews and stores the holder as the
 * root's tag. onCreateViewHolder simply reads that tag back, and binding adds nothing beyond the
 * base class.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block27Model extends BlockModel<Block27Model.ViewHolder> {
    public Block27Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block27Model.ViewHolder blockViewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout root = new RelativeLayout(context);
        // The holder is created before any child exists. Its lists are set only later, by
        // bindViews, once every view is built.
        ViewHolder viewHolder = new ViewHolder(root);
        //root-->linerlayout1

        LinearLayout linerlayout1 = new LinearLayout(context);
        LinearLayout.LayoutParams linerlayout1Params = null;
        linerlayout1.setId(R.id.ad_two_images_layout);
        linerlayout1.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(linerlayout1);
        //root-->左图

        QiyiDraweeView gLeftImg = new QiyiDraweeView(context);
        // Sets a pressed-state overlay from card_poster_mask_black_alpha_40, so a touched image
        // shows feedback.
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(gLeftImg.getHierarchy(), context.getResources().getDrawable(R.color.card_poster_mask_black_alpha_40));
        // Width 0 with weight 1 on both images splits the row's width evenly between them.
        linerlayout1Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        linerlayout1Params.weight = 1;
        linerlayout1.addView(gLeftImg, linerlayout1Params);
        //root-->右图
        QiyiDraweeView gRightImg = new QiyiDraweeView(context);
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(gRightImg.getHierarchy(), context.getResources().getDrawable(R.color.card_poster_mask_black_alpha_40));
        linerlayout1Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        linerlayout1Params.weight = 1;
        linerlayout1.addView(gRightImg, linerlayout1Params);
        //关闭按钮
        ButtonView btClose = new ButtonView(context);
        RelativeLayout.LayoutParams btCloseParams = null;
        btClose.setId(R.id.button2);
        // The close button is added after the image row, so it draws on top of the images at the
        // root's top-right corner.
        btCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, btClose.getId());
        btCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, btClose.getId());
        root.addView(btClose, btCloseParams);
        //text-->linerlayout2
        RelativeLayout linerlayout2 = new RelativeLayout(context);
        RelativeLayout.LayoutParams linerlayout2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linerlayout2Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The strip sits below the image row, whose id ad_two_images_layout was set above.
        linerlayout2Params.addRule(RelativeLayout.BELOW, R.id.ad_two_images_layout);
        linerlayout2.setLayoutParams(linerlayout2Params);
        root.addView(linerlayout2);
        //text-->linerlayout2-->按钮
        ButtonView buttonView = new ButtonView(context);
        RelativeLayout.LayoutParams buttonViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonView.setId(R.id.button1);
        buttonViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        linerlayout2.addView(buttonView, buttonViewParam);
        //text-->MetaView
        MetaView metaView = new MetaView(context);
        RelativeLayout.LayoutParams metaViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        metaViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // LEFT_OF the button keeps the meta from running under it, and this relies on button1's id
        // being set before the rule is added.
        metaViewParams.addRule(RelativeLayout.LEFT_OF, buttonView.getId());

        linerlayout2.addView(metaView, metaViewParams);

        root.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        // The images are ordered left then right, and the buttons button1 then the close button.
        viewHolder.bindViews(gLeftImg, gRightImg, metaView, buttonView, btClose);
        // The tag is how onCreateViewHolder finds the holder. A view not made by onCreateView
        // returns null or fails the cast.
        root.setTag(viewHolder);

        return root;
    }

    @Override
    public Block27Model.ViewHolder onCreateViewHolder(View view) {
        return (ViewHolder) view.getTag();
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The three init overrides are empty because bindViews fills the lists directly instead of
         * looking views up by id.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        /**
         * Each call replaces all three lists with new ones.
         */
        void bindViews(ImageView left, ImageView right, MetaView meta, ButtonView btn1, ButtonView btn2) {
            imageViewList = new ArrayList<>(2);
            imageViewList.add(left);
            imageViewList.add(right);

            metaViewList = new ArrayList<>(1);
            metaViewList.add(meta);

            buttonViewList = new ArrayList<>(2);
            buttonViewList.add(btn1);
            buttonViewList.add(btn2);
        }

    }
}
