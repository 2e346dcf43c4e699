/*
 * Turns player lifecycle, orientation, ad, touch and input callbacks into events sent to an
 * IDanmakuController. Subclasses supply the controller through setDanmakuController, along with
 * the current player state, the player info and a statistics hook. Most forwarding goes through
 * isOpenDanmaku, which needs both the module to be enabled for the current video and the
 * controller to report danmaku as open. A few calls, such as preload, stop and the right-panel
 * events, always forward. showType decides the orientations in which danmaku is shown again after
 * ads, at movie start and on rotation.
 */
package com.iqiyi.videoview.module.danmaku;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.util.ScreenOrienUtils;
import com.iqiyi.videoview.module.danmaku.util.RightPanelTypeUtils;
import com.iqiyi.videoview.player.IDanmuPingbackParamFetcher;

import org.velreren.video.module.danmaku.external.IDanmakuController;
import org.velreren.video.module.danmaku.external.PanelType;
import org.velreren.video.module.danmaku.external.model.DanmakuItem;
import org.velreren.video.module.danmaku.external.model.DanmakuPanelEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuSeekEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuSendEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuSendPanelShowEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuShowEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuViewEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuViewSizeChangeEvent;
import org.velreren.video.module.player.model.AdStateChangedEvent;
import org.velreren.video.module.player.model.PlayerEvent;
import org.velreren.video.module.player.model.RightPanelShowingEvent;
import org.velreren.video.module.player.model.SpeedChangedEvent;
import org.velreren.video.module.player.model.VideoProgressChangedEvent;

public abstract class BaseDanmakuPresenter {

    /**
     * Must be set before any method here runs; the calls below use it without a null check.
     */
    protected IDanmakuController danmakuController;

    protected Activity mActivity;

    /**
     * In onConfigurationChanged, 1 selects the portrait rules, 3 the rules for all orientations,
     * and any other value the landscape rules.
     */
    protected int showType;

    public BaseDanmakuPresenter(Activity context) {
        mActivity = context;
    }

    protected abstract BaseState getCurrentState();

    protected abstract PlayerInfo getCurrentPlayerInfo();

    /**
     * Shared orientation mode: only leaving landscape matters, and it sends panel event 103.
     */
    private void onConfigurationChangedInAllShowType(boolean isLandscape) {
        if (!isLandscape) {
            DanmakuPanelEvent simulateEvent = new DanmakuPanelEvent(103);
            danmakuController.notifyEvent(simulateEvent);
        }
    }

    private void onConfigurationChangedInLandscapeShowType(boolean isLandscape) {
        if (isLandscape) {
            BaseState state = getCurrentState();
            // The state is cast to Playing or Pause only after isOnPlaying or isOnPaused has
            // confirmed it. Danmaku is shown again only for video type 3.
            boolean isOnLiveState = state.isOnPlaying() && ((Playing) state).getVideoType() == 3;
            boolean isOnLivePausedState = state.isOnPaused() && ((Pause) state).getVideoType() == 3;
            if (isOnLiveState || isOnLivePausedState) {
                showDanmaku(false);
            }
        } else {
            // Leaving landscape in the landscape-only mode sends panel event 103 and then hides
            // danmaku.
            DanmakuPanelEvent simulateEvent = new DanmakuPanelEvent(103);
            danmakuController.notifyEvent(simulateEvent);
            hideDanmaku();
        }
    }

    private void onConfigurationChangedInPortraitShowType(boolean isLandscape) {
        if (isLandscape) {
            // In portrait-only mode, turning to landscape hides danmaku.
            hideDanmaku();
        } else {
            BaseState state = getCurrentState();
            boolean isOnLiveState = state.isOnPlaying() && ((Playing) state).getVideoType() == 3;
            boolean isOnLivePausedState = state.isOnPaused() && ((Pause) state).getVideoType() == 3;
            if (isOnLiveState || isOnLivePausedState) {
                showDanmaku(false);
            }
            DanmakuPanelEvent simulateEvent = new DanmakuPanelEvent(103);
            danmakuController.notifyEvent(simulateEvent);
        }
    }

