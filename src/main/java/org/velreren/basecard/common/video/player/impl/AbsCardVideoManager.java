/*
 * Manages one reusable card video player for a page. It creates or reuses that player, remembers
 * the player that last reported a start, and passes page lifecycle, configuration, multi-window,
 * orientation and key events to registered observers, the player and an optional orientation
 * changer. Network changes come from a shared watcher. They are stored here and re-posted to the
 * main thread, and they reach the player only while it is busy. Scrolling schedules two delayed
 * tasks on a main-looper handler: an auto-play judge and a preload run. Both are cancelled when
 * the page is hidden. The constructor registers a network listener that only onDestroy
 * unregisters.
 */
package org.velreren.basecard.common.video.player.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.channel.broadcast.INetworkStateListener;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.statics.NetworkWatcher;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.constants.CardVideoInterruptAction;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardPlayerConfig;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.IRecommendsController;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;

/**
 * Subclasses supply player creation and the video-data lookups; the rest of the coordination lives
 * here.
 */
public abstract class AbsCardVideoManager implements ICardVideoManager {

    /**
     * Delay in milliseconds before the preload runnable runs, used by both preload entry points.
     */
    private static final int DELAYMILLIS = 600;

    private static final String TAG = "CardVideoPlayer-CardVideoSubManager";

    /**
     * Mode that recoverOrientation returns a landscape view to when its player has not started.
     */
    private static final CardVideoWindowMode ORIGINAL_ORIENTATION = CardVideoWindowMode.PORTRAIT;

    private ICardVideoWindowManager mICardVideoWindowManager;

    protected Activity mActivity;
    private IPageOrientationChanger mPageOrientationChanger;
    protected ICardPlayerConfig cardPlayerConfig;
    /**
     * The single player handed out by getPlayer and preCreatePlayer; network, configuration,
     * multi-window and destroy events go to this one.
     */
    protected ICardVideoPlayer mCardVideoPlayer;
    protected boolean mIgnorekeepScreenOn;
    private PreloadHandler mPreLoadRunnable;

    /**
     * Set only by reportStartPlay and cleared in onDestroy; orientation, sensor and scroll
     * handling use this one rather than mCardVideoPlayer.
     */
    private ICardVideoPlayer mCurrentVideoPlayer;

    /**
     * Tracks interrupt runnables posted through postDelayed so they can all be cancelled at once;
     * removeCallbacks drops entries again.
     */
    private Set<IScrollInterruptRunnable> mScrollInterruptRunnables = new HashSet<>(3);
    private ICardVideoEventListener mVideoEventListener;
    /**
     * Every delayed task here is posted to this main-looper handler, so it runs on the UI thread
     * whoever posted it.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private List<IPageLifeCycleObserver> mCardVideoPageLifeCycleObservers = new ArrayList<IPageLifeCycleObserver>();
    /**
     * Starts true, so a page that never calls setUserVisibleHint is treated as visible.
     */
    protected boolean isVisibleToUser = true;
    protected NetworkStatus mNetwortState;
    /**
     * Stores the new state at once, then posts the shared NetRunnable so updateNetworkStatus runs
     * on the main thread. The runnable is reused and its state is overwritten, so two quick posts
     * both deliver the latest state.
     */
    private INetworkStateListener mNetworkStateListener = new INetworkStateListener() {
        @Override
        public void onNetworkStateChanged(NetworkStatus mNetwortState) {
            AbsCardVideoManager.this.mNetwortState = mNetwortState;
            mNetRunnable.setNetwortState(mNetwortState);
            mUIHandler.post(mNetRunnable);
        }
    };

    /**
     * The listener reads this field only when called. Registration happens in the constructor
     * body, after all field initializers, so it is set by then.
     */
    private NetRunnable mNetRunnable = new NetRunnable(this);
    /**
     * Collects the view holders to judge for auto-play and also tracks whether the last scroll was
     * automatic.
     */
    private CardVideoJudgeAutoPlayHandler mJudgeRunnable = new CardVideoJudgeAutoPlayHandler(this);
    private IRecommendsController mRecommendsController;
    private boolean isInMultiWindowMode;

