/*
 * Integer codes for the actions a player mask layer reports. The values run from 1 to 62 with no
 * gap or repeat, so the next free code is 63. The numbering is separate from MaskLayerType, so
 * equal numbers in the two classes mean different things.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

public class MaskLayerEventType {
    public static final int EVENT_BACK = 1;
    /**
     * Live actions use 2 to 7. Their undo forms come later: EVENT_LIVE_UGC_CANCEL_SUBSCRIBE (23)
     * for 6 and EVENT_LIVE_CANCEL_RESERVE (24) for 4.
     */
    public static final int EVENT_LIVE_REPLAY = 2;
    public static final int EVENT_LIVE_FEED = 3;
    public static final int EVENT_LIVE_RESERVE = 4;
    // 购买vip按钮的跳转(是直播)
    public static final int EVENT_LIVE_BUY_VIP = 5;
    public static final int EVENT_LIVE_UGC_SUBSCRIBE = 6;
    public static final int EVENT_CLOSE_LIVE_UGC = 7;
    public static final int EVENT_PLAYER_TO_CLOSE_OR_TO_MAIN = 8;
    public static final int EVENT_TO_BUY_FLUX = 9;
    public static final int EVENT_NETWORK_PLAY_VIDEO = 10;
    public static final int EVENT_NETWORK_BACK = 11;
	public static final int EVENT_AD_BLOCKED_PLAY = 12;
	public static final int EVENT_CONTINUE_PLAY = 13;

    // 购买视频按钮的跳转
    public static final int EVENT_BUY_VIDEO = 14;
    public static final int EVENT_LIVE_SHARE = 15;
    public static final int EVENT_BUY_TENNIS_VIP = 16;
    public static final int EVENT_EXIT_DLAN = 17;
    // 购买vip按钮的跳转
    public static final int EVENT_BUY_VIP = 18;
    // 登录按钮的跳转
    public static final int EVENT_LOGIN = 19;
    public static final int EVENT_USE_COUPON = 20;
    public static final int EVENT_ON_CONCURRENT = 21;
    public static final int EVENT_BUY_PACKAGE = 22;
    public static final int EVENT_LIVE_UGC_CANCEL_SUBSCRIBE = 23;
    public static final int EVENT_LIVE_CANCEL_RESERVE = 24;
    public static final int EVENT_CAST_IN_VIP_MASK = 25;
    public static final int EVENT_SWITCH_TO_AUDIO = 26;
    public static final int EVENT_NETWORK_LESS_DATA_PLAY_VIDEO = 27;
    public static final int EVENT_BUY_FUN = 28;
    //并发在线弹窗联系客服
    public static final int EVENT_CONCURRENT_ONLINE_CUSTOM_SERVICE = 29;
    public static final int EVENT_BUY_SPORT_VIP = 30;
    public static final int EVENT_OFFLINE_REPLAY = 31;
    public static final int EVENT_KNOW_BTN = 32;
    /**
     * 投屏页面详情按钮
     */
    public static final int EVENT_TV_CAST_DETAIL = 33;
    public static final int EVENT_HIDE_CONCURRENT_LAYER = 34;

    public static final int EVENT_BUY_STAR_VIP = 35;
    /**
     * 点击解锁
     */
    public static final int EVENT_UNLOCK = 36;
    /**
     * Replay codes are spread out: EVENT_LIVE_REPLAY (2), EVENT_OFFLINE_REPLAY (31), this one (37)
     * and EVENT_INTERACT_REPLAY (43).
     */
    public static final int EVENT_TO_STORY_LINE_REPLAY = 37;
    //切换回主体视频
    public static final int EVENT_BACK_TO_MAIN_VIDEO = 38;
    /**
     * Reverse of EVENT_SWITCH_TO_AUDIO (26).
     */
    public static final int EVENT_AUDIO_TO_VIDEO = 39;
    /**
     * Codes 40 to 42 are the new-single-cashier forms; 40 and 41 sit beside EVENT_BUY_VIDEO (14)
     * and EVENT_BUY_VIP (18).
     */
    public static final int EVENT_BUY_VIDEO_VIA_NEW_SINGLE_CASHIER = 40;
    public static final int EVENT_VIP_VIA_NEW_SINGLE_CASHIER = 41;
    public static final int EVENT_BUY_DIANBO_VIA_NEW_SINGLE_CASHIER = 42;
    //互动回放
    public static final int EVENT_INTERACT_REPLAY = 43;
    // 兑换优惠券
    public static final int EVENT_DRAW_COUPON = 44;


    public static final int EVENT_COMMON_PURCHASE_CLICK = 45;
    // 权益说明
    public static final int EVENT_COMMON_UNLOCK_EXPLAIN = 46;

    // 消耗权益解锁已有权益，播放视频
    public static final int EVENT_UNLOCKED_CONTENT_PLAY_VIDEO = 47;
    public static final int EVENT_UNLOCK_DIAMOND_CONTENT_PLAY_VIDEO = 48;
    public static final int EVENT_FORBIDDEN_CANCEL = 49;
    // 领取tk继续播放
    public static final int EVENT_TKCLOUD_SUBSCRIBE_AND_PLAY = 50;
    // 更多按钮
    public static final int EVENT_MASK_LAYER_MORE_BTN = 51;
    // 播放下一个
    public static final int EVENT_MASK_LAYER_PLAY_NEXT = 52;
    public static final int EVENT_MASK_AUTO_PULL_CASHIER = 53;
    /**
     * Codes 54 to 59 form the WEI_DUAN_JU group. The _AUTO codes 55, 58 and 59 stand beside the
     * non-auto 54, 57 and EVENT_LOGIN (19).
     */
    public static final int EVENT_MASK_WEI_DUAN_JU = 54;
    public static final int EVENT_MASK_WEI_DUAN_JU_AUTO = 55;
    // 预加载激励广告
    public static final int EVENT_PRELOAD_WEIDUANJU_AWARD_AD = 56;
    // 微短剧点我访问激励广告
    public static final int EVENT_MASK_WEIDUANJU_AWARD_AD = 57;
    public static final int EVENT_MASK_WEIDUANJU_AWARD_AD_AUTO = 58;
    public static final int EVENT_MASK_WEIDUANJU_LOGIN_AUTO = 59;
    //vip购买 预加载激励广告
    public static final int EVENT_VIP_BUY_REWARDAD_PROLOAD = 60;
    //vip购买 展示激励广告
    public static final int EVENT_VIP_BUY_REWARDAD_SHOW = 61;
    //vip购买 自动拉起收银台
    public static final int EVENT_VIP_BUY_AUTO_CASHIER = 62;
}
