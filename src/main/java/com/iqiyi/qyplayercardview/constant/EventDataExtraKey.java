/*
 * Integer keys 1 to 3 for reading a web link, text to copy, or a share grid click position from a
 * custom event's extras.
 */
package com.iqiyi.qyplayercardview.constant;

public class EventDataExtraKey {

    /**
     * 从自定义事件extra中获取链接地址
     */
    public static final int WEB_URL_KEY = 1;

    /**
     * 从自定义事件extra中获取要复制的文本
     */
    public static final int COPY_TEXT_KEY = 2;

    /**
     *  从自定义事件extra中获取分享网格的点击位置
     */
    public static final int SHARE_GRID_CLICK_POSITION = 3;

}