    private void onMidRollAdState(PriveMexState state) {
        int adState = state.getAdState();
        // Ad state 101 hides danmaku. State 102 shows it again only if the current orientation
        // suits showType.
        if (adState == 101) {
            hideDanmaku();
        } else if (adState == 102) {
            boolean isLandscape = ScreenOrienUtils.isLandscape(mActivity);
            // showType 2 shows only in landscape, 1 only in portrait, and any other value in both.
            // Example: showType 1 in landscape gives false, so nothing is shown.
            if (showType == 2 ? isLandscape : (showType != 1 || !isLandscape)) {
                showDanmaku(true);
            }
        }
    }

    public void enableDanmaku(boolean enable) {
        if (isEnableDanmakuModule()) {
            // Checks only that the module is enabled, not that danmaku is open, so a closed
            // danmaku can still be enabled (event 1) or disabled (event 2).
            int eventType = enable ? 1 : 2;
            DanmakuViewEvent disableEvent = new DanmakuViewEvent(eventType);
            danmakuController.notifyEvent(disableEvent);
        }
    }

    public void enableDanmakuContentTouch(boolean enableTouch) {
        if (isOpenDanmaku()) {
            // Event 21 allows touch on danmaku content and event 22 blocks it.
            int eventType = enableTouch ? 21 : 22;
            DanmakuViewEvent event = new DanmakuViewEvent(eventType);
            danmakuController.notifyEvent(event);
        }
    }

    /**
     * 获取指定右侧面板显示弹幕
     *
     * @param type panelType
     * @return 右侧面板View
     */
    public View getDanmakuRightPanel(int type) {
        // Not gated: the int panel type is converted to PanelType and the controller is asked for
        // the view directly.
        return danmakuController.getDanmakuRightPanel(RightPanelTypeUtils.convertToPanelType(type));
    }

    public int getTodayDMOpenDuration() {
        return danmakuController.getTodayDMOpenDuration();
    }

    public void hideDanmaku() {
        if (isOpenDanmaku()) {
            DanmakuViewEvent hideEvent = new DanmakuViewEvent(6);
            danmakuController.notifyEvent(hideEvent);
        }
    }

    /**
     * 判断当前视频是否开启弹幕功能 总开关，可用于非后台缓存播放场景
     *
     * @return 是否开启弹幕功能
     */
    public boolean isEnableDanmakuModule() {
        PlayerInfo playerInfo = getCurrentPlayerInfo();
        // Downloaded videos, or any video whose strategy is not -1, leave the decision to the
        // controller; every other video has the module turned off.
        if (PlayerInfoUtils.isDownLoadVideo(playerInfo)
                || DanmakuStrategy.getDanmakuStrategy(playerInfo) != -1) {
            // 支持下载时弹幕显示
            return danmakuController.isEnableDanmakuModule();
        } else {
            return false;
        }
    }

    /**
     * 判断弹幕是否开启
     *
     * @return true，弹幕开启；反之，则关闭
     */
    public boolean isOpenDanmaku() {
        // Both the per-video module check and the controller's own switch must be on.
        if (isEnableDanmakuModule()) {
            return danmakuController.isOpenDanmaku();
        } else {
            return false;
        }
    }

    public boolean isShowing() {
        return danmakuController.isShowing();
    }

    public void onActivityPause() {
        if (isOpenDanmaku()) {
            PlayerEvent event = new PlayerEvent(204);
            danmakuController.notifyEvent(event);
        }
    }

    public void onActivityResume() {
        if (isOpenDanmaku()) {
            PlayerEvent event = new PlayerEvent(203);
            danmakuController.notifyEvent(event);
        }
    }

    public void onBufferingUpdate(boolean isBuffering) {
        if (!isOpenDanmaku()) {
            return;
        }
        DanmakuViewEvent event;
        // Buffering sends event 4, the same as pausing. When buffering ends, event 3 (the same as
        // playing) is sent only if the player is actually playing, so a paused video does not
        // restart danmaku.
        if (isBuffering) {
            event = new DanmakuViewEvent(4);
        } else {
            if (!getCurrentState().isOnPlaying()) {
                return;
            }
            event = new DanmakuViewEvent(3);
        }
        danmakuController.notifyEvent(event);
    }

