/*
 * Binds a hotspot video card from the first block. It sets the poster, two meta lines, marks, the
 * up/down counts and their selected states, click handlers with action ids 27 to 31, and a play
 * button. Video data is built once per model with a HotspotVideoPolicy and view type 18, the same
 * type the ViewHolder reports. It is bound to the holder when it exists. Share and comment are
 * hidden at bind and on finish, and shown while playing only when commentable, which the page
 * kvpairs' input-box or content-display flag sets. A not_auto_play value of "1" turns off
 * auto-play when scrolling stops.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.video.policy.HotspotVideoPolicy;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HotspotCardModel extends AbstractCardItemVideo<HotspotCardModel.ViewHolder> {

    public HotspotCardModel(CardStatistics statistics, List<_B> blist, CardModelHolder holder) {
        super(statistics, blist, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        _B block = mBList.get(0);
        if (block == null) return;
        // This is the idle state before playback: the right divider is INVISIBLE so it keeps its
        // space, share and comment are GONE, and the poster and play button are shown.
        holder.rightLine.setVisibility(View.INVISIBLE);
        holder.btn_share.setVisibility(View.GONE);
        holder.btn_comment.setVisibility(View.GONE);
        holder.posterLayout.setVisibility(View.VISIBLE);
        setPoster(block, holder.posterView);
        setMeta(block, resourceTool, new TextView[]{holder.meta_title, holder.sub_title});
        setMarks(this, holder, block, holder.posterLayout, holder.posterView, resourceTool, dependence);
        // Counts start hidden and are shown only for values that are non-empty and not "0". For
        // example, up "12" shows "12", while up "0" stays hidden.
        holder.down_count.setVisibility(View.GONE);
        holder.up_count.setVisibility(View.GONE);
        holder.btnPlay.setVisibility(View.VISIBLE);
        if (block.other != null) {
            String down = block.other.get("down");
            String up = block.other.get("up");
            if (!TextUtils.isEmpty(down) && !"0".equals(down)) {
                holder.down_count.setVisibility(View.VISIBLE);
                holder.down_count.setText(down);
            }
            if (!TextUtils.isEmpty(up) && !"0".equals(up)) {
                holder.up_count.setVisibility(View.VISIBLE);
                holder.up_count.setText(up);
            }
        }
        // Reset first so a recycled holder does not keep the previous block's ids when click_event
        // or its data is missing.
        holder.albumId = "";
        holder.tvId = "";
        if (block.click_event != null && block.click_event.data != null) {
            holder.albumId = block.click_event.data.album_id;
            holder.tvId = block.click_event.data.tv_id;
        }
        // A value of "1" marks the button selected; any other value or a missing key clears it.
        // local_data must be non-null here.
        String up = block.local_data.get("up");
        String down = block.local_data.get("down");
        holder.btn_up.setSelected("1".equals(up));
        holder.btn_down.setSelected("1".equals(down));
        // All five controls share click data 0 and are told apart only by their action ids.
        holder.bindClickData(holder.btn_up, getClickData(0), 27);
        holder.bindClickData(holder.btn_down, getClickData(0), 28);
        holder.bindClickData(holder.btn_comment, getClickData(0), 29);
        holder.bindClickData(holder.btn_share, getClickData(0), 30);
        holder.bindClickData(holder.posterView, getClickData(0), 31);
        bindPlayButton(holder, holder.btnPlay);
        // Stays true unless page kvpairs are present, in which case either flag being set is
        // enough.
        holder.commentable = true;
        // Bound only once obtainVideoData has created the video data.
        if (null != mVideoData) {
            holder.bindVideoData(mVideoData);
        }
        boolean autoPlayOnScrollIdle = true;//滑动停止后是否自动播放，默认是
        if (block.card != null && block.card.page != null
                    && block.card.page.kvpairs != null) {
                holder.commentable = block.card.page.kvpairs.inputBoxEnable || block.card.page.kvpairs.contentDisplayEnable;
                if ("1".equals(block.card.page.kvpairs.not_auto_play)) {
                    autoPlayOnScrollIdle = false;
                }
        }
        holder.autoPlayOnScrollIdel = autoPlayOnScrollIdle;
        // The title falls back to an empty string when the first meta is missing or has no text.
        String title = "";
        if (CollectionUtils.equalOrMoreThanSize(block.meta, 1)) {
            TEXT metaData = block.meta.get(0);
            if (metaData != null && (!TextUtils.isEmpty(metaData.text))) {
                title = metaData.text;
            }
        }
        holder.setVideoTitle(title);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        return inflateView(viewGroup, mResourceTool, "card_hotspot");
    }

    @Override
    protected EventData getPlayClickData() {
        // The play button uses the same click data as the poster and the other buttons.
        return getClickData(0);
    }

    @Override
    protected int getCustomPlayClickId() {
        return 43;
    }

    @Override
    protected CardV2VideoData obtainVideoData(_B block) {
        // Created once per model from the block passed on the first call; later calls return the
        // same instance even for another block.
        if (mVideoData == null) {
            mVideoData = new CardV2VideoData(block, new HotspotVideoPolicy(block), 18);
        }
        return mVideoData;
    }

    @Override
    public int getModelType() {
        return 106;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    public static class ViewHolder extends AbstractCardItemVideo.ViewHolder {
        public TextView meta_title;
        public TextView sub_title;
        public TextView up_count;
        public TextView down_count;
        public View btn_up;
        public View btn_down;
        public View btn_comment;
        public View btn_share;
        public View rightLine;
        public View videoLayout;
        boolean commentable = true;
        protected static int horizontal_padding = -1;
        protected boolean autoPlayOnScrollIdel = true;

        public ViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
            super(convertView, mResourceTool);
            posterLayout =  ((RelativeLayout) this.parentLayout.findViewById(mResourceTool.getResourceIdForID("poster_layout")));
            meta_title = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta_title"));
            sub_title  = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta_sub_title"));
            up_count   = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("hot_up_count"));
            down_count = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("hot_down_count"));
            btn_up   = mRootView.findViewById(mResourceTool.getResourceIdForID("hot_btn_up"));
            btn_down = mRootView.findViewById(mResourceTool.getResourceIdForID("hot_btn_down"));
            btn_comment = mRootView.findViewById(mResourceTool.getResourceIdForID("hot_btn_comment"));
            btn_share =   mRootView.findViewById(mResourceTool.getResourceIdForID("hot_btn_share"));
            rightLine =   mRootView.findViewById(mResourceTool.getResourceIdForID("right_divider_line"));
            videoLayout = (View) findViewById("video_player");
        }


        @Override
        protected String getVideoPlayerLayoutId() {
            return "video_player";
        }

        @Override
        public int getVideoViewType() {
            // Must match the type 18 passed to CardV2VideoData in obtainVideoData.
            return 18;
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isEpsiodePlay, CardVideoWindowMode videoMode) {
            // On finish, the poster and play button come back and share and comment are hidden,
            // whatever commentable is.
            visibileViews(btnPlay, posterLayout, rightLine);
            goneViews(btn_share, btn_comment);
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            // The right divider is made visible in both branches; only share and comment depend on
            // commentable.
            if (commentable) {
                visibileViews(btn_share, btn_comment, rightLine);
            } else {
                goneViews(btn_share, btn_comment);
                visibileView(rightLine);
            }
        }

        /**
         * Repeats bind's count and selection logic, so the buttons can be refreshed from a block
         * without a full bindViewData.
         */
        public void updateUpOrDownButton(_B block) {
            if (block.other != null) {
                String down = block.other.get("down");
                String up = block.other.get("up");
                if (!TextUtils.isEmpty(down) && !"0".equals(down)) {
                    down_count.setVisibility(View.VISIBLE);
                    down_count.setText(down);
                }

                if (!TextUtils.isEmpty(up) && !"0".equals(up)) {
                    up_count.setVisibility(View.VISIBLE);
                    up_count.setText(up);
                }
            }

            String up = block.local_data.get("up");
            String down = block.local_data.get("down");
            btn_up.setSelected("1".equals(up));
            btn_down.setSelected("1".equals(down));
        }
    }
}
