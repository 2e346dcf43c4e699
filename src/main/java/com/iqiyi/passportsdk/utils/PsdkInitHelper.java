package com.iqiyi.passportsdk.utils;

import org.velreren.android.video.ui.account.dialog.JumpToVipManager;

/**
 * The passport's steps after its main-process init: restores what the last run stored.
 */
public class PsdkInitHelper {

    /**
     * Brings back the VIP pop kept in prefs, so a pop offered before a restart is offered again.
     */
    public static void init() {
        JumpToVipManager.initLoginVipPopFromSP();
    }
}
