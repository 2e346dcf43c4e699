package com.iqiyi.qyplayercardview.constant;

/**
 * 动态feed卡内部的样式
 */
public class FeedCardSubShowTypeConstants
{
    /**
     * 纯文本
     */
    public static final int PURE_DESCRIPTION = 1;

    /**
     * 单张图片
     */
    public static final int SINGLE_PHOTO = 2;

    /**
     * 多张图片
     */
    public static final int MULTI_PHOTOS = 3;

    /**
     * 两张和四张图片
     */
    public static final int TWO_OR_FOUR_PHOTOS = 4;

    /**
     * 小视频
     */
    public static final int SMALL_VIDEO = 5;

    /**
     * 被投票
     */
    public static final int VOTED = 6;

    /**
     * 转发的动态
     */
    public static final int SHARE = 7;

    /**
     * 多图投票
     */
    public static final int MULTIPLE_PHOTO_VOTE = 8;

    /**
     * 四格投票
     */
    public static final int FOUR_PHOTO_VOTE = 9;

    /**
     * 音频
     */
    public static final int VOICE = 10;


    /**
     * 圈子
     */
    public static final int CIRCLES = 12;

}
