/*
 * Shared string constants for home-card cloud-ticket broadcasts: two broadcast action names and
 * two extra keys, kept on a class that cannot be instantiated.
 */
package com.velreren.video.speaker.home.cloudticket;

public final class TicketConstant {
    public static final TicketConstant INSTANCE = new TicketConstant();

    /**
     * 向首页卡片发拉起购买二维码的广播
     */
    public static final String ACTION_SHOW_BUY_TICKET_QRCODE =
            "SpeakerAction.BroadCast.ShowBuyTicketQRCode";

    /**
     * 向首页卡片发缓存qipu_id的广播
     */
    public static final String ACTION_SAVE_QIPU_ID_TO_CACHE =
            "SpeakerAction.BroadCast.SaveIdToCache";

    /**
     * Key for the fc value carried alongside ticket broadcasts.
     */
    public static final String KEY_FC = "fc";

    public static final String KEY_QIPU_ID = "qipu_id";

    private TicketConstant() {}
}
