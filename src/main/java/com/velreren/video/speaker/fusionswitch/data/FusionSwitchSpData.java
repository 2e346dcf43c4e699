/*
 * Reads and writes stored feature switches and settings, each under a key constant from
 * FusionSwitchSpKey, which this class implements so the keys can be used without a prefix. Most
 * accessors go through SharedPreferencesFactory. The String list and web settings are written
 * through ConsistencyDataUtils, apart from setAppAdDoc, and this class has no getters for them.
 * Every method is static and keeps no state outside the two stores, so setters and getters can be
 * called in any order; a getter called before its setter returns the default it passes to the
 * store, which is an empty string, false, 0, or true for two switches. notifyBubblePageChanged
 * stores nothing and only forwards values to the client module.
 */
package com.velreren.video.speaker.fusionswitch.data;

import android.content.Context;
import android.os.Bundle;

import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 统一管理操作：融合开关。
 */

public class FusionSwitchSpData implements FusionSwitchSpKey {
    public static final String TAG = "FusionSwtichData";

    /**
     * This value is stored as an int through SharedPreferencesFactory, unlike the String web and
     * H5 settings around it, which go to ConsistencyDataUtils, so any reader must use
     * SharedPreferencesFactory, this key and an int type.
     */
    public static void setAppH5NativePlayer(Context context, int value) {
        SharedPreferencesFactory.set(context, APP_H5_NATIVE_PLAYER, value);
    }

    /**
     * This setter writes to ConsistencyDataUtils instead of SharedPreferencesFactory, like every
     * String setter in this block except setAppAdDoc. None of them has a getter here, so code
     * reading these values must go through ConsistencyDataUtils with the same key; moving a key to
     * the other store changes where every reader has to look.
     */
    public static void setAppWhiteList(Context context, String value) {
        ConsistencyDataUtils.setValue(context, APP_WHITE_LIST, value);
    }

    public static void setConvertNativeVideo(Context context, String value) {
        ConsistencyDataUtils.setValue(context, CONVERTNATIVEVIDEO, value);
    }

    /**
     * This value is stored as an int in SharedPreferencesFactory and has no getter in this class,
     * so a reader must ask for the same key with an int type.
     */
    public static void setCubeExit(Context context, int value) {
        SharedPreferencesFactory.set(context, SP_CUBE_EXIT, value);
    }

    public static void setEnableH5Offline(Context context, String value) {
        ConsistencyDataUtils.setValue(context, ENABLEH5OFFLINE, value);
    }

    public static void setEnableHtmlReplace(Context context, String value) {
        ConsistencyDataUtils.setValue(context, ENABLEHTMLREPLACE, value);
    }

    public static void setInsideAppstore(Context context, String value) {
        ConsistencyDataUtils.setValue(context, INSIDEAPPSTORE, value);
    }

    public static void setJsBridgeList(Context context, String value) {
        ConsistencyDataUtils.setValue(context, JSBRIDGE_LIST, value);
    }

    public static void setNativeApiWhiteList(Context context, String value) {
        ConsistencyDataUtils.setValue(context, NATIVEAPIWHITELIST, value);
    }

    public static void setNewWebLoadUrlList(Context context, String value) {
        ConsistencyDataUtils.setValue(context, NEWWEBLOADURLLIST, value);
    }

    /**
     * The three ad-screen values are split by type: the enable flag and the duration are stored as
     * ints and the doc as a String, all in SharedPreferencesFactory, so each reader must use the
     * type written here.
     */
    public static void setAdAppEnable(Context context, int value) {
        SharedPreferencesFactory.set(context, APP_AD_ENABLE, value);
    }

    public static void setAppAdDoc(Context context, String value) {
        SharedPreferencesFactory.set(context, APP_AD_DOC, value);
    }

    public static void setAppAdDuration(Context context, int value) {
        SharedPreferencesFactory.set(context, APP_AD_DURATION, value);
    }

