package com.qualafen.crashreporter.core;

import android.content.Context;

import java.io.File;

import org.velreren.context.QyContext;

/** The native crash side of the crash reporter, as feedback reads it: where the last native crash log is. */
public class NativeCrashHandler {
    private static final NativeCrashHandler INSTANCE = new NativeCrashHandler();

    private NativeCrashHandler() {
    }

    public static NativeCrashHandler getInstance() {
        return INSTANCE;
    }

    /** The copy of the last native crash log that the crash reporter keeps, or null without one. */
    public String getLastCrashFileName() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), "app/crash/native_crash_last");
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
