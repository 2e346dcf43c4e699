/*
 * Video card view whose holder shows and hides a header view and a second meta view as playback
 * moves between states, and posts event-bus messages. It sends messages for playing, interrupted,
 * finished and close-to-end. obtainVideoData picks the video policy and type from the card's
 * "is_full_screen" value. The holder is created in inflateView and attached as the root view's
 * tag. Two flags on the holder make the progress messages fire once per playback, and they are
 * cleared on start and on interruption.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;

import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.v4.kzviews.video.VideoPolicy;
import org.velreren.video.card.v4.kzviews.video.VideoWithRecommendsPolicy;

public class KzCommonVideoView extends KzAbsVideoView {

    @Override
    protected CardV3VideoData obtainVideoData(@NonNull Video video) {
        // "1".equals also handles a missing value. "1" gives VideoWithRecommendsPolicy with type
        // 25, and any other value gives VideoPolicy with type 21.
        boolean verticalVideo = "1".equals(video.item.card.getVauleFromKv("is_full_screen"));
        return new CardV3VideoData(video,
                verticalVideo ? new VideoWithRecommendsPolicy(video) : new VideoPolicy(video),
                verticalVideo ? 25 : 21);
    }

    @Override
    public RelativeLayout inflateView(Context context, ViewGroup parent) {
        RelativeLayout v = (RelativeLayout) super.inflateView(context, parent);
        // The holder resolves its child views by kz name in its constructor, so it can only be
        // built after super.inflateView has produced the tree.
        v.setTag(new ViewHolder(this, v));
        return v;
    }

    @Override
    protected IKaizenView createVideoKaizenView() {
        return new KzCommonVideoView();
    }

    public static class ViewHolder extends AbsVideoViewHolder {

        protected View headerView;
        MetaView metaView1;
        MetaView metaView2;

        private boolean isSendCloseToTheEndMsg = false;

        /**
         * Each of "video_header", "meta1" and "meta2" must resolve to a kz view, because getId is
         * called on each lookup result.
         */
        public ViewHolder(KzAbsVideoView kzView, View rootView) {
            super(kzView, rootView);
            this.headerView = rootView.findViewById(kzView.findKzViewByStr("video_header").getId());
            this.metaView1 = (MetaView) rootView.findViewById(kzView.findKzViewByStr("meta1").getId());
            this.metaView2 = (MetaView) rootView.findViewById(kzView.findKzViewByStr("meta2").getId());
            shadowMetaView(metaView1, metaView2);
        }

        /**
         * Showing first resets alpha and translation, so a header left mid-animation reappears
         * fully opaque at its resting place.
         */
        protected void setHeaderVisible(boolean visible) {
            if (visible) {
                resetHeadLayout();
                visibileView(headerView);
            } else {
                goneView(headerView);
            }
        }

        protected void setMetaView2Visible(boolean visible) {
            if (visible) {
                visibileView(metaView2);
            } else {
                goneView(metaView2);
            }
        }

        @Override
        protected void onDestory(CardVideoPlayerAction action) {
            super.onDestory(action);
            setHeaderVisible(false);
            setMetaView2Visible(false);
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            setHeaderVisible(false);
            setMetaView2Visible(false);
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            super.onError(action);
            setHeaderVisible(false);
            setMetaView2Visible(false);
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            setHeaderVisible(false);
            setMetaView2Visible(false);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Clears both once-per-playback flags so the middle-progress and close-to-end messages
            // can be sent again for this playback.
            isSendMiddleProgressMsg = false;
            isSendCloseToTheEndMsg = false;
            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                    .setAction("VIDEO_ACTION_PLAYING").setPosition(getVideoAtListPosition())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
        }

        @Override
        protected void onPause(CardVideoPlayerAction action) {
            super.onPause(action);
            // Only a pause whose arg1 is 7001 brings the overlays back. Other pauses leave them as
            // they are.
            if (action.arg1 == 7001) {
                setHeaderVisible(true);
                setMetaView2Visible(true);
            }
        }

        @Override
        public void onInterrupted(boolean isMovePlayer) {
            super.onInterrupted(isMovePlayer);
            isSendCloseToTheEndMsg = false;
            // Cancelling may run mAnimListener's cancel callback, which hides the header. The
            // header is therefore shown only after the cancel.
            ViewCompat.animate(headerView).cancel();
            setHeaderVisible(true);
            setMetaView2Visible(true);

            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                    .setAction("VIDEO_ACTION_INTERRUPTED").setPosition(getVideoAtListPosition())
                    .setTag(getAdapter())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
        }

        @Override
        protected void onPlayCompleted(final CardVideoPlayerAction action) {
            super.onPlayCompleted(action);
            setHeaderVisible(false);
            setMetaView2Visible(false);
            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                    .setAction("VIDEO_ACTION_FINISHED").setPosition(getVideoAtListPosition())
                    .setTag(getAdapter())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
            // Only the middle-progress flag is reset here. The close-to-end flag is cleared by
            // onStart or onInterrupted.
            isSendMiddleProgressMsg = false;
        }

        @Override
        protected void onProgressChanged(CardVideoPlayerAction action) {
            if (action == null) {
                return;
            }

            // arg1 is the current position and arg2 the total, both in milliseconds. Example: arg2
            // 60000 and arg1 57000 leave 3000, which is within 3500, so the message is posted
            // once. A remaining time of zero or less never posts.
            int pos = action.arg1;
            int remainMillis = action.arg2 - pos;
            if (remainMillis > 0 && remainMillis <= 3500 && !isSendCloseToTheEndMsg) {
                isSendCloseToTheEndMsg = true;
                CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                        .setAction("VIDEO_ACTION_CLOSE_TO_END")
                        .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
            }
        }

        @Override
        public void onVideoViewLayerEvent(View root, ICardVideoViewLayer cardVideoViewLayer, CardVideoLayerAction cardVideoLayerAction) {
            super.onVideoViewLayerEvent(root, cardVideoViewLayer, cardVideoLayerAction);
            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
            if (cardVideoPlayer == null) {
                return;
            }
            ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
            // Header animations apply only outside landscape mode. what 10 shows and slides the
            // header in; what 12 slides it out and hides it when the animation ends.
            if (cardVideoView != null && cardVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE) {
                if (cardVideoLayerAction.what == 10) {
                    setHeaderVisible(true);
                    animTopTranslationY(headerView, true, null);
                } else if (cardVideoLayerAction.what == 12) {
                    animTopTranslationY(headerView, false, mAnimListener);
                }
            }
        }

        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            super.onVideoStateEvent(action);
            // State 767 hides both overlays, as the teardown hooks do.
            if (action.what == 767) {
                setHeaderVisible(false);
                setMetaView2Visible(false);
            }
        }

        @Override
        protected boolean isFloatWindowEnabled() {
            return true;
        }

        private void resetHeadLayout() {
            if (headerView != null) {
                headerView.setAlpha(1.0f);
                headerView.setTranslationY(0);
            }
        }

        /**
         * Both end and cancel hide the header, then reset it, so the next show starts from alpha 1
         * and translation 0.
         */
        ViewPropertyAnimatorListener mAnimListener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                setHeaderVisible(false);
                resetHeadLayout();
            }

            @Override
            public void onAnimationCancel(View view) {
                setHeaderVisible(false);
                resetHeadLayout();
            }
        };

    }
}