    /**
     * The method name and the key differ: the int is stored under SP_DELAY_FILEDOWNLOAD, so search
     * for that key, not for the method name, when looking for where the value is read.
     */
    public static void setDelayStart(Context context, int value) {
        SharedPreferencesFactory.set(context, SP_DELAY_FILEDOWNLOAD, value);
    }

    public static void setWebOffline(Context context, String value) {
        ConsistencyDataUtils.setValue(context, WEBOFFLINE, value);
    }

    public static void setWebOfflineWhiteList(Context context, String value) {
        ConsistencyDataUtils.setValue(context, WEBOFFLINEWHITELIST, value);
    }

    public static void setWebWakeWhiteList(Context context, String value) {
        ConsistencyDataUtils.setValue(context, WEBWAKEWHITELIST, value);
    }

    public static void setWebWhiteList(Context context, String value) {
        ConsistencyDataUtils.setValue(context, WEBWHITELIST, value);
    }

    /**
     * Every share-award value is stored and read as a String, even the is-valid and active-time
     * entries. Each getter returns an empty string when nothing has been stored, so callers must
     * treat "" as unset before they parse or compare the value.
     */
    public static void setPlayerPortraitShareAwardPopupWindowImage(Context context, String value) {
        SharedPreferencesFactory.set(context, PLAYER_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_IMAGE, value);
    }

    public static String getPlayerPortraitShareAwardPopupWindowImage(Context context) {
        return SharedPreferencesFactory.get(context, PLAYER_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_IMAGE, "");
    }

    public static void setPlayerPortraitShareAwardNewActiveTime(Context context, String value) {
        SharedPreferencesFactory.set(context, PLAYER_PORTRAIT_SHARE_AWARD_NEW_ACTIVE_TIME, value);
    }

    public static String getPlayerPortraitShareAwardNewActiveTime(Context context) {
        return SharedPreferencesFactory.get(context, PLAYER_PORTRAIT_SHARE_AWARD_NEW_ACTIVE_TIME, "");
    }

    public static void setPortraitH5ShareAwardIsValid(Context context, String value) {
        SharedPreferencesFactory.set(context, PLAYER_PORTRAIT_SHARE_AWARD_H5_IS_VALID, value);
    }

    public static String getPortraitH5ShareAwardIsValid(Context context) {
        return SharedPreferencesFactory.get(context, PLAYER_PORTRAIT_SHARE_AWARD_H5_IS_VALID, "");
    }

    public static void setPortraitH5ShareAwardTitle(Context context, String value) {
        SharedPreferencesFactory.set(context, PLAYER_PORTRAIT_SHARE_AWARD_H5_TITLE, value);
    }

    public static String getPortraitH5ShareAwardTitle(Context context) {
        return SharedPreferencesFactory.get(context, PLAYER_PORTRAIT_SHARE_AWARD_H5_TITLE, "");
    }

    public static void setPortraitH5ShareAwardImage(Context context, String value) {
        SharedPreferencesFactory.set(context, PLAYER_PORTRAIT_SHARE_AWARD_H5_IMAGE, value);
    }

    public static String getPortraitH5ShareAwardImage(Context context) {
        return SharedPreferencesFactory.get(context, PLAYER_PORTRAIT_SHARE_AWARD_H5_IMAGE, "");
    }

    public static void setPortraitH5ShareAwardUrl(Context context, String value) {
        SharedPreferencesFactory.set(context, PLAYER_PORTRAIT_SHARE_AWARD_H5_URL, value);
    }

    public static String getPortraitH5ShareAwardUrl(Context context) {
        return SharedPreferencesFactory.get(context, PLAYER_PORTRAIT_SHARE_AWARD_H5_URL, "");
    }

    private static String getPhoneMyMainMySkinRedDotValue(Context context) {
        return SharedPreferencesFactory.get(context, PHONE_MY_MAIN_MY_SKIN_RED_DOT_VALUE, "");
    }

    /**
     * The account and passport switches from here on are read with a default of false, so each
     * feature stays off until its setter has stored true.
     */
    public static boolean isOpenAccountProtect(Context context) {
        return SharedPreferencesFactory.get(context, OPEN_ACCOUNT_PROTECT, false);
    }

