package com.iqiyi.passportsdk.utils;

import org.json.JSONObject;

/**
 * Keeps the bind conflict of the last phone login (code P02040: the phone is bound to another
 * account) with the phone and its area code, for the flow that follows.
 */
public class PhoneBindHelper {
    private static JSONObject bindInfo;
    private static String bindPhone;
    private static String bindAreaCode;

    public static void saveBindInfo(JSONObject data, String phone, String areaCode) {
        bindInfo = data;
        bindPhone = phone;
        bindAreaCode = areaCode;
    }
}
