package org.velreren.video.module.download.exbean;

/**
 * The state of a download task.
 */
public enum DownloadStatus {
    DEFAULT,
    WAITING,
    STARTING,
    DOWNLOADING,
    PAUSING,
    FAILED,
    FINISHED
}
