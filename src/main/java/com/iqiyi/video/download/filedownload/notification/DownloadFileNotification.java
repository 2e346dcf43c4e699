package com.iqiyi.video.download.filedownload.notification;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/** Shows a file download's state to the user, by the download's id. */
public interface DownloadFileNotification {
    void onDownloadProgress(int id, FileDownloadObject download);

    void onPaused(int id, FileDownloadObject download);

    void onCompleted(int id, FileDownloadObject download);

    void onFailed(int id, FileDownloadObject download);
}
