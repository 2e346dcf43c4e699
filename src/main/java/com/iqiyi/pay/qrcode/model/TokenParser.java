/*
 * Maps a JSON reply to a TokenInfo. Any code other than A00000 returns null instead of an object,
 * and a missing data object leaves data null with only the code kept.
 */
package com.iqiyi.pay.qrcode.model;

import com.iqiyi.passportsdk.http.AbsParser;

import org.json.JSONObject;

public class TokenParser extends AbsParser<TokenInfo> {
    @Override
    public TokenInfo parse(JSONObject jsonObject) {
        String code = readString(jsonObject, "code");
        if (!code.equals("A00000")) {
            return null;
        }
        TokenInfo info = new TokenInfo(code);
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            info.data = new TokenInfo.Data();
            info.data.token = readString(data, "token");
            info.data.expire = readInt(data, "expire");
        }
        return info;
    }
}
