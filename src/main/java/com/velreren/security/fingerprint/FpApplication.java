package com.velreren.security.fingerprint;

import android.content.Context;

/**
 * The application context the fingerprint module runs with, set by the module on each call.
 */
public class FpApplication {
    public static volatile Context sApplication;

    private FpApplication() {
    }
}
