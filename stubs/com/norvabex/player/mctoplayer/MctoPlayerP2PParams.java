// Stand-in for the native player core's p2p module parameter struct.
package com.norvabex.player.mctoplayer;

/**
 * Parameters of the core's p2p module.
 */
public class MctoPlayerP2PParams {
    public int type;
    public int platform;
    public String platform_code = "";
    public String mctoid = "";
    public String device_id = "";
    public long max_cache_size;
    public String extend_info = "";
}
