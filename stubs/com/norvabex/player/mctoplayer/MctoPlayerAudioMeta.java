// Stand-in for the native player core's audio timing struct.
package com.norvabex.player.mctoplayer;

/**
 * Timing of a piece of decoded audio.
 */
public class MctoPlayerAudioMeta {
    public double decode_pts;
    public double clock_pts;
}
