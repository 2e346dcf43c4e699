/*
 * Turns one pingback's key/value map into a single timestamped text line and posts it to the
 * floating PingbackPopView on the main thread. Nothing is built unless DebugLog reports a debug
 * build and popView is set. The static popView, layoutParams, windowManager and filterKeys are
 * shared with PingbackPopView, which reads windowManager and layoutParams when it is created and
 * while it is dragged.
 */
package org.velreren.android.pingback.ui;

import android.text.TextUtils;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util2.ThreadUtils2;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;

/**
 * 显示 PingbackPopView.
 */
public class PingbackPopHelper {
    /**
     * When null, printPingback returns early, so clearing this field stops all output.
     */
    static PingbackPopView popView;
    static WindowManager.LayoutParams layoutParams;
    static WindowManager windowManager;
    /**
     * Keys to hide from the output. It must be non-null before any non-empty key is checked, since
     * isFiltered calls contains on it directly.
     */
    static List<String> filterKeys;

    private static final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private static boolean isFiltered(String key) {
        // Empty or null keys count as filtered, so they never reach the output.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        return filterKeys.contains(key);
    }

    /**
     * 打印Pingback
     */
    public static void printPingback(Pingback pingback, Map<String, String> data, final boolean isTop) {
        if (!DebugLog.isDebug()) {
            return;
        }
        if (popView == null) {
            return;
        }

        // Trace: at 10:00:00 with path "/a" and data {t=1, x=""}, the loop skips x for its empty
        // value. The result is "10:00:00 /a[ t=1,]" followed by the separator line.
        final StringBuilder builder = new StringBuilder(dateFormat.format(new Date())
                + " " + pingback.getPath() + "[");
        boolean empty = true;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (isFiltered(key)) {
                continue;
            }
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            builder.append(" ").append(key).append("=").append(value).append(",");
            empty = false;
        }
        // If every entry was filtered or had an empty value, nothing is posted at all.
        if (empty) {
            return;
        }
        final StringBuilder content = builder.append("]").append("\n----------------\n");
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // popView is read again on the main thread because it may have been cleared
                // between posting and running.
                PingbackPopView view = popView;
                if (view == null) {
                    return;
                }
                view.appendLog(content.toString(), isTop);
            }
        });
    }


}
