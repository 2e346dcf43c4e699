package com.iqiyi.video.qyplayersdk.debug;

/**
 * Collects debug events of the player core.
 */
public interface IDebugInfoStatistics {
    void onEvent(DebugEvent event);

    /** Milliseconds from begin-play to prepare-movie; -1 without begin-play, -2 without prepare. */
    long calculateBeginPlay2PrepareMovieSpendTimeLong();

    /** Milliseconds from begin-play to start; -1 without begin-play, -2 without start. */
    long calculateBeginPlay2StartSpendTimeLong();

    void clearStatistics();

    /** The spent times of all recorded event pairs, as text. */
    String retrieveAllEventSpendTime();
}