    /**
     * Fetched once when the manager is built; onResume uses it for background initialisation.
     */
    private IHandler mWorkHandler = CardWorkerThreadManager.getCardWorkHandler();

    /**
     * Called with the data's mVideoViewType when no player exists yet.
     */
    protected abstract ICardVideoPlayer createPlayer(int type);

    /**
     * Subclass hook for the video data found in parent from a completely visible position up to an
     * end offset.
     */
    protected abstract List<CardVideoData> getVideoDataInRange(final ViewGroup parent, int completelyVisiblePosition,
                                                               int endOffset);

    /**
     * Subclass hook for the video data to preload after the given data at a position.
     */
    protected abstract List<CardVideoData> getPreLoadVideoData(final CardVideoData lastCardVideoData, int position);


    /**
     * A static class with a weak reference, so a queued message does not keep the manager, and
     * through it the activity, alive.
     */
    static class NetRunnable implements Runnable {

        private WeakReference<AbsCardVideoManager> mAbsCardVideoManagerWeakReference;
        private NetworkStatus mNetwortState;

        public NetRunnable(AbsCardVideoManager mAbsCardVideoManager) {
            mAbsCardVideoManagerWeakReference = new WeakReference<>(mAbsCardVideoManager);
        }

        @Override
        public void run() {
            AbsCardVideoManager mAbsCardVideoManager = mAbsCardVideoManagerWeakReference.get();
            // The reference is null once the manager has been collected, and then the update is
            // simply dropped.
            if (mAbsCardVideoManager != null) {
                mAbsCardVideoManager.updateNetworkStatus(mNetwortState);
            }
        }

        public void setNetwortState(NetworkStatus mNetwortState) {
            this.mNetwortState = mNetwortState;
        }

    }

    /**
     * Reads the current network status at once and starts the shared watcher only if nobody has
     * yet. The multi-window flag is read here and later updated only by onMultiWindowModeChanged.
     */
    public AbsCardVideoManager(Activity activity) {
        mActivity = activity;
        mNetwortState = NetWorkTypeUtils.getNetworkStatus(mActivity);
        if (!NetworkWatcher.getInstance().hasStarted()) {
            NetworkWatcher.getInstance().start(mActivity);
        }
        NetworkWatcher.getInstance().registerListener(mNetworkStateListener);
        isInMultiWindowMode = CardVideoUtils.isInMultiWindowMode(activity);
    }

    @Override
    public void setIgnorekeepScreenOn(boolean ignorekeepScreenOn) {
        this.mIgnorekeepScreenOn = ignorekeepScreenOn;
    }

    @Override
    public void setCardVideoFloatWindowManager(ICardVideoWindowManager mICardVideoWindowManager) {
        this.mICardVideoWindowManager = mICardVideoWindowManager;

    }

    @Override
    public ICardVideoWindowManager getCardVideoFloatWindowManager() {
        return mICardVideoWindowManager;
    }

    /**
     * Only a BUSY player is told; getPlayer sets BUSY, so an idle or pre-created player misses the
     * change but the stored state is still updated.
     */
    protected void updateNetworkStatus(final NetworkStatus mNetwortState) {
        this.mNetwortState = mNetwortState;
        if (mCardVideoPlayer != null && mCardVideoPlayer.getState() == ICardVideoPlayer.State.BUSY) {
            mCardVideoPlayer.onNetWorkStatusChanged(mNetwortState);
        }
    }

    /**
     * Duplicates are skipped by an equals-based contains check; registration order is the order
     * events are sent and key events are offered.
     */
    @Override
    public void registerPageLifeCycleObserver(IPageLifeCycleObserver pageLifeCycleObservable) {
        if (!getPageLifeCycleObservables().contains(pageLifeCycleObservable)) {
            getPageLifeCycleObservables().add(pageLifeCycleObservable);
        }
    }

    @Override
    public void removePageLifeCycleObserver(IPageLifeCycleObserver pageLifeCycleObservable) {
        getPageLifeCycleObservables().remove(pageLifeCycleObservable);
    }

    private List<IPageLifeCycleObserver> getPageLifeCycleObservables() {
        return mCardVideoPageLifeCycleObservers;
    }

