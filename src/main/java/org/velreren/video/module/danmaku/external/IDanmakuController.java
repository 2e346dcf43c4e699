package org.velreren.video.module.danmaku.external;

import android.view.MotionEvent;
import android.view.View;

import org.velreren.video.module.player.model.PlayerEvent;

/**
 * The danmaku module as the player drives it: the player reports its events here and the module
 * calls back through the {@link IDanmakuInvoker} it is given.
 */
public interface IDanmakuController {
    void setDanmakuInvoker(IDanmakuInvoker invoker);

    void notifyEvent(PlayerEvent event);

    boolean isEnableDanmakuModule();

    boolean isOpenDanmaku();

    boolean isShowing();

    View getDanmakuRightPanel(PanelType type);

    /** Minutes that danmaku has been open today. */
    int getTodayDMOpenDuration();

    boolean onKeyBackEvent();

    boolean onTouchEvent(MotionEvent event);

    void release();
}
