// Stand-in for the native player core's video stream struct.
package com.norvabex.player.mctoplayer;

/**
 * A video stream (bit rate) as the player core names it: bid, HDR type, frame rate, extra data.
 */
public class MctoPlayerVideostream {
    public int bitstream;
    public int hdr_type = -1;
    public int frame_rate = 25;
    public String extend_info = "";

    public MctoPlayerVideostream() {
    }

    public MctoPlayerVideostream(int bitstream, int hdrType, String extendInfo) {
        this.bitstream = bitstream;
        this.hdr_type = hdrType;
        this.extend_info = extendInfo;
    }

    public MctoPlayerVideostream(int bitstream, int hdrType, int frameRate, String extendInfo) {
        this(bitstream, hdrType, extendInfo);
        this.frame_rate = frameRate;
    }
}
