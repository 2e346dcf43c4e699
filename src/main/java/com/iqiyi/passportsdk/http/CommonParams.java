package com.iqiyi.passportsdk.http;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters every passport request carries: who asks (agent type, platform id, device) and
 * in which language and version.
 */
public class CommonParams {

    /** Adds the common parameters to params, keeping any it already has. */
    public static void appendForPost(TreeMap<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : common().entrySet()) {
            if (!params.containsKey(entry.getKey()) && entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** url with the common parameters added to its query. */
    public static String appendForH5(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : common().entrySet()) {
            if (uri.getQueryParameter(entry.getKey()) == null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    private static TreeMap<String, String> common() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("agenttype", PB.getter().getAgentType());
        params.put("ptid", PB.getter().getPtid());
        params.put("device_id", PB.getter().getDeviceId());
        params.put("qyidv2", PB.getter().getQyidv2());
        params.put("lang", PB.getter().getLang());
        params.put("app_lm", PB.getter().getApp_lm());
        params.put("app_version", PBUtils.getVersionName(PB.app()));
        return params;
    }
}
