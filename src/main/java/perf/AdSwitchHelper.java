package perf;

import android.content.Context;

import network2.NetworkTypeUtils;

/**
 * The player's state that the ad SDK reads with its next ad request: the current network and the
 * screen orientation.
 */
public class AdSwitchHelper {

    private static volatile String networkType = "";
    private static volatile int screenOrientation;

    public static void onNetworkChanged(Context context) {
        networkType = NetworkTypeUtils.getNetworkTypeCode(context);
    }

    public static void onOrientationChanged(int orientation) {
        screenOrientation = orientation;
    }
}
