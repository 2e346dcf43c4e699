/*
 * Shows block type 64, a tile with one image and one button. It swaps which of the block's first
 * two button items is default, depending on whether the block is the video now playing. On each
 * bind it sets those flags, lets BlockModel bind, then refreshes a download-finished mark over the
 * button. The previous mark, kept as a tag on the button view, is removed. A new one is added to
 * the button's RelativeLayout parent when DownloadDataV3Utils allows it. The holder looks up no
 * meta views.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import androidx.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.CheckBlockStatusUtil;
import com.iqiyi.qyplayercardview.portraitv3.utils.DownloadDataV3Utils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block64Model extends BlockModel<Block64Model.ViewHolder> {

    public Block64Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    /**
     * Adds a wrap-content ImageView to the view's RelativeLayout parent, aligned to the view's
     * bottom and right edges through its id. It stores the ImageView under
     * episode_bottom_right_corner_mark so the next bind can find and remove it. When the parent is
     * not a RelativeLayout, nothing is added or tagged.
     */
    private void addBottomRightMark(View view, @DrawableRes int id) {
        if (view.getParent() == null || !(view.getParent() instanceof RelativeLayout)) {
            return;
        }
        ImageView imageView = new ImageView(view.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, view.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
        imageView.setImageResource(id);
        ((RelativeLayout) view.getParent()).addView(imageView, layoutParams);
        view.setTag(R.id.episode_bottom_right_corner_mark, imageView);
    }

    private void setBottomRightMark(Block64Model.ViewHolder holder, Block block) {
        // Removing the tagged mark first keeps a recycled holder from stacking one mark per bind.
        // The tag itself is replaced only when a new mark is added.
        Object object = holder.buttonViewList.get(0).getTag(R.id.episode_bottom_right_corner_mark);
        if (object instanceof ImageView) {
            ImageView imageView = (ImageView) object;
            ((RelativeLayout) holder.buttonViewList.get(0).getParent()).removeView(imageView);
        }
        if (DownloadDataV3Utils.canShowDownloadFlag(block)) {
            addBottomRightMark(holder.buttonViewList.get(0), R.drawable.player_download_finish_2);
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_64;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        if(mBlock != null && mBlock.buttonItemList != null && mBlock.buttonItemList.size() > 1) {
            // The block counts as playing if either check matches, by adapter position or by block
            // alone. With two button items, a match sets item 1 to "1" and item 0 to "0"; no match
            // sets item 0 to "1" and item 1 to "0". With fewer than two items the flags are left
            // as they are.
            if(CheckBlockStatusUtil.checkSamePlayingVideo(mBlock, viewHolder.getAdapterPosition())
                    || CheckBlockStatusUtil.checkSamePlayingVideo(mBlock)) {
                mBlock.buttonItemList.get(1).is_default = "1";
                mBlock.buttonItemList.get(0).is_default = "0";
            } else {
                mBlock.buttonItemList.get(1).is_default = "0";
                mBlock.buttonItemList.get(0).is_default = "1";
            }

        }

        // The default flags are written before this call, so they are already set when the base
        // binding runs.
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        setBottomRightMark(viewHolder, mBlock);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewByIdString("image1"));
        }

        @Override
        protected void initButtons() {
            // Only button1 is registered. setBottomRightMark reads index 0 of this list.
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewByIdString("button1"));
        }

        /**
         * Empty, so no meta views are looked up here.
         */
        @Override
        protected void initMetas() {
        }
    }

}