    public void onConfigurationChanged(boolean isLandscape) {
        // Routes a rotation to the handler for the current showType.
        switch (showType) {
            case 3:
                onConfigurationChangedInAllShowType(isLandscape);
                break;
            case 1:
                onConfigurationChangedInPortraitShowType(isLandscape);
                break;
            default:
                onConfigurationChangedInLandscapeShowType(isLandscape);
                break;
        }
    }

    public void onControlPanelHide() {
        if (isOpenDanmaku()) {
            PlayerEvent event = new PlayerEvent(231);
            danmakuController.notifyEvent(event);
        }
    }

    public void onControlPanelShow() {
        if (isOpenDanmaku()) {
            PlayerEvent event = new PlayerEvent(230);
            danmakuController.notifyEvent(event);
        }
    }

    /**
     * 请求到视频信息的时候通知弹幕
     */
    public void onFetchCurrentPlayDetailSuccess() {
        if (isOpenDanmaku()) {
            PlayerEvent event = new PlayerEvent(213);
            danmakuController.notifyEvent(event);
        }
    }

    public void onHidingRightPanel(int type) {
        // Always forwarded; the type argument is not used.
        PlayerEvent event = new PlayerEvent(233);
        danmakuController.notifyEvent(event);
    }

    /**
     * Back is consumed only when danmaku is open and the controller handles it.
     */
    public boolean onKeyBackEvent() {
        if (isOpenDanmaku()) {
            return danmakuController.onKeyBackEvent();
        } else {
            return false;
        }
    }

    /**
     * 正片开始播放，重新开启弹幕
     */
    public void onMovieStart() {
        // Shows danmaku first if the orientation suits showType, records statistic 57 with "1"
        // when open, and then always sends event 211.
        boolean isLandscape = ScreenOrienUtils.isLandscape(mActivity);
        if (showType == 2 ? isLandscape : (showType != 1 || !isLandscape)) {
            showDanmaku(true);
        }
        if (isOpenDanmaku()) {
            updateStatistics(57, "1");
        }
        PlayerEvent obtain = new PlayerEvent(211);
        danmakuController.notifyEvent(obtain);
    }

    /**
     * Statistics hook that subclasses implement, given a numeric key and a string value.
     */
    protected abstract void updateStatistics(int key, String value);

    public void onPaused() {
        if (isOpenDanmaku()) {
            DanmakuViewEvent pauseEvent = new DanmakuViewEvent(4);
            danmakuController.notifyEvent(pauseEvent);
        }
    }

    public void onPlayerPriveMexStateChange(PriveMexState priveMexState) {
        // Ad types 0 and 4 hide danmaku on state 101, and type 2 goes through the mid-roll rules.
        // Every non-null ad change is then forwarded as an AdStateChangedEvent.
        if (priveMexState != null && isOpenDanmaku()) {
            int type = priveMexState.getAdType();
            int adState = priveMexState.getAdState();
            if (type == 0) {
                if (adState == 101) {
                    hideDanmaku();
                }
            } else if (type == 2) {
                onMidRollAdState(priveMexState);
            } else if (type == 4) {
                if (adState == 101) {
                    hideDanmaku();
                }
            }
            AdStateChangedEvent simulateEvent = new AdStateChangedEvent(type, adState);
            danmakuController.notifyEvent(simulateEvent);
        }
    }

    public void onPlaying() {
        if (isOpenDanmaku()) {
            DanmakuViewEvent playEvent = new DanmakuViewEvent(3);
            danmakuController.notifyEvent(playEvent);
        }
    }

    /**
     * Preload success (event 217) is forwarded even when danmaku is closed.
     */
    public void onPreloadSuccess() {
        PlayerEvent event = new PlayerEvent(217);
        danmakuController.notifyEvent(event);
    }

