/*
 * Downloads library files through a file download agent and reports the outcome to a
 * download-manager callback. downloadLibFile creates the target's parent directory, then queues a
 * task with CRC verification, unzip support, the configured retry count and a mobile-data
 * permission. It relays the agent's progress and error events to the caller. On completion,
 * handleDownloadFinish either reports success at once or first runs the caller's verifier on a job
 * queue. A null callback is tolerated on every path.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import filedownload.FileDownloadAgent;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.IDLDownloader;
import org.velreren.android.coreplayer.pridavia.update.IDLFileVerifier;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class UniversalDownloadAdapter implements IDLDownloader {

    private static final String TAG = "UniversalDownloadAdapter";

    /**
     * Any path that is not an existing directory, including one not yet created, is treated as a
     * file, and its parent directories are created when missing. For example, /data/lib/a.zip
     * creates /data/lib. An existing directory reaches mkdirs, which leaves it as is.
     */
    private static void ensureFileExist(@NonNull File file) {
        if (file == null)  return;
        if (!file.isDirectory()) {
            file = file.getParentFile();
            if (file.exists()) {
                return;
            }
        }
        file.mkdirs();
    }

    @Override
    public void downloadLibFile(final Context context, final String filePath, final LibraryItem item,
                                boolean onlyWifi, final IDLFileVerifier idlFileVerifier,
                                DLDownloadManager.IDownloadConfig downloadConfig,
                                final DLDownloadManager.IDLDownloadCallback callback) {

        // The agent writes to filePath, so its parent directory has to exist before the task is
        // queued.
        ensureFileExist(new File(filePath));
        DebugLog.d(TAG, " add download lib ", item.downloadUrl);
        // onlyWifi is inverted into allowedInMobile, so onlyWifi=true forbids downloading over
        // mobile data. Retries come from the caller's config.
        FileDownloadAgent.addFileDownloadTask(context, new FileDownloadObject.Builder()
                .url(item.downloadUrl).filepath(filePath)
                .verify(true, 2, item.crcValue)
                .maxRetryTimes(downloadConfig.getRetryCount())
                .supportUnzip(true)
                .bizType(7)
                .groupName("pridavia")
                .groupPriority(10)
                .allowedInMobile(!onlyWifi).build(), new FileDownloadCallback() {
            // Abort and start only log. The caller's callback hears nothing of them, so an aborted
            // download yields neither success nor failure.
            @Override
            public void onAbort(FileDownloadObject object) {
                DebugLog.log(TAG, object.getFileName() + ">>onAbort");
            }

            @Override
            public void onDownloading(FileDownloadObject object) {
                DebugLog.log(TAG, object.getFileName() + ">>onDownloading>>" + object.getDownloadPercent() + "%");
                if (callback != null) {
                    // The size reported is the cumulative completed size, keyed by the download
                    // URL, not a percentage.
                    callback.onDownloadSizeChange(object.getDownloadUrl(), object.getCompleteSize());
                }
            }

            @Override
            public void onComplete(FileDownloadObject object) {
                DebugLog.log(TAG, object.getFileName() + ">>onComplete");
                // The agent's completion is not final success; verification in
                // handleDownloadFinish decides what the callback hears.
                handleDownloadFinish(object, filePath, item, idlFileVerifier, callback);
            }

            @Override
            public void onError(FileDownloadObject object) {
                DebugLog.log(TAG, object.getFileName() + ">>onError");
                if (callback != null) {
                    callback.onDownloadFail(object.getDownloadUrl(), object.getDownloadPath(), object.getErrorCode());
                }
            }

            @Override
            public void onStart(FileDownloadObject object) {
                DebugLog.log(TAG, object.getFileName() + ">>onStart");
            }
        });
    }

    /**
     * Success reports item.downloadUrl and the requested filePath. A failed verification instead
     * reports the agent's own URL and path with the reason "Verify failed!". With no verifier,
     * success is reported on the current thread with no check.
     */
    private static void handleDownloadFinish(
            @NonNull final FileDownloadObject downloadObject,
            final String filePath,
            final LibraryItem item,
            final IDLFileVerifier verifier,
            final DLDownloadManager.IDLDownloadCallback callback) {
        if (verifier == null) {
            if (callback != null) {
                callback.onDownloadSuccess(item.downloadUrl, filePath);
            }
            return;
        }
        JobManagerUtils.postPriority(new Runnable() {
            @Override
            public void run() {
                // The verifier runs off the completion thread as a posted job, so the callback
                // fires later from that job's thread.
                if (verifier.verify(filePath, item, true)) {
                    if (callback != null) {
                        callback.onDownloadSuccess(item.downloadUrl, filePath);
                    }
                } else if (callback != null) {
                    callback.onDownloadFail(downloadObject.getDownloadUrl(),
                            downloadObject.getDownloadPath(), "Verify failed!");
                }
            }
        }, 1000, "PridaVia_verify");
    }
}
