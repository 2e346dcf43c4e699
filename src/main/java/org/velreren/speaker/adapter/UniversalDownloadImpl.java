/*
 * Downloads player library files by queuing a task with FileDownloadAgent and turning its
 * callbacks into the IDLDownloadCallback used by DLDownloadManager. Before the task is queued, the
 * directory for the target path is created. After the agent reports completion, the file may be
 * checked by an IDLFileVerifier on a background job, and only then is success or failure reported.
 * Progress is forwarded as the completed size, and agent errors pass the agent's error code
 * straight through.
 */
package org.velreren.speaker.adapter;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import filedownload.FileDownloadAgent;

import java.io.File;

import org.teldetix.video.adapter.sdk.UniversalDownloadAdapter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.IDLFileVerifier;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * {@link UniversalDownloadAdapter}的实现类，用于下载库文件
 */
public class UniversalDownloadImpl extends UniversalDownloadAdapter {

    private static final String TAG = "UniversalDownloadImpl";

    /**
     * Makes sure the directory that will hold f exists. For example, for "/sdcard/lib/a.zip",
     * which is not a directory, the parent "/sdcard/lib" is created with mkdirs if it is missing.
     * For an existing directory, mkdirs has nothing to create.
     */
    private static void ensureFileExist(@NonNull File f) {
        if (f == null) return;
        if (!f.isDirectory() ) {
            f = f.getParentFile();
            if (f.exists()) return;
        }
        f.mkdirs();
    }

    @Override
    public void downloadLibFile(Context ctx, final String downloadPath, final LibraryItem libItem,
                                boolean isMultiNetworkAllowed, final IDLFileVerifier verfifier, DLDownloadManager.IDownloadConfig config,
                                final DLDownloadManager.IDLDownloadCallback downloadCallback) {
        File dstFile = new File(downloadPath);
        // Only the directory is created, not the file itself, so the agent has a place to write
        // downloadPath.
        ensureFileExist(dstFile);
        final FileDownloadObject.Builder objectBuilder = new FileDownloadObject.Builder();
        DebugLog.d(TAG, " add download lib ", libItem.downloadUrl);
        // The task is grouped under "pridavia" with priority 10 and unzip enabled. The agent's
        // verify step gets the CRC from libItem, and the retry limit comes from config.
        FileDownloadAgent.addFileDownloadTask(ctx, objectBuilder.url(libItem.downloadUrl)
                .filepath(downloadPath)
                .verify(true, 2, libItem.crcValue)
                .maxRetryTimes(config.getRetryCount())
                .supportUnzip(true)
                .bizType(7)
                .groupName("pridavia").groupPriority(10)
                .allowedInMobile(!isMultiNetworkAllowed)
                .build(), new FileDownloadCallback() {
            // Aborts and starts are only logged; the caller's downloadCallback is not told about
            // them.
            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                DebugLog.log(TAG, fileDownloadObject.getFileName() + ">>onAbort");
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                DebugLog.log(TAG, fileDownloadObject.getFileName() + ">>onDownloading>>"
                        + fileDownloadObject.getDownloadPercent() + "%");
                // Progress is reported on each onDownloading call with the URL and completed size.
                // A null downloadCallback only skips the report; the download still runs.
                if (downloadCallback != null) {
                    downloadCallback.onDownloadSizeChange(fileDownloadObject.getDownloadUrl(), fileDownloadObject.getCompleteSize());
                }
            }

            @Override
            public void onComplete(final FileDownloadObject fileDownloadObject) {
                // Success is not reported here. handleDownloadFinish decides the outcome after the
                // optional verification.
                DebugLog.log(TAG, fileDownloadObject.getFileName() + ">>onComplete");
                // 校验文件后再回调结果
                handleDownloadFinish(fileDownloadObject, downloadPath, libItem, verfifier, downloadCallback);
            }

            @Override
            public void onError(FileDownloadObject object) {
                DebugLog.log(TAG, object.getFileName() + ">>onError");
                // Passes the agent's error code through unchanged, together with the URL and
                // download path.
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFail(object.getDownloadUrl(), object.getDownloadPath(), object.getErrorCode());
                }
            }

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                DebugLog.log(TAG, fileDownloadObject.getFileName() + ">>onStart");
            }
        });
    }


    /**
     * 处理下载完成的回调
     */
    private static void handleDownloadFinish(@NonNull final FileDownloadObject object, final String filePath,
                                             final LibraryItem libItem, final IDLFileVerifier verifier,
                                             final DLDownloadManager.IDLDownloadCallback callback) {
        // Without a verifier, the download counts as successful at once, on the thread that
        // delivered onComplete.
        if (verifier == null) {
            if (callback != null) {
                callback.onDownloadSuccess(libItem.downloadUrl, filePath);
            }
            return;
        }
        // Verification is posted through JobManagerUtils with 1000 and the name PridaVia_verify.
        // Success or failure is then reported from that job, not from onComplete.
        JobManagerUtils.postPriority(new Runnable() {
            @Override
            public void run() {
                // The verifier gets the final file path and the library item. A false result
                // becomes onDownloadFail with the fixed message "Verify failed!" in place of an
                // agent error code.
                boolean check = verifier.verify(filePath, libItem, true);
                if (check) {
                    if (callback != null) {
                        callback.onDownloadSuccess(libItem.downloadUrl, filePath);
                    }
                } else if (callback != null) {
                    callback.onDownloadFail(object.getDownloadUrl(), object.getDownloadPath(), "Verify failed!");
                }
            }
        }, 1000, "PridaVia_verify");
    }
}