    /**
     * 显示指定右侧面板时弹幕页面处理
     *
     * @param type panelType
     */
    public void onShowingRightPanel(int type) {
        // The int type from the player is converted to the module's PanelType before it is wrapped
        // in the event.
        PanelType convertToPanelType = RightPanelTypeUtils.convertToPanelType(type);
        RightPanelShowingEvent event = new RightPanelShowingEvent(convertToPanelType);
        danmakuController.notifyEvent(event);
    }

    public void onSpeedChanging(int speed) {
        if (isOpenDanmaku()) {
            SpeedChangedEvent event = new SpeedChangedEvent(speed);
            danmakuController.notifyEvent(event);
        }
    }

    /**
     * Stop (event 218) is always forwarded so the controller can react even when danmaku is
     * closed.
     */
    public void onStopPlayback() {
        PlayerEvent event = new PlayerEvent(218);
        danmakuController.notifyEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (isOpenDanmaku()) {
            return danmakuController.onTouchEvent(event);
        }
        return false;
    }

    public void onVideoProgressChanged(int percentage) {
        if (isOpenDanmaku()) {
            VideoProgressChangedEvent simulateEvent = new VideoProgressChangedEvent(percentage);
            danmakuController.notifyEvent(simulateEvent);
        }
    }

    public void onVideoViewSizeChanged(int videoWith, int videoHeight, int videoSize) {
        if (isOpenDanmaku()) {
            DanmakuViewSizeChangeEvent event = new DanmakuViewSizeChangeEvent();
            event.setHeight(videoHeight);
            event.setWith(videoWith);
            event.setSizeType(videoSize);
            danmakuController.notifyEvent(event);
        }
    }

    /**
     * Clears the activity, then releases the controller. The presenter should not be used after
     * this.
     */
    public void release() {
        mActivity = null;
        danmakuController.release();
    }

    public void seekTo(long progress) {
        if (isOpenDanmaku()) {
            DanmakuSeekEvent seekEvent = new DanmakuSeekEvent(progress);
            danmakuController.notifyEvent(seekEvent);
        }
    }

    public void sendDanmaku(String content, int color) {
        if (isOpenDanmaku()) {
            PlayerInfo playerInfo = getCurrentPlayerInfo();
            // Builds the item from the current tv id, color, content and album id. Fake write is
            // allowed only when the strategy is 3.
            DanmakuItem item = DanmakuItem.createSimpleDanmakuItem(PlayerInfoUtils.getTvId(playerInfo), color, content, PlayerInfoUtils.getAlbumId(playerInfo));
            boolean allowFakeWrite = DanmakuStrategy.getDanmakuStrategy(playerInfo) == 3;
            DanmakuSendEvent sendevent = new DanmakuSendEvent(item, allowFakeWrite);
            danmakuController.notifyEvent(sendevent);
        }
    }

    /**
     * Subclasses store the controller and showType here and use the pingback fetcher.
     */
    public abstract void setDanmakuController(IDanmakuController controller, int showType, IDanmuPingbackParamFetcher danmuPingbackParamFetcher);

    public void showDanmaku(boolean showParams) {
        // Local videos never show danmaku, even when it is open.
        if (PlayerInfoUtils.isLocalVideo(getCurrentPlayerInfo())) {
            return;
        }
        if (isOpenDanmaku()) {
            DanmakuShowEvent showEvent = new DanmakuShowEvent(showParams);
            danmakuController.notifyEvent(showEvent);
        }
    }

    /**
     * 显示发送弹幕面板
     *
     * @param inputContent 待发送的弹幕内容
     */
    public void showSendDanmakuPanel(String inputContent) {
        if (isOpenDanmaku()) {
            PlayerInfo playerInfo = getCurrentPlayerInfo();
            // Uses the same strategy-3 fake-write rule as sendDanmaku, and passes the draft text
            // on to the panel.
            boolean allowFakeWrite = DanmakuStrategy.getDanmakuStrategy(playerInfo) == 3;
            DanmakuSendPanelShowEvent event = new DanmakuSendPanelShowEvent(allowFakeWrite);
            event.setInputContent(inputContent);
            danmakuController.notifyEvent(event);
        }
    }

}
