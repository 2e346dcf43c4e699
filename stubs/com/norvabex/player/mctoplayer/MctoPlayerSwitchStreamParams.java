// Stand-in for the native player core's stream switch struct.
package com.norvabex.player.mctoplayer;

/**
 * How to switch streams: the switch mode and extra data.
 */
public class MctoPlayerSwitchStreamParams {
    public int switch_mode;
    public String extend_info = "";
}
