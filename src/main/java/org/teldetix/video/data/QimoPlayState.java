/*
 * Integer play-state codes: 0 to 6 cover starting through stopped plus two further states, and
 * STATE_OTHER_DEVICE_MSG uses 100, outside that run, so it never equals any of them.
 */
package org.teldetix.video.data;

/**
 * @ Description：启动控制播放状态
 */

public class QimoPlayState
{
    public static final int STATE_OTHER_DEVICE_MSG = 100;
    /**
     * 播放启动
     */
    public static final int STATE_STARTING = 0;

    /**
     * 播放中
     */
    public static final int STATE_PLAYING = 1;

    /**
     * 播放暂停
     */
    public static final int STATE_PAUSED = 2;

    /**
     * 播放完成
     */
    public static final int STATE_FINISHED = 3;

    /**
     * 停止播放(退出播放)
     */
    public static final int STATE_STOPPED = 4;

    public static final int STATE_TRANSITION = 5;

    public static final int STATE_TRY_WATCH_FINISH = 6;
}
