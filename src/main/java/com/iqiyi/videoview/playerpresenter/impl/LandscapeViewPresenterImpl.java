/*
 * Drives the landscape player control layer. init() builds top, middle and bottom component
 * presenters from the VideoViewConfig, using each builder's DEFAULT where a config is unset, and
 * adds a RightPanelManager for side panels; the constructor sets up a WaterMarkViewMgr. showPanel
 * and hidePanel fan out to all three layers, the parent presenter and the listeners, and toggle
 * the watermark opposite to the controls. Gesture callbacks from the base class reach the
 * component click listener as GestureEvents tagged with the same flags that the isEnableGesture*
 * checks read. After init() registers it on the EventBus, handlePlayerControlEvent turns
 * PlayerControlEvent types into player actions. setParentPresenter must come before init(), and
 * release() tears the layers down and unregisters.
 */
package com.iqiyi.videoview.playerpresenter.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.VideoDataHelper;
import com.iqiyi.videoview.cast.interfaces.ICastCooperationCallback;
import com.iqiyi.videoview.panelservice.RightPanelManager;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.playerpresenter.AbsCommonControlPresenter;
import com.iqiyi.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.videoview.playerpresenter.ILandscapeComponentParent;
import com.iqiyi.videoview.playerpresenter.IPresentersCooperationHelper;
import com.iqiyi.videoview.playerpresenter.gesture.BasePlayerSeekView;
import com.iqiyi.videoview.playerpresenter.gesture.LandscapePlayerSeekView;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.util.EventBusHelper;
import components.ComponentUtils;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import player.listener.PlayerPanelShowStatusListener;
import com.iqiyi.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseBottomComponent;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseBottomPresenter;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseMiddleComponent;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseMiddlePresenter;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseTopComponent;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseTopPresenter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.widgets.WaterMarkImageView;
import com.iqiyi.videoview.widgets.WaterMarkViewMgr;
import com.velreren.baselib.multiwindow.MultiWindowManager;
import com.velreren.baselib.utils.StringUtils;

import landario.DlanDataManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.CodeRateUtils;

/**
 * 横屏控制层UI业务逻辑
 */
public class LandscapeViewPresenterImpl extends AbsCommonControlPresenter implements ILandscapeComponentParent {
    private static final String TAG = "{LandscapeViewPresenterImpl}";
    /**
     * Layer presenters are created in init(). They are null before init() and after release(),
     * which is why every use is null-checked.
     */
    private ILandscapeComponentContract.ILandscapeMiddlePresenter mMiddlePresenter;
    private ILandscapeComponentContract.ILandscapeTopPresenter mTopPresenter;
    private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;

    /**
     * Set through setParentPresenter. It receives lock, panel and danmaku calls and answers the
     * feature queries, each of which returns false while it is null.
     */
    private IControlParentPresenter mParentPresenter;
    private PlayerPanelShowStatusListener mPlayerPanelShowStatusListener;
    /**
     * Receives finished gestures as component clicks. setPlayerComponentClickListener and
     * configureVideoView also push it down to each layer presenter.
     */
    private IPlayerComponentClickListener mComponentClickListener;
    /**
     * Created in init(), and hosts the right-side panels inside the anchor view's parent.
     */
    private RightPanelManager mRightPresenter;
    //水印View
    private WaterMarkViewMgr mWaterMarkViewMgr;

    private IMaskLayerComponentListener mMaskLayerComponentListener;

    /**
     * Rate the user chose but lacks the benefit for, stored by changeRate before buyVip. It is
     * cleared when a permitted rate change goes through, or on resume once the user is a logged-in
     * VIP.
     */
    private PlayerRate mToRate;

    /**
     * Same model as the one passed to the superclass, kept with its IVideoPlayerModel type for
     * speed changes and episode playback.
     */
    private IVideoPlayerModel mVideoPlayerModel;

    /**
     * True between onSeekScrolled and onSeekStopped. While it is set, onProgressChanged leaves the
     * bottom seek bar on the dragged position instead of the playback position.
     */
    private boolean mIsGestureSeek;

    /**
     * Source of the layer configs in init() and of the landscape gesture config read by the
     * isEnableGesture* methods. It is dereferenced without a null check.
     */
    private VideoViewConfig mVideoViewConfig;

    public LandscapeViewPresenterImpl(Activity mActivity,
                                      IVideoPlayerModel playerModel,
                                      ViewGroup anchorView,
                                      VideoViewConfig mVideoViewConfig) {
        super(mActivity, anchorView, playerModel);
        // The anchor must be a RelativeLayout, because the praise animation view is later added to
        // it with RelativeLayout rules.
        mAnchorView = (RelativeLayout) anchorView;
        this.mVideoViewConfig = mVideoViewConfig;
        mVideoPlayerModel = playerModel;
        // The watermark view is looked up in the activity's layout, so the activity must already
        // contain it when this presenter is built.
        mWaterMarkViewMgr = new WaterMarkViewMgr((WaterMarkImageView) mActivity.findViewById(R.id.play_watermark_land), playerModel);
        // Landscape watermark mode is set to the opposite of BuildConfigUtils.isPortrait().
        mWaterMarkViewMgr.setIsLandscape(BuildConfigUtils.isPortrait() ? false : true);
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {
        // Refreshes the bit-stream label on resume. When a right panel is open, that panel is
        // updated before it receives the resume.
        updateBitStreamText();
        if (mRightPresenter != null && mRightPresenter.isRightPanelShow()) {
            mRightPresenter.updatePanel();
            mRightPresenter.onActivityResume();
        }
        // 登录状态
        if (PlayerPassportUtils.isLogin()) {
            if (PlayerPassportUtils.isVip()) {
                if (mToRate != null) {
                    mToRate = null;
                }
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        release();
    }

    /**
     * Returns true when the back press is consumed. An open right panel is closed first; otherwise
     * the press is swallowed while orientation is locked, and false lets the caller handle it.
     */
    public boolean onKeyBack() {
        if (isShowingRightPanel()) {
            hideRightPanel();
            return true;
        }
        return mMiddlePresenter != null && mMiddlePresenter.isLockedOrientation();
    }

    /**
     * Each of these four text updaters asks the bottom presenter to redraw one component's label.
     * Each passes a different flag to ComponentSpec.makeLandscapeComponentSpec, and each does
     * nothing before init().
     */
    public void updateLanguageText() {
        if (mBottomPresenter != null) {
            mBottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(32768L));
        }
    }

    public void updateSubtitleText() {
        if (mBottomPresenter != null) {
            mBottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(16384L));
        }
    }

    public void updateBitStreamText() {
        if (mBottomPresenter != null) {
            mBottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(4096L));
        }
    }

