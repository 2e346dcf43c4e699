package com.iqiyi.video.download.filedownload.callback;

import download.listener.DownloadStateListener;

/**
 * The name the download engine's callers give its callback: the same five events (start,
 * downloading, complete, error, abort) as DownloadStateListener, which the engine takes.
 */
public interface FileDownloadCallback extends DownloadStateListener {
}
