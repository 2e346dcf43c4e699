/*
 * Combines per-file download events into progress and outcome reports for a group of files.
 * downloadGroup builds a single observer for the whole list and registers a forwarding listener
 * per file id, so every file's events reach that one observer. The observer keeps a status and a
 * completed byte count per id, and from these reports group progress, an all-completed event or a
 * failure event through one DownloadTaskCallback. When the first file asks for a total size, a
 * pool task adds up remote file sizes. Progress reports are held back until that task finishes,
 * and the completion and failure paths block on sizeLock until it sets its status.
 */
package app.download.group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import download2.DelegatingDownloader;
import executor.DownloadExecutor;
import app.globals.AppGlobals;
import download.listener.DownloadStateListener;
import download.listener.DownloadStatusListener;
import download.listener.DownloadTaskCallback;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import download.progress.DownloadProgress;

public class GroupTaskDownloader {

    /**
     * Registers one anonymous DownloadStateListener per object with AdRequestParams, keyed by the
     * object's id. Each listener forwards the event it receives to the shared status listener and
     * skips the call when that listener is null. A null or empty list registers nothing.
     */
    private static void bindListeners(List<FileDownloadObject> downloadObjects, final DownloadStatusListener downloadStatusListener) {
        if (downloadObjects == null || downloadObjects.isEmpty())
            return;
        for (final FileDownloadObject object : downloadObjects) {
            AdRequestParams.addListener(object.getId(), new DownloadStateListener() {
                @Override
                public void onStart(FileDownloadObject fileDownloadObject) {
                    if (downloadStatusListener != null) {
                        downloadStatusListener.onStart(fileDownloadObject);
                    }
                }

                @Override
                public void onComplete(FileDownloadObject fileDownloadObject) {
                    if (downloadStatusListener != null) {
                        downloadStatusListener.onComplete(fileDownloadObject);
                    }
                }

                @Override
                public void onDownloading(FileDownloadObject fileDownloadObject) {
                    if (downloadStatusListener != null) {
                        downloadStatusListener.onDownloading(fileDownloadObject);
                    }
                }

                @Override
                public void onError(FileDownloadObject fileDownloadObject) {
                    if (downloadStatusListener != null) {
                        downloadStatusListener.onError(fileDownloadObject);
                    }
                }

                @Override
                public void onAbort(FileDownloadObject fileDownloadObject) {
                    if (downloadStatusListener != null) {
                        downloadStatusListener.onAbort(fileDownloadObject);
                    }
                }
            });
        }
    }

    /**
     * Adds a group of tasks for downloading
     *
     * @param downloadObjects the task queue
     * @param callback        the result callback
     */
    public static void downloadGroup(List<FileDownloadObject> downloadObjects, DownloadTaskCallback callback) {
        // Whether to fetch sizes is decided by the first object alone. A null or empty list leaves
        // it false.
        boolean totalsize = false;
        if (downloadObjects != null && downloadObjects.size() > 0) {
            totalsize = downloadObjects.get(0).needsTotalSize();
        }
        // The observer is built first, and its constructor may already start the size fetch,
        // before any listener is registered that could deliver events to it.
        GroupTaskObserver observer = new GroupTaskObserver(downloadObjects, callback, totalsize);
        bindListeners(downloadObjects, observer);
    }

    /**
     * Observe group tasks
     */
    private static class GroupTaskObserver implements DownloadStatusListener {
        /**
         * -1 means the size fetch has not finished. The fetch task sets it to 0 when a size is not
         * positive and to 1 in its finally block, and the waiting paths only continue once it is
         * no longer -1.
         */
        private volatile int totalSizeStatus = -1;
        /**
         * Starts as the sum of the known non-negative object sizes. The fetch task then adds each
         * positive remote size on top of that sum.
         */
        volatile private long totalSize;
        private DownloadProgress groupInfo = new DownloadProgress();
        /**
         * Per-id status: 0 while in progress, 1 after onComplete, -1 after onError. Every id
         * starts at 0.
         */
        private HashMap<String, Integer> statusById = new HashMap<>();
        /**
         * Last completed byte count reported for each id, starting at 0. Group progress is the sum
         * of these values.
         */
        private HashMap<String, Long> sizeById = new HashMap<>();
        private List<FileDownloadObject> objects;
        private DownloadTaskCallback callback;
        private boolean checkTotalSize;
        /**
         * Monitor shared by the fetch task, which calls notifyAll, and by onComplete and onError,
         * which wait on it.
         */
        private volatile Object sizeLock = new Object();