    /**
     * Returns null for null data without touching the player. Otherwise it interrupts and reuses
     * the existing player without stopping it, and detaches the view unless commingEvent is 8. For
     * example, event 8 with a live player gives an interrupt with shouldDetachVideoView false.
     * With no player, one is created from the data's view type and saved. In both cases the type,
     * visibility and BUSY state are then set, so a reused player takes the new data's type.
     */
    @Override
    public ICardVideoPlayer getPlayer(CardVideoData cardVideoData, int commingEvent) {
        if (cardVideoData == null) {
            return null;
        }
        ICardVideoPlayer cardVideoPlayer = null;
        if (this.mCardVideoPlayer != null) {
            cardVideoPlayer = this.mCardVideoPlayer;
            CardVideoInterruptAction action = new CardVideoInterruptAction();
            action.shouldDetachVideoView = (8 != commingEvent);
            action.shouldStopPlay = false;
            cardVideoPlayer.interrupt(action);
        }
        if (cardVideoPlayer == null) {
            cardVideoPlayer = createPlayer(cardVideoData.mVideoViewType);
            savePlayer(cardVideoPlayer);
        }

        cardVideoPlayer.setType(cardVideoData.mVideoViewType);
        cardVideoPlayer.setUserVisibleHint(isVisibleToUser);
        cardVideoPlayer.setState(ICardVideoPlayer.State.BUSY);
        return cardVideoPlayer;
    }

    /**
     * Ignores null so a failed creation never clears an existing player.
     */
    private void savePlayer(ICardVideoPlayer cardVideoPlayer) {
        if (cardVideoPlayer == null) {
            return;
        }
        this.mCardVideoPlayer = cardVideoPlayer;
    }


    @Override
    public IHandler getWorkHandler() {
        return mWorkHandler;
    }

    @Override
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    @Override
    public boolean isInMultiWindowMode() {
        return isInMultiWindowMode;
    }

    /**
     * Does nothing and reports false.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * The orientation changer is told only while the page is visible. Player teardown runs inside
     * a try block so the later cleanup still happens.
     */
    @Override
    public void onDestroy() {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onDestroy();
        }
        try {
            if (mCardVideoPlayer != null) {
                mCardVideoPlayer.onDestroy();
            }
        } catch (Exception e) {
            // In debug builds the exception is thrown again so the failure surfaces; in release it
            // is swallowed and cleanup continues.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        removeScrollInterruptRunnables();
        this.mCurrentVideoPlayer = null;
        NetworkWatcher.getInstance().unRegisterListener(mNetworkStateListener);
    }


