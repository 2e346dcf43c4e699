/*
 * Binds a video card block: a cover poster, up to two block metas, a play button, and buttons
 * taken from the first video's button map. That map decides whether an ad strip or a share button
 * is shown, and also drives the replay and reward buttons. onBindViewData first hides the ad
 * pieces, then shows only what the data supplies, so a recycled holder starts from a known state.
 * The nested ViewHolder follows player callbacks: it hides the completion tip whenever play
 * starts, shows it with the poster when play finishes, and raises the old-style ad button while a
 * seek bar layer is visible. The share and replay extras are static Bundles, created lazily and
 * shared by every instance.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy;
import org.velreren.video.card.R;

@Deprecated
public class Block9Model<VH extends Block9Model.ViewHolder> extends AbsVideoBlockModel<VH> {
    /**
     * Keys looked up in the first video's buttonItemMap; each key maps to a list whose first entry
     * is the one bound.
     */
    private static final String REPLAY_BUTTON_KEY = "replay";
    public static final String REMOVE_BUTTON_KEY = "remove";
    private static final String REWARD_BUTTON_KEY = "reward";
    private static final String SHARE_BUTTON_KEY = "share";

    /**
     * Static, so one Bundle of each kind is shared by all blocks of this type. Each is built on
     * first use; sShareButtonExtra stays null until some block without an "ad" entry has been
     * bound.
     */
    private static Bundle sRePlayButtonExtra;
    private static Bundle sShareButtonExtra;
    private boolean hasChecked;

    public Block9Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    /**
     * Binds the first "ad" button. An empty item_class selects the legacy btnAdOld in old style;
     * any other value, or a null button, selects btnAd. onBindViewData calls this only after
     * checking that the "ad" list is non-empty, which get(0) relies on.
     */
    protected void bindAdButtons(VH holder, Video video, ICardHelper cardHelper) {
        if (video == null || video.buttonItemList == null) {
            return;
        }
        List<Button> adButtons = video.buttonItemMap.get("ad");
        if (adButtons == null) {
            return;
        }

        final Button btn = adButtons.get(0);
        if (btn != null && TextUtils.isEmpty(btn.item_class)) {
            bindButton(holder, video.buttonItemMap, holder.btnAdOld, "ad", null, cardHelper, true);
        } else {
            bindButton(holder, video.buttonItemMap, holder.btnAd, "ad", null, cardHelper, false);
            // Clearing the ellipsize mode lets the new-style ad text run to its full length
            // instead of being cut with an ellipsis.
            holder.btnAd.getTextView().setEllipsize(null);
        }

    }

    /**
     * Always reads buttons from the first video of the block, so mBlock.videoItemList must be
     * non-empty; a null view is skipped.
     */
    protected void bindButtonView(ViewHolder holder, ButtonView buttonView, String key, Bundle extra, ICardHelper cardHelper, boolean useOldStyle) {
        if (buttonView != null) {
            bindButton(holder, mBlock.videoItemList.get(0).buttonItemMap, buttonView, key, extra, cardHelper, useOldStyle);
        }
    }

    /**
     * Used when the button map has no "replay" key. It rebinds the share button with the shared
     * share extra. It then attaches the replay click to the given view with an extra carrying
     * "rseat".
     */
    protected void bindReplayButton(ViewHolder holder, ButtonView buttonView, ICardHelper cardHelper) {
        if (buttonView != null) {
            final Video video = mBlock.videoItemList.get(0);
            if (sRePlayButtonExtra == null) {
                sRePlayButtonExtra = new Bundle();
                sRePlayButtonExtra.putString("rseat", "13");
            }
            bindButtonView(holder, holder.btnShare, SHARE_BUTTON_KEY, sShareButtonExtra, cardHelper, false);
            bindElementEvent(holder, buttonView, video, sRePlayButtonExtra);
        }
    }

    protected void bindMetaView(ViewHolder holder, MetaView metaView, Meta meta, ICardHelper cardHelper) {
        // Metas take the root view's layout width and wrap their content vertically.
        bindMeta(holder, meta, metaView, holder.mRootView.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT, cardHelper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_9;
    }

    /**
     * The first call caches the data for this model. Later calls return that cached object even
     * when given a different Video.
     */
    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video, new HotspotVideoPolicy(video), 21);
        }
        return mVideoData;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // The legacy ad button, split image, ad icon and ad meta are hidden on every bind. Only
        // the ad branch below turns them back on.
        ViewHolder.goneView(holder.btnAdOld);
        ViewHolder.goneView(holder.splitView);
        ViewHolder.goneView(holder.adIconView);
        ViewHolder.goneView(holder.metaAd);

        // With no video or no helper there is nothing to play, so the video data is cleared and
        // binding stops.
        if (CollectionUtils.isNullOrEmpty(mBlock.videoItemList) || cardHelper == null) {
            holder.bindVideoData(null);
            return;
        }
        ViewHolder.goneViews(holder.metaView1, holder.metaView2);

        // The first two block metas go to metaView1 and metaView2; any further metas are not
        // shown.
        if (CollectionUtils.valid(mBlock.metaItemList)) {
            bindMetaView(holder, holder.metaView1, mBlock.metaItemList.get(0), cardHelper);
            if (mBlock.metaItemList.size() > 1) {
                bindMetaView(holder, holder.metaView2, mBlock.metaItemList.get(1), cardHelper);
            }
        }

        ScreenTool.isLandScape(holder.mRootView.getContext());
        // Only the first video of the block is used.
        final Video video = mBlock.videoItemList.get(0);
        Image videoCover = null;
        // The first image is the cover; it also supplies the item_class used to style videoArea at
        // block width.
        if (CollectionUtils.valid(video.imageItemList)) {
            videoCover = video.imageItemList.get(0);
            if (holder.videoArea != null) {
                renderVideoArea(cardHelper, theme, videoCover.item_class, holder.videoArea, ViewGroup.LayoutParams.WRAP_CONTENT, getBlockWidth());
            }
            BlockRenderUtils.bindImage(this, videoCover, holder.mPoster, getBlockWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, cardHelper, false);
            bindElementEvent(holder, holder.mPoster, videoCover);
        }
        // Marks are bound even when there is no cover, in which case videoCover is passed as null.
        bindMarks(videoCover, holder, holder.mPosterLayout, holder.mPoster, cardHelper);

        bindPlayButton(holder, holder.btnPlay, video);
        bindPosterVideoEvent(holder, holder.mPoster, video);

        final HashMap<String, List<Button>> buttonMap = video.buttonItemMap;
        // Without buttons, the tip is hidden and the ad, share, replay and reward views keep their
        // previous state.
        if (CollectionUtils.isNullOrEmpty(buttonMap)) {
            holder.hideTipLayout();
            return;
        }

        // An "ad" entry shows the ad strip in place of the share button; otherwise the share
        // button is bound with a "position" extra.
        if (buttonMap.containsKey("ad")) {
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.btnShare.setVisibility(View.GONE);
            final List<Button> adButtons = buttonMap.get("ad");
            if (CollectionUtils.valid(adButtons)) {
                bindAdButtons(holder, video, cardHelper);
            }
            if (CollectionUtils.valid(video.metaItemList)) {
                Meta meta = video.metaItemList.get(0);
                bindMetaView(holder, holder.metaAd, meta, cardHelper);
            } else {
                holder.metaAd.setVisibility(View.GONE);
            }
            //广告标识
            if (CollectionUtils.size(video.imageItemList) > 1) {
                Image image = video.imageItemList.get(1);
                if (!TextUtils.isEmpty(image.url)) {
                    bindImage(image, holder.adIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, cardHelper);
                }
            } else {
                holder.adIconView.setVisibility(View.GONE);
            }
            if (CollectionUtils.size(video.imageItemList) > 2) {
                bindImage(video.imageItemList.get(2), holder.splitView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, cardHelper);
            }
        } else {
            holder.adLayout.setVisibility(View.GONE);
            holder.btnShare.setVisibility(View.VISIBLE);
            if (sShareButtonExtra == null) {
                sShareButtonExtra = new Bundle();
                sShareButtonExtra.putInt("position", 1);
            }
            bindButtonView(holder, holder.btnShare, SHARE_BUTTON_KEY, sShareButtonExtra, cardHelper, false);
        }

        // A "replay" key with an empty list hides the button; a missing key falls back to
        // bindReplayButton. As with the ad button, an empty item_class selects the old style.
        if (buttonMap.containsKey(REPLAY_BUTTON_KEY)) {
            List<Button> replayButtons = buttonMap.get(REPLAY_BUTTON_KEY);
            if (CollectionUtils.valid(replayButtons)) {
                Button button = replayButtons.get(0);
                bindButton(holder, video.buttonItemMap, holder.btnReplay, REPLAY_BUTTON_KEY, null, cardHelper, TextUtils.isEmpty(button.item_class));
            } else {
                holder.btnReplay.setVisibility(View.GONE);
            }
        } else {
            bindReplayButton(holder, holder.btnReplay, cardHelper);
        }
        //激励
        if (buttonMap.containsKey(REWARD_BUTTON_KEY)) {
            List<Button> rewardButtons = buttonMap.get(REWARD_BUTTON_KEY);
            if (CollectionUtils.valid(rewardButtons)) {
                Button button = rewardButtons.get(0);
                bindButton(holder, video.buttonItemMap, holder.btnReward, REWARD_BUTTON_KEY, null, cardHelper, TextUtils.isEmpty(button.item_class));
                return;
            }
        }
        holder.btnReward.setVisibility(View.GONE);

    }

    @Override
    public VH onCreateViewHolder(View itemView) {
        // The cast is unchecked, so a subclass with its own holder type must override this to
        // return that type.
        return (VH) new ViewHolder(itemView);
    }

    @Override
    protected void renderVideoArea(ICardHelper cardHelper,final Theme theme, String itemClass, final View view, final int height, int width) {
        if (cardHelper.getViewStyleRender() != null) {
            cardHelper.getViewStyleRender().render(theme, itemClass, this.mBlock, view, width, height);
        }
    }

    /**
     * Holds the block's views and adjusts them in response to player state and layer events.
     */
    public static class ViewHolder extends AbsVideoBlockViewHolder {
        public ImageView splitView;
        public MetaView metaAd;
        public MetaView metaView1;
        public MetaView metaView2;
        public ViewGroup videoArea;

        public ButtonView btnAd;
        public View adLayout;
        public ButtonView btnShare;
        public ButtonView btnReplay;
        public View tipLayout;
        public ImageView adIconView;

        /**
         * -1 means the old ad button's original bottom margin has not been captured yet.
         */
        protected int adBottomMargin = -1;
        //兼容旧版广告按钮
        public ButtonView btnAdOld;
        public ButtonView btnReward;

        public ViewHolder(View view) {
            super(view);
        }

        private View.OnClickListener postClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        /**
         * Applies only while btnAdOld is visible and the margin is positive, so the -1 placeholder
         * is never written. The cast requires btnAdOld to sit in a RelativeLayout.
         */
        protected void applyAdBottomMargin(int margin) {
            if (btnAdOld.getVisibility() != View.VISIBLE) {
                return;
            }
            if (margin > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnAdOld.getLayoutParams();
                params.bottomMargin = margin;
                btnAdOld.setLayoutParams(params);
            }
        }

        @Override
        public void bindVideoData(CardVideoData videoData) {
            super.bindVideoData(videoData);
            hideTipLayout();
            mPoster.setOnClickListener(postClickListener);
        }

        @Override
        protected void initViews() {
            // Looks up every view from the block layout; any of these may be null if the layout
            // lacks that id.
            tipLayout = findViewById(R.id.video_completion_tip);
            adLayout = findViewById(R.id.video_ad_layout);
            btnAd = (ButtonView) findViewById(R.id.video_ad_btn);
            metaView1 = (MetaView) findViewById(R.id.video_meta1);
            metaView2 = (MetaView) findViewById(R.id.video_meta2);
            videoArea = (ViewGroup) findViewById(R.id.video_area);
            btnReplay = (ButtonView) findViewById(R.id.video_replay_btn);
            btnShare = (ButtonView) findViewById(R.id.video_share_btn);
            metaAd = (MetaView) findViewById(R.id.video_ad_meta);
            btnAdOld = (ButtonView) findViewById(R.id.button_Ad);
            adIconView = (ImageView) findViewById(R.id.video_ad_icon);
            splitView = (ImageView) findViewById(R.id.img_split);
            btnReward = (ButtonView) findViewById(R.id.video_reward_btn);
        }

        void hideTipLayout() {
            goneView(tipLayout);
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            hideTipLayout();
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isFullMode, CardVideoWindowMode windowMode) {
            visibileViews(tipLayout, mPosterLayout);
            goneView(btnPlay);
            if (isFullMode) {
                return;
            }

            applyAdBottomMargin(adBottomMargin);

            ICardVideoPlayer player = getCardVideoPlayer();
            if (player != null) {

                // The video view is used without a null check once a player exists.
                ICardVideoView videoView = player.getCardVideoView();

                ICardVideoEventListener videoEventListener = videoView.getVideoEventListener();
                if (videoEventListener != null) {
                    CardVideoEventData clickData = videoEventListener.newInstance(11735);
                    clickData.setCardVideoData(videoView.getVideoData());
                    clickData.addParams("block", "replayshare");
                    videoEventListener.onVideoEvent(videoView, tipLayout, clickData);
                }
            }
        }

        @Override
        public void onInterrupted(boolean pause) {
            super.onInterrupted(pause);
            hideTipLayout();
            applyAdBottomMargin(adBottomMargin);
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction action) {
            super.onPlayerShared(action);
            if (tipLayout.getVisibility() == View.VISIBLE) {
                goneView(btnPlay);
            }
            applyAdBottomMargin(adBottomMargin);
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            hideTipLayout();
        }

        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            super.onVideoStateEvent(action);
            if (action.what == 767) {
                hideVideoHolderView(btnAd);
            } else if (action.what == 768) {
                showVideoHolderView(btnAd);
            }
        }

        @Override
        public void onVideoViewLayerEvent(View rootView, ICardVideoViewLayer viewLayer, CardVideoLayerAction action) {
            super.onVideoViewLayerEvent(rootView, viewLayer, action);
            if (btnAdOld.getVisibility() != View.VISIBLE) {
                return;
            }
            if (adBottomMargin < 0) {
                adBottomMargin = ((RelativeLayout.LayoutParams) btnAdOld.getLayoutParams()).bottomMargin;
            }

            if (action.what == 12) {
                applyAdBottomMargin(adBottomMargin);
            } else if (action.what == 10) {
                int seekBarHeight = action.arg1;
                if (seekBarHeight > 0) {
                    applyAdBottomMargin(adBottomMargin + seekBarHeight);
                }
            }
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            hideTipLayout();
        }

        @Override
        public void preparePlay() {
            super.preparePlay();
            hideTipLayout();
        }

    }

}
