package com.iqiyi.video.download.filedownload;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.download.group.AdRequestParams;
import app.logging2.FileDownloadAgent;
import download.listener.DownloadStateListener;
import download2.DelegatingDownloader;
import executor.DownloadExecutor;

/**
 * The file download service that app/download/group/DownloadServiceManager binds for
 * filedownload.FileDownloadAgent. Its binder is a Messenger; each message carries a
 * FileDownloadExBean whose status is the action: 1000 add a list of tasks, 1001 add one task with
 * its listener (the bean's data), 1002 hand a task in again, 1003 stop and 1004 start again the
 * task of the url (or id) in the bean's path, 1005 remove the tasks of the group or folder in the
 * path, 1006 remove the task of the url, 1013 start again every task that has not finished, 1014
 * stop them all. A task runs on the download pool through the downloader (DelegatingDownloader)
 * into its downloading file, which takes the task's path once complete; a file already at that
 * path counts as done unless the task forces a new download. The listeners of a task (those sent
 * with it and those registered under its id in AdRequestParams) hear of it on the main thread.
 * The beans are handed over in-process, so the service runs in the app's process.
 */
public class QiyiDownloadCoreService extends Service {

    private static final String TAG = "QiyiDownloadCoreService";

    private static final int EVENT_START = 0;
    private static final int EVENT_DOWNLOADING = 1;
    private static final int EVENT_COMPLETE = 2;
    private static final int EVENT_ERROR = 3;
    private static final int EVENT_ABORT = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The tasks handed in, by id. */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof FileDownloadExBean) {
                dispatch((FileDownloadExBean) msg.obj);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void dispatch(FileDownloadExBean bean) {
        String path = bean.getPath();
        switch (bean.getStatus()) {
            case 1000:
                if (bean.getDownloadObjects() != null) {
                    for (FileDownloadObject object : bean.getDownloadObjects()) {
                        addTask(object, null);
                    }
                }
                break;
            case 1001:
                addTask(bean.getDownloadObject(), bean.getData() instanceof DownloadStateListener
                        ? (DownloadStateListener) bean.getData() : null);
                break;
            case 1002:
                addTask(bean.getDownloadObject(), null);
                break;
            case 1003:
                if (findTask(path) != null) {
                    findTask(path).stop();
                }
                break;
            case 1004:
                if (findTask(path) != null) {
                    findTask(path).start();
                }
                break;
            case 1005:
                for (Task task : new ArrayList<>(tasks.values())) {
                    if (path != null && (path.equals(task.object.getGroupName()) || path.equals(task.object.getSaveDir()))) {
                        removeTask(task);
                    }
                }
                break;
            case 1006:
                if (findTask(path) != null) {
                    removeTask(findTask(path));
                }
                break;
            case 1013:
                for (Task task : tasks.values()) {
                    if (task.object.getStatus() != 2) {
                        task.start();
                    }
                }
                break;
            case 1014:
                for (Task task : tasks.values()) {
                    task.stop();
                }
                break;
            default:
                DebugLog.log(TAG, "unknown action:", bean.getStatus());
        }
    }

    /** A task already handed in keeps running (or starts again) and gets the new listener too. */
    private void addTask(FileDownloadObject object, DownloadStateListener listener) {
        if (object == null || TextUtils.isEmpty(object.getId())) {
            return;
        }
        Task task = tasks.get(object.getId());
        if (task == null || (task.object != object && !task.isRunning())) {
            task = new Task(object);
            tasks.put(object.getId(), task);
        }
        if (listener != null) {
            task.listeners.add(listener);
        }
        task.start();
    }

    private Task findTask(String urlOrId) {
        if (TextUtils.isEmpty(urlOrId)) {
            return null;
        }
        Task task = tasks.get(urlOrId);
        if (task == null) {
            for (Task each : tasks.values()) {
                if (urlOrId.equals(each.object.getDownloadUrl())) {
                    return each;
                }
            }
        }
        return task;
    }

    /** Stops the task, forgets it and deletes its unfinished file. */
    private void removeTask(Task task) {
        tasks.remove(task.object.getId());
        task.stop();
        FileDownloadAgent.deleteFileByPath(task.object.getDownloadingPath());
    }

    private void post(final Task task, final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadStateListener> listeners = new ArrayList<>(task.listeners);
                listeners.addAll(AdRequestParams.getListeners(task.object.getId()));
                for (DownloadStateListener listener : listeners) {
                    switch (event) {
                        case EVENT_START:
                            listener.onStart(task.object);
                            break;
                        case EVENT_DOWNLOADING:
                            listener.onDownloading(task.object);
                            break;
                        case EVENT_COMPLETE:
                            listener.onComplete(task.object);
                            break;
                        case EVENT_ERROR:
                            listener.onError(task.object);
                            break;
                        default:
                            listener.onAbort(task.object);
                    }
                }
            }
        });
    }

    private final class Task implements Runnable {
        final FileDownloadObject object;
        final List<DownloadStateListener> listeners = new CopyOnWriteArrayList<>();
        /** Set while the task runs. */
        private DelegatingDownloader<FileDownloadObject> downloader;
        private volatile boolean stopped;

        Task(FileDownloadObject object) {
            this.object = object;
        }

        synchronized boolean isRunning() {
            return downloader != null;
        }

        synchronized void start() {
            if (downloader != null) {
                return;
            }
            stopped = false;
            downloader = new DelegatingDownloader<>(getApplicationContext());
            object.setStatus(4);
            DownloadExecutor.execute(this);
        }

        synchronized void stop() {
            stopped = true;
            if (downloader != null) {
                downloader.setRunning(false);
            }
        }

        @Override
        public void run() {
            DelegatingDownloader<FileDownloadObject> current;
            synchronized (this) {
                current = downloader;
            }
            File target = new File(object.getDownloadPath());
            File downloading = new File(object.getDownloadingPath());
            if (object.isForceDownload() || object.isDeleteWhenExists()) {
                FileDownloadAgent.deleteIfExists(target);
            }
            if (object.isForceDownload()) {
                FileDownloadAgent.deleteIfExists(downloading);
            }
            int result = 1000;
            if (!target.exists() && !stopped) {
                object.setStatus(1);
                post(this, EVENT_START);
                File dir = downloading.getParentFile();
                if (dir != null && !dir.exists()) {
                    FileDownloadAgent.makeDirs(dir.getAbsolutePath());
                }
                object.setDownloadStartTime(System.currentTimeMillis());
                result = current.download(object, object.getDownloadTimeout(), task -> post(this, EVENT_DOWNLOADING));
                if (result == 1000 && !FileDownloadAgent.renameFile(downloading, target)) {
                    object.setErrorCode("10011");
                    object.setErrorInfo(target.getAbsolutePath());
                    result = 1001;
                }
            }
            synchronized (this) {
                downloader = null;
            }
            DebugLog.log(TAG, object.getFileName(), " result:", result, " stopped:", stopped);
            if (stopped) {
                object.setStatus(0);
                post(this, EVENT_ABORT);
            } else if (result == 1000) {
                object.setCompleteSize(target.length());
                object.setStatus(2);
                post(this, EVENT_COMPLETE);
            } else {
                object.setStatus(3);
                post(this, EVENT_ERROR);
            }
        }
    }
}
