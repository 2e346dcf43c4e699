/*
 * An episode selection panel block that binds one button, one image and three meta views, then
 * adds two touches. After the base binding, it marks every meta text view selected when
 * CheckBlockStatusUtil reports that this block at its position in the card matches the video now
 * playing, and deselects them otherwise. It then refreshes a bottom-right download mark: any mark
 * that an earlier bind stored as a tag on the root view is removed, and a new ImageView is added
 * and tagged when DownloadDataV3Utils allows it. The root view of block_type_318 must be a
 * RelativeLayout for the mark code to work.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import androidx.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.CheckBlockStatusUtil;
import com.iqiyi.qyplayercardview.portraitv3.utils.DownloadDataV3Utils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 选集面板卡片block
 */

public class Block318Model extends BlockModel<Block318Model.ViewHolder> {

    public Block318Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block,
                         BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_318;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        // Unlike the ad blocks, this holder also receives the plugin resource tool and passes it
        // to the base holder.
        return new ViewHolder(rootView, resourceToolForPlugin);
    }


    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            // Meta views come from the *_layout ids, listed in order meta1 to meta3.
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
        }
    }


    @Override
    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowHolder, holder, helper);

        // The block's index in its own card's blockList, or -1 if it is not found there; it is
        // checked together with the block itself.
        int position = mBlock.card.blockList.indexOf(mBlock);
        // Every meta text view is set to selected or not on every bind, so a recycled holder does
        // not keep the highlight of another episode.
        if (CheckBlockStatusUtil.checkSamePlayingVideo(mBlock, position)) {
            if (!CollectionUtils.isNullOrEmpty(holder.metaViewList)) {
                for (MetaView metaView : holder.metaViewList) {
                    metaView.getTextView().setSelected(true);
                }
            }
        } else {
            if (!CollectionUtils.isNullOrEmpty(holder.metaViewList)) {
                for (MetaView metaView : holder.metaViewList) {
                    metaView.getTextView().setSelected(false);
                }
            }
        }
        addDownloadFlag(mBlock, holder);
    }

    /**
     * 添加底部带下载标签
     */
    private void addDownloadFlag(Block block, ViewHolder block318holder) {
        // The tag holds the mark ImageView added by a previous bind on this root; removing it
        // first keeps at most one mark from this method.
        Object object = block318holder.mRootView.getTag(R.id.episode_bottom_right_corner_mark);
        ImageView bottomRightIcon;
        if (object instanceof ImageView) {
            bottomRightIcon = (ImageView) object;
            ((RelativeLayout) block318holder.mRootView).removeView(bottomRightIcon);
        }
        // If no mark is allowed, the old one is gone from the layout but the tag still points to
        // it; removing it again on a later bind does nothing.
        if (DownloadDataV3Utils.canShowDownloadFlag(block)) {
            addBottomRightMark(((RelativeLayout) block318holder.mRootView), R.drawable.player_download_finish);
        }
    }

    /**
     * 在右下角添加小图片
     */
    private void addBottomRightMark(RelativeLayout episodeLayout, @DrawableRes int drawableResId) {
        if (episodeLayout == null) {
            return;
        }
        // A fresh ImageView is built on each call that shows the mark.
        ImageView bottomRightImageView = new ImageView(episodeLayout.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both rules pin the mark to the parent's bottom-right corner at its natural size.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRightImageView.setImageResource(drawableResId);
        episodeLayout.addView(bottomRightImageView, params);
        // The tag now points to the new view, so the next bind can find and remove it.
        episodeLayout.setTag(R.id.episode_bottom_right_corner_mark, bottomRightImageView);

    }

}
