/*
 * Schedules download tasks across two lists, a running list capped at a parallel limit and a
 * waiting queue, and drives each task through a BaseTaskExecutor that the TaskFactory creates on
 * demand. Executors report back through one shared listener. Its callbacks copy the bean status
 * into the TaskInfo priority field and forward events to every registered TaskListener. When a
 * task ends, onTaskFinished frees its slot, pulls the next eligible waiting task via findNextTask,
 * and starts it if the manager is working and auto-running. Tasks sharing a non-empty name form a
 * group that stop, start and next-task selection treat together, and setTaskFactory has to be
 * called before anything creates an executor.
 */
package app.download.pool;

import android.text.TextUtils;

import download.task.BaseTaskExecutor;
import download.task.TaskInfo;
import download.task2.TaskFactory;
import download.task2.TaskListener;

import com.iqiyi.video.download.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.XTaskBean;

import logging.Logger2;

/**
 * Type parameter B is the bean each executor downloads; its id, from getId, is matched against
 * TaskInfo.getKey to find the owning TaskInfo.
 */
public class DownloadTaskManager <B extends XTaskBean> implements DownloadScheduler<B> {
    /**
     * Tasks holding a running slot, in the order they entered; its size is compared with
     * parallelLimit to decide whether another task may start, and pause-style operations move its
     * members to the head of toBeExecuted.
     */
    protected LinkedList<TaskInfo<B>> currentExecuted;
    /**
     * Waiting queue, scanned head first by findNextTask; tasks displaced from the running list are
     * pushed to its head so they come back before newer additions, while addTasks appends at the
     * tail.
     */
    protected LinkedList<TaskInfo<B>> toBeExecuted;
    /**
     * Builds an executor from a task key whenever a TaskInfo without one is about to start; a null
     * result leaves the task unstarted.
     */
    protected TaskFactory<B>  taskFactory;
    protected TaskComparator comparator;
    protected CopyOnWriteArrayList<TaskListener<B>> listeners;
    /**
     * Set once a task starts successfully and cleared when everything stops or nothing more can
     * start; onTaskFinished launches the next task only while it is true.
     */
    protected volatile boolean working;
    /**
     * Maximum size of currentExecuted; the constructor keeps it at least 1, while setParallelNum
     * stores its argument as given.
     */
    protected int                   parallelLimit;
    /**
     * When false, finished tasks free their slot without a replacement being started, and stopTask
     * and removeTasks do not call start().
     */
    protected volatile boolean autoRunning;
    /**
     * Single callback object handed to every executor this manager creates, so all executor events
     * funnel into the private on* handlers below.
     */
    protected  download.task.TaskListener<B> downloadListener;
    private class TaskComparator implements Comparator<TaskInfo<B>> {
        TaskComparator() {
        }

        @Override
        public int compare(TaskInfo<B> task1, TaskInfo<B> task2) {

            return 0;
        }

    }
    public DownloadTaskManager(final int parallel) {
        super();
        // A requested parallelism of 0 or below becomes 1, so at least one task can run.
        this.parallelLimit = Math.max(parallel, 1);
        this.currentExecuted = new LinkedList<TaskInfo<B>>();
        this.toBeExecuted = new LinkedList<TaskInfo<B>>();
        this.comparator = new TaskComparator();
        this.listeners = new CopyOnWriteArrayList();
        this.working = false;
        this.autoRunning = true;
        // Executor callbacks map to handlers as written: onPause to onTaskStart, onEndSuccess to
        // onTaskComplete, onStart to onTaskStopped, onProgress to onTaskProgress and onEndError to
        // onTaskError, while onAbort does nothing; change a pair only together with the listener
        // calls that handler makes.
        this.downloadListener = new download.task.TaskListener<B>(){


            @Override
            public void onPause(B bean) {
                DownloadTaskManager.this.onTaskStart(bean);
            }

            @Override
            public void onEndSuccess(B bean) {
                DownloadTaskManager.this.onTaskComplete(bean);
            }

            @Override
            public void onStart(B bean) {
                DownloadTaskManager.this.onTaskStopped(bean);
            }

            @Override
            public void onProgress(B bean, long progress) {
                DownloadTaskManager.this.onTaskProgress(bean, progress);
            }

            // addBack is forwarded as the startNext flag of onTaskFinished and decides whether the
            // failed task is queued again.
            @Override
            public void onEndError(B bean, String errorMsg, boolean addBack) {
                DownloadTaskManager.this.onTaskError(bean, errorMsg, addBack);
            }


            @Override
            public void onAbort(B bean) {

            }

        };
    }
    /**
     * complete no add back
     */
    private void onTaskComplete(B task) {

        // Priority 2 marks the task as done: findNextTask skips it and startAll leaves it
        // untouched. Passing false to onTaskFinished frees its slot without putting it back in the
        // queue.
        TaskInfo<B> info = findTaskById(task.getId());
        if(info!=null){
            info.setPriority(2);
        }
        // Listeners are told before onTaskFinished runs, so they observe the finished task while
        // it is still in the running list.
        for (TaskListener<B> listener : this.listeners) {
            listener.onCancel(task);
        }
        if(info!=null){
            onTaskFinished(info,false);
        }

    }

