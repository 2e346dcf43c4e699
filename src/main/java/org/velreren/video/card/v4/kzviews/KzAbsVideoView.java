/*
 * Builds a dynamic card view that shows one video from a block's data and keeps its poster, play
 * button, loading indicator and completion layer in step with player state. The outer view's
 * bindData takes the block's first video through the subclass's obtainVideoData and stores it on
 * the block model. onBindInnerAlign then passes that data to the AbsVideoViewHolder kept in the
 * container's tag, unless the holder is already showing the same data. The holder answers the
 * video manager's questions about visibility and on-screen position, and receives player state
 * codes, layer events, scroll callbacks and network-change bus messages. It changes which views
 * are visible in response and re-syncs the playback rate and the danmaku state when playback
 * resumes.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KzRelativeLayout;
import com.velreren.kaizen.kzview.record.KzViewHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.ICompleteViewFactory;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.CardVideoTrace;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoScrollHandler;
import org.velreren.basecard.common.video.utils.CardVideoViewHolderUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.CardVideoMessageEvent;
import org.velreren.basecard.v3.eventbus.DanmakuTipMessageEvent;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.layer.IVideoCompleteLayer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;
import org.velreren.card.v3.R;

/**
 * Subclasses supply the video data conversion and the copy factory, and this class handles
 * binding. mVideoData holds the last bound video, or null when the block had none, and
 * onBindInnerAlign hands it to the holder.
 */
public abstract class KzAbsVideoView extends KzRelativeLayout<RelativeLayout, IBlockViewDataBinder> {
    private CardV3VideoData mVideoData;
    private DynamicBlockModel mDynamicBlockModel;

    /**
     * Holds the views of one video card and acts as the video manager's handle on it. It keeps the
     * attached player, the bound data, a lazily created scroll handler and cached poster offsets.
     * Player state codes arrive through onVideoStateEvent and become visibility changes on the
     * poster, play button, loading view and completion layer.
     */
    public static class AbsVideoViewHolder extends DynamicBlockModel.ViewHolder implements ICardVideoViewHolder {
        private static final String TAG = "KzAbsVideoView_ViewHolder";
        public ImageView mPoster;
        public ButtonView mPlayBtn;
        private View mLoadingView;
        protected View videoArea;
        protected IVideoCompleteLayer completeLayer;
        /**
         * Set when playback completes and cleared on every bindVideoData. While it is true, a
         * rebind with equal data is skipped and code 76121 no longer triggers onPlayerShared.
         */
        protected boolean ignoreDatabind;
        protected boolean isSendMiddleProgressMsg;
        protected ICardVideoWindowManager mCardVideoViewParent;
        /**
         * mVisibleRect and mRect are reused on each call instead of being allocated, so
         * getVideoLocation returns the same Rect instance every time.
         */
        private Rect mVisibleRect = new Rect();
        private Rect mRect = new Rect();
        /**
         * -1 means the offset has not been measured yet. Once a value of zero or more is measured
         * it is cached and not reset anywhere in this class.
         */
        private int topDelta = -1;
        private int bottomDelta = -1;
        /**
         * Posted by preparePlay with a one-second delay, so the loading view appears only if
         * playback has not started by then. goneLoading cancels it.
         */
        private Runnable showLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        };
        /**
         * real video data
         */
        protected CardV3VideoData mVideoData;
        protected ICardVideoPlayer mCardVideoPlayer;
        protected CardVideoScrollHandler mCardVideoScrollHandler;
        /**
         * Last known danmaku on/off state. synchronizeDanmaku compares it with canOpenDanmu and
         * sends a layer event only when the two differ.
         */
        protected boolean mDanmakuStatus;

        /**
         * Each sub-view is found by asking the Kaizen view for its named child and looking that id
         * up in itemView. The completion layer is optional, so completeLayer stays null when the
         * layout has no "video_complete" entry.
         */
        public AbsVideoViewHolder(KzAbsVideoView kzVideoView, View itemView) {
            super(itemView);
            mPoster = (ImageView) itemView.findViewById(kzVideoView.findKzViewByStr("video_poster").getId());
            mPlayBtn = (ButtonView) itemView.findViewById(kzVideoView.findKzViewByStr("video_play_btn").getId());
            mLoadingView = itemView.findViewById(kzVideoView.findKzViewByStr("video_loading").getId());
            videoArea = itemView.findViewById(kzVideoView.findKzViewByStr("video_area").getId());

            IKaizenView completeView = kzVideoView.findKzViewByStr("video_complete");
            if (completeView != null) {
                completeLayer = (IVideoCompleteLayer) itemView.findViewById(completeView.getId());
            }
        }

