/*
 * Portrait-mode control panel presenter for the video view. The constructor builds a top, a middle
 * and a bottom sub-presenter on the shared anchor view, plus a watermark manager. Panel show and
 * hide, play-button state, progress and configuration changes fan out from here to those
 * sub-presenters. Gesture callbacks from the base class are turned into portrait component specs
 * and sent to the component click listener. The mIsGestureSeek flag ties the seek-gesture
 * callbacks to onProgressChanged, and release() nulls the sub-presenters, so most forwarding
 * methods check them for null first.
 */
package com.iqiyi.videoview.playerpresenter.impl;

import android.app.Activity;
import androidx.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.cast.interfaces.ICastCooperationCallback;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.playerpresenter.AbsCommonControlPresenter;
import com.iqiyi.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.videoview.playerpresenter.IPortraitComponentParent;
import com.iqiyi.videoview.playerpresenter.IPresentersCooperationHelper;
import com.iqiyi.videoview.playerpresenter.gesture.BasePlayerSeekView;
import com.iqiyi.videoview.playerpresenter.gesture.PortraitPlayerSeekView;
import components.ComponentUtils;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import player.listener.PlayerPanelShowStatusListener;
import com.iqiyi.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.videoview.viewcomponent.portrait.PortraitBaseBottomComponent;
import com.iqiyi.videoview.viewcomponent.portrait.PortraitBaseBottomPresenter;
import com.iqiyi.videoview.viewcomponent.portrait.PortraitBaseMiddlePresenter;
import com.iqiyi.videoview.viewcomponent.portrait.PortraitBaseTopComponent;
import com.iqiyi.videoview.viewcomponent.portrait.PortraitBaseTopPresenter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.PortraitMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.videoview.widgets.WaterMarkImageView;
import com.iqiyi.videoview.widgets.WaterMarkViewMgr;
import com.velreren.baselib.multiwindow.MultiWindowManager;
import com.velreren.baselib.utils.ui.ScreenTool;

/**
 * Implements IPortraitComponentParent so sub-presenters can call back into it. The top presenter
 * receives this through its constructor and the bottom presenter through setParentPresenter; the
 * middle presenter gets no parent reference here.
 */