    private void onTaskProgress(B task, long progress) {
        TaskInfo<B> info = findTaskById(task.getId());
        // The TaskInfo priority mirrors the bean's status, so later scheduling decisions see the
        // latest state.
        if(info!=null){
            info.setPriority(task.getStatus());
        }
        // If storage has fallen too low during a download, pause() stops every running task and
        // moves it back to the waiting queue, and listeners get onRemove instead of the progress
        // value.
        if(!DownloadHelper.isStorageLow(task)) {
            for (TaskListener<B> listener : this.listeners) {
                if (listener != null) {
                    listener.onProgress(task, progress);
                }
            }
        }
        else {
            pause();
            for (TaskListener<B> listener : this.listeners) {
                if (listener != null) {
                    listener.onRemove(task);
                }
            }
        }
    }
    private void onTaskError(B task, String errorMsg, boolean haltAll) {
        TaskInfo<B> info = findTaskById(task.getId());
        if(info!=null){
            info.setPriority(task.getStatus());
        }
        // Listeners hear the error first; then, if the task is still known, onTaskFinished
        // releases its slot and, when haltAll is true, queues it again.
        for (TaskListener<B> listener : this.listeners) {
            listener.onError(task, errorMsg);
        }
        if(info!=null){
            onTaskFinished(info,haltAll);
        }
    }
    /**
     * Records the bean status and notifies listeners through onComplete; the task keeps its slot.
     */
    private void onTaskStart(B task) {
        TaskInfo<B> info = findTaskById(task.getId());
        if(info!=null){
            info.setPriority(task.getStatus());
        }
        for (TaskListener<B> listener : this.listeners) {
            listener.onComplete(task);
        }
    }
    /**
     * Records the bean status and notifies listeners through onFail; neither list changes.
     */
    private void onTaskStopped(B task) {
        TaskInfo<B> info = findTaskById(task.getId());
        if(info!=null){
            info.setPriority(task.getStatus());
        }
        for (TaskListener<B> listener : this.listeners) {
            listener.onFail(task);
        }
    }
    /**
     * Receives the difference between the new and old limit. A positive gap fills the extra slots
     * through start(), and a negative gap pauses running tasks whose index is at or beyond the new
     * limit.
     */
    private synchronized void onParallelNumChanged(int paramGap) {
        if (paramGap > 0) {
            DebugLog.log("VideoTaskManager","notify paralle num changed, paramGap is above 0,start to find next task");
            start();
        } else if (paramGap == 0) {
            DebugLog.log("VideoTaskManager","notify paralle num changed, paramGap equals 0");
        } else {
            DebugLog.log("VideoTaskManager","notify paralle num changed,paramGap less than 0 , pause additional task");
            if (isCurrentEmpty()) {
                DebugLog.log("VideoTaskManager","notify paralle num changed,parallel is empty,pause task failed");
            } else {
                List<TaskInfo<B>> toBePaused = new ArrayList<TaskInfo<B>>();
                // Walks from the tail down to index parallelLimit. For example, lowering the limit
                // from 3 to 1 with running [a,b,c] pauses c, then b, and inserting each at index 0
                // yields [b,c], so the waiting queue becomes [b,c,...] in their running order.
                // Tasks without an executor stay in the running list.
                for (int i = currentExecuted.size() - 1; i > parallelLimit - 1; i--) {
                    if (currentExecuted.get(i).executor != null) {
                        DebugLog.log("VideoTaskManager","notify paralle num changed,pause task:", currentExecuted.get(i).getKey());
                        currentExecuted.get(i).executor.pause();
                        // paused tasks go back to the head of the waiting queue
                        toBePaused.add(0, currentExecuted.get(i));
                    }
                }
                currentExecuted.removeAll(toBePaused);
                toBeExecuted.addAll(0, toBePaused);
            }
        }
    }
    /**
     * Releases a finished task's slot and decides what runs next. startNext asks for the task to
     * be queued again, but a task with priority 2 is not re-queued.
     */
    public synchronized void onTaskFinished(TaskInfo<B> task, boolean startNext) {
        if(task==null){
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished, task is null");
            return;
        }
        // For a task that is not running, only its queue membership changes: it is kept or added
        // when startNext is set and its priority is 0, and otherwise it is removed from the
        // waiting queue.
        if (!currentExecuted.contains(task)) {
            Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished, current excuted task not contains current task:", task.getKey(),", status:",task.getPriority(),", addBack:",startNext);
            if(startNext&&task.getPriority()==0){
                if (!toBeExecuted.contains(task)) {
                    toBeExecuted.offer(task);
                }
            }else{
                toBeExecuted.remove(task);
            }
        } else if (task.getPriority() == 1) {
            Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished, ", task.getKey(), " task status is illegal:", task.getPriority());
        } else {
            // The slot is handed over before any executor starts: the finished task leaves, and
            // findNextTask, which also removes its choice from the waiting queue, supplies the
            // replacement appended to the running list.
            currentExecuted.remove(task);
            TaskInfo<B> nextTask = findNextTask(task);
            if (nextTask != null) {
                currentExecuted.offer(nextTask);
            }
            // A re-queued task goes to the tail, behind tasks already waiting; the contains check
            // prevents a duplicate entry.
            if(startNext){
                if(task.getPriority() != 2) {
                    if (!toBeExecuted.contains(task)) {
                        Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished,addback to mTobeExecuted:", task.getKey(), ", status:", task.getPriority(), ", addBack:", startNext);
                        toBeExecuted.offer(task);
                    }
                }
            }

            Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished,mIsWorking:", working," mAuto:", autoRunning);
            // With the manager idle or auto-run off, the replacement stays in the running list
            // without being started, and listeners get onStarted once no running task has priority
            // 1 or 4.
            if (!working || !autoRunning) {
                Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished, mIsWorking or mAuto is illegal");
                if (isAllStopped()) {
                    Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished, all task stoped");
                    for (TaskListener<B> l : this.listeners) {
                        l.onStarted();
                    }
                }

            } else if (nextTask != null) {
                // The replacement gets an executor on demand, wired to the shared listener; if the
                // factory returns null, the task keeps its slot without running.
                if(nextTask.executor==null){
                    BaseTaskExecutor<B> downloadTask = taskFactory.createTask(nextTask.getKey());
                    if(downloadTask!=null){
                        nextTask.executor = downloadTask;
                        downloadTask.setListener(downloadListener);
                    }
                }
                BaseTaskExecutor<B> downloadTask1 =  nextTask.executor;
                if(downloadTask1!=null) {
                    // A start status of 1 counts as success; other values are only logged, and the
                    // task's priority is not changed here.
                    int status = downloadTask1.start();
                    if (1 == status) {
                        Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished,start success:", nextTask.getKey());
                    } else {
                        Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished,start fail:", nextTask.getKey()," status:",status);
                    }
                }
            } else {
                // Nothing is left to pick: with both lists empty the manager stops working and
                // listeners get onPaused, then onStarted follows whenever the running list is
                // empty.
                if (isCurrentEmpty() && toBeExecuted.size() == 0) {
                    working = false;
                    Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "notify task finished, mTobeExcuted is empty, callback onFinishAll");
                    for (TaskListener<B> l : this.listeners) {
                        l.onPaused();
                    }
                }
                if (isCurrentEmpty()) {
                    for (TaskListener<B> l : this.listeners) {
                        l.onStarted();
                    }
                }
            }

        }

    }



    /**
     * Aborts each given task and drops it from whichever list holds it, skipping null entries.
     * Afterwards, if a slot is free and auto-run is on, start() refills the slots; if start()
     * returns false, the manager stops working and listeners get onStarted.
     */
    public synchronized void removeTasks(List<TaskInfo<B>> tasks) {
        if (tasks == null || tasks.size() == 0) {
            DebugLog.log("VideoTaskManager","remove tasks,task list size is 0");
            return;
        }
        for (TaskInfo<B> task : tasks) {
            if (task == null) {
                continue;
            }
            if(task.executor !=null){
                task.executor.abort();
            }

            if (currentExecuted.contains(task)) {
                currentExecuted.remove(task);
            } else {
                toBeExecuted.remove(task);
            }
        }
        // A running list that is still full means the removals freed no slot, so nothing new is
        // started.
        if (currentExecuted != null && currentExecuted.size() != 0 && isParallelFull()) {
            DebugLog.log("VideoTaskManager","remove tasks,do not enable auto start task");
        } else {
            DebugLog.d("VideoTaskManager","removeTasks>>currentExecuted has been removed");
            if (autoRunning) {
                DebugLog.d("VideoTaskManager","remove tasks,contains current excuted task and mAuto is true");
                boolean startNext = start();
                if (!startNext) {
                    working = false;
                    for (TaskListener<B> l : this.listeners) {
                        if (l != null) {
                            l.onStarted();

                        }
                    }
                    DebugLog.d("VideoTaskManager","remove tasks,contains current excuted task and auto next task fail");
                } else {
                    DebugLog.d("VideoTaskManager","remove tasks,contains current excuted task and auto next task success");
                }
            }
        }
    }
    @Override
    public synchronized boolean stopTask(String taskId) {
        // Stops a running task and moves it to the head of the waiting queue. Returns false for an
        // unknown id, a task that is not running, or an executor that does not report stopping.
        TaskInfo<B> task = findTaskById(taskId);
        if (task == null) {
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "stop task id, task is null");
            return false;
        }
        if (!currentExecuted.contains(task)) {
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "stop task id, current excuted task do not contains current task");
            return false;
        }
        // Only status 8 or 10 from pause(-1) counts as stopped. Any other value leaves the task
        // running and in place. A task without an executor is stopped directly.
        if (task.executor != null) {
            int status = task.executor.pause(-1);
            if(status != 8 && status != 10){
                Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "stop task id,stop fail:", task.getKey());
                return false;
            }
        }
        Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "stop task id success:", task.getKey());
        // Priority -1 keeps findNextTask from picking the task again, so the start() below fills
        // the freed slot with a different task.
        task.setPriority(-1);
        // Every waiting task with the same non-empty name is stopped too: it is marked -1, paused
        // and stripped of its executor, so the group is not resumed through findNextTask.
        if(!TextUtils.isEmpty(task.getName())&&isGroupSchedulingEnabled()){
            for (TaskInfo<B> tobe : toBeExecuted) {
                if (task.getName().equals(tobe.getName())) {
                    tobe.setPriority(-1);
                    if(tobe.executor==null){
                        continue;
                    }
                    tobe.executor.pause(-1);
                    tobe.executor = null;
                }
            }
            // onStop is sent once for the group, carrying the bean of the stopped task's executor,
            // and only when that executor exists.
            if (task.executor != null) {
                for (TaskListener l : listeners) {
                    l.onStop(task.executor.getTask());
                }
            }
        }
        currentExecuted.remove(task);
        // addFirst puts the stopped task at the head of the queue, ahead of the others, for a
        // later startTask or startAll.
        toBeExecuted.addFirst(task);
        if (autoRunning) {
            boolean startNext = start();
            if (!startNext) {
                working = false;
                for (TaskListener<B> l : this.listeners) {
                    if (l != null) {
                        l.onStarted();
                    }
                }
            }
        }
        return true;
    }
    @Override
    public synchronized boolean stopAll() {
        // Returns false when there is nothing to stop.
        if (currentExecuted.size() == 0 && toBeExecuted.size() == 0) {
            DebugLog.log("VideoTaskManager","stop all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }
        // Every task, running or waiting, gets priority -1, and any executor it has is paused with
        // pause(-1) and dropped, so a later start creates a fresh executor through the factory;
        // null entries are skipped.
        List<TaskInfo<B>> currentPaused = new ArrayList<TaskInfo<B>>();
        for (TaskInfo<B> task : currentExecuted) {
            if(task==null){
                continue;
            }
            task.setPriority(-1);
            currentPaused.add(task);
            if(task.executor==null){
                continue;
            }
            task.executor.pause(-1);
            task.executor = null;
        }
        for(TaskInfo<B> task : toBeExecuted){
            if(task==null){
                continue;
            }
            task.setPriority(-1);
            if(task.executor==null){
                continue;
            }
            task.executor.pause(-1);
            task.executor = null;
        }
        currentExecuted.clear();
        // Paused running tasks go back at the head in their running order, ahead of
        // the tasks that were already waiting.
        toBeExecuted.addAll(0, currentPaused);

        // Listeners get onWaiting once all tasks are parked in the queue.
        working = false;
        for (TaskListener<B> l : this.listeners) {
            if (l != null) {
                l.onWaiting();
            }
        }
        DebugLog.d("VideoTaskManager","stop all task success");
        return true;
    }
    @Override
    public synchronized void addTasks(List<TaskInfo<B>> tasks) {
        // Appends new tasks to the waiting queue without starting them. Null entries and tasks
        // whose key already appears in either list are skipped, and each accepted task gets this
        // manager as its callback.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (TaskInfo<B> task : tasks) {
            if (task == null) {
                continue;
            }
            TaskInfo<B> foundTask = findTaskById(taskIdOf(task));
            if (foundTask != null) {
                DebugLog.d("VideoTaskManager","add tasks,task id:", taskIdOf(task), " is duplicated");
                continue;
            }
            task.setCallback(this);
            toBeExecuted.offer(task);
        }
    }
    @Override
    public synchronized boolean startTask(String id) {
        // Starts one task at once, regardless of its place in the queue. Returns false for an
        // unknown id, no executor, low storage, or a start status other than 1.
        TaskInfo<B> task = findTaskById(id);
        if (task == null) {
            return false;
        }
        // The executor is created on demand from the key and wired to the shared listener, as
        // start() and onTaskFinished also do.
        if(task.executor ==null){
            BaseTaskExecutor<B> downloadTask = taskFactory.createTask(task.getKey());
            if(downloadTask!=null){
                task.executor = downloadTask;
                downloadTask.setListener(downloadListener);
            }
        }
        BaseTaskExecutor<B> downloadTask =  task.executor;
        if (downloadTask == null) {
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "start task id,mDownloadTask is null");
            return false;
        }
        B xtask = downloadTask.getTask();
        // isStorageFull also sends onRemove to the listeners when it returns true.
        if (isStorageFull(xtask)) {
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "start task id,sdcard is full");
            return false;
        }
        if(task.executor ==null){
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "start task id,check before start,mDownloadTask is null");
            return false;
        }
        int status = task.executor.start(-1);
        if (1 != status) {
            Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "start task id,task fail:", task.getKey());
            return false;
        }
        task.setPriority(1);
        Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "start task id,task success:", task.getKey());
        // Starting one member of a named group makes the other waiting members eligible again: any
        // whose priority is neither 1 nor 2 is set to 0, and every member with an executor has its
        // status set to 0. Listeners then get onResume with the started bean.
        if(!TextUtils.isEmpty(task.getName())&&isGroupSchedulingEnabled()){
            Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "start task group id:", task.getName());
            for(TaskInfo<B> tobe:toBeExecuted){
                if(task.getName().equals(tobe.getName())&&!task.getKey().equals(tobe.getKey())){
                    if(tobe.getPriority()!= 2 &&tobe.getPriority()!=1){
                        tobe.setPriority(0);
                    }
                    if(tobe.executor!=null) {
                        tobe.executor.setStatus2(0);
                    }
                }
            }
            for (TaskListener<B> l : listeners) {
                l.onResume(xtask);
            }
        }
        // To make room, the last running task is paused and pushed to the head of the queue.
        // Example with limit 2 and running [a,b]: starting c gives running [a,c] and waiting
        // [b,...].
        if (!currentExecuted.contains(task)) {
            if (isParallelFull()) {
                TaskInfo<B> lastTask = currentExecuted.getLast();
                if (lastTask != null && lastTask.executor != null) {
                    lastTask.executor.pause();
                }
                currentExecuted.remove(lastTask);
                // the displaced task goes back to the head of the waiting queue
                toBeExecuted.addFirst(lastTask);
            }
            toBeExecuted.remove(task);
            currentExecuted.offer(task);
        }
        working = true;
        return true;
    }
    @Override
    public synchronized void stopAndClear() {
        // Pauses running executors and empties both lists; executors stay attached to the
        // discarded TaskInfo objects, and listeners get onStarted.
        working = false;
        for (TaskInfo<B> task : currentExecuted) {
            if (task.executor != null) {
                task.executor.pause();
            }
        }
        currentExecuted.clear();
        toBeExecuted.clear();
        for (TaskListener<B> l : this.listeners) {
            if (l != null) {
                l.onStarted();
            }
        }
    }
    @Override
    public synchronized boolean startAll() {
        // Starts nothing by itself. It sets every task whose priority is neither 1 nor 2 to 0, the
        // only value findNextTask accepts, resets each executor's status to 0 and sends onPrepare.
        // Returns false when both lists are empty.
        if (currentExecuted.size() == 0 && toBeExecuted.size() == 0) {
            DebugLog.d("VideoTaskManager","start all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }
        for (TaskInfo<B> task : currentExecuted) {
            if (task.getPriority() != 2  && task.getPriority() != 1) {
                task.setPriority(0);
            }
            if(task.executor!=null){
                task.executor.setStatus2(0);
            }
        }
        for (TaskInfo<B> task : toBeExecuted) {
            if (task.getPriority() != 2  && task.getPriority() != 1) {
                task.setPriority(0);
            }
            if(task.executor!=null){
                task.executor.setStatus2(0);
            }
        }
        Iterator<TaskListener<B>> t = listeners.iterator();
        while (t.hasNext()) {
            TaskListener<B> callback = t.next();
            if (callback != null) {
                callback.onPrepare();
            }
        }
        DebugLog.d("VideoTaskManager", "start all task success");
        return true;
    }
    @Override
    public synchronized void removeTasksById(List<String> ids) {
        // Ids that match no task are ignored; the rest go through removeTasks, which also refills
        // freed slots.
        if (ids == null || ids.size() == 0) {
            return;
        }
        List<TaskInfo<B>> targetTasks = new ArrayList<TaskInfo<B>>();
        for (String taskId : ids) {
            TaskInfo<B> task = findTaskById(taskId);
            if (task != null) {
                targetTasks.add(task);
            }
        }
        if (!targetTasks.isEmpty()) {
            removeTasks(targetTasks);
        }

    }
    @Override
    public void setParallelNum(int parallelNum) {
        // Stores the new limit and adjusts the running tasks through onParallelNumChanged, unless
        // the running count already equals it. Example: raising the limit from 2 to 3 with two
        // tasks running gives a gap of 1, and start() fills one slot.
        int paramGap = parallelNum - parallelLimit;
        parallelLimit = parallelNum;
        if (parallelNum == currentExecuted.size()) {
            DebugLog.log("VideoTaskManager","paralle num equals current excuted task num");
        } else {
            onParallelNumChanged(paramGap);
        }
    }

    /**
     * Returns true, so the group handling in stopTask, startTask and findNextTask applies to every
     * task with a non-empty name.
     */
    private static boolean isGroupSchedulingEnabled() {
        return true;
    }
    @Override
    public boolean hasTaskRunning() {
        // True only when every slot is occupied and the manager is working, not merely when one
        // task runs.
        return currentExecuted != null && currentExecuted.size() >= parallelLimit
                && working;
    }
    @Override
    public synchronized void setTaskFactory(TaskFactory<B> factory){
        taskFactory =factory;
    }
    @Override
    public boolean isAutoRunning() {
        return autoRunning;
    }
    @Override
    public synchronized TaskInfo<B> getCurrentTask() {
        // Returns the first non-null running task, or null when none is running.
        if (!currentExecuted.isEmpty()) {
            for (TaskInfo<B> task : currentExecuted) {
                if (task != null) {
                    return task;
                }
            }
        }
        return null;
    }

    @Override
    public void addListener(TaskListener<B> l) {
        listeners.add(l);
    }
    @Override
    public TaskInfo<B> findTaskById(String taskId) {
        // Searches the running list first, then the waiting queue, by key. A null or empty id
        // returns null, so a task whose key maps to the empty string is never matched. The method
        // is not synchronized: if a list changes during the scan, the exception is printed and
        // null is returned.
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        try {
            for (TaskInfo<B> task : currentExecuted) {
                if (taskId.equals(taskIdOf(task))) {
                    return task;
                }
            }
            for (TaskInfo<B> task : toBeExecuted) {
                if (taskId.equals(taskIdOf(task))) {
                    return task;
                }
            }
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }
    @Override
    public synchronized List<TaskInfo<B>> getCurrentExecuted(){
        // Returns the running list itself, so changes made through it affect scheduling directly.
        return currentExecuted;
    }

    @Override
    public synchronized boolean pauseTask(String taskId) {
        // Marks the task -1 even when it has no executor, in which case it returns false and the
        // task stays where it is. Otherwise its executor is paused and dropped, and a running task
        // moves to the head of the queue, while a waiting task keeps its position.
        TaskInfo<B> task = findTaskById(taskId);
        if (task == null) {
            DebugLog.log("VideoTaskManager", "stop task id, task is null");
            return false;
        }
        task.setPriority(-1);
        if(task.executor == null){
            return false;
        }
        task.executor.pause(-1);
        task.executor = null;
        TaskInfo<B> pauseTask = null;
        if (currentExecuted != null && currentExecuted.contains(task)) {
            currentExecuted.remove(task);
            pauseTask = task;
        }
        if (pauseTask != null) {
            toBeExecuted.addFirst(task);
        }
        return true;
    }
    protected  TaskInfo<B> findNextTask(TaskInfo<B> currentTask){
        Logger2.log("ADD_DOWNLOAD","VideoTaskManager","***find next task begin***");
        // Chooses the task to run next and removes it from the waiting queue, or returns null;
        // only tasks with priority 0 qualify.
        TaskInfo<B> next = null;

        if (toBeExecuted == null) {
            return next;
        }

        DebugLog.log("VideoTaskManager", "*** mTobeExecuted start***");
        for (TaskInfo<B> task : toBeExecuted) {
            if (task.getMeta() != null) {
                DebugLog.log("VideoTaskManager", task.getKey(), "find next task,mTobeExecuted:", task.getPriority(),
                        " scheduleBean:", task.getMeta().toString());
            } else {
                DebugLog.log("VideoTaskManager", task.getKey(), "find next task,mTobeExecuted:", task.getPriority());
            }
        }
        DebugLog.log("VideoTaskManager", "***list mTobeExecuted end***");

        // Names of groups that already hold a running slot. The second pass skips waiting tasks
        // from these groups so one group does not take several slots, and nameless tasks are never
        // filtered.
        List<String> filteredGroupIds = new ArrayList<>();
        for (TaskInfo<B> task : currentExecuted) {
            if(!TextUtils.isEmpty(task.getName())&&isGroupSchedulingEnabled()){
                filteredGroupIds.add(task.getName());

            }
        }
        /**
         * Prefer a waiting task of the finished task's group, otherwise the first
         * waiting task whose group is not already running.
         */

        for (TaskInfo<B> task : toBeExecuted) {
            // Example: running [x of group A], waiting [p of group A, q of group B], both with
            // priority 0. When a group A task finishes, this pass returns p. With currentTask
            // null, as from start(), the second pass skips p for its group and returns q.
            if(currentTask!=null&&!TextUtils.isEmpty(currentTask.getName())&&currentTask.getName().equals(task.getName())){
                if(task.getPriority()== 0){
                    DebugLog.log("VideoTaskManager", task.getKey(),"find next task, group id:", task.getName());
                    next = task;
                    break;
                }

            }
        }
        if(next==null) {
            for (TaskInfo<B> task : toBeExecuted) {
                if (task.getPriority() != 0) {
                    DebugLog.log("VideoTaskManager", task.getKey(), "find next task, skip:", task.getPriority());
                    continue;
                }
                if(filteredGroupIds.contains(task.getName())){
                    DebugLog.log("VideoTaskManager", task.getKey(), "find next task, skip same group id:", task.getName());
                    continue;
                }
                DebugLog.log("VideoTaskManager", task.getKey(), "find next task, target:", task.getPriority());
                next = task;
                break;
            }
        }
        // The chosen task leaves the waiting queue here, so callers only add it to the running
        // list.
        if (next != null) {
            toBeExecuted.remove(next);
        } else {
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "cannot find next task");
        }
        DebugLog.log("VideoTaskManager", "***find next task end***");

        return next;
    }
    @Override
    public void updateTaskStatus(B bean,int downloadStatus) {
        // Writes the status to both the TaskInfo priority and the bean; a bean with no matching
        // task is left unchanged.
        TaskInfo<B> info = findTaskById(bean.getId());
        if(info!=null){
            info.setPriority(downloadStatus);
            bean.setStatus(downloadStatus);
        }
    }

    @Override
    public synchronized boolean pause() {
        if (isCurrentEmpty()) {
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "pause all tasks,parallel is empty");
            return false;
        }
        List<TaskInfo<B>> stopList = new ArrayList<TaskInfo<B>>();
        for (TaskInfo<B> task : currentExecuted) {
            if (task.executor != null) {
                task.executor.pause();
            }
            stopList.add(task);
        }
        if (stopList.size() == 0) {
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "pause task failed, stop task list is 0");
            return false;
        } else {
            currentExecuted.removeAll(stopList);
            toBeExecuted.addAll(0, stopList);
            Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "pause task success");
            return true;
        }
    }
    @Override
    public void setAutoRunning(boolean autoStartPending) {
        autoRunning = autoStartPending;
    }
    @Override
    public synchronized boolean start() {
        Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "start task,paralle limit task num:",parallelLimit, ", start task,current excuted task num:",currentExecuted.size());
        while (!isParallelFull()) {
            TaskInfo<B> task = findNextTask(null);
            if (task != null) {
                DebugLog.log("VideoTaskManager", task.getKey(), "start task,find next task:", task.getPriority());
                currentExecuted.offer(task);
            } else {
                break;
            }
        }
        if (isCurrentEmpty()) {
            return false;
        }
        for (TaskInfo<B> task : currentExecuted) {
            if(task.executor==null){
                BaseTaskExecutor<B> downloadTask = taskFactory.createTask(task.getKey());
                if(downloadTask!=null){
                    task.executor = downloadTask;
                    downloadTask.setListener(downloadListener);
                }
            }
            if(task.executor ==null){
                Logger2.log("ADD_DOWNLOAD","VideoTaskManager","start task, mDownloadTask create failed");
                return false;
            }
            if (isStorageFull(task.executor.getTask())) {
                Logger2.log("ADD_DOWNLOAD", "VideoTaskManager", "start task,sdcard is full");
                return false;
            }

            // Executors in status 4 or 1 are left alone. A start status of 1 sets priority 1 and
            // the working flag; other results are only logged, and the method still returns true.
            if (task.executor.getStatus2() == 4 || task.executor.getStatus2() == 1) {
                DebugLog.log("VideoTaskManager", task.getKey(), " is doing or starting,continue downlaoding");
            } else {
                int status = task.executor.start();
                if (1 ==status) {
                    DebugLog.log("VideoTaskManager", "start task success, task id:", task.getKey());
                    task.setPriority(1);
                    working = true;
                } else {
                    Logger2.logAll("ADD_DOWNLOAD", "VideoTaskManager", "start task failed,task id:", task.getKey());
                }
            }

        }
        return true;
    }
    /**
     * Returns true and notifies the listeners when the storage is too low for the task.
     */
    protected boolean isStorageFull(B task) {
        // A null bean counts as having enough storage.
        if(task == null){
            return false;
        }
        if (DownloadHelper.isStorageLowForced(task)) {
            for (TaskListener<B> l : listeners) {
                if (l != null) {
                    l.onRemove(task);
                }
            }
            return true;
        }
        return false;
    }
    public String taskIdOf(TaskInfo<B> task){
        // A null task yields the empty string, which findTaskById never matches.
        return task!=null?task.getKey():"";
    }

    /**
     * True unless some running task has priority 1 or 4; waiting tasks are not examined.
     */
    public boolean isAllStopped() {
        if(currentExecuted!=null){
            for (TaskInfo<B> task : currentExecuted) {
                if (task.getPriority() == 1 || task.getPriority() == 4) {
                    DebugLog.log("VideoTaskManager", task.getKey(), " task is doing or starting");
                    return false;
                }
            }
        }
        return true;
    }
    public boolean isCurrentEmpty() {
        return currentExecuted.size() == 0;
    }
    /**
     * The check uses >=, so a list over the limit, as onParallelNumChanged leaves it when tasks
     * lack executors, also counts as full.
     */
    public boolean isParallelFull() {
        return currentExecuted.size() >= parallelLimit;
    }
}
