package com.iqiyi.video.download.filedownload.callback;

/**
 * Told, while a file downloads, each time the task's progress data changed.
 */
public interface DownloadProgressCallback<B> {
    void onDataChanged(B downloadInfo);
}
