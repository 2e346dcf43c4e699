/*
 * Shows a video with a poster, a mute toggle and a row of three metas, and pauses the parent row's
 * auto-scroll while the video plays. onCreateView builds the view tree in code and gives each view
 * the id that ViewHolder later looks up. The poster and mute bindings read mVideoData, which
 * obtainVideoData creates once and then reuses. Playback callbacks in the holder stop the
 * auto-scroll of a FocusGroupRowModel parent before and during play, and restart it on error,
 * finish or interruption when a player is attached. The mute button switches the player and writes
 * "0" or "1" into the shared video data, so a later rebind shows the same state.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.video.view.impl.CardVideoWindowManager;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.layerholder.VideoCompleteLayerManager;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.video.policy.VideoPolicy_B208;
import org.velreren.video.card.R;

public class Block208Model extends Block177Model {

    public Block208Model(AbsRowModel model, CardLayout.CardRow row, Block blockData, BlockParams params) {
        super(model, row, blockData, params);
    }

    @Override
    protected void bindVideoPoster(final Block177Model.ViewHolder holder, Image image, ICardHelper cardHelper) {
        // Both poster paths lead here, so either one binds the same poster and mute state. The
        // cast holds because onCreateViewHolder only creates this class's ViewHolder.
        bindPosterAndMute((ViewHolder) holder, image, cardHelper);
    }

    @Override
    protected void bindPoster(AbsVideoBlockViewHolder holder, Image image, ICardHelper cardHelper) {
        bindPosterAndMute((ViewHolder) holder, image, cardHelper);
    }

    protected void bindPosterAndMute(final ViewHolder holder, Image image, ICardHelper cardHelper) {
        // This calls super.bindVideoPoster and not this.bindVideoPoster. The override above would
        // route straight back into this method and recurse without end.
        super.bindVideoPoster(holder, image, cardHelper);
        if (mBlock.imageItemList != null && !mBlock.imageItemList.isEmpty()) {
            Image poster = mBlock.imageItemList.get(0);
            // The first image item replaces the poster that super just bound. It is sized to the
            // root view's layout params, so those params must already be set when binding runs.
            bindImageAndMark(holder, holder.mPoster, poster, holder.mRootView.getLayoutParams().width, holder.mRootView.getLayoutParams().height, cardHelper);
        }
        if (mVideoData != null) {
            // Selected means muted: the click handler in ViewHolder uses the same convention when
            // it reads isSelected.
            holder.muteButton.setSelected(mVideoData.policy.isMute());
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.id.blockId_208;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view, getLayoutId(this.mBlock));
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // The video data is built only once, on the first call with a non-null video. Later calls
        // return that same instance even if a different video is passed, and they return null as
        // long as no video has arrived.
        if (mVideoData == null && video != null) {
            mVideoData = new CardV3VideoData(video, new VideoPolicy_B208(video), 16);
            mVideoData.setVideoViewType(3);
        }
        return mVideoData;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout rootView = new RelativeLayout(context);
        // The holder finds this container by the video_area id, both for its views and as the
        // window manager for the video.
        CardVideoWindowManager videoArea = new CardVideoWindowManager(context);
        videoArea.setId(R.id.video_area);
        rootView.addView(videoArea, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView soundImageView = new ImageView(context);
        soundImageView.setId(R.id.imageId_1);
        // The button is a 50dp square with 10dp padding on every side, which leaves 50 - 2×10 =
        // 30dp for the icon.
        FrameLayout.LayoutParams soundParams = new FrameLayout.LayoutParams(UIUtils.dip2px(50), UIUtils.dip2px(50));
        final int padding = UIUtils.dip2px(10);
        soundImageView.setPadding(padding, padding, padding, padding);
        // The selector changes the icon with the view's selected state, which the mute logic sets.
        soundImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.sound_on_off_selector));
        videoArea.addView(soundImageView, soundParams);

        RelativeLayout posterLayout = new RelativeLayout(context);
        posterLayout.setId(R.id.video_poster_layout);
        QiyiDraweeView poster = new QiyiDraweeView(context);
        poster.setId(R.id.video_poster);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setPressedStateOverlayColor(R.color.card_poster_mask_black_alpha_40);
        GenericDraweeHierarchy posterHierarchy = poster.getHierarchy();
        if (posterHierarchy != null) {
            posterHierarchy.setPlaceholderImage(R.drawable.focus_cover_default);
            posterHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        posterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        posterLayout.addView(poster, posterParams);
        videoArea.addView(posterLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        VideoCompleteLayerManager videoCompleteLayer = new VideoCompleteLayerManager(context);
        videoCompleteLayer.setId(R.id.viewId_2);
        // The completion layer starts hidden; the layer manager decides when to show it.
        videoCompleteLayer.setVisibility(View.GONE);
        videoArea.addView(videoCompleteLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Three MetaViews sit side by side in this container, which is pinned to the bottom of the
        // root so it lies over the lower edge of the video area.
        LinearLayout metaLayout = new LinearLayout(context);
        metaLayout.setId(R.id.meta_container);
        metaLayout.setGravity(Gravity.BOTTOM);
        metaLayout.setOrientation(LinearLayout.HORIZONTAL);
        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        metaLayout.addView(meta1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        metaLayout.addView(meta2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MetaView meta3 = new MetaView(context);
        meta3.setId(R.id.meta3);
        metaLayout.addView(meta3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams metaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(metaLayout, metaLayoutParams);
        return rootView;
    }

    /**
     * Holds the mute button and one fade animation that every poster hide shares.
     */
    public static class ViewHolder extends Block177Model.ViewHolder {
        View muteButton;

        /**
         * The same instance is reused: gonePoster replaces its listener each time, and showPoster
         * cancels it.
         */
        AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);

        public ViewHolder(View view, int layoutId) {
            super(view, layoutId);
            // The poster fades out over 400 ms.
            fadeAnimation.setDuration(400);
            muteButton = findViewById(R.id.imageId_1);
            // Selected means muted: a click unmutes if the button is selected and mutes otherwise.
            // Nothing changes if the current model is not a Block208Model or no player is
            // attached. Otherwise the player, the stored mute flag ("0" or "1") and the button
            // state are updated, and then the change is reported.
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ICardVideoPlayer player;
                    Block208Model model = null;
                    AbsBlockModel blockModel = getCurrentBlockModel();
                    if (blockModel instanceof Block208Model) {
                        model = (Block208Model) blockModel;
                        player = getCardVideoPlayer();
                        if (v.isSelected()) {
                            if (player == null) {
                                return;
                            }
                            player.setMute(false);
                            model.mVideoData.data.mute = "0";
                            muteButton.setSelected(false);
                            videoMuteEvent(player, v, false);
                        } else {
                            if (player == null) {
                                return;
                            }
                            player.setMute(true);
                            model.mVideoData.data.mute = "1";
                            muteButton.setSelected(true);
                            videoMuteEvent(player, v, true);
                        }
                    }
                }
            });
        }

        private void startAutoScroll() {
            // This only acts when the parent holder is a FocusGroupRowModel.ViewHolder; under any
            // other parent it does nothing.
            if (getParentHolder() instanceof FocusGroupRowModel.ViewHolder) {
                ((FocusGroupRowModel.ViewHolder) getParentHolder()).startAutoScroll();
            }
        }

        private void stopAutoScroll() {
            if (getParentHolder() instanceof FocusGroupRowModel.ViewHolder) {
                FocusGroupRowModel.ViewHolder parentHolder = (FocusGroupRowModel.ViewHolder) getParentHolder();
                // The parent is set to ignore one page-scroll message before its auto-scroll
                // stops.
                parentHolder.setIgnorePageScrollMsgOnce(true);
                parentHolder.stopAutoScroll();
            }
        }

        @Override
        protected void initViews() {
            // These ids are the ones onCreateView assigned to the meta row and the video
            // container.
            videoFooter = findViewById(R.id.meta_container);
            videoArea = (ViewGroup) findViewById(R.id.video_area);
        }

        @Override
        protected void initMetaOrTextViews() {
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaView3 = (MetaView) findViewById(R.id.meta3);
            shadowMetaView(metaView1, metaView2, metaView3, metaView4);
        }

        @Override
        public void onInterrupted(boolean isInterrupted) {
            // When a player is attached, auto-scroll restarts before the base handles the
            // interruption.
            if (getCardVideoPlayer() != null) {
                startAutoScroll();
            }
            super.onInterrupted(isInterrupted);
        }

        @Override
        protected void shadowMetaView(MetaView view) {
            // meta views are left without shadow
        }

        @Override
        public ICardVideoWindowManager getCardVideoWindowManager() {
            // The lookup is cached on first success. If video_area is not an
            // ICardVideoWindowManager, the field stays null and the lookup runs again on the next
            // call.
            if (mCardVideoViewParent == null) {
                View view = findViewById(R.id.video_area);
                if (view instanceof ICardVideoWindowManager) {
                    mCardVideoViewParent = (ICardVideoWindowManager) view;
                }
            }
            return mCardVideoViewParent;
        }

        @Override
        protected void gonePoster() {
            // The base hide is deferred until the fade ends. Until then the poster stays in place
            // and only its opacity animates.
            mPosterLayout.startAnimation(fadeAnimation);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewHolder.super.gonePoster();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        /**
         * The event is sent only when the player has a video view and that view has a listener;
         * otherwise the mute change is not reported. rseat is set to voice_off when muting and to
         * voice_on when unmuting.
         */
        private void videoMuteEvent(ICardVideoPlayer player, View v, boolean isMute) {
            ICardVideoView videoView = player.getCardVideoView();
            if (null != videoView) {
                ICardVideoEventListener videoEventListener = videoView.getVideoEventListener();
                if (null != videoEventListener) {
                    CardVideoEventData data = videoEventListener.newInstance(11746);
                    data.addParams("rseat", isMute ? "voice_off" : "voice_on");
                    data.setCardVideoData(player.getVideoData());
                    videoEventListener.onVideoEvent(videoView, v, data);
                }
            }
        }

        @Override
        protected void showPoster() {
            // The cancel must come before the base show. Cancelling a running animation fires its
            // end callback, which runs the deferred base hide, so the show has to follow it.
            if (fadeAnimation != null) {
                fadeAnimation.cancel();
            }
            super.showPoster();
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            if (mPoster != null) {
                Drawable drawable = mPoster.getBackground();
                // setClipToOutline and View.setBackground need API 21, so on older versions the
                // poster's background is not copied to the video area.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    videoArea.setClipToOutline(true);
                    videoArea.setBackground(drawable);
                }
            }
            // Auto-scroll stops before play so the parent row does not page away from the starting
            // video.
            stopAutoScroll();
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            // Auto-scroll is stopped again once playback starts, in case something restarted it.
            stopAutoScroll();
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            // The base error handling is not called. The poster comes back, and auto-scroll
            // resumes only if a player is attached.
            showPoster();
            if (getCardVideoPlayer() != null) {
                startAutoScroll();
            }
        }

        @Override
        public void onScroll(ViewGroup recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The cast assumes the current model is a Block208Model. Scroll events reach the base
            // only when the block has a video.
            if (((Block208Model)getCurrentBlockModel()).hasVideo()) {
                super.onScroll(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
            // Same rule as onScroll: scroll-state changes are ignored for a block without a video.
            if (((Block208Model)getCurrentBlockModel()).hasVideo()) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        protected void onPause(CardVideoPlayerAction action) {
            super.onPause(action);
            // The poster comes back after the base pause handling, so a paused video shows its
            // poster.
            showPoster();
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isError, CardVideoWindowMode mode) {
            super.onFinished(action, isError, mode);
            // Once play has finished, auto-scroll restarts if a player is still attached.
            if (getCardVideoPlayer() != null) {
                startAutoScroll();
            }
        }

        @Override
        protected void onSolveViaEnd() {
            // Auto-scroll restarts if a player is attached, and the poster is shown again after
            // the base handling.
            super.onSolveViaEnd();
            if (getCardVideoPlayer() != null) {
                startAutoScroll();
            }
            showPoster();
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
        }

        /**
         * Empty: this block shows no loading indicator.
         */
        @Override
        protected void showLoading() {

        }

        /**
         * Empty, to match showLoading.
         */
        @Override
        protected void goneLoading() {

        }

        @Override
        protected void showVideoHolderView(View v) {
            super.showVideoHolderView(v);
        }

        @Override
        protected void showHeadView() {
            super.showHeadView();
        }

        @Override
        protected void showFootViews() {
            super.showFootViews();
        }

        @Override
        protected void hideHeadView() {
            // head view stays visible
        }

        @Override
        protected void hideFootViews() {
            // foot views stay visible
        }
    }


}
