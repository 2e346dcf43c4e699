// Stand-in for the native player core's picture subtitle struct.
package com.norvabex.player.mctoplayer;

/**
 * One picture subtitle: ARGB pixels and where they go on the video.
 */
public class MctoPlayerSubtitlePicture {
    public byte[] data;
    public int width;
    public int height;
    public int x;
    public int y;
}
