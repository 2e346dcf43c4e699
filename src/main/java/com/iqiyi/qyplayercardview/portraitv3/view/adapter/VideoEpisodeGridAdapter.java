/*
 * Binds episode Block items into the cells of a list-style grid (a BaseAdapter). getView inflates
 * one of two layouts depending on the scene, keeps the child views in a ViewHolder stored as the
 * view's tag, and sets the title from the first button's text. setItemFlag then adds up to three
 * things to the cell: a centred playing flag, mark views built from the first image, and a
 * bottom-right downloaded mark. The overlay images are added at bind time and remembered in tags
 * on the item layout, so each rebind of a reused cell removes the old image before it may add a
 * new one. The player hash code captured at construction decides which player's play stats are
 * checked.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.content.Context;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.datahelper.DataHelperUtils;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.velreren.android.corejar.debug.DebugLog;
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

public class VideoEpisodeGridAdapter extends BaseAdapter {
    public static class ViewHolder {
        public ImageView downloadFlag;
        public RelativeLayout itemLayout;
        public ImageView playingFlag;
        public TextView title;
        public ImageView trailerFlag;
    }

    /**
     * Every entry is cast to Block in getView. Content arrives only through setItems, and the list
     * itself is never replaced, so it is never null.
     */
    private List<Object> mEpisodes = new ArrayList<>();
    /**
     * A scene of 1024 selects the v3 cell layout. A scene of 512 turns off the id-based playing
     * match in isPlayingCurrentBlock.
     */
    private int mScene = -1;
    /**
     * Read once from QYAPPStatus in the constructor and used as the key for every
     * CurrentVideoPlayStats and DataHelperUtils lookup, so later changes are not seen.
     */
    private int hashCode = 0;
    private OnBlockItemClickListener blockItemClickListener;

    public VideoEpisodeGridAdapter(int mScene, OnBlockItemClickListener blockItemClickListener) {
        this.mScene = mScene;
        this.blockItemClickListener  = blockItemClickListener;
        hashCode = QYAPPStatus.getInstance().getHashCode();
    }

    /**
     * The tag keeps the image so the next bind of a reused cell can remove it.
     */
    private void addBottomRightMark(RelativeLayout rl, @DrawableRes int id) {
        if (rl == null) return;
        ImageView imageView = new ImageView(rl.getContext());
        // The mark has wrap-content size and is pinned to the parent's right and bottom edges.
        RelativeLayout.LayoutParams downloadFlagLL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadFlagLL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadFlagLL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageView.setImageResource(id);
        rl.addView(imageView, downloadFlagLL);
        rl.setTag(R.id.episode_bottom_right_corner_mark, imageView);
    }

    private void addPlayingFlag(RelativeLayout rl, Block block) {
        if (rl == null) return;

        RelativeLayout.LayoutParams playingFlagLL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The flag sits in the middle of the cell.
        playingFlagLL.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView imageView = new ImageView(rl.getContext());
        // Price stays 0 unless block.other holds a "_pc" value that parses to an int. For example,
        // "2" gives the VIP drawable, while "abc" throws, is printed, and falls back to the
        // regular flag. A null block also ends in the catch with price 0.
        int price = 0;
        try {
            if (block.other != null && !TextUtils.isEmpty(block.other.get("_pc"))) {
                price = Integer.parseInt(block.other.get("_pc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView.setBackgroundResource(price > 0 ? R.drawable.episode_playing_vip_flag : R.drawable.episode_playing_flag);
        rl.addView(imageView, playingFlagLL);
        // The tag lets setPlayingFlag find and remove this image on the next bind of the same
        // cell.
        rl.setTag(R.id.episode_playing_mark, imageView);
    }

    /**
     * Builds a view model for each entry in the image's marks, keyed by rule id, and drops builds
     * that return null. It passes them, with the block wrapped in a Block1Model, to the mark view
     * controller, which places them inside rl relative to relativeView. Nothing is attached when
     * the helper, its controller or data.card is null, and data itself must not be null.
     */
    private void bindMarks(Block data, Image image, RelativeLayout rl, View relativeView) {
        CardHelper cardHelper = CardHelper.getInstance();

        if (cardHelper == null || cardHelper.getMarkViewController() == null || data.card == null) {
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
     * True only for the EPISODE and UNKOWN play types; every other type returns false.
     */
    private boolean isPlayCurrentCard() {
        CurrentVideoPlayStats.CurrentPlayType currentPlayType = CurrentVideoPlayStats.getInstance(hashCode).getCurrentPlayType();
        DebugLog.i("bug14503", "enter into function isPlayCurrentCard, currentPlayType = ", currentPlayType);
        return (currentPlayType == CurrentVideoPlayStats.CurrentPlayType.EPISODE || currentPlayType == CurrentVideoPlayStats.CurrentPlayType.UNKOWN) ? true : false;
    }

    /**
     * There are two ways to match. An album/tv id match counts only outside scene 512 and while
     * playback comes from the episode card. Otherwise the click event's url must equal the current
     * play path.
     */
    private boolean isPlayingCurrentBlock(String albumId, String tvId, Block block) {
        if (mScene != 512 && isPlayCurrentCard() && DataHelperUtils.isVideoCurrentPlay(albumId, tvId, hashCode)) {
            return true;
        }
        if (block.getClickEvent() != null && block.getClickEvent().data != null
                && TextUtils.equals(block.getClickEvent().data.url, CurrentVideoPlayStats.getInstance(hashCode).getCurrentPath())) {
            return true;
        }
        return false;
    }

    private void setDownloadedFlag(ViewHolder viewHolder, String albumId, String tvId){

        // An empty or "0" tv id is replaced by the album id. For example, tvId "0" with albumId
        // "123" checks the download of ("123", "123").
        tvId = StringUtils.isEmpty(tvId) || tvId.equals("0") ? albumId : tvId;
        // The previous mark is removed first, so a reused cell that is no longer downloaded does
        // not keep the old image.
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
     * Ids default to "" when the block has no click event data. The order is: playing flag, then
     * marks, then download flag. Marks are cast onto the title's parent, which this layout must
     * supply as a RelativeLayout.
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
        if (block != null && !StringUtils.isEmpty(block.imageItemList, 1 )) {
            bindMarks(block, block.imageItemList.get(0), (RelativeLayout) viewHolder.title.getParent()
                    , viewHolder.title);
        }
        setDownloadedFlag(viewHolder, albumId, tvId);
    }

    private void setPlayingFlag(ViewHolder viewHolder, String albumId, String tvId, Block block) {
        Object obj = viewHolder.itemLayout.getTag(R.id.episode_playing_mark);
        if (obj instanceof ImageView) {
            ImageView flag = (ImageView) obj;
            viewHolder.itemLayout.removeView(flag);
        }
        // The title is made visible again on each bind because a reused cell may have hidden it.
        // While playing, it is made INVISIBLE so it keeps its space under the centred flag.
        viewHolder.title.setVisibility(View.VISIBLE);
        if (isPlayingCurrentBlock(albumId, tvId, block)) {
            addPlayingFlag(viewHolder.itemLayout, block);
            viewHolder.title.setVisibility(View.INVISIBLE);
        }
    }

    public int getCount() {
        return mEpisodes == null ? 0 : mEpisodes.size();
    }

    public Object getItem(int position) {
        // This does not check bounds; the position must lie in [0, getCount()).
        return mEpisodes == null ? null : mEpisodes.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * A plugin host inflates through the facade's inflater and otherwise through View.inflate with
     * the app context, in both cases with no parent. The holder and its typeface are set up only
     * when a new view is created.
     */
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            if (QYAppFacede.getInstance().isPlugin()) {
                if (mScene == 1024){
                     view = QYAppFacede.getInstance().getLayoutInflater().inflate(R.layout.player_episode_griditem_v3, null);
                } else{
                     view =  QYAppFacede.getInstance().getLayoutInflater().inflate(R.layout.player_episode_griditem, null);
                }
            } else {
                if (mScene == 1024){
                    view = View.inflate(QyContext.sAppContext, R.layout.player_episode_griditem_v3, null);
                } else {
                    view = View.inflate(QyContext.sAppContext, R.layout.player_episode_griditem, null);
                }

            }
            viewHolder.title = (TextView) view.findViewById(R.id.playControlEpisodeAdapterTxt);
            viewHolder.title.setTypeface(CardFontFamily.getTypeFace(viewHolder.title.getContext(), "avenirnext-medium"));
            viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.blockLayout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Block block = (Block) mEpisodes.get(position);
        List<Button> buttons = block.buttonItemList;
        String title = "";
        // The title stays "" when the block has no buttons. String.valueOf turns a null button
        // text into the text "null".
        if(buttons != null && buttons.size() > 0) {
            title = String.valueOf(buttons.get(0).text);
        }
        viewHolder.title.setText(title);
        setItemFlag(viewHolder, block);
        // A new listener is set on every bind so that the click reports the block currently in
        // this cell, not the one it first showed.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (blockItemClickListener != null) {
                    blockItemClickListener.onBlockItemClick(block);
                }
            }
        });
        return view;
    }

    /**
     * Copies the entries into this adapter's own list, and a null list just empties it. No change
     * is notified, so the caller must refresh the view.
     */
    public void setItems(List<Block> list) {
        mEpisodes.clear();
        if (list != null) {
            mEpisodes.addAll(list);
        }
    }

    /**
     * The recycler variant in this package uses this same callback type.
     */
    public interface OnBlockItemClickListener {
        void onBlockItemClick(Block block);
    }

}
