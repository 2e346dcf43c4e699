package com.iqiyi.passportsdk.thirdparty.iface;

import android.net.Uri;

import com.iqiyi.passportsdk.http.AbsParser;

import org.json.JSONObject;

/**
 * Asks for the open id of the phone maker's account of the user; null when it was refused.
 */
public class IfaceMiXiaoOpenID extends AbsParser<String> {

    public String getUrl(String clientId, String accessToken) {
        return "https://passport.vendor.example/apis/thirdparty/mi_openid.action?client_id=" + Uri.encode(clientId)
                + "&access_token=" + Uri.encode(accessToken);
    }

    @Override
    public String parse(JSONObject json) {
        String openId = readString(readObj(json, "data"), "openId");
        return openId.isEmpty() ? null : openId;
    }
}
