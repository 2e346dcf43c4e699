/*
 * Reads and writes passport account flags through the key-value storage returned by PB.basecore(),
 * so callers never deal with store names or default values themselves. Profile-completion flags
 * live in a store whose name carries the current or given user id, built by getSpNameUserId.
 * Login, payment and cookie-check flags and timestamps share the fixed PASSPORT_SP_NAME store, and
 * the screen-switch settings use DEAFAULT_SP_NAME. Each getter passes its own default, which is
 * what a caller sees before anything has been saved.
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;

import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;

public class PBSpUtil {

    /**
     * Store for the screen-switch flag and its duration, kept apart from the passport stores.
     */
    public static final String DEAFAULT_SP_NAME = "default_sharePreference";

    public static final String PSDK_IOS_SWITCH = "PSDK_IOS_SWITCH";

    public static final String PSDK_IOS_SWITCH_DURATION = "PSDK_IOS_SWITCH_DURATION";

    public static final String KEY_FIDO_LOGIN = "fido_login";

    public static final String KEY_FIDO_PAY_SWITCH = "KEY_FIDO_PAY_SWITCH";

    public static final String KEY_HAS_REG_FINGER_PAY = "KEY_HAS_REG_FINGER_PAY";

    public static final String FINGER_LOGIN_ENABLE = "FINGER_LOGIN_ENABLE";

    public static final String PSDK_LAST_CHECK_AUTHCOOKIE_TIME = "PSDK_LAST_CHECK_AUTHCOOKIE_TIME";

    public static final String KEY_CHECK_FINGER_TIME = "check_finger_time";

    //keystore免密登录开关
    public static final String KEY_KEYSTORE_LOGIN = "keystore_login";

    public static final String SP_KEY_MOBILE_LOGIN_QDEC = "SP_KEY_MOBILE_LOGIN_QDEC";

    public static final String KEY_RECORD_SYNC_COOKIE_RESULT = "KEY_RECORD_SYNC_COOKIE_RESULT";

    /**
     * Base store name: used as-is for flags shared across accounts, and with a user id appended
     * for per-user profile flags.
     */
    public static final String PASSPORT_SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";

    /**
     * NICK, GENDER, SELF_INTRO, BIRTHDAY and ICON are saved inverted in the per-user store: true
     * means the field is not needed.
     */
    public static final String NICK = "NICK";

    public static final String GENDER = "GENDER";

    public static final String SELF_INTRO = "SELF_INTRO";

    public static final String BIRTHDAY = "BIRTHDAY";

    public static final String ICON = "ICON";

    public static final String OPEN_USERINFO_GUIDE = "OPEN_USERINFO_GUIDE";

    /**
     * Resolves the current user's store by passing PBUtil.getUserId() to the overload below.
     */
    public static String getSpNameUserId () {
        return getSpNameUserId(PBUtil.getUserId());
    }

    /**
     * Uses PBUtils.isEmpty, so null, "" and any casing of "null" all map to the shared base store;
     * a user id such as "123" is appended directly, with no separator.
     */
    public static String getSpNameUserId(String userId) {
        return PBUtils.isEmpty(userId) ? PASSPORT_SP_NAME : PASSPORT_SP_NAME+userId;
    }


    public static boolean isNeedNickname() {
        // Negates the stored value with a default of true, so a user who has never had this flag
        // saved counts as not needing a nickname.
        return !PB.basecore().getValue(NICK, true, getSpNameUserId());
    }

    public static boolean isNeedIcon() {
        return !PB.basecore().getValue(ICON, true, getSpNameUserId());
    }

    public static boolean isNeedGender() {
        return false;
    }

    public static boolean isNeedSelfIntro() {
        return false;
    }

    public static boolean isNeedBirth() {
        return false;
    }

    /**
     * True only when both stored values are false, meaning both nickname and icon are needed; the
     * non-short-circuit | always performs both reads.
     */
    public static boolean isNeedNickAndIcon() {
        IBaseCore baseCore = PB.basecore();
        return !(baseCore.getValue(NICK, true, getSpNameUserId())
                | baseCore.getValue(ICON, true, getSpNameUserId()));
    }

    /**
     * Saves the inverse of need into the store of the given user rather than the current one; the
     * no-argument-id overloads below target the current user.
     */
    public static void setNeedNickname(boolean need, String userId) {
        PB.basecore().saveKeyValue(NICK, !need, getSpNameUserId(userId));
    }

    public static void setNeedIcon(boolean need, String userId) {
        PB.basecore().saveKeyValue(ICON, !need, getSpNameUserId(userId));
    }

    public static void setNeedGender(boolean need, String userId) {
        PB.basecore().saveKeyValue(GENDER, !need, getSpNameUserId(userId));
    }

    public static void setNeedNickname(boolean need) {
        PB.basecore().saveKeyValue(NICK, !need, getSpNameUserId());
    }

    public static void setNeedIcon(boolean need) {
        PB.basecore().saveKeyValue(ICON, !need, getSpNameUserId());
    }

    public static void setNeedGender(boolean need) {
        PB.basecore().saveKeyValue(GENDER, !need, getSpNameUserId());
    }

    public static void setNeedSelfIntro(boolean need,String userId) {
        PB.basecore().saveKeyValue(SELF_INTRO, !need, getSpNameUserId(userId));
    }

    public static void setNeedBirth(boolean need,String userId) {
        PB.basecore().saveKeyValue(BIRTHDAY, !need, getSpNameUserId(userId));
    }

    public static void setNeedSelfIntro(boolean need) {
        PB.basecore().saveKeyValue(SELF_INTRO, !need, getSpNameUserId());
    }

    public static void setNeedBirth(boolean need) {
        PB.basecore().saveKeyValue(BIRTHDAY, !need, getSpNameUserId());
    }

    /**
     * ios切屏功能开关
     */
    public static boolean isOpenSwitchFromIos(Context context) {
        // Defaults to true, so the switch counts as open until a false value is stored.
        return PB.basecore().getValue(PSDK_IOS_SWITCH, true, DEAFAULT_SP_NAME);
    }

    public static int getIosSwitchDuration(){
        // Returns 0 when no duration has been stored.
        return PB.basecore().getValue(PSDK_IOS_SWITCH_DURATION,0,DEAFAULT_SP_NAME);
    }

    /**
     * 设置fido登录是否开启
     */
    public static void setOpenFidoLogin(boolean isOpen) {
        PB.basecore().saveKeyValue(KEY_FIDO_LOGIN, isOpen, PASSPORT_SP_NAME);
    }

    public static boolean isOpenFidoLogin() {
        return PB.basecore().getValue(KEY_FIDO_LOGIN, false, PASSPORT_SP_NAME);
    }

    public static boolean isFingerLoginEnable() {
        return PB.basecore().getValue(FINGER_LOGIN_ENABLE, false, PASSPORT_SP_NAME);
    }

    public static void setOpenkeysotreLogin(boolean isOpen) {
        PB.basecore().saveKeyValue(KEY_KEYSTORE_LOGIN, isOpen, PASSPORT_SP_NAME);
    }

    public static boolean isOpenKeystoreLogin() {
        return PB.basecore().getValue(KEY_KEYSTORE_LOGIN, false, PASSPORT_SP_NAME);
    }

    /**
     * 设置fido支付是否开启
     */
    public static void setOpenFingerPay(boolean isOpen) {
        // Paired with isOpenFingerPay, which reads the same key.
        PB.basecore().saveKeyValue(KEY_FIDO_PAY_SWITCH, isOpen, PASSPORT_SP_NAME);
    }

    public static void setFingerForPay(boolean isOpen){
        // Paired with hasFingerForPay; this key is separate from the pay switch above.
        PB.basecore().saveKeyValue(KEY_HAS_REG_FINGER_PAY, isOpen, PASSPORT_SP_NAME);
    }

    public static void setLastCheckAuthcookieTime(long time){
        // The 0L default in the matching getter selects the long read, so the value must be stored
        // as a long to be read back.
        PB.basecore().saveKeyValue(PSDK_LAST_CHECK_AUTHCOOKIE_TIME, time, PASSPORT_SP_NAME);
    }

    public static void setCheckFingerTime(long time) {
        PB.basecore().saveKeyValue(KEY_CHECK_FINGER_TIME, time, PASSPORT_SP_NAME);
    }

    public static boolean hasFingerForPay(){
        return  PB.basecore().getValue(KEY_HAS_REG_FINGER_PAY, false, PASSPORT_SP_NAME);
    }

    public static boolean isOpenFingerPay() {
        return PB.basecore().getValue(KEY_FIDO_PAY_SWITCH, false, PASSPORT_SP_NAME);
    }

    public static long getLastCheckAuthcookieTime(){
        // 0 means no check time has been recorded yet.
        return PB.basecore().getValue(PSDK_LAST_CHECK_AUTHCOOKIE_TIME, 0L, PASSPORT_SP_NAME);
    }

    public static long getLastCheckFingerTime(){
        return PB.basecore().getValue(KEY_CHECK_FINGER_TIME, 0L, PASSPORT_SP_NAME);
    }

    public static boolean isPassportMobileLoginObtaiinQdsc() {
        // Defaults to true when the key is absent.
        return PB.basecore().getValue(SP_KEY_MOBILE_LOGIN_QDEC, true, PASSPORT_SP_NAME);
    }

    public static void setSyncCookieResult(boolean syncResult) {
        // Paired with getSyncCookieResult, which reports false until a result has been recorded.
        PB.basecore().saveKeyValue(KEY_RECORD_SYNC_COOKIE_RESULT, syncResult, PASSPORT_SP_NAME);
    }

    public static boolean getSyncCookieResult() {
        return PB.basecore().getValue(KEY_RECORD_SYNC_COOKIE_RESULT, false, PASSPORT_SP_NAME);
    }
    
}
