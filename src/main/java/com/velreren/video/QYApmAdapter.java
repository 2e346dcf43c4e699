package com.velreren.video;

import android.os.SystemClock;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

/** Times named spans of the app (start-up phases, web page loads) and logs each span's length. */
public class QYApmAdapter {
    private static final String TAG = "QYApmAdapter";
    private static final Map<String, Long> starts = new HashMap<>();

    private QYApmAdapter() {
    }

    public static synchronized void traceEnter(String name) {
        starts.put(name, SystemClock.elapsedRealtime());
    }

    /** Ends the span and logs its length; a span that was never entered logs nothing. */
    public static synchronized void traceLeave(String name) {
        Long start = starts.remove(name);
        if (start != null) {
            DebugLog.v(TAG, name, " took ", SystemClock.elapsedRealtime() - start, " ms");
        }
    }

    /** A page load of that web view, named by the class that traces it. */
    public static void traceEnter(WebView webView, String className) {
        traceEnter(spanName(webView, className));
    }

    public static void traceLeave(WebView webView, String className) {
        traceLeave(spanName(webView, className));
    }

    private static String spanName(WebView webView, String className) {
        return className + "#" + (webView != null ? webView.hashCode() : 0);
    }
}
