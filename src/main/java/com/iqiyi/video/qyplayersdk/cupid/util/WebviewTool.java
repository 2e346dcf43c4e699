package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;
import android.text.TextUtils;

import app.player.bridge.AppStoreHelper;

/**
 * Opens a web page from the player in the app's web container (through AppStoreHelper); an ad's
 * landing page carries the ad data along.
 */
public final class WebviewTool {
    private WebviewTool() {
    }

    /** data may be null; url replaces its address. */
    public static void openWebviewContainer(Context context, String url, CupidTransmitData data) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        CupidTransmitData transmitData = data != null ? data : new CupidTransmitData();
        transmitData.setUrl(url);
        AppStoreHelper.openWebviewContainer(context, transmitData, null);
    }

    /** The landing page of an ad. */
    public static void openAdWebviewContainer(Context context, String url, CupidTransmitData data) {
        CupidTransmitData transmitData = data != null ? data : new CupidTransmitData();
        transmitData.isAd = true;
        openWebviewContainer(context, url, transmitData);
    }

    public static void openH5(Context context, String url) {
        openWebviewContainer(context, url, null);
    }
}
