/*
 * Integer codes for player state and control events, laid out in three bands. The first band is
 * 760 to 769, as offsets from STATE_IDLE. The second is written as literals from 7610 to 7623. The
 * third is offsets from STATE_PROGRESS, from 76101 up. Codes are matched by value, so no two
 * constants here may share a number. Changing an offset moves the derived code, for example
 * STATE_ERROR is 76100 + 1 = 76101.
 */
package org.velreren.basecard.common.video.actions.abs;

/**
 * CardVideo播放器的所有事件，界面变化事件，状态事件，播放控制事件
 * 以及所有Player相关的事件都在这里声明。
 */
public interface ICardVideoPlayerAction {
    /**
     * 播放不同状态变化的事件 <br>
     */
    int STATE_IDLE = 760;
    int STATE_ATTACH_VIEW = STATE_IDLE + 1;
    int STATE_PREPARE_TIP = STATE_IDLE + 2;
    int STATE_BEFORE_DOPLAY = STATE_IDLE + 3;
    int STATE_LOADING_SHOW = STATE_IDLE + 4;
    int STATE_LOADING_HIDE = STATE_IDLE + 5;
    /**
     * Offset 6 is skipped, so STATE_AD_SHOW is 760 + 7 = 767 and STATE_START ends the band at 769.
     */
    int STATE_AD_SHOW = STATE_IDLE + 7;
    int STATE_AD_END = STATE_IDLE + 8;
    int STATE_START = STATE_IDLE + 9;
    /**
     * These are literals, not offsets from STATE_IDLE, running up to 7623 with 7618 not taken.
     */
    int STATE_PAUSED = 7610;
    int STATE_PLAYING = 7611;
    int STATE_WAITING_START = 7612;
    int STATE_WAITING_END = 7613;
    int STATE_BUFFERING = 7614;
    int STATE_COMPLETION = 7615;
    int STATE_INTERRUPT = 7616;
    int STATE_DETACH_VIDEO = 7617;
    int STATE_FAKE_COMPLETION = 7619;
    int STATE_RATE_CHANGING = 7620;
    int STATE_RATE_CHANGED = 7621;
    int STATE_PLAY_PRELOAD_VIDEO = 7622;
    int STATE_PRIVEMEX = 7623;


    /**
     * 视频播放过程进度更新的事件 <br>
     */
    int STATE_PROGRESS = 76100;
    int STATE_ERROR = STATE_PROGRESS + 1;
    int STATE_TIP = STATE_PROGRESS + 2;


    /**
     * 网络变化 <br>
     */
    int STATE_NETWORK_CHANGED = STATE_PROGRESS + 5;


    /**
     * 播放器共享成功通知 <br>
     */
    int STATE_PLAYER_SHARED = STATE_PROGRESS + 6;


    /**
     * 加载loading停止 <br>
     */
    int STATE_LOADING_STOPED = STATE_PROGRESS + 7;


    /**
     * 播放器加载恢复 <br>
     */
    int STATE_PLAYER_RECOVER = STATE_PROGRESS + 8;


    /**
     * 播放器prepare <br>
     */
    int STATE_ON_PREPARED = STATE_PROGRESS + 9;


    /**
     * 切出window
     */
    int STATE_DETACH_WINDOW = STATE_PROGRESS + 10;


    /**
     * 试看结束状态，试看不收费video <br>
     */
    int STATE_TRY_SEE_END = STATE_PROGRESS + 11;


    /**
     * 返回卡片回播封面帧 <br>
     */
    int STATE_VPLAY_BACK = STATE_PROGRESS + 12;

    /**
     * STATE_DO_PLAY is 76100 + 13 = 76113.
     */
    int STATE_DO_PLAY = STATE_PROGRESS + 13;


    /**
     * 显示播放时长提示 <br>
     */
    int STATE_SHOW_PLAYTIME_TIP = STATE_PROGRESS + 14;

    /**
     * 播放器销毁 <br>
     */
    int STATE_DESTORY = STATE_PROGRESS + 15;


    /**
     * 进度关闭结束<br>
     */
    int EVENT_PROGRESS_CLOSE_END = STATE_PROGRESS + 16;


    /**
     * 预加载成功<br>
     */
    int EVENT_PROLOAD_SUCESS = STATE_PROGRESS + 17;


    /**
     * 试看开始，收费视频 <br>
     */
    int STATE_TRY_SEE_START = STATE_PROGRESS + 18;

    /**
     * 通知切换码率
     */
    int EVENT_NOTIFY_CHANGE_VIDEO_RATE = STATE_PROGRESS + 19;

    /**
     * 通知切换倍速
     */
    int EVENT_NOTIFY_CHANGE_VIDEO_SPEED = STATE_PROGRESS + 20;

    /**
     * These are declared out of order and resolve to 76104, 76122 and 76121, which fill gaps left
     * by the other offsets. Offset 3, which is 76103, stays free.
     */
    int STATE_AFTER_WINDOW_CHANGE = STATE_PROGRESS + 4;
    int STATE_BEFORE_WINDOW_CHANGE = STATE_PROGRESS + 22;
    int STATE_PLAYER_NO_SHARED = STATE_PROGRESS + 21;

}
