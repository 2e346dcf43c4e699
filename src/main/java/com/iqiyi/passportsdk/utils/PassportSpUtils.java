/*
 * Keeps the passport SDK's saved switches, counters and timestamps in key-value stores reached
 * through PL.basecore(), with static getters and, for most keys, a matching setter. Values are
 * split between the store named "com.iqiyi.passportsdk.SharedPreferences", the store named
 * "default_sharePreference", and one store whose name comes from the inherited getSpNameUserId().
 * A getter and a setter only see each other's data when they use the same key string and the same
 * store name. Each getter returns its default literal until something has been written. Keys
 * appear both as the constants below and as inline string literals, so a key can be shared by a
 * constant and a literal with equal text.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.psdk.base.utils.PBSpUtil;

/**
 * Extends PBSpUtil to get getSpNameUserId(), which the last-complete-userinfo time pair uses as
 * its store name; most other methods are one-line static wrappers around PL.basecore() getValue or
 * saveKeyValue.
 */
public class PassportSpUtils extends PBSpUtil {
    /**
     * Each constant's value is the key actually stored, so changing a value makes the matching
     * getter look for a different entry and stop finding data saved under the old one.
     */
    private static final String GUIDE_EDIT_USERINFO_AFTER_REGISTER = "GUIDE_EDIT_USERINFO_AFTER_REGISTER";
    private static final String GUIDE_MOBILE_LOGIN = "GUIDE_MOBILE_LOGIN";
    private static final String GUIDE_MOBILE_LOGIN_CLOSE_NUM = "GUIDE_MOBILE_LOGIN_CLOSE_NUM";
    private static final String GUIDE_MOBILE_LOGIN_EXIT = "GUIDE_MOBILE_LOGIN_EXIT";
    private static final String GUIDE_MOBILE_LOGIN_EXIT_SIGN = "GUIDE_MOBILE_LOGIN_EXIT_SIGN";
    private static final String GUIDE_MOBILE_LOGIN_SHOW_NUM = "GUIDE_MOBILE_LOGIN_SHOW_NUM";
    private static final String GUIDE_MOBILE_LOGIN_SHOW_TIME = "GUIDE_MOBILE_LOGIN_SHOW_TIME";
    /**
     * Public so code outside this class can use the same key string.
     */
    public static final String HUAWEI_LOGIN_ENABLE = "HUAWEI_LOGIN_ENABLE";
    private static final String OPEN_ACCOUNT_PROTECT = "OPEN_ACCOUNT_PROTECT";
    private static final String OPEN_APPEAL_SYS = "OPEN_APPEAL_SYS";
    private static final String OPEN_EDIT_PHONE = "OPEN_EDIT_PHONE";
    private static final String OPEN_EDIT_PWD = "OPEN_EDIT_PWD";
    public static final String OPEN_EVENT_METRO = "OPEN_EVENT_METRO";
    private static final String OPEN_MASTER_DEVICE = "OPEN_MASTER_DEVICE";
    private static final String PASSPORT_MOBILE_LOGIN_API_LEVEL = "PASSPORT_MOBILE_LOGIN_API_LEVEL";
    /**
     * The stored key string has two underscores before DATA, so any other code reading this entry
     * must match that text exactly, not the constant's name.
     */
    private static final String PASSPORT_MOBILE_LOGIN_DATA = "PASSPORT_MOBILE_LOGIN__DATA";
    private static final String PASSPORT_MOBILE_LOGIN_OPPO = "PASSPORT_MOBILE_LOGIN__OPPO";
    private static final String PASSPORT_OPEN_CMCC_MOBILE_VERIFY = "PASSPORT_OPEN_CMCC_MOBILE_VERIFY";
    private static final String PASSPORT_OPEN_CTCC_MOBILE_VERIFY = "PASSPORT_OPEN_CTCC_MOBILE_VERIFY";
    private static final String PASSPORT_OPEN_CUCC_MOBILE_VERIFY = "PASSPORT_OPEN_CUCC_MOBILE_VERIFY";
    private static final String PASSPORT_OPEN_MOBILE_LOGIN = "PASSPORT_OPEN_MOBILE_LOGIN";
    private static final String PASSPORT_OPEN_MOBILE_LOGIN_CMCC = "PASSPORT_OPEN_MOBILE_LOGIN_CMCC";
    private static final String PASSPORT_OPEN_MOBILE_LOGIN_CTCC = "PASSPORT_OPEN_MOBILE_LOGIN_CTCC";
    private static final String PASSPORT_OPEN_MOBILE_LOGIN_CUCC = "PASSPORT_OPEN_MOBILE_LOGIN_CUCC";
    /**
     * Same text as the inline literal used by getLastCheckPassportPluginTime and
     * setLastCheckPassportPluginInstalledTime, so those two methods share one entry.
     */
    private static final String PSDK_FINGER_LAST_CHECK_PLUGIN_INSTALLED_TIME = "PSDK_FINGER_LAST_INSTALLED_TIME";
    private static final String PSDK_LAST_UPDATE_TIME = "PSDK_LAST_UPDATE_TIME";
    private static final String SP_DEFAULT_LOGIN_SWITCH = "SP_DEFAULT_LOGIN_SWITCH";
    private static final String SP_KEY_PASSPORT_DEV_PROT = "SP_KEY_PASSPORT_DEV_PROT";
    private static final String SP_KEY_PASSPORT_LOGOUT_SWITCH = "SP_KEY_PASSPORT_LOGOUT_SWITCH";
    private static final String SP_KEY_PASSPORT_RETRY = "SP_KEY_PASSPORT_RETRY";
    /**
     * Public so outside code can reach this key, which the shown methods keep in the store named
     * by getSpNameUserId() and not in a fixed store.
     */
    public static final String SP_PSDK_LAST_COMPLETE_USERINFO_TIME = "SP_PSDK_LAST_COMPLETE_USERINFO_TIME";

