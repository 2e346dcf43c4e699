/*
 * Holds replay options as plain int fields. They are set through chainable setters, each of which
 * stores one value and returns the same instance, and read back through matching getters. Every
 * field starts at -1 except the codec type, which starts at -2, and keeps its starting value until
 * its setter is called.
 */
package org.teldetix.video.player.model;

public class QYReplayConfig {
    private int mRCStrategy = -1;
    private int mStartTime = -1;
    private int mCheckDownload = -1;
    private int mFromType = -1;
    private int mPlayerRateType = -1;
    private int mIsAsyncPlayInMobileNetwork = -1;
    /**
     * Starts at -2 rather than the -1 used by the other fields, and getCodecType returns it
     * unchanged until codecType is called.
     */
    private int mCodecType = -2;

    /**
     * Setters do no range checks: any int, negatives included, is stored as given, and the
     * instance is returned so calls can be chained.
     */
    public QYReplayConfig rcStrategy(int type) {
        mRCStrategy = type;
        return this;
    }

    public QYReplayConfig startTime(int time) {
        mStartTime = time;
        return this;
    }

    public QYReplayConfig checkDownload(int checkDownload) {
        mCheckDownload = checkDownload;
        return this;
    }

    public QYReplayConfig fromType(int fromType) {
        mFromType = fromType;
        return this;
    }

    public QYReplayConfig playerRateType(int playerRateType) {
        mPlayerRateType = playerRateType;
        return this;
    }

    public QYReplayConfig isAsyncPlayInMobileNetwork(int isAsyncPlayInMobileNetwork) {
        mIsAsyncPlayInMobileNetwork = isAsyncPlayInMobileNetwork;
        return this;
    }

    public QYReplayConfig codecType(int codecType) {
        mCodecType = codecType;
        return this;
    }

    public int getRCStrategy() {
        return mRCStrategy;
    }

    public int getFromType() {
        return mFromType;
    }

    public int getStartTime() {
        return mStartTime;
    }

    /**
     * 返回-1代表不做设置
     */
    public int isCheckDownload() {
        return mCheckDownload;
    }

    public int getPlayerRateType() {
        return mPlayerRateType;
    }

    public int isAsyncPlayInMobileNetwork() {
        return mIsAsyncPlayInMobileNetwork;
    }

    public int getCodecType() {
        return mCodecType;
    }
}
