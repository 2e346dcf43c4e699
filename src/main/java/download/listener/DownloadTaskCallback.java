/*
 * Declares four DownloadProgress callbacks, one each for pending, running, paused and completed,
 * and no error state.
 */
package download.listener;

import download.progress.DownloadProgress;

/**
 * Status callbacks of a download task.
 */
public interface DownloadTaskCallback {

    void onPending(DownloadProgress downloadProgress);

    void onRunning(DownloadProgress downloadProgress);

    void onPaused(DownloadProgress downloadProgress);

    void onCompleted(DownloadProgress downloadProgress);
}
