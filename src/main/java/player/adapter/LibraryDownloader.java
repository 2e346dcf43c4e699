/*
 * Downloads one library file to a given path through FileDownloadAgent and reports size changes,
 * failures and success to the caller's IDLDownloadCallback. downloadLibFile makes sure the target
 * directory exists, then queues a task built from the item's URL and MD5 value and the config's
 * retry count, with a listener attached. On completion the listener hands everything to
 * handleDownloadFinish. That method reports success at once when no verifier is given; otherwise
 * it posts a job that unzips and verifies the file before reporting. The listener and the verify
 * jobs share one AtomicBoolean per download, recording whether verification has already succeeded.
 */
package player.adapter;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.IDLDownloader;
import org.velreren.android.coreplayer.pridavia.update.IDLFileVerifier;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.playerlog.PlayerLogger;
import download.listener.DownloadStateListener;
import filedownload.FileDownloadAgent;

public class LibraryDownloader implements IDLDownloader{

    /**
     * File.isDirectory is false for a path that does not exist yet, so a new file path takes the
     * first branch. Only its missing parent directories are created, and the file itself is left
     * for the download to write; mkdirs runs on the path itself only when it already is a
     * directory.
     */
    private void ensureParentDirectory(File soFile) {
        if (!soFile.isDirectory()) {
            File parentDir = soFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        } else {
            soFile.mkdirs();
        }
    }

    /**
     * Called from the listener's onComplete; it does not block the caller, because verification is
     * handed to a job. The URL reported on both success and failure is the library item's
     * downloadUrl, while a verify failure reports the download object's path.
     */
    private void handleDownloadFinish(FileDownloadObject fileDownloadObj, String downPathStr, LibraryItem downloadLibUnit, IDLFileVerifier fileVerifier,
                                      DLDownloadManager.IDLDownloadCallback idlDownloadCallback, final AtomicBoolean unzipAndVerifySuccess) {
        String url = downloadLibUnit.downloadUrl;

        if (fileVerifier == null) {  // just download not verify
            idlDownloadCallback.onDownloadSuccess(url, downPathStr);
            return;
        }

        // Verification runs as a "PridaVia_verify" job, so both its callbacks arrive from that
        // job's thread and not the download thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB","UniversalDownloadAdapter"," handleDownloadFinish verify lib ",url," ",downPathStr," Thread = ", Thread.currentThread().getName(),
                        " mUnzipAndVerifySuccess = ",unzipAndVerifySuccess.get());
                // Verification runs only while no earlier job for this download has succeeded;
                // after a failure the flag stays false, so a later completion verifies again.
                if (!unzipAndVerifySuccess.get()) {
                    if (!fileVerifier.unzipAndVerify(downPathStr, downloadLibUnit)) {
                        unzipAndVerifySuccess.set(false);
                        idlDownloadCallback.onDownloadFail(url, fileDownloadObj.getDownloadPath(), "Verify failed!");
                    }
                    else {
                        unzipAndVerifySuccess.set(true);
                        if(idlDownloadCallback !=null){
                            idlDownloadCallback.onDownloadSuccess(url,downPathStr);
                        }
                    }
                }
            }
        },"PridaVia_verify");
    }

    @Override
    public void downloadLibFile(Context context, String downPathStr, LibraryItem downloadLibUnit,
                                boolean checkNetState, IDLFileVerifier fileVerifier,
                                DLDownloadManager.IDownloadConfig dlConfig, final DLDownloadManager.IDLDownloadCallback idlDownloadCallback) {
        // Written on the verify job thread and read by later jobs. One per download, so once it is
        // true, later completions of the same download skip verification and report nothing.
        final AtomicBoolean unzipAndVerifySuccess = new AtomicBoolean(false);
        File soFile = new File(downPathStr);
        ensureParentDirectory(soFile);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB","UniversalDownloadAdapter"," add download lib ",downloadLibUnit.downloadUrl);
        // The same retry count feeds both maxRetryTimes and retryCount on the task.
        final int retryCount = dlConfig.getRetryCount();
        // When checkNetState is true, allowedInMobile is false, so the task may not run on mobile
        // networks. The library item's MD5 value is handed to the task's verify setting, and
        // resume support is switched on.
        FileDownloadAgent.addFileDownloadTask(context,new FileDownloadObject.Builder().url(downloadLibUnit.downloadUrl).downloadPath(downPathStr)
                .verify(true, 3, downloadLibUnit.md5Value)
                .maxRetryTimes(retryCount).showNotification(false).downloadStrategy(7).groupName("pridavia")
                .priority(10).allowedInMobile(!checkNetState) //可以允许 非wifi下载
                .supportResume(true).needAbort(true).retryCount(retryCount).build(), new DownloadStateListener() {

            // Abort and start are only logged; the caller's callback hears nothing from them.
            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB","UniversalDownloadAdapter"," >>onAbort " + fileDownloadObject.getFileName());
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB","UniversalDownloadAdapter",
                        fileDownloadObject.getFileName() + " >>onDownloading>> " + fileDownloadObject.getDownloadPercent() + "% ");
                // Reports the task's id and its completed size, not the percentage that is logged.
                if(idlDownloadCallback!=null){
                    idlDownloadCallback.onDownloadSizeChange(fileDownloadObject.getId(),fileDownloadObject.getCompleteSize());
                }
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB","UniversalDownloadAdapter", " >>onComplete " + fileDownloadObject.getFileName());
                handleDownloadFinish(fileDownloadObject, downPathStr, downloadLibUnit, fileVerifier,
                        idlDownloadCallback, unzipAndVerifySuccess);
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB","UniversalDownloadAdapter"," >>onError " + fileDownloadObject.getFileName());
                // A download error goes to onDownloadFail with the task's id, path and error info,
                // and no verification is attempted.
                if (idlDownloadCallback != null) {
                    idlDownloadCallback.onDownloadFail(fileDownloadObject.getId(),
                            fileDownloadObject.getDownloadPath(), fileDownloadObject.getErrorInfo());
                }
            }

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB","UniversalDownloadAdapter"," >>onStart " + fileDownloadObject.getFileName());
            }

        });
    }
}
