/*
 * Contract between the tip panels and the player. Panels call back through it to release, pause,
 * switch the audio track or request VIP tip data. The player side uses it to decide which tips
 * show, update or hide, and how they react to control and panel visibility. It extends
 * PlayerControl, so implementations also receive the activity lifecycle callbacks.
 */
package player.tips;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

import player.core.PlayerControl;
import player.info.PlayerInfo2;

import vip.VipTipInfo;

/**
 * 提示框控制器
 * 负责业务交互工作，处理请求，设置面板等
 */
public interface TipsController extends PlayerControl {

    void release();

    void switchAudioTrack();

    int getVideoHashCode();

    void pauseVideo();

    /**
     * 更新Tips
     */
    void updateTips(PlayerInfo2 info);

    /**
     * 重置不可见状态
     */
    void resetTips();

    void requestData(IPlayerRequestCallBack<VipTipInfo> callback);

    /**
     * 显示提示框
     */
    void showTips(PlayerInfo2 info);

    /**
     * 更新杜比提示
     */
    void showDolbyTip(PlayerInfo2 info);

    /**
     * 控制浮层可见性改变
     *
     * @param visible 是否可见
     */
    void onControllerVisibilityChanged(boolean visible);

    /**
     * 获取Tips状态
     */
    int getTipsType();

    void setPanelEnabled(boolean enable);

    void hideAllBottomTips();

    /**
     * 面板可见性发生变化
     */
    void onPanelsVisibilityChanged(boolean visible);

    void setPlayerInfoProvider(PlayerInfoProvider providerController);
}
