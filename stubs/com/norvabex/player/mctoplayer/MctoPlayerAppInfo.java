// Stand-in for the native player core's per-player setup struct.
package com.norvabex.player.mctoplayer;

/**
 * What one player instance is set up with: its handlers, settings and extra data.
 */
public class MctoPlayerAppInfo {
    public IMctoPlayerHandler handler;
    public IMctoPlayerDataListener data_listener;
    public MctoPlayerSettings settings;
    public String extend_info = "";
}
