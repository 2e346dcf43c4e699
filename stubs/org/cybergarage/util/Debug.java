// Stand-in for a UPnP stack's logger: writes to the listener if one is set, else to the Android log.
package org.cybergarage.util;

import android.util.Log;

public final class Debug {
    /** Priority of message(): output meant to be kept whatever the log level. */
    public static final int MESSAGE = 1000;

    private static volatile boolean enabled;
    private static volatile DebugLogListener listener;

    private Debug() {
    }

    public static void on() {
        enabled = true;
    }

    public static void off() {
        enabled = false;
    }

    public static void setmDebugLogListener(DebugLogListener debugLogListener) {
        listener = debugLogListener;
    }

    public static void d(String tag, Object... msgs) {
        print(Log.DEBUG, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        print(Log.INFO, tag, msgs);
    }

    public static void w(String msg) {
        print(Log.WARN, "", msg);
    }

    public static void w(String tag, Object... msgs) {
        print(Log.WARN, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        print(Log.ERROR, tag, msgs);
    }

    public static void message(String tag, String msg) {
        print(MESSAGE, tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        print(Log.ERROR, tag, msg, Log.getStackTraceString(throwable));
    }

    private static void print(int priority, String tag, Object... msgs) {
        String[] parts = new String[msgs.length];
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            parts[i] = String.valueOf(msgs[i]);
            line.append(parts[i]);
        }
        DebugLogListener current = listener;
        if (current != null) {
            current.print(priority, tag + line);
            String first = parts.length > 0 ? parts[0] : "";
            String[] rest = parts.length > 1 ? java.util.Arrays.copyOfRange(parts, 1, parts.length) : new String[0];
            current.print(priority, tag, first, rest);
        } else if (enabled) {
            Log.println(priority == MESSAGE ? Log.INFO : priority, tag, line.toString());
        }
    }
}
