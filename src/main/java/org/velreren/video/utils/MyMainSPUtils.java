/*
 * Reads and writes small pieces of UI state through SharedPreferencesFactory under the fixed key
 * constants below: red-dot flags, the times they were recorded, menu update time, VIP type and
 * texts, and a capture-video tag. The timing helpers work as a pair. setItemRedDotRecordTime
 * stamps a key with the current time, and isTimeExceedOnDay or isTimeExceedOnWeek later compare
 * that stamp with now. Unset values read back as false, 0L or an empty string.
 */
package org.velreren.video.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class MyMainSPUtils {

    public static final String PHONE_MY_MAIN_MY_SKIN_RED_DOT_IS_SHOW = "PHONE_MY_MAIN_MY_SKIN_RED_DOT_IS_SHOW";
    public static final String PHONE_MY_MAIN_MY_SKIN_RED_DOT_RECORD_TIME = "PHONE_MY_MAIN_MY_SKIN_RED_DOT_RECORD_TIME";
    public static final String MY_POINT_RED_DOT_RECODE_TIME = "my_point_red_dot_recode_time";
    public static final String MY_POINT_RED_DOT = "my_point_red_dot";

    public static final String MY_WALLWT_RED_DOT = "my_wallet_red_dot";
    public static final String MY_WALLET_RED_DOT_RECORD_TIME = "my_wallet_red_dot_record_time";
    /**
     * Spans are in milliseconds: ONE_DAY is 86,400,000 and ONE_WEEK is 604,800,000. The day
     * product fits in int range before it is widened to long, so nothing overflows.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    private static final long ONE_WEEK = ONE_DAY * 7;
    public static final String MY_LOAN_RED_DOT_RECORD_TIME = "my_loan_red_dot_record_time";
    public static final String MY_GAME_RED_DOT_RECORD_TIME = "my_game_red_dot_record_time";
    public static final String MY_LOAN_RED_DOT = "my_loan_red_dot";

    private static final String MY_MAIN_MENU_UPDATE_TIME = "my_main_menu_update_time";
    private static final String MY_VIP_TYPE = "my_vip_type";
    private static final String MY_VIP_TXT_CN = "my_vip_txt_cn";
    private static final String MY_VIP_TXT_TW = "my_vip_txt_tw";

    public static final String MY_MAIN_TV_GUO_UPDATE_TIME = "my_main_tv_guo_update_time";
    public static final String MY_MAIN_TV_GUO_UPDATE_LAST_TIME = "my_main_tv_guo_update_last_time";
    public static final String MY_MAIN_TV_GUO_RED_DOT_IS_SHOW = "my_main_tv_guo_red_dot_is_show";
    public static final String SP_KEY_CAPTURE_VIDEO = "capture_video";

    /**
     * Stores System.currentTimeMillis() under whatever key is given. This is meant to pair with
     * isTimeExceedOnDay or isTimeExceedOnWeek called with the same key.
     */
    public static void setItemRedDotRecordTime(Context context, String key) {
        SharedPreferencesFactory.set(context, key, System.currentTimeMillis());
    }

    // Setting SPKey CAPTURE_VIDEO_TAG
    public static void setCaptureVideoTag(Context context, int tag) {
        SharedPreferencesFactory.set(context, SP_KEY_CAPTURE_VIDEO, tag);
    }

    /**
     * isShow must be non-null, because booleanValue() is called on it before storing.
     */
    public static void setPhoneMyMainMySkinRedDotIsShow(Context context, Boolean isShow) {
        SharedPreferencesFactory.set(context, PHONE_MY_MAIN_MY_SKIN_RED_DOT_IS_SHOW, isShow.booleanValue());
    }

    public static boolean getPhoneMyMainMySkinRedDotIsShow(Context context) {
        return SharedPreferencesFactory.get(context, PHONE_MY_MAIN_MY_SKIN_RED_DOT_IS_SHOW, false);
    }

    public static long getPhoneMyMainMySkinRedDotRecordTime(Context context) {
        return SharedPreferencesFactory.get(context, PHONE_MY_MAIN_MY_SKIN_RED_DOT_RECORD_TIME, 0L);
    }

    /**
     * The uid is appended directly to the key, giving one record time per uid; uid "42" uses the
     * key "my_point_red_dot_recode_time42". These point methods write through the static
     * sAppContext instead of a caller's context.
     */
    public static void setMyPointRecordTime(String uid, long time) {
        SharedPreferencesFactory.set(QyContext.sAppContext, MY_POINT_RED_DOT_RECODE_TIME + uid, time);
    }

    public static long getMyPointRecordTime(String uid) {
        return SharedPreferencesFactory.get(QyContext.sAppContext, MY_POINT_RED_DOT_RECODE_TIME + uid, 0L);
    }

    public static void setMyPointRedDotShow(boolean show) {
        SharedPreferencesFactory.set(QyContext.sAppContext, MY_POINT_RED_DOT, show);
    }

    public static boolean getMyPointRedDotShow() {
        return SharedPreferencesFactory.get(QyContext.sAppContext, MY_POINT_RED_DOT, false);
    }

    /**
     * judge time is Exceed one day
     */
    public static boolean isTimeExceedOnDay(Context context, String key) {
        long recordTime = SharedPreferencesFactory.get(context, key, 0L);

        // A key that was never stamped reads as 0, so the difference is the whole current epoch
        // time and the result is true. Because of Math.abs, a stamp more than a day in the future
        // also counts as exceeded.
        return Math.abs(System.currentTimeMillis() - recordTime) > ONE_DAY;
    }

    /**
     * judge time is Exceed one week
     */
    public static boolean isTimeExceedOnWeek(Context context, String key) {

        long recordTime = SharedPreferencesFactory.get(context, key, 0L);

        // Same rule with a seven-day span: a stamp taken six days ago gives false, and one taken
        // eight days ago gives true.
        return Math.abs(System.currentTimeMillis() - recordTime) > ONE_WEEK;
    }

    public static long getMyMainMenuUpdateTime(Context context) {
        return SharedPreferencesFactory.get(context, MY_MAIN_MENU_UPDATE_TIME, 0L);
    }

    public static void setMyMainMenuUpdateTime(Context context, long time) {
        SharedPreferencesFactory.set(context, MY_MAIN_MENU_UPDATE_TIME, time);
    }

    public static String getMyVipType(Context context) {
        return SharedPreferencesFactory.get(context, MY_VIP_TYPE, "");
    }

    public static void setMyVipType(Context context, String myVipType) {
        SharedPreferencesFactory.set(context, MY_VIP_TYPE, myVipType);
    }

    public static String getMyVipTxtCn(Context context) {
        return SharedPreferencesFactory.get(context, MY_VIP_TXT_CN, "");
    }

    public static void setMyVipTxtCn(Context context, String myVipTxt) {
        SharedPreferencesFactory.set(context, MY_VIP_TXT_CN, myVipTxt);
    }

    public static String getMyVipTxtTw(Context context) {
        return SharedPreferencesFactory.get(context, MY_VIP_TXT_TW, "");
    }

    public static void setMyVipTxtTw(Context context, String myVipTxt) {
        SharedPreferencesFactory.set(context, MY_VIP_TXT_TW, myVipTxt);
    }


    /**
     * The LandeRel methods use the MY_MAIN_TV_GUO_* keys, so search by key rather than by method
     * name when tracing these values.
     */
    public static void setLandeRelIsShowRedDot(Context context, boolean show) {
        SharedPreferencesFactory.set(context, MY_MAIN_TV_GUO_RED_DOT_IS_SHOW, show);
    }

    public static boolean getLandeRelIsShowRedDot(Context context) {
        return SharedPreferencesFactory.get(context, MY_MAIN_TV_GUO_RED_DOT_IS_SHOW, false);
    }

    /**
     * Two separate timestamps are kept. This one lives under MY_MAIN_TV_GUO_UPDATE_LAST_TIME, and
     * setLandeRelUpdateTime uses MY_MAIN_TV_GUO_UPDATE_TIME. Nothing here relates the two.
     */
    public static void setLandeRelUpdateLastTime(Context context, long time) {
        SharedPreferencesFactory.set(context, MY_MAIN_TV_GUO_UPDATE_LAST_TIME, time);
    }

    public static long getLandeRelUpdateLastTime(Context context) {
        return SharedPreferencesFactory.get(context, MY_MAIN_TV_GUO_UPDATE_LAST_TIME, 0L);
    }

    public static void setLandeRelUpdateTime(Context context, long time) {
        SharedPreferencesFactory.set(context, MY_MAIN_TV_GUO_UPDATE_TIME, time);
    }

    public static long getLandeRelUpdateTime(Context context) {
        return SharedPreferencesFactory.get(context, MY_MAIN_TV_GUO_UPDATE_TIME, 0L);
    }

}
