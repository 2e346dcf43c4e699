/*
 * Integer codes naming the abilities a card video player can have, such as pause, rotation,
 * titles, footer, completion tips, mute autoplay and sensor rotation. The class only holds these
 * static int constants. Each value from 1 to 32 is used exactly once; 6 and 7 are declared in
 * swapped order. The values run in sequence rather than as powers of two, so each code names one
 * ability and they cannot be combined as bit masks.
 */
package org.velreren.basecard.common.video.constants;

/**
 * 代表卡片视频能力的常量
 */
public class CardVideoAbility {
    /**
     * A private constructor means no instance can be created; callers use only the static
     * constants.
     */
    private CardVideoAbility() {
    }

    /**
     * 暂停,外事件引起,再次进入页面后应继续开始播放
     */
    public final static int ABILITY_USER_PAUSE = 1;
    /**
     * 停止,用户主动引起,再次进入页面后不应继续开始播放
     */
    public final static int ABILITY_USER_STOP = 2;
    /**
     * 竖切横
     */
    public final static int ABILITY_PORTRAIT_TO_LANDSCAPE = 3;
    /**
     * 横切竖
     */
    public final static int ABILITY_LANDSCAPE_TO_PORTRAIT = 4;
    /**
     * 横屏下进行清晰度变化
     */
    public final static int ABILITY_CHANGE_VIDEO_RATE_LANDSCAPE = 5;
    /**
     * 切换码流
     */
    public final static int ABILITY_CHANGE_CODE = 7;
    /**
     * 下个视频
     */
    public final static int ABILITY_NEXT_VIDEO = 6;
    /**
     * 选择视频
     */
    public final static int ABILITY_SELECT_VIDEO = 8;

    /**
     * 显示/隐藏竖屏标题
     */
    public final static int ABILITY_PORTRAIT_VIDEO_TITLE = 9;

    /**
     * 显示/隐藏横屏标题
     */
    public final static int ABILITY_LANDSCAPE_VIDEO_TITLE = 10;

    /**
     * 滑动到播放位置
     */
    public final static int ABILITY_SEEK_VIDEO = 11;

    /**
     * 点屏幕暂停播放/继续播放
     */
    public final static int ABILITY_SCREEN_PAUSE = 12;

    /**
     * noUse---固定底部
     */
    public final static int ABILITY_FOOTER_FIXED = 13;

    /**
     * 横屏显示、滑动前显示等场景下底部控制条的显示与移除
     */
    public final static int ABILITY_FOOTER_LANDSCAPE = 14;

    /**
     * 横屏底部控制条的分享按钮的显示与移除
     */
    public final static int ABILITY_LANDSCAPE_SHARE = 15;

    /**
     * 控制进度条展示类型为线条
     */
    public final static int ABILITY_LINE_PROGRESS = 16;

    /**
     * 竖屏头部删除
     */
    public final static int ABILITY_PORTRAIT_HEADER_REMOVE = 17;

    /**
     * 播放完成后回到竖屏底部展示信息
     */
    public final static int ABILITY_COMPLETION_TO_PORTRAIT = 18;

    /**
     * 播放完成后若在底部展示，信息提示
     */
    public final static int ABILITY_COMPLETION_TIP = 19;

    /**
     * 横屏播放，播放自动播放完成后是否展示播放完成的提示信息
     */
    public final static int ABILITY_LANDSCAPE_COMPLETION_TIP = 20;

    /**
     * 竖屏播放，播放自动播放完成后是否展示播放完成的提示信息
     */
    public final static int ABILITY_PORTRAIT_COMPLETION_TIP = 21;

    /**
     * 竖屏播放时，底部播放器是否展示播放操作信息
     */
    public final static int ABILITY_FOOTER_VISIBILITY_MSG = 22;

    /**
     * 竖版稿件播放失败,跳转至PP视频短视频列表页
     */
    public final static int ABILITY_JUMP_TO_PP_VIDEO_LIST_PAGE = 23;

    /**
     * 是否静音自动播放
     */
    public final static int ABILITY_INIT_MUTE_PLAY = 24;

    /**
     * 是否响应重力感应
     */
    public final static int ABILITY_SENSE_ROTATION = 25;
    /**
     * 系统竖屏锁定情况下 是否响应重力感应
     */
    public final static int ABILITY_SENSE_ROTATION_ON_SYSTEM_DISABLE = 26;
    /**
     * 当前视频是纯竖屏视频不需要弹幕
     */
    public final static int ABILITY_NEED_NOT_DANMAKU = 27;

    /**
     * 当前视频不可见的时候是否需要停止播放器
     */
    public final static int ABILITY_CAN_STOP_PLAYER_WHILE_INVISIBLE = 28;

    /**
     * 是否记录播放进度
     */
    public final static int ABILITY_RECODE_PLAYTIME = 29;

    /**
     * 是否开启视频截断播放
     */
    public final static int ABILITY_TRUNCATION_PLAY = 30;

    /**
     * 页面不可见时的处理
     */
    public final static int ABILITY_BY_USERVISIBLEHINT_FALSE = 31;
    /**
     * 滑动手势是否正在滚动
     */
    public static final int ABILITY_GESTURE_SCROLL = 32;

}
