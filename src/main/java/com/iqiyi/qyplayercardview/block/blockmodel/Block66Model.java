/*
 * Shows block type 66, a tile with one image, one button and three meta views. It marks the meta
 * texts selected when the block is the playing video and overlays a download-finished mark in the
 * root's bottom-right corner. onBindViewData lets BlockModel bind, sets the selected state from
 * CheckBlockStatusUtil, then calls addDownloadFlag. addDownloadFlag removes the mark left by an
 * earlier bind and adds a new one through addBottomRightMark when DownloadDataV3Utils allows it.
 * The root view is cast to RelativeLayout in both steps, and the mark is kept as a tag on that
 * root between binds.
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

public class Block66Model extends BlockModel<Block66Model.ViewHolder> {

    public Block66Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block,BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    /**
     * Places a wrap-content ImageView against the root's right and bottom edges. It tags the root
     * with the ImageView under episode_bottom_right_corner_mark so addDownloadFlag can remove it
     * later. A null root gets nothing.
     */
    private void addBottomRightMark(RelativeLayout view, @DrawableRes int id) {
        if(view == null) {
            return;
        }
        ImageView imageView = new ImageView(view.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageView.setImageResource(id);
        view.addView(imageView, layoutParams);
        view.setTag(R.id.episode_bottom_right_corner_mark, imageView);
    }

    private void addDownloadFlag(Block block, ViewHolder holder) {
        // Removing the previously tagged mark first keeps marks from piling up on a recycled root
        // across binds.
        Object object = holder.mRootView.getTag(R.id.episode_bottom_right_corner_mark);
        if (object instanceof ImageView) {
            ImageView imageView = (ImageView) object;
            ((RelativeLayout) holder.mRootView).removeView(imageView);
        }
        if (DownloadDataV3Utils.canShowDownloadFlag(block)) {
            addBottomRightMark((RelativeLayout) holder.mRootView, R.drawable.player_download_finish);
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_66;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // The position passed is the block's index in its card's block list, not the adapter
        // position. indexOf gives -1 when the block is not in that list. Every meta text gets the
        // same selected value, true on a match and false otherwise, so a recycled view does not
        // keep an old highlight.
        if(CheckBlockStatusUtil.checkSamePlayingVideo(mBlock, mBlock.card.blockList.indexOf(mBlock))) {
            if(!CollectionUtils.isNullOrEmpty(viewHolder.metaViewList)) {
                for(MetaView metaView : viewHolder.metaViewList) {
                    metaView.getTextView().setSelected(true);
                }
            }
        } else {
            if(!CollectionUtils.isNullOrEmpty(viewHolder.metaViewList)) {
                for(MetaView metaView : viewHolder.metaViewList) {
                    metaView.getTextView().setSelected(false);
                }
            }
        }
        // Runs after the selection step, whether or not the meta list is empty.
        addDownloadFlag(mBlock, viewHolder);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewByIdString("btn1"));
        }

        @Override
        protected void initMetas() {
            // Holds three meta layouts in the order meta1, meta2, meta3. All three receive the
            // selected state in onBindViewData.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta2_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta3_layout"));
        }
    }

}
