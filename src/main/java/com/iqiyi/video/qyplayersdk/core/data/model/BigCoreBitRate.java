package com.iqiyi.video.qyplayersdk.core.data.model;

import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

/**
 * A bit rate as the big (pridavia) core names it: its stream bid, HDR type, frame rate and extra
 * data.
 */
public class BigCoreBitRate extends MctoPlayerVideostream {

    public BigCoreBitRate(int bitstream) {
        this.bitstream = bitstream;
    }
}