        public GroupTaskObserver(List<FileDownloadObject> objects, DownloadTaskCallback callback, boolean checkTotalSize) {
            this.objects = objects;
            this.callback = callback;
            this.checkTotalSize = checkTotalSize;
            // With a null or empty list, groupInfo stays unpopulated, the maps stay empty and no
            // size fetch starts.
            if (objects != null && objects.size() > 0) {
                for (FileDownloadObject object : objects) {
                    // A negative size is skipped rather than subtracted. For sizes 100, -1 and 50,
                    // the starting total is 150.
                    if (object.totalSize >= 0) {
                        totalSize += object.totalSize;
                    }
                    statusById.put(object.getId(), 0);
                    sizeById.put(object.getId(), 0L);
                }

                groupInfo.setDownloadedBytes(0);
                groupInfo.setTotalBytes(totalSize);
                groupInfo.setAlbumId(objects.get(0).getAlbumId());
                // The error code field of groupInfo is set to the number of files in the group,
                // for example 3 for a three-file list.
                groupInfo.setErrorCode(objects.size());
                groupInfo.setFileList(this.objects);
                if (checkTotalSize) {
                    fetchTotalSize();
                }
            }
        }

        // Task status values: 1 = completed, 0 = in progress, -1 = failed
        private int getGroupStatus() {
            // Any -1 gives -1; otherwise any 0 gives 0, and other values are skipped. The result
            // is 1 only when neither is met, which includes an empty map.
            boolean isSuccess = false;
            boolean isUnknown = false;
            for (Map.Entry<String, Integer> entry : statusById.entrySet()) {
                if (entry.getValue() == 1) {
                    continue;
                }
                if (entry.getValue() == 0) {
                    isUnknown = true;
                    continue;
                }
                // For example, with statuses {a:0, b:-1}, a sets isUnknown, then b sets isSuccess
                // and stops the loop, so the result is -1. Iteration order does not change this.
                if (entry.getValue() == -1) {
                    isSuccess = true;
                    break;
                }
            }

            if (isSuccess) {
                return -1;
            }

            if (isUnknown) {
                return 0;
            }

            return 1;

        }

        /**
         * Records this file's completed size, then sums the sizes of all ids and reports the total
         * through callback.onPaused. Both onDownloading and onComplete use it.
         */
        private void updateProgress(FileDownloadObject fileDownloadObject) {
            long completeSize = 0;
            // A negative complete size leaves the previous value for this id unchanged, so the
            // group total never drops because of it.
            if (fileDownloadObject.getCompleteSize() >= 0) {
                sizeById.put(fileDownloadObject.getId(), fileDownloadObject.getCompleteSize());
            }

            DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " " + fileDownloadObject.getFileName() + " " + fileDownloadObject.getDownloadPercent() + "%");

