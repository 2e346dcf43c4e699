/*
 * Builds the block's view in code rather than from a layout resource: a thumbnail, a meta area to
 * its right and, after that, a hidden 35 dp Lottie view. The holder then looks those views up by
 * the same ids, so the ids set in onCreateView must match what the holder constructor, initImages
 * and initMetas search for. The Lottie view is handed to the base class as the speech view through
 * getSpeechView. The root's layout params come from getParams, using the block's width at its
 * position.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block238Model extends BlockModel {
    public Block238Model(AbsRowModel absRowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(absRowModel, cardRow, block, blockParams);
    }

    /**
     * Finds the views created in onCreateView by the ids assigned there.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * The 35 dp animation created hidden in onCreateView, returned as the speech view.
         */
        private LottieAnimationView lottieAnimationView;

        public ViewHolder(View view) {
            super(view);
            lottieAnimationView = (LottieAnimationView) findViewById(R.id.viewId_2);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // The five metas go in id order meta1 to meta5, and that id order, not their position
            // on screen, sets their index in the list.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
        }

        @Override
        protected void initButtons() {

        }
    }

    @Override
    public Block238Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block238Model.ViewHolder(convertView);
    }

    /**
     * Casts to this class's holder, so it must only receive holders made by this class's
     * onCreateViewHolder.
     */
    @Override
    protected LottieAnimationView getSpeechView(BlockModel.ViewHolder holder) {
        return getLottieAnimationView((ViewHolder) holder);
    }

    /**
     * Protected, so a subclass can change which view serves as the speech view.
     */
    protected LottieAnimationView getLottieAnimationView(ViewHolder holder) {
        return holder.lottieAnimationView;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout root = new RelativeLayout(context);

        //缩略图
        QiyiDraweeView draweeView = new QiyiDraweeView(context);
        draweeView.setId(R.id.img);

        // Pressing the thumbnail shows the card_poster_mask_black_alpha_40 color over it.
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(draweeView.getHierarchy(), context.getResources().getDrawable(org.velreren.card.v3.R.color.card_poster_mask_black_alpha_40));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(draweeView, params);

        //meta区
        RelativeLayout layout1 = new RelativeLayout(context);
        layout1.setId(R.id.layoutId_1);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The meta area sits to the right of the thumbnail, centered vertically in the root.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.img);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        root.addView(layout1, params);

        // Inside the meta area, meta1 is top-left, meta2 and meta3 stack under it, meta4 sits
        // right of meta1 and meta5 sits under meta4. meta1 and meta4 are AutoIconSizeMetaView.
        AutoIconSizeMetaView autoIconSizeMetaView = new AutoIconSizeMetaView(context);
        autoIconSizeMetaView.setId(R.id.meta1_layout);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout1.addView(autoIconSizeMetaView, params);

        MetaView metaView = new MetaView(context);
        metaView.setId(R.id.meta2_layout);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        layout1.addView(metaView, params);

        metaView = new MetaView(context);
        metaView.setId(R.id.meta3_layout);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.meta2_layout);
        layout1.addView(metaView, params);

        autoIconSizeMetaView = new AutoIconSizeMetaView(context);
        autoIconSizeMetaView.setId(R.id.meta4_layout);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.meta1_layout);
        layout1.addView(autoIconSizeMetaView, params);

        metaView = new MetaView(context);
        metaView.setId(R.id.meta5_layout);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.meta4_layout);
        layout1.addView(metaView, params);

        //声波控件
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
        // Hidden by default, and placed right of the meta area, centered vertically.
        lottieAnimationView.setVisibility(View.GONE);
        lottieAnimationView.setId(R.id.viewId_2);
        // dip2px converts 35 dp into pixels for the current screen density.
        params = new RelativeLayout.LayoutParams(UIUtils.dip2px(35), UIUtils.dip2px(35));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, layout1.getId());
        root.addView(lottieAnimationView, params);

        // The width comes from getBlockWidth for this block's position, and the resulting params
        // are set on the root view.
        ViewGroup.LayoutParams parentParams = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        root.setLayoutParams(parentParams);

        return root;
    }
}
