package org.velreren.android.coreplayer.update;

/**
 * What the device's decoders support, as the codec probe of the player core reports it: rate lists,
 * HDR and Dolby support and the decoder description handed to the core. It starts empty (nothing
 * probed) and extends the HDR text holder that the video view reads.
 */
public class CodecRuntimeStatus extends codec.CodecRuntimeStatus {
    /** Rates the decoders can play, e.g. "4,8,16". */
    public String mRateList = "";
    /** Rates for panorama videos. */
    public String mPanoRateList = "";
    /** Rates that may be downloaded. */
    public String mDownloadRate = "";
    /** HDR10 support: 1 supported. */
    public int hdr;
    /** Dolby Vision: 0 none, 1 and 2 the provider types. */
    public int mDolbyVision;
    /** 1 when Dolby audio may be offered. */
    public int dolbyShow;
    /** Decoder description for normal playback. */
    public String mDecoderInfo = "";
    /** Decoder description when a colour-blindness filter is on. */
    public String mColorBlindnessDecoderInfo = "";

    public String getDecoderInfo() {
        return mDecoderInfo;
    }

    /** The decoder description for the given colour-blindness type; 0 and below mean none. */
    public String getDecoderInfo(int colorBlindnessType) {
        return colorBlindnessType > 0 ? mColorBlindnessDecoderInfo : mDecoderInfo;
    }
}