        /**
         * Counts as visible when the global visible rect overlaps the screen horizontally and has
         * a non-zero width. For example, with a 1080 px screen, a rect whose left edge is 1200 is
         * off to the right and returns false.
         */
        @Override
        public boolean isVisibleInSight() {
            mVisibleRect.setEmpty();
            mRootView.getGlobalVisibleRect(mVisibleRect);
            CardLog.d(TAG, "CardVideoPlayer  videoViewHolder.isVisibleInSight() ", mVisibleRect.left, " ", mVisibleRect.right);
            boolean visibleInSight = mVisibleRect.left <= ScreenUtils.getScreenWidth() && mVisibleRect.right >= 0 && mVisibleRect.width() > 0;
            return visibleInSight;
        }

        /**
         * 获取悬浮窗管理器
         */
        @Override
        public ICardVideoWindowManager getCardVideoWindowManager() {
            if (isFloatWindowEnabled()) {
                ICardVideoWindowManager mgr = getCardVideoFloatWindowMgr();
                if (mgr != null) {
                    return mgr;
                }
            }
            if (mCardVideoViewParent == null && videoArea instanceof ICardVideoWindowManager) {
                mCardVideoViewParent = (ICardVideoWindowManager) videoArea;
            }
            return mCardVideoViewParent;
        }

        /**
         * Subclasses can return false to skip the float window manager in
         * getCardVideoWindowManager.
         */
        protected boolean isFloatWindowEnabled() {
            return true;
        }

