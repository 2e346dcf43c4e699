package com.iqiyi.cable;

import android.text.TextUtils;

import app.util2.ProcessUtils;

/**
 * The process checks the cable can answer without the system's process list.
 */
public class h_2 {

    /** True when processName is the process this code runs in, which is surely running. */
    public static boolean c(String processName) {
        return TextUtils.equals(processName, ProcessUtils.getCurrentProcessName(Cable.getAppContext()));
    }
}
