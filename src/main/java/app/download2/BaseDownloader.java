package app.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.pool.DownloadScheduler;
import app.download.task.DownloadTaskListener;
import download.task.TaskInfo;
import download.task2.TaskListener;
import downloader.QueueableTaskQueueJobManager;
import zenvaria.KeyedListCache;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The download queue over a task scheduler: the tasks are kept in a keyed cache and run by the
 * scheduler; subclasses persist them, delete their files and apply updates. Listeners hear what the
 * scheduler reports about each task.
 */
public abstract class BaseDownloader<B extends XTaskBean> implements QueueableTaskQueueJobManager<B> {
    private static final String TAG = "BaseDownloader";

    protected Context context;
    protected final DownloadScheduler<B> taskManager;
    protected KeyedListCache<B> cache;
    /** The listeners of this queue. */
    protected final List<DownloadTaskListener<B>> tasks = new CopyOnWriteArrayList<>();
    /** Posts an update key (what) with its task list (obj) to the listeners on the main thread. */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            notifyUpdate((List<B>) msg.obj, msg.what);
        }
    };
    protected volatile boolean autoStart;

    protected BaseDownloader(DownloadScheduler<B> taskManager) {
        this.taskManager = taskManager;
        taskManager.addListener(new SchedulerListener());
    }

    // ---- hooks of the subclasses ----

    protected abstract boolean deleteLocalFileAsync(List<B> tasks, DeleteCallback<B> callback);

    protected abstract boolean deleteLocalFileSync(List<B> tasks, DeleteCallback<B> callback);

    public abstract boolean isAutoRunning();

    public abstract void setMaxParalleNum(int num);

    protected void loadFromPersistence(LoadCallback<B> callback) {
        resetCallback(callback);
    }

    /** Loads the saved tasks into the callback; a queue that keeps none loads an empty list. */
    protected void resetCallback(ResetCallback<B> callback) {
        callback.onLoadSuccess(new ArrayList<B>());
    }

    protected boolean dispatchTaskAction(List<B> tasks, TaskAction action, TaskActionCallback<B> callback) {
        return notifySuccess(tasks, new NotifyParam(action), callback);
    }

    /** Saves nothing: reports the action done at once. */
    protected boolean notifySuccess(List<B> tasks, NotifyParam param, SuccessCallback<B> callback) {
        if (callback != null) {
            callback.addSuccess(tasks);
        }
        return true;
    }

    protected boolean applyTaskUpdate(List<B> tasks, int field, Object value) {
        return retryTasks(tasks, field, value);
    }

    protected boolean retryTasks(List<B> tasks, int code, Object value) {
        return false;
    }

    protected boolean applyChangeByType(List<B> oldTasks, List<B> newTasks, int type) {
        return checkTasks(oldTasks, newTasks, type);
    }

    protected boolean checkTasks(List<B> oldTasks, List<B> newTasks, int type) {
        return false;
    }

    protected void markNeedDelete(List<B> tasks) {
        markTasksWaiting(tasks);
    }

    protected void markTasksWaiting(List<B> tasks) {
    }

    protected void onNetWorkToWifi() {
        onNetworkChanged(1);
    }

    // ---- life cycle ----

    public void init() {
    }

    public void exit() {
        onDestroy();
    }

    public void onDestroy() {
        performExit();
    }

    /** Stops every task and forgets the queue; the listeners stay. */
    protected void performExit() {
        taskManager.stopAndClear();
        handler.removeCallbacksAndMessages(null);
    }

    public void resume() {
        resumeDownloads();
    }

    protected void resumeDownloads() {
        resumeAll();
    }

    protected void pauseAll() {
        taskManager.pause();
        for (DownloadTaskListener<B> l : tasks) {
            l.onPauseAll();
        }
    }

    protected void resumeAll() {
        taskManager.start();
    }

    /** Network type: 1 Wi-Fi, 0 none, any other a mobile network. */
    protected void onNetworkChanged(int networkType) {
        for (DownloadTaskListener<B> l : tasks) {
            if (networkType == 1) {
                l.onNetworkWifi();
            } else if (networkType == 0) {
                l.onNoNetwork();
            } else {
                l.onNetworkNotWifi();
            }
        }
    }

    // ---- the queue ----

    @Override
    public void load(boolean autoStart) {
        this.autoStart = autoStart;
        loadFromPersistence(new LoadCallback<B>() {
            @Override
            public void onLoadSuccess(List<B> loaded) {
                cache.addOrReplaceAll(loaded);
                taskManager.addTasks(toTaskInfos(loaded));
                for (DownloadTaskListener<B> l : tasks) {
                    l.onLoad();
                }
                if (BaseDownloader.this.autoStart) {
                    startQueue();
                }
            }

            @Override
            public void onLoadFailed() {
                DebugLog.log(TAG, "load failed");
                for (DownloadTaskListener<B> l : tasks) {
                    l.onLoad();
                }
            }
        });
    }

    @Override
    public boolean addTasks(List<B> newTasks) {
        if (newTasks == null || newTasks.isEmpty()) {
            return false;
        }
        final List<B> toAdd = new ArrayList<>();
        for (B task : newTasks) {
            if (task != null && cache.getItemByKey(task.getId()) == null) {
                toAdd.add(task);
            }
        }
        if (toAdd.isEmpty()) {
            return false;
        }
        return dispatchTaskAction(toAdd, TaskAction.CREATE, new TaskActionCallback<B>() {
            @Override
            public void addSuccess(List<B> added) {
                cache.addOrReplaceAll(added);
                taskManager.addTasks(toTaskInfos(added));
                for (DownloadTaskListener<B> l : tasks) {
                    l.onAdd(added);
                }
            }
        });
    }

    @Override
    public boolean addDownloadTasks(List<B> newTasks) {
        return addTasks(newTasks);
    }

    @Override
    public List<B> getTasks() {
        return cache.copyItems();
    }

    @Override
    public List<B> getAllDownloadTasks() {
        return cache.copyItems();
    }

    @Override
    public List<B> getRunningTasks() {
        List<B> running = new ArrayList<>();
        List<TaskInfo<B>> executed;
        synchronized (taskManager) {
            executed = new ArrayList<>(taskManager.getCurrentExecuted());
        }
        for (TaskInfo<B> info : executed) {
            B task = taskOf(info);
            if (task != null && (task.getStatus() == 1 || task.getStatus() == 4)) {
                running.add(task);
            }
        }
        return running;
    }

    @Override
    public B getCurrentRunningTask() {
        return taskOf(taskManager.getCurrentTask());
    }

    @Override
    public int getRunningCount() {
        return getRunningTasks().size();
    }

    @Override
    public B findDownloadTask(String id) {
        return cache.getItemByKey(id);
    }

    @Override
    public boolean hasTaskRunning() {
        return taskManager.hasTaskRunning();
    }

    @Override
    public void setAutoRunning(boolean autoRunning) {
        taskManager.setAutoRunning(autoRunning);
    }

    @Override
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public void startQueue() {
        taskManager.start();
    }

    @Override
    public boolean startDownload() {
        return taskManager.start();
    }

    @Override
    public boolean startAllDownload() {
        return taskManager.startAll() && taskManager.start();
    }

    @Override
    public boolean startDownloadTask(String id) {
        return taskManager.startTask(id);
    }

    @Override
    public boolean startOrPauseDownloadTask(String id) {
        B task = cache.getItemByKey(id);
        if (task != null && (task.getStatus() == 1 || task.getStatus() == 4)) {
            return taskManager.pauseTask(id);
        }
        return taskManager.startTask(id);
    }

    @Override
    public boolean startTaskById(String id) {
        return taskManager.startTask(id);
    }

    @Override
    public boolean pauseDownload() {
        pauseAll();
        return true;
    }

    @Override
    public boolean pauseDownloadTask(String id) {
        return taskManager.pauseTask(id);
    }

    @Override
    public boolean pauseTaskById(String id) {
        return taskManager.pauseTask(id);
    }

    @Override
    public boolean stopAllDownload() {
        return taskManager.stopAll();
    }

    @Override
    public boolean stopTaskById(String id) {
        return taskManager.stopTask(id);
    }

    @Override
    public boolean deleteTaskById(String id) {
        return deleteDownloadTasks(Collections.singletonList(id));
    }

    @Override
    public boolean removeDownloadTask(String id) {
        return deleteDownloadTasks(Collections.singletonList(id));
    }

    @Override
    public boolean deleteDownloadTasks(List<String> ids) {
        return delete(ids, false);
    }

    @Override
    public boolean deleteDownloadTasksSync(List<String> ids) {
        return delete(ids, true);
    }

    @Override
    public boolean clearAllDownloadTasks() {
        List<String> ids = new ArrayList<>();
        for (B task : cache.copyItems()) {
            ids.add(task.getId());
        }
        return delete(ids, false);
    }

    /**
     * Takes the tasks out of the scheduler and the cache, marks and removes their records, tells
     * the listeners, then deletes their files (on this thread when sync).
     */
    private boolean delete(List<String> ids, boolean sync) {
        final List<B> deleted = findAll(ids);
        if (deleted.isEmpty()) {
            return false;
        }
        List<String> keys = new ArrayList<>();
        for (B task : deleted) {
            keys.add(task.getId());
        }
        taskManager.removeTasksById(keys);
        cache.removeByKeys(keys);
        markNeedDelete(deleted);
        TaskActionCallback<B> recordCallback = sync ? new SyncDeleteCallback<B>() {
            @Override
            public void addSuccess(List<B> list) {
                DebugLog.log(TAG, "records deleted: ", list.size());
            }
        } : null;
        dispatchTaskAction(deleted, TaskAction.DELETE, recordCallback);
        for (DownloadTaskListener<B> l : tasks) {
            l.onDelete(deleted, sync ? 1 : 0);
        }
        DeleteCallback<B> fileCallback = new DeleteCallback<B>() {
            @Override
            public void onDeleteComplete(List<B> items) {
                DebugLog.log(TAG, "files deleted");
            }

            @Override
            public void onDeleteFailed(List<B> items) {
                DebugLog.log(TAG, "files not deleted: ", items.size());
            }
        };
        if (sync) {
            deleteLocalFileSync(deleted, fileCallback);
        } else {
            deleteLocalFileAsync(deleted, fileCallback);
        }
        return true;
    }

    @Override
    public boolean updateDownloadTasks(List<String> ids, int field, Object value) {
        List<B> found = findAll(ids);
        if (found.isEmpty() || !applyTaskUpdate(found, field, value)) {
            return false;
        }
        dispatchTaskAction(found, TaskAction.UPDATE, null);
        notifyUpdate(found, field);
        return true;
    }

    @Override
    public void updateTaskStatus(B task, int status) {
        taskManager.updateTaskStatus(task, status);
    }

    @Override
    public void notifyStateChanged(List<B> changed, int state) {
        if (changed == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (B task : changed) {
            ids.add(task.getId());
        }
        List<B> cached = findAll(ids);
        if (applyChangeByType(cached, changed, state)) {
            dispatchTaskAction(cached, TaskAction.UPDATE, null);
        }
        notifyUpdate(cached, state);
    }

    @Override
    public void notifyStateChangedWithData(List<String> ids, int state, Object data) {
        updateDownloadTasks(ids, state, data);
    }

    @Override
    public void setTaskListener(DownloadTaskListener<B> listener) {
        registerListener(listener);
    }

    @Override
    public void setListener(DownloadTaskListener<B> listener) {
        registerListener(listener);
    }

    @Override
    public void registerListener(DownloadTaskListener<B> listener) {
        if (listener != null && !tasks.contains(listener)) {
            tasks.add(listener);
        }
    }

    @Override
    public void unregisterListener(DownloadTaskListener<B> listener) {
        tasks.remove(listener);
    }

    @Override
    public void removeListener(DownloadTaskListener<B> listener) {
        tasks.remove(listener);
    }

    // ---- helpers ----

    protected void notifyUpdate(List<B> list, int key) {
        for (DownloadTaskListener<B> l : tasks) {
            l.onUpdate(list, key);
        }
    }

    private List<B> findAll(List<String> ids) {
        List<B> found = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                B task = cache.getItemByKey(id);
                if (task != null) {
                    found.add(task);
                }
            }
        }
        return found;
    }

    /** One scheduler entry a task, keyed by its id and grouped by its group id. */
    private List<TaskInfo<B>> toTaskInfos(List<B> list) {
        List<TaskInfo<B>> infos = new ArrayList<>();
        for (B task : list) {
            int status = task.getStatus();
            // A task saved as running waits to be started again.
            int priority = (status == 1 || status == 4) ? 0 : status;
            infos.add(new TaskInfo<B>(task.getId(), task.getGroupId(), priority, task.getKvMap(), null));
        }
        return infos;
    }

    private B taskOf(TaskInfo<B> info) {
        if (info == null) {
            return null;
        }
        if (info.executor != null) {
            return info.executor.getTask();
        }
        return cache.getItemByKey(info.getKey());
    }

    /** Turns the scheduler's reports into the queue listeners' events. */
    private class SchedulerListener implements TaskListener<B> {
        @Override
        public void onPrepare() {
            for (DownloadTaskListener<B> l : tasks) {
                l.onPrepare();
            }
        }

        /** Sent after every task was stopped. */
        @Override
        public void onWaiting() {
            for (DownloadTaskListener<B> l : tasks) {
                l.onStopAll();
            }
        }

        @Override
        public void onStarted() {
        }

        /** Sent with the progress of a running task. */
        @Override
        public void onProgress(B bean, long value) {
            for (DownloadTaskListener<B> l : tasks) {
                l.onDownloadStart(bean);
            }
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResume(B bean) {
        }

        /** Sent when a task finished its download. */
        @Override
        public void onCancel(B bean) {
            for (DownloadTaskListener<B> l : tasks) {
                l.onDownloadComplete(bean);
            }
            notifyIfAllDone();
        }

        @Override
        public void onStop(B bean) {
            for (DownloadTaskListener<B> l : tasks) {
                l.onDownloadStop(bean);
            }
        }

        @Override
        public void onError(B bean, String errorCode) {
            for (DownloadTaskListener<B> l : tasks) {
                l.onDownloadFailed(bean);
            }
            notifyIfAllDone();
        }

        /** Sent when a task's executor started it. */
        @Override
        public void onFail(B bean) {
            for (DownloadTaskListener<B> l : tasks) {
                l.onStart(bean);
            }
        }

        /** Sent when a task's executor paused it. */
        @Override
        public void onComplete(B bean) {
            for (DownloadTaskListener<B> l : tasks) {
                l.onDownloadStop(bean);
            }
        }

        /** Sent when storage ran low under a task. */
        @Override
        public void onRemove(B bean) {
            for (DownloadTaskListener<B> l : tasks) {
                l.onSDFull(bean);
            }
        }

        private void notifyIfAllDone() {
            if (taskManager.hasTaskRunning()) {
                return;
            }
            for (DownloadTaskListener<B> l : tasks) {
                l.onAllTasksDone();
            }
            for (B task : cache.copyItems()) {
                if (task.getStatus() != 2) {
                    return;
                }
            }
            for (DownloadTaskListener<B> l : tasks) {
                l.onAllDownloadFinished();
            }
        }
    }

    // ---- the hooks' types ----

    public enum TaskAction {
        CREATE, UPDATE, DELETE
    }

    public static class NotifyParam {
        public final TaskAction action;

        public NotifyParam(TaskAction action) {
            this.action = action;
        }
    }

    public interface SuccessCallback<B> {
        void addSuccess(List<B> list);
    }

    public interface TaskActionCallback<B> extends SuccessCallback<B> {
    }

    /** A delete whose records are removed on the caller's thread before addSuccess. */
    public interface SyncDeleteCallback<B> extends TaskActionCallback<B> {
    }

    public interface ResetCallback<B> {
        void onLoadSuccess(List<B> list);

        void onLoadFailed();
    }

    public interface LoadCallback<B> extends ResetCallback<B> {
    }
}
