// Stand-in for the native player core's error struct.
package com.norvabex.player.mctoplayer;

/**
 * An error the player core reports: business, type, details and extra data.
 */
public class MctoPlayerError {
    public int business;
    public int type;
    public String details = "";
    public String extend_info = "";
}
