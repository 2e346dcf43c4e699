/*
 * Copies a remote switch configuration, given as a JSON object, into local preferences.
 * applyRemoteConfig is the only public entry. It ignores a null or empty object, then runs
 * applySwitchConfig, the auth white list, the auth login app list, the third-login entry and
 * applyPreferenceConfig, in that order. Most flags are the string "1" or the int 1 turned into
 * booleans and written through PassportPrefs or PsdkSpHelper. Values that are themselves JSON text
 * go to small helpers that log and swallow JSONException, so a malformed value leaves only its own
 * settings unchanged while the others still apply.
 */
package passport.settings;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.passport.model.PlatformAuthConfig;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.db.PsdkSpHelper;
import auth.CallerInfoRegistry;

public class SwitchConfigParser {
    /**
     * Needs a non-null context; with a null context every switch here is skipped, though
     * applyRemoteConfig still runs applyPreferenceConfig. optString and optInt return "" and 0 for
     * missing keys, so an absent flag is written as off rather than keeping its earlier value.
     */
    private static void applySwitchConfig(Context context, JSONObject jsonObject) {
        if (context != null && jsonObject != null) {
            int mobileCarrier = jsonObject.optInt("mobile_carrier");

            String mobileLogin = jsonObject.optString("mobile_login");
            int mobileData = jsonObject.optInt("mobile_data");

            String verifyCarrier = jsonObject.optString("moible_verify_carrrier");
            // These verify-carrier flags are separate from the mobile_carrier login flags set
            // below; a missing key clears all three of them.
            applyVerifyCarrierConfig(verifyCarrier);

            PassportPrefs.setMobileLoginOpen("1".equals(mobileLogin));
            // values 4-7 combine several carriers
            PassportPrefs.setMobileLoginCmccOpen(mobileCarrier == 1 || mobileCarrier == 4 || mobileCarrier == 5 || mobileCarrier == 7);
            PassportPrefs.setMobileLoginCuccOpen(mobileCarrier == 2 || mobileCarrier == 5 || mobileCarrier == 6 || mobileCarrier == 7);
            PassportPrefs.setMobileLoginCtccOpen(mobileCarrier == 3 || mobileCarrier == 4 || mobileCarrier == 6 || mobileCarrier == 7);
            // Only an int of exactly 1 turns mobile login data on; 0, a missing key or any other
            // number turns it off.
            PassportPrefs.setPassportMobileLoginData(mobileData == 1);
            PassportPrefs.setBindPhoneTips(jsonObject.optString("bind_phone_tip"));
            String retrySwitch = jsonObject.optString("retry_switch");
            String masterDevice = jsonObject.optString("master_dev");
            String appealSwitch = jsonObject.optString("appeal_sys");
            String modifyPwdSwitch = jsonObject.optString("mod_pwd");
            String modifyPhoneSwitch = jsonObject.optString("mod_phone_num");
            String devAdminSwitch = jsonObject.optString("dev_admin");
            PassportPrefs.setMasterDeviceOpen(context, "1".equals(masterDevice));
            PassportPrefs.setAccountProtectOpen(context, "1".equals(devAdminSwitch));
            PassportPrefs.setOpenEditPhone(context, "1".equals(modifyPhoneSwitch));
            PassportPrefs.setAppealSysOpen(context, "1".equals(appealSwitch));
            PassportPrefs.setOpenEditPwd(context, "1".equals(modifyPwdSwitch));
            PassportPrefs.setPassportRetry(context, "1".equals(retrySwitch));
            String userInfoGuide = jsonObject.optString("passport_info_guide");
            String guideMobileLoginExit = jsonObject.optString("guide_login_exit");
            String guideMobileLogin = jsonObject.optString("guide_login");
            String guideEditUserInfo = jsonObject.optString("guide_edit_userInfo");
            int defaultLogin = jsonObject.optInt("default_login");
            String fingerLoginSwitch = jsonObject.optString("finger_login_enable");
            String fingerPayEnable = jsonObject.optString("finger_pay_enable");
            String mobileLoginQdec = jsonObject.optString("mobile_login_qdec");
            String h5_deletion_switch = jsonObject.optString("h5_delete_account_enable");

            // Read inline; an absent key or any value other than "1" turns the keystore option
            // off.
            PassportPrefs.setUseIqiyiFingerKeystore("1".equals(jsonObject.optString("iqiyi_finger_login")));
            PassportPrefs.setUserInfoGuideOpen(context, "1".equals(userInfoGuide));
            PassportPrefs.setGuideMobileLogin(context, "1".equals(guideMobileLogin));
            PassportPrefs.setGuideMobileLoginExit(context, "1".equals(guideMobileLoginExit));
            PassportPrefs.setDefaultLoginSwitch(context, defaultLogin);
            PassportPrefs.setFingerLoginEnabled(context, "1".equals(fingerLoginSwitch));
            PassportPrefs.setFidoPaySwitch("1".equals(fingerPayEnable));
            PassportPrefs.setMobileLoginQdec(context, "1".equals(mobileLoginQdec));
            PassportPrefs.setGuideEditUserInfoAfterRegister(context, "1".equals(guideEditUserInfo));
            PassportPrefs.setCheckFingerFlag("1".equals(h5_deletion_switch));
            PassportPrefs.setFingerGuidDuration(JsonUtils.getInt(jsonObject,
                    "finger_print_day_interval"));
            PassportPrefs.setNewFingerDialogMaxApiLevel(JsonUtils.getInt(jsonObject,
                    "finger_api_version"));
            String secCenterEntry = JsonUtils.getString(jsonObject, "secCenterEntry");
            // secCenterEntry is itself JSON text. An empty value skips the helper and keeps the
            // security-entry flag stored earlier.
            applySecCenterEntry(secCenterEntry);
            String thirdLoginInfo = JsonUtils.getString(jsonObject, "third_login");
            PassportPrefs.setThirdLoginMsg(thirdLoginInfo);
            String thirdPartyInfo = JsonUtils.getString(jsonObject, "get_third_party_info");
            PassportPrefs.setThirdPartyImportMsg(thirdPartyInfo);

            PassportPrefs.setCheckFingerIntervalTime(JsonUtils.getInt(jsonObject, "finger_support_check_interval"));
            String vipIcon = JsonUtils.getString(jsonObject, "vip_icon");
            // Unlike the other nested-JSON helpers, applyIconThemeConfig parses without an
            // emptiness check. An empty string fails to parse, and the exception is logged, so the
            // stored icon URLs stay as they were.
            applyIconThemeConfig(vipIcon);
            String userInfoUpdateLimit = JsonUtils.getString(jsonObject, "userinfo_update_limit");
            applyUserInfoUpdateLimit(userInfoUpdateLimit);
            PassportPrefs.setGuideUserInfoLimitDays(JsonUtils.getInt(jsonObject, "guide_userinfo_day_interval"));
            PassportPrefs.setUpgradeNickNameLimitDays(JsonUtils.getInt(jsonObject, "upgrade_nickname_day_interval"));
            // The test is inverted: only an explicit "0" keeps auto fill open. A missing key reads
            // "" and closes it, so "0" gives false while "1" or an absent key gives true.
            PassportPrefs.setAutoFillClose(!"0".equals(jsonObject.optString("auto_fill_close")));
            PassportPrefs.setConfirmSaveInfoWhenLogout(JsonUtils.getStringOrDefault(jsonObject, "confirm_save_info_when_logout", "0"));

            // This flag and showFeedback below are stored as true only when the int equals 1.
            PsdkSpHelper.putBoolean("open_mobile_sim_init_receive",
                    JsonUtils.getInt(jsonObject, "open_mobile_sim_init_receive") == 1, "com.iqiyi.passportsdk.SharedPreferences");

            // -1 marks a missing key. Only values of 0 or more are stored, so an absent or
            // negative value keeps the previous duration.
            int iosSwitch = JsonUtils.getIntOrDefault(jsonObject, "back_to_front_request_info", -1);
            if (iosSwitch >= 0) {
                PassportPrefs.setIosSwitchDuration(iosSwitch);
            }

            PsdkSpHelper.putBoolean("qiyi_show_error_dialog_feedback",
                    JsonUtils.getInt(jsonObject, "showFeedback") == 1, "com.iqiyi.passportsdk.SharedPreferences");

            String cancelFlag = JsonUtils.getStringOrDefault(jsonObject, "open_cancel_feedback_dialog", "0");

            // Only "1" is written, so a later "0" or missing key leaves a stored "1" in place.
            if ("1".equals(cancelFlag)) {
                PsdkSpHelper.putString("open_cancel_feedback_dialog", "1", "com.iqiyi.passportsdk.SharedPreferences");
            }

            String underTakeAfterLoginSrc = JsonUtils.getStringOrDefault(jsonObject, "under_take_after_login_src",
                    "");
            // This key and the next three follow one rule: they are written only when non-empty,
            // so an empty or missing value never erases what is stored.
            if (!PassportUtils.isEmpty(underTakeAfterLoginSrc)) {
                PsdkSpHelper.putString("under_take_after_login_src", underTakeAfterLoginSrc, "com.iqiyi.passportsdk.SharedPreferences");
            }

            String defaultLoginOrder = JsonUtils.getStringOrDefault(jsonObject, "default_login_order",
                    "");
            if (!PassportUtils.isEmpty(defaultLoginOrder)) {
                PsdkSpHelper.putString("default_login_order", defaultLoginOrder, "com.iqiyi.passportsdk.SharedPreferences");
            }
            String changePhoneNumberLimitInfo = JsonUtils.getStringOrDefault(jsonObject, "change_phone_number_limit_info", "");
            if (!PassportUtils.isEmpty(changePhoneNumberLimitInfo)) {
                PsdkSpHelper.putString("change_phone_number_limit_info", changePhoneNumberLimitInfo, "com.iqiyi.passportsdk.SharedPreferences");
            }
            String doNotSecondVerifyDialogGuideSrc = JsonUtils.getStringOrDefault(jsonObject, "do_not_second_verify_dialog_guide_src", "");
            if (!PassportUtils.isEmpty(doNotSecondVerifyDialogGuideSrc)) {
                PsdkSpHelper.putString("do_not_second_verify_dialog_guide_src", doNotSecondVerifyDialogGuideSrc, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }
    }


    /**
     * The entry is JSON text whose "thirdlogin" object is handed to PlatformAuthConfig.parseRules.
     * A null context or empty text skips parsing, and malformed text is logged without changing
     * anything.
     */
    private static void applyThirdLoginEntry(Context context, String thirdLoginEntry) {
        if (context != null && !PassportUtils.isEmpty(thirdLoginEntry)) {
            try {
                JSONObject thirdLoginJson = new JSONObject(thirdLoginEntry);
                PlatformAuthConfig.parseRules(JsonUtils.getJSONObject(thirdLoginJson, "thirdlogin"));
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Only the "switch" field is read: "1" shows the security entry and any other value hides it.
     */
    private static void applySecCenterEntry(String secCenterEntry) {
        if (!PassportUtils.isEmpty(secCenterEntry)) {
            try {
                JSONObject jsonObject = new JSONObject(secCenterEntry);
                String switchStr = JsonUtils.getString(jsonObject, "switch");
                PassportPrefs.setShowSecurityEnter("1".equals(switchStr));
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Both URLs are stored on every successful parse, even when a field is empty.
     */
    private static void applyIconThemeConfig(String iconTheme) {
        try {
            JSONObject jsonObject = new JSONObject(iconTheme);
            String lightIcon = JsonUtils.getString(jsonObject, "light");
            String darkIcon = JsonUtils.getString(jsonObject, "dark");
            PassportPrefs.setVipLevelLightIconUrl(lightIcon);
            PassportPrefs.setVipLevelDarkIconUrl(darkIcon);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Missing keys fall back to 2 for NICKNAME, 3 for ICON and 3 for SELF_INTRO. The second
     * argument of setUpdateTimesLimit picks the slot, 0, 1 and 2 in that order. Example:
     * {"NICKNAME":5} stores the limits 5, 3 and 3. Text that fails to parse is logged and nothing
     * is stored.
     */
    private static void applyUserInfoUpdateLimit(String limitConfig) {
        if (!PassportUtils.isEmpty(limitConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(limitConfig);
                int nickname = JsonUtils.getIntOrDefault(jsonObject, "NICKNAME", 2);
                int avatar = JsonUtils.getIntOrDefault(jsonObject, "ICON", 3);
                int description = JsonUtils.getIntOrDefault(jsonObject, "SELF_INTRO", 3);
                PassportPrefs.setUpdateTimesLimit(nickname, 0);
                PassportPrefs.setUpdateTimesLimit(avatar, 1);
                PassportPrefs.setUpdateTimesLimit(description, 2);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Needs no context and has no null check, relying on applyRemoteConfig to pass a non-null
     * object. Every key is written on each call, so a key read with getStringOrDefault stores its
     * default ("0" or "") when absent, replacing any earlier value.
     */
    private static void applyPreferenceConfig(JSONObject jsonObject) {
        PassportPrefs.setMobileLoginKey(JsonUtils.getString(jsonObject, "CmccConfig"));
        PassportPrefs.setBaiduLoginType(JsonUtils.getString(jsonObject, "baiduLoginType"));
        PassportPrefs.setAccountManage(JsonUtils.getInt(jsonObject, "AccountManage") == 1);
        PsdkSpHelper.putString("KEY_DNS_IP", JsonUtils.getString(jsonObject, "fallback_ip"), "com.iqiyi.passportsdk.SharedPreferences");
        PassportPrefs.setEditInfoDes(JsonUtils.getString(jsonObject, "msg_tip"));
        PassportPrefs.setWebViewUrlListWhite(JsonUtils.getString(jsonObject, "white_url_list_s"));

        PsdkSpHelper.putInt("no_verify_login", JsonUtils.getInt(jsonObject, "no_verify_login"), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("enable_taodou", JsonUtils.getStringOrDefault(jsonObject, "enable_taodou", "0"), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("close_sms_not_receive_feedback", JsonUtils.getStringOrDefault(jsonObject, "close_sms_not_receive_feedback", "0"), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("use_all_image_type_content", JsonUtils.getStringOrDefault(jsonObject, "use_all_image_type_content", "0"), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("enable_android_sms_token", JsonUtils.getStringOrDefault(jsonObject, "enable_android_sms_token", "0"), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putInt("remove_slide_verify_center_username_params", JsonUtils.getIntOrDefault(jsonObject, "remove_slide_verify_center_username_params", 0), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("use_new_manage_page", JsonUtils.getStringOrDefault(jsonObject, "use_new_manage_page", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("pas_check_account_use_rsa", JsonUtils.getStringOrDefault(jsonObject, "pas_check_account_use_rsa", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("other_app_use_h5_online_page", JsonUtils.getStringOrDefault(jsonObject, "other_app_use_h5_online_page", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("psdk_remove_other_app_agent_type", JsonUtils.getStringOrDefault(jsonObject, "psdk_remove_other_app_agent_type", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("psdk_device_check_limit_times", JsonUtils.getStringOrDefault(jsonObject, "psdk_device_check_limit_times", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("open_verify_third_change_dialog", JsonUtils.getStringOrDefault(jsonObject, "open_verify_third_change_dialog", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("login_verify_qty", JsonUtils.getStringOrDefault(jsonObject, "login_verify_qty", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("close_sec_cucc_pre_verify", JsonUtils.getStringOrDefault(jsonObject, "close_sec_cucc_pre_verify", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("close_fido_finger_login_type", JsonUtils.getStringOrDefault(jsonObject, "close_fido_finger_login_type", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("close_miui_14_keystore_only", JsonUtils.getStringOrDefault(jsonObject, "close_miui_14_keystore_only", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("close_app_start_local_number", JsonUtils.getStringOrDefault(jsonObject, "close_app_start_local_number", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("enable_retry_host", JsonUtils.getStringOrDefault(jsonObject, "enable_retry_host", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("retry_biz_code", JsonUtils.getStringOrDefault(jsonObject, "retry_biz_code", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("close_app_cucc_online_save_direct", JsonUtils.getStringOrDefault(jsonObject, "close_app_cucc_online_save_direct", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("close_charge_fit_keystore_register", JsonUtils.getStringOrDefault(jsonObject, "close_charge_fit_keystore_register", ""), "com.iqiyi.passportsdk.SharedPreferences");
        PsdkSpHelper.putString("psdk_use_new_qos_pingback_sdk",
                JsonUtils.getStringOrDefault(jsonObject, "psdk_use_new_qos_pingback_sdk", ""),
                "com.iqiyi.passportsdk.SharedPreferences", true);
        PsdkSpHelper.putString("close_prefetch_no_callback_parallel",
                JsonUtils.getStringOrDefault(jsonObject, "close_prefetch_no_callback_parallel", ""),
                "com.iqiyi.passportsdk.SharedPreferences", true);
    }

    private static void applyAuthWhiteList(Context context, String authWhiteList) {
        if (context != null && !PassportUtils.isEmpty(authWhiteList)) {
            // The white list is applied only when PackageUtils.isMainApp is true; any other
            // package logs and leaves CallerInfoRegistry untouched.
            if (PackageUtils.isMainApp(context)) {
                try {
                    CallerInfoRegistry.setAuthWhiteList(new JSONArray(authWhiteList));
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            } else {
                Logger2.log("PBSwitchUtil--->", "current package is not iqiyi ,so return");
            }
        }
    }

    /**
     * Unlike applyAuthWhiteList there is no package check, so any caller with a context and a
     * non-empty list updates CallerInfoRegistry. The raw list is logged before parsing.
     */
    private static void applyAuthLoginAppList(Context context, String authLoginAppList) {
        if (context != null && !PassportUtils.isEmpty(authLoginAppList)) {
            Logger2.log("PBSwitchUtil--->", "Auth app list is : " + authLoginAppList);
            try {
                CallerInfoRegistry.setAuthLoginAppList(new JSONArray(authLoginAppList));
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    private static void applyVerifyCarrierConfig(String verifyCarrier) {
        // Resetting first means a carrier dropped from the remote list is turned off, and an empty
        // list leaves all three off.
        resetCarrierFlags();
        if (!PassportUtils.isEmpty(verifyCarrier)) {
            // Tokens are compared exactly after splitting on commas, so "1,3" opens Cmcc and Ctcc,
            // while " 2" or "4" matches no case and is ignored.
            String[] verifyCarrierArray = verifyCarrier.split(",");
            for (String carrier : verifyCarrierArray) {
                switch (carrier) {
                    case "1":
                        PassportPrefs.setCmccMobileVerifyOpen(true);
                        break;
                    case "2":
                        PassportPrefs.setCuccMobileVerifyOpen(true);
                        break;
                    case "3":
                        PassportPrefs.setCtccMobileVerifyOpen(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static void applyRemoteConfig(Context context, JSONObject jsonObject) {
        // A null or empty object returns without touching any preference, so a blank response
        // keeps the whole previous configuration.
        if (jsonObject != null && jsonObject.length() != 0) {
            applySwitchConfig(context, jsonObject);
            String authWhiteList = JsonUtils.getString(jsonObject, "auth_white_list");
            applyAuthWhiteList(context, authWhiteList);
            String authLoginAppList = JsonUtils.getString(jsonObject, "auth_login_app_list");
            applyAuthLoginAppList(context, authLoginAppList);
            String thirdLoginEntry = JsonUtils.getString(jsonObject, "third_login_entry");
            applyThirdLoginEntry(context, thirdLoginEntry);
            // Runs last and, unlike the earlier steps, does not depend on the context being
            // non-null.
            applyPreferenceConfig(jsonObject);
        }
    }

    private static void resetCarrierFlags() {
        PassportPrefs.setCmccMobileVerifyOpen(false);
        PassportPrefs.setCuccMobileVerifyOpen(false);
        PassportPrefs.setCtccMobileVerifyOpen(false);
    }
}
