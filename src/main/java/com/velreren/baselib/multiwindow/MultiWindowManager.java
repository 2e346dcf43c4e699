package com.velreren.baselib.multiwindow;

import android.app.Activity;
import android.os.Build;

/**
 * Split-screen (multi-window) support and state.
 */
public class MultiWindowManager {

    private static final MultiWindowManager INSTANCE = new MultiWindowManager();

    private MultiWindowManager() {
    }

    public static MultiWindowManager getInstance() {
        return INSTANCE;
    }

    /** Multi-window exists from Android 7.0 on. */
    public boolean isSupportMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public boolean isInMultiWindowMode(Activity activity) {
        return activity != null && isSupportMultiWindow() && activity.isInMultiWindowMode();
    }
}
