package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import org.json.JSONObject;

/**
 * A page's bridge registry under its short name: b(name, handler) registers a handler that gets the
 * page's call with its callback handle.
 */
public class d_2 extends QYWebviewCoreBridgerBundle {

    /** A handler of one bridge function: a(activity, panel, arguments, callback). */
    public interface a_2 {
        void a(Activity activity, QYWebviewCorePanel panel, JSONObject arguments, h_2 callback);
    }

    public boolean b(String name, final a_2 handler) {
        if (handler == null) {
            return false;
        }
        return register(name, (activity, panel, arguments, callback) -> handler.a(activity, panel, arguments, callback));
    }
}
