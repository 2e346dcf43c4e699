package com.iqiyi.passportsdk.model;

import android.content.Context;

/**
 * The context the passport SDK was initialised with.
 */
public class SdkContext {
    public static Context context;
}
