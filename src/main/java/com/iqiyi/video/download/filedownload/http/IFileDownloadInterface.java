package com.iqiyi.video.download.filedownload.http;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * One way of fetching files over HTTP for the download engine: a whole file into the task's path
 * with progress, a byte range as a stream, a small body as bytes, or just the size.
 */
public interface IFileDownloadInterface<B> {

    /** Downloads the task's file; the answer is the engine's result code. */
    int downloadFile(B downloadInfo, long interval, DownloadProgressCallback<B> callback);

    byte[] getByteStream(String url);

    long getFileSize(String url);

    InputStream getInputStream(String url, long start, long end) throws IOException;

    boolean isRunning();

    void setRunning(boolean isRunning);
}