public class PortraitViewPresenterImpl extends AbsCommonControlPresenter implements
        IPortraitComponentParent {
    /**
     * Cleared in release(), after which isCastEnable and isLanneDorEnabled return false and
     * beginOutAudioAnim does nothing.
     */
    private IControlParentPresenter mParentPresenter;
    private IPortraitComponentContract.IPortraitBottomPresenter mBottomPresenter;
    private IPortraitComponentContract.IPortraitMiddlePresenter mMiddlePresenter;
    private IPortraitComponentContract.IPortraitTopPresenter mTopPresenter;

    private VideoViewConfig mVideoViewConfig;//竖屏组件配置
    private VideoViewPropertyConfig mVideoViewPropertyConfig;
    private IPlayerComponentClickListener mComponentClickListener;
    private PlayerPanelShowStatusListener mPlayerPanelShowStatusListener;

    /**
     * True from the first onSeekScrolled until onSeekStopped; while set, onProgressChanged leaves
     * the bottom bar alone so playback ticks don't overwrite the dragged position.
     */
    private boolean mIsGestureSeek;

    /**
     * 处理水印
     */
    private WaterMarkViewMgr mWaterMarkViewMgr;

    /**
     * videoViewConfig is dereferenced right away, so it must not be null. anchorView must be a
     * RelativeLayout, or the cast below throws ClassCastException.
     */
    public PortraitViewPresenterImpl(Activity activity, @NonNull IVideoPlayerModel videoPlayerModel,
                                     ViewGroup anchorView, VideoViewConfig videoViewConfig,
                                     VideoViewPropertyConfig propertyConfig,
                                     @NonNull IControlParentPresenter parentPresenter) {
        super(activity, anchorView, videoPlayerModel);
        this.mAnchorView = (RelativeLayout) anchorView;
        this.mVideoModel = videoPlayerModel;
        this.mVideoViewConfig = videoViewConfig;
        this.mVideoViewPropertyConfig = propertyConfig;
        this.mParentPresenter = parentPresenter;

        //1、初始化底部组件
        Long bottomConfig =
                videoViewConfig.getPortraitBottomConfig() == null ?
                        PortraitBottomConfigBuilder.DEFAULT : videoViewConfig.getPortraitBottomConfig();
        // A null bottom bitmask falls back to PortraitBottomConfigBuilder.DEFAULT, so the
        // presenter never receives null; middle and top follow the same rule.
        this.mBottomPresenter = new PortraitBaseBottomPresenter(activity, mAnchorView, videoPlayerModel,
                bottomConfig, propertyConfig, videoViewConfig.getPortraitBottomComponent());
        // The bottom presenter gets its parent through a setter, unlike the top presenter, which
        // takes this as its last constructor argument.
        this.mBottomPresenter.setParentPresenter(this);

        //2、初始化中部组件
        Long middleConfig =
                videoViewConfig.getPortraitMiddleConfig() == null ?
                        PortraitMiddleConfigBuilder.DEFAULT : videoViewConfig.getPortraitMiddleConfig();
        this.mMiddlePresenter = new PortraitBaseMiddlePresenter(activity, mAnchorView, videoPlayerModel,
                middleConfig, propertyConfig, videoViewConfig.getPortraitMiddleComponent());
        //3、初始化顶部组件
        Long topConfig =
                videoViewConfig.getPortraitTopConfig() == null ?
                        PortraitTopConfigBuilder.DEFAULT : videoViewConfig.getPortraitTopConfig();

        this.mTopPresenter = new PortraitBaseTopPresenter(activity, mAnchorView, videoPlayerModel,
                topConfig, propertyConfig, videoViewConfig.getPortraitTopComponent(), this);

        // The watermark view is looked up in the whole activity, not under the anchor view. If the
        // layout lacks that id, findViewById returns null and the manager is built with it.
        WaterMarkImageView waterMarkImageView = (WaterMarkImageView) activity.findViewById(R.id.play_watermark_portrait);
        mWaterMarkViewMgr = new WaterMarkViewMgr(waterMarkImageView, videoPlayerModel);
        // Marks the manager as portrait; landscape handling lives elsewhere.
        mWaterMarkViewMgr.setIsLandscape(false);
    }

    @Override
    public void setParentPresenter(IControlParentPresenter presenter) {
        this.mParentPresenter = presenter;
    }

    @Override
    public void setCooperationHelper(IPresentersCooperationHelper helper) {
        //ignore
    }

    /**
     * Releases the base class first, then drops the parent and releases and nulls each
     * sub-presenter and the watermark manager. The null checks skip parts already released when
     * this runs twice, for example release() followed by onActivityDestroy().
     */
    @Override
    public void release() {
        super.release();
        mParentPresenter = null;
        if (null != mTopPresenter) {
            mTopPresenter.release();
            mTopPresenter = null;
        }
        if (null != mBottomPresenter) {
            mBottomPresenter.release();
            mBottomPresenter = null;
        }
        if (null != mMiddlePresenter) {
            mMiddlePresenter.release();
            mMiddlePresenter = null;
        }
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.stop();
            mWaterMarkViewMgr = null;
        }
    }

    @Override
    public void onActivityCreate() {
        //ignore
    }

    @Override
    public void onActivityResume() {
        //ignore
    }

    @Override
    public void onActivityPause() {
        //ignore
    }

    @Override
    public void onActivityStart() {
        //ignore
    }

    @Override
    public void onActivityStop() {
        //ignore
    }

    /**
     * The only lifecycle callback here that acts; destroy tears down the whole presenter.
     */
    @Override
    public void onActivityDestroy() {
        release();
    }

    /**
     * Stores the flag in the base-class field and forwards it to the bottom bar only, since top
     * and middle have no seek control.
     */
    @Override
    public void enableSeek(boolean enableSeek) {
        this.mEnableSeek = enableSeek;
        if (null != mBottomPresenter) {
            mBottomPresenter.enableSeek(enableSeek);
        }
    }

    /**
     * Created lazily on first use and reused afterwards, so one seek view is attached to the
     * anchor.
     */
    @Override
    protected BasePlayerSeekView createSeekView() {
        if (null == seekView) {
            seekView = new PortraitPlayerSeekView(mAnchorView);
        }
        return seekView;
    }

    /**
     * The middle component is hidden during a gesture seek. It comes back when the seek view goes
     * away, but only if the bottom bar is visible, so a hidden panel stays fully hidden.
     */
    @Override
    protected void onSeekViewHidden() {
        if (null == mMiddlePresenter || null == mBottomPresenter) {
            return;
        }

        if (mBottomPresenter.isShowing()) {
            mMiddlePresenter.showComponent();
        }
    }

    /**
     * Sets the flag before touching the bottom bar, so progress ticks arriving during the drag are
     * ignored. The third callback argument is passed on to the bottom presenter's updateProgress.
     */
    @Override
    protected void onSeekScrolled(int direction, int currentPosition, int duration) {
        super.onSeekScrolled(direction, currentPosition, duration);

        mIsGestureSeek = true;

        if (null != mMiddlePresenter && mMiddlePresenter.isShowing()) {
            mMiddlePresenter.hideComponent();
        }
        if (null != mBottomPresenter) {
            mBottomPresenter.updateProgress(duration);
        }
    }

    /**
     * Clears the flag so normal progress updates resume, then reports the finished drag, with
     * direction, position and duration, as portrait spec 256.
     */
    @Override
    protected void onSeekStopped(int direction, int currentPosition, int duration) {
        super.onSeekStopped(direction, currentPosition, duration);

        mIsGestureSeek = false;

        if (mComponentClickListener != null) {
            // 256: 手势拖动进度
            mComponentClickListener.onPlayerComponentClicked(
                    ComponentSpec.makePortraitComponentSpec(256L),
                    new GestureEvent(direction, currentPosition, duration)
            );
        }
    }

    /**
     * Skipped while a gesture seek is in progress.
     */
    @Override
    public void onProgressChanged(long time) {
        if (null != mBottomPresenter && !mIsGestureSeek) {
            mBottomPresenter.updateProgress(time);
        }
    }

    /**
     * Moves the seek preview to the user's position and remembers it in the base-class
     * lastProgress field.
     */
    @Override
    public void onProgressChangedFromUser(int progress) {
        updateSeekProgress(progress);
        lastProgress = progress;
    }

    /**
     * Pending control messages are removed when the drag starts. onStopToSeek schedules a hide
     * message again when it ends, so the panel stays up for the length of the drag.
     */
    @Override
    public void onStartToSeek(int progress) {
        removeControlMessages();
        lastProgress = progress;
    }

    @Override
    public void onStopToSeek() {
        hiddenGestureView();
        sendControlHideMessage();
    }

    /**
     * On a new video, only the top and bottom presenters are told; the middle presenter is not.
     * The watermark is then shown, unless multi-window mode blocks it.
     */
    @Override
    public void onStartMovie() {
        super.onStartMovie();

        if (mTopPresenter != null) {
            mTopPresenter.onVideoChanged();
        }
        if (mBottomPresenter != null) {
            mBottomPresenter.onVideoChanged();
        }

        showOrHiddenWaterMarkView(true);
    }

    /**
     * Runs the base-class single-tap handling first, then reports spec 16 with a GestureEvent
     * built from 31.
     */
    @Override
    public void onGestureSingleTap() {
        super.onGestureSingleTap();

        if (mComponentClickListener != null) {
            // 16: 单击手势
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(16L),
                    new GestureEvent(31));
        }
    }

    /**
     * Casts the current state to BaseState and sends its paused flag with spec 32, so the listener
     * sees whether playback was paused when the double tap happened.
     */
    @Override
    public void onGestureDoubleTap() {
        super.onGestureDoubleTap();

        if (mComponentClickListener != null) {
            BaseState videoBaseState = (BaseState) mVideoModel.getCurrentState();
            // 32: 双击手势
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(32L),
                    new GestureEvent(32, videoBaseState.isOnPaused()));
        }
    }

    /**
     * The float distance is truncated to int for the event, so 12.7f is reported as 12; volume
     * below does the same.
     */
    @Override
    public void onStopBrightnessScroll(int direction, float distance) {
        super.onStopBrightnessScroll(direction, distance);

        if (mComponentClickListener != null) {
            // 64: 亮度手势
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(64L),
                    new GestureEvent(direction, (int) distance));
        }
    }

    @Override
    public void onStopVolumeScroll(int direction, float distance) {
        super.onStopVolumeScroll(direction, distance);

        if (mComponentClickListener != null) {
            // 128: 音量手势
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(128L),
                    new GestureEvent(direction, (int) distance));
        }
    }

    /**
     * Updates bottom and middle play buttons; the top presenter has none to update.
     */
    @Override
    public void updatePlayBtn(boolean enable) {
        if (null != mBottomPresenter) {
            mBottomPresenter.updatePlayBtnState(enable);
        }
        if (null != mMiddlePresenter) {
            mMiddlePresenter.updatePlayBtnState(enable);
        }
    }

    /**
     * For top and bottom, a non-null view in the new config replaces the current one. The
     * presenter is pointed at it, and the view gets the presenter, the click listener and the
     * property config. It is then initialised and given back the visibility it had before. Any
     * bitmask in the argument is applied afterwards through modifyComponentConfig; the middle
     * presenter only takes the bitmask.
     */
    @Override
    public void configureVideoView(@NonNull VideoViewConfig videoViewConfig) {
        //1、配置顶部组件
        if (null != mTopPresenter) {
            Long portraitTopConfig = videoViewConfig.getPortraitTopConfig();
            IPortraitComponentContract.IPortraitComponentView topComponent = videoViewConfig.getPortraitTopComponent();
            if (null != topComponent) {
                // A default-marker view is swapped for a fresh PortraitBaseTopComponent on the
                // same anchor.
                if (ComponentUtils.isDefaultComponent(topComponent)) { //使用默认配置
                    topComponent = new PortraitBaseTopComponent(mActivity, mAnchorView);
                }

                // Read before setView swaps the view, so the new view can be shown or hidden to
                // match what the user saw.
                boolean isShowing = mTopPresenter.isShowing();//获取当前视图的显示状态
                mTopPresenter.setView(topComponent);
                topComponent.setPresenter(mTopPresenter);
                mTopPresenter.setPlayerComponentClickListener(mComponentClickListener);
                // This bitmask comes from the config stored at construction, not from the
                // argument. The argument's bitmask is applied separately through
                // modifyComponentConfig below.
                Long topConfig =
                        mVideoViewConfig.getPortraitTopConfig() == null ?
                                PortraitTopConfigBuilder.DEFAULT : mVideoViewConfig.getPortraitTopConfig();
                topComponent.setPropertyConfig(mVideoViewPropertyConfig);
                topComponent.initComponent(topConfig);
                if (isShowing) {
                    mTopPresenter.showComponent();
                } else {
                    mTopPresenter.hideComponent();
                }
            }
            // Applied even when no new view was supplied, so a config with only a bitmask still
            // changes the existing top component.
            if (null != portraitTopConfig) {
                mTopPresenter.modifyComponentConfig(portraitTopConfig);
            }
        }
        //2、配置中部组件
        if (null != mMiddlePresenter) {
            Long portraitMiddleConfig = videoViewConfig.getPortraitMiddleConfig();
            if (null != portraitMiddleConfig) {
                mMiddlePresenter.modifyComponentConfig(portraitMiddleConfig);
            }
        }

        //3、配置底部组件
        if (null != mBottomPresenter) {
            Long portraitBottomConfig = videoViewConfig.getPortraitBottomConfig();
            IPortraitComponentContract.IPortraitComponentView bottomComponent = videoViewConfig.getPortraitBottomComponent();
            if (null != bottomComponent) {
                // Same default-view replacement as the top, using PortraitBaseBottomComponent.
                if (ComponentUtils.isDefaultComponent(bottomComponent)) {
                    bottomComponent = new PortraitBaseBottomComponent(mActivity, mAnchorView);
                }

                boolean isShowing = mBottomPresenter.isShowing();
                mBottomPresenter.setView(bottomComponent);
                bottomComponent.setPresenter(mBottomPresenter);
                mBottomPresenter.setPlayerComponentClickListener(mComponentClickListener);
                Long bottomConfig = mVideoViewConfig.getPortraitBottomConfig() == null ?
                        PortraitBottomConfigBuilder.DEFAULT : mVideoViewConfig.getPortraitBottomConfig();
                bottomComponent.setPropertyConfig(mVideoViewPropertyConfig);
                bottomComponent.initComponent(bottomConfig);
                if (isShowing) {
                    mBottomPresenter.showComponent();
                } else {
                    mBottomPresenter.hideComponent();
                }
            }
            if (null != portraitBottomConfig) {
                mBottomPresenter.modifyComponentConfig(portraitBottomConfig);
            }
        }
    }

    /**
     * The stored listener is also used for gesture reports and for views swapped in by
     * configureVideoView. Only top and bottom receive it here; the middle presenter does not.
     */
    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        this.mComponentClickListener = listener;
        if (null != mTopPresenter) {
            mTopPresenter.setPlayerComponentClickListener(mComponentClickListener);
        }
        if (null != mBottomPresenter) {
            mBottomPresenter.setPlayerComponentClickListener(mComponentClickListener);
        }
    }

    /**
     * The bottom bar's visibility stands for the whole panel; after release this returns false.
     */
    @Override
    public boolean isShowing() {
        if (mBottomPresenter != null) {
            return mBottomPresenter.isShowing();
        }
        return false;
    }

    /**
     * Shows top, middle and bottom, then notifies the parent and the status listener, and only
     * then runs the base-class showPanel. The listener gets false together with the base-class
     * movieStarted flag.
     */
    @Override
    public void showPanel() {
        if (null != mTopPresenter) {
            mTopPresenter.showComponent();
        }
        if (null != mMiddlePresenter) {
            mMiddlePresenter.showComponent();
        }
        if (null != mBottomPresenter) {
            mBottomPresenter.showComponent();
        }
        if (mParentPresenter != null) {
            mParentPresenter.onControlPanelShow();
        }

        if (mPlayerPanelShowStatusListener != null) {
            mPlayerPanelShowStatusListener.onPanelShow(false, movieStarted);
        }

        super.showPanel();
    }

    /**
     * mVideoModel may be null here. While paused in portrait, the method returns before anything
     * else, including super.hidePanel(), so the panel stays fully visible.
     */
    @Override
    public void hidePanel() {
        BaseState baseState = (BaseState) (mVideoModel == null ? null : mVideoModel.getCurrentState());
        if (baseState != null && baseState.isOnPaused() && !ScreenTool.isLandScape(mActivity)) {
            //竖屏暂停时不隐藏面板
            return;
        }
        if (null != mTopPresenter) {
            mTopPresenter.hideComponent();
        }
        if (null != mMiddlePresenter) {
            mMiddlePresenter.hideComponent();
        }
        if (null != mBottomPresenter) {
            mBottomPresenter.hideComponent();
        }
        if (mParentPresenter != null) {
            mParentPresenter.onControlPanelHide();
        }
        if (mPlayerPanelShowStatusListener != null) {
            mPlayerPanelShowStatusListener.onPanelHide();
        }

        super.hidePanel();
    }

    /**
     * Forwarded to the bottom bar only.
     */
    @Override
    public void updateLanneDorProgress() {
        if (null != mBottomPresenter) {
            mBottomPresenter.updateLanneDorProgress();
        }
    }

    /**
     * Only showing is blocked in multi-window mode; a hide request still reaches the manager.
     */
    public void showOrHiddenWaterMarkView(boolean isShow) {
        //多窗口模式下不显示水印
        if (isShow && MultiWindowManager.getInstance().isInMultiWindowMode(mActivity)) {
            return;
        }
        if (null != mWaterMarkViewMgr) {
            mWaterMarkViewMgr.showOrHiddenWaterMarkView(isShow);
        }
    }

    /**
     * Padding is set before the layout is updated, so the new margins take effect in the same
     * call.
     */
    public void updateWaterMarkView(int rightMargin, int bottomMargin) {
        if (null != mWaterMarkViewMgr) {
            mWaterMarkViewMgr.updatePadding(rightMargin, bottomMargin);
            mWaterMarkViewMgr.updateLayout();
        }
    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        if (null != mTopPresenter) {
            mTopPresenter.updateAudioModeUI(isAudioMode);
        }
    }

    /**
     * A null portrait gesture config enables every gesture. Otherwise the component part of the
     * config is checked against the same number used in the matching gesture report: 16 single
     * tap, 32 double tap, 64 brightness, 128 volume, 256 seek. mVideoViewConfig is the
     * constructor's config and is not replaced by configureVideoView.
     */
    @Override
    public boolean isEnableGestureSingleTap() {
        Long gestureConfig = mVideoViewConfig.getPortraitGestureConfig();
        if (null != gestureConfig) {
            long component =
                    ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(component, 16L);
        }
        return true;
    }

    /**
     * Same check as single tap, with mask 32, the double-tap spec.
     */
    @Override
    public boolean isEnableGestureDoubleTap() {
        Long gestureConfig = mVideoViewConfig.getPortraitGestureConfig();
        if (null != gestureConfig) {
            long component =
                    ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(component, 32L);
        }
        return true;
    }

    /**
     * Same check with mask 64, the brightness spec.
     */
    @Override
    public boolean isEnableGestureBright() {
        Long gestureConfig = mVideoViewConfig.getPortraitGestureConfig();
        if (null != gestureConfig) {
            long component =
                    ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(component, 64L);
        }
        return true;
    }

    /**
     * Same check with mask 128, the volume spec.
     */
    @Override
    public boolean isEnableGestureVolume() {
        Long gestureConfig = mVideoViewConfig.getPortraitGestureConfig();
        if (null != gestureConfig) {
            long component =
                    ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(component, 128L);
        }
        return true;
    }

    /**
     * Same check with mask 256, the spec sent from onSeekStopped.
     */
    @Override
    public boolean isEnableGestureSeek() {
        Long gestureConfig = mVideoViewConfig.getPortraitGestureConfig();
        if (null != gestureConfig) {
            long component =
                    ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(component, 256L);
        }
        return true;
    }

    /**
     * Without a parent presenter, for example after release(), casting counts as disabled.
     */
    @Override
    public boolean isCastEnable() {
        if (null != mParentPresenter) {
            return mParentPresenter.isCastEnable();
        } else {
            return false;
        }
    }

    /**
     * Orientation 1 takes the portrait branch; any other value is treated as landscape. In
     * portrait with lockScreen, the bottom bar is first refreshed from the model's current
     * position and the panel is shown; without it the panel is hidden. Landscape hides both panel
     * and watermark, but the early return in hidePanel can still keep a paused panel if the
     * activity does not yet report landscape.
     */
    @Override
    public void onConfigurationChanged(int x, int y, int orientation, boolean lockScreen) {
        if (orientation == 1) {
            //横屏切回竖屏
            if (null != mTopPresenter) {
                mTopPresenter.onConfigurationChanged(false);
            }
            if (null != mMiddlePresenter) {
                mMiddlePresenter.onConfigurationChanged(false);
            }
            if (lockScreen) {
                // The refresh runs before showPanel so the bar appears at the current position,
                // unless a gesture seek flag is still set.
                onProgressChanged(mVideoModel.getCurrentPosition());
                showPanel();
            } else {
                hidePanel();
            }
            showOrHiddenWaterMarkView(true);
        } else {
            if (null != mTopPresenter) {
                mTopPresenter.onConfigurationChanged(true);
            }
            if (null != mMiddlePresenter) {
                mMiddlePresenter.onConfigurationChanged(true);
            }
            hidePanel();
            showOrHiddenWaterMarkView(false);
        }
    }

    /**
     * Returns false once the parent has been released.
     */
    @Override
    public boolean isLanneDorEnabled() {
        if (mParentPresenter == null) {
            return false;
        }
        return mParentPresenter.isLanneDorEnabled();
    }

    /**
     * Delegated to the parent; does nothing without one.
     */
    @Override
    public void beginOutAudioAnim() {
        if (mParentPresenter != null) {
            mParentPresenter.beginOutAudioAnim();
        }
    }


    /**
     * Only the top presenter has this button state.
     */
    @Override
    public void setFlowBtnStatus() {
        if (mTopPresenter != null) {
            mTopPresenter.setFlowBtnStatus();
        }
    }

    /**
     * The watermark delegates below do nothing once release() has nulled the manager.
     */
    public void waterMarkHideFinish(int type) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.waterMarkHideFinish(type);
        }
    }

    public void setIWaterMarkController(IWaterMarkController iWaterMarkController) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setIWaterMarkController(iWaterMarkController);
        }
    }

    /**
     * The time value is passed through unchanged to the manager.
     */
    public void showOnlyRightTopWaterMark(int time) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.showOnlyRightTopWatermark(time);
        }
    }

    public void showOnlyRightBottomWaterMark(int time) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.showOnlyRightBottomWatermark(time);
        }
    }

    /**
     * Only the top presenter takes the cast callback; middle and bottom are not involved.
     */
    @Override
    public void setICastCallback(ICastCooperationCallback castCallback) {
        if (mTopPresenter != null) {
            mTopPresenter.setICastCallback(castCallback);
        }

    }

    /**
     * This listener is notified from showPanel and hidePanel, after the parent presenter.
     */
    @Override
    public void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener playerPanelShowStatusListener) {
        this.mPlayerPanelShowStatusListener = playerPanelShowStatusListener;
    }
}
