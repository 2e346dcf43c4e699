package com.iqiyi.qyplayercardview.constant;

/**
 * feed卡中单张图片的尺寸的几种情况
 */
public class SinglePhotoSizeType
{
    /**
     * 普通横屏1
     */
    public static final int TYPE_NORMAL_HORIZONTAL_A = 1;

    /**
     * 普通横屏2
     */
    public static final int TYPE_NORMAL_HORIZONTAL_B = 2;

    /**
     * 普通竖屏1
     */
    public static final int TYPE_NORMAL_VERTICAL_A = 3;

    /**
     * 普通竖屏2
     */
    public static final int TYPE_NORMAL_VERTICAL_B = 4;

    /**
     * 超长横屏
     */
    public static final int TYPE_LONG_HORIZONTAL = 5;

    /**
     * 超长竖屏
     */
    public static final int TYPE_LONG_VERTICAL = 6;

    /**
     * GIF横屏
     */
    public static final int TYPE_GIF_HORIZONTAL = 7;


    /**
     * GIF竖屏
     */
    public static final int TYPE_GIF_VERTICAL = 8;
}
