package com.iqiyi.webcontainer.webview;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Base of the web container's chrome clients. A page's location request is refused here and reported
 * to onGeolocationPermissionRequested, which subclasses can hook.
 */
public class WebChromeClientBase extends WebChromeClient {

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (callback != null) {
            callback.invoke(origin, false, false);
        }
        onGeolocationPermissionRequested(true);
    }

    /** A page asked for the location; isSwallow tells that the request was refused without asking. */
    protected void onGeolocationPermissionRequested(boolean isSwallow) {
    }
}