    public static void setOpenAccountProtect(Context context, boolean isOpenAccountProtect) {
        SharedPreferencesFactory.set(context, OPEN_ACCOUNT_PROTECT, isOpenAccountProtect);
    }

    public static boolean isOpenEditPhone(Context context) {
        return SharedPreferencesFactory.get(context, OPEN_EDIT_PHONE, false);
    }

    public static void setOpenEditPhone(Context context, boolean isOpenEditPhone) {
        SharedPreferencesFactory.set(context, OPEN_EDIT_PHONE, isOpenEditPhone);
    }

    public static boolean isOpenMobileLogin(Context context) {
        return SharedPreferencesFactory.get(context, PASSPORT_OPEN_MOBILE_LOGIN, false);
    }

    public static void setOpenMobileLogin(Context context, boolean isOpenMobileLogin) {
        SharedPreferencesFactory.set(context, PASSPORT_OPEN_MOBILE_LOGIN, isOpenMobileLogin);
    }

    public static boolean isOpenMobileLoginCMCC(Context context) {
        return SharedPreferencesFactory.get(context, PASSPORT_OPEN_MOBILE_LOGIN_CMCC, false);
    }

    public static void setOpenMobileLoginCMCC(Context context, boolean isOpenMobileLogin) {
        SharedPreferencesFactory.set(context, PASSPORT_OPEN_MOBILE_LOGIN_CMCC, isOpenMobileLogin);
    }

    public static boolean isOpenMobileLoginCUCC(Context context) {
        return SharedPreferencesFactory.get(context, PASSPORT_OPEN_MOBILE_LOGIN_CUCC, false);
    }

    public static void setOpenMobileLoginCUCC(Context context, boolean isOpenMobileLogin) {
        SharedPreferencesFactory.set(context, PASSPORT_OPEN_MOBILE_LOGIN_CUCC, isOpenMobileLogin);
    }

    public static boolean isOpenMobileLoginCTCC(Context context) {
        return SharedPreferencesFactory.get(context, PASSPORT_OPEN_MOBILE_LOGIN_CTCC, false);
    }

    public static void setOpenMobileLoginCTCC(Context context, boolean isOpenMobileLogin) {
        SharedPreferencesFactory.set(context, PASSPORT_OPEN_MOBILE_LOGIN_CTCC, isOpenMobileLogin);
    }


    /**
     * This returns 0 when no level has been stored. The level is written and read as an int, so a
     * stored 0 and a missing value look the same to callers.
     */
    public static int getMobileLoginAPILEVEL(Context context) {
        return SharedPreferencesFactory.get(context, PASSPORT_MOBILE_LOGIN_API_LEVEL, 0);
    }

    public static void setMobileLoginAPILEVEL(Context context, int isOpenMobileLogin) {
        SharedPreferencesFactory.set(context, PASSPORT_MOBILE_LOGIN_API_LEVEL, isOpenMobileLogin);
    }

    /**
     * Despite the get prefix, this returns a boolean defaulting to false, like the is-getters; the
     * getter pair below it works the same way.
     */
    public static boolean getMobileLoginDATA(Context context) {
        return SharedPreferencesFactory.get(context, PASSPORT_MOBILE_LOGIN__DATA, false);
    }

    public static void setMobileLoginDATA(Context context, boolean isOpenMobileLogin) {
        SharedPreferencesFactory.set(context, PASSPORT_MOBILE_LOGIN__DATA, isOpenMobileLogin);
    }

    public static boolean getMobileLoginOPPO(Context context) {
        return SharedPreferencesFactory.get(context, PASSPORT_MOBILE_LOGIN__OPPO, false);
    }

    public static void setMobileLoginOPPO(Context context, boolean isOpenMobileLogin) {
        SharedPreferencesFactory.set(context, PASSPORT_MOBILE_LOGIN__OPPO, isOpenMobileLogin);
    }

    public static boolean isOpenAppealSys(Context context) {
        return SharedPreferencesFactory.get(context, OPEN_APPEAL_SYS, false);
    }

