package org.velreren.android.plugin.download;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import filedownload.FileDownloadAgent;

import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Static facade over FileDownloadAgent. Each call is logged first and then handed to the agent,
 * with no checks of its own.
 */
public class UniversalDownloadWrapper {

    private static final String TAG = "UniversalDownloadWrapper";


    /**
     * Download common
     *
     * @param context            context, falls back to the application context when null
     * @param downloadObject     the task to add
     * @param downloadCallback   Callback
     * @DESC add different tasks into the queue.
     */
    public static void addDownloadTask(Context context, FileDownloadObject downloadObject, FileDownloadCallback downloadCallback) {
        PluginDebugLog.downloadFormatLog(TAG, "addDownloadTask , fileDownloadObject %s", (downloadObject == null) ? "null" : downloadObject.toString());

        // A null context is replaced by QyContext.sAppContext. The download object and the
        // callback are passed on as given, even when null.
        FileDownloadAgent.addFileDownloadTask(context == null ? QyContext.sAppContext : context, downloadObject, downloadCallback);
    }

    /**
     * @param downloadUrl url of the task to delete
     * @DESC delete tasks from the queue
     */
    public static void deleteDownloadTask(String downloadUrl) {
        PluginDebugLog.downloadFormatLog(TAG, "deleteDownloadTask , pluginDownloadUrl %s", downloadUrl);
        FileDownloadAgent.deleteFileDownloadTaskWithUrl(downloadUrl);
    }

    /**
     * @param downloadUrl The only pivot point in between different task entities
     * @return DownloadStatus, or null for an unknown status code
     * @DESC query the status of a specific download task.
     */
    public static DownloadStatus getCurrentTaskStatus(String downloadUrl) {
        int inStatus = FileDownloadAgent.queryDownloadTaskStatus(downloadUrl);

        DownloadStatus downloadStatus = null;

        // Maps the agent's integer codes -1 to 5 onto DownloadStatus. For example, 2 becomes
        // FINISHED. Any other code leaves downloadStatus null.
        switch (inStatus) {
            case -1:
                downloadStatus = DownloadStatus.WAITING;
                break;
            case 0:
                downloadStatus = DownloadStatus.DEFAULT;
                break;
            case 1:
                downloadStatus = DownloadStatus.DOWNLOADING;
                break;
            case 2:
                downloadStatus = DownloadStatus.FINISHED;
                break;
            case 3:
                downloadStatus = DownloadStatus.FAILED;
                break;
            case 4:
                downloadStatus = DownloadStatus.STARTING;
                break;
            case 5:
                downloadStatus = DownloadStatus.PAUSING;
                break;

        }

        PluginDebugLog.downloadFormatLog(TAG, "getCurrentTaskStatus , downloadUrl status %s: ", (downloadStatus == null) ? "null" : downloadStatus.toString());

        return downloadStatus;
    }

    /**
     * @param downloadUrl The only pivot point in between different task entities
     * @DESC Stop the task unless it is still waiting.
     */
    public static void pauseDownloadTask(String downloadUrl) {

        PluginDebugLog.downloadFormatLog(TAG, "pauseDownloadTask , pluginDownloadUrl %s", downloadUrl);

        DownloadStatus taskStatus = getCurrentTaskStatus(downloadUrl);

        // Only a WAITING task is left alone. Every other result, including null for an unknown
        // code, leads to a stop call.
        if (DownloadStatus.WAITING != taskStatus) {
            FileDownloadAgent.stopFileDownloadTask(downloadUrl);
        }

    }

    /**
     * @param downloadUrl The only pivot point in between different task entities
     * @return ordinal of the DownloadStatus, or -999 when unknown
     * @DESC query the status code of a specific download task.
     */
    public static int queryDownloadTaskStatus(String downloadUrl) {
        DownloadStatus downloadStatus = getCurrentTaskStatus(downloadUrl);

        // The result is the enum ordinal, not the agent's raw code, so reordering DownloadStatus
        // changes the numbers callers see. -999 means the code was not one of -1 to 5.
        return (downloadStatus != null) ? downloadStatus.ordinal() : -999;
    }

    /**
     * @DESC
     * start an existing task by its url.
     */
    public static void startDownloadTask(String downloadUrl) {
        PluginDebugLog.downloadFormatLog(TAG, "startDownloadTask , pluginDownloadUrl %s", downloadUrl);
        FileDownloadAgent.startFileDownloadTask(downloadUrl);
    }

    /**
     * @DESC
     * start or pause the given task.
     */
    public static void startDownloadTask(FileDownloadObject downloadObject) {
        PluginDebugLog.downloadFormatLog(TAG, "startDownloadTask , fileDownloadObject %s", (downloadObject == null) ? "null" : downloadObject.toString());
        // Unlike the url overload, this delegates to the agent's start-or-pause call, not a plain
        // start.
        FileDownloadAgent.startOrPauseFileDownloadTask(downloadObject);
    }
}
