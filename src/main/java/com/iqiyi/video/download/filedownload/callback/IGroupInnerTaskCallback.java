package com.iqiyi.video.download.filedownload.callback;

/**
 * The group's own listener of each of its files' downloads: the same five events (start,
 * downloading, complete, error, abort) as every file download callback.
 */
public interface IGroupInnerTaskCallback extends FileDownloadCallback {
}
