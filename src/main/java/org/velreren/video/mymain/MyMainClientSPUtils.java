/*
 * Holds the shared preference key names used by the my-main screen, plus static helpers that each
 * write or read one of those keys through SharedPreferencesFactory. Each helper maps exactly one
 * key to one typed value, so a caller reading a key elsewhere must use the same type it was
 * written with. Most helpers take the caller's Context; setSupportRNPage uses the application
 * context instead.
 */
package org.velreren.video.mymain;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class MyMainClientSPUtils {

    /**
     * Flag key for whether the skin red dot is shown; written by setPhoneMyMainMySkinRedDotIsShow.
     */
    public static final String PHONE_MY_MAIN_MY_SKIN_RED_DOT_IS_SHOW = "PHONE_MY_MAIN_MY_SKIN_RED_DOT_IS_SHOW";
    /**
     * Time key for the skin red dot; only read in this class, by
     * getPhoneMyMainMySkinRedDotRecordTime.
     */
    public static final String PHONE_MY_MAIN_MY_SKIN_RED_DOT_RECORD_TIME = "PHONE_MY_MAIN_MY_SKIN_RED_DOT_RECORD_TIME";

    public static final String MY_SKIN_ONE_TIME_ICON = "MY_SKIN_ONE_TIME_ICON";
    /**
     * The stored key string is "cut_video", which differs from the constant's name, so stored data
     * is found by the string, not the name.
     */
    public static final String SP_KEY_CUT_CAPTURE_VIDEO = "cut_video";
    /**
     * Stored under "capture_video"; keep the string unchanged or values saved earlier will no
     * longer be found.
     */
    public static final String SP_KEY_CAPTURE_VIDEO = "capture_video";

    /**
     * 话费VIP的sp 标识
     */
    public static final String MY_VIP_TYPE = "my_vip_type";
    /**
     * 话费VIP的开关
     */
    public static final String MY_GAME_VIP_SWITCH = "my_game_vip_switch";
    /**
     * 话费VIP简体按钮上的文字显示
     */
    public static final String MY_VIP_TXT_CN = "my_vip_txt_cn";
    /**
     * 话费VIP繁体按钮上的文字显示
     */
    public static final String MY_VIP_TXT_TW = "my_vip_txt_tw";

    /**
     * 收藏记录，游戏是否有更新
     */
    public static final String SP_KEY_GAME_RED_DOT = "sp_game_my_main_red_dot";
    /**
     * 我的界面红点广播
     */
    public static final String INTENT_FILTER_ACTION_OF_GAME_RED_DOT = "com.velreren.video.game.reddot";
    /**
     * 游戏红点广播的key
     */
    public static final String INTENT_KEY_GAME_RED_DOT = "red_dot";
    /**
     * tv果最近一次访问时间
     */
    public static final String MY_MAIN_TV_GUO_UPDATE_TIME = "my_main_tv_guo_update_time";
    /**
     * 我的tv果红点是否显示
     */
    public static final String MY_MAIN_TV_GUO_RED_DOT_IS_SHOW = "my_main_tv_guo_red_dot_is_show";
    /**
     * 体育页是否支持RN
     */
    public static final String VIP_SPORT_SWITCH = "vip_sport_switch";

    /**
     * Private so the class is used only through its static members.
     */
    private MyMainClientSPUtils() {
    }

    /**
     * Uses QyContext.sAppContext rather than a passed Context, so the application context must
     * already be set when this is called.
     */
    public static void setSupportRNPage(final boolean isSupport) {
        SharedPreferencesFactory.set(QyContext.sAppContext, VIP_SPORT_SWITCH, isSupport);
    }

    public static void setCaptureVideoTag(Context context, int info) {
        SharedPreferencesFactory.set(context, SP_KEY_CAPTURE_VIDEO, info);
    }

    public static void setCutCaptureVideoTag(Context context, int info) {
        SharedPreferencesFactory.set(context, SP_KEY_CUT_CAPTURE_VIDEO, info);
    }

    public static void setMySkinOneTimeIcon(Context context, String url) {
        SharedPreferencesFactory.set(context, MY_SKIN_ONE_TIME_ICON, url);
    }

    public static void setMyVipType(Context context, String myVipType) {
        SharedPreferencesFactory.set(context, MY_VIP_TYPE, myVipType);
    }

    public static void setMyGameVipSwitch(Context context, boolean myGameVipSwitch) {
        SharedPreferencesFactory.set(context, MY_GAME_VIP_SWITCH, myGameVipSwitch);
    }

    public static void setMyVipTxtCn(Context context, String myVipTxtCn) {
        SharedPreferencesFactory.set(context, MY_VIP_TXT_CN, myVipTxtCn);
    }

    public static void setMyVipTxtTw(Context context, String myVipTxtTw) {
        SharedPreferencesFactory.set(context, MY_VIP_TXT_TW, myVipTxtTw);
    }

    /**
     * The Boolean is unboxed before storing, so passing null throws a NullPointerException instead
     * of writing anything.
     */
    public static void setPhoneMyMainMySkinRedDotIsShow(Context context, Boolean myMainMySkinRedDotIsShow) {
        SharedPreferencesFactory.set(context, PHONE_MY_MAIN_MY_SKIN_RED_DOT_IS_SHOW, myMainMySkinRedDotIsShow.booleanValue());
    }

    public static long getPhoneMyMainMySkinRedDotRecordTime(Context context) {
        // Returns 0 when no time has been recorded under this key.
        return SharedPreferencesFactory.get(context, PHONE_MY_MAIN_MY_SKIN_RED_DOT_RECORD_TIME, 0L);
    }

    public static void setLandeRelUpdateTime(Context context, long resutlTime) {
        // Writes the key MY_MAIN_TV_GUO_UPDATE_TIME, despite the method's name.
        SharedPreferencesFactory.set(context, MY_MAIN_TV_GUO_UPDATE_TIME, resutlTime);
    }

    public static void setLandeRelIsShowRedDot(Context context, boolean isShowRedDot) {
        // Writes the key MY_MAIN_TV_GUO_RED_DOT_IS_SHOW.
        SharedPreferencesFactory.set(context, MY_MAIN_TV_GUO_RED_DOT_IS_SHOW, isShowRedDot);
    }
}