        /**
         * Returns the height in pixels of the root holder's view that is inside its parent. It
         * returns 0 when the parent holder's view is detached or there is no root holder.
         */
        @Override
        public int getVisibleHeight() {
            View parentView = getParentHolder().mRootView;
            if (parentView.getParent() == null) {
                return 0;
            }
            AbsViewHolder holder = getRootViewHolder();
            if (holder == null) {
                return 0;
            }
            View selfView = holder.mRootView;
            int top = selfView.getTop();
            // The view is scrolled past the top, so the visible part runs from the parent's top to
            // the view's bottom, less the cached poster offsets. Example: bottom 300, topDelta 40,
            // bottomDelta 0 gives 260.
            if (top <= 0) {
                return selfView.getBottom() - getTopDelta(parentView) - getBottomDelta(parentView);
            } else {
                int visibleHeight;
                int height = selfView.getHeight();
                int bottom = selfView.getBottom();
                ViewParent viewParent = selfView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup parentView1 = (ViewGroup) viewParent;
                    int parentHeight = parentView1.getHeight();
                    // The view sticks out below the parent, so the overflow is cut off. Example:
                    // height 400, bottom 900 and parent height 800 give 400 - 100 = 300.
                    if (bottom > parentHeight) {
                        visibleHeight = height - (bottom - parentHeight);
                        return visibleHeight;
                    }
                    return height;
                }
            }
            // Also reached when top is positive but the parent is not a ViewGroup.
            return 0;
        }

        /**
         * Measures the vertical distance in window coordinates from the given view's top to the
         * poster's top, or to the root view's top when there is no poster. Example: the view at y
         * 200 and the poster at y 260 give 60, which is cached. getVisibleHeight and
         * getVideoLocation pass different views, and whichever call caches a value first fixes it
         * for both.
         */
        private int getTopDelta(View view) {
            if (topDelta >= 0) {
                return topDelta;
            }
            View relativeView = mPoster != null ? mPoster : mRootView;
            if (view != null) {
                int[] loc = new int[2];
                view.getLocationInWindow(loc);

                int[] posterLoc = new int[2];
                relativeView.getLocationInWindow(posterLoc);
                CardLog.d(TAG, "getTopDelta-", loc[1] + "---" + posterLoc[1]);
                int delta = posterLoc[1] - loc[1];
                // a negative offset counts as zero and is not cached
                if (delta < 0) {
                    return 0;
                }
                topDelta = delta;
            }
            return topDelta;
        }

        /**
         * This is the opposite of getTopDelta: the given view's y minus the poster's (or root
         * view's) y. A negative result returns 0 without being cached, so it is measured again on
         * the next call.
         */
        private int getBottomDelta(View view) {
            if (bottomDelta >= 0) {
                return bottomDelta;
            }
            View relativeView = mPoster != null ? mPoster : mRootView;
            if (view != null) {
                int[] loc = new int[2];
                view.getLocationInWindow(loc);

                int[] relativeLoc = new int[2];
                relativeView.getLocationInWindow(relativeLoc);

                int distance = loc[1] - relativeLoc[1];

                if (distance < 0) {
                    return 0;
                }
                bottomDelta = distance;
            }
            return bottomDelta;
        }

        /**
         * The rect is in the coordinates of the root view's parent. Left and right sit inside the
         * root view's horizontal padding. When there is a poster, the top is moved down to the
         * poster's top and the rect is one poster-height tall. It returns null while the root view
         * is detached.
         */
        @Override
        public Rect getVideoLocation() {
            View view =getRootViewHolder().mRootView;
            if (view.getParent() != null) {
                mRect.left = view.getLeft() + view.getPaddingLeft();
                mRect.right = view.getRight() - view.getPaddingRight();
                mRect.top = view.getTop();
                // 如果有poster则是poster上面的，否则是roowview上面的
                if (mPoster != null) {

                    mRect.top += getTopDelta(view);
                    mRect.bottom = mRect.top + mPoster.getMeasuredHeight();
                    CardLog.d(TAG, "getVideoLocation-topDelta:", topDelta);
                }
                else {
                    mRect.bottom = view.getBottom();
                }
                CardLog.d(TAG, "getVideoLocation-", mRect);

                return mRect;
            }
            return null;
        }

        public View getPoster() {
            return mPoster;
        }

        /**
         * Returns true only when the new data equals the bound data and either a player is
         * attached and not stopped, or playback has completed since the last bind. Rebinding in
         * those cases would reset a running or finished video.
         */
        public boolean ignoreDatabind(CardVideoData mVideoData) {
            if (mVideoData != null && mVideoData.equals(this.mVideoData)) {
                ICardVideoPlayer player = getCardVideoPlayer();
                CardLog.e("ignoreDatabind", player, " ", player != null && player.isStoped());
                if ((player != null && !player.isStoped()) || ignoreDatabind) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public CardVideoData getVideoData() {
            return mVideoData;
        }

        /**
         * Resets the card to its idle look for the new data: play button and poster shown, loading
         * hidden, player reset and the completion flag cleared. The scroll handler is created only
         * on the first bind. checkAutoPlay runs last so the auto-play decision sees this reset
         * state.
         */
        @Override
        public void bindVideoData(CardVideoData videoData) {
            this.mVideoData = (CardV3VideoData) videoData;
            visibileViews(new MetaView[]{mPlayBtn});
            showPoster();
            goneLoading();
            CardVideoViewHolderUtils.resetPlayer(this);
            ignoreDatabind = false;
            refreshPlayButton();

            if (mCardVideoScrollHandler == null) {
                mCardVideoScrollHandler = new CardVideoScrollHandler(this, getVideoManager());
            }
            // The completion layer is hidden and given the manager's view factory before it
            // receives the data, so it cannot stay visible from an earlier video.
            if (completeLayer != null) {
                goneCompleteLayer();
                completeLayer.setCompleteViewFactory(getCompleteViewFactory());
                completeLayer.bindData(videoData, this, null);
            }
            checkAutoPlay();
        }

        /**
         * Auto play is checked only for video block models whose data allows auto play. The
         * adapter's video manager makes the final call through judgeAutoPlay. This runs on bind
         * and again when the card becomes visible to the user.
         */
        protected void checkAutoPlay() {
            AbsBlockModel model = getCurrentBlockModel();
            if (model instanceof AbsVideoBlockModel) {
                CardV3VideoData videoData = model.getVideoData();
                if (videoData != null && CardV3VideoUtils.canAutoPlay(videoData.data)) {
                    ICardAdapter adapter = getAdapter();
                    if (adapter != null) {
                        ICardVideoManager manger = adapter.getCardVideoManager();
                        if (manger != null) {
                            manger.judgeAutoPlay(this);
                        }
                    }
                }
            }
        }

        private void doPreloadInsertCard() {

        }

        /**
         * Switches the play button between two styles. The wide free-data style is used when the
         * video has no local path, the network is mobile, the device is not system core, a data
         * plan has been bought and live play is supported. It shows a 14 dp icon, green 14 dp text
         * and a 35 dp tall background padded 18/20 dp. Otherwise, if text is still showing, the
         * button goes back to a 45 dp icon with no text or background. If text is already hidden,
         * nothing changes.
         */
        protected void refreshPlayButton() {
            if (mPlayBtn != null && mVideoData != null) {
                if (TextUtils.isEmpty(mVideoData.data.localPath) && NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                        && !CardContext.isSystemCore() && CardVideoDataUtils.hasBuyCPDataFlow()
                        && CardVideoDataUtils.isSupportLivePlay(mVideoData)) {
                    ImageView imageView = mPlayBtn.getFirstIcon();
                    imageView.setImageResource(R.drawable.card_flow_play_btn);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // A layout params object created here because none existed is not set back on
                    // the icon in this branch.
                    lp.height = lp.width = UIUtils.dip2px(mRootView.getContext(), 14);
                    ((ViewGroup.MarginLayoutParams) lp).rightMargin = UIUtils.dip2px(mRootView.getContext(), 6);

                    TextView textView = mPlayBtn.getTextView();
                    textView.setText(R.string.card_video_play_with_free_flow);
                    textView.setTextColor(0xff0bbe06);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setVisibility(View.VISIBLE);

                    mPlayBtn.setBackgroundResource(R.drawable.card_video_play_long_bg);
                    lp = mPlayBtn.getLayoutParams();
                    if (lp == null) {
                        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    lp.height = UIUtils.dip2px(mRootView.getContext(), 35);
                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    mPlayBtn.setPadding(UIUtils.dip2px(mRootView.getContext(), 18), 0,
                            UIUtils.dip2px(mRootView.getContext(), 20), 0);
                } else if (mPlayBtn.isTextVisibile()) {
                    ViewGroup.LayoutParams lp = mPlayBtn.getLayoutParams();
                    if (lp != null) {
                        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    }
                    mPlayBtn.setBackgroundResource(0);
                    mPlayBtn.hideTextView();
                    mPlayBtn.setLayoutParams(lp);

                    ImageView imageView = mPlayBtn.getFirstIcon();
                    imageView.setImageResource(R.drawable.card_video_play_btn);
                    lp = imageView.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    lp.height = lp.width = UIUtils.dip2px(mRootView.getContext(), 45);
                    ((ViewGroup.MarginLayoutParams) lp).rightMargin = 0;
                    imageView.setLayoutParams(lp);
                }
            }
        }


        @Override
        public ICardVideoPlayer getCardVideoPlayer() {
            return mCardVideoPlayer;
        }

        /**
         * The player's video view is attached to this holder, which places it in the card.
         * attachVideoPlayerWithoutChangeView records the player the same way but skips adding the
         * view.
         */
        @Override
        public void attachVideoPlayer(ICardVideoPlayer player) {
            mCardVideoPlayer = player;
            ICardVideoView cardVideoView = player.getCardVideoView();
            if (cardVideoView != null) {
                cardVideoView.attachToViewHolder(this);
            }
        }

        @Override
        public void attachVideoPlayerWithoutChangeView(ICardVideoPlayer player) {
            mCardVideoPlayer = player;
            ICardVideoView cardVideoView = player.getCardVideoView();
            if (cardVideoView != null) {
                cardVideoView.attachToViewHolderWithoutAddView(this);
            }
        }

        @Override
        public ICardVideoPlayer obtainPlayer(CardVideoData videoData, int vv) {
            return getAdapter().getCardVideoManager().getPlayer(videoData, vv);
        }

        @Override
        public void play(int playerModule) {
            play(playerModule, null);
        }

        /**
         * Records the start of the play trace before handing the player module and extras to the
         * shared play routine.
         */
        @Override
        public void play(int playerModule, Bundle bundle) {
            CardVideoTrace.traceDoPlayStart();
            CardVideoViewHolderUtils.play(this, playerModule, bundle);
        }

        /**
         * Hides the play button at once. The loading view is delayed by one second so that quick
         * starts never show it.
         */
        @Override
        public void preparePlay() {
            goneView(mPlayBtn);
            mRootView.postDelayed(showLoadingRunnable, 1000);
        }

        protected void showLoading() {
            visibileView(mLoadingView);
        }

        /**
         * Returning true registers this holder on the card event bus, which lets
         * handleCardVideoMessageEvent receive network-change messages.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Adds a key/value parameter to the click event already bound to the view under
         * "click_event", for example by bindButtonEvent. It does nothing for a null view, an empty
         * key or a view without that event.
         */
        @Override
        public void changeViewEventExtra(View view, String key, String value) {
            if (view == null || TextUtils.isEmpty(key)) {
                return;
            }
            EventData event = EventBinder.getEventData(view, "click_event");
            if (event != null) {
                event.addParams(key, value);
            }
        }

        @Override
        public ICardVideoEventListener getVideoEventListener() {
            // The listener comes from the attached player's manager, so it is null whenever no
            // player is attached, for example after onInterrupted.
            return mCardVideoPlayer == null ? null : mCardVideoPlayer.getVideoManager().getVideoEventListener();
        }

        @Override
        public void onEvent(LifecycleEvent e) {
            super.onEvent(e);
            if (e == LifecycleEvent.ON_VISIBLETOUSER) {
                checkAutoPlay();
            }
        }

        /**
         * State codes are ignored while no player is attached. When a completion layer exists, it
         * sees every code before this holder's own handlers run.
         */
        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            if (mCardVideoPlayer == null) {
                return;
            }
            if (completeLayer != null) {
                completeLayer.onVideoStateEvent(action);
            }
            switch (action.what) {
                case 762:
                    onWarnBeforePlay(action);
                    break;
                case 763:
                    onBeforDoPlay(action);
                    break;
                case 767:
                    onPlaying();
                    break;
                case 769:
                    onStart();
                    break;
                case 7610:
                    onPause(action);
                    break;
                case 7611:
                    onResumePlay();
                    break;
                // The flag is set before onPlayCompleted so that an immediate rebind with the same
                // data keeps the completion layer instead of resetting the card.
                case 7615:
                    ignoreDatabind = true;
                    onPlayCompleted(action);
                    break;
                case 7616:
                    onInterrupted(false);
                    break;
                case 7617:
                    onInterrupted(true);
                    break;
                case 76100:
                    onProgressChanged(action);
                    break;
                case 76101:
                    onError(action);
                    break;
                case 76106:
                    onPlayerShared(action);
                    break;
                case 76107:
                    onLoadingInterrupted(action);
                    break;
                case 76111:
                    onSolveViaEnd();
                    break;
                case 76112:
                    onVideoVplayBack();
                    break;
                case 76115:
                    onDestory(action);
                    break;
                case 76116:
                    doPreloadInsertCard();
                    break;
                // After completion, this code no longer brings back the play button and poster
                // over the completion layer.
                case 76121:
                    if (!ignoreDatabind) {
                        onPlayerShared(action);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Recomputes the danmaku state from the global switch and the video's support. It posts
         * the one-time tip only when danmaku can be shown and this video supports sending single
         * danmaku.
         */
        protected void onVideoVplayBack() {
            mDanmakuStatus = canOpenDanmu();
            if (mDanmakuStatus && getVideoData() != null && getVideoData().getSingleDanmakuSendSupport()) {
                sendDanmakuStatus();
            }
        }

        @Override
        public void onScroll(ViewGroup parentView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mCardVideoScrollHandler != null) {
                mCardVideoScrollHandler.onScroll(parentView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parentView, int scrollState) {
            if (mCardVideoScrollHandler != null) {
                mCardVideoScrollHandler.onScrollStateChanged(parentView, scrollState);
            }
        }

        /**
         * Code 24 marks danmaku as on and may post the tip, and code 25 marks it off.
         * synchronizeDanmaku sends these same codes to the video view.
         */
        @Override
        public void onVideoViewLayerEvent(View view, ICardVideoViewLayer layer, CardVideoLayerAction action) {
            switch (action.what) {
                case 24:
                    if (getVideoData() != null && getVideoData().getSingleDanmakuSendSupport()) {
                        sendDanmakuStatus();
                    }
                    mDanmakuStatus = true;
                    break;
                case 25:
                    mDanmakuStatus = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * The play button stays hidden and the completion layer is shown over the poster, so the
         * layer, not the button, offers what to do next.
         */
        protected void onPlayCompleted(CardVideoPlayerAction playerAction) {
            showPoster();
            goneLoading();
            goneView(mPlayBtn);
            showCompleteLayer();
        }

        /**
         * Clearing the player detaches this holder from playback, so later state codes are ignored
         * until a new player is attached.
         */
        @Override
        public void onInterrupted(boolean isRelease) {
            goneCompleteLayer();
            visibileView(mPlayBtn);
            showPoster();
            goneLoading();
            mCardVideoPlayer = null;
        }

        protected void onStart() {
            onPlaying();
        }

        /**
         * After a resume, the playback rate and the danmaku state are brought back in line with
         * the current global settings.
         */
        protected void onResumePlay() {
            onPlaying();
            synchronize();
        }

        protected void onProgressChanged(CardVideoPlayerAction playerAction) {
        }

        /**
         * When arg1 is 2, the button, poster and loading view are left as they are, and only the
         * completion layer is hidden.
         */
        protected void onBeforDoPlay(CardVideoPlayerAction playerAction) {
            if (playerAction.arg1 != 2) {
                goneView(mPlayBtn);
                showPoster();
                showLoading();
            }
            goneCompleteLayer();
        }

        protected void onWarnBeforePlay(CardVideoPlayerAction playerAction) {
            goneCompleteLayer();
            goneView(mPlayBtn);
            gonePoster();
            goneLoading();
        }

        /**
         * Only a pause with arg1 7001 brings back the play button and poster. Other pauses leave
         * the video frame on screen.
         */
        protected void onPause(CardVideoPlayerAction playerAction) {
            if (playerAction.arg1 == 7001) {
                visibileView(mPlayBtn);
                showPoster();
            }
        }

        protected void onLoadingInterrupted(CardVideoPlayerAction playerAction) {
            visibileView(mPlayBtn);
            showPoster();
            goneLoading();
        }

        /**
         * Marking the model as changed forces the next bind to refresh every view instead of
         * keeping the destroyed player's state.
         */
        protected void onDestory(CardVideoPlayerAction playerAction) {
            showPoster();
            AbsBlockModel blockModel = getCurrentBlockModel();
            if (blockModel instanceof AbsVideoBlockModel) {
                // all view need re-bind
                blockModel.setModelDataChange(true);
            }
        }

        protected void onError(CardVideoPlayerAction playerAction) {
            gonePoster();
            goneViews(new MetaView[]{mPlayBtn});
            goneLoading();
        }

        protected void onPlayerShared(CardVideoPlayerAction playerAction) {
            visibileView(mPlayBtn);
            showPoster();
            goneLoading();
        }

        /**
         * Runs on the main thread, so refreshPlayButton can change views directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCardVideoMessageEvent(CardVideoMessageEvent event) {
            if (event == null) {
                return;
            }
            if ("VIDEO_ACTION_NETWORK_CHANGED".equals(event.getAction())) {
                refreshPlayButton();
            }

        }

        protected void onPlaying() {
            goneView(mPlayBtn);
            gonePoster();
            goneLoading();
        }

        protected void gonePoster() {
            goneViews(mPoster);
        }

        protected void showPoster() {
            visibileViews(mPoster);
        }

        /**
         * Also cancels a pending delayed show from preparePlay, so a loading view scheduled
         * earlier does not pop up after playback has started.
         */
        protected void goneLoading() {
            goneView(mLoadingView);
            mLoadingView.removeCallbacks(showLoadingRunnable);
        }

        protected void showCompleteLayer() {
            if (completeLayer != null) {
                completeLayer.setVisibility(View.VISIBLE);
            }
        }

        protected void goneCompleteLayer() {
            if (completeLayer != null) {
                completeLayer.setVisibility(View.GONE);
            }
        }

        private void onSolveViaEnd() {
        }

        private void synchronize() {
            synchronizeRate();
            synchronizeDanmaku();
        }

        /**
         * Acts only when the recorded status differs from what the settings now allow. It sends
         * layer event 24 to turn danmaku on or 25 to turn it off through the attached player's
         * video view, and nothing is sent when no player is attached.
         */
        private void synchronizeDanmaku() {
            boolean canOpen = canOpenDanmu();
            if (mDanmakuStatus != canOpen) {
                ICardVideoView videoView;
                if (canOpen) {
                    videoView = getCardVideoView();
                    if (videoView == null) {
                        return;
                    }
                    videoView.sendVideoLayerEvent(null, null, 24);

                } else {
                    videoView = getCardVideoView();
                    if (videoView == null) {
                        return;
                    }
                    videoView.sendVideoLayerEvent(null, null, 25);
                }
            }
        }


        /**
         * Reads the short-video rate from the rate policy, where -1 means no preference. If it
         * differs from the current rate and the video offers that rate, the rate is stored as
         * pending and event 11720, carrying the rate object, is sent to the video view.
         */
        private void synchronizeRate() {
            ICardVideoView videoView = getCardVideoView();
            if (videoView == null) {
                return;
            }
            CardVideoData mCardVideoData = getVideoData();
            if (mCardVideoData == null) {
                return;
            }
            CardVideoRate videoRate = mCardVideoData.getCardVideoRate();
            if (videoRate == null) {
                return;
            }
            CardVideoRate.CardVideoRateData currentVideoRateData = videoRate.getCurrentVideoRateData();

            int rate = VideoRatePolicyUtils.getShortVideoCurrentRate();
            if (rate != -1 && currentVideoRateData.rate != rate) {
                CardVideoEventData eventData = null;
                CardVideoRate.CardVideoRateData rateData = videoRate.getVideoRateData(rate);
                if (rateData != null) {
                    eventData = CardVideoDataUtils.createBaseEventData(11720, videoView);
                    if (eventData != null) {
                        videoRate.setPendingVideoRateData(rateData);
                        eventData.obj = videoRate;
                        videoView.onVideoEvent(null, eventData);
                    }
                }
            }

        }

        /**
         * Returns -1 when this holder has no root view holder.
         */
        @Override
        public int getVideoAtListPosition() {
            if (getRootViewHolder() != null) {
                return getRootViewHolder().getListPosition();
            }
            return -1;
        }

        @Override
        public int getVideoViewType() {
            return getVideoData().mVideoViewType;
        }

        /**
         * Looks up the default button for the event name in the video's own button map first, then
         * in the parent block's map. It binds that button's click event to the view under
         * "click_event" and does nothing when neither map has a button with a click event.
         */
        @Override
        public void bindButtonEvent(View view, String eventName) {
            Button displayButton = null;
            if (mVideoData != null && mVideoData.data != null) {
                if (mVideoData.data.buttonItemMap != null) {
                    displayButton = CardDataUtils.getDefaultButton(mVideoData.data.buttonItemMap.get(eventName));
                }
                if (displayButton == null && mVideoData.data.parentNode instanceof Block) {
                    Block block = (Block) mVideoData.data.parentNode;
                    if (block.buttonItemMap != null) {
                        displayButton = CardDataUtils.getDefaultButton(block.buttonItemMap.get(eventName));
                    }
                }
            }
            if (displayButton != null) {
                Event event = displayButton.getClickEvent();
                if (event != null) {
                    bindEvent(view, getCurrentBlockModel(), displayButton, event, null, "click_event");
                }
            }
        }

        /**
         * Slides the view vertically by its measured height while fading it over 500 ms. Example:
         * height 120 with isShow true starts at -120 with alpha 0 and ends at 0 with alpha 1, and
         * isShow false runs the reverse.
         */
        protected void animTopTranslationY(View view, final boolean isShow, ViewPropertyAnimatorListener listener) {
            if (view != null) {
                int height = view.getMeasuredHeight();
                float fromY = (float) (isShow ? -height : 0);
                float targetY = (float) (isShow ? 0 : -height);
                float fromAlpha = isShow ? 0 : 1;
                view.setAlpha(fromAlpha);
                view.setTranslationY(fromY);
                ViewCompat.animate(view).alpha(isShow ? 1 : 0).translationY(targetY).setDuration(500).setListener(listener).start();
            }
        }

        private ICardVideoManager getVideoManager() {
            if (mAdapter == null) {
                return null;
            }
            return mAdapter.getCardVideoManager();
        }

        /**
         * Danmaku can open only when the global switch read from the context, the video's danmaku
         * flag and its single-danmaku support are all on. It is false when no data is bound.
         */
        private boolean canOpenDanmu() {
            if (mVideoData == null) {
                return false;
            }
            Context context = mRootView.getContext();
            return CardVideoDataUtils.getVideoDanmakuSwitch(context)
                    && mVideoData.isDanmakuEnable()
                    && getVideoData().getSingleDanmakuSupport();
        }

        /**
         * The tip is posted at most while the shown flag is unset and never in landscape mode. It
         * carries the card model holder so that the receiver can find this card.
         */
        protected void sendDanmakuStatus() {
            ICardVideoView videoView = getCardVideoView();
            if (videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                return;
            }

            if (CardSwitch.hasShowFeedDanmakuTip()) {
                return;
            }

            CardEventBusManager.getInstance().post(new DanmakuTipMessageEvent()
                    .setAction("VIDEO_DANMAKU_OPEN")
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
        }

        protected ICardVideoView getCardVideoView() {
            ICardVideoPlayer player = getCardVideoPlayer();
            if (player != null) {
                return player.getCardVideoView();
            }
            return null;
        }

        /**
         * Returns null when there is no adapter, no video manager or no float window manager.
         * getCardVideoWindowManager then falls back to the video area.
         */
        protected ICardVideoWindowManager getCardVideoFloatWindowMgr() {
            if (mAdapter == null) {
                return null;
            }
            ICardVideoManager cardVideoManager = mAdapter.getCardVideoManager();
            if (cardVideoManager != null) {
                ICardVideoWindowManager mgr = cardVideoManager.getCardVideoFloatWindowManager();
                if (mgr != null) {
                    return mgr;
                }
            }
            return null;
        }

        private ICompleteViewFactory getCompleteViewFactory() {
            ICardVideoManager manager = getVideoManager();
            if (manager == null) {
                return null;
            }
            return manager.getCompleteViewFactory();
        }
    }

    /**
     * The holder is read from the container's tag. When it reports the same data still playing or
     * completed, the whole bind is skipped, including the parent's layout pass. Otherwise it binds
     * mVideoData, which bindData set, and attaches the model's click events to the poster and play
     * button when data exists.
     */
    @Override
    protected void onBindInnerAlign(RelativeLayout container, ViewGroup.LayoutParams lp, KzViewHolder kzViewHolder) {
        AbsVideoViewHolder videoViewHolder = (AbsVideoViewHolder) container.getTag();
        if (videoViewHolder.ignoreDatabind(mVideoData)) {
            return;
        }
        super.onBindInnerAlign(container, lp, kzViewHolder);
        videoViewHolder.bindVideoData(mVideoData);
        if (mVideoData != null) {
            mDynamicBlockModel.bindEvent(mVideoData.data, videoViewHolder.mPoster, null);
            mDynamicBlockModel.bindEvent(mVideoData.data, videoViewHolder.mPlayBtn, null);
        }
    }


    /**
     * Besides storing the data for onBindInnerAlign, it tells both the block model and its row
     * model whether this block has a video, based on whether obtainVideoData produced data.
     */
    @Override
    public void bindData(com.velreren.kaizen.kzview.interfaces.IDataBinder binder) {
        IBlockViewDataBinder data = (IBlockViewDataBinder) binder;
        super.bindData(data);

        mDynamicBlockModel = data.getBlockModel();
        if (mDynamicBlockModel != null) {
            Block block = mDynamicBlockModel.getBlock();
            // Video data is taken on every bind from the first entry of the block's video list,
            // and cleared when the block carries no videos.
            mVideoData = null;
            if (block != null && CollectionUtils.valid(block.videoItemList)) {
                mVideoData = obtainVideoData(block.videoItemList.get(0));
            }
            boolean hasVideo = mVideoData != null;
            mDynamicBlockModel.setVideoData(mVideoData);
            mDynamicBlockModel.setHasVideo(hasVideo);
            mDynamicBlockModel.getRowModel().setHasVideo(hasVideo);
        }
    }

    /**
     * Converts the block's first video element into card video data. A null result marks the block
     * as having no video.
     */
    protected abstract CardV3VideoData obtainVideoData(@NonNull Video video);

    /**
     * Copies are built by the subclass's factory, so each copy is a new view of the concrete
     * subclass type.
     */
    @Override
    protected IKaizenView createCopy() {
        return createVideoKaizenView();
    }

    protected abstract IKaizenView createVideoKaizenView();
}
