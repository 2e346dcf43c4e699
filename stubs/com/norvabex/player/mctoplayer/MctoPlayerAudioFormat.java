// Stand-in for the native player core's audio data struct.
package com.norvabex.player.mctoplayer;

/**
 * A piece of decoded audio the core hands out.
 */
public class MctoPlayerAudioFormat {
    public int type;
    public byte[] data;
    public int size;
    public int sample_rate;
    public int channel;
    public int bits_per_sample;
}
