package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;

import com.iqiyi.passportsdk.utils.PsdkUtils;

/**
 * The login another app asked for: the package of that app.
 */
public class LoginUISession {
    private static final LoginUISession INSTANCE = new LoginUISession();

    public String packageName;

    public static LoginUISession getInstance() {
        return INSTANCE;
    }

    /**
     * Whether intent is a login another app asked for (it names its business); the package of
     * that app is kept then.
     */
    public boolean hasAndSetInterflowExtra(Intent intent) {
        if (intent == null || PsdkUtils.getStringExtra(intent, "EXTRA_INTERFLOW_BIZ") == null) {
            return false;
        }
        String caller = PsdkUtils.getStringExtra(intent, "EXTRA_INTERFLOW_PACKAGE");
        packageName = caller != null ? caller : intent.getPackage();
        return true;
    }
}