    public void updateDolbyText(){
        if(mBottomPresenter != null){
            mBottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(8192L));
        }
    }

    @Override
    public void setCooperationHelper(IPresentersCooperationHelper cooperationHelper) {

    }

    @Override
    public void onConfigurationChanged(int alignTop, int alignBottom, int orientation, boolean sensorAllow) {
        // Android's Configuration.ORIENTATION_LANDSCAPE is 2. In landscape the panel is shown only
        // when the sensor is allowed and hidden otherwise. In any other orientation both the
        // control panel and the right panel close.
        boolean isLandSpaceMode = 2 == orientation;
        if (isLandSpaceMode) {
            if (sensorAllow) {
                if (mVideoModel != null) {
                    // Pushes the model's current position first, so the bottom bar shows up to
                    // date progress when it appears.
                    onProgressChanged(mVideoModel.getCurrentPosition());
                }
                showPanel();
            } else {
                hidePanel();
            }

            if (mBottomPresenter != null) {
                mBottomPresenter.refreshHotCurveIfNecessary();
            }
        } else {
            hidePanel();
            hideRightPanel();
        }

        // The watermark is requested only in landscape, and even then showOrHiddenWaterMarkView
        // may suppress it.
        showOrHiddenWaterMarkView(isLandSpaceMode ? true : false);
    }

    @Override
    protected void onSeekStopped(int maxProgress, int currentProgress, int seekProgress) {
        super.onSeekStopped(maxProgress, currentProgress, seekProgress);
        mIsGestureSeek = false;

        if (mBottomPresenter != null) {
            mBottomPresenter.showOrHideSeekBarProgressIndicator(false);
        }

        if (mComponentClickListener != null) {
            long componentSpec = ComponentSpec.makeLandscapeComponentSpec(256L);
            GestureEvent componentEvent = new GestureEvent(maxProgress, currentProgress, seekProgress);
            mComponentClickListener.onPlayerComponentClicked(componentSpec, componentEvent);
        }
    }

    @Override
    protected void onSeekScrolled(int maxProgress, int currentProgress, int seekProgress) {
        super.onSeekScrolled(maxProgress, currentProgress, seekProgress);
        mIsGestureSeek = true;

        if (mBottomPresenter != null) {
            mBottomPresenter.updateProgress(seekProgress);
            mBottomPresenter.showOrHideSeekBarProgressIndicator(true);
        }
    }

    @Override
    protected boolean isScreenLocked() {
        // Locked means the middle layer reports locked orientation. This disables the volume,
        // brightness, seek and double-tap gestures.
        return mMiddlePresenter != null && mMiddlePresenter.isLockedOrientation();
    }

    @Override
    public void onStartToSeek(int seekProgress) {
        // Records the starting point and cancels pending control messages, so the panel stays up
        // during the drag.
        lastProgress = seekProgress;
        removeControlMessages();
    }

    @Override
    protected BasePlayerSeekView createSeekView() {
        // Created on the first call and reused for every later seek.
        if (seekView == null) {
            seekView = new LandscapePlayerSeekView(mAnchorView);
        }
        return seekView;
    }

    @Override
    public void onStopToSeek() {
        // Hides the gesture overlay and schedules the control panel to hide again.
        hiddenGestureView();
        sendControlHideMessage();
    }

    @Override
    protected void showOrHideLockedScreenOrientationPanel() {
        if (mMiddlePresenter != null) {
            mMiddlePresenter.showOrHideLockedScreenOrientationPanel();
        }
    }

    @Override
    public void enableOrDisableLockScreenOrientation(boolean isLockScreen) {
        if (mParentPresenter != null) {
            mParentPresenter.enableOrDisableLockScreenOrientation(isLockScreen);
        }
        if (isLockScreen) {
            if (mTopPresenter != null) {
                mTopPresenter.hideComponent();
            }
            if (mBottomPresenter != null) {
                mBottomPresenter.hideComponent();
            }
        } else {
            if (mTopPresenter != null) {
                mTopPresenter.showComponent();
            }
            if (mBottomPresenter != null) {
                mBottomPresenter.showComponent();
            }
        }
    }

    @Override
    public void onRemoveHidePanelMsg() {
        if (controlPanelHandler != null) {
            controlPanelHandler.removeMessages(99);
        }
    }

    @Override
    public boolean isShowing() {
        // Only the top and bottom layers count; the middle layer's state does not affect the
        // result.
        boolean topShowing = mTopPresenter != null && mTopPresenter.isShowing();
        boolean bottomShowing = mBottomPresenter != null && mBottomPresenter.isShowing();
        return topShowing || bottomShowing;
    }

    @Override
    public void hidePanel() {
        if (mTopPresenter != null) {
            mTopPresenter.hideComponent();
        }
        if (mMiddlePresenter != null) {
            mMiddlePresenter.hideComponent();
        }
        if (mBottomPresenter != null) {
            mBottomPresenter.hideComponent();
        }
        if (mParentPresenter != null) {
            mParentPresenter.onControlPanelHide();
        }

        // 隐藏面板后显示水印试图
        showOrHiddenWaterMarkView(true);
        // Mirrors the event that showPanel posts with true.
        PlayerCallbackEvent.postIfEnabled(5, false);

        super.hidePanel();
    }

    @Override
    public void showPanel() {
        if (mTopPresenter != null) {
            mTopPresenter.showComponent();
        }
        if (mMiddlePresenter != null) {
            mMiddlePresenter.showComponent();
        }
        if (mBottomPresenter != null) {
            mBottomPresenter.showComponent();
        }
        if (mParentPresenter != null) {
            mParentPresenter.onControlPanelShow();
        }
        if (mPlayerPanelShowStatusListener != null) {
            mPlayerPanelShowStatusListener.onPanelShow(true, movieStarted);
        }
        showOrHiddenWaterMarkView(false);
        // 通知广播上面板进行了显示
        PlayerCallbackEvent.postIfEnabled(5, true);
        super.showPanel();
    }

    @Override
    public void setParentPresenter(IControlParentPresenter parentPresenter) {
        mParentPresenter = parentPresenter;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener componentClickListener) {
        mComponentClickListener = componentClickListener;

        if (mTopPresenter != null) {
            mTopPresenter.setPlayerComponentClickListener(componentClickListener);
        }

        if (mMiddlePresenter != null) {
            mMiddlePresenter.setPlayerComponentClickListener(componentClickListener);
        }

        if (mBottomPresenter != null) {
            mBottomPresenter.setPlayerComponentClickListener(componentClickListener);
        }
    }

    /**
     * Does nothing once release() has cleared the watermark manager.
     */
    public void setIWaterMarkController(IWaterMarkController iWaterMarkController) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setIWaterMarkController(iWaterMarkController);
        }
    }

    @Override
    public void setFlowBtnStatus() {
        if (mTopPresenter != null) {
            mTopPresenter.setFlowBtnStatus();
        }
    }

    @Override
    public void setICastCallback(ICastCooperationCallback iCastCallback) {
        if (mTopPresenter != null) {
            mTopPresenter.setICastCallback(iCastCallback);
        }
    }

    @Override
    public boolean isLanneDorEnabled() {
        return mParentPresenter != null && mParentPresenter.isLanneDorEnabled();
    }

    @Override
    public boolean isEnableDanmakuModule() {
        return mParentPresenter != null && mParentPresenter.isEnableDanmakuModule();
    }

    @Override
    public boolean isCastEnable() {
        return mParentPresenter != null && mParentPresenter.isCastEnable();
    }

    @Override
    protected boolean isLockedOrientation() {
        return mMiddlePresenter != null && mMiddlePresenter.isLockedOrientation();
    }

    @Override
    public boolean isEnableGestureVolume() {
        if (isScreenLocked()) {
            return false;
        }

        Long componentsConfig = mVideoViewConfig.getLandscapeGestureConfig();
        if (componentsConfig != null) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentsConfig), 128L);
        }
        return true;
    }

    @Override
    public boolean isEnableGestureBright() {
        if (isScreenLocked()) {
            return false;
        }

        Long componentsConfig = mVideoViewConfig.getLandscapeGestureConfig();
        if (componentsConfig != null) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentsConfig), 64L);
        }
        return true;
    }

    @Override
    public boolean isEnableGestureSeek() {
        if (isScreenLocked()) {
            return false;
        }

        Long componentsConfig = mVideoViewConfig.getLandscapeGestureConfig();
        if (componentsConfig != null) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentsConfig), 256L);
        }
        return true;
    }

    @Override
    public boolean isEnableGestureDoubleTap() {
        if (isScreenLocked()) {
            return false;
        }

        Long componentsConfig = mVideoViewConfig.getLandscapeGestureConfig();
        if (componentsConfig != null) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentsConfig), 32L);
        }
        return true;
    }

    @Override
    public boolean isEnableGestureSingleTap() {
        Long componentsConfig = mVideoViewConfig.getLandscapeGestureConfig();
        if (componentsConfig != null) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentsConfig), 16L);
        }
        return true;
    }

    @Override
    public void onStopVolumeScroll(int percent, float y) {
        super.onStopVolumeScroll(percent, y);

        if (mComponentClickListener != null) {
            long componentSpec = ComponentSpec.makeLandscapeComponentSpec(128L);
            GestureEvent componentEvent = new GestureEvent(percent, (int) y);
            mComponentClickListener.onPlayerComponentClicked(componentSpec, componentEvent);
        }
    }

    @Override
    public void onStopBrightnessScroll(int percent, float y) {
        super.onStopBrightnessScroll(percent, y);

        if (mComponentClickListener != null) {
            long componentSpec = ComponentSpec.makeLandscapeComponentSpec(64L);
            GestureEvent componentEvent = new GestureEvent(percent, (int) y);
            mComponentClickListener.onPlayerComponentClicked(componentSpec, componentEvent);
        }
    }

    @Override
    public void onGestureDoubleTap() {
        super.onGestureDoubleTap();

        if (mComponentClickListener != null) {
            // 回调屏幕手势双击事件
            long componentSpec = ComponentSpec.makeLandscapeComponentSpec(32L);
            BaseState playerState = (BaseState) mVideoModel.getCurrentState();
            GestureEvent componentEvent = new GestureEvent(32, playerState.isOnPaused());
            mComponentClickListener.onPlayerComponentClicked(componentSpec, componentEvent);
        }
    }

    @Override
    public void onGestureSingleTap() {
        super.onGestureSingleTap();

        if (mComponentClickListener != null) {
            // 回调屏幕手势单击事件
            long componentSpec = ComponentSpec.makeLandscapeComponentSpec(16L);
            GestureEvent componentEvent = new GestureEvent(31);
            mComponentClickListener.onPlayerComponentClicked(componentSpec, componentEvent);
        }
    }

    /**
     * Must run once, after setParentPresenter. It builds the right panel inside the anchor's
     * parent, then the top, middle and bottom presenters in that order. Top and middle receive
     * their config through an init call, while bottom takes it in its constructor.
     */
    public void init() {
        mRightPresenter = new RightPanelManager(mActivity, mVideoModel, mParentPresenter);
        mRightPresenter.initContainView((ViewGroup) mAnchorView.getParent());
        mRightPresenter.setVideoViewConfig(mVideoViewConfig);

        VideoViewConfig videoViewConfig = mVideoViewConfig;

        // 初始化 Top 层
        long topConfig = videoViewConfig.getLandscapeTopConfig() == null ? LandscapeTopConfigBuilder.DEFAULT : videoViewConfig.getLandscapeTopConfig();
        // Each layer presenter gets this class as its parent, so layer requests come back through
        // the ILandscapeComponentParent methods here.
        mTopPresenter = new LandscapeBaseTopPresenter(mActivity, mAnchorView, mVideoModel, videoViewConfig.getLandscapeTopComponent());
        mTopPresenter.setParentPresenter(this);
        mTopPresenter.initTopComponent(topConfig);

        // 初始化 Middle 层
        long middleConfig = videoViewConfig.getLandscapeMiddleConfig() == null ? LandscapeMiddleConfigBuilder.DEFAULT : videoViewConfig.getLandscapeMiddleConfig();
        mMiddlePresenter = new LandscapeBaseMiddlePresenter(mActivity, mAnchorView, mVideoModel, videoViewConfig.getLandscapeMiddleComponent());
        mMiddlePresenter.setParentPresenter(this);
        mMiddlePresenter.initMiddleComponent(middleConfig);

        // 初始化 Bottom 层
        long bottomConfig = videoViewConfig.getLandscapeBottomConfig() == null ? LandscapeBottomConfigBuilder.DEFAULT : videoViewConfig.getLandscapeBottomConfig();
        mBottomPresenter = new LandscapeBaseBottomPresenter(mActivity, mAnchorView, mVideoModel, bottomConfig, videoViewConfig.getLandscapeBottomComponent());
        mBottomPresenter.setParentPresenter(this);

        // Registration comes last, so events find every presenter in place. Because the subscriber
        // is sticky, registering also delivers the latest sticky PlayerControlEvent at once.
        EventBusHelper.register(this);
    }

    @Override
    public void configureVideoView(VideoViewConfig videoViewConfig) {
        if (mTopPresenter != null) {
            Long topConfig = videoViewConfig.getLandscapeTopConfig();
            ILandscapeComponentContract.ILandscapeComponentView topComponnet = videoViewConfig.getLandscapeTopComponent();
            if (topComponnet != null) {
                if (ComponentUtils.isDefaultComponent(topComponnet)) {
                    topComponnet = new LandscapeBaseTopComponent(mActivity, mAnchorView);
                }
                // The top layer takes its visibility from the bottom presenter's isShowing, so
                // mBottomPresenter must exist here.
                boolean isShowing = mBottomPresenter.isShowing();
                mTopPresenter.setView(topComponnet);
                topComponnet.setPresenter(mTopPresenter);
                mTopPresenter.setPlayerComponentClickListener(mComponentClickListener);
                Long config = videoViewConfig.getLandscapeTopConfig();
                topComponnet.initComponent(config == null ? LandscapeTopConfigBuilder.DEFAULT : config);
                if (isShowing) {
                    mTopPresenter.showComponent();
                } else {
                    mTopPresenter.hideComponent();
                }
            }
            if (topConfig != null) {
                mTopPresenter.modifyComponentConfig(topConfig);
            }
        }

        if (mBottomPresenter != null) {
            Long bottomConfig = videoViewConfig.getLandscapeBottomConfig();
            ILandscapeComponentContract.ILandscapeComponentView bottomComponnet = videoViewConfig.getLandscapeBottomComponent();
            if (bottomComponnet != null) {
                if (ComponentUtils.isDefaultComponent(bottomComponnet)) {
                    bottomComponnet = new LandscapeBaseBottomComponent(mActivity, mAnchorView);
                }
                boolean isShowing = mBottomPresenter.isShowing();
                mBottomPresenter.setView(bottomComponnet);
                bottomComponnet.setPresenter(mBottomPresenter);
                mBottomPresenter.setPlayerComponentClickListener(mComponentClickListener);
                Long config = videoViewConfig.getLandscapeBottomConfig();
                bottomComponnet.initComponent(config == null ? LandscapeBottomConfigBuilder.DEFAULT : config);

                if (isShowing) {
                    mBottomPresenter.showComponent();
                } else {
                    mBottomPresenter.hideComponent();
                }
            }
            if (bottomConfig != null) {
                mBottomPresenter.modifyComponentConfig(bottomConfig);
            }
        }

        if (mMiddlePresenter != null) {
            Long middleConfig = videoViewConfig.getLandscapeMiddleConfig();
            ILandscapeComponentContract.ILandscapeComponentView middleComponnet = videoViewConfig.getLandscapeMiddleComponent();
            if (middleComponnet != null) {
                if (ComponentUtils.isDefaultComponent(middleComponnet)) {
                    middleComponnet = new LandscapeBaseMiddleComponent(mActivity, mAnchorView);
                }
                // The middle and bottom layers keep their own visibility across the swap.
                boolean isShowing = mMiddlePresenter.isShowing();
                mMiddlePresenter.setView(middleComponnet);
                middleComponnet.setPresenter(mMiddlePresenter);
                mMiddlePresenter.setPlayerComponentClickListener(mComponentClickListener);
                Long config = videoViewConfig.getLandscapeMiddleConfig();
                middleComponnet.initComponent(config == null ? LandscapeMiddleConfigBuilder.DEFAULT : config);

                if (isShowing) {
                    mMiddlePresenter.showComponent();
                } else {
                    mMiddlePresenter.hideComponent();
                }
            }
            if (middleConfig != null) {
                mMiddlePresenter.modifyComponentConfig(middleConfig);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlePlayerControlEvent(PlayerControlEvent event) {
        if (event == null) {
            return;
        }
        try {
            DebugLog.e(TAG, "handlePlayerControlEvent, event = " + event.toString());
            int eventType = event.getType();
            switch (eventType) {
                case 1:
                    Log.e("player_dev", "Impl...play");
                    // Types 1 and 2 call the bottom component's play/pause with true and false
                    // respectively. The bottom view must be a LandscapeBaseBottomComponent.
                    if (!isPushing()) {
                        ((LandscapeBaseBottomComponent) mBottomPresenter.getView()).performPlayOrPause(true, RequestParamFactory.highPriority(64));
                    }
                    break;
                case 2:
                    Log.e("player_dev", "Impl...pause");
                    if (!isPushing()) {
                        ((LandscapeBaseBottomComponent) mBottomPresenter.getView()).performPlayOrPause(false, RequestParamFactory.highPriority(64));
                    }
                    break;
                case 5:
                    // Type 5 clicks next on the bottom bar, and type 6 clicks back on the top bar.
                    if (!isPushing()) {
                        ((LandscapeBaseBottomComponent) mBottomPresenter.getView()).performPlayNextClick();
                    }
                    break;
                case 6:
                    if (!isPushing()) {
                        ((LandscapeBaseTopComponent) mTopPresenter.getView()).performBackBtnClick();
                    }
                    break;
                case 3:
                    if (!isPushing()) {
                        // Forward seek by a millisecond offset. For example, at 60000 with offset
                        // 15000 and duration 100000 the target is 75000. If the duration were
                        // 70000, the target would fall back to 10 seconds before the end, which is
                        // 60000, and to 0 for clips of 10 seconds or less.
                        int forwardTime = Integer.valueOf(event.getContent());
                        long targetTime;
                        if (getCurrentPosition() + forwardTime < getDuration()) {
                            targetTime = getCurrentPosition() + forwardTime;
                        } else {
                            targetTime = getDuration() - 10 * 1000 > 0 ? getDuration() - 10 * 1000 : 0;
                        }
                        setSeekPosition((int) targetTime);
                    }
                    break;
                case 4:
                    if (!isPushing()) {
                        int backwardTime = Integer.valueOf(event.getContent());
                        // Backward seek is clamped at 0: a position of 5000 minus an offset of
                        // 10000 gives a target of 0.
                        long targetTime = getCurrentPosition() - backwardTime > 0 ? getCurrentPosition() - backwardTime : 0;
                        setSeekPosition((int) targetTime);
                    }
                    break;
                case 17:
                    // Brightness arrives as a percentage. Negative values become 0 and the result
                    // is divided by 100, so 50 gives 0.5 for the window's screenBrightness.
                    int brightness = Integer.valueOf(event.getContent());
                    float brightnessf = StringUtils.toFloat(brightness < 0 ? 0 : brightness, 0.0f) / 100;
                    changeBrightness(brightnessf);
                    break;
                case 8:
                    if (!isPushing()) {
                        // Only the speeds 75, 100, 125, 150 and 200 are passed on; any other value
                        // is ignored.
                        int speed = Integer.valueOf(event.getContent());
                        if (mVideoPlayerModel != null && (speed == 75
                                || speed == 100
                                || speed == 125
                                || speed == 150
                                || speed == 200)) {
                            mVideoPlayerModel.changePlaybackSpeed(speed);
                        }
                    }
                    break;
                case 19:
                    // Boolean.valueOf yields true only for "true", in any letter case. Pending
                    // control messages are cancelled before the panel is shown, or hidden when
                    // isShow is false or an ad is showing.
                    boolean isShow = Boolean.valueOf(event.getContent());
                    removeControlMessages();
                    if (isShow && !isAdShowing()) {
                        showPanel();
                    } else {
                        hidePanel();
                    }
                    break;
                case 14:
                    int playSize = Integer.valueOf(event.getContent());
                    // Play size reaches the model only for the values listed here, and only when
                    // the model exists.
                    if (mVideoModel != null && (playSize == 0
                            || playSize == 1
                            || playSize == 2
                            || playSize == 4
                            || playSize == 3
                            || playSize == 200
                            || playSize == 100
                            || playSize == 101)) {
                        mVideoModel.changePlaySize(playSize);
                    }
                    break;
                case 7:
                    if (!isPushing()) {
                        // Type 7 seeks straight to an absolute position.
                        int position = Integer.valueOf(event.getContent());
                        setSeekPosition(position);
                    }
                    break;
                case 15:
                    // Volume arrives as a percentage and is scaled by setVolume.
                    setVolume(mActivity, Integer.valueOf(event.getContent()));
                    break;
                case 9:
                    changeRate(Integer.valueOf(event.getContent()));
                    break;
                case 10:
                    // The skip setting is applied to the model and persisted as "1" or "-1" under
                    // KEY_SETTING_SKIP. It is persisted even when the model is null.
                    boolean isSkip = Boolean.valueOf(event.getContent());
                    if (mVideoModel != null) {
                        mVideoModel.skipSlide(isSkip);
                    }
                    SharedPreferencesFactory.set(QyContext.sAppContext, "KEY_SETTING_SKIP", isSkip ? "1" : "-1");
                    break;
                case 18:
                    // Episode numbers in the event start at 1 and list indexes at 0. Content "3"
                    // plays index 2, and "0" gives -1, which playEpisode ignores.
                    playEpisode(Integer.valueOf(event.getContent()) - 1);
                    break;
                case 20:
                    ((LandscapeBaseBottomComponent) mBottomPresenter.getView()).performEpisodeClick();
                    break;
                //全屏显示底部关联按钮
                case 21:
                    // The ext button text is always passed to the bottom component. The panel
                    // itself is shown only when the text is non-empty and no ad is showing.
                    String extText = String.valueOf(event.getContent());
                    if (!TextUtils.isEmpty(extText) && !isAdShowing()) {
                        showPanel();
                    }
                    ((LandscapeBaseBottomComponent) mBottomPresenter.getView()).showExtBtn(extText);
                    break;
                //全屏隐藏底部关联按钮
                case 22:
                    ((LandscapeBaseBottomComponent) mBottomPresenter.getView()).hideExtBtn();
                    break;
                //全屏焦点唤醒展示关联按钮
                case 23:
                    // The panel is shown and the ext button shaken only when no ad is showing.
                    if (!isAdShowing()) {
                        showPanel();
                        ((LandscapeBaseBottomComponent) mBottomPresenter.getView()).shakeExtBtn();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the card at a zero-based index in the current episode list. It hides the panel and
     * builds PlayData from the card's album and tv ids with the current album's ctype, then stops
     * the current playback and starts the new one. Negative indexes return at once, a missing card
     * does nothing, and any exception along the chain is caught and printed.
     */
    public void playEpisode(int position) {
        if (position < 0) return;
        try {
            hidePanel();
            _B startBean = VideoDataHelper.getCurrentEpisodeCardDataMgr().getBObjByPosition(position);
            if (startBean != null) {
                // ctype 取自当前播放的视频
                int ctype = mVideoPlayerModel.getQYVideoView().getNullablePlayerInfo().getAlbumInfo().getTPc();
                PlayData data = new PlayData.Builder(startBean.click_event.data.album_id, startBean.click_event.data.tv_id).
                        ctype(ctype).
                        rcCheckPolicy(0).build();
                mVideoPlayerModel.stopPlayback(true);
                mVideoPlayerModel.doPlay(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableSeek(boolean enable) {
        // Stored in the base class's field and also passed to the bottom bar.
        mEnableSeek = enable;
        if (mBottomPresenter != null) {
            mBottomPresenter.enableSeek(enable);
        }
    }

    public void onFetchCurrentPlayDetailSuccess() {
        if (mBottomPresenter != null) {
            mBottomPresenter.refreshHotCurveIfNecessary();
        }
    }

    public void onEndPlayVideo() {
        // Closes any right panel and drops the bottom bar's hot-curve cache when a video ends.
        // onFetchCurrentPlayDetailSuccess and landscape configuration changes later ask the bar to
        // refresh it.
        hideRightPanel();

        if (mBottomPresenter != null) {
            mBottomPresenter.clearHotCurveCache();
        }
    }

    @Override
    public void onCompletion() {
        if (mTopPresenter != null) {
            mTopPresenter.onCompletion();
        }
        if (mMiddlePresenter != null) {
            mMiddlePresenter.onCompletion();
        }
        if (mBottomPresenter != null) {
            mBottomPresenter.onCompletion();
        }
    }

    @Override
    public void onStartMovie() {
        super.onStartMovie();
        // The watermark appears when playback starts, unless showOrHiddenWaterMarkView suppresses
        // it.
        showOrHiddenWaterMarkView(true);
    }

    @Override
    public void updatePlayBtn(boolean isPlaying) {
        if (mBottomPresenter != null) {
            mBottomPresenter.updatePlayBtnState(isPlaying);
        }
    }

    /**
     * 显示横屏右侧面板
     */
    @Override
    public void showRightPanel(int panelType) {
        // Opens the panel and tells the mask-layer listener which type was opened. It then hides
        // the control panel, so the two are never visible together.
        if (mRightPresenter != null) {
            mRightPresenter.showPanel(panelType, true);
        }
        if (mMaskLayerComponentListener != null) {
            mMaskLayerComponentListener.onShowRightPanel(panelType);
        }
        hidePanel();
    }

    @Override
    public void showRightPanel(int panelType, View view) {
        if (mRightPresenter != null) {
            mRightPresenter.showPanel(panelType, view, true);
        }
        if (mMaskLayerComponentListener != null) {
            mMaskLayerComponentListener.onShowRightPanel(panelType);
        }
        hidePanel();
    }

    @Override
    public void showSendDanmakuPanel() {
        if (mParentPresenter != null) {
            mParentPresenter.showSendDanmakuPanel();
        }
    }

    @Override
    public boolean isUserOpenDanmaku() {
        return mParentPresenter != null && mParentPresenter.isUserOpenDanmaku();
    }

    @Override
    public void openOrCloseDanmaku(boolean open) {
        if (mParentPresenter != null) {
            mParentPresenter.openOrCloseDanmaku(open);
        }
        if (mMiddlePresenter != null) {
            mMiddlePresenter.enableOrDisableSendDanmaku(open);
        }
    }

    /**
     * 隐藏右侧菜单面板
     */
    @Override
    public void hideRightPanel() {
        if (mRightPresenter != null) {
            mRightPresenter.hidePanel(true);
        }
    }

    @Override
    public boolean isShowingRightPanel() {
        return mRightPresenter != null && mRightPresenter.isRightPanelShow();
    }

    public void updateSpeedBtn(int currentSpeedSelect) {
        if (mBottomPresenter != null) {
            mBottomPresenter.updateSpeedBtn(currentSpeedSelect);
        }
    }

    @Override
    public void onProgressChanged(long curPos) {
        // Skips updates while a gesture seek is in progress, so periodic playback positions don't
        // overwrite the preview set by onSeekScrolled.
        if (!(mBottomPresenter == null || mIsGestureSeek)) {
            mBottomPresenter.updateProgress(curPos);
        }
    }

    @Override
    public void onProgressChangedFromUser(int progress) {
        // Updates the seek preview and stores the progress as lastProgress for the base class.
        updateSeekProgress(progress);
        lastProgress = progress;
    }

    @Override
    public void updateLanneDorLayout() {
        if (mBottomPresenter != null) {
            mBottomPresenter.updateLanneDorLayout();
        }
    }

    @Override
    public void updateLanneDorProgress() {
        if (mBottomPresenter != null) {
            mBottomPresenter.updateLanneDorProgress();
        }
    }

    public void onVRModeChange(boolean show) {
        if (mWaterMarkViewMgr != null) {
            // Entering VR first gives the manager the VR watermark view from the activity layout.
            // Leaving VR only reports the change.
            if (show) {
                mWaterMarkViewMgr.setWaterViewVR((WaterMarkImageView) mActivity.findViewById(R.id.play_watermark_vr), true);
            }
            mWaterMarkViewMgr.onVRModeChange(show);
        }
    }

    public void showOrHiddenWaterMarkView(boolean show) {
        // Hide requests always go through. Show requests are dropped in multi-window mode, while
        // an ad is showing, or while the player's BaseState is releasing or released. The ad and
        // state checks run only when mVideoModel exists.
        if (show
                && (MultiWindowManager.getInstance().isInMultiWindowMode(mActivity)
                || (mVideoModel != null
                && (isAdShowing() || (mVideoModel.getCurrentState() != null
                && mVideoModel.getCurrentState() instanceof BaseState
                && ((BaseState) mVideoModel.getCurrentState()).isOnCoreReleaseingOrReleased()))))) {
            return;
        }
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.showOrHiddenWaterMarkView(show);
        }
    }

    /**
     * These watermark helpers pass straight to WaterMarkViewMgr and do nothing after release() has
     * cleared it.
     */
    public void showOnlyRightTopWaterMark(int delayShowTime) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.showOnlyRightTopWatermark(delayShowTime);
        }
    }

    public void waterMarkHideFinish(int errorCode) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.waterMarkHideFinish(errorCode);
        }
    }

    public void updateWaterMarkView(int marginX, int marginY) {
        if (mWaterMarkViewMgr != null) {
            // 更新view的padding
            mWaterMarkViewMgr.updatePadding(marginX, marginY);
            // 更新view布局
            mWaterMarkViewMgr.updateLayout();
        }
    }

    public void showOnlyRightBottomWaterMark(int delayShowTime) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.showOnlyRightBottomWatermark(delayShowTime);
        }
    }

    /**
     * WindowManager.LayoutParams takes screenBrightness from 0 to 1, and setAttributes applies the
     * changed parameters to the window. Exceptions are printed and ignored.
     */
    public void changeBrightness(float brightness) {
        try {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            mActivity.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener){
        mMaskLayerComponentListener = maskLayerComponentListener;
    }

    @Override
    public void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener listener) {
        mPlayerPanelShowStatusListener = listener;
    }

    /**
     * volume is a percentage mapped onto the stream's range with integer math, so 50 with a
     * maximum of 15 gives 7. The call is skipped when the current volume already equals the given
     * number.
     */
    public void setVolume(Activity activity, int volume) {
        try {
            int currentVolume = Utility.getCurrentVolume(activity);
            if (currentVolume != volume) {
                Utility.setVolume(activity, volume * Utility.getMaxVolume(mActivity) / 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates seeks to the bottom component. A missing or differently typed bottom view throws,
     * and the catch turns that into a printed stack trace.
     */
    private void setSeekPosition(int position) {
        try {
            ((LandscapeBaseBottomComponent) mBottomPresenter.getView()).setSeekPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the praise animation from the beginning on every call, creating its view on first
     * use.
     */
    public void showDanmakuPraiseAnimation() {
        LottieAnimationView view = initPraiseViewIfNull();
        view.setProgress(0f);
        view.playAnimation();
    }

    /**
     * Looks the view up by id, so it is created only once. On first use, a centred Lottie view at
     * 0.7 scale playing player_danmaku_praise.json is added to the anchor. Its listener makes it
     * visible while playing and GONE when it ends.
     */
    private LottieAnimationView initPraiseViewIfNull() {
        LottieAnimationView view = (LottieAnimationView) mAnchorView.findViewById(R.id.danmaku_praise_animation);
        if (view == null) {
            view = new LottieAnimationView(mActivity);
            view.setId(R.id.danmaku_praise_animation);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setAnimation("player_danmaku_praise.json");
            view.setScale(0.7f);
            mAnchorView.addView(view, lp);
            final LottieAnimationView praiseView = view;
            view.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    praiseView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    praiseView.setVisibility(View.GONE);
                }
            });
        }
        return view;
    }

    /**
     * Picks the PlayerRate that matches bit from the current rate list, and does nothing when the
     * list is missing or empty. Without the needed VIP benefit, the rate is saved on the model and
     * in mToRate and the user is sent to buyVip. With the benefit, rate -2 turns on auto-rate
     * mode, and any other rate switches directly with auto mode turned off. After a permitted
     * change a paused player is started again.
     */
    private void changeRate(int bit) {
        BitRateInfo bitRateInfo = mVideoModel.getCurrentCodeRates();
        if (bitRateInfo != null) {
            List<PlayerRate> allRate = bitRateInfo.getAllBitRates();
            if (!CollectionUtils.isNullOrEmpty(allRate)) {
                PlayerRate toRate = CodeRateUtils.getPlayerRate(bit, allRate);
                int[] vut = toRate.getVut();
                int ctype = toRate.getCtype();
                int s = toRate.getS();
                if (!PlayerMemberBenefitTool.hasVipRateBenefit(ctype, s, toRate.getUt(), vut)) {
                    if (mVideoModel != null) {
                        mVideoModel.saveVipPlayerRate(toRate);
                    }
                    mToRate = toRate;
                    buyVip(toRate);
                } else {
                    if (toRate.getRate() == -2) {
                        openAutoRateMode(true);
                    } else {
                        realChangeRate(toRate.getRate());
                        openAutoRateMode(false);
                        mToRate = null;
                    }

                    BaseState playerState = (BaseState) mVideoModel.getCurrentState();
                    if (playerState != null && playerState.isOnPaused()) {
                        mVideoModel.start(RequestParamFactory.userRequestParam());
                    }
                }
            }
        }
    }

    private void openAutoRateMode(final boolean open) {
        if (mVideoModel != null) {
            mVideoModel.openAutoRateMode(open);
        }
        // HAS_OPENED_AUTO_RATE is written only the first time, when it is still false.
        boolean hasShown = SharedPreferencesFactory.get(mActivity, "HAS_OPENED_AUTO_RATE", false);
        if (!hasShown) {
            SharedPreferencesFactory.set(mActivity, "HAS_OPENED_AUTO_RATE", true);
        }
        PlayerSPUtility.saveAutoRateMode(true);
    }

    private void realChangeRate(int rate) {
        if (mVideoModel != null) {
            mVideoModel.doChangeCodeRate(rate);
        }
    }

    /**
     * Routes a blocked rate either to login or to a membership page. ctype 1 with s other than 0
     * or -1 opens login, using the full- or half-screen page value depending on orientation.
     * Otherwise the first vut entry chooses the membership page. Nothing happens when the model or
     * the player info is missing.
     */
    private void buyVip(PlayerRate toRate) {
        if (mVideoModel == null) {
            return;
        }
        int ctype = toRate.getCtype();
        int s = toRate.getS();
        if (ctype == 1 && s != 0 && s != -1) { // 跳转到登录页
            String rPage = PlayTools.isLandscape(mActivity) ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY
                    : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY;
            PlayerPassportUtils.toLoginActivity(mActivity, rPage,
                    "ply_screen", "BFQ-5ygmbp",
                    false);
        } else { // 跳转到会员页
            int[] vut = toRate.getVut();
            PlayerInfo playerInfo = mVideoModel.getCurrentPlayerInfo();
            if (playerInfo == null) {
                return;
            }
            String albumId = playerInfo.getAlbumInfo().getId();
            // For example, vut {7} gives module 7, while a null or empty vut gives 0 and the
            // default membership page.
            int module = vut != null && vut.length > 0 ? vut[0] : 0;
            if (module == 7) {// 网球
                PlayerPayUtils.toTennisVip("a0226bd958843452", "lyfeh7jy54ogokdz",
                        albumId, "", "9b878799cab86963");
            } else if (module == 13) {// 泛知识
                PlayerPayUtils.toFunVip("a0226bd958843452", "lyfeh7jy54ogokdz",
                        albumId, "", "b692a6a1f3f28093");
            } else if (module == 14) {// 体育
                PlayerPayUtils.toSportsVip(mActivity, 0);
            } else {
                PlayerPayUtils.toGoldVip("a0226bd958843452",
                        "lyfeh7jy54ogokdz", albumId, "P-VIP-0004",
                        "b5ed5bc3ccb0e264");
            }
        }
    }

    /**
     * Consulted by handlePlayerControlEvent to skip playback-control event types.
     */
    private boolean isPushing() {
        return DlanDataManager.isPushing();
    }

    /**
     * Position and duration come from the bottom bar and are 0 without it; with both at 0, a
     * forward seek targets 0.
     */
    private long getCurrentPosition() {
        if (mBottomPresenter != null) {
            return mBottomPresenter.getCurrentPosition();
        }
        return 0;
    }

    private long getDuration() {
        if (mBottomPresenter != null) {
            return mBottomPresenter.getDuration();
        }
        return 0;
    }

    @Override
    public void onPushVideoToTv() {

    }

    @Override
    public PlayerInfo getNullablePlayerInfo() {
        return super.getNullablePlayerInfo();
    }

    @Override
    public void release() {
        super.release();
        if (mTopPresenter != null) {
            mTopPresenter.release();
            mTopPresenter = null;
        }
        if (mMiddlePresenter != null) {
            mMiddlePresenter.release();
            mMiddlePresenter = null;
        }
        if (mBottomPresenter != null) {
            mBottomPresenter.release();
            mBottomPresenter = null;
        }

        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.stop();
            mWaterMarkViewMgr = null;
        }

        EventBusHelper.unregister(this);
    }
}
