/*
 * Hosts a card's video surface in a FrameLayout and fans player state, layer actions and touch
 * gestures out to up to three layer groups: public, portrait and landscape. A player hands over
 * its rendering view through onAttachVideo, and a view holder attaches through attachToViewHolder.
 * setCardVideoViewGroupListEnumMap builds the groups from a map. onVideoStateEvent passes each
 * player action to every group, then to a local lifecycle hook, then to the holder. Touches on the
 * video container feed GestureDetector and ScaleGestureDetector listeners, which post messages to
 * a main-looper RefreshHandler; handleRefreshMessage turns those messages into layer actions. The
 * windowMode field picks which of the portrait or landscape groups is visible and receives layer
 * events, and requestChangeWindow switches it through the window manager.
 */
package org.velreren.basecard.common.video.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardToastUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.CardVideoGestureListener;
import org.velreren.basecard.common.video.CardVideoScaleGestureListener;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.IRecommendLayer;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.player.impl.CardVideoProgressUpdater;
import org.velreren.basecard.common.video.player.impl.CardVideoTrace;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;

/**
 * Subclasses can reshape behaviour through the protected hooks: getGestureEnable,
 * createGestureListener, the on* lifecycle methods and handleRefreshMessage.
 */
public class AbsCardVideoView extends FrameLayout implements ICardVideoView {

    private static final String TAG = "CardVideoPlayer-AbsCardVideoView";
    /**
     * Selects the layer setup path. When true, inflation is posted with postOnAnimation through
     * AyncInflateRunnable. When false, as now, layers are inflated and initialised inline.
     */
    private static final boolean AYNCINFLATE = false;
    /**
     * Created lazily and reused, so removeCallbacks in doChangeVideoSize can cancel a pending copy
     * before posting again.
     */
    private ChangeVideoSizeRunnable mChangeVideoSizeRunnable;
    protected ScaleGestureDetector scaleGestureDetector;
    protected boolean mIsAdShowing = false;
    protected int mVideoViewType = 16;
    protected ICardVideoViewHolder viewHolder;
    protected ICardVideoProgressUpdater progressUpdater;
    /**
     * Set to the view holder on attach; it receives each state action after the layer groups and
     * the local hook have handled it.
     */
    private ICardVideoStateListener mICardVideoStateListener;
    /**
     * Filled lazily by getVideoEventListener from the player's manager; once non-null it is kept
     * even if mVideoPlayer changes later.
     */
    private ICardVideoEventListener mICardVideoEventListener;
    /**
     * Each group is null when the map given to setCardVideoViewGroupListEnumMap has no non-empty
     * list for it, so every use below checks for null first.
     */
    protected CardVideoLayerGroupViewHolder portraitLayerGroup;
    protected CardVideoLayerGroupViewHolder landscapeLayerGroup;
    protected CardVideoLayerGroupViewHolder publicLayerGroup;
    /**
     * Starts as PORTRAIT and is reassigned only in onVideoWindowChange.
     */
    protected CardVideoWindowMode windowMode = CardVideoWindowMode.PORTRAIT;
    protected ICardVideoPlayer mVideoPlayer;
    /**
     * Added at child index 0 in init, so the danmaku container and any later children draw above
     * the video.
     */
    protected FrameLayout videoContainer;
    protected RelativeLayout danmakuContainer;

    protected CardVideoGestureListener gestureListener;
    protected CardVideoScaleGestureListener scaleGestureListener;
    /**
     * Bound to the main looper, so gesture messages posted by the listeners are handled on the UI
     * thread.
     */
    protected RefreshHandler refreshHandler;
    /**
     * 消费事件
     */
    private boolean consumeTouch;

    private AyncInflateRunnable mInflateRunnable;
    protected GestureDetector mGestureDetector;
    private Runnable mChangeWatermarkRunnable;
    private WatermarkViewMgr mWatermarkViewMgr;

    public AbsCardVideoView(Context context) {
        this(context, null);
    }

    public AbsCardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardVideoView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor, so overrides of getGestureEnable or createGestureListener execute
     * before any subclass field initialisers have run. When gestures are disabled,
     * mGestureDetector stays null and handleTouchEvent returns false for every event.
     */
    protected void init(Context context) {
        videoContainer = new FrameLayout(context);
        videoContainer.setId(R.id.card_video_view_container);
        // Index 0 keeps the video beneath the danmaku container added next.
        addView(videoContainer, 0);
        danmakuContainer = new RelativeLayout(context);
        danmakuContainer.setId(R.id.danmaku_show_container);
        // The danmaku container starts hidden; it is handed out through getDanmakuContainerView.
        danmakuContainer.setVisibility(GONE);
        addView(danmakuContainer);
        mWatermarkViewMgr = new WatermarkViewMgr(this);
        refreshHandler = new RefreshHandler(Looper.getMainLooper());
        if (getGestureEnable()) {
            videoContainer.setOnTouchListener(mOnTouchListener);
            gestureListener = createGestureListener(refreshHandler);
            mGestureDetector = new GestureDetector(getContext(), gestureListener);
            gestureListener.switchEnable(true);
            scaleGestureListener = new CardVideoScaleGestureListener(this, refreshHandler);
            scaleGestureDetector = new ScaleGestureDetector(getContext(), scaleGestureListener);
        }
        // Created whether or not gestures are enabled, so later calls such as onPrepare can use
        // progressUpdater directly.
        progressUpdater = new CardVideoProgressUpdater(this);
    }

