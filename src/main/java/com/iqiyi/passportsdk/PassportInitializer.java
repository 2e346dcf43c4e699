package com.iqiyi.passportsdk;

import android.content.Context;

/**
 * Starts the passport for a process. init runs realInit once, when the passport is first needed
 * (PassportLazyInitializer).
 */
public abstract class PassportInitializer {
    protected Context context;
    protected String processName;

    public abstract void realInit();

    final synchronized void init() {
        if (PassportLazyInitializer.isInit) {
            return;
        }
        realInit();
        PassportLazyInitializer.isInit = true;
    }
}
