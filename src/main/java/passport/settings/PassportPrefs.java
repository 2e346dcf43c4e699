/*
 * Static accessors that read and write SDK settings and per-user flags in key-value preference
 * stores, mostly through PsdkSpHelper and in a few places through SharedPreferencesFactory. Most
 * values live in one SDK-wide file and some in a separate "default_sharePreference" file.
 * User-specific values go in a file whose name is the SDK file name with the user id appended,
 * chosen by getSpNameForUser. A getter and its setter must name the same key and the same file, or
 * the getter only ever sees its default. The class holds no fields and each call goes straight to
 * storage, so the latest write wins and nothing is cached between calls.
 */
package passport.settings;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import com.iqiyi.psdk.base.db.PsdkSpHelper;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import login.LoginSession;
import codec.Digest;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;

/**
 SDK 内部应用配置参数
 */

public class PassportPrefs {

      public static boolean isFingerLoginEnabled() {
          // Reads the switch stored by setFingerLoginEnabled in the SDK-wide file; it counts as
          // off until something is stored.
          return PsdkSpHelper.getBoolean("FINGER_LOGIN_ENABLE", false, "com.iqiyi.passportsdk.SharedPreferences");
      }

    /** The auth state of a calling app, by its sign key: 2 once a login through it succeeded. */
    public static void saveCallerAuthState(String key, int state) {
        PsdkSpHelper.putInt("PSDK_CALLER_AUTH_STATE_" + key, state, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Returns 0 when no state was stored for this key. The key is appended to a fixed prefix, so
     * by Java string concatenation a null key reads the entry ending in "null".
     */
    public static int getCallerAuthState(String key) {
        return PsdkSpHelper.getInt("PSDK_CALLER_AUTH_STATE_" + key, 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void saveLogoutUid(String uid) {
        // An empty or null uid is ignored, so the last saved uid stays in place and cannot be
        // cleared through this method.
        if (!StringUtils2.isEmpty(uid)) {
            PsdkSpHelper.putString("LOGOUT_UID_LAST_SAVE", uid, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public static String getWebViewUrlListWhite() {
        // Returns the stored list as one string, or an empty string when none was saved.
        // setWebViewUrlListWhite never writes an empty value, so once a list is set it can only be
        // replaced by another non-empty one.
        return PsdkSpHelper.getString("WEB_VIEW_URL_LIST_WHITE", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setShowSecurityEnter(boolean result) {
        PsdkSpHelper.putBoolean("KEY_SHOW_SECURITY_ENTER", result,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isIconAuditing() {
        return PsdkSpHelper.getBoolean("key_icon_auditing", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setUpdateTimesLimit(int times, int type) {
        // Type 1 writes the icon limit and 2 the sign limit. Every other value, including 0 or 3,
        // falls through to the nickname limit.
        if (type == 1) {
            PsdkSpHelper.putInt("ICON_UPDATE_TIMES_LIMIT", times, "com.iqiyi.passportsdk.SharedPreferences");
        } else if (type == 2) {
            PsdkSpHelper.putInt("SIGN_UPDATE_TIMES_LIMIT", times, "com.iqiyi.passportsdk.SharedPreferences");
        } else {
            PsdkSpHelper.putInt("NICK_UPDATE_TIMES_LIMIT", times, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public static void setFidoLogin(boolean sign) {
        PsdkSpHelper.putBoolean("fido_login", sign, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isUseIqiyiFingerKeystore() {
        return PsdkSpHelper.getBoolean("SP_KEY_USE_IQIYI_FINGER_KEYSTORE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setUpgradeNickNameLimitDays(int days) {
        PsdkSpHelper.putInt("UPGRADE_NICK_NAME_LIMIT_DAYS", days, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setKeystoreLogin(boolean sign) {
        PsdkSpHelper.putBoolean("keystore_login", sign, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isLastLoginVip() {
        return PsdkSpHelper.getBoolean("LAST_LOGIN_IS_VIP", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLastUserDeviceType(String type) {
        PsdkSpHelper.putString("KEY_LAST_USER_DEVICE_TYPE", type, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setRecordSyncCookieResult(boolean result) {
        PsdkSpHelper.putBoolean("KEY_RECORD_SYNC_COOKIE_RESULT", result,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isPsdkLoginSign() {
        return PsdkSpHelper.getBoolean("KEY_PSDK_LOGIN_SIGN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setWebViewUrlListWhite(String list) {
        if (!StringUtils2.isEmpty(list)) {
            PsdkSpHelper.putString("WEB_VIEW_URL_LIST_WHITE", list, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public static void setPsdkLoginSign(boolean sign) {
        PsdkSpHelper.putBoolean("KEY_PSDK_LOGIN_SIGN", sign,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFingerAvailedWithUid() {
        // Resolves the user through getFingerUserId, so a logged-in user takes priority over the
        // stored finger user id. With no id the answer is false without reading storage; otherwise
        // that user's own file is read, where a flag never written counts as true.
        String userId = getFingerUserId();
        if (PassportUtils.isEmpty(userId)) {
            return false;
        }
        return PsdkSpHelper.getBoolean("KEY_FINGER_IS_AVAILED_WITH_UID", true, getSpNameForUser(userId));
    }

    public static void setCheckFingerTime(long time) {
        PsdkSpHelper.putLong("check_finger_time", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isBirthdayHiddenForUser() {
        // Gives the same result as the private isBirthdayHidden and is the public way to reach it.
        return isBirthdayHidden();
    }

    public static void setDefaultLoginSwitch(Context context, int swticth) {
        // The context argument is not used. The value goes to the default file, where
        // getDefaultLoginSwitch reads it back with 1 as its default.
        PsdkSpHelper.putInt("SP_DEFAULT_LOGIN_SWITCH", swticth,"default_sharePreference");
    }

    private static boolean isBirthdayHidden() {
        // Hidden flags are stored inverted: the key holds "shown", defaulting to true, so a user
        // with nothing written reads as not hidden. The file comes from the current user id, so
        // while logged out the SDK-wide file is read instead.
        return !PsdkSpHelper.getBoolean("BIRTHDAY", true, getCurrentUserSpName());
    }

    public static void setEditInfoDes(String editInfoDes) {
        PsdkSpHelper.putString("KEY_EDITINFO_DES", editInfoDes, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isCityHidden() {
        // Uses the same inverted storage as the birthday flag, read from the current user's file.
        return !PsdkSpHelper.getBoolean("CITY", true, getCurrentUserSpName());
    }

    public static void setGuideEditUserInfoAfterRegister(Context context, boolean showed) {
        PsdkSpHelper.putBoolean("GUIDE_EDIT_USERINFO_AFTER_REGISTER", showed, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isGenderHiddenForUser() {
        return isGenderHidden();
    }

    public static void setCheckFingerIntervalTime(int second) {
        // Any value below 30 is raised to 30 when read back through getCheckFingerIntervalTime.
        PsdkSpHelper.putInt("KEY_CHECK_FINGER_INTERVAL_TIME", second, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isGenderHidden() {
        // Unlike the birthday check, this one is public itself and is also wrapped by
        // isGenderHiddenForUser. Both read the current user's file with the same inversion.
        return !PsdkSpHelper.getBoolean("GENDER", true, getCurrentUserSpName());
    }

    public static void setFingerLoginEnabled(Context context, boolean enable) {
        PsdkSpHelper.putBoolean("FINGER_LOGIN_ENABLE", enable, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isIconHidden() {
        return !PsdkSpHelper.getBoolean("ICON", true, getCurrentUserSpName());
    }

    public static void setFingerGuidDuration(int duration) {
        PsdkSpHelper.putInt("KEY_FINGER_GUID_DURATION", duration, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isNickHidden() {
        return !PsdkSpHelper.getBoolean("NICK", true, getCurrentUserSpName());
    }

    public static void setGuideMobileLogin(Context context, boolean showed) {
        PsdkSpHelper.putBoolean("GUIDE_MOBILE_LOGIN", showed, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isProvinceHidden() {
        return !PsdkSpHelper.getBoolean("PROVINCE", true, getCurrentUserSpName());
    }

    public static void setGuideMobileLoginExit(Context context, boolean showed) {
        PsdkSpHelper.putBoolean("GUIDE_MOBILE_LOGIN_EXIT", showed, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isPassportRetry() {
        // Defaults to true, so retry stays on until setPassportRetry stores false in the default
        // file.
        return PsdkSpHelper.getBoolean("SP_KEY_PASSPORT_RETRY", true,"default_sharePreference");
    }

    public static void setIconAuditingFlag(boolean sign) {
        PsdkSpHelper.putBoolean("key_icon_auditing", sign, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isSelfIntroHiddenForUser() {
        return isSelfIntroHidden();
    }

    public static void setIosSwitchDuration(int duration) {
        // Stored in the default file, matching getIosSwitchDuration, which reads 0 when nothing
        // was stored.
        PsdkSpHelper.putInt("PSDK_IOS_SWITCH_DURATION", duration, "default_sharePreference");
    }

    public static boolean isSelfIntroHidden() {
        // The setter for this flag writes into the file of whatever uid it is given, but this read
        // always uses the current user, so a write for another uid has no effect here.
        return !PsdkSpHelper.getBoolean("SELF_INTRO", true, getCurrentUserSpName());
    }

    public static void setUseIqiyiFingerKeystore(boolean useIqiyiKeystore) {
        PsdkSpHelper.putBoolean("SP_KEY_USE_IQIYI_FINGER_KEYSTORE", useIqiyiKeystore, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isNicknameAuditing() {
        return PsdkSpHelper.getBoolean("key_nickname_auditing", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLastCheckAuthCookieTime(long seconds) {
        PsdkSpHelper.putLong("PSDK_LAST_CHECK_AUTHCOOKIE_TIME", seconds, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isAppealSysOpen(Context context) {
        return PsdkSpHelper.getBoolean("OPEN_APPEAL_SYS", false, "default_sharePreference");
    }

    public static void setPassportGetConfigTime(long time) {
        PsdkSpHelper.putLong("passport_get_config_time", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /** Whether the logout dialogs run as the diy scene (rpage diy_scene_1); off until stored. */
    public static boolean isDiyScene() {
        return PsdkSpHelper.getBoolean("PSDK_LOGOUT_DIY_SCENE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isCmccMobileVerifyOpen() {
        // Each of the three carrier verify switches defaults to off in the SDK-wide file. Their
        // setters further down use the same keys and file.
        return PsdkSpHelper.getBoolean("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLastLoginVip(boolean isVip) {
        PsdkSpHelper.putBoolean("LAST_LOGIN_IS_VIP", isVip, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isCtccMobileVerifyOpen() {
        return PsdkSpHelper.getBoolean("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerUserId(String userId) {
        // There is no empty check here, unlike saveLogoutUid. While no user is logged in,
        // getFingerUserId returns whatever was last stored here.
        PsdkSpHelper.putString("KEY_FINGER_USER_ID", userId, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isCuccMobileVerifyOpen() {
        return PsdkSpHelper.getBoolean("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerPhoneNum(String phoneNum) {
        PsdkSpHelper.putString("KEY_FINGER_PHONE_NUM", phoneNum, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFidoPaySwitchOpen() {
        return PsdkSpHelper.getBoolean("KEY_FIDO_PAY_SWITCH", false,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerAvailedWithUid(boolean isAvailedWithUid) {
        // Writes into the file chosen by getFingerUserId. When that id is empty the write lands in
        // the SDK-wide file, while isFingerAvailedWithUid returns false for an empty id without
        // reading storage.
        PsdkSpHelper.putBoolean("KEY_FINGER_IS_AVAILED_WITH_UID", isAvailedWithUid, getSpNameForUser(getFingerUserId()));
    }

    public static boolean isStrictPhoneCheckOpen() {
        return PsdkSpHelper.getBoolean("psdk_open_strict_phone_check", false, "default_sharePreference");
    }

    public static void setPassportMobileLoginData(boolean open) {
        PsdkSpHelper.putBoolean("PASSPORT_MOBILE_LOGIN__DATA", open,"default_sharePreference");
    }

    public static boolean isYouthModelOpen() {
        return PsdkSpHelper.getBoolean("KEY_YOUTH_MODEL_IS_OPEN", false, "default_sharePreference");
    }

    public static void setOpenEditPwd(Context context, boolean open) {
        PsdkSpHelper.putBoolean("OPEN_EDIT_PWD", open, "default_sharePreference");
    }

    public static boolean isYouthModelSwitchOpen() {
        return PsdkSpHelper.getBoolean("SP_KEY_YOUTH_MODEL_SWITCH", false, "default_sharePreference");
    }

    public static void setBirthdayHidden(boolean value, String uid) {
        // Writes the inverse of value into the given uid's file. Example: setBirthdayHidden(true,
        // "42") stores false under BIRTHDAY for user 42, and isBirthdayHidden reports true only
        // while 42 is the current user.
        PsdkSpHelper.putBoolean("BIRTHDAY", !value, getSpNameForUser(uid));
    }

    public static void clearRiskLogoutData() {
        // Writes an empty string, which isRiskLogoutActive treats as no active risk logout.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "risk_logout_data_info", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isRiskLogoutActive() {
        // Expects "code,expiryMillis". Example: "1,T" with T later than now gives true; "0,T", a
        // past T, or a value with one or three parts gives false. An unparsable expiry becomes 0
        // through the default and so is never in the future.
        String info = PsdkSpHelper.getString("risk_logout_data_info", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (PassportUtils.isEmpty(info)) {
            return false;
        }

        String[] array = info.split(",");
        if (array.length != 2) {
            return false;
        }

        int code = NumberUtils.toInt(array[0]);
        long activeTimeMillis = NumberUtils.toLong(array[1], 0L);
        return code == 1 && activeTimeMillis > System.currentTimeMillis();
    }

    public static void setCityHidden(boolean value, String uid) {
        // Uses the same inversion as the birthday setter: true means hidden and stores false under
        // CITY in that uid's file.
        PsdkSpHelper.putBoolean("CITY", !value, getSpNameForUser(uid));
    }

    public static boolean isFidoFingerLoginClosed() {
        // Only the exact string "1" means closed. A value that was never stored reads as empty and
        // leaves FIDO finger login open.
        return "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "close_fido_finger_login_type", "","com.iqiyi.passportsdk.SharedPreferences"));
    }

    public static boolean isFidoLogin() {
        return PsdkSpHelper.getBoolean("fido_login", false,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGenderHidden(boolean value, String uid) {
        PsdkSpHelper.putBoolean("GENDER", !value, getSpNameForUser(uid));
    }

    public static String getAreaCodeMsg() {
        return PsdkSpHelper.getString("KEY_AREA_CODE_MSG", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isKeystoreLogin() {
        return PsdkSpHelper.getBoolean("keystore_login", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setIconHidden(boolean value, String uid) {
        PsdkSpHelper.putBoolean("ICON", !value, getSpNameForUser(uid));
    }

    public static long getAreaCodeMsgRecordTime() {
        // Returns 0 when no record time was stored; it is saved separately from the message by
        // setAreaCodeMsgRecordTime.
        return PsdkSpHelper.getLong("KEY_AREA_CODE_MSG_RECORD_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isYouthModeActive() {
        // True only with no logged-in user and both youth switches on in the default file. If any
        // one of the three fails, the result is false.
        return !PassportSdk.isLoggedIn() && isYouthModelSwitchOpen() && isYouthModelOpen();
    }

    public static void setNickHidden(boolean value, String uid) {
        PsdkSpHelper.putBoolean("NICK", !value, getSpNameForUser(uid));
    }

    /**
     * @param type 1：有权限的包名；2：请求权限的包名；
     */
    public static String getPackageList(int type) {
        // Any type other than 1 or 2 yields an empty string without reading storage.
        if (type == 1) {
            return PsdkSpHelper.getString("KEY_HAS_AUTHOR_PAKAGE", "", "com.iqiyi.passportsdk.SharedPreferences");
        } else if (type == 2) {
            return PsdkSpHelper.getString("KEY_HAS_REQUEST_PAKAGE", "", "com.iqiyi.passportsdk.SharedPreferences");
        }
        return "";
    }

    public static boolean isMiui14KeystoreEnabled() {
        // Stays enabled unless the stored flag is exactly "1", so a missing value keeps it on.
        return !"1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "close_miui_14_keystore_only", "","com.iqiyi.passportsdk.SharedPreferences"));
    }

    public static void setProvinceHidden(boolean value, String uid) {
        PsdkSpHelper.putBoolean("PROVINCE", !value, getSpNameForUser(uid));
    }

    public static String getReSnsLoginType() {
        return PsdkSpHelper.getString("KEY_RE_SNS_LOGIN_TYPE", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isTraceSwitchOpen() {
        return PsdkSpHelper.getBoolean("psdk_trace_switch", false,"default_sharePreference");
    }

    public static void setSelfIntroHidden(boolean value, String uid) {
        PsdkSpHelper.putBoolean("SELF_INTRO", !value, getSpNameForUser(uid));
    }

    public static int getDefaultLoginSwitch(Context context) {
        // Defaults to 1 when nothing was stored; the context argument is ignored.
        return PsdkSpHelper.getInt("SP_DEFAULT_LOGIN_SWITCH", 1, "default_sharePreference");
    }

    public static void setConfirmSaveInfoWhenLogout(String value) {
        PsdkSpHelper.putString("confirm_save_info_when_logout", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setNewFingerDialogMaxApiLevel(int apiLevel) {
        PsdkSpHelper.putInt("SP_NEW_FINGER_DIALOG_MAX_API_LEVEL", apiLevel,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getVipLevelIconUrl() {
        // Night mode picks the dark-icon key, otherwise the light one. An empty stored value in
        // either case falls back to a built-in address, so the result is never empty.
        if (PassportUtils.isNightMode(PassportSdk.getAppContext())) {
            String url = PsdkSpHelper.getString("KEY_VIP_LEVEL_DARK_ICON_URL", "", "com.iqiyi.passportsdk.SharedPreferences");
            if (PassportUtils.isEmpty(url)) {
                url = "http://pic.example/common/lego/20201204/97a02bd4566c4064941f32e24c52d8e9.png";
            }

            return url;
        } else {
            String url = PsdkSpHelper.getString("KEY_VIP_LEVEL_LIGHT_ICON_URL", "", "com.iqiyi.passportsdk.SharedPreferences");
            if (PassportUtils.isEmpty(url)) {
                url = "http://pic.example/common/lego/20201204/d00890c0d58f46c2b1bb6275978a388f.png";
            }

            return url;
        }
    }

    public static void setAreaCodeMsg(String msg) {
        PsdkSpHelper.putString("KEY_AREA_CODE_MSG", msg, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setNewRegUser(boolean isNew) {
        PsdkSpHelper.putBoolean("KEY_IS_NEW_REG_USER", isNew, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getCheckFingerIntervalTime() {
        // Enforces a floor of 30. Example: stored 0 or absent gives 30, stored 10 gives 30, and
        // stored 45 gives 45.
        int times = PsdkSpHelper.getInt("KEY_CHECK_FINGER_INTERVAL_TIME", 0, "com.iqiyi.passportsdk.SharedPreferences");
        return Math.max(times, 30);
    }

    public static void setAreaCodeMsgRecordTime(long time) {
        PsdkSpHelper.putLong("KEY_AREA_CODE_MSG_RECORD_TIME", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setNicknameAuditing(boolean sign) {
        PsdkSpHelper.putBoolean("key_nickname_auditing", sign, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFingerAlreadyRegistered() {
        return PsdkSpHelper.getBoolean("KEY_FINGER_ALREADY_REGISTER", false,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getCurrentUserSpName() {
        // Reads the current user id on every call, so results follow login and logout.
        String user = UserInfoUtils.getUserId();
        return getSpNameForUser(user);
    }

    public static String getSpNameForUser(String user) {
        // Example: "123" gives the SDK file name followed by "123". Null or empty gives the
        // SDK-wide file itself, so per-user reads for an unknown user fall back to shared values.
        if (PassportUtils.isEmpty(user)) {
            return "com.iqiyi.passportsdk.SharedPreferences";
        } else {
            return "com.iqiyi.passportsdk.SharedPreferences" + user;
        }
    }

    /**
     * @param type 1：有权限的包名；2：请求权限的包名
     */
    public static void addPackage(String pkName, int type) {
        // An empty or null name returns before storage is touched.
        if (StringUtils2.isEmpty(pkName)) {
            return;
        }

        // For a type other than 1 or 2 this list is empty and neither branch below writes, so the
        // call does nothing.
        String list = getPackageList(type);
        // Duplicates are skipped when the name is already one of the comma-separated entries.
        if (PassportUtils.isEmpty(list) || !(list + ",").contains("," + pkName + ",")) {
            // Example: stored ",a,b" plus "c" becomes ",a,b,c". The first add to an empty list
            // stores ",c", and that leading comma lets the first entry match the duplicate test
            // too.
            if (type == 1) {
                PsdkSpHelper.putString("KEY_HAS_AUTHOR_PAKAGE", list + "," + pkName, "com.iqiyi.passportsdk.SharedPreferences");
            } else if (type == 2) {
                PsdkSpHelper.putString("KEY_HAS_REQUEST_PAKAGE", list + "," + pkName, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }
    }

    public static void setAccountManage(boolean isOpen) {
        PsdkSpHelper.putBoolean("psdk_account_manage", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 埋点最新显得登录手机号
     */
    public static String getLoginHiddenPhone() {
        // Read through SharedPreferencesFactory with the application context rather than
        // PsdkSpHelper; it is empty when unset.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_LOGIN_HIDDEN_PHONE", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setBaiduLoginType(String type) {
        PsdkSpHelper.putString("psdk_baidu_login_type", type, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setAccountProtectOpen(Context context, boolean flag) {
        PsdkSpHelper.putBoolean("OPEN_ACCOUNT_PROTECT", flag,"default_sharePreference");
    }

    public static int getIosSwitchDuration() {
        return PsdkSpHelper.getInt("PSDK_IOS_SWITCH_DURATION", 0,"default_sharePreference");
    }

    public static void setBindPhoneTips(String value) {
        PsdkSpHelper.putString("KEY_BIND_PHONE_TIPS", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setAppealSysOpen(Context context, boolean flag) {
        PsdkSpHelper.putBoolean("OPEN_APPEAL_SYS", flag, "default_sharePreference");
    }

    public static long getLastCheckAuthCookieTime() {
        // Returns 0 when never stored, reading the same key and file that
        // setLastCheckAuthCookieTime writes.
        return PsdkSpHelper.getLong("PSDK_LAST_CHECK_AUTHCOOKIE_TIME", 0L,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setAutoFillClose(boolean value) {
        PsdkSpHelper.putBoolean("AUTO_FILL_CLOSE", value,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setCmccMobileVerifyOpen(boolean isOpen) {
        PsdkSpHelper.putBoolean("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getCheckFingerTime() {
        return PsdkSpHelper.getLong("check_finger_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void saveSuccessLoginUserArea(String userId, String area) {
        // Needs both a user id and an area. If either is empty nothing is written, and any earlier
        // area saved for that user stays.
        if (!StringUtils2.isEmpty(userId)) {
            if (!StringUtils2.isEmpty(area)) {
                PsdkSpHelper.putString("SUCCESS_LOGIN_USER_AREA", area, getSpNameForUser(userId));
            }
        }
    }

    public static void setCtccMobileVerifyOpen(boolean isOpen) {
        PsdkSpHelper.putBoolean("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getPassportGetConfigTime() {
        return PsdkSpHelper.getLong("passport_get_config_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setVipLevelDarkIconUrl(String url) {
        PsdkSpHelper.putString("KEY_VIP_LEVEL_DARK_ICON_URL", url, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setCuccMobileVerifyOpen(boolean isOpen) {
        PsdkSpHelper.putBoolean("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getFingerUserId() {
        // A logged-in user's id takes priority. The stored finger id is read only while logged
        // out, and is empty when it was never set.
        if (PassportSdk.isLoggedIn()) {
            return UserInfoUtils.getUserId();
        }
        return PsdkSpHelper.getString("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 埋点最新显得登录手机号
     *
     * @param phone
     */
    public static void setLoginHiddenPhone(String phone) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_LOGIN_HIDDEN_PHONE", phone, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenEditPhone(Context context, boolean flag) {
        PsdkSpHelper.putBoolean("OPEN_EDIT_PHONE", flag, "default_sharePreference");
    }

    public static String getLatestLoginUserId() {
        return PsdkSpHelper.getString("LATEST_LOGIN_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setUpdateNextTime(int type, long time) {
        // The file is chosen from the current user, so these values land per user only after
        // login; while logged out they go to the SDK-wide file. Type 1 is the icon, 2 the self
        // intro, and anything else the nickname.
        String spName = getSpNameForUser(UserInfoUtils.getUserId());
        if (type == 1) {
            PsdkSpHelper.putLong("ICON_UPDATE_NEXT_TIME", time, spName);
        } else if (type == 2) {
            PsdkSpHelper.putLong("SELG_INTRO_UPDATE_NEXT_TIME", time, spName);
        } else {
            PsdkSpHelper.putLong("NICK_UPDATE_NEXT_TIME", time, spName);
        }
    }

    public static void setFidoPaySwitch(boolean sign) {
        PsdkSpHelper.putBoolean("KEY_FIDO_PAY_SWITCH", sign,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getMobileLoginKey() {
        return PsdkSpHelper.getString("mobile_login_key", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLatestLoginUserId(String uid) {
        // There is no empty check, so this overwrites the stored id with whatever value is passed.
        PsdkSpHelper.putString("LATEST_LOGIN_USER_ID", uid, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setCheckFingerFlag(boolean isCheckFingerFlag) {
        PsdkSpHelper.putBoolean("check_finger_time", isCheckFingerFlag, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getPhoneRegularExpression() {
        return PsdkSpHelper.getString("psdk_phone_regular_expression", "", "default_sharePreference");
    }

    public static void setVipLevelLightIconUrl(String url) {
        PsdkSpHelper.putString("KEY_VIP_LEVEL_LIGHT_ICON_URL", url, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMasterDeviceOpen(Context context, boolean flag) {
        PsdkSpHelper.putBoolean("OPEN_MASTER_DEVICE", flag, "default_sharePreference");
    }

    public static String getDnsIp() {
        return PsdkSpHelper.getString("KEY_DNS_IP", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLoginKey(String key) {
        PsdkSpHelper.putString("mobile_login_key", key, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLoginOpen(boolean open) {
        PsdkSpHelper.putBoolean("PASSPORT_OPEN_MOBILE_LOGIN", open, "default_sharePreference");
    }

    public static void setGuideUserInfoLimitDays(int days) {
        PsdkSpHelper.putInt("GUIDE_USER_INFO_LIMIT_DAYS", days, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLoginCmccOpen(boolean open) {
        PsdkSpHelper.putBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", open, "default_sharePreference");
    }

    public static void setGuideModifyTimeAndTimes(Long info) {
        PsdkSpHelper.putLong("GUIDE_MODIFY_TIME_AND_TIMES", info,"com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLoginCtccOpen(boolean open) {
        PsdkSpHelper.putBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", open, "default_sharePreference");
    }

    public static boolean isRecordSyncCookieResult() {
        return PsdkSpHelper.getBoolean("KEY_RECORD_SYNC_COOKIE_RESULT", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void saveSuccessLoginUser(String userID) {
        // An empty user id skips everything. Otherwise the region and carrier values from
        // LoginSession are each passed through Digest.digest and stored under the phone and email
        // keys in that user's own file. Each is written only when non-empty.
        if (!StringUtils2.isEmpty(userID)) {
            String phone = LoginSession.getInstance().getRegion();
            String email = LoginSession.getInstance().getCarrier();
            if (!StringUtils2.isEmpty(phone)) {
                PsdkSpHelper.putString("SUCCESS_LOGIN_USER_PHONE", Digest.digest(phone), getSpNameForUser(userID));
            }

            if (!StringUtils2.isEmpty(email)) {
                PsdkSpHelper.putString("SUCCESS_LOGIN_USER_EMAIL", Digest.digest(email), getSpNameForUser(userID));
            }
        }
    }

    public static void setMobileLoginCuccOpen(boolean open) {
        PsdkSpHelper.putBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", open, "default_sharePreference");
    }

    public static String getLastUserDeviceType() {
        return PsdkSpHelper.getString("KEY_LAST_USER_DEVICE_TYPE", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerAutoShowDialog(boolean isAutoShowDialog) {
        PsdkSpHelper.putBoolean("FINGER_AUTO_SHOW_DIALOG", isAutoShowDialog, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLoginQdec(Context context, boolean close) {
        PsdkSpHelper.putBoolean("SP_KEY_MOBILE_LOGIN_QDEC", close, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPassportRetry(Context context, boolean retry) {
        PsdkSpHelper.putBoolean("SP_KEY_PASSPORT_RETRY", retry, "default_sharePreference");
    }

    public static boolean isAutoFillClose() {
        // Defaults to true, so auto fill counts as closed until false is stored.
        return PsdkSpHelper.getBoolean("AUTO_FILL_CLOSE", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setThirdLoginMsg(String msg) {
        PsdkSpHelper.putString("KEY_THIRD_LOGIN_MSG", msg, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setThirdPartyImportMsg(String msg) {
        PsdkSpHelper.putString("KEY_THIRD_PARTY_IMPORT_MSG", msg, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setUserInfoGuideOpen(Context context, boolean visible) {
        PsdkSpHelper.putBoolean("OPEN_USERINFO_GUIDE", visible, "com.iqiyi.passportsdk.SharedPreferences");
    }

}
