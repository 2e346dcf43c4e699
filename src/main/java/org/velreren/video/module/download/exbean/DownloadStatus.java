package org.velreren.video.module.download.exbean;

/**
 * The state of a download task. The ordinal of each state equals the int status code that tasks
 * store (0 default, 1 downloading, 2 finished, 3 failed, 4 starting, 5 pausing), except WAITING,
 * whose code is -1.
 */
public enum DownloadStatus {
    DEFAULT,
    DOWNLOADING,
    FINISHED,
    FAILED,
    STARTING,
    PAUSING,
    WAITING
}
