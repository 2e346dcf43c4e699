package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * Data size of one rate of a video: video, Dolby audio and AAC audio lengths in bytes.
 */
public class PlayerDataSizeInfo implements Serializable {
    /** The rate type as a string, for example "128". */
    public String mDataType = "";
    public long mLen;
    public long mDolbyLen;
    public long mAudioLen;
    public int mFrameRate;

    public PlayerDataSizeInfo rateType(int rateType) {
        this.mDataType = String.valueOf(rateType);
        return this;
    }

    public PlayerDataSizeInfo length(long length) {
        this.mLen = length;
        return this;
    }

    public PlayerDataSizeInfo dolbyLength(long dolbyLength) {
        this.mDolbyLen = dolbyLength;
        return this;
    }

    public PlayerDataSizeInfo audioLength(long audioLength) {
        this.mAudioLen = audioLength;
        return this;
    }

    public PlayerDataSizeInfo frameRate(int frameRate) {
        this.mFrameRate = frameRate;
        return this;
    }
}
