/*
 * Computes player view width and height from the screen size held by CommonStatus. That size is
 * refreshed from the global player context on every call, before any branch reads it.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.util.Pair;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;

public class ScreenSizeUtil {

    public static Pair<Integer, Integer> getPlayerViewSize(int windowType, boolean isLandscape) {
        initScreenSize2(PlayerGlobalStatus.playerGlobalContext);
        if (isLandscape) {
            // 横向全屏
            switch (windowType) {
                case 101:
                    // Integer math multiplies before it divides, so a 2340x1080 landscape screen
                    // gives 1755x810.
                    return new Pair<>(CommonStatus.getInstance().getLandWidth() * 3 / 4, CommonStatus.getInstance().getLandHeight() * 3 / 4);
                case 100:
                    // Integer division truncates, e.g. a width of 1081 gives 540.
                    return new Pair<>(CommonStatus.getInstance().getLandWidth() / 2, CommonStatus.getInstance().getLandHeight() / 2);
                case 3:
                    return new Pair<>(CommonStatus.getInstance().getLandWidth(), CommonStatus.getInstance().getLandHeight());
                case 0:
                // Types 3, 0 and any unlisted value all use the full landscape size.
                default:
                    return new Pair<>(CommonStatus.getInstance().getLandWidth(), CommonStatus.getInstance().getLandHeight());
            }
        } else {
            // Portrait height is the width at 16:9, rounded, so a width of 1080 gives 607.5, which
            // rounds to 608.
            return new Pair<>(CommonStatus.getInstance().getPortWidth(),
                    Math.round(CommonStatus.getInstance().getPortWidth() * 9f / 16f));
        }
    }

    public static void initScreenSize2(Context context) {
        CommonStatus.getInstance().initScreenSize(context);
    }
}