    @Override
    public void onPause() {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onPause();
        }
        // Null entries are skipped here; onResume and onStop call each entry directly.
        for (IPageLifeCycleObserver pageLifeCycleObservable : getPageLifeCycleObservables()) {
            if (pageLifeCycleObservable != null) {
                pageLifeCycleObservable.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onResume();
        }
        for (IPageLifeCycleObserver pageLifeCycleObservable : getPageLifeCycleObservables()) {
            pageLifeCycleObservable.onResume();
        }
        // Re-runs CardVideoDataUtils.init on the worker thread on every resume, keeping it off the
        // UI thread.
        IHandler workHandler = getWorkHandler();
        if (workHandler != null) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    CardVideoDataUtils.init();
                }
            });
        }
    }

    @Override
    public void onStop() {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onStop();
        }
        for (IPageLifeCycleObserver pageLifeCycleObservable : getPageLifeCycleObservables()) {
            pageLifeCycleObservable.onStop();
        }
    }

    @Override
    public void unRegisterAllObserver() {
        getPageLifeCycleObservables().clear();
    }

    /**
     * The orientation changer is told only while visible; the player is told always.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onConfigurationChanged(configuration);
        }
        if (mCardVideoPlayer != null) {
            mCardVideoPlayer.onConfigurationChanged(configuration);
        }
    }

    /**
     * Unlike the other callbacks, the orientation changer here is told even when the page is
     * hidden.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        this.isInMultiWindowMode = isInMultiWindowMode;
        if (mCardVideoPlayer != null) {
            mCardVideoPlayer.onMultiWindowModeChanged(isInMultiWindowMode);
        }
        if (mPageOrientationChanger != null) {
            mPageOrientationChanger.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * Returns true only for a visible page whose current player has started and whose view senses
     * rotation. When system rotation is locked, the view must also sense rotation while it is
     * disabled. For example, a locked system with a view that does not sense rotation then gives
     * false. A player that has not started gets its landscape view put back to portrait, and false
     * is still returned.
     */
    @Override
    public boolean onOrientationChanged(CardVideoWindowMode cardVideoViewMode) {
        if (!isVisibleToUser) {
            return false;
        }
        ICardVideoPlayer cardVideoPlayer = getCurrentPlayer();
        if (cardVideoPlayer == null ) {
            return false;
        }
        if (!CardVideoDataUtils.senseRotationOnSystemEnable(cardVideoPlayer.getCardVideoView())) {
            return false;
        }
        if (!CardVideoUtils.isSystemRotationEnabled(mActivity)
                && !CardVideoDataUtils.senseRotationOnSystemDisable(cardVideoPlayer.getCardVideoView())) {
            return false;
        }
        // True is returned here even if the view refuses the window change, because
        // changeVideoViewMode's result is ignored.
        if (cardVideoPlayer.isStarted()) {
            changeVideoViewMode(cardVideoViewMode);
            return true;
        }
        recoverOrientation(cardVideoPlayer);
        return false;
    }

    /**
     * Passes the view itself as the source of the window-change request, together with the fixed
     * value 2.
     */
    private boolean changeVideoViewMode(CardVideoWindowMode orientation) {
        if (orientation == null) {
            return false;
        }
        ICardVideoPlayer cardVideoPlayer = getCurrentPlayer();
        if (cardVideoPlayer == null) {
            return false;
        }
        ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
        if (cardVideoView == null) {
            return false;
        }
        return cardVideoView.requestChangeWindow(orientation, cardVideoView.getView(), 2);
    }


    /**
     * Only a landscape view is reverted; other modes are left alone.
     */
    private void recoverOrientation(ICardVideoPlayer cardVideoPlayer) {
        if (cardVideoPlayer == null) {
            return;
        }
        ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
        if (cardVideoView == null) {
            return;
        }
        CardVideoWindowMode cardMode = cardVideoView.getVideoWindowMode();
        if (cardMode == CardVideoWindowMode.LANDSCAPE) {
            changeVideoViewMode(ORIGINAL_ORIENTATION);
        }
    }


    @Override
    public void setCardPlayerConfig(ICardPlayerConfig cardPlayerConfig) {
        this.cardPlayerConfig = cardPlayerConfig;
    }

    @Override
    public ICardPlayerConfig getCardPlayerConfig() {
        return cardPlayerConfig;
    }

    /**
     * Needs a started current player, a view, and video data that allows the sensor to open the
     * detail page; then the view's landscape switch decides the result.
     */
    @Override
    public boolean onSensorToDetailPageLandscape() {
        ICardVideoPlayer cardVideoPlayer = getCurrentPlayer();
        if (cardVideoPlayer == null)
            return false;
        if (!cardVideoPlayer.isStarted())
            return false;
        ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
        if (cardVideoView == null || !CardVideoDataUtils.sensorToDetailPage(cardVideoPlayer.getVideoData()))
            return false;
        return cardVideoView.performToLandscape();
    }

    @Override
    public void setVideoEventListener(ICardVideoEventListener listener) {
        this.mVideoEventListener = listener;
    }

    @Override
    public ICardVideoEventListener getVideoEventListener() {
        return this.mVideoEventListener;
    }

    /**
     * An interrupt runnable is tracked and any pending copy removed first, so at most one copy is
     * queued. Other runnables are posted as they are and can be queued more than once. Returns the
     * handler's result.
     */
    @Override
    @UiThread
    public boolean postDelayed(final Runnable runnable, long delayMillis) {
        if (runnable instanceof IScrollInterruptRunnable) {
            mScrollInterruptRunnables.add((IScrollInterruptRunnable) runnable);
            mUIHandler.removeCallbacks(runnable);
        }
        return mUIHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Iterates over a copy because removeCallbacks removes entries from the tracked set. Also
     * clears the judge runnable's collected holders.
     */
    @Override
    @UiThread
    public void removeScrollInterruptRunnables() {
        if (!mScrollInterruptRunnables.isEmpty()) {
            Set<IScrollInterruptRunnable> set = new HashSet<>(mScrollInterruptRunnables);
            for (IScrollInterruptRunnable scrollInterruptRunnable : set) {
                removeCallbacks(scrollInterruptRunnable);
            }
        }
        this.mJudgeRunnable.clearJudgeHolder();
    }

    @Override
    public ICardVideoPlayer getCurrentPlayer() {
        return mCurrentVideoPlayer;
    }

    /**
     * Untracks interrupt runnables so the set only holds tasks that may still be pending.
     */
    private void removeCallbacks(final Runnable runnable) {
        if (runnable instanceof IScrollInterruptRunnable) {
            mScrollInterruptRunnables.remove(runnable);
        }
        mUIHandler.removeCallbacks(runnable);
    }


    /**
     * Sends the new state to every child whose tag is a scroll observer. Any state other than idle
     * cancels pending interrupt runnables. Then it moves the floating window frame to the current
     * player's view position.
     */
    @Override
    public void onScrollStateChanged(final ViewGroup parent, int newState) {
        // 1: touch scroll
        if (newState == 1) {
            markAutoScroll(false);
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child.getTag() instanceof IScrollObserver) {
                IScrollObserver tag = (IScrollObserver) child.getTag();
                tag.onScrollStateChanged(parent, newState);
            }
        }
        // 0: idle
        if (newState != 0) {
            removeScrollInterruptRunnables();
        }
        ICardVideoPlayer videoPlayer = getCurrentPlayer();
        if (videoPlayer == null) {
            return;
        }
        ICardVideoView cardVideoView = videoPlayer.getCardVideoView();
        if (cardVideoView == null) {
            return;
        }
        ICardVideoViewHolder holder = cardVideoView.getVideoViewHolder();
        if (holder == null || holder.getCardVideoPlayer() == null) {
            return;
        }
        ICardVideoWindowManager cardVideoWindowManager = holder.getCardVideoWindowManager();
        if (cardVideoWindowManager != null) {
            cardVideoWindowManager.updateVideoViewFrameLocation(holder.getVideoLocation());
        }
    }

    /**
     * Every orientation-changer call except onMultiWindowModeChanged goes through this visibility
     * check.
     */
    private boolean checkOrientationChanger() {
        return mPageOrientationChanger != null && isVisibleToUser;
    }

    /**
     * Moves the floating frame with the current player, if any, and then always asks for a preload
     * from the first visible item.
     */
    @Override
    public void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ICardVideoPlayer videoPlayer = getCurrentPlayer();
        if (videoPlayer != null) {
            ICardVideoView cardVideoView = videoPlayer.getCardVideoView();
            if (cardVideoView != null) {
                ICardVideoViewHolder holder = cardVideoView.getVideoViewHolder();
                if (holder != null && holder.getCardVideoPlayer() != null) {
                    holder.onScroll(parent, firstVisibleItem, visibleItemCount, totalItemCount);

                    ICardVideoWindowManager cardVideoWindowManager = holder.getCardVideoWindowManager();
                    if (cardVideoWindowManager != null) {
                        cardVideoWindowManager.updateVideoViewFrameLocation(holder.getVideoLocation());
                    }
                }
            }
        }

        preLoadVideo(parent, firstVisibleItem);
    }

    @Override
    public void markAutoScroll(boolean isAutoScroll) {
        this.mJudgeRunnable.markAutoScroll(isAutoScroll);
    }


    @Override
    @UiThread
    public void preCreatePlayer(CardVideoData cardVideoData) {
        // A non-null cardVideoData is needed whenever no player exists, because its view type is
        // read.
        if (mCardVideoPlayer != null) {//已有预创建的videoview
            return;
        }
        savePlayer(createPlayer(cardVideoData.mVideoViewType));
    }


    /**
     * Each scroll passes its first position to the preload handler, which reports whether a new
     * preload is due. Only then is any pending run cancelled and re-posted 600 ms later, so fast
     * scrolling pushes the preload back.
     */
    private void preLoadVideo(final ViewGroup parent, int completelyVisiblePosition) {
        if (mPreLoadRunnable == null) {
            mPreLoadRunnable = new PreloadHandler(this);
        }
        boolean isFirstLoad = mPreLoadRunnable.setNewPreloadFirstPosition(parent, completelyVisiblePosition);
        if (isFirstLoad) {
            removeCallbacks(mPreLoadRunnable);
            postDelayed(mPreLoadRunnable, DELAYMILLIS);
        }
    }


    /**
     * Observers are told first. Hiding the page cancels the pending judge and preload runs.
     * checkOrientationChanger reads the new value, so the orientation changer hears only about
     * becoming visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        for (IPageLifeCycleObserver pageLifeCycleObservable : getPageLifeCycleObservables()) {
            pageLifeCycleObservable.setUserVisibleHint(isVisibleToUser);
        }

        if (!isVisibleToUser) {
            removeCallbacks(mJudgeRunnable);
            removeCallbacks(mPreLoadRunnable);
        }
        if (checkOrientationChanger()) {
            mPageOrientationChanger.setUserVisibleHint(isVisibleToUser);
        }
    }


    /**
     * Judging goes ahead only if CardVideoUtils allows judging for this holder and allows
     * auto-play on the current network for its data.
     */
    @Override
    public void judgeAutoPlay(ICardVideoViewHolder cardVideoViewHolder) {
        if (cardVideoViewHolder == null) {
            return;
        }
        if (!CardVideoUtils.canJudegePlay(cardVideoViewHolder, this)) {
            return;
        }

        if (!CardVideoUtils.canAutoPlay(CardContext.getContext(), mNetwortState, cardVideoViewHolder.getVideoData())) {
            return;
        }

        handleJudgeVideoAutoPlay(cardVideoViewHolder);
    }

    /**
     * Cancels the pending judge run and adds this holder to those already collected, then re-posts
     * it. The delay is 120 ms, or 600 ms when the judge reports it cannot stop the player on idle.
     */
    private void handleJudgeVideoAutoPlay(ICardVideoViewHolder videoViewHolder) {
        removeCallbacks(mJudgeRunnable);
        if (videoViewHolder == null) {
            return;
        }
        mJudgeRunnable.addJudgeAutoPlayHolder(videoViewHolder);
        long delayMillis = 120L;
        if (!mJudgeRunnable.canStopPlayerOnIdel()) {
            delayMillis = 600L;
        }
        postDelayed(mJudgeRunnable, delayMillis);
    }


    /**
     * The first observer that consumes the key wins, so later observers never see it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (IPageLifeCycleObserver pageLifeCycleObservable : getPageLifeCycleObservables()) {
            if (pageLifeCycleObservable.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> void setRecommendsController(IRecommendsController<T> recommendsController) {
        this.mRecommendsController = recommendsController;
    }

    @Override
    public IRecommendsController getRecommendsController() {
        return mRecommendsController;
    }

    @Override
    public IPageOrientationChanger getPageOrientationChanger() {
        return mPageOrientationChanger;
    }

    @Override
    public void setPageOrientationChanger(IPageOrientationChanger pageOrientationChanger) {
        mPageOrientationChanger = pageOrientationChanger;
    }

    /**
     * The player that reports a start becomes the current one for orientation and scroll handling.
     * The orientation changer is told only while visible.
     */
    @Override
    public void reportStartPlay(ICardVideoPlayer cardVideoPlayer, int commingEvent) {
        this.mCurrentVideoPlayer = cardVideoPlayer;
        if (checkOrientationChanger()) {
            mPageOrientationChanger
                    .onDispatchVideoPlay(this, cardVideoPlayer);
        }
    }

    /**
     * Unlike the scroll path, this always cancels and re-posts the preload, anchored on the given
     * data.
     */
    @Override
    @UiThread
    public void preLoadVideo(CardVideoData cardVideoData) {
        if (mPreLoadRunnable == null) {
            mPreLoadRunnable = new PreloadHandler(this);
        }
        removeCallbacks(mPreLoadRunnable);
        mPreLoadRunnable.setPreloadAnchorVideoData(cardVideoData);
        postDelayed(mPreLoadRunnable, DELAYMILLIS);
    }
}
