package org.velreren.basecard.common.video.model;

/**
 * Constant order fixes ordinal(). Inserting or reordering entries changes the ordinal of every
 * later constant.
 */
public enum  CardVideoLayerType {
    /**
    *视频暂停浮层
    */
    PAUSE ,
    /**
     *视频播放器头部
     */
    HEADER,
    /**
     *视频播放器footer
     */
    FOOTER,
    /**
     *视频loading
     */
    LOADING,
    /**
     * 视频推荐页
     */
    RECOMMEND_LAYER,
    /**
     * 下一个视频提示
     */
    NEXT_VIDEO_TIPS_LAYER,
    /**
     * 背景
     */
    BG_LAYER,
    /**
     * 清晰度切换layer
     *
     */
    RATE_LAYER,
    /**
     * 分享浮层
     */
    SHARE_LAYER,
    /**
     * 倍速层
     */
    SPEED_LAYER,
    /**
     * 提示文案
     */
    TIPS,
    /**
     * 清晰度文本tips
     */
    RATE_TIPS,
    /**
     * 横屏手势tips
     */
    GESTURE_TIPS_LANDSCAPE,
    /**
     * 竖屏手势tips
     */
    GESTURE_TIPS_PORTRAIT,
    /**
     * 异常tips
     */
    EXCEPTION_TIPS,
    /**
     * 购买弹层
     */
    LAYER_BUY_INFO,
    /**
     * 播放结束浮层
     */
    COMPLETE,

}
