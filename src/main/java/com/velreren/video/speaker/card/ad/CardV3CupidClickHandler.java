package com.velreren.video.speaker.card.ad;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.ads.PriveMex;

import java.util.HashMap;
import java.util.Map;

import org.velreren.speaker.activity.WebViewLauncher;

/**
 * Cupid ClickHandler For Card V3
 */
@Deprecated
public class CardV3CupidClickHandler {

    /**
     * 以webview打开cupid广告页面
     *
     * @param countParams 额外参数,可null
     */
    public static void handleWebView(Context context, PriveMex priveMex, String url,
                                     Map<String, Object> countParams) {
        // Delegates with no extra params. The same argument rules apply: priveMex must be non-null,
        // and null maps are allowed.
        handleWebView(context, priveMex, url, countParams, null);
    }

    /**
     * 以webview打开cupid广告页面
     *
     * @param countParams 额外参数,可null
     * @param extraParams 额外传递的参数可null
     */
    public static void handleWebView(Context context, PriveMex priveMex, String url,
                                     Map<String, Object> countParams, Map<String, Object> extraParams) {

        // A caller-supplied map is used as is, so the tunnel and JS entries below are written into
        // the caller's own map. A new map is created only for null.
        Map<String, Object> clCountParams = countParams;
        if (null == clCountParams) {
            clCountParams = new HashMap<>();
        }
        // priveMex is dereferenced without a check, so a null ad throws NullPointerException.
        String tunnelData = priveMex.getTunnelData();
        String lpSdkUrl = priveMex.getLpSdkUrl();
        int orderItemType = priveMex.getOrderItemType();

        // serviceId is set only together with non-empty tunnel data.
        if (!TextUtils.isEmpty(tunnelData)) {
            clCountParams.put("tunnelData", tunnelData);
            clCountParams.put("serviceId", "webview");
        }

        if (!TextUtils.isEmpty(lpSdkUrl)) {
            clCountParams.put("adInjectJSUrl", lpSdkUrl);
        }

        Map<String, Object> clExtraParams = extraParams;
        if (null == clExtraParams) {
            clExtraParams = new HashMap<>();
        }

        String closeBtnHint = null;
        // Only order item type 2 gets a close-button flag and a single-space hint. Every other
        // type passes a null hint.
        if (orderItemType == 2) {
            clExtraParams.put("needCloseBtn", true);
            closeBtnHint = " ";
        }

        clExtraParams.put("adExtrasInfo", priveMex.getAdExtrasInfo());

        WebViewLauncher.openSpeakerWebView(context, url, closeBtnHint);
    }
}
