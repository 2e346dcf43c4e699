package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;

import org.velreren.context.mode.AreaMode;

/**
 * Helpers of the VIP layers of the player.
 */
public final class VipInfoUtils {

    private VipInfoUtils() {
    }

    /** Whether the app runs in the Taiwan area mode (its texts and offers differ). */
    public static boolean isTWmode() {
        return PlayerCommonParameterHelper.getAreaMode() == AreaMode.Mode.TW;
    }
}
