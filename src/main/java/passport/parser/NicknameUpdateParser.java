/*
 * Maps the reply to a profile update onto a result string and records follow-up state: a suggested
 * nickname in LoginSession for P00600, and a next allowed update time in PassportPrefs for P00141.
 * Other codes return msg or a fixed fallback text, prefixed with "P00181#" for P00181, and A00000
 * and A00006 map to fixed strings.
 */
package passport.parser;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;

import login.LoginSession;

import passport.base.BaseParser;

import org.json.JSONObject;

import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;

public class NicknameUpdateParser extends BaseParser<String> {
    @Override
    public String parse(JSONObject rootJson) {
        // Clearing the source tag first means a candidate nickname from an earlier reply never
        // survives a reply that lacks one.
        LoginSession.getInstance().setSourceTag("");
        String code = optString(rootJson, "code");
        switch (code) {
            case "A00000":
                return "success";
            case "P00600":
                JSONObject data = JsonUtils.getJSONObject(rootJson, "data");
                String nickname = JsonUtils.getString(data, "candidateNick");
                if (!PassportUtils.isEmpty(nickname))
                    LoginSession.getInstance().setSourceTag(nickname);
                return "P00600";
            case "A00006":
                return "输入的昵称或个性签名不合法";

            default:
                String msg = rootJson.has("msg") ? optString(rootJson, "msg") : "服务器异常";
                if ("P00181".equals(code))
                    msg = "P00181#" + msg;
                if ("P00141".equals(code)) {
                    //存储
                    JSONObject obj = JsonUtils.getJSONObject(rootJson, "data");
                    // restrictField picks the slot passed to setUpdateNextTime: NICKNAME is 0,
                    // ICON is 1 and SELF_INTRO is 2. Any other field, or a time not above zero,
                    // stores nothing.
                    Long nextTIme = PassportUtils.parseLongSafe(JsonUtils.getString(obj, "nextTime"));
                    String restrictField = JsonUtils.getString(obj, "restrictField");
                    LogUtils.log("LiteUpdateInfoParser","passport limit time : "+ restrictField+" , "+nextTIme);
                    if ("ICON".equals(restrictField) && nextTIme > 0) {
                        PassportPrefs.setUpdateNextTime(1, nextTIme);
                    } else if ("NICKNAME".equals(restrictField) && nextTIme > 0) {
                        PassportPrefs.setUpdateNextTime(0, nextTIme);
                    } else if ("SELF_INTRO".equals(restrictField) && nextTIme > 0) {
                        PassportPrefs.setUpdateNextTime(2, nextTIme);
                    }
                }
                return msg;
        }


    }
}