    @Override
    public void onAttachVideo(ICardVideoPlayer player, View videoView) {
        if (videoView == null) {
            return;
        }
        if (videoContainer == null) {
            return;
        }
        mVideoPlayer = player;
        ViewParent videoParent = videoView.getParent();
        if (videoContainer.equals(videoParent)) {
            return;
        }
        try {
            ViewUtils.removeFormParent(videoView);
            videoContainer.removeAllViews();
        } catch (Exception e) {
            CardLog.ed(TAG, e);
        }

        try {
            LayoutParams params = null;
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            videoContainer.addView(videoView, params);
            CardLog.ed(TAG, "addVideoView ", player, " ", videoView);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        try {
            // Clearing listeners and clickability stops the video view from consuming touches, so
            // events reach the container's mOnTouchListener instead.
            videoView.setOnTouchListener(null);
            videoView.setOnClickListener(null);
            videoView.setClickable(false);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }

        // Black shows wherever the video view does not cover the container.
        ViewUtils.setBackgroundColor(videoContainer, Color.BLACK);
    }

    @Override
    public ICardVideoWindowManager getCardVideoWindowManager() {
        // Returns null before a holder is attached and after a forced onInterrupted has cleared
        // viewHolder.
        if (getVideoViewHolder() != null) {
            return getVideoViewHolder().getCardVideoWindowManager();
        }
        return null;
    }

    @Override
    public void attachToViewHolder(ICardVideoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        mICardVideoStateListener = viewHolder;
        initInternal(false);
        ICardVideoWindowManager cardVideoWindowManager = viewHolder.getCardVideoWindowManager();

        if (cardVideoWindowManager != null) {
            cardVideoWindowManager.addVideoView(getView(), viewHolder.getVideoLocation());
        } else {
            if (CardContext.isDebug()) {
                throw new CardVideoViewRuntimeException("cardVideoWindowManager can not be null");
            }
        }
    }

    @Override
    public void attachToViewHolderWithoutAddView(ICardVideoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        mICardVideoStateListener = viewHolder;
        initInternal(false);
    }

    /**
     * Removing any pending initRunnable first keeps a posted init from running a second time. Both
     * callers pass false, so init runs inline.
     */
    private void initInternal(boolean async) {
        removeCallbacks(initRunnable);
        if (async) {
            post(initRunnable);
        } else {
            initRunnable.run();
        }
    }

    /**
     * Sets group visibility for the current mode before initialising the groups, then logs how
     * long the pass took.
     */
    private Runnable initRunnable = new Runnable() {
        public void run() {
            CardLog.e(TAG, "init");
            CardVideoTrace.traceMethodStart();
            updateLayerGroupVisibility(windowMode);

            if (AYNCINFLATE) {
                if (mInflateRunnable == null) {
                    mInflateRunnable = new AyncInflateRunnable();
                }
                postOnAnimation(mInflateRunnable);
            } else {
                if (landscapeLayerGroup != null) {
                    landscapeLayerGroup.init();
                }
                if (portraitLayerGroup != null) {
                    portraitLayerGroup.init();
                }
                if (publicLayerGroup != null) {
                    publicLayerGroup.init();
                }
            }
            CardLog.e("CardVideoPlayer-CardVideoTrace", "time: ", CardVideoTrace.traceMethodEndtime());
        }
    };

    /**
     * Inflates public, portrait, then landscape; initLayerView must follow once inflation is done.
     */
    private void inflateLayerView() {
        if (publicLayerGroup != null) {
            publicLayerGroup.inflateLayerView();
        }
        if (portraitLayerGroup != null) {
            portraitLayerGroup.inflateLayerView();
        }
        if (landscapeLayerGroup != null) {
            landscapeLayerGroup.inflateLayerView();
        }
    }

    /**
     * Inflates the layer views, then runs initLayerView on the main thread: directly when already
     * on it, otherwise by posting through refreshHandler. The SyncInitViewRunnable is created once
     * and reused.
     */
    private class AyncInflateRunnable implements Runnable {

        @Override
        public void run() {
            inflateLayerView();

            if (mInitViewRunnable == null) {
                mInitViewRunnable = new SyncInitViewRunnable();
            }

            if (isMainThread()) {
                mInitViewRunnable.run();
            } else {
                refreshHandler.post(mInitViewRunnable);
            }
        }
    }

    ;

    private SyncInitViewRunnable mInitViewRunnable;

    private class SyncInitViewRunnable implements Runnable {

        @Override
        public void run() {
            initLayerView();
        }
    }

    ;

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Same group order as inflateLayerView; each group must already be inflated.
     */
    private void initLayerView() {
        if (publicLayerGroup != null) {
            publicLayerGroup.initLayerView();
        }
        if (portraitLayerGroup != null) {
            portraitLayerGroup.initLayerView();
        }
        if (landscapeLayerGroup != null) {
            landscapeLayerGroup.initLayerView();
        }
    }

    /*---------------------ICardVideoView---------------------*/

    @Override
    public CardVideoWindowMode getVideoWindowMode() {
        return windowMode;
    }

    /**
     * Intentionally empty here; subclasses may override it to react to battery changes.
     */
    @Override
    public void onBatteryUpdated(int level, int status) {
    }

    @Override
    public void onVideoEvent(View view, CardVideoEventData eventData) {
        ICardVideoEventListener iCardVideoEventListener = getVideoEventListener();
        if (iCardVideoEventListener != null && eventData != null) {
            iCardVideoEventListener.onVideoEvent(this, view, eventData);
        }
    }

    @Override
    public void onVideoStateEvent(final CardVideoPlayerAction action) {
        try {
            dispatchVideoStateEvent(action);
            // Codes 769 and 7611 both go to onPlaying. 7615 and 7619 call onCompletion with false
            // and true. 7616 and 7617 call onInterrupted soft and forced. Codes not listed here
            // are only dispatched to the groups and the holder.
            switch (action.what) {
                case 763:
                    onPrepare();
                    break;
                case 769:
                case 7611:
                    onPlaying();
                    break;
                case 7610:
                    onPaused();
                    break;
                case 7613:
                    startProgress();
                    break;
                case 7615:
                    onCompletion(false);
                    break;
                case 7616:
                    onInterrupted(false);
                    break;
                case 7617:
                    onInterrupted(true);
                    break;
                case 7619:
                    onCompletion(true);
                    break;
                case 76101:
                    onError();
                    break;
                case 76106:
                    resetVideoView();
                    break;
                case 767:
                    onAdShow();
                    break;
                case 768:
                    onAdEnd();
                    break;
                default:
                    break;
            }

            if (mICardVideoStateListener != null) {
                mICardVideoStateListener.onVideoStateEvent(action);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void sendVideoLayerEvent(ICardVideoViewLayer layer, View view,
                                    int eventId) {
        switch (eventId) {
            case 3:
                sendVideoLayerEvent(layer, view, getLayerAction(eventId));
                onVideoEvent(view, 11725);
                break;
            case 37:
                doChangeFullVideoSize(true);
                onVideoEvent(view, 11754);
                break;
            case 38:
                doChangeFullVideoSize(false);
                onVideoEvent(view, 11755);
                break;
            case 24:
                sendVideoLayerEvent(layer, view, getLayerAction(eventId));
                onVideoEvent(view, 11740);
                break;
            case 25:
                sendVideoLayerEvent(layer, view, getLayerAction(eventId));
                onVideoEvent(view, 11741);
                break;
        }
    }

    @Override
    public void sendVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction layerAction) {
        dispatchLayerEvent(layer, view, layerAction);
    }

    /**
     * The final wrapper still goes through the overridable sendVideoLayerEvent, so subclass
     * overrides of that method see every action sent internally.
     */
    protected final void sendLayerAction(ICardVideoViewLayer layer, View view,
                                         CardVideoLayerAction layerAction) {
        sendVideoLayerEvent(layer, view, layerAction);
    }

    /**
     * The public group always receives the action, and only the group matching the current window
     * mode receives it after that. TINY mode forwards to no mode group. The holder is notified
     * last.
     */
    protected void dispatchLayerEvent(ICardVideoViewLayer layer, View view,
                                      CardVideoLayerAction layerAction) {
        CardVideoViewGroup viewGroup = getCardVideoViewGroupFromWindowMode(windowMode);
        if (publicLayerGroup != null) {
            publicLayerGroup.onVideoLayerEvent(layer, view, layerAction);
        }
        switch (viewGroup) {
            case TINY:
                break;
            case LANDSCAPE:
                if (landscapeLayerGroup != null) {
                    landscapeLayerGroup.onVideoLayerEvent(layer, view, layerAction);
                }
                break;
            case PORTRAIT:
                if (portraitLayerGroup != null) {
                    portraitLayerGroup.onVideoLayerEvent(layer, view, layerAction);
                }
                break;
            default:
                break;
        }

        if (getVideoViewHolder() != null) {
            getVideoViewHolder().onVideoViewLayerEvent(view, layer, layerAction);
        }
    }

    /**
     * Unlike layer events, state events reach every group whatever the window mode, so hidden
     * groups keep up with playback.
     */
    protected void dispatchVideoStateEvent(CardVideoPlayerAction videoPlayerAction) {
        if (publicLayerGroup != null) {
            publicLayerGroup.onVideoStateEvent(videoPlayerAction);
        }
        if (portraitLayerGroup != null) {
            portraitLayerGroup.onVideoStateEvent(videoPlayerAction);
        }
        if (landscapeLayerGroup != null) {
            landscapeLayerGroup.onVideoStateEvent(videoPlayerAction);
        }
    }

    public void setCardVideoAttribute(ICardVideoPlayer player, int videoViewType) {
        mVideoPlayer = player;
        mVideoViewType = videoViewType;
    }

    /**
     * A null or empty map leaves the existing groups untouched. Otherwise all three fields are
     * replaced, and any group missing from the map becomes null. Each group is fully inflated and
     * then initialised before the method returns.
     */
    public void setCardVideoViewGroupListEnumMap(Map<CardVideoViewGroup, List<ICardVideoViewLayer>> videoViewMap) {
        if (CollectionUtils.isNullOrEmpty(videoViewMap)) {
            return;
        }

        publicLayerGroup = getLayerGroupViewHolder(videoViewMap, CardVideoViewGroup.PUBLIC);
        portraitLayerGroup = getLayerGroupViewHolder(videoViewMap, CardVideoViewGroup.PORTRAIT);
        landscapeLayerGroup = getLayerGroupViewHolder(videoViewMap, CardVideoViewGroup.LANDSCAPE);
        if (AYNCINFLATE) {
            if (mInflateRunnable == null) {
                mInflateRunnable = new AyncInflateRunnable();
            }
            postOnAnimation(mInflateRunnable);

        } else {
            inflateLayerView();
            initLayerView();
        }
    }

    /**
     * The LANDSCAPE group gets the CardVideoLandLayerGroup subclass and the other groups get the
     * base holder. A missing or empty list yields null.
     */
    private CardVideoLayerGroupViewHolder getLayerGroupViewHolder(
            Map<CardVideoViewGroup, List<ICardVideoViewLayer>> videoViewMap,
            CardVideoViewGroup videoGroup) {
        List<ICardVideoViewLayer> tempCardVideoLayerViewList = videoViewMap.get(videoGroup);
        if (CollectionUtils.isNullOrEmpty(tempCardVideoLayerViewList)) {
            return null;
        }
        return videoGroup == CardVideoViewGroup.LANDSCAPE
                ? new CardVideoLandLayerGroup(this, tempCardVideoLayerViewList)
                : new CardVideoLayerGroupViewHolder(this, tempCardVideoLayerViewList);
    }

    /**
     * Returns a new action on each call with only what set; arg1, arg2 and obj keep their
     * defaults.
     */
    public CardVideoLayerAction getLayerAction(int eventId) {
        CardVideoLayerAction action = new CardVideoLayerAction();
        action.what = eventId;
        return action;
    }

    /**
     * Maps message codes to handlers: 1 starts a gesture, 2 ends it, 3 seeks, 7 hides the tips
     * (handleTouchEvent also posts it with a one-second delay), 8 shows the tips, 5 toggles play,
     * 4 is a single tap, 9 toggles recommend, and 10 and 11 turn full size on and off. Unknown
     * codes are ignored.
     */
    protected void handleRefreshMessage(Message msg) {
        switch (msg.what) {
            case 1:
                handleGestureStartMessage(msg);
                break;
            case 2:
                handleGestureEndMessage(msg);
                break;
            case 3:
                handleSeekMessage(msg);
                break;
            case 7:
                handleGestureHideMessage();
                break;
            case 8:
                handleGestureTipsMessage(msg);
                break;
            case 5:
                handleTogglePlay(this);
                break;
            case 4:
                handleSingleTap(this);
                break;
            case 9:
                handleRecommendMessage(msg);
                break;
            case 10:
                gestureScaleVideo(true);
                break;
            case 11:
                gestureScaleVideo(false);
                break;
        }
    }

    /**
     * Acts only when the request changes the recommend state. A positive arg1 sends layer action
     * 32 only while the recommend is shown; otherwise action 31 is sent only while it is hidden.
     * For example, arg1 = 1 with the recommend hidden returns without sending anything. The layer
     * is looked up only in the landscape group.
     */
    protected void handleRecommendMessage(Message msg) {
        ICardVideoViewLayer recommendLayer = getRecommendLayer();
        if (!(recommendLayer instanceof IRecommendLayer)) {
            return;
        }
        IRecommendLayer iRecommendLayer = (IRecommendLayer) recommendLayer;
        int action;
        if (msg.arg1 > 0) {
            if (!iRecommendLayer.isRecommendShow()) {
                return;
            }
            action = 32;
        } else {
            if (iRecommendLayer.isRecommendShow()) {
                return;
            }
            action = 31;
        }
        sendLayerAction(null, this, recommendLayer.getLayerAction(action));
    }

    //==============GestureScale Relate Start====================//

    private void gestureScaleVideo(boolean fullSize) {
        // Runs only when the request differs from the stored scale type. Full size is applied only
        // when that type is not 3, and turned off only when it is 3; for example, message 10 with
        // type 3 already stored does nothing. When it runs, it resizes, tells the head layer 37 or
        // 38, and reports 11754 or 11755 with a null view.
        if ((fullSize && CardVideoDataUtils.getVideoScaleType(getContext()) != 3)
                || (!fullSize && CardVideoDataUtils.getVideoScaleType(getContext()) == 3)) {
            doChangeFullVideoSize(fullSize);
            ICardVideoViewLayer headLayer = getHeadLayer();
            if (headLayer != null) {
                sendLayerAction(null, this, headLayer.getLayerAction(fullSize ? 37 : 38));
            }
            if (fullSize) {
                onVideoEvent(null, 11754);
            } else {
                onVideoEvent(null, 11755);
            }
        }
    }


    /**
     * Posts an animated resize and a watermark refresh, then shows a toast. fullSize only picks
     * the toast text; the resize reads the current sizes and not the flag.
     */
    private void doChangeFullVideoSize(final boolean fullSize) {
        doChangeVideoSize(true);
        doChangeWatermarkSize();
        String toastString = fullSize ? getResources().getString(R.string.open_fullsize) : getResources().getString(R.string.close_fullsize);
        CardToastUtils.show(getContext(), toastString);

    }

    /**
     * Reads the window mode when it runs rather than when it was posted, so a mode change in
     * between uses the newer mode. Landscape sizes come from the screen-based getters; other modes
     * use the container's measured long and short sides. Nothing happens without a player.
     */
    private class ChangeVideoSizeRunnable implements Runnable {
        boolean animated;

        @Override
        public void run() {
            if (mVideoPlayer == null) {
                return;
            }
            CardVideoWindowMode currentWindownMode = getVideoWindowMode();
            if (currentWindownMode == CardVideoWindowMode.LANDSCAPE) {
                mVideoPlayer.doChangeVideoSize(getVideoViewLandscapeWidth(), getVideoViewLandscapeHeight(), currentWindownMode, animated);
            } else {
                mVideoPlayer.doChangeVideoSize(getVideoViewWidth(videoContainer), getVideoViewHeight(videoContainer), currentWindownMode, animated);
            }
        }

        public void setAnim(boolean animated) {
            this.animated = animated;
        }
    }

    /**
     * With one reused runnable, removing before posting keeps at most one resize pending, and the
     * last animated flag wins. For example, calling it with true and then false before it runs
     * gives a single non-animated resize.
     */
    private void doChangeVideoSize(boolean animated) {
        if (mChangeVideoSizeRunnable == null) {
            mChangeVideoSizeRunnable = new ChangeVideoSizeRunnable();
        }
        mChangeVideoSizeRunnable.setAnim(animated);
        removeCallbacks(mChangeVideoSizeRunnable);
        post(mChangeVideoSizeRunnable);
    }

    /**
     * Coalesces watermark refreshes in the same way as doChangeVideoSize; the manager receives the
     * mode current at run time.
     */
    private void doChangeWatermarkSize() {
        if (mChangeWatermarkRunnable == null) {
            mChangeWatermarkRunnable = new Runnable() {
                @Override
                public void run() {
                    CardVideoWindowMode currentWindownMode = getVideoWindowMode();
                    if (mWatermarkViewMgr != null) {
                        mWatermarkViewMgr.onConfigurationChanged(currentWindownMode);
                    }
                }
            };
        }
        removeCallbacks(mChangeWatermarkRunnable);
        post(mChangeWatermarkRunnable);

    }

    /**
     * Returns the longer measured side whatever the orientation: 1080x607 and 607x1080 both give
     * 1080. It is 0 before the view is measured.
     */
    public int getVideoViewWidth(View root) {
        int vWidth = root.getMeasuredWidth();
        int vHeight = root.getMeasuredHeight();
        return vHeight <= vWidth ? vWidth : vHeight;
    }

    /**
     * Returns the shorter measured side: 1080x607 gives 607.
     */
    public int getVideoViewHeight(View root) {
        int vWidth = root.getMeasuredWidth();
        int vHeight = root.getMeasuredHeight();
        return vHeight >= vWidth ? vWidth : vHeight;
    }

    /**
     * Cached on first use by the landscape size getters.
     */
    private View rootView;

    /**
     * Requires the context to be an Activity because of the casts. With a player and outside
     * multi-window mode, the longer screen side is cached on the first call and reused afterwards;
     * a 1080x2340 screen gives 2340. Otherwise the root view's longer measured side is read on
     * every call, and the screen is used when that side is 0.
     */
    public int getVideoViewLandscapeWidth() {
        int landscapeWidth = -1;
        if (mVideoPlayer != null && !isInMultiWindowMode()) {
            if (mLandscapeWidth <= 0) {
                int vWidth = ScreenTool.getWidth((Activity) getContext());
                int vHeight = ScreenTool.getHeight((Activity) getContext());
                mLandscapeWidth = vWidth >= vHeight ? vWidth : vHeight;
            }
            return mLandscapeWidth;
        }
        if (rootView == null) {
            rootView = getRootView();
        }
        int vWidth = rootView.getMeasuredWidth();
        int vHeight = rootView.getMeasuredHeight();
        landscapeWidth = vWidth >= vHeight ? vWidth : vHeight;
        if (landscapeWidth <= 0) {
            vWidth = ScreenTool.getWidth((Activity) getContext());
            vHeight = ScreenTool.getHeight((Activity) getContext());
            landscapeWidth = vWidth >= vHeight ? vWidth : vHeight;
        }
        return landscapeWidth;
    }

    /**
     * Cache for the landscape size getters; once a value is positive it is kept for the life of
     * the view.
     */
    private int mLandscapeWidth;
    private int mLandscapeHeight;

    /**
     * Counterpart of the width getter that yields the shorter side: a 1080x2340 screen gives 1080.
     * The screen-based path caches its value the same way, and the root-view path falls back to
     * the screen when the measured side is 0.
     */
    public int getVideoViewLandscapeHeight() {
        int landscapeHeight = -1;
        if (mVideoPlayer != null && !isInMultiWindowMode()) {
            if (mLandscapeHeight <= 0) {
                int vWidth = ScreenTool.getWidth((Activity) getContext());
                int vHeight = ScreenTool.getHeight((Activity) getContext());
                mLandscapeHeight = vWidth > vHeight ? vHeight : vWidth;
            }

            return mLandscapeHeight;
        }
        if (rootView == null) {
            rootView = getRootView();
        }
        int vWidth = rootView.getMeasuredWidth();
        int vHeight = rootView.getMeasuredHeight();
        landscapeHeight = vWidth >= vHeight ? vHeight : vWidth;
        if (landscapeHeight <= 0) {
            vWidth = ScreenTool.getWidth((Activity) getContext());
            vHeight = ScreenTool.getHeight((Activity) getContext());
            landscapeHeight = vHeight > vWidth ? vWidth : vHeight;
        }
        return landscapeHeight;
    }

    //==============GestureScale Relate End====================//
    protected void handleTogglePlay(View v) {
        ICardVideoEventListener videoEventListener = getVideoEventListener();
        if (videoEventListener == null ||
                mVideoPlayer == null) {
            return;
        }
        CardVideoEventData eventData;
        if (mVideoPlayer.isStarted()) {
            eventData = CardVideoDataUtils.createBaseEventData(1173, this);
            if (eventData == null) {
                return;
            }
        } else if (mVideoPlayer.isPaused()) {
            eventData = CardVideoDataUtils.createBaseEventData(1174, this);
            if (eventData == null) {
                return;
            }
        } else {
            return;
        }
        eventData.arg1 = 7004;
        eventData.arg2 = 1;
        videoEventListener.onVideoEvent(this, v, eventData);
    }


    /**
     * Ignored without a player or when it is stopped. The tap is forwarded only when a public
     * group exists: it gets the first chance, and a true result ends handling. Otherwise the group
     * for the current mode gets the tap, and TINY mode gets none.
     */
    protected void handleSingleTap(View v) {
        if (mVideoPlayer == null || mVideoPlayer.isStoped()) {
            return;
        }
        CardVideoViewGroup viewGroup = getCardVideoViewGroupFromWindowMode(windowMode);
        if (publicLayerGroup == null || publicLayerGroup.onSingleTap(v)) {
            return;
        }
        switch (viewGroup) {
            case PORTRAIT:
                if (portraitLayerGroup != null) {
                    portraitLayerGroup.onSingleTap(v);
                }
                break;
            case LANDSCAPE:
                if (landscapeLayerGroup != null) {
                    landscapeLayerGroup.onSingleTap(v);
                }
                break;
        }
    }


    /**
     * The public group's visibility is left alone; TINY hides both mode groups.
     */
    protected void updateLayerGroupVisibility(CardVideoWindowMode windowMode) {
        switch (windowMode) {
            case PORTRAIT:
                if (portraitLayerGroup != null) {
                    portraitLayerGroup.setVisibility(View.VISIBLE);
                }
                if (landscapeLayerGroup != null) {
                    landscapeLayerGroup.setVisibility(View.GONE);
                }
                break;
            case LANDSCAPE:
                if (portraitLayerGroup != null) {
                    portraitLayerGroup.setVisibility(View.GONE);
                }
                if (landscapeLayerGroup != null) {
                    landscapeLayerGroup.setVisibility(View.VISIBLE);
                }
                break;
            case TINY:
                if (portraitLayerGroup != null) {
                    portraitLayerGroup.setVisibility(View.GONE);
                }
                if (landscapeLayerGroup != null) {
                    landscapeLayerGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Override to return false to skip gesture setup; it is read once, from the constructor.
     */
    protected boolean getGestureEnable() {
        return true;
    }

    /**
     * TOUCH事件监听
     */
    protected OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            handleTouchEvent(event);
            if (windowMode == CardVideoWindowMode.PORTRAIT) {
                requestDisallowInterceptTouchEvent(consumeTouch);
            }
            return consumeTouch;
        }
    };

    /**
     * Gestures are processed only with a detector present, no ad showing, and a player that is
     * neither stopped nor in error. The scale detector sees each event first, and its result is
     * then replaced by the gesture detector's. consumeTouch also stays true while the listener
     * reports a horizontal drag. On up or cancel it resets, the listener gets onUp, and message 7
     * is sent one second later to hide the gesture tips.
     */
    protected boolean handleTouchEvent(MotionEvent event) {
        boolean consume = false;
        if (mGestureDetector != null) {
            if (!mIsAdShowing && mVideoPlayer != null && !mVideoPlayer.isStoped() && !mVideoPlayer.isOnError()) {
                consume = scaleGestureDetector.onTouchEvent(event);
                if (!scaleGestureDetector.isInProgress()
                        || (event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_POINTER_DOWN
                        || (event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_POINTER_UP) {
                    consume = mGestureDetector.onTouchEvent(event);
                }
                consumeTouch = consume || gestureListener.isHorizontalEvent();
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    consumeTouch = false;
                    if (gestureListener != null) {
                        gestureListener.onUp();
                    }
                    if (refreshHandler != null) {
                        refreshHandler.sendEmptyMessageDelayed(7, 1000);
                    }
                }
            }
        }

        return consume;
    }


    /**
     * 创建手势监听器
     */
    protected CardVideoGestureListener createGestureListener(Handler handler) {
        return new CardVideoGestureListener(this, handler);
    }

    /**
     * The window manager must accept the new mode first; a refusal returns false with nothing else
     * changed. Listeners get 76122 while windowMode still holds the old value, and 76104 after
     * visibility, mode and orientation have been updated. Both actions carry the type in arg1 and
     * the new mode in obj.
     */
    protected boolean changeWindowMode(ICardVideoWindowManager cardVideoWindowManager, CardVideoWindowMode windowMode, int type) {
        if (!cardVideoWindowManager.changeWindMode(windowMode)) {
            return false;
        }
        boolean isScreenLand = windowMode == CardVideoWindowMode.LANDSCAPE;
        CardVideoUtils.showOrhideSystemUIWithOrientation((Activity) getContext(), isScreenLand);
        CardVideoUtils.showOrhideDisplayCutout((Activity) getContext(), isScreenLand);
        ICardVideoManager cardVideoManager = getVideoManager();
        if (cardVideoManager == null) {
            return false;
        }
        CardVideoPlayerAction videoPlayerAction = CardVideoDataUtils.createCardVideoPlayerAction(76122);
        videoPlayerAction.arg1 = type;
        videoPlayerAction.obj = windowMode;
        onVideoStateEvent(videoPlayerAction);
        onVideoWindowChange(windowMode, type);

        // Only type 1 also rotates the page, to landscape or portrait orientation, through the
        // manager's orientation changer.
        if (1 == type) {
            int pageOrientation = windowMode == CardVideoWindowMode.LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            IPageOrientationChanger pageOrientationChanger = cardVideoManager.getPageOrientationChanger();
            if (pageOrientationChanger != null) {
                pageOrientationChanger.requestChangeOrientation(pageOrientation, true);
            }
        }
        videoPlayerAction = CardVideoDataUtils.createCardVideoPlayerAction(76104);
        videoPlayerAction.arg1 = type;
        videoPlayerAction.obj = windowMode;
        onVideoStateEvent(videoPlayerAction);
        return true;
    }

    /**
     * Layer visibility follows the new mode first. The 1172 report to the event listener and the
     * windowMode assignment happen only for a positive eventType.
     */
    private void onVideoWindowChange(CardVideoWindowMode mode, int eventType) {
        updateLayerGroupVisibility(mode);
        if (eventType <= 0) {
            return;
        }
        ICardVideoEventListener cardVideoEventListener = getVideoEventListener();
        if (cardVideoEventListener != null) {
            CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(1172, this);
            if (eventData != null) {
                eventData.arg1 = eventType;
                eventData.obj = windowMode;
                cardVideoEventListener.onVideoEvent(this, this, eventData);
            }
        }
        windowMode = mode;
    }

    @Override
    public boolean requestChangeWindow(CardVideoWindowMode mode, View origin, int type) {
        CardLog.ed(TAG, "requestChangeWindow  ", TAG, mode, " ", origin, " ", type);
        ICardVideoWindowManager cardVideoWindowManager = getCardVideoWindowManager();
        if (mVideoPlayer == null || cardVideoWindowManager == null) {
            return false;
        }
        // The player is told to reuse its texture before the window switch.
        mVideoPlayer.setUseSameTexture(true);
        CardVideoWindowMode nextWindowMode = CardVideoWindowMode.PORTRAIT;
        switch (mode) {
            case PORTRAIT:
                nextWindowMode = CardVideoWindowMode.PORTRAIT;
                break;
            case LANDSCAPE:
                nextWindowMode = CardVideoWindowMode.LANDSCAPE;
                break;
            case TINY:
                nextWindowMode = CardVideoWindowMode.TINY;
                break;
            default:
                return false;
        }
        return changeWindowMode(cardVideoWindowManager, nextWindowMode, type);
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public boolean isScreenLocked() {
        // Default for views without a lock control; subclasses may return true.
        return false;
    }

    @Override
    public ICardVideoProgressUpdater getVideoProgressUpdater() {
        return progressUpdater;
    }

    @Override
    public void release() {
        onInterrupted(true);
    }

    protected void startProgress() {
        if (progressUpdater != null) {
            progressUpdater.start();
        }
    }

    /**
     * Drops the player reference and the attached video view, and stops progress tracking; the
     * cached event listener is kept.
     */
    protected void resetVideoView() {
        mIsAdShowing = false;
        mVideoPlayer = null;
        videoContainer.removeAllViews();
        if (progressUpdater != null) {
            progressUpdater.stop();
        }
    }

    /**
     * Clears the ad flag so gestures work again. Progress is paused until a playing state starts
     * it, and a non-animated resize is posted.
     */
    protected void onPrepare() {
        mIsAdShowing = false;
        progressUpdater.pause();
        doChangeVideoSize(false);
    }

    /**
     * With a listener, a non-portrait view may be sent back to portrait and a native ad may be
     * reported. Progress is stopped only when isRealCompleted is false (code 7615); with true
     * (7619) the updater is left running.
     */
    protected void onCompletion(boolean isRealCompleted) {
        CardVideoData cardVideoData = getVideoData();
        ICardVideoEventListener iCardVideoEventListener = getVideoEventListener();
        if (iCardVideoEventListener != null) {
            requestPortraitWindow(iCardVideoEventListener, cardVideoData);
            sendNativeAdEvent(iCardVideoEventListener, cardVideoData, isRealCompleted);
        }
        if (!isRealCompleted && progressUpdater != null) {
            progressUpdater.stop();
        }
    }

    /**
     * Ends ad mode, which re-enables gestures in handleTouchEvent, and resumes progress.
     */
    protected void onAdEnd() {
        mIsAdShowing = false;
        if (progressUpdater != null) {
            progressUpdater.start();
        }
    }

    /**
     * While mIsAdShowing is true, handleTouchEvent ignores gestures; the frame location is
     * refreshed and progress paused.
     */
    protected void onAdShow() {
        mIsAdShowing = true;
        updateFrameLocation();
        if (progressUpdater != null) {
            progressUpdater.pause();
        }
    }

    /**
     * Clears the ad flag and pauses progress; handleTouchEvent also skips gestures while the
     * player reports an error.
     */
    protected void onError() {
        mIsAdShowing = false;
        if (progressUpdater != null) {
            progressUpdater.pause();
        }
    }

    /**
     * Reports 11718 with the play duration in arg1, read before progress is stopped or paused. The
     * window manager is updated only in portrait: force removes this view, and the frame location
     * is cleared either way. force also drops the holder, so getVideoData and
     * getCardVideoWindowManager return null afterwards.
     */
    protected void onInterrupted(boolean force) {
        CardLog.ed(TAG, "onInterrupted ", force, " ", mVideoPlayer);
        ICardVideoEventListener eventListener = getVideoEventListener();
        if (eventListener != null) {
            CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11718, this);
            if (eventData != null && progressUpdater != null) {
                eventData.arg1 = progressUpdater.getPlayDuration();
            }
            eventListener.onVideoEvent(this, null, eventData);
        }

        if (progressUpdater != null) {
            if (force) {
                progressUpdater.stop();
            } else {
                progressUpdater.pause();
            }
        }

        ICardVideoWindowManager windowManager = getCardVideoWindowManager();
        if (windowManager != null && getVideoWindowMode() == CardVideoWindowMode.PORTRAIT) {
            if (force) {
                windowManager.removeVideoView(this);
            }
            windowManager.updateVideoViewFrameLocation(null);
        }

        if (force) {
            viewHolder = null;
        }
    }

    protected void onPaused() {
        if (progressUpdater != null) {
            progressUpdater.pause();
        }
    }

    /**
     * Starts progress and sets up the watermark for the current player and mode after scheduling a
     * frame-location update.
     */
    protected void onPlaying() {
        updateFrameLocation();
        if (progressUpdater != null) {
            progressUpdater.start();
        }
        if (null != mWatermarkViewMgr) {
            mWatermarkViewMgr.initWatermarkView(mVideoPlayer, getVideoWindowMode());
        }
    }

    /**
     * Posted so the holder's location is read on a later pass of the UI queue, not during the
     * current state dispatch.
     */
    private void updateFrameLocation() {
        post(new Runnable() {
            @Override
            public void run() {
                ICardVideoViewHolder holder = getVideoViewHolder();
                ICardVideoWindowManager windowManager = getCardVideoWindowManager();
                if (holder != null && windowManager != null) {
                    windowManager.updateVideoViewFrameLocation(holder.getVideoLocation());
                }
            }
        });
    }

    @Override
    public CardVideoData getVideoData() {
        // Null whenever no holder is attached, including after a forced interrupt.
        return viewHolder == null ? null : viewHolder.getVideoData();
    }

    @Override
    public ICardVideoEventListener getVideoEventListener() {
        if (mICardVideoEventListener == null) {
            mICardVideoEventListener = mVideoPlayer == null ? null : mVideoPlayer.getVideoManager().getVideoEventListener();
        }
        return mICardVideoEventListener;
    }

    @Override
    public ICardVideoManager getVideoManager() {
        return mVideoPlayer == null ? null : mVideoPlayer.getVideoManager();
    }

    @Override
    public ICardVideoViewHolder getVideoViewHolder() {
        return viewHolder;
    }

    @Override
    public ViewGroup getDanmakuContainerView() {
        return danmakuContainer;
    }

    @Override
    public ICardVideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    @Override
    public boolean performToLandscape() {
        ICardVideoViewLayer footLayer = getFootLayer();
        return footLayer != null && footLayer.performViewListener();
    }


    /**
     * Reports 11716 with the play duration only for native-ad data that did not really complete.
     */
    protected void sendNativeAdEvent(ICardVideoEventListener videoEventListener, CardVideoData videoData, boolean isRealComplete) {
        if (videoData != null && !isRealComplete && videoData.isNativeAd()) {
            CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11716, this);
            if (eventData != null && progressUpdater != null) {
                eventData.arg1 = progressUpdater.getPlayDuration();
            }
            videoEventListener.onVideoEvent(this, null, eventData);
        }
    }

    /**
     * Does nothing in portrait. With a data policy, the view goes back only if ability 18 is
     * present; with no data or no policy it goes back by default. Type 1 also rotates the page.
     */
    protected void requestPortraitWindow(ICardVideoEventListener videoEventListener, CardVideoData videoData) {
        if (null == windowMode) {
            return;
        }
        if (CardVideoWindowMode.PORTRAIT == windowMode) {
            return;
        }
        boolean back = false;
        if (videoData != null && videoData.policy != null) {
            back = videoData.policy.hasAbility(18);
        } else {
            back = true;
        }
        if (back) {
            requestChangeWindow(CardVideoWindowMode.PORTRAIT, this, 1);
        }
    }

    @Override
    public void recoverVideoView() {
        doChangeVideoSize(false);
        doChangeWatermarkSize();
    }

    @Override
    public void onDestroy() {
        destroyLayerGroups();
        requestChangeWindow(CardVideoWindowMode.PORTRAIT, this, 1);
        onInterrupted(true);
        mVideoPlayer = null;
    }

    protected void destroyLayerGroups() {
        if (publicLayerGroup != null) {
            publicLayerGroup.onDestroy();
        }
        if (portraitLayerGroup != null) {
            portraitLayerGroup.onDestroy();
        }
        if (landscapeLayerGroup != null) {
            landscapeLayerGroup.onDestroy();
        }
    }

    @Override
    public void onResume() {
        boolean isScreenLand = getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        if (isScreenLand) {
            CardVideoUtils.showOrhideSystemUIWithFullScreen((Activity) getContext(), true);
            CardVideoUtils.showOrhideDisplayCutout((Activity) getContext(), true);
        }
    }

    @Override
    public void onLocationChange() {
        ICardVideoWindowManager windowManager = getCardVideoWindowManager();
        if (windowManager != null && viewHolder != null) {
            windowManager.updateVideoViewFrameLocation(viewHolder.getVideoLocation());
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        CardVideoViewGroup videoViewGroup = getCardVideoViewGroupFromWindowMode(windowMode);
        if (publicLayerGroup != null && !publicLayerGroup.onBackKeyPressed()) {
            switch (videoViewGroup) {
                case PORTRAIT:
                    return portraitLayerGroup != null && portraitLayerGroup.onBackKeyPressed();
                case LANDSCAPE:
                    if (landscapeLayerGroup != null && landscapeLayerGroup.onBackKeyPressed()) {
                        return true;
                    }
                    return requestChangeWindow(CardVideoWindowMode.PORTRAIT, this, 1);
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Unmatched modes fall back to PORTRAIT.
     */
    private CardVideoViewGroup getCardVideoViewGroupFromWindowMode(CardVideoWindowMode windowMode) {
        switch (windowMode) {
            case PORTRAIT:
                return CardVideoViewGroup.PORTRAIT;
            case LANDSCAPE:
                return CardVideoViewGroup.LANDSCAPE;
            case TINY:
                return CardVideoViewGroup.TINY;
        }
        return CardVideoViewGroup.PORTRAIT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        doChangeVideoSize(false);
        doChangeWatermarkSize();
    }

    /**
     * Forwards each non-null message to handleRefreshMessage, so subclasses change message
     * handling by overriding that method, not this class.
     */
    protected class RefreshHandler extends Handler {
        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            handleRefreshMessage(msg);
        }
    }


    /**
     * 确保方法在主线程中调用
     */
    protected void handleGestureTipsMessage(Message msg) {
        ICardVideoViewLayer gestureLayer = getGestureLayer();
        if (gestureLayer != null) {
            sendLayerAction(null, this, gestureLayer.getLayerAction(17));
        }
        return;
    }

    /**
     * 确保方法在主线程中调用
     */
    protected void handleGestureEndMessage(Message msg) {
        ICardVideoViewLayer seekLayer = getGestureLayer();
        if (seekLayer == null) {
            return;
        }
        CardVideoLayerAction layerAction = seekLayer.getLayerAction(15);
        layerAction.arg1 = msg.arg1;
        layerAction.arg2 = msg.arg2;
        sendLayerAction(null, this, layerAction);
    }

    /**
     * 确保方法在主线程中调用
     */
    protected void handleGestureHideMessage() {
        ICardVideoViewLayer seekLayer = getGestureLayer();
        if (seekLayer != null) {
            sendLayerAction(null, this, seekLayer.getLayerAction(16));
        }
    }


    /**
     * 确保方法在主线程中调用
     */
    protected void handleGestureStartMessage(Message msg) {
        ICardVideoViewLayer seekLayer = getGestureLayer();
        if (seekLayer == null) {
            return;
        }
        CardVideoLayerAction layerAction = seekLayer.getLayerAction(14);
        layerAction.arg1 = msg.arg1;
        layerAction.arg2 = msg.arg2;
        sendLayerAction(null, this, layerAction);
    }


    /**
     * 确保方法在主线程中调用
     */
    protected void handleSeekMessage(Message msg) {
        ICardVideoViewLayer seekLayer = getGestureLayer();
        if (seekLayer == null) {
            return;
        }
        ICardVideoPlayer player = getVideoPlayer();
        if (player != null && player.canStartPlayer()) {
            if (player.isLiveVideo()) {
                return;
            }
            CardVideoLayerAction layerAction = seekLayer.getLayerAction(13);
            layerAction.setData(msg.getData());
            sendLayerAction(null, this, layerAction);
        }
    }

    /**
     * Portrait uses the portrait tips layer, and every other mode, TINY included, uses the
     * landscape one.
     */
    private ICardVideoViewLayer getGestureLayer() {
        CardVideoLayerType layerTypeId = getVideoWindowMode() == CardVideoWindowMode.PORTRAIT
                ? CardVideoLayerType.GESTURE_TIPS_PORTRAIT : CardVideoLayerType.GESTURE_TIPS_LANDSCAPE;

        return getCardVideoLayerFromLayerId(layerTypeId);
    }

    /**
     * createBaseEventData may return null; onVideoEvent then drops the event.
     */
    private void onVideoEvent(View view, int eventType) {
        onVideoEvent(view, CardVideoDataUtils.createBaseEventData(eventType, this));
    }


    public ICardVideoViewLayer getFootLayer() {
        return getCardVideoLayerFromLayerId(CardVideoLayerType.FOOTER);
    }

    public ICardVideoViewLayer getHeadLayer() {
        return getCardVideoLayerFromLayerId(CardVideoLayerType.HEADER);
    }

    public ICardVideoViewLayer getRecommendLayer() {
        // Looked up only in the landscape group, so it is null whenever that group is absent.
        return landscapeLayerGroup == null ? null : landscapeLayerGroup.getLayerByType(CardVideoLayerType.RECOMMEND_LAYER);
    }

    /**
     * The public group wins when it has the type. Otherwise only the current mode's group is
     * searched, so TINY finds public layers only.
     */
    private ICardVideoViewLayer getCardVideoLayerFromLayerId(CardVideoLayerType layerTypeId) {
        CardVideoViewGroup viewGroup = getCardVideoViewGroupFromWindowMode(windowMode);
        if (publicLayerGroup != null) {
            ICardVideoViewLayer layer = publicLayerGroup.getLayerByType(layerTypeId);
            if (layer != null) {
                return layer;
            }
        }

        if (viewGroup == CardVideoViewGroup.LANDSCAPE && landscapeLayerGroup != null) {
            return landscapeLayerGroup.getLayerByType(layerTypeId);
        } else if (viewGroup == CardVideoViewGroup.PORTRAIT && portraitLayerGroup != null) {
            return portraitLayerGroup.getLayerByType(layerTypeId);
        }
        return null;
    }

    /**
     * 当前是否在分屏模式中。
     *
     * @return true if in multi-window mode
     */
    private boolean isInMultiWindowMode() {
        // The cast requires the view's context to be an Activity.
        return CardVideoUtils.isInMultiWindowMode((Activity) getContext());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Only logs here; size getters query the multi-window state themselves on each call.
        CardLog.ed(TAG, "onMultiWindowModeChanged ", getVideoWindowMode(), " isInMultiWindowMode ", isInMultiWindowMode);
    }

    /**
     * 获取一个事件
     *
     * @param event 事件值
     * @return 事件数据
     */
    private CardVideoEventData createBaseEventData(int event) {
        return CardVideoDataUtils.createBaseEventData(event, this);
    }

    public boolean isNeedDoRecommendSeek() {
        // True only in landscape, with a recommend layer present and the head layer visible.
        return getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE && getRecommendLayer() != null && getHeadLayer().getViewVisibility() == View.VISIBLE;
    }

    @Override
    public boolean hasAbility(int dataPolicy) {
        // False when there is no data or no policy.
        CardVideoData videoData;
        return (videoData = getVideoData()) != null && videoData.policy != null && videoData.policy.hasAbility(dataPolicy);
    }

    /**
     * Thrown only in debug builds, by attachToViewHolder when the holder has no window manager.
     */
    static class CardVideoViewRuntimeException extends RuntimeException {
        CardVideoViewRuntimeException(String msg) {
            super(msg);
        }
    }

}
