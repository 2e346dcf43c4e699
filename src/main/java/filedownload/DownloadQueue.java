/*
 * Static, process-wide holding area that FileDownloadAgent falls back to when enqueuing to the
 * download service is not enabled. Batch tasks are appended to a list, and single tasks are
 * recorded with their listener in a map.
 */
package filedownload;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import download.listener.DownloadStateListener;
import download.listener.DownloadTaskCallback;

public class DownloadQueue {
    private static CopyOnWriteArrayList<FileDownloadObject> queue = new CopyOnWriteArrayList<>();
    private static ConcurrentHashMap<FileDownloadObject, DownloadStateListener> callbacks = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<DownloadTaskCallback, List<FileDownloadObject>> groupedTasks = new ConcurrentHashMap<>();
    /**
     * 加入下载队列
     */
    public static void addToQueue(List<FileDownloadObject> objects) {
        if (objects != null && objects.size() > 0) {
            // Tasks are appended as given, so an object added twice appears twice; null or empty
            // lists are ignored.
            queue.addAll(objects);
            DebugLog.log("FileDownloadAgent", "add to download queue size:" + objects.size());
        }
    }

    /**
     * 加入下载Map
     */
    public static void addToCallbackMap(FileDownloadObject object, DownloadStateListener callback) {
        if (object != null) {
            // A repeated object replaces its earlier listener; ConcurrentHashMap rejects null
            // values, so a null callback throws NullPointerException.
            callbacks.put(object, callback);
            DebugLog.log("FileDownloadAgent", "add to download map:" + object.getFileName());
        }
    }
}
