/*
 * Integer event codes for video layer actions such as gestures, footer and rate layers, share,
 * danmaku and recommendations. A handler reacts to a code only by matching it against the same
 * constant, so no two codes may share a value. The values run from 3 to 38 in no set order, and
 * each is used once here. A new code should take a free number, such as 9, 11, 19 or 21.
 */
package org.velreren.basecard.common.video.actions.abs;

/**
 * 定义视频Layer专有事件接口
 */
public interface ICardVideoLayerAction {
    /**
     * 手势快进 <br>
     */
    int EVENT_GESTURE_SEEK_VIDEO = 13;

    /**
     * 手势调节音量 <br>
     */
    int EVENT_GESTURE_SEEK_VOLUME = 14;

    /**
     * 手势调节亮度 <br>
     */
    int EVENT_GESTURE_SEEK_BRIGHTNESS = 15;

    /**
     * 手势快进完成，进度条消失<br>
     */
    int EVENT_HIDE_GESTURE_TIP = 16;

    /**
     * 手势拖动结束 <br>
     */
    int EVENT_GESTURE_SEEK_END = 17;

    /**
     * 取消头尾栏隐藏 <br>
     */
    int EVENT_CANCEL_FOOTER_HEADER_HIDE = 18;

    /**
     * 隐藏播放器PopLayer的事件 <br>
     */
    int EVENT_HIDE_ALL_POP_LAYER = 8;

    /**
     * 隐藏切换清晰度Pop事件 <br>
     */
    int EVENT_HIDE_CHANGE_RATE_LAYER = 4;

    /**
     * 底部栏及清晰度浮层事件 <br>
     */
    int EVENT_SHOW_VIDEO_FOOTER = 10;
    /**
     * 12 is the hide counterpart of EVENT_SHOW_VIDEO_FOOTER at 10.
     */
    int EVENT_HIDE_VIDEO_FOOTER = 12;
    int EVENT_SHOW_CHANGE_RATE_LAYER = 3;

    /**
     * 清晰度状态改变 <br>
     */
    int EVENT_RATE_STATE_CHANGING = 5;
    int EVENT_RATE_STATE_CHANGED = 6;

    /**
     * 展示Operator Toast <br>
     */
    int EVENT_SHOW_OPERATOR_TOAST = 20;

    /**
     * 展示分享 <br>
     */
    int EVENT_SHOW_SHARE_LAYER = 7;

    /**
     * 弹幕开关及显示隐藏 <br>
     */
    int EVENT_CARD_VIDEO_DANMAKU_SWITCH = 23;
    /**
     * ICardVideoUserAction declares these same names as 11740 and 11741. A class that implements
     * both interfaces must qualify them by interface name, or the simple name is ambiguous.
     */
    int EVENT_SHOW_DANMAKU = 24;
    int EVENT_HIDE_DANMAKU = 25;

    int EVENT_SHOW_PAUSE = 26;
    int EVENT_HIDE_VIDEO_FOOTER_DELAY = 27;
    int EVENT_SHOW_CHANGE_SPEED_LAYER = 28;
    int EVENT_SPEED_STATE_CHANGED = 29;
    int EVENT_GESTURELAYER_SEEK_VIDEO = 30;

    /**
     * 推荐页 <br>
     */
    int EVENT_SHOW_RECOMMENDS = 31;
    int EVENT_HIDE_RECOMMENDS = 32;
    int EVENT_GONE_FOOTER = 33;
    int EVENT_SHOW_RECOMMEND_COMPLETION = 34;
    int EVENT_SHOW_NEXT_VIDEO_TIPS = 35;
    int EVENT_SHOW_PORTRAIT_COMPLETION_WITH_RECOMMENDS = 36;
    /**
     * ICardVideoUserAction also declares these names, as 11754 and 11755.
     */
    int EVENT_OPEN_FULLSCREEN = 37;
    int EVENT_CLOSE_FULLSCREEN = 38;
    int EVENT_FLOAT_SHOW_GONE_TOAST = 22;
}
