/*
 * SharedPreferences key names for the card video danmaku switch and the full-screen scale type.
 */
package org.velreren.basecard.common.video.utils;

/**
 * 使用sp文件记录的key值
 */
public final class CardVideoSP {
    private CardVideoSP(){}

    /**
     *弹幕开关
     */
    public static String KEY_CARD_VIDEO_USER_SWITCH = "key_card_video_user_switch";

    /***
     * 全屏播放器拉伸类型
     */
    public static String CARD_KEY_VIDEO_SCALE_TYPE = "KEY_VIDEO_SCALE_TYPE";
}
