/*
 * Custom card event IDs for the player's portrait-screen ads and action buttons. These are added
 * on top of the constants inherited from EventID.CUSTOM. Values lie between 100002 and 100017, and
 * 100005 and 100006 are not used here.
 */
package com.iqiyi.qyplayercardview.constant;

import org.velreren.card.v3.event.EventID;

/**
 * 自定义Event事件ID:包含一些通用的播放器基本事件以及播放器左上角部分模块的事件
 */

public class PlayerCustomEventType extends EventID.CUSTOM
{
    /**
     * 广告事件
     */
    public static final int EVENT_AD_PINGBACK_LOADIMG = 100002;
    public static final int EVENT_AD_PINGBACK_CRETIVE_LOADING = 100003;
    public static final int EVENT_AD_PINGBACK_START = 100004;

    /**
     * These three events cover the portrait ad card being shown, an off-site ad card being shown,
     * and its button being tapped.
     */
    public static final int EVENT_PORTRAIT_AD_CARD_SHOW = 100007;  // 竖屏打开竖屏广告
    public static final int EVENT_PORTRAIT_OUT_SITE_AD_CARD_SHOW = 100008;  // 竖屏打开竖屏站外广告
    public static final int EVENT_PORTRAIT_OUT_SITE_BUTTON_CLICK = 100009;  // 竖屏站外广告按钮点击
    /**
     * IDs 100010 to 100013 are click events for the portrait download, collect, share and comment
     * buttons.
     */
    public static final int EVENT_PORTRAIT_DOWNLOAD_CLICK = 100010;
    public static final int EVENT_PORTRAIT_COLLECT_CLICK = 100011;
    public static final int EVENT_PORTRAIT_SHARE_CLICK = 100012;
    public static final int EVENT_PORTRAIT_COMMENT_CLICK = 100013;
    public static final int EVENT_UPDATE_COLLECT_BTN = 100014;
    public static final int EVENT_PORTRAIT_OUT_SITE_DOWNLOAD_BUTTON_CLICK = 100015;
    /**
     * 竖屏自定义样式广告的下载button点击事件
     */
    public static final int EVENT_PORTRAIT_CUSTOM_AD_DOWNLOAD_CLICK = 100016;

    /**
     * 竖屏more点击事件
     */
    public static final int EVENT_PORTRAIT_MORE_CLICK = 100017;


}
