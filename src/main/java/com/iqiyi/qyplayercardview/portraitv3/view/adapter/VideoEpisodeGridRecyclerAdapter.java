/*
 * A RecyclerView version of the episode grid that can also show one optional header at position 0.
 * When the header is set, view type 0 is the header and every block position is shifted down by
 * one. The playing state is shown by recolouring the title instead of with an overlay. Item marks
 * and the downloaded mark work as in the list adapter, with the download image remembered in a tag
 * on the item layout so a rebind can remove it. setData keeps the caller's list without notifying,
 * and release drops all references.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.datahelper.DataHelperUtils;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.card.v3.block.blockmodel.Block1Model;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VideoEpisodeGridRecyclerAdapter extends RecyclerView.Adapter<VideoEpisodeGridRecyclerAdapter.ViewHolder> {

    private VideoEpisodeGridAdapter.OnBlockItemClickListener mBlockItemClickListener;
    /**
     * This is the caller's own list object from setData, so release's clear() empties the caller's
     * list as well.
     */
    List<Block> mBlocks;

    Context                   mContext;
    /**
     * Filled only when a non-null context was given to the constructor.
     */
    ResourcesToolForPlugin    mResourceTool;
    //set the scene of current view
    private int mScene = -1;

    /**
     * Read once from QYAPPStatus at construction and used as the key for play stats lookups.
     */
    private int hashCode = 0;

    /**
     * A header view without a sub_parent child leaves both fields null. onBindViewHolder returns
     * before touching a header, so that does no harm.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView title;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.sub_parent);
            if (itemLayout == null) {
                return;
            }
            this.title = (TextView) view.findViewById(R.id.playControlEpisodeAdapterTxt);
            this.title.setTypeface(CardFontFamily.getTypeFace(this.title.getContext(),
                    "avenirnext-medium"));
        }

    }

    View mHeaderView;

    public  VideoEpisodeGridRecyclerAdapter(Context context, int scene, VideoEpisodeGridAdapter.OnBlockItemClickListener blockItemClickListener) {
        mContext = context;
        hashCode = QYAPPStatus.getInstance().getHashCode();
        mScene = scene;
        if (mContext != null) {
            mResourceTool = CardContext.getResourcesTool();
        }
        mBlockItemClickListener = blockItemClickListener;
    }

    /**
     * Pins a wrap-content image to the parent's right and bottom edges, and tags it so
     * setDownloadedFlag can remove it later.
     */
    private void addBottomRightMark(RelativeLayout rl, @DrawableRes int id) {
        if (rl == null) {
            return;
        }
        ImageView imageView = new ImageView(rl.getContext());
        RelativeLayout.LayoutParams downloadFlagLL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadFlagLL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadFlagLL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageView.setImageResource(id);
        rl.addView(imageView, downloadFlagLL);
        rl.setTag(R.id.episode_bottom_right_corner_mark, imageView);
    }

    /**
     * Same as the list adapter's version except that data.card is not checked, so marks are
     * attached even when the block has no card.
     */
    private void bindMarks(Block data, Image image, RelativeLayout rl, View relativeView) {
        CardHelper cardHelper = CardHelper.getInstance();

        if (cardHelper == null || cardHelper.getMarkViewController() == null) {
            return;
        }

        Map<String, AbsMarkViewModel> marksModels = new HashMap();

        IMarkViewController markViewController = cardHelper.getMarkViewController();
        Map<String, Mark> itemMarks = (image == null) ? null : image.marks;

        if (itemMarks != null) {
            for (Map.Entry<String, Mark> entry : itemMarks.entrySet()) {
                Mark mark = entry.getValue();
                String ruleId = entry.getKey();
                AbsMarkViewModel viewModel = markViewController.getMarkViewBuilder().build(ruleId, mark, CardContext.isSimpleChinese());
                if (viewModel != null) {
                    marksModels.put(ruleId, viewModel);
                }
            }
        }
        Block1Model blockModel = new Block1Model(null, null, data, null);
        markViewController.attachMarkView(blockModel, marksModels, null, rl, relativeView, new ResourcesTool(QyContext.sAppContext), cardHelper);
    }

    /**
     * The id match applies whenever the scene is not 512, without the play-type check used by the
     * list adapter. The url route needs a non-empty url, so two empty paths never count as a
     * match.
     */
    private boolean isPlayingCurrentBlock(String albumId, String tvId, Block block) {
        if (mScene != 512 && DataHelperUtils.isVideoCurrentPlay(albumId, tvId, hashCode)) {
            return true;
        }
        String url = "";
        if (block.getClickEvent() != null && block.getClickEvent().data != null) {
            url = block.getClickEvent().data.url;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.equals(url, CurrentVideoPlayStats.getInstance(hashCode).getCurrentPath())) {
            return true;
        }
        return false;
    }

    private void setDownloadedFlag(ViewHolder viewHolder, String albumId, String tvId){
        // An empty or "0" tv id falls back to the album id before the downloaded state is queried.
        tvId = StringUtils.isEmpty(tvId)||tvId.equals("0")?albumId:tvId;
        Object obj = viewHolder.itemLayout.getTag(R.id.episode_bottom_right_corner_mark);
        if (obj instanceof ImageView) {
            ImageView flag = (ImageView) obj;
            viewHolder.itemLayout.removeView(flag);
        }
        if (DownloadModuleHelper.checkTVHasDownloadFinish(albumId, tvId)) {
            addBottomRightMark(viewHolder.itemLayout, R.drawable.player_download_finish_2);
        }
    }

    /**
     * Ids default to "" when click event data is missing. Marks are bound only when the block has
     * at least one image and the title's parent is a RelativeLayout.
     */
    private void setItemFlag(ViewHolder viewHolder, Block block) {
        String albumId = "";
        String tvId = "";
        if (block != null && block.getClickEvent() != null && block.getClickEvent().data != null) {
            albumId = block.getClickEvent().data.album_id;
        }
        if (block != null && block.getClickEvent() != null && block.getClickEvent().data != null) {
            tvId = block.getClickEvent().data.tv_id;
        }
        setPlayingFlag(viewHolder, albumId, tvId, block);
        if (block!=null && block.imageItemList != null && !block.imageItemList.isEmpty()) {
            if (viewHolder.title != null
                    && viewHolder.title.getParent() instanceof RelativeLayout ) {
                bindMarks(block, block.imageItemList.get(0), (RelativeLayout) viewHolder.title.getParent(), viewHolder.title);
            }
        }
        setDownloadedFlag(viewHolder, albumId, tvId);
    }

    /**
     * A colour is set on every branch so a reused holder never keeps the previous item's colour.
     * Playing with a positive "_pc" price gives 0xFFCFA972, playing otherwise gives 0xFF0BBE06,
     * and not playing gives 0xFF333333. An unparsable price counts as 0.
     */
    private void setPlayingFlag(ViewHolder viewHolder, String albumId, String tvId, Block block) {
        if (isPlayingCurrentBlock(albumId, tvId, block)) {
            int price = 0;
            try {
                if (block.other != null && !TextUtils.isEmpty(block.other.get("_pc"))) {
                    price = Integer.parseInt(block.other.get("_pc"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(price > 0){
                viewHolder.title.setTextColor(0xFFCFA972);
            }else{
                viewHolder.title.setTextColor(0xFF0BBE06);
            }
        } else {
            viewHolder.title.setTextColor(0xFF333333);
        }
    }

    /**
     * The first header is reported as an insert at 0. A different header replaces it and is
     * reported as a change at 0. Passing the same header again does nothing.
     */
    public void addHeaderView(View headerView){
        if (headerView == null) {
            return;
        }
        if (mHeaderView == null) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        } else if (mHeaderView != headerView) {
            mHeaderView = headerView;
            notifyItemChanged(0);
        }
    }

    public int getHeaderViewCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Blocks plus one for the header. For example, 12 blocks with a header gives 13.
        int count = mBlocks == null ? 0 : mBlocks.size();
        count += getHeaderViewCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return 0;
        }
        return 1;
    }

    public boolean hasHeader() {
        return mHeaderView != null;
    }

    public boolean isHeader(int position) {
        return (mHeaderView != null) && (position == 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The header's content belongs to the header view itself, so there is nothing to bind.
        if (mHeaderView != null && position == 0) {
            return;
        }

        // Moves the adapter position to a block index. For example, with a header, position 3
        // reads mBlocks.get(2).
        if (mHeaderView != null) {
            position = position - 1;
        }

        if (mBlocks == null) {
            return;
        }
        final Block block = mBlocks.get(position);
        // A block with no buttons returns before any binding, so the holder keeps the title,
        // colour and click listener from whatever it showed before.
        if (block == null || block.buttonItemList == null || block.buttonItemList.size() == 0) {
            return;
        }
        List<Button> buttons = block.buttonItemList;
        viewHolder.title.setText(String.valueOf(buttons.get(0).text));
        setItemFlag(viewHolder, block);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBlockItemClickListener != null) {
                    mBlockItemClickListener.onBlockItemClick(block);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        // Item cells are inflated with the parent passed but not attached, so the layout params
        // come from the grid. Type 0 wraps the current mHeaderView as it is when the holder is
        // created.
        if (itemViewType != 0) {
            if (mScene == 1024){
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.player_episode_griditem_v3, viewGroup, false), mResourceTool);
            } else {
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.player_episode_griditem, viewGroup, false), mResourceTool);
            }
        }
        return new ViewHolder(mHeaderView, mResourceTool);
    }

    /**
     * release data,like list and so on
     */
    public void release() {
        // Clears the list and drops the context and resource tool without notifying. After this
        // call getItemCount counts only a header, and the header has also been cleared.
        if (mBlocks != null) {
            mBlocks.clear();
        }
        mBlocks = null;
        mHeaderView = null;
        mResourceTool = null;
        mContext = null;
    }

    public void removeHeaderView() {
        if (mHeaderView == null) {
            return;
        }
        // The removal is notified before the reference is cleared.
        notifyItemRemoved(0);
        mHeaderView = null;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy and does not notify, so the caller
     * must refresh after this call.
     */
    public void setData(final List<Block> dataList) {
        mBlocks = dataList;
    }
}
