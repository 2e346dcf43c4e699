/*
 * Integer identifiers for the player's mask layers, plus a lookup from an identifier to its
 * constant name as text. Codes cover 0 through 40 except 5, and LAYER_TYPE_ALL (-1) stands for all
 * layers rather than one. The static block fills the name map once when the class loads, and
 * getLayerTypeDesc only reads it. A new layer therefore needs both a constant and a put before its
 * name can be looked up.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import java.util.HashMap;
import java.util.Map;

public class MaskLayerType {

    public static final int LAYER_NONE = 0;

    /**
     * 0x01 to 0x03 are just 1 to 3; the hex form changes nothing.
     */
    public static final int LAYER_APP_DOWNLOAD_TIP = 0x01;

    public static final int LAYER_COMMON_SPORT_VIP = 0x02;

    public static final int LAYER_TICKET_CLOUD = 0x03;

    /**
     * Numbering switches to decimal here and skips 5; the next code is LAYER_UGC_SUBSCRIPTION (6).
     */
    public static final int LAYER_REPLAY = 4;

    public static final int LAYER_UGC_SUBSCRIPTION = 6;

    public static final int LAYER_LIVING = 7;

    public static final int LAYER_VIP_BUYING = 8;

    /**
     * Still mapped below, so its name resolves despite the deprecation.
     */
    @Deprecated
    public static final int LAYER_ON_CONCURRENT = 9;

    public static final int LAYER_AD_BLOCKED = 10;

    public static final int LAYER_OFFLINE_REPLAY_TIP = 11;

    public static final int LAYER_PRIDAVIA_DOWNLOADING = 12;

    public static final int LAYER_NATIVE_VIDEO_AD = 13;

    public static final int LAYER_TENNIS_BUY_INFO = 14;

    public static final int LAYER_FUN_BUY_INFO = 15;

    public static final int LAYER_SPORT_BUY_INFO = 16;

    public static final int LAYER_QIMO_AD_BLOCK = 17;

    /**
     * 19 is declared before 18, and 40 sits next to 33 further down; declaration order has no
     * effect on the values.
     */
    public static final int LAYER_AUDIO_MODE = 19;

    public static final int LAYER_UNLOCK = 18;

    public static final int LAYER_SUPER_SPORTS_VIP = 20;

    public static final int LAYER_LOADING = 21;

    public static final int LAYER_NETWORK_TIP = 22;

    public static final int LAYER_ONERROR = 23;

    public static final int LAYER_TEXT_TIP = 24;
    //audio购买浮层
    public static final int LAYER_AUDIO_VIP_BUYING = 25;
    //audio升级提示
    public static final int LAYER_AUDIO_VERSION_UPGRADE = 26;
    public static final int LAYER_QIYI_COMMON_VIP_BUYING =27;

    //非vip用户已解锁内容浮层
    public static final int LAYER_UNLOCKED_CONTENT_LAYER = 28;

    //非vip钻石用户已解锁内容浮层
    public static final int LAYER_UNLOCKED_CONTENT_LAYER_FOR_DIAMOND_VIP = 29;

    public static final int LAYER_END_REPLAY_LAYER = 30;
    public static final int LAYER_FORBIDDEN = 31;

    public static final int LAYER_ON_VIP_ERROR = 32;
    //小窗屏播放权益dialog
    public static final int LAYER_MINI_MODE_GRANT = 33;
    public static final int LAYER_MINI_MODE_GRANT_FEATURE = 40;
    //多窗口VIP拦截提示语
    public static final int LAYER_VIP_MULTIPLE_INTERCEPT = 34;
    public static final int LAYER_COMMON_TYPE =35;
    //离线缓存vip拦截特殊提示语
    public static final int LAYER_VIP_OFFLINE_INTERCEPT =36;
    //微短剧前置购买(分集解锁)
    public static final int LAYER_WEI_DUAN_JU =37;
    //微短剧前置购买（分集/剧集解锁）
    public static final int LAYER_NEW_WEI_DUAN_JU =38;

    public static final int LAYER_PIP_MASK_LAYER =39;


    /**
     * Wildcard for every layer. It has no map entry, so its description is UNKNOWN.
     */
    public static final int LAYER_TYPE_ALL = -1;

    /**
     * Capacity 50 rounds up to a 64-slot table with a resize threshold of 48 under the default
     * 0.75 load factor, so the 38 entries put below never trigger a rehash.
     */
    private static Map<Integer, String> sTypeDescMap = new HashMap<>(50);

    static {
        // Keys are unique, so each put adds one entry. The defined codes left out are 1
        // (LAYER_APP_DOWNLOAD_TIP), 36 (LAYER_VIP_OFFLINE_INTERCEPT) and -1.
        sTypeDescMap.put(LAYER_NONE, "LAYER_NONE");
        sTypeDescMap.put(LAYER_LOADING, "LAYER_LOADING");
        sTypeDescMap.put(LAYER_TICKET_CLOUD, "LAYER_TICKET_CLOUD");
        sTypeDescMap.put(LAYER_NETWORK_TIP, "LAYER_NETWORK_TIP");
        sTypeDescMap.put(LAYER_VIP_BUYING, "LAYER_VIP_BUYING");
        sTypeDescMap.put(LAYER_TEXT_TIP, "LAYER_TEXT_TIP");
        sTypeDescMap.put(LAYER_UGC_SUBSCRIPTION, "LAYER_UGC_SUBSCRIPTION");
        sTypeDescMap.put(LAYER_LIVING, "LAYER_LIVING");
        sTypeDescMap.put(LAYER_ONERROR, "LAYER_ONERROR");
        sTypeDescMap.put(LAYER_ON_CONCURRENT, "LAYER_ON_CONCURRENT");
        sTypeDescMap.put(LAYER_AD_BLOCKED, "LAYER_AD_BLOCKED");
        sTypeDescMap.put(LAYER_OFFLINE_REPLAY_TIP, "LAYER_OFFLINE_REPLAY_TIP");
        sTypeDescMap.put(LAYER_PRIDAVIA_DOWNLOADING, "LAYER_PRIDAVIA_DOWNLOADING");
        sTypeDescMap.put(LAYER_NATIVE_VIDEO_AD, "LAYER_NATIVE_VIDEO_AD");
        sTypeDescMap.put(LAYER_TENNIS_BUY_INFO, "LAYER_TENNIS_BUY_INFO");
        sTypeDescMap.put(LAYER_FUN_BUY_INFO, "LAYER_FUN_BUY_INFO");
        sTypeDescMap.put(LAYER_SPORT_BUY_INFO, "LAYER_SPORT_BUY_INFO");
        sTypeDescMap.put(LAYER_QIMO_AD_BLOCK, "LAYER_QIMO_AD_BLOCK");
        sTypeDescMap.put(LAYER_AUDIO_MODE, "LAYER_AUDIO_MODE");
        sTypeDescMap.put(LAYER_UNLOCK, "LAYER_UNLOCK");
        sTypeDescMap.put(LAYER_SUPER_SPORTS_VIP, "LAYER_SUPER_SPORTS_VIP");
        sTypeDescMap.put(LAYER_AUDIO_VIP_BUYING,"LAYER_AUDIO_VIP_BUYING");
        sTypeDescMap.put(LAYER_AUDIO_VERSION_UPGRADE,"LAYER_AUDIO_VERSION_UPGRADE");
        sTypeDescMap.put(LAYER_QIYI_COMMON_VIP_BUYING,"LAYER_QIYI_COMMON_VIP_BUYING");
        sTypeDescMap.put(LAYER_UNLOCKED_CONTENT_LAYER,"LAYER_UNLOCKED_CONTENT_LAYER");
        sTypeDescMap.put(LAYER_UNLOCKED_CONTENT_LAYER_FOR_DIAMOND_VIP,"LAYER_UNLOCKED_CONTENT_LAYER_FOR_DIAMOND_VIP");
        sTypeDescMap.put(LAYER_END_REPLAY_LAYER,"LAYER_END_REPLAY_LAYER");
        sTypeDescMap.put(LAYER_FORBIDDEN,"LAYER_FORBIDDEN");
        sTypeDescMap.put(LAYER_COMMON_SPORT_VIP,"LAYER_COMMON_SPORT_VIP");
        sTypeDescMap.put(LAYER_REPLAY,"LAYER_REPLAY");
        sTypeDescMap.put(LAYER_ON_VIP_ERROR,"LAYER_ON_VIP_ERROR");
        sTypeDescMap.put(LAYER_MINI_MODE_GRANT,"LAYER_MINI_MODE_GRANT");
        sTypeDescMap.put(LAYER_MINI_MODE_GRANT_FEATURE,"LAYER_MINI_MODE_GRANT_FEATURE");
        sTypeDescMap.put(LAYER_VIP_MULTIPLE_INTERCEPT,"LAYER_VIP_MULTIPLE_INTERCEPT");
        sTypeDescMap.put(LAYER_COMMON_TYPE,"LAYER_COMMON_TYPE");
        sTypeDescMap.put(LAYER_WEI_DUAN_JU,"LAYER_WEI_DUAN_JU");
        sTypeDescMap.put(LAYER_NEW_WEI_DUAN_JU,"LAYER_NEW_WEI_DUAN_JU");
        sTypeDescMap.put(LAYER_PIP_MASK_LAYER, "LAYER_PIP_MASK_LAYER");
    }

    /**
     * Returns the mapped name or UNKNOWN, never null, because the containsKey check keeps unmapped
     * codes such as 5, 1 or -1 from reaching get. For example, 21 gives LAYER_LOADING and 36 gives
     * UNKNOWN.
     */
    public static String getLayerTypeDesc(int layerType) {
        String desc = "UNKNOWN";
        if (sTypeDescMap.containsKey(layerType)) {
            desc = sTypeDescMap.get(layerType);
        }
        return desc;
    }
}
