package com.iqiyi.passportsdk.thirdparty.iface;

import android.net.Uri;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;

import org.json.JSONObject;

/**
 * Asks for the access token of the partner sign-in and the user's phone; the answer is its data
 * (access_token, phone), null when the server refused.
 */
public class IfaceGetAtokenAndPhoneTask extends AbsParser<JSONObject> {

    public String getUrl() {
        return "https://passport.vendor.example/apis/sso/get_atoken_and_phone.action?authcookie="
                + Uri.encode(PassportUtil.getAuthcookie());
    }

    @Override
    public JSONObject parse(JSONObject json) {
        return "A00000".equals(readString(json, "code")) ? readObj(json, "data") : null;
    }
}
