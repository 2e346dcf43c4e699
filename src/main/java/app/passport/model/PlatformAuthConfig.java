/*
 * Reads per-platform login rules under the keys qqweb, qqsdk, wx, wbweb and wbsdk from a JSON
 * object. Each rule found is stored on the session object returned by
 * LoginSession.getInstance().getSession().
 */
package app.passport.model;

import org.json.JSONObject;

import com.iqiyi.passportsdk.utils.JsonUtils;

import login.LoginSession;

public class PlatformAuthConfig {
    /**
     * parseRules does not assign these fields. It writes fields of the same names on the object
     * from LoginSession.getInstance().getSession().
     */
    public PlatformRule qqWebRule;
    public PlatformRule qqSdkRule;
    public PlatformRule wxRule;
    public PlatformRule wbWebRule;
    public PlatformRule wbSdkRule;

    /**
     * One platform's rule: visible and actionType come from the "show" and "action" ints, and
     * message comes from "msg". message1 and message2 come from "msg1" and "msg2", and only on the
     * two web keys.
     */
    public static class PlatformRule {
        public int visible;
        public int actionType;
        public String message;
        public String message1;
        public String message2;
    }

    /**
     * Each of the five keys is handled on its own. A missing key leaves that rule on the session
     * unchanged, while a present key replaces it with a new rule. Inside a present object, absent
     * ints read as 0 and absent strings as empty, following org.json optInt and optString.
     */
    public static void parseRules(JSONObject src) {
        JSONObject rule = JsonUtils.optJsonObject(src, "qqweb");
        if (rule != null) {
            PlatformRule r = new PlatformRule();
            r.visible = rule.optInt("show");
            r.actionType = rule.optInt("action");
            r.message = rule.optString("msg");
            r.message1 = rule.optString("msg1");
            r.message2 = rule.optString("msg2");
            LoginSession.getInstance().getSession().qqWebRule = r;
        }
        // The qqsdk, wx and wbsdk rules leave message1 and message2 null, because only msg is read
        // for them.
        rule = JsonUtils.optJsonObject(src, "qqsdk");
        if (rule != null) {
            PlatformRule r = new PlatformRule();
            r.visible = rule.optInt("show");
            r.actionType = rule.optInt("action");
            r.message = rule.optString("msg");
            LoginSession.getInstance().getSession().qqSdkRule = r;
        }
        rule = JsonUtils.optJsonObject(src, "wx");
        if (rule != null) {
            PlatformRule r = new PlatformRule();
            r.visible = rule.optInt("show");
            r.actionType = rule.optInt("action");
            r.message = rule.optString("msg");
            LoginSession.getInstance().getSession().wxRule = r;
        }
        rule = JsonUtils.optJsonObject(src, "wbweb");
        if (rule != null) {
            PlatformRule r = new PlatformRule();
            r.visible = rule.optInt("show");
            r.actionType = rule.optInt("action");
            r.message = rule.optString("msg");
            r.message1 = rule.optString("msg1");
            r.message2 = rule.optString("msg2");
            LoginSession.getInstance().getSession().wbWebRule = r;
        }
        rule = JsonUtils.optJsonObject(src, "wbsdk");
        if (rule != null) {
            PlatformRule r = new PlatformRule();
            r.visible = rule.optInt("show");
            r.actionType = rule.optInt("action");
            r.message = rule.optString("msg");
            LoginSession.getInstance().getSession().wbSdkRule = r;
        }
    }
}
