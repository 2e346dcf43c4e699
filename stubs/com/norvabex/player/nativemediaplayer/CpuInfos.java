// Stand-in for the native player core's CPU probe: reports the platform Android itself names.
package com.norvabex.player.nativemediaplayer;

import android.os.Build;

public class CpuInfos {
    /** The SoC / board the device reports, or "" when it reports none. */
    public static String GetPlatform() {
        String board = Build.HARDWARE;
        return board == null ? "" : board;
    }
}
