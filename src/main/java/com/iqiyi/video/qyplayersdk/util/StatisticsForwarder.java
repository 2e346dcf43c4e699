/*
 * Deprecated pass-throughs that hand every argument unchanged to a PlayerPayHelper method, one
 * target per method, and return nothing.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.os.Bundle;

import app.player.bridge.PlayerPayHelper;

@Deprecated
public class StatisticsForwarder {
    public static void logEvent(String fc, String v, String bstp, String rseat, String block, Bundle cupid_params) {
        PlayerPayHelper.openFunVip(fc, v, bstp, rseat, block, cupid_params);
    }

    public static void logEventWithBundle(String fc, String v, String bstp, String rseat, String block, final Bundle cupid_params) {
        PlayerPayHelper.openGoldVipByParams(fc, v, bstp, rseat, block, cupid_params);
    }

    public static void logEventWithArgs(String fc, String v, String bstp, String rseat, String block, final Object... cupid_params) {
        PlayerPayHelper.openTennisVip(fc, v, bstp, rseat, block, cupid_params);
    }
}
