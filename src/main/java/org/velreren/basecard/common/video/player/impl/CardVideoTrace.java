/*
 * Static stopwatches that measure elapsed wall-clock milliseconds for play, stop and a general
 * method span. Each *Start call records the time and the matching end call returns the elapsed
 * time and zeroes the start, while traceDoPlaytime and traceMethodtime read without resetting. All
 * state is static and shared, so overlapping measurements of the same kind overwrite each other.
 */
package org.velreren.basecard.common.video.player.impl;

/**
 * 卡片播放相关的耗时统计
 */
public class CardVideoTrace {
    /**
     * Shared by traceMethodStart, traceMethodtime and traceMethodEndtime; reading before a start
     * measures from 0, giving the current epoch time instead of an interval.
     */
    private static long start = 0;
    private static long startTime = 0;
    private static long startStopTime = 0;
    public static long doplayTime = 0;
    public static long doStopTime = 0;

    public static final String TAG = "CardVideoPlayer-CardVideoTrace";

    public static void traceDoPlayStart() {
        startTime = System.currentTimeMillis();
        doplayTime = 0;
    }

    public static long traceDoPlaytime() {
        long time = System.currentTimeMillis();
        return time - startTime;
    }

    public static long traceDoPlayEnd() {
        long time = System.currentTimeMillis();
        // The result is also kept in doplayTime, which traceDoPlayStart clears back to 0.
        doplayTime = time - startTime;
        startTime = 0;
        return doplayTime;
    }

    public static void tracesStopTimeStart() {
        startStopTime = System.currentTimeMillis();
    }

    public static long traceStopTimeEnd() {
        long time = System.currentTimeMillis();
        doStopTime = time - startStopTime;
        startStopTime = 0;
        return doStopTime;
    }

    public static long traceMethodStart() {
        start = System.currentTimeMillis();
        return start;
    }

    public static long traceMethodtime() {
        long time = System.currentTimeMillis();
        return time - start;
    }

    public static long traceMethodEndtime() {
        long time = System.currentTimeMillis() - start;
        start = 0;
        return time;
    }

}
