/*
 * Forwards every download call to one backing IFileDownloadInterface chosen when the proxy is
 * built. That backing object is a URLConnection-based one by default or for
 * ADAPTER_URL_CONNECTION, an OkHttp-based one for ADAPTER_OK_HTTP, or any instance passed in. The
 * proxy keeps no state of its own, so results and exceptions come straight from that delegate.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 文件下载代理类
 *
 */

public class FileDownloadProxy<B extends XTaskBean> implements IFileDownloadInterface<B> {
    //adapter use UrlConnection
    public static final int ADAPTER_URL_CONNECTION = 0;
    //adapter use okhttp
    public static final int ADAPTER_OK_HTTP = 1;


    /**
     * Set only in the constructors and never replaced, so one proxy always talks to the same
     * implementation.
     */
    private IFileDownloadInterface<B> mFileDownload;

    public FileDownloadProxy(Context context) {
        this.mFileDownload = new UrlConnectionFileDownload<B>(context);//默认使用这个
    }

    /**
     * Any adapter value other than the two constants, such as 5, falls through to the
     * URLConnection implementation.
     */
    public FileDownloadProxy(Context context, int adapter) {
        IFileDownloadInterface fileDownload;
        switch (adapter) {
            case ADAPTER_URL_CONNECTION:
                fileDownload = new UrlConnectionFileDownload<>(context);
                break;
            case ADAPTER_OK_HTTP:
                fileDownload = new OkHttpFileDownload<>(context);
                break;
            default:
                fileDownload = new UrlConnectionFileDownload<>(context);
        }
        this.mFileDownload = fileDownload;
    }

    /**
     * The given instance is used as is; a null here makes every later call throw
     * NullPointerException.
     */
    public FileDownloadProxy(IFileDownloadInterface<B> mFileDownload) {
        this.mFileDownload = mFileDownload;
    }

    @Override
    public InputStream getInputStream(String url, long start, long buffSize) throws IOException {
        return mFileDownload.getInputStream(url, start, buffSize);
    }

    @Override
    public byte[] getByteStream(String url) {
        return mFileDownload.getByteStream(url);
    }

    @Override
    public long getFileSize(String url) {
        return mFileDownload.getFileSize(url);
    }

    @Override
    public int downloadFile(B taskBean, long threadTotalSize, DownloadProgressCallback<B> progressCallback) {
        return mFileDownload.downloadFile(taskBean, threadTotalSize, progressCallback);
    }

    /**
     * Both running-flag methods pass straight to the delegate, so the flag belongs to the delegate
     * and not to the proxy.
     */
    @Override
    public void setRunning(boolean running) {
        mFileDownload.setRunning(running);
    }

    @Override
    public boolean isRunning() {
        return mFileDownload.isRunning();
    }
}