            if (callback != null) {

                // For example, with stored sizes 100, 200 and 0, completeSize is 300. The sum is
                // only computed when there is a callback to report to.
                for (Map.Entry<String, Long> entry : sizeById.entrySet()) {
                    completeSize += entry.getValue();
                }

                DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " groupProgress:" + groupInfo.getProgress() + "% completeSize = " + completeSize);
                groupInfo.setDownloadObject(fileDownloadObject);
                groupInfo.setDownloadedBytes(completeSize);
                // While the size fetch is still pending, the progress update is logged and dropped
                // rather than waited for. This keeps onDownloading from blocking.
                if (checkTotalSize) {
                    if (totalSizeStatus != -1) {
                        groupInfo.setTotalBytes(totalSize);
                        callback.onPaused(groupInfo);
                    } else {
                        DebugLog.log("GroupTaskDownloadManager", groupInfo.getAlbumId() + " wait for totalsize onDownloading");
                    }
                } else {
                    callback.onPaused(groupInfo);
                }
            }
        }

        /**
         * Runs on the shared executor pool so size lookups do not block the thread that built the
         * observer. It queries each object's download URL in turn and adds positive sizes to
         * totalSize.
         */
        private void fetchTotalSize() {
            DownloadExecutor.pool.submit(new Runnable() {
                @Override
                public void run() {
                    boolean needTotalSize = false;
                    String albumId = "";
                    // The flag is read again from the first object inside the task. When that call
                    // returns false, nothing is fetched and no waiter is notified.
                    if (objects != null && objects.size() > 0) {
                        needTotalSize = objects.get(0).needsTotalSize();
                        albumId = objects.get(0).getAlbumId();
                    }

                    if (needTotalSize) {
                        try {
                            for (FileDownloadObject object : objects) {
                                // A new DelegatingDownloader is created for every object. A size
                                // that is not positive sets the status to 0 but does not stop the
                                // loop.
                                DelegatingDownloader<FileDownloadObject> delegatingDownloader = new DelegatingDownloader(AppGlobals.getAppContext());
                                long filesize = delegatingDownloader.getFileSize(object.getDownloadUrl());
                                if (filesize > 0) {
                                    totalSize += filesize;
                                } else {
                                    totalSizeStatus = 0;
                                }
                                DebugLog.logDebug("GroupTaskDownloadManager", object.getFileName() + " filesize:" + filesize + " KB");
                            }
                        } finally {
                            totalSizeStatus = 1;
                            DebugLog.log("GroupTaskDownloadManager", albumId + " mTotalSizeStatus:" + totalSizeStatus);
                            DebugLog.log("GroupTaskDownloadManager", albumId + " mTotalSize:" + totalSize);
                            synchronized (sizeLock) {
                                sizeLock.notifyAll();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {
            groupInfo.setDownloadObject(fileDownloadObject);
            if (callback != null) {
                callback.onCompleted(groupInfo);
            }
            DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " onStart");
        }

        @Override
        public void onComplete(FileDownloadObject fileDownloadObject) {
            DebugLog.logDebug("GroupTaskDownloadManager", new StringBuilder().append(fileDownloadObject.getFileName()).append(" onComplete").toString());
            statusById.put(fileDownloadObject.getId(), 1);
            int completeCount = 0;
            for (Map.Entry<String, Integer> entry : statusById.entrySet()) {
                if (entry.getValue() == 1) {
                    completeCount++;
                }
            }
            // For example, with three files of which two are marked 1, the download state is set
            // to 2.
            groupInfo.setDownloadState(completeCount);
            updateProgress(fileDownloadObject);
            if (getGroupStatus() == 1) {
                if (checkTotalSize) {
                    if (totalSizeStatus != -1) {
                        groupInfo.setTotalBytes(totalSize);
                        if (callback != null) {
                            callback.onRunning(groupInfo);
                            DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " onComplete");
                        }
                    } else {
                        // Blocks the event thread until the fetch task sets the status. The while
                        // loop guards against spurious wakeups. If the thread is interrupted, the
                        // wait ends early and the report uses whatever totalSize holds at that
                        // point.
                        synchronized (sizeLock) {
                            try {
                                DebugLog.log("GroupTaskDownloadManager", groupInfo.getAlbumId() + " wait for totalsize onComplete");
                                while (totalSizeStatus == -1) {
                                    sizeLock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            groupInfo.setTotalBytes(totalSize);
                            if (callback != null) {
                                callback.onRunning(groupInfo);
                                DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " onComplete");
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onRunning(groupInfo);
                        DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " onComplete");
                    }
                }
            }
        }

        @Override
        public void onDownloading(FileDownloadObject fileDownloadObject) {
            updateProgress(fileDownloadObject);
        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {
            DebugLog.logDebug("GroupTaskDownloadManager", fileDownloadObject.getFileName() + " onError:" + fileDownloadObject.getErrorCode());
            statusById.put(fileDownloadObject.getId(), -1);
            groupInfo.setDownloadObject(fileDownloadObject);

            // onPending fires whenever any file in the group has failed.
            if (getGroupStatus() == -1) {
                if (checkTotalSize) {
                    if (totalSizeStatus != -1) {
                        groupInfo.setTotalBytes(totalSize);
                        if (callback != null) {
                            callback.onPending(groupInfo);
                            DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " onError:" + groupInfo.getDownloadPath());
                        }
                    } else {
                        // Same wait as in onComplete: it holds sizeLock until the fetch status
                        // leaves -1, and an interrupt ends it with the current totalSize.
                        synchronized (sizeLock) {
                            try {
                                DebugLog.log("GroupTaskDownloadManager", groupInfo.getAlbumId() + "wait for totalsize onError");
                                while (totalSizeStatus == -1) {
                                    sizeLock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            groupInfo.setTotalBytes(totalSize);
                            if (callback != null) {
                                callback.onPending(groupInfo);
                                DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " onError:" + groupInfo.getDownloadPath());
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onPending(groupInfo);
                        DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " onError:" + groupInfo.getDownloadPath());
                    }
                }
            }
        }

        @Override
        public void onAbort(FileDownloadObject fileDownloadObject) {
            groupInfo.setDownloadObject(fileDownloadObject);
            if (callback != null) {
                callback.onCompleted(groupInfo);
            }
            DebugLog.logDebug("GroupTaskDownloadManager", groupInfo.getAlbumId() + " onAbort");
        }
    }
}
