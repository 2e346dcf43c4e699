/*
 * Holds process-wide static state for logout and VIP-marketing popups, filled from server JSON and
 * partly persisted in the passport SharedPreferences file. It keeps three stores. The first is a
 * map of logout reasons keyed by reason and scene, built lazily from a persisted JSON array. The
 * second is one LoginSession for the cached VIP popup, with its show count and cache time, and the
 * third is one UserProfile of scene logout texts. Public string fields hold the first cover of a
 * resource response; fields on a JSON branch that is not reached keep their previous values. The
 * logout dialogs read these stores through the static getters and matchGetOneDayVipDialog.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.os.Bundle;

import app.passport.model.AccountProfile;
import app.passport.model.LoginSession;
import app.passport.model.UserProfile;

import com.iqiyi.passportsdk.utils.JsonUtils;

import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.settings.PassportUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import passport.settings.ErrorLogger;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class JumpToVipManager {

    public static String autoRenew = "";
    public static String code = "";
    public static String dialogBubbleInfo = "";
    /**
     * dialogButton, dialogMessage and secondVerifyButton start with built-in texts. parseResource
     * passes the current value as the default, so a response without those keys keeps them.
     */
    public static String dialogButton = "登录新账号";
    public static String dialogMessage = "您同时登录的设备数过多，已被挤下线，新用户开通会员立享特价优惠。";
    public static String dialogUpUrl = "";
    public static String fc = "";
    public static String fv = "";
    /**
     * Set to true by getLogoutReason or initLogoutReasonDirect and never reset. Once it is true,
     * later preference changes reach the map only through initLogoutReasonDirect.
     */
    private static boolean hasInitLogoutReason;
    public static String interfaceCode = "";
    public static String isLoginFirst = "";
    public static String jumpRPage = "";
    public static String jumpType = "";
    public static String jumpUrl = "";
    /**
     * SharedPreferences key for the JSON array that initLogoutReason parses into
     * logoutReasonLinkedHashMap.
     */
    private static final String logoutMapString = "SP_LOGOUT_REASON_MAP";
    public static String marketExtendContent = "";
    public static String pingBackBlock = "";
    public static String pingBackRSeat = "";
    public static String secondVerifyBubbleInfo = "";
    public static String secondVerifyButton = "切换新账号";
    public static String strategyCode = "";
    public static String topUrlConstant = "http://static.cdn.example/common/logout_top.png";
    public static String pelteTroType = "";
    public static String vipProduct = "";
    /**
     * Insertion-ordered map from getKey(reason, scene) to the parsed reason entry.
     */
    private static final LinkedHashMap<String, AccountProfile> logoutReasonLinkedHashMap = new LinkedHashMap<>();
    /**
     * marketLogout and loginVipPop are single shared instances changed in place, so their getters
     * return the same object on every call.
     */
    private static final UserProfile marketLogout = new UserProfile();
    private static final LoginSession loginVipPop = new LoginSession();

    /**
     * Zeroes the expiry days of the in-memory popup and blanks the stored JSON. A later
     * initLoginVipPopFromSP then finds nothing and leaves the popup as it is.
     */
    public static void clearLoginVipPop() {
        loginVipPop.setExpireDays(0);
        SharedPreferencesFactory.set(QyContext.getAppContext(), "logout_vip_pop_dialog_info", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void costVipDialogOneTimes() {
        loginVipPop.decrementRemaining();
    }

    /**
     * Builds the map key. For example, reason "r1" with scene 2 gives "r1_2", so one reason under
     * different scenes gets separate entries.
     */
    private static String getKey(String initReason, int scene) {
        return initReason + "_" + scene;
    }

    /**
     * When the popup is not valid, clears it in memory and in preferences and returns null;
     * otherwise returns the shared instance itself.
     */
    public static LoginSession getLoginVipPop() {
        if (!loginVipPop.isValid()) {
            clearLoginVipPop();
            return null;
        }
        return loginVipPop;
    }

    /**
     * Parses the persisted map on first use only, then looks up the entry. An empty reason returns
     * null without a lookup.
     */
    public static AccountProfile getLogoutReason(String reason, int scene) {
        if (!hasInitLogoutReason) {
            initLogoutReason();
            hasInitLogoutReason = true;
        }
        return getLogoutReasonDirect(reason, scene);
    }

    private static AccountProfile getLogoutReasonDirect(String reason, int scene) {
        if (PassportUtils.isEmpty(reason)) {
            return null;
        }
        return logoutReasonLinkedHashMap.get(getKey(reason, scene));
    }

    public static UserProfile getMarketLogout() {
        return marketLogout;
    }

    /**
     * For example, interfaceCode "X" gives "qiyue_interact_X". Because it reads the field, it must
     * run after interfaceCode is assigned.
     */
    private static String getPingBackBlock() {
        return "qiyue_interact_" + interfaceCode;
    }

    /**
     * For example, code "c1" gives "c1_rseat".
     */
    private static String getPingBackRSeat() {
        return code + "_rseat";
    }

    /**
     * Restores the popup from its stored JSON. An empty value, or text that does not parse as a
     * JSON object, leaves the in-memory popup unchanged.
     */
    public static void initLoginVipPopFromSP() {
        String logoutVipPopDialogInfo = SharedPreferencesFactory.get(QyContext.getAppContext(), "logout_vip_pop_dialog_info", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (!PassportUtils.isEmpty(logoutVipPopDialogInfo)) {
            try {
                parseLoginVipPopJson(new JSONObject(logoutVipPopDialogInfo));
            } catch (Exception e) {
            }
        }
    }

    private static void initLogoutReason() {
        String logoutMapStr = SharedPreferencesFactory.get(QyContext.getAppContext(), logoutMapString, "", "com.iqiyi.passportsdk.SharedPreferences");
        if (!PassportUtils.isEmpty(logoutMapStr)) {
            try {
                JSONArray array = new JSONArray(logoutMapStr);
                // Old entries are cleared only when the stored array has at least one element, so
                // an empty array keeps the previous map. An exception stops the loop and keeps the
                // entries already added.
                if (array.length() > 0) {
                    logoutReasonLinkedHashMap.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = JsonUtils.readObjectAt(array, i);
                        if (object != null) {
                            String reason = JsonUtils.readString(object, "Reason", "");
                            // Entries without a Reason are skipped. A repeated reason and scene
                            // pair replaces the earlier value but keeps its original position in
                            // the map.
                            if (!PassportUtils.isEmpty(reason)) {
                                String backLeft = JsonUtils.readString(object, "button_left", "");
                                String backRight = JsonUtils.readString(object, "button_right", "");
                                String icon = JsonUtils.readString(object, "title_icon", "");
                                String logoutTitle = JsonUtils.readString(object, "outlogin_reason", "");
                                String bubbleText = JsonUtils.readString(object, "button_right_bubble", "");
                                String leftPingback = JsonUtils.readString(object, "button_click_left", "");
                                String rightPingback = JsonUtils.readString(object, "button_click_right", "");
                                // scene defaults to 0, so an entry without it is found with
                                // getKey(reason, 0).
                                int scene = JsonUtils.readInt(object, "scene", 0);
                                AccountProfile logoutReason = new AccountProfile(reason, icon, logoutTitle, bubbleText, backLeft, backRight, leftPingback, rightPingback, scene);
                                String zczPingback = JsonUtils.readString(object, "button_click_zcz", "");
                                // The three optional fields are applied only when present.
                                // button_click_zcz and outlogin_title must be non-empty strings,
                                // and unshowDay must be above zero, since its default is -1.
                                if (!PassportUtils.isEmpty(zczPingback)) {
                                    logoutReason.setSmsCode(zczPingback);
                                }
                                String logoutReasonDesc = JsonUtils.readString(object, "outlogin_title", "");
                                if (!PassportUtils.isEmpty(logoutReasonDesc)) {
                                    logoutReason.setVerifyToken(logoutReasonDesc);
                                }
                                int unShowDays = JsonUtils.readInt(object, "unshowDay", -1);
                                if (unShowDays > 0) {
                                    logoutReason.setRetryCount(unShowDays);
                                }
                                logoutReasonLinkedHashMap.put(getKey(reason, scene), logoutReason);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Persists the strategy array before parsing it, so the map can be rebuilt from preferences
     * later. It also marks the map as loaded, so getLogoutReason does not parse it again.
     */
    public static void initLogoutReasonDirect(String strategyData) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), logoutMapString, strategyData, "com.iqiyi.passportsdk.SharedPreferences");
        initLogoutReason();
        hasInitLogoutReason = true;
    }

    /**
     * True only when the user is logged in, is not a VIP, and has a valid popup whose remaining
     * count is not negative. A count of 0 still passes; -1 does not.
     */
    public static boolean matchGetOneDayVipDialog() {
        if (!PassportSdk.isLoggedIn() || UserInfoUtils.isVip()) {
            return false;
        }
        LoginSession loginSession = getLoginVipPop();
        if (loginSession == null || !loginSession.isValid() || loginSession.getRemaining() < 0) {
            return false;
        }
        return true;
    }

    public static void openGetOneDayVipDialog(Activity activity) {
        Bundle bdl = new Bundle();
        bdl.putInt("DIALOG_ID", 1);
        DialogAfterLoginActivity.show(activity, bdl);
    }

    /**
     * Adds days, the current time in milliseconds, scene and showNum to the server object before
     * storing it. That way initLoginVipPopFromSP later restores the same expiry and count that
     * parseLoginVipPopJson sets now. A null object changes nothing.
     */
    public static void parseLoginVipPop(JSONObject object, int days, int scene, int showNum) {
        if (object != null) {
            JsonUtils.put(object, "cache_day", days);
            JsonUtils.put(object, "add_time", System.currentTimeMillis());
            JsonUtils.put(object, "scene", scene);
            JsonUtils.put(object, "cache_num", showNum);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "logout_vip_pop_dialog_info", object.toString(), "com.iqiyi.passportsdk.SharedPreferences");
            parseLoginVipPopJson(object);
        }
    }

    /**
     * Overwrites every field of the shared popup from the object. Missing numbers fall back to 0
     * (add_time to 0L), except cache_num, which defaults to 1.
     */
    private static void parseLoginVipPopJson(JSONObject object) {
        if (object != null) {
            LoginSession loginVipInfo = loginVipPop;
            loginVipInfo.setLoginName(JsonUtils.getString(object, "pssdkhalf_title_words"));
            loginVipInfo.setPhone(JsonUtils.getString(object, "pssdkhalf_title_icon"));
            loginVipInfo.setEmail(JsonUtils.getString(object, "pssdkhalf_title_pic"));
            loginVipInfo.setAvatarUrl(JsonUtils.getString(object, "lgscs_pop_pic_light"));
            loginVipInfo.setNickName(JsonUtils.getString(object, "lgscs_pop_pic_dark"));
            loginVipInfo.setSessionId(JsonUtils.getString(object, "button_color_light"));
            loginVipInfo.setDeviceId(JsonUtils.getString(object, "button_color_dark"));
            loginVipInfo.setAppVersion(JsonUtils.getString(object, "button_words_light"));
            loginVipInfo.setChannel(JsonUtils.getString(object, "button_words_dark"));
            loginVipInfo.setTicket(JsonUtils.getString(object, "key_words"));
            loginVipInfo.setPin(JsonUtils.getString(object, "btn_words"));
            loginVipInfo.setMaxCount(JsonUtils.readInt(object, "button_jump", 0));
            loginVipInfo.setTitle(JsonUtils.getString(object, "H5_Url"));
            loginVipInfo.setPrompt(JsonUtils.getString(object, "jump_biz"));
            loginVipInfo.setExpireDays(JsonUtils.readInt(object, "cache_day", 0));
            loginVipInfo.setLastCheckTime(JsonUtils.readLong(object, "add_time", 0L));
            loginVipInfo.setStatus(JsonUtils.readInt(object, "scene", 0));
            loginVipInfo.setRemaining(JsonUtils.readInt(object, "cache_num", 1));
        }
    }

    /**
     * Walks interfaceData, respData, covers[0], detail and linkType in turn. Each level is read
     * only when the level above exists, and only the first cover is used.
     */
    private static void parseResource(JSONObject object) {
        if (object != null) {
            interfaceCode = JsonUtils.readString(object, "interfaceCode", "");
            JSONObject dataObj = JsonUtils.readObject(object, "interfaceData");
            if (dataObj != null) {
                JSONObject respDataObj = JsonUtils.readObject(dataObj, "respData");
                if (respDataObj != null) {
                    strategyCode = JsonUtils.readString(respDataObj, "strategyCode", "");
                    JSONArray coversArray = JsonUtils.readArray(respDataObj, "covers");
                    if (coversArray != null && coversArray.length() > 0) {
                        JSONObject coverObj = JsonUtils.readObjectAt(coversArray, 0);
                        if (coverObj != null) {
                            code = JsonUtils.getString(coverObj, "code");
                            // Both values are computed after code is read, because
                            // getPingBackRSeat uses the new code.
                            pingBackBlock = getPingBackBlock();
                            pingBackRSeat = getPingBackRSeat();
                            fc = JsonUtils.readString(coverObj, "fc", "");
                            fv = JsonUtils.readString(coverObj, "fv", "");
                            jumpRPage = JsonUtils.readString(coverObj, "rpage", "");
                            JSONObject coverDetailObj = JsonUtils.readObject(coverObj, "detail");
                            if (coverDetailObj != null) {
                                dialogUpUrl = JsonUtils.getString(coverDetailObj, "pic1");
                                // The text keys default to the current field values, so a missing
                                // key keeps the built-in or previously parsed text. pic1 is read
                                // with getString instead.
                                dialogMessage = JsonUtils.readString(coverDetailObj, "text1", dialogMessage);
                                dialogButton = JsonUtils.readString(coverDetailObj, "text2", dialogButton);
                                dialogBubbleInfo = JsonUtils.readString(coverDetailObj, "text3", dialogBubbleInfo);
                                secondVerifyButton = JsonUtils.readString(coverDetailObj, "text4", secondVerifyButton);
                                secondVerifyBubbleInfo = JsonUtils.readString(coverDetailObj, "text5", secondVerifyBubbleInfo);
                                JSONObject linkTypeObj = JsonUtils.readObject(coverDetailObj, "linkType");
                                if (linkTypeObj != null) {
                                    vipProduct = JsonUtils.readString(linkTypeObj, "vipProduct", "");
                                    // isLoginFirst defaults to "1" when the key is missing, while
                                    // the other link fields default to an empty string.
                                    isLoginFirst = JsonUtils.readString(linkTypeObj, "isLoginFirst", "1");
                                    autoRenew = JsonUtils.readString(linkTypeObj, "autoRenew", "");
                                    pelteTroType = JsonUtils.readString(linkTypeObj, "pelteTroType", "");
                                    marketExtendContent = JsonUtils.readString(linkTypeObj, "marketExtendContent", "");
                                    jumpUrl = JsonUtils.readString(linkTypeObj, "url", "");
                                    jumpType = JsonUtils.readString(linkTypeObj, "type", "");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores "type,endTime" only for type 1 with a positive pause count; any other input stores an
     * empty string. Example: pauseTimes 3 adds 3 * 86,400,000 = 259,200,000 ms to the current
     * time.
     */
    public static void saveRiskLogoutData(int type, int pauseTimes) {
        long endTime;
        String dataStr;
        if (type != 1 || pauseTimes <= 0) {
            dataStr = "";
        } else {
            // Casting to long before multiplying avoids int overflow. For example, 25 days is
            // 2,160,000,000 ms, which is above Integer.MAX_VALUE.
            endTime = System.currentTimeMillis() + ((long) pauseTimes) * 24 * 60 * 60 * 1000;
            dataStr = type + "," + endTime;
        }
        SharedPreferencesFactory.set(QyContext.getAppContext(), "risk_logout_data_info", dataStr, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Copies the scene-1 keys of data into the shared marketLogout profile that getMarketLogout
     * returns; scene is stored as a string. A null data object changes nothing.
     */
    public static void saveSceneLogoutInfo(JSONObject data, int scene) {
        if (data != null) {
            UserProfile logoutInfo = marketLogout;
            logoutInfo.setPopStyle(JsonUtils.getString(data, "pop_style"));
            logoutInfo.setMarketingBtn1(JsonUtils.getString(data, "marketing_btn_1"));
            logoutInfo.setMarketingBtn2(JsonUtils.getString(data, "marketing_btn_2"));
            logoutInfo.setMarketingBackgroundLight(JsonUtils.getString(data, "marketing_background_light"));
            logoutInfo.setMarketingBackgroundDark(JsonUtils.getString(data, "marketing_background_dark"));
            logoutInfo.setMarketingIconLight(JsonUtils.getString(data, "marketing_icon_scene1_light"));
            logoutInfo.setMarketingIconDark(JsonUtils.getString(data, "marketing_icon_scene1_dark"));
            logoutInfo.setOutloginReason(JsonUtils.getString(data, "outlogin_reason_scene1"));
            logoutInfo.setButtonRightBubble(JsonUtils.getString(data, "button_right_bubble_scene1"));
            logoutInfo.setOutloginTitle(JsonUtils.getString(data, "outlogin_title_scene1"));
            logoutInfo.setButtonLeft(JsonUtils.getString(data, "button_left_scene1"));
            logoutInfo.setButtonRight(JsonUtils.getString(data, "button_right_scene1"));
            logoutInfo.setTitleIconLight(JsonUtils.getString(data, "title_icon_scene1_light"));
            logoutInfo.setTitleIconDark(JsonUtils.getString(data, "title_icon_scene1_dark"));
            logoutInfo.setTitlePicLight(JsonUtils.getString(data, "title_pic_scene1_light"));
            logoutInfo.setTitlePicDark(JsonUtils.getString(data, "title_pic_scene1_dark"));
            logoutInfo.setButtonClickRight(JsonUtils.getString(data, "button_click_right_scene1"));
            logoutInfo.setButtonClickZcz(JsonUtils.getString(data, "button_click_zcz_scene1"));
            logoutInfo.setScene(String.valueOf(scene));
        }
    }

    /**
     * Only the first element of the result array is parsed. A JSONException can arise only while
     * reading the array or its first object, before parseResource runs, so it is logged and every
     * field stays unchanged.
     */
    public static void setResourceInfo(String result) {
        if (!PassportUtils.isEmpty(result)) {
            PassportLog.debug("JumpToVipManager", "source:" + result);
            try {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    parseResource(array.getJSONObject(0));
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }
}
