// Stand-in for the native player core's decoded picture struct.
package com.norvabex.player.mctoplayer;

/**
 * A decoded video picture the core hands out.
 */
public class MctoPlayerVideoPicture {
    public byte[] data;
    public int width;
    public int height;
}
