/*
 * Stores switches and pull-to-refresh settings through SharedPreferencesFactory, with one getter
 * and setter pair per key constant. The pull-refresh settings come in two parallel sets, a regular
 * one and a VIP one, and the VIP set has no special or channel entry. The class keeps no state of
 * its own. Every value lives in preferences, and each getter returns its hard-coded default until
 * the matching setter has run.
 */
package org.velreren.video.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PageFusionSwitchHelper {
    /**
     * The key strings themselves are what gets persisted. Changing a literal makes earlier stored
     * values unreachable, so the getter falls back to its default.
     */
    public static final String SP_KEY_HOT_SPOT_FOLLOW_AB_TEST = "SP_KEY_HOT_SPOT_FOLLOW_AB_TEST";
    public static final String SP_KEY_CACHE_REFRESH_AB_TEST = "SP_KEY_CACHE_REFRESH_AB_TEST";
    /**
     * This key is stored under the name "cinema", not under the constant's name.
     * getMovieHallSwitch and setMovieHallSwitch both use it.
     */
    public static final String SP_KEY_MOVIE_HALL_SWITCH = "cinema";
    public static final String SP_KEY_RN_CARD_V3_SWITCH = "sp_key_rn_card_v3_switch";

    /**
     * Private, so only this class's short-video bullet-screen pair reads or writes it.
     */
    private static final String SP_KEY_SHORT_VIDEO_BULLET_SCREEN = "sp_key_short_video_bullet_screen";

    public static final String VIP_SEARCH_NAVIGATION_AB_TEST = "VIP_SEARCH_NAVIGATION_AB_TEST";

    public static final String PULL_REFRESH_IVIEW_URL = "PULL_REFRESH_IVIEW_URL";
    /**
     * 后台配置的图片地址
     */
    public static final String PULL_REFRESH_IVIEW_IMG = "PULL_REFRESH_IVIEW_IMG";
    /**
     * 告知客户端是否有特效
     */
    public static final String PULL_REFRESH_IVIEW_SPECIAL = "PULL_REFRESH_IVIEW_SPECIAL";
    /**
     * 下拉刷新劫持位
     */
    public static final String PULL_REFRESH_IVIEW_ENTRY = "PULL_REFRESH_IVIEW_ENTRY";
    /**
     * 0隐藏1不隐藏
     */
    public static final String PULL_REFRESH_IVIEW_CONTINUE = "PULL_REFRESH_IVIEW_CONTINUE";
    /**
     * ichannel提供
     */
    public static final String PULL_REFRESH_IVIEW_CHANNEL = "PULL_REFRESH_IVIEW_CHANNEL";
    /**
     * Start and end times are stored as plain longs. This class never compares them with the clock
     * or with each other.
     */
    public static final String PULL_REFRESH_IVIEW_STARTTIME = "PULL_REFRESH_IVIEW_STARTTIME";
    public static final String PULL_REFRESH_IVIEW_ENDTIME = "PULL_REFRESH_IVIEW_ENDTIME";

    /**
     * 上报数据时间戳
     */
    public static final String PULL_REFRESH_IVIEW_DEFIMG_TIME = "PULL_REFRESH_IVIEW_DEFIMG_TIME";

    public static final String PULL_REFRESH_VIP_IVIEW_URL = "PULL_REFRESH_VIP_IVIEW_URL";
    /**
     * 后台配置的图片地址
     */
    public static final String PULL_REFRESH_VIP_IVIEW_IMG = "PULL_REFRESH_VIP_IVIEW_IMG";
    /**
     * 下拉刷新劫持位
     */
    public static final String PULL_REFRESH_VIP_IVIEW_ENTRY = "PULL_REFRESH_VIP_IVIEW_ENTRY";
    /**
     * 0隐藏1不隐藏
     */
    public static final String PULL_REFRESH_VIP_IVIEW_CONTINUE = "PULL_REFRESH_VIP_IVIEW_CONTINUE";
    /**
     * 下拉劫持开始时间
     */
    public static final String PULL_REFRESH_VIP_IVIEW_STARTTIME = "PULL_REFRESH_VIP_IVIEW_STARTTIME";
    /**
     * 下拉劫持结束时间
     */
    public static final String PULL_REFRESH_VIP_IVIEW_ENDTIME = "PULL_REFRESH_VIP_IVIEW_ENDTIME";

    /**
     * 上报数据时间戳
     */
    public static final String PULL_REFRESH_VIP_IVIEW_DEFIMG_TIME = "PULL_REFRESH_VIP_IVIEW_DEFIMG_TIME";

    /**
     * 返回瀑布流改造开关，true 1为开启，false 0为关闭
     */
    public static final String ICHANNEL_WIDGET_ENABLE = "ICHANNEL_WIDGET_ENABLE";

    //Setting PULL_REFRESH_IVIEW
    public static void setPullRefreshIviewUrl(Context context, String url) {
        // Each regular pull-refresh setter writes its argument unchanged under one
        // PULL_REFRESH_IVIEW_* key, and the matching getter reads that same key back.
        SharedPreferencesFactory.set(context, PULL_REFRESH_IVIEW_URL, url);
    }
    /**
     * The string getters fall back to an empty string, so to a caller an unset value looks the
     * same as a stored "".
     */
    public static String getPullRefreshIviewUrl(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_URL, "");
    }
    public static void setPullRefreshIviewImg(Context context, String img) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_IVIEW_IMG, img);
    }
    public static String getPullRefreshIviewImg(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_IMG, "");
    }
    public static void setPullRefreshIviewSpecial(Context context, String special) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_IVIEW_SPECIAL, special);
    }
    public static String getPullRefreshIviewSpecial(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_SPECIAL, "");
    }
    public static void setPullRefreshIviewEntry(Context context, String entry) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_IVIEW_ENTRY, entry);
    }
    public static String getPullRefreshIviewEntry(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_ENTRY, "");
    }
    /**
     * Stored as a string, so "0", "1" or any other text is kept exactly as passed. Nothing here
     * validates it.
     */
    public static void setPullRefreshIviewContinue(Context context, String iscontinue) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_IVIEW_CONTINUE, iscontinue);
    }
    public static String getPullRefreshIviewContinue(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_CONTINUE, "");
    }
    public static void setPullRefreshIviewChannel(Context context, String channel) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_IVIEW_CHANNEL, channel);
    }
    public static String getPullRefreshIviewChannel(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_CHANNEL, "");
    }
    public static void setPullRefreshIviewStartTime(Context context, long startTime) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_IVIEW_STARTTIME, startTime);
    }
    /**
     * The 0L default keeps the call on the long overload, the same type the setter stores. An
     * unset start time reads as 0.
     */
    public static long getPullRefreshIviewStartTime(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_STARTTIME, 0L);
    }
    public static void setPullRefreshIviewEndtime(Context context, long endTime) {
        SharedPreferencesFactory.set(context,  PULL_REFRESH_IVIEW_ENDTIME,  endTime);
    }
    public static long getPullRefreshIviewEndtime(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_ENDTIME, 0L);
    }
    /**
     * This pair uses the PULL_REFRESH_IVIEW_DEFIMG_TIME key, not a key named after the method.
     */
    public static void setPullRefreshIviewTime(Context context, long time) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_IVIEW_DEFIMG_TIME,  time);
    }
    public static long getPullRefreshIviewTime(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_IVIEW_DEFIMG_TIME, 0L);
    }
    //Setting PULL_REFRESH_VIP_IVIEW
    public static void setPullRefreshVipIviewUrl(Context context, String url) {
        // The VIP set mirrors the regular one key for key under PULL_REFRESH_VIP_IVIEW_* names, so
        // values in one set never overwrite the other.
        SharedPreferencesFactory.set(context, PULL_REFRESH_VIP_IVIEW_URL, url);
    }
    public static String getPullRefreshVipIviewUrl(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_VIP_IVIEW_URL, "");
    }
    public static void setPullRefreshVipIviewImg(Context context, String img) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_VIP_IVIEW_IMG, img);
    }
    public static String getPullRefreshVipIviewImg(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_VIP_IVIEW_IMG, "");
    }
    public static void setPullRefreshVipIviewEntry(Context context, String entry) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_VIP_IVIEW_ENTRY, entry);
    }
    public static String getPullRefreshVipIviewEntry(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_VIP_IVIEW_ENTRY, "");
    }
    public static void setPullRefreshVipIviewContinue(Context context, String iscontinue) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_VIP_IVIEW_CONTINUE, iscontinue);
    }
    public static String getPullRefreshVipIviewContinue(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_VIP_IVIEW_CONTINUE, "");
    }
    public static void setPullRefreshVipIviewStartTime(Context context, long startTime) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_VIP_IVIEW_STARTTIME, startTime);
    }
    public static long getPullRefreshVipIviewStartTime(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_VIP_IVIEW_STARTTIME, 0L);
    }
    public static void setPullRefreshVipIviewEndtime(Context context, long endTime) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_VIP_IVIEW_ENDTIME, endTime);
    }
    /**
     * An unset VIP end time reads as 0, the same default as the regular set.
     */
    public static long getPullRefreshVipIviewEndtime(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_VIP_IVIEW_ENDTIME, 0L);
    }
    public static void setPullRefreshVipIviewTime(Context context, long time) {
        SharedPreferencesFactory.set(context, PULL_REFRESH_VIP_IVIEW_DEFIMG_TIME, time);
    }
    public static long getPullRefreshVipIviewTime(Context context) {
        return SharedPreferencesFactory.get(context, PULL_REFRESH_VIP_IVIEW_DEFIMG_TIME, 0L);
    }

    public static void setIChannelWidgetEnable(Context context, boolean enable) {
        SharedPreferencesFactory.set(context, ICHANNEL_WIDGET_ENABLE, enable);
    }

    public static boolean isIChannelWidgetEnable(Context context) {
        // Unlike the other flags this one defaults to true, so the widget counts as enabled until
        // false is stored.
        return SharedPreferencesFactory.get(context, ICHANNEL_WIDGET_ENABLE, true);
    }

    public static String getCircleSubABTestSwitch(Context context) {
        // Stored and returned as a string id, with "0" when unset.
        return SharedPreferencesFactory.get(context, SP_KEY_HOT_SPOT_FOLLOW_AB_TEST, "0");
    }
    public static void setCircleSubABTestSwitch(Context context, String id) {
        SharedPreferencesFactory.set(context, SP_KEY_HOT_SPOT_FOLLOW_AB_TEST, id);
    }
    public static int getCacheRefreshSwitch(Context context) {
        // Defaults to 30 rather than 0 when unset, so a missing value differs from a stored 0.
        return SharedPreferencesFactory.get(context, SP_KEY_CACHE_REFRESH_AB_TEST, 30);
    }
    public static void setCacheRefreshSwitch(Context context, int id) {
        SharedPreferencesFactory.set(context, SP_KEY_CACHE_REFRESH_AB_TEST, id);
    }

    public static boolean getMovieHallSwitch(Context context) {
        return SharedPreferencesFactory.get(context, SP_KEY_MOVIE_HALL_SWITCH, false);
    }
    public static void setMovieHallSwitch(final boolean id) {
        // Writes through the static sAppContext rather than a passed context. getMovieHallSwitch
        // reads the same key through the caller's context.
        SharedPreferencesFactory.set(QyContext.sAppContext, PageFusionSwitchHelper.SP_KEY_MOVIE_HALL_SWITCH, id);
    }

    public static String getRNCardV3Switch(Context context) {
        // This is the only getter here with a null default, so callers must handle null when the
        // RN card v3 switch is unset.
        return SharedPreferencesFactory.get(context, SP_KEY_RN_CARD_V3_SWITCH, null);
    }
    public static void setRNCardV3Switch(Context context, String id) {
        SharedPreferencesFactory.set(context, SP_KEY_RN_CARD_V3_SWITCH, id);
    }
    public static String getShortVideoBulletScreenSwitch(Context context) {
        // Returns the string "0" when unset.
        return SharedPreferencesFactory.get(context, SP_KEY_SHORT_VIDEO_BULLET_SCREEN, "0");
    }
    public static void setShortVideoBulletScreenSwitch(Context context, String id) {
        SharedPreferencesFactory.set(context, SP_KEY_SHORT_VIDEO_BULLET_SCREEN, id);
    }

    public  static void setVipSearchNavigation(Context context,int id){
        SharedPreferencesFactory.set(context,VIP_SEARCH_NAVIGATION_AB_TEST,id);
    }
    public  static int getVipSearchNavigation(Context context){
        // Stored as an int, and returns 0 when unset.
        return SharedPreferencesFactory.get(context,VIP_SEARCH_NAVIGATION_AB_TEST,0);
    }

}
