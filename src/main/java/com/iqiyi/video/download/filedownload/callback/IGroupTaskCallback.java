package com.iqiyi.video.download.filedownload.callback;

import com.iqiyi.video.download.filedownload.bean.FileDownloadGroupBean;

/**
 * Events of a group of file downloads, with the group's progress: a file started or stopped
 * (pending), bytes arrived, every file finished, or a file failed.
 */
public interface IGroupTaskCallback {
    void onPending(FileDownloadGroupBean groupBean);

    void onDownloading(FileDownloadGroupBean groupBean);

    void onComplete(FileDownloadGroupBean groupBean);

    void onError(FileDownloadGroupBean groupBean);
}
