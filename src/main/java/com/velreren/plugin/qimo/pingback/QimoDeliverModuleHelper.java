/*
 * Builds the query parameters shared by the second-screen pingbacks, attaches them to a pingback
 * URL and hands the result to QimoPingback to send. There are two parameter sets. One depends on
 * whether the event is a push and uses the MAC address as u. The other adds platform, network, OS
 * and channel key and uses the IMEI as u. Each deliver overload that takes a context picks one
 * set, merges it through hashmapToUrl and sends; the URL-only overload sends the URL unchanged.
 */
package com.velreren.plugin.qimo.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.plugin.qimo.DebugLog;
import com.velreren.plugin.qimo.NetWorkTypeUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

public class QimoDeliverModuleHelper {
    public static final String TAG = "QimoDeliverModuleHelper";

    public static HashMap<String, String> addYBMorePublicParams(Context context, boolean isPush) {
        DebugLog.d(TAG, "addYBMorePublicParams");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "2ndscreen_050909");
        // action is 3 for a push and 4 otherwise. The p1 below is 2_21_212 for the HD package,
        // 2_22_222 for the main package and 202_22_222 for any other.
        params.put("action", isPush ? "3" : "4");
        String p1 = ApkInfoUtil.isQiyiHdPackage(context) ? "2_21_212" :
                (ApkInfoUtil.isQiyiPackage(context) ? "2_22_222" : "202_22_222");
        params.put("p1", p1);
        // Unlike the other parameter set, this one reports the MAC address as u; the IMEI goes
        // under its own key.
        params.put("u", QyContext.getMacAddress(context));
        params.put("pu", QimoPingbackUtils.getUserId());
        params.put("v", QyContext.getClientVersion(context));
        params.put("imei", QyContext.getIMEI(context));
        params.put("aqyid", QimoPingbackUtils.getaQyId(context));
        params.put("qyidv2", QimoPingbackUtils.getQyIdV2(context));
        params.put("ua_model", StringUtils.encoding(DeviceUtil.getUserAgentInfo()));
        return params;
    }

    public static void deliverQimoPingbackUrl(Context context, String url) {
        // Merges the broad parameter set built by getDragonPublicParams.
        String dragonUrl = hashmapToUrl(url,
                getDragonPublicParams(context));
        QimoPingback pingback = new QimoPingback(dragonUrl);
        pingback.send();
    }

    public static void deliverQimoPingbackUrl(Context context, String url, boolean isPush) {
        // Merges the push or non-push set, so the flag decides the action value that is sent.
        String dragonUrl = hashmapToUrl(url,
                addYBMorePublicParams(context, isPush));
        QimoPingback pingback = new QimoPingback(dragonUrl);
        pingback.send();
    }

    public static void deliverQimoPingbackUrl(String url) {
        QimoPingback pingback = new QimoPingback(url);
        pingback.send();
    }

    public static HashMap<String, String> getDragonPublicParams(Context context) {
        String huiduVersion = QyContext.getHuiduVersion();
        HashMap<String, String> params = new HashMap<String, String>();
        // pf is 2 for the main package and 202 otherwise, and p1 is built from it, so any other
        // package gets p1 202_22_222.
        String pf = ApkInfoUtil.isQiyiPackage(context) ? "2" : "202";
        params.put("pf", pf);
        params.put("p", "22");
        String p1 = pf + "_22_222";
        params.put("p1", p1);
        params.put("u", QyContext.getIMEI(context));
        params.put("pu", QimoPingbackUtils.getUserId());
        params.put("mkey", QyContext.getAppChannelKey());
        // The gray-release version is reported as v when it is set; an empty one falls back to the
        // client version.
        if(TextUtils.isEmpty(huiduVersion)){
            huiduVersion = QyContext.getClientVersion(context);
            params.put("v", huiduVersion);
            DebugLog.d(TAG,"huidu version = null; v = "+huiduVersion);
        }else {
            params.put("v", huiduVersion);
            DebugLog.d(TAG,"huidu version = "+huiduVersion);
        }

        params.put("os", DeviceUtil.getOSVersionInfo());
        params.put("ua_model", StringUtils.encoding(DeviceUtil.getMobileModel()));
        params.put("net", NetWorkTypeUtils.getNetWorkType(context));
        params.put("aqyid", QimoPingbackUtils.getaQyId(context));
        params.put("qyidv2", QimoPingbackUtils.getQyIdV2(context));
        return params;
    }

    /**
     * Values are appended as given, with no URL encoding, and null or empty values become empty
     * strings. Keys follow HashMap iteration order, not insertion order. Example: url h?a=1 with
     * {x=1} becomes h?a=1&x=1&, and removing the trailing & gives h?a=1&x=1. An empty map adds a ?
     * or & and then removes it, so the URL comes back unchanged, as it does for a null map.
     */
    public static String hashmapToUrl(String url, HashMap<String, String> map) {
        if (map != null) {
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) {
                sb.append('&');
            } else {
                sb.append('?');
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey().toString();
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue()
                        .toString();
                sb.append(key).append('=').append(value).append('&');
            }
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }
        return url;
    }
}
