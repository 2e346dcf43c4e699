package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

/**
 * A page's callback handle under its short name: a(result, status) answers the page, as
 * QYWebviewCoreCallback.invoke does.
 */
public interface h_2 {

    boolean invoke(JSONObject result, boolean status);

    default boolean a(JSONObject result, boolean status) {
        return invoke(result, status);
    }
}
