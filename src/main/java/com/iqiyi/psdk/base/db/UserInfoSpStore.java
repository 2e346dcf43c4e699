/*
 * Stores the user info as a JSON string under two keys and reads it back as a JSONObject.
 * saveUserInfo writes the same string to the new key in the named container, with the force flag
 * set, and to the old key through PsdkSpHelper's default store. getCacheUserInfo prefers the new
 * key and falls back to the old one.
 */
package com.iqiyi.psdk.base.db;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;

import passport.settings.ErrorLogger;
import passport.settings.Logger2;
import passport.settings.PassportUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class UserInfoSpStore {
    /**
     * Named preferences file that holds the new key; the old key lives in PsdkSpHelper's default
     * store instead.
     */
    private static final String IQIYI_USERINFO_CONTAINER = "com.iqiyi.userinfo.sharepreference";
    private static final String KEY_USER_INFO = "key_user_info";
    private static final String KEY_USER_INFO_NEW = "key_user_info_new";

    /**
     * Returns null when both keys are empty or the chosen string is not valid JSON; the parse
     * error is logged and not thrown.
     */
    public static JSONObject getCacheUserInfo() {
        String userInfoJson = SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_USER_INFO_NEW, "", IQIYI_USERINFO_CONTAINER);
        // The new value is used only if it parses and has a non-empty "uid"; for example
        // {"uid":""} falls back to the old key, even if the old value also lacks a uid.
        if (!hasValidUid(userInfoJson)) {
            userInfoJson = PsdkSpHelper.getString(KEY_USER_INFO, "");
        }
        Logger2.debug("PBUserSpStore--->", "getCacheUserInfo is : " + userInfoJson);
        if (!PassportUtils.isEmpty(userInfoJson)) {
            try {
                return new JSONObject(userInfoJson);
            } catch (JSONException e) {
                Logger2.debug("PBUserSpStore--->", "getCacheUserInfo failed");
                ErrorLogger.log(e);
            }
        }
        return null;
    }

    /**
     * False for an empty string, for JSON that fails to parse, and for a missing or empty "uid".
     */
    private static boolean hasValidUid(String userInfo) {
        if (StringUtils.isEmpty(userInfo)) return false;
        try {
            JSONObject userinfo = new JSONObject(userInfo);
            String uid = JsonUtils.getString(userinfo, "uid");
            return !StringUtils.isEmpty(uid);
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveUserInfo(HashMap<String, String> userInfo) {
        // Only a null map is rejected; an empty map is still saved as "{}".
        if (userInfo == null) {
            Logger2.debug("PBUserSpStore--->", "userInfoJson is null or size is 0, so return");
            return;
        }
        JSONObject userinfoObj = new JSONObject(userInfo);
        String userInfoString = String.valueOf(userinfoObj);
        Logger2.debug("PBUserSpStore--->", "saveUserInfo is : " + userInfoString);
        // The old key is written before the new one, so both keys hold the same string after a
        // full save.
        PsdkSpHelper.putString(KEY_USER_INFO, userInfoString);
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_USER_INFO_NEW, userInfoString, IQIYI_USERINFO_CONTAINER, true);
    }
}