    /**
     * 本地存储的上次应用更新的时间
     */
    public static long getAppLastUpdateTime() {
        // The 0L default picks the long overload of getValue and is returned when nothing has been
        // saved; setAppLastUpdateTime writes the same key and store.
        return PL.basecore().getValue(PSDK_LAST_UPDATE_TIME, 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 获取SP中的默认登录开关（默认值为1）
     */
    public static int getDefaultLoginSwitch(Context context) {
        // Reads default_sharePreference, not the passport store, and returns 1 until
        // setDefaultLoginSwitch saves another int under this key.
        return PL.basecore().getValue(SP_DEFAULT_LOGIN_SWITCH, 1, "default_sharePreference");
    }

    public static boolean getGuideMobileLogin() {
        // Read side of setGuideMobileLogin; returns false until that method saves true.
        return PL.basecore().getValue(GUIDE_MOBILE_LOGIN, false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean getGuideMobileLoginExit() {
        // Read side of setGuideMobileLoginExit, passport store, default false.
        return PL.basecore().getValue(GUIDE_MOBILE_LOGIN_EXIT, false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean getGuideMobileLoginExitSign() {
        // Read side of setGuideMobileLoginExitSign, passport store, default false.
        return PL.basecore().getValue(GUIDE_MOBILE_LOGIN_EXIT_SIGN, false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getIosSwitchDuration() {
        // Returns 0 while the inline key "PSDK_IOS_SWITCH_DURATION" has never been written to
        // default_sharePreference.
        return PL.basecore().getValue("PSDK_IOS_SWITCH_DURATION", 0, "default_sharePreference");
    }

    public static long getLastCheckAuthcookieTime() {
        // Shares the inline key "PSDK_LAST_CHECK_AUTHCOOKIE_TIME" with setLastCheckAuthcookieTime
        // and returns 0 when no check time was saved.
        return PL.basecore().getValue("PSDK_LAST_CHECK_AUTHCOOKIE_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getLastCheckFingerTime() {
        // Its writer is setCheckFingerTime; the names differ, but both use the key
        // "check_finger_time" in the passport store.
        return PL.basecore().getValue("check_finger_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 获取上次检测插件安装的时间
     */
    public static long getLastCheckPassportPluginTime() {
        // This literal equals the value of PSDK_FINGER_LAST_CHECK_PLUGIN_INSTALLED_TIME, so
        // editing only one of the two would split readers and writers of this entry.
        return PL.basecore().getValue("PSDK_FINGER_LAST_INSTALLED_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 获取保存的时间
     */
    public static long getLastCompleteUserInfoTime() {
        // The store name comes from getSpNameUserId() rather than a fixed string, so this time is
        // kept apart from the other values here and is found only under the name that was current
        // when it was saved.
        return PL.basecore().getValue(SP_PSDK_LAST_COMPLETE_USERINFO_TIME, 0L, getSpNameUserId());
    }

    public static long getLastMobileShowTime() {
        // Written by setMobileLastShowTime; the method names differ, but both use
        // GUIDE_MOBILE_LOGIN_SHOW_TIME in the passport store.
        return PL.basecore().getValue(GUIDE_MOBILE_LOGIN_SHOW_TIME, 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean getLoginProtectSwitch(Context context) {
        // Read side of setLoginProtectSwitch; both use default_sharePreference, default false.
        return PL.basecore().getValue(SP_KEY_PASSPORT_DEV_PROT, false, "default_sharePreference");
    }

    public static int getMobileGuideCloseNum() {
        // Returns 0 until GUIDE_MOBILE_LOGIN_CLOSE_NUM has been written to the passport store.
        return PL.basecore().getValue(GUIDE_MOBILE_LOGIN_CLOSE_NUM, 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getMobileGuideShowNum() {
        // Paired with setMobileGuideShowNum, which overwrites the count. To count one more
        // showing, read this value, add one and write it back; for example, a stored 2 becomes 3.
        return PL.basecore().getValue(GUIDE_MOBILE_LOGIN_SHOW_NUM, 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getMobileLoginAPILEVEL(Context context) {
        // The int default 0 selects the int overload, so setMobileLoginAPILEVEL has to keep
        // storing an int for the two to match.
        return PL.basecore().getValue(PASSPORT_MOBILE_LOGIN_API_LEVEL, 0, "default_sharePreference");
    }

    public static boolean getMobileLoginDATA(Context context) {
        // Read side of setMobileLoginDATA in default_sharePreference, default false.
        return PL.basecore().getValue(PASSPORT_MOBILE_LOGIN_DATA, false, "default_sharePreference");
    }

    public static boolean getMobileLoginOPPO(Context context) {
        // Read side of setMobileLoginOPPO in default_sharePreference, default false.
        return PL.basecore().getValue(PASSPORT_MOBILE_LOGIN_OPPO, false, "default_sharePreference");
    }

    public static boolean isEditUserInfoAfterRegister() {
        // Read side of setEditUserInfoAfterRegister in the passport store.
        return PL.basecore().getValue(GUIDE_EDIT_USERINFO_AFTER_REGISTER, false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFingerLoginEnable() {
        // Shares the inline key "FINGER_LOGIN_ENABLE" with setFingerLoginEnable.
        return PL.basecore().getValue("FINGER_LOGIN_ENABLE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isModPwdSwitch(Context context) {
        // Reads OPEN_EDIT_PWD, which setModPwdSwitch writes.
        return PL.basecore().getValue(OPEN_EDIT_PWD, false, "default_sharePreference");
    }

    public static boolean isOpenAccountProtect(Context context) {
        return PL.basecore().getValue(OPEN_ACCOUNT_PROTECT, false, "default_sharePreference");
    }

    public static boolean isOpenAppealSys(Context context) {
        return PL.basecore().getValue(OPEN_APPEAL_SYS, false, "default_sharePreference");
    }

    public static boolean isOpenCmccMobileVerify() {
        // The three verify flags live in the passport store under literals equal to the
        // PASSPORT_OPEN_*_MOBILE_VERIFY constants, while the isOpenMobileLogin* flags live in
        // default_sharePreference; check which store a key uses before moving it.
        return PL.basecore().getValue("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenCtccMobileVerify() {
        return PL.basecore().getValue("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenCuccMobileVerify() {
        return PL.basecore().getValue("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenEditGuide() {
        // Read side of setPassportUserInfoGuide through the literal "OPEN_USERINFO_GUIDE".
        return PL.basecore().getValue("OPEN_USERINFO_GUIDE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenEditPhone(Context context) {
        return PL.basecore().getValue(OPEN_EDIT_PHONE, false, "default_sharePreference");
    }

    public static boolean isOpenFidoLogin() {
        // Read side of setOpenFidoLogin through the key "fido_login".
        return PL.basecore().getValue("fido_login", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenFingerPay() {
        // Defaults to true, unlike most flags here, so this reads as on until
        // setOpenFingerPay(false) has been saved.
        return PL.basecore().getValue("KEY_FIDO_PAY_SWITCH", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenKeystoreLogin() {
        // Read side of setOpenkeysotreLogin through the key "keystore_login", default false.
        return PL.basecore().getValue("keystore_login", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenLogoutH5Page() {
        return true;
    }

    public static boolean isOpenMasterDevice(Context context) {
        return PL.basecore().getValue(OPEN_MASTER_DEVICE, false, "default_sharePreference");
    }

    public static boolean isOpenMobileLogin(Context context) {
        // The general mobile-login switch; the carrier-specific switches below are separate keys
        // and are not combined with it in this class.
        return PL.basecore().getValue(PASSPORT_OPEN_MOBILE_LOGIN, false, "default_sharePreference");
    }

    public static boolean isOpenMobileLoginCMCC(Context context) {
        return PL.basecore().getValue(PASSPORT_OPEN_MOBILE_LOGIN_CMCC, false, "default_sharePreference");
    }

    public static boolean isOpenMobileLoginCTCC(Context context) {
        return PL.basecore().getValue(PASSPORT_OPEN_MOBILE_LOGIN_CTCC, false, "default_sharePreference");
    }

    public static boolean isOpenMobileLoginCUCC(Context context) {
        return PL.basecore().getValue(PASSPORT_OPEN_MOBILE_LOGIN_CUCC, false, "default_sharePreference");
    }

    public static boolean isOpenSwitchFromIos(Context context) {
        // Defaults to true, so this reads as on while "PSDK_IOS_SWITCH" has not been written.
        return PL.basecore().getValue("PSDK_IOS_SWITCH", true, "default_sharePreference");
    }

    public static boolean isPassportMobileLoginObtaiinQdsc() {
        // Shares the key "SP_KEY_MOBILE_LOGIN_QDEC" with setPassportMobileLoginObtainQdec and
        // defaults to true when nothing is saved.
        return PL.basecore().getValue("SP_KEY_MOBILE_LOGIN_QDEC", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setAppLastUpdateTime(long systemLastUpdateTime) {
        // Saves a long, which matches the 0L read in getAppLastUpdateTime.
        PL.basecore().saveKeyValue(PSDK_LAST_UPDATE_TIME, systemLastUpdateTime, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setCheckFingerTime(long value) {
        PL.basecore().saveKeyValue("check_finger_time", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 设置默认登录框
     */
    public static void setDefaultLoginSwitch(Context context, int id) {
        // The int is stored without a range check; getDefaultLoginSwitch returns 1 only while
        // nothing has been saved.
        PL.basecore().saveKeyValue(SP_DEFAULT_LOGIN_SWITCH, id, "default_sharePreference");
    }

    public static void setEditUserInfoAfterRegister(Context context, boolean switch1) {
        // Writes the passport store, where isEditUserInfoAfterRegister reads.
        PL.basecore().saveKeyValue(GUIDE_EDIT_USERINFO_AFTER_REGISTER, switch1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerLoginEnable(Context context, boolean switch1) {
        // Pairs with isFingerLoginEnable through the same inline key.
        PL.basecore().saveKeyValue("FINGER_LOGIN_ENABLE", switch1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLogin(Context context, boolean switch1) {
        // Writes GUIDE_MOBILE_LOGIN, which getGuideMobileLogin reads.
        PL.basecore().saveKeyValue(GUIDE_MOBILE_LOGIN, switch1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginExit(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(GUIDE_MOBILE_LOGIN_EXIT, switch1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginExitSign(boolean switch1) {
        PL.basecore().saveKeyValue(GUIDE_MOBILE_LOGIN_EXIT_SIGN, switch1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLastCheckAuthcookieTime(long lastCheckAuthcookieTime) {
        // Writes the entry that getLastCheckAuthcookieTime reads.
        PL.basecore().saveKeyValue("PSDK_LAST_CHECK_AUTHCOOKIE_TIME", lastCheckAuthcookieTime, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLastCheckPassportPluginInstalledTime(long lastCheckPassportPluginInstalledTime) {
        // Shares its literal key with getLastCheckPassportPluginTime.
        PL.basecore().saveKeyValue("PSDK_FINGER_LAST_INSTALLED_TIME", lastCheckPassportPluginInstalledTime, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 保存时间
     */
    public static void setLastCompleteUserInfoTime(long saveTime) {
        // Writes to the store named by getSpNameUserId() at the time of the call;
        // getLastCompleteUserInfoTime only finds the value while that name is unchanged.
        PL.basecore().saveKeyValue(SP_PSDK_LAST_COMPLETE_USERINFO_TIME, saveTime, getSpNameUserId());
    }

    public static void setLoginProtectSwitch(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(SP_KEY_PASSPORT_DEV_PROT, switch1, "default_sharePreference");
    }

    public static void setMobileGuideShowNum(int show) {
        // Overwrites the stored count with the given value instead of adding to it.
        PL.basecore().saveKeyValue(GUIDE_MOBILE_LOGIN_SHOW_NUM, show, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLastShowTime(long time) {
        // Writes the key that getLastMobileShowTime reads.
        PL.basecore().saveKeyValue(GUIDE_MOBILE_LOGIN_SHOW_TIME, time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLoginAPILEVEL(Context context, int level) {
        // Stores an int under PASSPORT_MOBILE_LOGIN_API_LEVEL for getMobileLoginAPILEVEL.
        PL.basecore().saveKeyValue(PASSPORT_MOBILE_LOGIN_API_LEVEL, level, "default_sharePreference");
    }

    public static void setMobileLoginDATA(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(PASSPORT_MOBILE_LOGIN_DATA, switch1, "default_sharePreference");
    }

    public static void setMobileLoginOPPO(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(PASSPORT_MOBILE_LOGIN_OPPO, switch1, "default_sharePreference");
    }

    public static void setModPwdSwitch(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(OPEN_EDIT_PWD, switch1, "default_sharePreference");
    }

    public static void setOpenAccountProtect(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(OPEN_ACCOUNT_PROTECT, switch1, "default_sharePreference");
    }

    public static void setOpenAppealSys(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(OPEN_APPEAL_SYS, switch1, "default_sharePreference");
    }

    public static void setOpenCmccMobileVerify(boolean cmccOpen) {
        // Writes the passport store, where isOpenCmccMobileVerify reads.
        PL.basecore().saveKeyValue("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", cmccOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenCtccMobileVerify(boolean ctccOpen) {
        PL.basecore().saveKeyValue("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", ctccOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenCuccMobileVerify(boolean cuccOpen) {
        PL.basecore().saveKeyValue("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", cuccOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenEditPhone(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(OPEN_EDIT_PHONE, switch1, "default_sharePreference");
    }

    public static void setOpenFidoLogin(boolean switch1) {
        PL.basecore().saveKeyValue("fido_login", switch1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenFingerPay(boolean switch1) {
        PL.basecore().saveKeyValue("KEY_FIDO_PAY_SWITCH", switch1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenLogoutH5Page(boolean switch1) {
        PL.basecore().saveKeyValue(SP_KEY_PASSPORT_LOGOUT_SWITCH, switch1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenMasterDevice(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(OPEN_MASTER_DEVICE, switch1, "default_sharePreference");
    }

    public static void setOpenMobileLogin(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(PASSPORT_OPEN_MOBILE_LOGIN, switch1, "default_sharePreference");
    }

    public static void setOpenMobileLoginCMCC(Context context, boolean switch1) {
        // Writes default_sharePreference under a different key from setOpenCmccMobileVerify, so
        // the two CMCC flags are independent.
        PL.basecore().saveKeyValue(PASSPORT_OPEN_MOBILE_LOGIN_CMCC, switch1, "default_sharePreference");
    }

    public static void setOpenMobileLoginCTCC(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(PASSPORT_OPEN_MOBILE_LOGIN_CTCC, switch1, "default_sharePreference");
    }

    public static void setOpenMobileLoginCUCC(Context context, boolean switch1) {
        PL.basecore().saveKeyValue(PASSPORT_OPEN_MOBILE_LOGIN_CUCC, switch1, "default_sharePreference");
    }

    public static void setOpenkeysotreLogin(boolean favor) {
        // Writes the key that isOpenKeystoreLogin reads.
        PL.basecore().saveKeyValue("keystore_login", favor, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPassportMobileLoginObtainQdec(Context context, boolean qdec) {
        PL.basecore().saveKeyValue("SP_KEY_MOBILE_LOGIN_QDEC", qdec, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPassportRetry(Context context, boolean retry) {
        PL.basecore().saveKeyValue(SP_KEY_PASSPORT_RETRY, retry, "default_sharePreference");
    }

    public static void setPassportUserInfoGuide(Context context, boolean value) {
        // Writes "OPEN_USERINFO_GUIDE", which isOpenEditGuide reads.
        PL.basecore().saveKeyValue("OPEN_USERINFO_GUIDE", value, "com.iqiyi.passportsdk.SharedPreferences");
    }
}
