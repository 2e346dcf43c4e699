package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

/**
 * Tells the player about a change of ad state (for example type 3, state 102) from an ad view
 * that only holds the player's ad interface.
 */
public final class PriveMexStateUtils {

    private PriveMexStateUtils() {
    }

    /**
     * Passes the state on when the invoker is the player itself ({@link PlayerApi}); an invoker
     * that cannot take ad states is left alone.
     */
    public static void setPlayerPriveMexState(IAdInvoker invoker, int adType, int adState) {
        if (invoker instanceof PlayerApi) {
            AdStateNotifier.notifyAdState((PlayerApi) invoker, adType, adState);
        }
    }
}
