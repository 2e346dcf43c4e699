/*
 * Drives a card block's video slot through playback: it swaps the poster, play button, loading
 * spinner and completion layer as player events arrive, and reports the slot's position and
 * visibility to the video manager. bindVideoData prepares the views and may ask the manager to
 * auto-play, the manager attaches a player, and onVideoStateEvent then turns each event code into
 * a view-state method that subclasses can override. State kept across calls includes the attached
 * player, the ignoreDatabind flag and cached poster offsets, all cleared when the player is
 * detached. Danmaku state, playback rate and network-change messages are kept in step with shared
 * settings.
 */
package org.velreren.basecard.v3.video.viewholder;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.utils.CardLog;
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
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewDetachedFromWindowListener;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.row.ILocationChangeObserver;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.CardVideoMessageEvent;
import org.velreren.basecard.v3.eventbus.DanmakuTipMessageEvent;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.history.QYCircleVideoHistoryManager;
import org.velreren.basecard.v3.video.layer.IVideoCompleteLayer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

public abstract class AbsVideoBlockViewHolder extends BlockViewHolder implements
        ICardVideoViewHolder, IViewDetachedFromWindowListener {
    /**
     * Tag key under which hideVideoHolderView saves a view's visibility so that
     * showVideoHolderView can restore it.
     */
    private static final String TAG = "AbsVideoBlockViewHolder";
    private static int sViewVisibileStateId = R.id.card_view_visibile_state;


    /**
     * Set only by bindVideoData; most methods return early or return false while it is still null.
     */
    protected CardV3VideoData mCardV3VideoData;
    public RelativeLayout mPosterLayout;
    public QiyiDraweeView mPoster;
    private View loadView;
    public ButtonView btnPlay;
    public IVideoCompleteLayer mCompleteLayout;
    protected AbsBlockModel model;
    /**
     * Created on the first bindVideoData and reused after that, so scroll callbacks that arrive
     * before any binding are dropped.
     */
    protected CardVideoScrollHandler mCardVideoScrollHandler;
    protected ICardVideoWindowManager mCardVideoViewParent;
    /**
     * The root view of the enclosing row holder, saved in bindVideoData; getVideoLocation and
     * getVisibleHeight dereference it, so they expect a bind to have happened first.
     */
    private View rowRootView;
    protected boolean isVideoContainerResized;
    protected boolean isSendMiddleProgressMsg;
    private ICardVideoPlayer mCardVideoPlayer;
    /**
     * Set when a finish event arrives without its event being emitted, and cleared on the next
     * bindVideoData; while set, rebinding the same data is ignored and the reset event code is
     * skipped.
     */
    private boolean ignoreDatabind;

    /**
     * Each view is looked up by id and may be null in a given layout, which is why every helper
     * below checks for null. initViews runs after these lookups, so subclasses can already use
     * them.
     */
    public AbsVideoBlockViewHolder(View itemView) {
        super(itemView);
        mPosterLayout = findViewById(org.velreren.basecard.common.R.id.video_poster_layout);
        mPoster = findViewById(org.velreren.basecard.common.R.id.video_poster);
        loadView = findViewById(org.velreren.basecard.common.R.id.video_loading_icon);
        btnPlay = findViewById(org.velreren.basecard.common.R.id.video_play_btn);
        mCompleteLayout = (IVideoCompleteLayer) findViewById(org.velreren.basecard.common.R.id.video_complete_layout);
        initViews();
        isVideoContainerResized = false;
    }

    /**
     * Posted by preparePlay with a one-second delay. It clears the tag that was blocking
     * showLoading, so the spinner appears only if loading still runs after that second;
     * goneLoading removes the pending post.
     */
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadView != null) {
                //加载1s后，根据tag为null来显示loading
                loadView.setTag(null);
                showLoading();
            }
        }
    };

    protected abstract void initViews();

    @Override
    protected void initImages() {

    }


    @Override
    protected void initMetas() {

    }

    @Override
    protected void initButtons() {

    }

    /**
     * The data is assigned first because resetSpeedData reads mCardV3VideoData, and the other
     * steps put the views back into poster, play-button state before auto-play is checked.
     */
    @Override
    public void bindVideoData(CardVideoData videoData) {
        mCardV3VideoData = (CardV3VideoData) videoData;
        visibileViews(btnPlay);
        showPoster();
        goneLoading();
        resetSpeedData();
        resetPlayer();
        ignoreDatabind = false;
        rowRootView = getRootViewHolder().mRootView;
        // The scroll handler is built once around this holder and the adapter's video manager;
        // later binds keep the same instance.
        if (mCardVideoScrollHandler == null) {
            mCardVideoScrollHandler = new CardVideoScrollHandler(this, (getAdapter()).getCardVideoManager());
        }
        checkAutoPlay();

        // The completion layer is hidden, then given the manager's view factory before bindData,
        // so the factory is already in place when the data is bound.
        if (mCompleteLayout != null) {
            goneCompleteLayer();
            mCompleteLayout.setCompleteViewFactory(getCompleteViewFactory());
            mCompleteLayout.bindData(videoData, this, null);
        }
    }



    /**
     * Returns null if there is no adapter or the adapter has no video manager, and the completion
     * layer is then given a null factory.
     */
    private ICompleteViewFactory getCompleteViewFactory() {
        if (mAdapter == null) {
            return null;
        }
        ICardVideoManager cardVideoManager = mAdapter.getCardVideoManager();
        if (cardVideoManager == null) {
            return null;
        }
        return cardVideoManager.getCompleteViewFactory();
    }

    /**
     * 检查视频是否自动播放
     */
    protected void checkAutoPlay() {
        // Only blocks backed by a video block model whose data allows auto-play reach the
        // manager's judgeAutoPlay; a missing adapter or manager quietly skips the check.
        AbsBlockModel blockModel = getCurrentBlockModel();
        if (blockModel instanceof AbsVideoBlockModel) {
            CardV3VideoData videoData = blockModel.getVideoData();
            if (videoData != null && CardV3VideoUtils.canAutoPlay(videoData.data)) {
                ICardAdapter cardAdapter = getAdapter();
                if (cardAdapter != null) {
                    ICardVideoManager cardVideoManager = cardAdapter
                            .getCardVideoManager();
                    if (cardVideoManager != null) {
                        cardVideoManager.judgeAutoPlay(this);
                    }
                }
            }
        }
    }

    /**
     * Auto-play is judged again whenever the holder becomes visible to the user, not only on bind.
     */
    @Override
    public void onEvent(LifecycleEvent event) {
        super.onEvent(event);
        if (event == LifecycleEvent.ON_VISIBLETOUSER) {
            checkAutoPlay();
        }
    }

    /**
     * When arg1 differs from 2, the play button is hidden and the poster stays up under a spinner;
     * showLoading stays blocked while preparePlay's one-second delay is pending.
     */
    @Deprecated
    protected void onPreparing(CardVideoPlayerAction action) {
        if (action.arg1 != 2) {
            goneView(btnPlay);
            showPoster();
            showLoading();
        }
    }

    /**
     * Saves the current visibility before hiding, so showVideoHolderView can restore it. If it is
     * called twice in a row, the second call saves GONE and a later show leaves the view gone.
     */
    protected void hideVideoHolderView(View targetView) {
        if (targetView != null) {
            Object currTag = targetView.getVisibility();
            targetView.setTag(sViewVisibileStateId, currTag);
            if (targetView.getVisibility() != View.GONE) {
                targetView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores GONE or INVISIBLE when that is what was saved; a missing or non-Integer tag means
     * VISIBLE, and setVisibility is called only when the value actually changes.
     */
    protected void showVideoHolderView(View targetView) {
        if (targetView != null) {
            // 恢复 hideVideoHolderView 时记录的可见状态
            int value = View.VISIBLE;
            try {
                Object tagObj = targetView.getTag(sViewVisibileStateId);
                if (tagObj instanceof Integer) {
                    Integer intValue = (Integer) tagObj;
                    if (View.GONE == intValue) {
                        value = View.GONE;
                    } else if (View.INVISIBLE == intValue) {
                        value = View.INVISIBLE;
                    }
                }
            } catch (Exception e) {
                CardLog.e("AbsVideoBlockViewHolder.showVideoHolderView", e);
            } finally {
                if (targetView.getVisibility() != value) {
                    targetView.setVisibility(value);
                }
            }
        }
    }

    /**
     * Clears the blocking tag and cancels the delayed show, so a pending showLoadingRunnable
     * cannot bring the spinner back after it has been hidden.
     */
    protected void goneLoading() {
        if (loadView == null) {
            return;
        }
        loadView.setTag(null);
        loadView.removeCallbacks(showLoadingRunnable);
        goneView(loadView);
    }

    /**
     * Shows the spinner only when the view exists and has no tag; during the delay set up by
     * preparePlay the tag is 1, so calls are ignored until the runnable clears it.
     */
    protected void showLoading() {
        if (!(loadView == null || loadView.getTag() != null)) {
            visibileView(loadView);
        }
    }

    protected void goneCompleteLayer() {
        if (mCompleteLayout != null) {
            mCompleteLayout.setVisibility(View.GONE);
        }
    }

    protected void showCompleteLayer() {
        if (mCompleteLayout != null) {
            mCompleteLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void gonePoster() {
        goneViews(mPosterLayout, mPoster);
    }

    protected void showPoster() {
        visibileViews(mPosterLayout, mPoster);
    }

    /**
     * After a window change the poster and play button are hidden only when the attached player
     * says it can start.
     */
    protected void afterWindowChanged() {
        ICardVideoPlayer videoPlayer = getCardVideoPlayer();
        if (videoPlayer != null && videoPlayer.canStartPlayer()) {
            goneView(btnPlay);
            gonePoster();
        }
    }

    /**
     * 播放被中断
     */
    @Override
    public void onInterrupted(boolean isVideoStopWhenLoseFocus) {
        // When the card's kvPair has reset_invisible set to "1" and the completion layer is
        // showing, the layer stays up rather than being reset. In every case speed data is cleared
        // and the player is detached.
        if (resetInvisible() && isCompleteLayoutVisible()) {
            //do nothing
        } else {
            reset();
        }
        resetSpeedData();
        onDetachPlayer();
    }

    protected void onProgressChanged(CardVideoPlayerAction action) {
    }


    /**
     * The play button and poster come back only when arg1 equals 7001; other pause events leave
     * the views as they are.
     */
    protected void onPause(CardVideoPlayerAction action) {
        if (action.arg1 == 7001) {
            visibileView(btnPlay);
            showPoster();
        }
    }

    /**
     * Resuming shows playback views, then aligns the player's rate and danmaku state with the
     * current shared settings.
     */
    protected void onResumePlay(CardVideoPlayerAction action) {
        onResumePlay();
    }

    protected void onResumePlay() {
        onPlaying();
        synchronize();
    }

    protected void onVideoViewAttached() {
    }

    /**
     * Runs the preparing view changes, then hides any completion layer left from an earlier run.
     */
    protected void onBeforDoPlay(CardVideoPlayerAction action) {
        onPreparing(action);
        goneCompleteLayer();
    }

    protected void onPlaying() {
        goneView(btnPlay);
        gonePoster();
        goneLoading();
    }

    /**
     * Marks a video block model's data as changed and detaches the player, leaving the poster in
     * view.
     */
    protected void onDestory(CardVideoPlayerAction action) {
        showPoster();
        AbsBlockModel blockModel = getCurrentBlockModel();
        if (blockModel instanceof AbsVideoBlockModel) {
            blockModel.setModelDataChange(true);
        }
        onDetachPlayer();
    }

    /**
     * Derives the window mode from arg1 before passing it to the abstract overload. A null action
     * or any arg1 other than LANDSCAPE's ordinal gives PORTRAIT; for example arg1 equal to
     * LANDSCAPE.ordinal() gives LANDSCAPE.
     */
    protected void onFinished(CardVideoPlayerAction action, boolean emitEvent) {
        goneLoading();
        goneView(btnPlay);
        showCompleteLayer();
        int arg1 = (action == null) ? CardVideoWindowMode.PORTRAIT.ordinal() : action.arg1;
        CardVideoWindowMode windowMode = (arg1 == CardVideoWindowMode.LANDSCAPE.ordinal()) ? CardVideoWindowMode.LANDSCAPE : CardVideoWindowMode.PORTRAIT;
        onFinished(action, emitEvent, windowMode);
    }

    protected abstract void onFinished(CardVideoPlayerAction action, boolean emitEvent, CardVideoWindowMode windowMode);


    /**
     * On error the poster, play button and spinner are all hidden.
     */
    protected void onError(CardVideoPlayerAction action) {
        gonePoster();
        goneViews(btnPlay);
        goneLoading();
    }

    protected void onLoadingInterrupted(CardVideoPlayerAction action) {
        visibileView(btnPlay);
        showPoster();
        goneLoading();
    }

    protected void onWarnBeforePlay(CardVideoPlayerAction action) {
        goneCompleteLayer();
        goneView(btnPlay);
        gonePoster();
        goneLoading();
    }

    protected void onPlayerShared(CardVideoPlayerAction action) {
        visibileView(btnPlay);
        showPoster();
        goneLoading();
    }

    protected void onStart() {

    }

    protected void onSolveViaEnd() {

    }


    /**
     * Recomputes the danmaku status from the global switch and the data's flags, and sends the tip
     * only when it is on and the data supports single sending.
     */
    protected void onVideoVplayBack() {
        mDanmakuStatus = canOpenDanmu();
        if (mDanmakuStatus && getVideoData() != null && getVideoData().getSingleDanmakuSendSupport()) {
            sendDanmakuStatus();
        }
    }

    /**
     * Requires a non-null player. The video view is attached to this holder, and when the float
     * window can be used it is also registered with the row root for top and bottom offset
     * changes; onDetachPlayer removes that registration.
     */
    @Override
    public void attachVideoPlayer(ICardVideoPlayer cardVideoPlayer) {
        mCardVideoPlayer = cardVideoPlayer;
        ICardVideoView cardVideoView = mCardVideoPlayer.getCardVideoView();
        if (cardVideoView != null) {
            cardVideoView.attachToViewHolder(this);
            if (canUseFloatWindow() && getRootViewHolder().mRootView instanceof ILocationChangeObserver) {
                ((ILocationChangeObserver) getRootViewHolder().mRootView).addOffsetTopAndBottomListener(cardVideoView);
            }

        }
    }

    /**
     * Like attachVideoPlayer, but the video view attaches without adding itself to the view tree.
     */
    @Override
    public void attachVideoPlayerWithoutChangeView(ICardVideoPlayer cardVideoPlayer) {
        mCardVideoPlayer = cardVideoPlayer;
        ICardVideoView cardVideoView = mCardVideoPlayer.getCardVideoView();
        if (cardVideoView != null) {
            cardVideoView.attachToViewHolderWithoutAddView(this);
            if (canUseFloatWindow() && getRootViewHolder().mRootView instanceof ILocationChangeObserver) {
                ((ILocationChangeObserver) getRootViewHolder().mRootView).addOffsetTopAndBottomListener(cardVideoView);
            }
        }
    }

    /**
     * Delegates to the adapter's video manager, so both adapter and manager must already exist.
     */
    @Override
    public ICardVideoPlayer obtainPlayer(CardVideoData cardVideoData, int windowMode) {
        return getAdapter().getCardVideoManager().getPlayer(cardVideoData, windowMode);
    }

    /**
     * True only for the same data that is already bound, when either a player is attached and not
     * stopped or playback finished without an emitted event, so a rebind does not disturb the
     * current state.
     */
    public boolean ignoreDatabind(CardVideoData videoData) {
        boolean isIgnore = false;
        if (videoData != null && videoData.equals(mCardV3VideoData)) {
            ICardVideoPlayer videoPlayer = getCardVideoPlayer();
            CardLog.e("ignoreDatabind", videoPlayer, " ", videoPlayer != null && videoPlayer.isStoped());
            if ((videoPlayer != null && !videoPlayer.isStoped()) || ignoreDatabind) {
                isIgnore = true;
            }
        }
        return isIgnore;
    }


    /**
     * Returns to the idle state: poster and play button shown, completion layer and spinner
     * hidden.
     */
    public void reset() {
        goneCompleteLayer();
        visibileView(btnPlay);
        showPoster();
        goneLoading();
    }


    @Override
    public ICardVideoPlayer getCardVideoPlayer() {
        return mCardVideoPlayer;
    }

    /**
     * Prefers the adapter manager's float window manager when canUseFloatWindow allows it.
     * Otherwise it caches the video_area view if that view implements the window manager
     * interface; if not, the field stays null and the lookup repeats on the next call.
     */
    @Override
    public ICardVideoWindowManager getCardVideoWindowManager() {
        if (canUseFloatWindow()) {
            ICardVideoWindowManager cardVideoFloatWindowManager = getCardVideoFloatWindowMgr();
            if (cardVideoFloatWindowManager != null) {
                return cardVideoFloatWindowManager;
            }
        }
        if (mCardVideoViewParent == null) {
            View cardVideoPlayerFrameLayout = findViewById(R.id.video_area);
            if (cardVideoPlayerFrameLayout instanceof ICardVideoWindowManager) {
                mCardVideoViewParent = ((ICardVideoWindowManager) cardVideoPlayerFrameLayout);
            }
        }

        return mCardVideoViewParent;
    }


    /**
     * The debug-only block just logs backgrounds. A background on the row root's parent or on the
     * row root itself rules out the float window, and so does videoMultiLayer returning false,
     * which is the default here.
     */
    private boolean canUseFloatWindow() {
        if (CardContext.isDebug() && videoMultiLayer() && getCardVideoFloatWindowMgr() != null && getRootViewHolder().mRootView.getBackground() != null) {
            CardLog.e(TAG, mRootView.getContext(), " row has background short video FloatWindow  need to adapt ");
            if (getRootViewHolder().mRootView.getParent() instanceof ViewGroup && ((ViewGroup) getRootViewHolder().mRootView.getParent()).getBackground() != null) {
                CardLog.e(TAG, mRootView.getContext(), " listview has background short video FloatWindow  need to adapt ");
            }
        }
        if (getRootViewHolder().mRootView.getParent() instanceof ViewGroup && ((ViewGroup) getRootViewHolder().mRootView.getParent()).getBackground() != null) {
            return false;
        }
        if (!videoMultiLayer() || getRootViewHolder().mRootView.getBackground() != null) {
            return false;
        }
        return true;
    }

    /**
     * 视频是否支持多层
     */
    protected boolean videoMultiLayer() {
        return false;
    }

    protected ICardVideoView getCardVideoView() {
        ICardVideoPlayer videoPlayer = getCardVideoPlayer();
        if (videoPlayer != null) {
            return videoPlayer.getCardVideoView();
        }
        return null;
    }

    /**
     * Null when there is no adapter, no manager, or the manager has no float window manager.
     */
    protected ICardVideoWindowManager getCardVideoFloatWindowMgr() {
        if (mAdapter == null) {
            return null;
        }
        ICardVideoManager cardVideoManager = mAdapter.getCardVideoManager();
        if (cardVideoManager != null) {
            ICardVideoWindowManager floatLayer = cardVideoManager.getCardVideoFloatWindowManager();
            if (floatLayer != null) {
                return floatLayer;
            }
        }
        return null;
    }

    /**
     * Null while no player is attached; otherwise it is the listener of the player's video
     * manager.
     */
    @Override
    public ICardVideoEventListener getVideoEventListener() {
        return mCardVideoPlayer == null ? null : mCardVideoPlayer.getVideoManager().getVideoEventListener();
    }

    /**
     * Events that arrive while no player is attached are dropped. The completion layer sees every
     * event before the switch picks the view-state method for action.what.
     */
    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        if (mCardVideoPlayer == null) {
            return;
        }
        if (mCompleteLayout != null) {
            mCompleteLayout.onVideoStateEvent(action);
        }
        switch (action.what) {
            case 761:
                onVideoViewAttached();
                break;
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
                onPlaying();
                break;
            case 7610:
                onPause(action);
                break;
            case 7611:
                onResumePlay(action);
                break;
            // This finish path sets ignoreDatabind before handling, so a rebind with the same data
            // is ignored and the later reset event code does not reset the views.
            case 7615:
                ignoreDatabind = true;
                onFinished(action, false);
                break;
            case 7616:
                onInterrupted(false);
                break;
            case 7617:
                onInterrupted(true);
                break;
            case 7619:
                onFinished(action, true);
                break;
            case 76100:
                onProgressChanged(action);
                break;
            case 76101:
                onError(action);
                break;
            case 76104:
                afterWindowChanged();
                break;
            case 76106:
                onPlayerShared(action);
                break;
            case 76107:
            case 76110:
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
            // Skipped after a finish without an emitted event, so the completion layer stays
            // visible.
            case 76121:
                if (!ignoreDatabind) {
                    reset();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 播放预加载后面插入的卡
     */
    private void doPreloadInsertCard() {
        // Posting to the card worker handler means onPreloadInsertCard runs on that handler's
        // thread rather than on the thread that delivered the event.
        CardWorkerThreadManager.getCardWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                onPreloadInsertCard();
            }
        });
    }

    /**
     * 子类实现具体的预加载后面插入卡的逻辑
     */
    protected void onPreloadInsertCard() {
    }

    /**
     * The completion layer gets every layer event first; after that only the danmaku open and
     * close codes change mDanmakuStatus.
     */
    @Override
    public void onVideoViewLayerEvent(View topLayer, ICardVideoViewLayer layer, CardVideoLayerAction action) {
        if (mCompleteLayout != null) {
            mCompleteLayout.onVideoViewLayerEvent(topLayer, layer, action);
        }
        switch (action.what) {
            // 打开弹幕
            case 24:
                mDanmakuStatus = true;
                if (getVideoData() != null && getVideoData().getSingleDanmakuSendSupport()) {
                    sendDanmakuStatus();
                }
                break;
            // 关闭弹幕
            case 25:
                mDanmakuStatus = false;
                break;
            default:
                break;
        }
    }

    /**
     * No tip is posted in landscape or once CardSwitch says the feed danmaku tip has been shown;
     * otherwise a tip event carrying the card model holder goes out on the card event bus.
     */
    protected void sendDanmakuStatus() {
        ICardVideoView cardVideoView = getCardVideoView();
        if (cardVideoView != null && cardVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            return;
        }
        if(CardSwitch.hasShowFeedDanmakuTip()) {
            return;
        }
        CardEventBusManager.getInstance().post(new DanmakuTipMessageEvent()
                .setAction("VIDEO_DANMAKU_OPEN")
                .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
    }

    /*save qiyicircle video logs */
    protected void saveOrUpdateQyCircleVideoRecord() {
        // The record is written only when the block, its card, the card's kvPair, the video id and
        // the uid in the kvPair are all present and the ids are non-empty.
        Block block = getCurrentBlockModel().getBlock();
        if (block == null) {
            return;
        }
        Card card = block.card;
        if (card == null) {
            return;
        }

        Map<String, String> kvPair = card.kvPair;
        if (kvPair == null) {
            return;
        }

        String videoId = getVideoData().getTvId();
        String feedUid = kvPair.get("uid");

        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(feedUid)) {
            return;
        }
        // If update reports that there is no existing entry for this uid, a new one is created
        // with this video counted once and stored under the uid.
        QYCircleVideoHistoryManager manager = QYCircleVideoHistoryManager.get();
        if (!manager.update(feedUid, videoId)) {
            QYCircleVideoHistoryManager.QYCircleVideo qiyiCircleVideo = new QYCircleVideoHistoryManager.QYCircleVideo();
            qiyiCircleVideo.qiyiCircleId = feedUid;
            qiyiCircleVideo.videos.put(videoId, 1);
            manager.put(feedUid, qiyiCircleVideo);
        }

    }

    /**
     * Opts this holder into the card event bus, through which handleCardVideoMessageEvent is
     * delivered.
     */
    @Override
    public boolean isRegisterCardEventBus() {
        return true;
    }

    /**
     * A detached holder is reset only under the same reset_invisible and visible completion layer
     * condition that onInterrupted uses to keep the layer, so the layer is not left showing once
     * the view scrolls away.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        if (resetInvisible() && isCompleteLayoutVisible()) {
            reset();
        }
    }

    /**
     * True only when the card's kvPair maps reset_invisible to exactly "1". The block and its card
     * are dereferenced without checks, so both must exist when a model is present.
     */
    private boolean resetInvisible() {
        AbsBlockModel blockModel = getCurrentBlockModel();
        if (blockModel != null) {
            Map<String, String> kv = blockModel.getBlock().card.kvPair;
            if (kv != null) {
                return "1".equals(kv.get("reset_invisible"));
            }
        }
        return false;
    }

    public boolean isCompleteLayoutVisible() {
        return mCompleteLayout != null && mCompleteLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null when the row is not in a parent. The same Rect instance is reused, so callers
     * see it change on the next call. Example: row top 200, topDelta 40 and poster height 300 give
     * top 240 and bottom 540; without a poster the row's bottom is used.
     */
    @Override
    public Rect getVideoLocation() {
        if (rowRootView.getParent() == null) {
            return null;
        }
        mRect.left = rowRootView.getLeft() + rowRootView.getPaddingLeft();
        mRect.right = rowRootView.getRight() - rowRootView.getPaddingRight();

        mRect.top = rowRootView.getTop();
        if (mPoster != null) {
            mRect.top += getTopDelta();
            mRect.bottom = mRect.top + mPoster.getMeasuredHeight();
            CardLog.d(TAG, "getVideoLocation-topDelta:",topDelta);
        } else {
            mRect.bottom = rowRootView.getBottom();
        }
        CardLog.d(TAG, "getVideoLocation-",mRect);
        return mRect;
    }

    public View getPoster() {
        return mPoster;
    }

    private Rect mRect = new Rect();
    private int topDelta = -1;
    private int bottomDelta = -1;

    /**
     * Caches the poster's window offset below the row root. A negative difference returns 0
     * without caching, and with no row root the cached value, -1 until first set, is returned.
     * onDetachPlayer clears the cache.
     */
    private int getTopDelta() {
        if (topDelta >= 0) {
            return topDelta;
        }
        View v = mPoster != null ? mPoster : mRootView;
        if (rowRootView != null) {
            int[] rowLoc = new int[2];
            rowRootView.getLocationInWindow(rowLoc);
            int[] viewLoc = new int[2];
            v.getLocationInWindow(viewLoc);
            CardLog.d(TAG, "getTopDelta-", rowLoc[1] + "---" + viewLoc[1]);
            int delta = viewLoc[1] - rowLoc[1];
            if (delta < 0) {
                return 0;
            }
            topDelta = delta;
        }
        return topDelta;
    }

    /**
     * Same caching rule as getTopDelta, with the difference taken as row root minus view.
     */
    private int getBottomDelta() {
        if (bottomDelta >= 0) {
            return bottomDelta;
        }
        View v = mPoster != null ? mPoster : mRootView;
        if (rowRootView != null) {
            int[] rowLoc = new int[2];
            rowRootView.getLocationInWindow(rowLoc);
            int[] viewLoc = new int[2];
            v.getLocationInWindow(viewLoc);
            int delta = rowLoc[1] - viewLoc[1];
            if (delta < 0) {
                return 0;
            }
            bottomDelta = delta;
        }
        return bottomDelta;
    }

    @Override
    public int getVideoViewType() {
        return getVideoData().mVideoViewType;
    }

    @Override
    public int getVideoAtListPosition() {
        return getRootViewHolder() != null ? getRootViewHolder().getListPosition() : -1;
    }

    /**
     * Clamps the row to its parent before removing the poster offsets. Example: top -100 becomes
     * 0, bottom 900 in a parent 800 high becomes 800, and with offsets 50 and 0 the result is 750;
     * any negative result becomes 0.
     */
    @Override
    public int getVisibleHeight() {
        if (rowRootView.getParent() == null) {
            return 0;
        }

        int top = rowRootView.getTop();
        int bottom = rowRootView.getBottom();
        View parentView = (View) rowRootView.getParent();
        int rowRootViewParentHeight = parentView.getMeasuredHeight();
        bottom = bottom > rowRootViewParentHeight ? rowRootViewParentHeight : bottom;
        top = top < 0 ? 0 : top;
        int videoHeight = bottom - top - getTopDelta() - getBottomDelta();
        if (videoHeight < 0) {
            return 0;
        }

        CardLog.d(TAG, "videoHeight: ", videoHeight);
        return videoHeight;
    }

    /**
     * Visible only when the global visible rect has positive width, its left edge is in [0, screen
     * width) and its right edge is in [0, screen width]. Example: on a 1080 wide screen, left 0
     * and right 1080 pass.
     */
    @Override
    public boolean isVisibleInSight() {
        mVisibleRect.setEmpty();
        mRootView.getGlobalVisibleRect(mVisibleRect);
        CardLog.d(TAG, this, "\n CardVideoPlayer  videoViewHolder.isVisibleInSight() ",
                mVisibleRect.left, " ", mVisibleRect.right);
        return mVisibleRect.left >= 0 && mVisibleRect.left < ScreenUtils.getScreenWidth()
                && mVisibleRect.right >= 0 && mVisibleRect.right <= ScreenUtils.getScreenWidth()
                && mVisibleRect.width() > 0;
    }

    private Rect mVisibleRect = new Rect();

    /**
     * Scroll callbacks do nothing until bindVideoData has created the handler.
     */
    @Override
    public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mCardVideoScrollHandler != null) {
            mCardVideoScrollHandler.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(ViewGroup view, int scrollState) {
        if (mCardVideoScrollHandler != null) {
            mCardVideoScrollHandler.onScrollStateChanged(view, scrollState);
        }
    }


    /**
     * Looks for the default button for clickEvent in the video data's button map first, and falls
     * back to the parent Block's map; the button's click event is bound under the click_event key.
     */
    @Override
    public void bindButtonEvent(View view, String clickEvent) {
        Button btn = null;
        if (mCardV3VideoData != null && mCardV3VideoData.data != null) {
            HashMap<String, List<Button>> buttonItemMap = mCardV3VideoData.data.buttonItemMap;
            if (buttonItemMap != null) {
                btn = CardDataUtils.getDefaultButton(buttonItemMap.get(clickEvent));
            }
            if (btn == null && mCardV3VideoData.data.parentNode instanceof Block) {
                Block block = (Block) mCardV3VideoData.data.parentNode;
                HashMap<String, List<Button>> bItemMap = block.buttonItemMap;
                if (bItemMap != null) {
                    btn = CardDataUtils.getDefaultButton(bItemMap.get(clickEvent));
                }
            }
        }
        if (btn != null) {
            Event event = btn.getClickEvent();
            if (event != null) {
                bindEvent(view, getCurrentBlockModel(), btn, event, null, "click_event");
            }
        }
    }


    /**
     * Binds with an extra bundle under the same click_event key; a null button or a button without
     * a click event binds nothing.
     */
    public void bindButtonEvent(View view, Button btn, Bundle bundle) {
        if (btn == null) {
            return;
        }
        Event event = btn.getClickEvent();
        if (event != null) {
            bindEvent(view, getCurrentBlockModel(), btn, event, bundle, "click_event");
        }
    }


    /**
     * Affects only views that already have EventData bound under click_event, such as those from
     * bindButtonEvent; an empty key or an unbound view is ignored.
     */
    @Override
    public void changeViewEventExtra(View view, String key, String value) {
        if (view == null || TextUtils.isEmpty(key)) {
            return;
        }
        EventData eventData = EventBinder.getEventData(view, "click_event");
        if (eventData == null) {
            return;
        }

        eventData.addParams(key, value);
    }

    @Override
    public CardVideoData getVideoData() {
        return mCardV3VideoData;
    }



    /**
     * Last known danmaku state, set by layer open and close events and by playback events;
     * synchronizeDanmaku compares it with canOpenDanmu.
     */
    private boolean mDanmakuStatus;

    /**
     * All of these must hold: data is bound, the global danmaku switch for the context is on, the
     * data enables danmaku, and it supports single danmaku.
     */
    private boolean canOpenDanmu() {
        return mCardV3VideoData != null && CardVideoDataUtils.getVideoDanmakuSwitch(mRootView.getContext())
                && mCardV3VideoData.isDanmakuEnable() && getVideoData().getSingleDanmakuSupport();
    }

    /**
     * Runs on the main thread, and only the network-changed action is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCardVideoMessageEvent(CardVideoMessageEvent event) {
        if (event == null) {
            return;
        }
        if ("VIDEO_ACTION_NETWORK_CHANGED".equals(event.getAction())) {
            handleNetworkChangedEvent();
        }
    }

    /**
     * Uses the holder's blockModel rather than the model field. The play button is rebound for the
     * current network, and the spinner is hidden first.
     */
    protected void handleNetworkChangedEvent() {
        if (mCardV3VideoData == null) {
            return;
        }
        AbsBlockModel blockModel = this.blockModel;
        if (blockModel instanceof AbsVideoBlockModel) {
            goneLoading();
            ((AbsVideoBlockModel) blockModel).bindPlayButton(this, btnPlay, mCardV3VideoData.data);
        }
    }

    /**
     * Hides the play button at once and blocks showLoading with tag 1 for a second; after that,
     * showLoadingRunnable clears the tag and shows the spinner unless goneLoading cancelled it in
     * the meantime.
     */
    public void preparePlay() {
        goneView(btnPlay);
        if (loadView == null) {
            return;
        }
        loadView.postDelayed(showLoadingRunnable, 1000);
        loadView.setTag(1);
    }

    /**
     * Clears any current speed selection so a rebind or interruption does not carry the previous
     * speed over.
     */
    private void resetSpeedData() {
        if (mCardV3VideoData != null && mCardV3VideoData.getCardVideoSpeed() != null) {
            mCardV3VideoData.getCardVideoSpeed().setCurrentSpeedData(null);
        }
    }

    /**
     * Example: for a view 120 high, showing slides it from -120 to 0 while fading from 0 to 1 over
     * 500 ms, and hiding does the reverse.
     */
    protected void animTopTranslationY(View view, boolean show, ViewPropertyAnimatorListener listener) {
        if (view == null) {
            return;
        }

        float measuredHeight = (float) view.getMeasuredHeight();
        float start = show ? -measuredHeight : 0f;
        float end = show ? 0 : -measuredHeight;

        view.setAlpha(show ? 0.0f : 1.0f);
        view.setTranslationY(start);

        ViewCompat.animate(view)
                .alpha(show ? 1.0f : 0.0f)
                .translationY(end)
                .setDuration(500)
                .setListener(listener)
                .start();
    }


    /**
     * Takes the offset listener off the row root only when the float window is in use, then drops
     * the cached offsets and the player reference; after this, onVideoStateEvent ignores events
     * until a player is attached again.
     */
    private void onDetachPlayer() {
        if (canUseFloatWindow()) {
            ICardVideoPlayer videoPlayer = mCardVideoPlayer;
            if (videoPlayer != null) {
                ICardVideoView cardVideoView = videoPlayer.getCardVideoView();
                if (getRootViewHolder() != null && getRootViewHolder().mRootView instanceof ILocationChangeObserver) {
                    ((ILocationChangeObserver) getRootViewHolder().mRootView).removeOffsetTopAndBottomListener(cardVideoView);
                }
            }
        }
        topDelta = -1;
        bottomDelta = -1;
        mCardVideoPlayer = null;
    }

    private void synchronize() {
        synchronizeRate();
        synchronizeDanmaku();
    }

    /**
     * A shared rate of -1, or the same rate as the current one, means nothing to do. Otherwise the
     * matching rate data is set as pending and sent to the video view as an event carrying the
     * rate object.
     */
    private void synchronizeRate() {
        ICardVideoView cardVideoView = getCardVideoView();
        if (cardVideoView == null) {
            return;
        }
        CardVideoData cardVideoData = getVideoData();
        if (cardVideoData == null) {
            return;
        }
        CardVideoRate cardVideoRate = cardVideoData.getCardVideoRate();
        if (cardVideoRate == null) {
            return;
        }
        CardVideoRate.CardVideoRateData cardVideoRateData = cardVideoRate.getCurrentVideoRateData();
        int currentDefrnition = VideoRatePolicyUtils.getShortVideoCurrentRate();
        if (currentDefrnition == -1 || cardVideoRateData.rate == currentDefrnition) {
            return;
        }
        cardVideoRateData = cardVideoRate.getVideoRateData(currentDefrnition);
        if (cardVideoRateData == null) {
            return;
        }
        CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11720, cardVideoView);
        if (eventData == null) {
            return;
        }
        cardVideoRate.setPendingVideoRateData(cardVideoRateData);
        eventData.obj = cardVideoRate;
        cardVideoView.onVideoEvent(null, eventData);
    }

    /**
     * Nothing is sent when mDanmakuStatus already matches what canOpenDanmu allows; otherwise the
     * open or close layer event is sent to the video view, if there is one.
     */
    private void synchronizeDanmaku() {
        ICardVideoView cardVideoView;
        boolean canOpenDanmu = canOpenDanmu();
        if (mDanmakuStatus == canOpenDanmu) {
            return;
        }
        if (canOpenDanmu) {

            cardVideoView = getCardVideoView();
            if (cardVideoView == null) {
                return;
            }
            // 打开弹幕
            cardVideoView.sendVideoLayerEvent(null, null, 24);
        } else {
            cardVideoView = getCardVideoView();
            if (cardVideoView == null) {
                return;
            }
            // 关闭弹幕
            cardVideoView.sendVideoLayerEvent(null, null, 25);
        }
    }

    public void play(int direction) {
        play(direction, null);
    }

    /**
     * Records the start of the play trace before delegating playback to the view holder utilities.
     */
    public void play(int direction, Bundle extra) {
        CardVideoTrace.traceDoPlayStart();
        CardVideoViewHolderUtils.play(this, direction, extra);
    }

    /**
     * Player reset is delegated to the shared view holder utilities; bindVideoData calls this on
     * every bind.
     */
    public void resetPlayer() {
        CardVideoViewHolderUtils.resetPlayer(this);
    }

    /**
     * Intended for logs; it includes the player, the poster views and the cached offsets.
     */
    @Override
    public String toString() {
        return "AbsVideoBlockViewHolder{" +
                "mCardV3VideoData=" + mCardV3VideoData +
                ", mPosterLayout=" + mPosterLayout +
                ", mPoster=" + mPoster +
                ", loadView=" + loadView +
                ", btnPlay=" + btnPlay +
                ", model=" + model +
                ", mCardVideoScrollHandler=" + mCardVideoScrollHandler +
                ", mCardVideoViewParent=" + mCardVideoViewParent +
                ", rowRootView=" + rowRootView +
                ", isVideoContainerResized=" + isVideoContainerResized +
                ", mCardVideoPlayer=" + mCardVideoPlayer +
                ", showLoadingRunnable=" + showLoadingRunnable +
                ", mRect=" + mRect +
                ", topDelta=" + topDelta +
                ", bottomDelta=" + bottomDelta +
                '}';
    }

}
