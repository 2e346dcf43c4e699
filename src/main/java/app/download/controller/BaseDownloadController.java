/*
 * Wraps a DownloadQueue so that callers can start, pause, delete, look up and update download
 * tasks. Each public operation logs and then forwards to the queue only when the queue is
 * non-null. Subclasses supply checkAndDownload, the one place that decides whether a given task,
 * or the whole queue when the task is null, may start. They may also override the empty message
 * hooks and onTaskPaused. A Handler receives integer-coded messages and routes them to those hooks
 * or back into checkAndDownload and downloadIfIdle, so work posted from listener callbacks runs
 * later on the handler's thread instead of inline.
 */
package app.download.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.download.task.DownloadTaskListener;
import app.download2.DownloadQueue;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 下载控制模块
 */
public abstract class BaseDownloadController<B extends XTaskBean> {
    /**
     * Kept for subclasses, which use it for network-type lookups.
     */
    protected Context context;

    /**
     * 下载引擎
     */
    protected DownloadQueue<B> downloader;

    /**
     * Never assigned here; subclasses create it and register it with the queue.
     */
    protected DownloadTaskListener<B> listener;

    /**
     * 缓存数据
     */
    protected List<B> tasks;

    /**
     * The downloader may be null, which is why every method below checks it before use; the cached
     * task list always starts empty.
     */
    public BaseDownloadController(Context context, DownloadQueue<B> downloader) {
        this.context = context;
        this.downloader = downloader;
        this.tasks = new ArrayList<>();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread running this field initializer, so
     * the controller must be constructed on a thread that has a Looper, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Codes 18 and 19 both re-enter checkAndDownload with forceUpdate false: 18 passes the
            // task from msg.obj, and 19 passes null so that the subclass starts the queue as a
            // whole. Code 1 goes through downloadIfIdle. Unlisted codes are ignored.
            switch (msg.what) {
                case 2: {
                    onStartMessage(msg);
                } break;
                case 3: {
                    onPauseMessage(msg);
                } break;
                case 24: {
                    onResumeMessage(msg);
                } break;
                case 25: {
                    onClearMessage(msg);
                } break;
                case 40: {
                    onQueueMessage(msg);
                } break;
                case 20: {
                    onRemoveMessage(msg);
                } break;
                case 21: {
                    onUpdateMessage(msg);
                } break;

                case 18: {
                    checkAndDownload((B)msg.obj, false);
                } break;
                case 19: {
                    checkAndDownload(null, false);
                } break;

                case 1: {
                    downloadIfIdle((B)msg.obj);
                } break;

                default:
                    break;
            }
        }
    };

    /**
     * The message hooks do nothing by default, so codes 2, 3, 24, 25, 40, 20 and 21 have no effect
     * unless a subclass overrides the matching method.
     */
    protected void onStartMessage(Message msg) {
    }

    protected void onRemoveMessage(Message msg) {
    }

    protected void onQueueMessage(Message msg) {
    }
    protected void onPauseMessage(Message msg) {
    }
    protected void onResumeMessage(Message msg) {
    }
    protected void onClearMessage(Message msg) {
    }
    protected void onUpdateMessage(Message msg) {
    }

    /**
     * Receives null from message 19 and from downloadIfIdle(null), so implementations must accept
     * a null task.
     */
    public abstract void checkAndDownload(B task, boolean forceUpdate);

    /**
     * Starts only when nothing is running. With a null downloader, hasRunningTask is false and
     * checkAndDownload is still called, so implementations must handle that case too.
     */
    public void downloadIfIdle(B task) {
        if (!hasRunningTask()) {
            checkAndDownload(task, false);
        } else {
            DebugLog.log("IDownloadController", "checkAndDownload>>hasRunningTask,do not download!");
        }
    }

    /**
     * Wraps the single key in a list so that the null check and logging of the bulk path are
     * shared.
     */
    public void deleteTaskByKey(String key) {
        List<String> keys = new ArrayList<>();
        keys.add(key);
        deleteTasksByKeys(keys);
    }

    public void deleteAllTasks() {
        DebugLog.log("IDownloadController", "deleteDownloadTask");
        if (downloader != null) {
            downloader.clearAllDownloadTasks();
        }
    }

    public void deleteTasks(List<B> deleteTasks) {
        DebugLog.log("IDownloadController", "deleteDownloadTask");
        if (downloader != null) {
            List<String> tasksKeys = new ArrayList<String>();
            // Tasks are reduced to their getId values because the queue deletes by id.
            for (B item : deleteTasks) {
                tasksKeys.add(item.getId());
            }
            downloader.deleteDownloadTasks(tasksKeys);
        }
    }

    public void deleteTasksByKeys(List<String> keys) {
        DebugLog.log("IDownloadController", "deleteDownloadTaskByKey");
        if (downloader != null)
            downloader.deleteDownloadTasks(keys);
        else
            DebugLog.log("IDownloadController", "deleteDownloadTaskByKey>>mDownloader==null");
    }

    public void deleteTasksByKeysSync(List<String> keys) {
        DebugLog.log("IDownloadController", "deleteDownloadTaskByKeySync");
        if (downloader != null)
            downloader.deleteDownloadTasksSync(keys);
        else
            DebugLog.log("IDownloadController", "deleteDownloadTaskByKeySync>>mDownloader==null");
    }

    /**
     * Returns null when there is no downloader; otherwise it returns whatever the queue finds for
     * the key.
     */
    public B findTaskByKey(String key) {
        DebugLog.log("IDownloadController", "findDownloadTaskByKey");
        if (downloader != null) {
            return downloader.findDownloadTask(key);
        }
        return null;
    }

    public void loadTasks() {
        if (downloader != null) {
            downloader.load(true);
        }
    }

    /**
     * False whenever the downloader is null, which lets downloadIfIdle proceed in that case.
     */
    public boolean hasRunningTask() {
        return downloader != null && downloader.hasTaskRunning();
    }

    public boolean isAutoRunning() {
        return downloader != null && downloader.isAutoRunning();
    }

    public void pauseDownloadTask() {
        DebugLog.log("IDownloadController", "pauseDownloadTask");
        if (downloader != null) {
            downloader.pauseDownload();
        }
    }

    /**
     * 暂停指定task
     *
     * @param task
     *            下载任务
     */
    public void pauseTask(B task) {
        DebugLog.log("IDownloadController", "pauseTask");
        // A null task or a null downloader skips both the queue call and the onTaskPaused hook;
        // the hook runs only after the queue has been told to pause.
        if (task != null && downloader != null) {
            downloader.pauseDownloadTask(task.getId());
            onTaskPaused(task);
        }
    }

    protected void onTaskPaused(B task) {
    }

    /**
     * 设置是否自动下载
     */
    public void setAutoRunning(boolean isAuto) {
        if (downloader != null) {
            downloader.setAutoRunning(isAuto);
        }
    }

    public void startAllTasks() {
        DebugLog.log("IDownloadController", "startAllTask");
        if (downloader == null) {
            return;
        }
        DebugLog.log("IDownloadController", "mDownloader.startAllDownload");
        downloader.startAllDownload();
    }

    public void startQueuedTasks() {
        DebugLog.log("IDownloadController", "startDownloadTask");
        if (downloader != null)
            downloader.startDownload();
    }

    /**
     * 指定ID开始下载
     */
    public void startTask(B task) {
        DebugLog.log("IDownloadController", "startDownloadTask");
        if (downloader != null)
            downloader.startDownloadTask(task.getId());
    }

    /**
     * 通知某个任务开始下载or暂停
     */
    public void startOrPauseTask(B task) {
        DebugLog.log("IDownloadController", "startOrPauseDownloadTask");
        if (task == null) {
            return;
        }
        // Status 1 or 4 is toggled through the queue, followed by the onTaskPaused hook; any other
        // status goes through checkAndDownload. For example, a task with status 4 is toggled,
        // while a task with status 0 is handed to checkAndDownload.
        if (task.getStatus() == 1 || task.getStatus() == 4) {
            if (downloader != null) {
                downloader.startOrPauseDownloadTask(task.getId());
                onTaskPaused(task);
            }
        } else {
            checkAndDownload(task, false);
        }
    }

    /**
     * 启动下载任务
     */
    public void startTaskDirectly(B task) {
        // Unlike startTask, this path goes through checkAndDownload, so the subclass's
        // preconditions apply before anything starts.
        DebugLog.log("IDownloadController", "startTask");
        if (task == null) {
            return;
        }
        checkAndDownload(task, false);
    }

    public void stopAllTasks() {
        DebugLog.log("IDownloadController", "stopAllTask");
        if (downloader == null) {
            return;
        }
        DebugLog.log("IDownloadController", "mDownloader.stopAllDownload");
        downloader.stopAllDownload();
    }

    /**
     * 指定更新字段和对象的更新
     */
    public void updateTaskObject(String id, int field, Object value) {
        // A null or empty id is logged and dropped without reaching the queue.
        if (TextUtils.isEmpty(id)) {
            DebugLog.log("updateDownloadObject key is null");
            return;
        }
        if (downloader != null) {
            // The single id is wrapped in a list to reuse the queue's bulk update for one field.
            List<String> ids = new ArrayList<>();
            ids.add(id);
            downloader.updateDownloadTasks(ids, field, value);
        }
    }
}
