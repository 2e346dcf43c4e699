/*
 * Default INetwork that sends a request through the adapter's HttpRequest builder after adding app
 * and device parameters to the URL query. fetch builds a fresh map and fills it with the package
 * name, app version, OS release and device model. It then merges the map into the URL with
 * appendParams(url, params) and routes the adapter's error or response to the caller's
 * INetworkCallback.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.network.share.ipv6.common.utils.ApkUtils;

/**
 * Network的默认实现类
 */
public class DefaultNetwork implements INetwork {
    Context context = null;

    public DefaultNetwork(Context context) {
        this.context = context;
    }

    public String appendParams(String url, Map<String, String> params) {
        String p = "";
        if (params != null) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    p += key + "=" + params.get(key) + "&";
                }
            }
        }
        int i = p.lastIndexOf("&");
        // Every pair ends with '&', so whenever p is non-empty its last character is the separator
        // to strip.
        if (i >= 0 && i + "&".length() == p.length()) {
            p = p.substring(0, i);
        }
        // An empty parameter string or an empty url returns url unchanged.
        if (TextUtils.isEmpty(p) || TextUtils.isEmpty(url)) {

        } else if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                url = url + p;
            } else {
                url = url + "&" + p;
            }
        } else {
            url = url + "?" + p;
        }
        return url;
    }

    @Override
    public void appendParams(Map<String, String> params) {
        if (params != null) {
            params.put("pkg", context.getPackageName());
            params.put("app_v", ApkUtils.getVersionName(context));
            // Only these two device strings are URL-encoded here. The package name and version go
            // in as they are.
            params.put("dev_os", URLEncoder.encode(Build.VERSION.RELEASE));
            params.put("dev_ua", URLEncoder.encode(Build.MODEL));
        }
    }

    @Override
    public void fetch(String url, INetworkCallback callback) {
        Map<String, String> params = new HashMap<>();
        appendParams(params);
        new HttpRequest.Builder<String>()
                .url(appendParams(url, params))
                .genericType(String.class)
                .build()
                .sendRequest(new com.velreren.net.adapter.INetworkCallback<String>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // A null callback means the result is dropped silently.
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    public Context getContext() {
        return context;
    }
}
