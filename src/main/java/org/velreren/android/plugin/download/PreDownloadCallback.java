/*
 * Adapts FileDownloadCallback into per-plugin hooks. Each final callback drops the
 * FileDownloadObject and passes the OnLineInstance given at construction to a protected method,
 * which does nothing unless a subclass overrides it.
 */
package org.velreren.android.plugin.download;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Simple implementation for {@link FileDownloadCallback} for plugin pre download
 */
public class PreDownloadCallback implements FileDownloadCallback {

    /**
     * Fixed at construction, so one callback object serves only one plugin.
     */
    private OnLineInstance mOnLineInstance;

    public PreDownloadCallback(OnLineInstance onLineInstance) {
        mOnLineInstance = onLineInstance;
    }

    protected void handleStart(OnLineInstance onLineInstance) {
        // do nothing by default
    }

    /**
     * The completion hook is an onComplete overload that takes an OnLineInstance rather than a
     * handle method; overriding it leaves the final onComplete(FileDownloadObject) untouched.
     */
    protected void onComplete(OnLineInstance onLineInstance) {
        // do nothing by default
    }

    protected void handleDownloading(OnLineInstance onLineInstance) {
        // do nothing by default
    }

    protected void handleError(OnLineInstance onLineInstance) {
        // do nothing by default
    }

    protected void handleAbort(OnLineInstance onLineInstance) {
        // do nothing by default
    }

    @Override
    public final void onError(FileDownloadObject object) {
        handleError(mOnLineInstance);
    }

    @Override
    public final void onStart(FileDownloadObject object) {
        handleStart(mOnLineInstance);
    }

    @Override
    public final void onDownloading(FileDownloadObject object) {
        handleDownloading(mOnLineInstance);
    }

    @Override
    public final void onAbort(FileDownloadObject object) {
        handleAbort(mOnLineInstance);
    }

    @Override
    public final void onComplete(FileDownloadObject object) {
        onComplete(mOnLineInstance);
    }
}
