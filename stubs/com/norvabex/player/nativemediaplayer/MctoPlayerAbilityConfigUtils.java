// Stand-in for the native player core's ability probe: with no engine there are no play abilities to report.
package com.norvabex.player.nativemediaplayer;

public class MctoPlayerAbilityConfigUtils {
    /** The play abilities asked for, as JSON; empty since no decoder is present. */
    public static String GetMctoPlayerPlayConfigInfo(String jsonParam) {
        return "{}";
    }
}
