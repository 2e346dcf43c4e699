package com.iqiyi.psdk.base.utils;

import android.content.Context;

import com.iqiyi.psdk.base.PB;

/**
 * The environment of the passport base.
 */
public class PsdkEnvironment {

    public static Context getApp() {
        return PB.app();
    }
}
