package com.iqiyi.videoview.module.danmaku;

import org.velreren.video.module.danmaku.external.model.DanmakuEvent;

/**
 * Callbacks from the danmaku presenters to the hosting page: events, right-panel show and hide,
 * and the praise animation.
 */
public interface IDanmakuParentPresenter {
    /**
     * 处理事件
     * @param event DanmakuEvent
     */
    void handleDanmakuEvent(DanmakuEvent event);

    /**
     * 显示Panel
     * @param type 面板类型
     */
    void requestShowRightPanel(int type);

    /**
     * 隐藏Panel
     */
    void requestHideRightPanel();

    /**
     * 显示弹幕点赞动画
     */
    void showDanmakuPraiseAnimation();
}
