/*
 * Shows block type 65, a single episode item with one image and one meta text. It highlights the
 * text when the block is the playing video and prefixes a download icon when the episode is stored
 * locally. onBindViewData lets BlockModel bind, then sets the selected state of every meta text
 * view, then calls addDownloadFlag. addDownloadFlag asks DownloadModuleHelper, through
 * isDownloaded, whether the episode has finished downloading. If it has, it replaces the first
 * meta view's text with an icon-prefixed copy. The holder registers no buttons.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.CheckBlockStatusUtil;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;

import org.teldetix.video.utils.DownloadModuleHelper;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block65Model extends BlockModel<Block65Model.ViewHolder> {

    public Block65Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    /**
     * Returns without change when the block has no first meta item or the episode is not
     * downloaded. The new text is a two-character prefix, a space, then the first meta item's
     * text. An ImageSpan over characters 0 to 2 draws the icon in place of the prefix, and the
     * space keeps a gap before the title. setBounds gives the drawable its intrinsic size, because
     * an ImageSpan draws within the drawable's bounds.
     */
    private void addDownloadFlag(ViewHolder holder) {
        if(mBlock.metaItemList == null || mBlock.metaItemList.size() <= 0
                || mBlock.metaItemList.get(0) == null
                || !isDownloaded(mBlock)) return;
        SpannableStringBuilder builder = new SpannableStringBuilder("本地 " + mBlock.metaItemList.get(0).text);
        Drawable drawable = QyContext.sAppContext.getResources().getDrawable(R.drawable.player_download_finish);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.metaViewList.get(0).getTextView().setText(builder);
    }

    /**
     * Reads album_id and tv_id from the click event data, using empty strings when the event or
     * its data is absent. A tv id that is empty or "0" is replaced by the album id. For example,
     * album_id A with tv_id 0 checks (A, A).
     */
    private boolean isDownloaded(Block block) {
        String albumId = block.getClickEvent() != null && block.getClickEvent().data != null ? block.getClickEvent().data.album_id : "";
        String tvId = block.getClickEvent() != null && block.getClickEvent().data != null ? block.getClickEvent().data.tv_id : "";
        if (StringUtils.isEmpty(tvId) || tvId.equals("0")) {
            tvId = albumId;
        }
        return DownloadModuleHelper.checkTVHasDownloadFinish(albumId, tvId);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_65;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // Selection follows the playing check on every bind, so a recycled view that was selected
        // is cleared when it shows another block. A null or empty meta list returns at once, which
        // also skips addDownloadFlag.
        if(CheckBlockStatusUtil.checkSamePlayingVideo(mBlock, viewHolder.getAdapterPosition())) {
            if(CollectionUtils.isNullOrEmpty(viewHolder.metaViewList)) {
                return;
            }
            for(MetaView metaView : viewHolder.metaViewList) {
                metaView.getTextView().setSelected(true);
            }
        } else {
            if(CollectionUtils.isNullOrEmpty(viewHolder.metaViewList)) {
                return;
            }
            for(MetaView metaView : viewHolder.metaViewList) {
                metaView.getTextView().setSelected(false);
            }
        }
        // Runs last, so any icon text it sets is the final text this method writes to the first
        // meta view.
        addDownloadFlag(viewHolder);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        @Override
        protected void initButtons() {
            // no button
        }

        /**
         * meta1_layout is the only meta view and is the one addDownloadFlag rewrites.
         */
        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));
        }
    }

}
