/*
 * Network request whose URL is simply its first argument, with the response typed as a String.
 */
package com.iqiyi.video.adview.view;

import android.content.Context;

import app.playerlog.PlayerLogger;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

public class MraidContentRequest extends PlayerRequestImpl {

    @Override
    public String buildRequestUrl(Context context, Object... orgs) {
        // With no arguments, or a first argument that is not a String, the URL is empty and the
        // generic type is never set.
        if (orgs.length == 0 || !(orgs[0] instanceof String)) {
            return "";
        }
        setGenericType(String.class);

        String url = (String) orgs[0];
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("MraidContentRequest", "net file url = " + url);// 打印日志
        }
        return url;
    }

    @Override
    public void disableAutoAddParams() {

    }

}
