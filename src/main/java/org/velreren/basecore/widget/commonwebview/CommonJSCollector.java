package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.velreren.android.corejar.debug.DebugLog;

/** Takes the page's script errors and load timing that the injected collector script reports, into the debug log. */
public class CommonJSCollector {
    private static final String TAG = "CommonJSCollector";

    public CommonJSCollector(Activity activity) {
    }

    @JavascriptInterface
    public void jserror(String msg, String script, String line, String col, String stack) {
        DebugLog.e(TAG, "js error: ", msg, " at ", script, ":", line, ":", col, " ", stack);
    }

    @JavascriptInterface
    public void jstiming(String url, String timing) {
        DebugLog.v(TAG, "js timing: ", url, " ", timing);
    }
}
