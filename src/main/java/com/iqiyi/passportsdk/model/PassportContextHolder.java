package com.iqiyi.passportsdk.model;

import android.app.Application;

/**
 * The application, set by the Application itself before anything of the passport runs.
 */
public class PassportContextHolder {
    public static Application application;
}
