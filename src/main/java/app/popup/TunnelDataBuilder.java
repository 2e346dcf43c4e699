/*
 * Builds the tunnel JSON string for an ad from its response object, optional extra click fields,
 * and a creation time. The object's customInfo, overlaid with the click map, is joined into a
 * pingback by PingbackSender. An empty pingback or a JSON error gives "" instead of JSON.
 */
package app.popup;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import ad.tracking.PingbackSender;

class TunnelDataBuilder {

	static String buildAdTunnelData(JSONObject jsonObject,
                                    Map<String, Object> clk, long createTime) {
        Map<String, Object> info = AdsUtils.jsonToObjectMap(jsonObject
                .optJSONObject("customInfo"));
        // Click entries are added after customInfo, so they win on duplicate keys.
        if (clk != null) {
            info.putAll(clk);
        }
        String pingback = PingbackSender.buildPingback(
                jsonObject.optString("requestId"),
                jsonObject.optString("creativeId"),
                AdsUtils.joinMap(info, ";", ":", true));
        // Without a pingback no JSON is built, and callers get an empty string.
        if (TextUtils.isEmpty(pingback)) {
            return "";
        }

        try {
            JSONStringer jStr = new JSONStringer();
            jStr.object();
            {
                // The env object is fixed, with mmaSwitch set to 0.
                JSONObject env = new JSONObject();
                env.put("mmaSwitch", 0);
                jStr.key("env").value(env);
                jStr.key("pingback").value(pingback);
                jStr.key("apkName").value(jsonObject.optString("apkName"));
                jStr.key("appIcon").value(jsonObject.optString("appIcon"));
                jStr.key("appName").value(jsonObject.optString("appName"));
                jStr.key("createTime").value(createTime);
            }
            jStr.endObject();
            return jStr.toString();
        } catch (Exception e) {
            CupidLog.debug("getAdTunnelData(): exception:" + e.getMessage());
            return "";
        }
    }
}