    public static void setOpenAppealSys(Context context, boolean isOpenAppealSys) {
        SharedPreferencesFactory.set(context, OPEN_APPEAL_SYS, isOpenAppealSys);
    }

    public static boolean isOpenMasterDevice(Context context) {
        return SharedPreferencesFactory.get(context, OPEN_MASTER_DEVICE, false);
    }

    public static void setOpenMasterDevice(Context context, boolean isOpenMasterDevice) {
        SharedPreferencesFactory.set(context, OPEN_MASTER_DEVICE, isOpenMasterDevice);
    }

    /**
     * This getter takes no Context and reads through the static QyContext.sAppContext, so that
     * field must hold a context before the call. Unlike most switches here, it defaults to true,
     * so event collection counts as on until false is stored.
     */
    public static boolean isOpenEventMetro() {
        return SharedPreferencesFactory.get(QyContext.sAppContext, OPEN_EVENT_METRO, true);
    }

    /**
     * The setter takes an int but stores a boolean, and only 1 maps to true. For example,
     * setOpenEventMetro(ctx, 1) stores true, while 0, 2 or -1 all store false, and
     * isOpenEventMetro then reports false.
     */
    public static void setOpenEventMetro(Context context, int isOpenEventMetro) {
        SharedPreferencesFactory.set(context, OPEN_EVENT_METRO, isOpenEventMetro == 1);
    }

    public static boolean isHuaweiLoginEnable(Context context) {
        return SharedPreferencesFactory.get(context, HUAWEI_LOGIN_ENABLE, false);
    }

    public static void setHuaweiLoginEnable(Context context, boolean isHuaweiLoginEnable) {
        SharedPreferencesFactory.set(context, HUAWEI_LOGIN_ENABLE, isHuaweiLoginEnable);
    }

    // 通知客户端模块气泡页面状态变化
    public static void notifyBubblePageChanged(boolean privatechat, boolean comment, int commentFrequency) {
        // The ClientExBean is built with code 104 and a new Bundle holding the three arguments.
        // The keys "privatechat", "comment" and "commentFrequency" are the names the receiving
        // module looks up, so renaming one here changes what it receives.
        ClientExBean clientExBean = new ClientExBean(104);
        clientExBean.mBundle = new Bundle();
        clientExBean.mBundle.putBoolean("privatechat", privatechat);
        clientExBean.mBundle.putBoolean("comment", comment);
        clientExBean.mBundle.putInt("commentFrequency", commentFrequency);
        // When getClientModule returns null, the update is dropped without an error or a retry,
        // and nothing is stored for a later send, so the receiver only sees changes made while the
        // client module is registered.
        ICommunication client = ModuleManager.getInstance().getClientModule();
        if (client != null) {
            client.sendDataToModule(clientExBean);
        }
    }

    /**
     * 获取播放记录提示开关
     */
    public static boolean isPlayRecordTipsEnable(Context context) {
        // This switch defaults to true, so the tips stay on until false has been stored.
        return SharedPreferencesFactory.get(context, PLAY_RECORD_TIPS_ENABLE, true);
    }

    /**
     * 设置播放记录提示开关
     */
    public static void setPlayRecordTipsEnable(Context context, boolean is) {
        SharedPreferencesFactory.set(context, PLAY_RECORD_TIPS_ENABLE, is);
    }

    /**
     * 获取播放显示全屏下按钮
     */
    public static String getLandscapeButtonDisplay(Context context) {
        // This returns an empty string when nothing has been stored. The value is whatever String
        // the setter received, with no parsing or checks in either method.
        return SharedPreferencesFactory.get(context, PLAYER_LANDSCAPE_BUTTON_DISPLAY, "");
    }

    /**
     * 设置配置播放显示全屏下按钮
     */
    public static void setLandscapeButtonDisplay(Context context, String name) {
        SharedPreferencesFactory.set(context, PLAYER_LANDSCAPE_BUTTON_DISPLAY, name);
    }
}
