package com.iqiyi.qyplayercardview.constant;

/**
 * The codes are sparse: COUPON and PAYMENT are 58 and 59, not 3 and 4.
 */
public class EpisodeTopRightCornType {
    /**
     * meta顶角展示 "预"标
     */
    public static final int TRAILER = 1;

    /**
     * meta顶角展示 VIP
     */
    public static final int VIP = 2;

    /**
     * meta顶角展示 限免标
     */
    public static final int COUPON = 58;

    /**
     * meta顶角展示 付费标
     */
    public static final int PAYMENT = 59;

}
