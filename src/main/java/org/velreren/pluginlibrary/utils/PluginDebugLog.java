package org.velreren.pluginlibrary.utils;

import android.util.Log;

import java.util.Locale;

/**
 * The plug-in library's debug log: prints through android.util.Log while debug is on, under a
 * category tag (general, download, install, runtime).
 */
public class PluginDebugLog {

    private static final String GENERAL_TAG = "plugin_general";
    private static final String DOWNLOAD_TAG = "plugin_download";
    private static final String INSTALL_TAG = "plugin_install";
    private static final String RUNTIME_TAG = "plugin_runtime";

    private static volatile boolean sIsDebug = false;

    private PluginDebugLog() {
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void log(String tag, Object msg) {
        print(GENERAL_TAG, tag, msg);
    }

    public static void formatLog(String tag, String format, Object... args) {
        printFormat(GENERAL_TAG, tag, format, args);
    }

    public static void downloadLog(String tag, Object msg) {
        print(DOWNLOAD_TAG, tag, msg);
    }

    public static void downloadFormatLog(String tag, String format, Object... args) {
        printFormat(DOWNLOAD_TAG, tag, format, args);
    }

    public static void installLog(String tag, Object msg) {
        print(INSTALL_TAG, tag, msg);
    }

    public static void installFormatLog(String tag, String format, Object... args) {
        printFormat(INSTALL_TAG, tag, format, args);
    }

    public static void runtimeLog(String tag, Object msg) {
        print(RUNTIME_TAG, tag, msg);
    }

    public static void runtimeFormatLog(String tag, String format, Object... args) {
        printFormat(RUNTIME_TAG, tag, format, args);
    }

    private static void printFormat(String category, String tag, String format, Object... args) {
        if (!sIsDebug || format == null) {
            return;
        }
        String msg;
        try {
            msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            msg = format;
        }
        print(category, tag, msg);
    }

    private static void print(String category, String tag, Object msg) {
        if (sIsDebug) {
            Log.i(category, "[" + tag + "] " + msg);
        }
    }
}
