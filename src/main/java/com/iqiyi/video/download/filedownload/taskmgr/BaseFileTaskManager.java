/*
 * Schedules file download tasks over two lists: tobeExecuted holds waiting tasks and
 * currentExecuted holds the ones picked to run. Tasks move between the two lists through add,
 * start, pause, stop and remove calls, and through executor callbacks. Each executor reports
 * through taskListener, which copies the status onto the managed TaskBean and forwards the event
 * to registered listeners. On a finish or error it calls notifyTaskFinished, which takes the next
 * task at status 0 from the waiting list, optionally in schedule order, and starts it. The flags
 * working and autoRunning decide whether a finished task is followed by the next one.
 */
package com.iqiyi.video.download.filedownload.taskmgr;

import android.text.TextUtils;

import com.iqiyi.video.download.engine.task.ITaskListener;
import com.iqiyi.video.download.engine.task.ITaskSchedule;
import com.iqiyi.video.download.engine.task.TaskBean;
import com.iqiyi.video.download.engine.task.XBaseTaskExecutor;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskCreator;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskListener;
import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.utils.DlLog;
import app.logging2.FileDownloadAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Methods that change the lists are synchronized on the manager. getTaskById, isAllStop,
 * stopByFilter and the callbacks in taskListener are not, although the callbacks reach the
 * synchronized notifyTaskFinished and pause.
 */
public class BaseFileTaskManager<B extends XTaskBean> implements IFileTaskManager<B>{

    private static final String TAG = "BaseFileTaskManager";

    /**
     * Orders waiting tasks by their schedule beans through the ITaskSchedule. With no schedule it
     * returns 0 for every pair, and Collections.sort is stable, so the order would be left
     * unchanged.
     */
    private class ParalleTaskComparator implements Comparator<TaskBean<B>>{
        @Override
        public int compare(TaskBean<B> taskOne, TaskBean<B> taskTwo) {
            if(schedule != null)
                return schedule.compare(taskOne.getScheduleBean(), taskTwo.getScheduleBean());
            return 0;
        }
    };

    /**
     * 新任务或执行完成的任务被取出，等待的任务插入头部，等待重新执行
     */
    protected LinkedList<TaskBean<B>> currentExecuted = new LinkedList<TaskBean<B>>();

    /**
     * 所有未完成的队列，按优先级本身规则排序，
     */
    protected LinkedList<TaskBean<B>> tobeExecuted = new LinkedList<TaskBean<B>>();

    protected ParalleTaskComparator parallelComparator = new ParalleTaskComparator();

    /**
     * Set by setTaskSchedule. While it is null, findNextTask skips sorting and picks tasks in list
     * order, which is insertion order with paused or stopped tasks pushed to the head.
     */
    protected ITaskSchedule schedule;

    /**
     * A copy-on-write list, so listeners can register or unregister while a callback loop is
     * iterating, without locking. getListeners hands out this live list.
     */
    protected CopyOnWriteArrayList<IDownloadTaskListener<B>> listeners = new CopyOnWriteArrayList<IDownloadTaskListener<B>>();

    /**
     * Must be set before any path that creates an executor runs: start(), start(String) or
     * notifyTaskFinished with a task that has no mDownloadTask. Those paths call it without a null
     * check.
     */
    protected IDownloadTaskCreator<B> downloadCreator;

    /**
     * Set true by a successful executor start in start() or start(String). Cleared when every
     * running task has stopped, by stopAll and stopAndReset, or when an automatic restart fails.
     * notifyTaskFinished launches the next task only while this is true.
     */
    protected volatile boolean working = false;

    //自动启动下一个任务
    protected volatile boolean autoRunning = true;

    /**
     * Clears working only when no running task is at status 1 or 4. Returns whether it did so.
     */
    private boolean setStopIfAllStop() {
        if (!isAllStop())
            return false;
        working = false;
        DlLog.log(TAG, "set stop if all stop,mIsWorking is false");
        return true;
    }

    /**
     * Installed on every executor this manager creates. Each callback looks up the managed
     * TaskBean by the bean's id and copies status onto it when found. It then notifies listeners,
     * so listeners already see the updated status.
     */
    protected ITaskListener<B> taskListener = new ITaskListener<B>() {

        private void callbackError(final B task, String errorString) {
            for (IDownloadTaskListener<B> listener : listeners) {
                listener.onError(task, errorString);
            }
        }

        // Does nothing: the remove paths abort the executor and drop the bean from the lists
        // themselves.
        @Override
        public void onAbort(B beCancelTask) {

        }

        @Override
        public void onComplete(B task) {
            TaskBean<B> currentTask = getTaskById(task.getId());
            if (currentTask != null) {
                // Status 2 marks completion. notifyTaskFinished relies on it to not requeue the
                // task, and startAll relies on it to not reset the task to 0.
                currentTask.setStatus(2);
            }

            for (IDownloadTaskListener<B> listener : listeners) {
                listener.onComplete(task);
            }
            if (currentTask != null) {
                // Passes needReset false, so the completed task leaves both lists while the queue
                // advances to the next task.
                notifyTaskFinished(currentTask, false);
            }
        }

        @Override
        public void onDoing(B task, long etime) {
            TaskBean<B> currentTask = getTaskById(task.getId());
            if (currentTask != null) {
                currentTask.setStatus(task.getStatus());
            }
            // A true result from hasEnoughSpaceForced is treated as the storage-full case. That
            // pauses every running task and sends onSDFull instead of the progress callback.
            if (!FileDownloadAgent.hasEnoughSpaceForced(task)) {
                for (IDownloadTaskListener<B> listener : listeners) {
                    if (listener != null) {
                        listener.onDoing(task, etime);
                    }
                }
            } else {
                // pause() moves all running tasks back to the head of the waiting list but does
                // not clear working.
                pause();
                for (IDownloadTaskListener<B> listener : listeners) {
                    if (listener != null) {
                        listener.onSDFull(task);
                    }
                }
            }
        }

        @Override
        public void onError(B task, String rawErrorCode, boolean needReset) {
            // The status is copied before notifyTaskFinished runs, because requeueing depends on
            // it. With needReset true, any status but 2 puts the task back at the tail of the
            // waiting list.
            TaskBean<B> currentTask = getTaskById(task.getId());
            if (currentTask != null) {
                currentTask.setStatus(task.getStatus());
            }
            callbackError(task, rawErrorCode);
            if (currentTask != null) {
                notifyTaskFinished(currentTask, needReset);
            }
        }

        // Only mirrors status and notifies listeners. The queue does not advance here; the pause
        // methods do their own list moves.
        @Override
        public void onPause(B task) {
            TaskBean<B> currentTask = getTaskById(task.getId());
            if (currentTask != null) {
                currentTask.setStatus(task.getStatus());
            }
            for (IDownloadTaskListener<B> listener : listeners) {
                listener.onPause(task);
            }
        }

        @Override
        public void onStart(B cd) {
            TaskBean<B> currentTask = getTaskById(cd.getId());
            if (currentTask != null) {
                currentTask.setStatus(cd.getStatus());
            }
            for (IDownloadTaskListener<B> listener : listeners) {
                listener.onStart(cd);
            }
        }
    };

    /**
     * Returns and removes the first waiting task at status 0, after an optional schedule sort.
     * Returns null if none qualifies or the list is empty. The caller owns the result and must put
     * it into currentExecuted. Tasks at other statuses, such as -1 after a stop, are skipped but
     * stay queued.
     */
    protected TaskBean<B> findNextTask(TaskBean<B> tCurrent) {
        TaskBean<B> tNext = null;
        if (tobeExecuted.size() == 0)
            return null;
        DlLog.log(TAG, "***find next task begin***");
        try {
            // The sort reorders tobeExecuted in place, so later head insertions and this order
            // mix. Ties keep their previous relative order.
            if(schedule != null)
                Collections.sort(tobeExecuted, parallelComparator);
            DlLog.log(TAG, "*** mTobeExecuted start***");

            for (TaskBean<B> item : tobeExecuted) {
                if (item.getScheduleBean() != null)
                    DlLog.log(TAG, "find next task,mTobeExecuted:", item.getId(), " status:", item.getStatus(), " scheduleBean:", item.getScheduleBean().toString());
                else
                    DlLog.log(TAG, "find next task,mTobeExecuted:", item.getId(), " status:", item.getStatus());
            }
            DlLog.log(TAG, "***list mTobeExecuted end***");

            for (TaskBean<B> item : tobeExecuted) {
                if (item.getStatus() == 0) {
                    tNext = item;
                    DlLog.log(TAG, "find next task, target:", tNext.getId(), " status:", tNext.getStatus());
                    break;
                } else
                    DlLog.log(TAG, "find next task, skip:", item.getId(), " status:", item.getStatus());
            }

            if(tNext != null)
                tobeExecuted.remove(tNext);
            else
                DlLog.log(TAG, "cannot find next task");
            DlLog.log(TAG, "***find next task end***");
            return tNext;
        } catch (Exception e) {
            DlException.printStackTrace(e);
            return null;
        }
    }

    /**
     * Returns true, after sending onSDFull to every non-null listener, when hasEnoughSpaceCached
     * reports true for the bean. Returns false for a null bean. Both start methods abort their
     * start on true.
     */
    protected boolean notifyIfSdFull(B task){
        if(task == null){
            return false;
        }
        if(FileDownloadAgent.hasEnoughSpaceCached(task)) {
            for(IDownloadTaskListener<B> listener : listeners) {
                if(listener != null) {
                    listener.onSDFull(task);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Rejects a task whose id is already in either list. Otherwise it binds the task to this
     * manager, resets its status to 0 so findNextTask can pick it, and appends it to the waiting
     * tail. It does not start anything.
     */
    @Override
    public synchronized boolean addTask(TaskBean<B> task){
        if(getTaskById(getTaskId(task)) != null){
            DlLog.log(TAG, "add task duplicated, task id:", getTaskId(task));
            return false;
        }
        DlLog.log(TAG, "add task success, task id:", getTaskId(task));
        task.setTaskMgr(this);
        task.setStatus(0);
        tobeExecuted.offer(task);
        return true;
    }

    @Override
    public synchronized void addTasks(List<TaskBean<B>> tasks){
        if(tasks == null || tasks.size() == 0){
            return ;
        }
        for(TaskBean<B> task : tasks){
            if(task == null){
                continue;
            }
            if(getTaskById(getTaskId(task)) != null){
                DlLog.log(TAG, "add tasks duplicated, task id:", getTaskId(task));
                continue;
            }
            DlLog.log(TAG, "add tasks success, task id:", getTaskId(task));
            task.setTaskMgr(this);
            tobeExecuted.offer(task);
        }
    }

    @Override
    public List<IDownloadTaskListener<B>> getListeners(){
        return listeners;
    }

    @Override
    public synchronized TaskBean<B> getRunningTask(){
        TaskBean<B> result = null;
        if(!currentExecuted.isEmpty()){
            for(TaskBean<B> task : currentExecuted){
                if(task == null){
                    continue;
                }
                result = task;
                break;
            }
        }
        return result;
    }

    @Override
    public synchronized List<TaskBean<B>> getRunningTaskList() {
        return currentExecuted;
    }

    @Override
    public TaskBean<B> getTaskById(String taskId) {
        if(TextUtils.isEmpty(taskId)){
            return null;
        }
        try {
            for(TaskBean<B> task : currentExecuted){
                if(taskId.equals(getTaskId(task))){
                    return task;
                }
            }
            for(TaskBean<B> task : tobeExecuted){
                if(taskId.equals(getTaskId(task))){
                    return task;
                }
            }
        }catch (Exception e){
            DlException.printStackTrace(e);
        }
        return null;
    }

    @Override
    public String getTaskId(TaskBean<B> task){
        return task != null ? task.getId() : "";
    }

    @Override
    public boolean hasTaskRunning(){
        return false;
    }

    @Override
    public boolean isAllStop() {
        try {
            for (TaskBean<B> tCurrent : currentExecuted) {
                if ((tCurrent.getStatus() == 1) || (tCurrent.getStatus() == 4)) {
                    DlLog.log(TAG, tCurrent.getId(), " task is doing or starting");
                    return false;
                }
            }
        } catch (Exception e) {
            DlException.printStackTrace(e);
        }
        return true;
    }

    @Override
    public boolean isAutoRunning() {
        return autoRunning;
    }

    @Override
    public boolean isEmptyParallel() {
        return false;
    }

    @Override
    public boolean isFullParallel() {
        return false;
    }

    /**
     * 启动任务，出现错误可重新处于等待队列，主动取消的不重试。
     * @param tFinished
     * @param needReset
     */
    @Override
    public synchronized void notifyTaskFinished(TaskBean<B> tFinished, boolean needReset) {
        if (tFinished == null) {
            DlLog.log(TAG, "notify task finished, task is null");
            return;
        }
        // A task that is not running only has its queue membership settled. With needReset and
        // status 0 it is made sure to be queued. In every other case, such as a completion, it is
        // dropped from the waiting list.
        if (!currentExecuted.contains(tFinished)) {
            DlLog.log(TAG, "notify task finished, current excuted task not contains current task:", tFinished.getId());
            if (needReset && (tFinished.getStatus() == 0)) {
                if (!tobeExecuted.contains(tFinished))
                    tobeExecuted.offer(tFinished);
            } else {
                tobeExecuted.remove(tFinished);
            }
            return;
        }

        //防止start时，没有清除已经finished的，finish时会从excuted中移除
        if (tFinished.getStatus() == 1) {
            DlLog.log(TAG, "notify task finished, ", tFinished.getId(), " task status is illegal:", tFinished.getStatus());
            return;
        }


        currentExecuted.remove(tFinished); //无论如何要移除
        // The next task is chosen before tFinished is requeued, so a failed task cannot be picked
        // again straight away.
        TaskBean<B> tNext = findNextTask(tFinished);
        if (tNext != null) {
            // tNext joins the running list even if it is not started below. A later start() call
            // starts it, because start() iterates currentExecuted.
            currentExecuted.offer(tNext);
        }

        //出现错误或主动暂停，将当前任务加入待启动队列, 主动取消/完成时不保存
        if (needReset && (tFinished.getStatus() != 2)) {
            if (!tobeExecuted.contains(tFinished)) {
                DlLog.log(TAG, "notify task finished, addback to mTobeExecuted:", tFinished.getId());
                tobeExecuted.offer(tFinished);
            }
        }

        DlLog.log(TAG, "notify task finished,mIsWorking:", working, " mAuto:", autoRunning);
        // When not working, or when auto-advance is off, no new executor starts. Only when nothing
        // is at status 1 or 4 are listeners told there is no running download.
        if((!working || !autoRunning) ) {
            DlLog.log(TAG, "notify task finished, mIsWorking or mAuto is illegal");
            if (isAllStop()) {
                DlLog.log(TAG, "notify task finished, all task stoped");
                for(IDownloadTaskListener<B> listener : listeners) {
                    listener.onNoDowningTask();
                }
            }
            return;
        }

        if (tNext != null) {
            if (tNext.mDownloadTask == null) {
                // Executors are created lazily per task id and wired to taskListener. If creation
                // returns null, the task sits in the running list without being started.
                XBaseTaskExecutor<B> t = downloadCreator.createDownloadTask(tNext.getId());
                if (t != null) {
                    tNext.mDownloadTask = t;
                    tNext.mDownloadTask.setListener(taskListener);
                }
            }

            if (tNext.mDownloadTask != null) {
                // Only a return of 1 counts as started. On failure the code is only logged, and
                // the task stays in currentExecuted.
                int code = tNext.mDownloadTask.start();
                if (1 == code) {
                    //启动成功
                    DlLog.log(TAG, "notify task finished,start success:", tNext.getId());
                } else {
                    DlLog.log(TAG, "notify task finished,start fail:", tNext.getId(), " status:", (code));
                }
            }
        } else {
            // Needs no next task, an empty waiting list and isEmptyParallel returning true. Only
            // then is working cleared and onFinishAll sent.
            if (isEmptyParallel() && (tobeExecuted.size() == 0)) {
                working = false;
                DlLog.log(TAG, "notify task finished, mTobeExcuted is empty, callback onFinishAll");
                for(IDownloadTaskListener<B> listener : listeners) {
                    listener.onFinishAll();
                }
            }
        }
    }

    @Override
    public synchronized boolean pause(){
        if (isEmptyParallel()) {
            DlLog.log(TAG, "pause all tasks,parallel is empty");
            return false;
        }
        List<TaskBean<B>> stopTasks = new ArrayList<TaskBean<B>>();

        for (TaskBean<B> item : currentExecuted) {
            //只暂停真正执行中的任务，加入待执行列表的其他任务不改变状态
            if(item.mDownloadTask != null){
                item.mDownloadTask.pause();
            }
            stopTasks.add(item);
        }

        if (stopTasks.size() == 0) {
            DlLog.log(TAG, "pause task failed, stop task list is 0");
            return false;
        }

        currentExecuted.removeAll(stopTasks);
        tobeExecuted.addAll(0, stopTasks);
        DlLog.log(TAG, "pause task success");
        return true;
    }

    @Override
    public synchronized boolean pause(String taskId){
        TaskBean<B> task = getTaskById(taskId);
        if(task == null){
            DlLog.log(TAG, "pause task id, task is null");
            return false;
        }
        if(!currentExecuted.contains(task)){
            DlLog.log(TAG, "pause task id, current excuted list do not contains current task");
            return false;
        }
        int code = task.mDownloadTask == null ? 8 : task.mDownloadTask.pause();
        if ((code == 8) || (code == 10)) {
            DlLog.log(TAG, "pause task id,pause success:", taskId);
            currentExecuted.remove(task);
            tobeExecuted.offer(task);

            //启动下一个任务
            if (autoRunning && !start()) {
                working = false;
            }
            return true;
        }else{
            DlLog.log(TAG, "pause task id,pause fail:", taskId);
            return false;
        }
    }

    @Override
    public void registerListener(IDownloadTaskListener<B> listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeTask(TaskBean<B> task){
        if(task == null){
            return ;
        }
        if (task.mDownloadTask != null) {
            task.mDownloadTask.abort();
        }

        List<TaskBean<B>> targetList = (currentExecuted != null && currentExecuted.contains(task))
                ? currentExecuted
                : tobeExecuted;
        targetList.remove(task);

        //执行中的要自动开始下一个任务
        if (((currentExecuted == null) || (currentExecuted.size() == 0) || !isFullParallel()) && autoRunning) {
            DlLog.log(TAG, "remove task, contains current excuted task and mAuto is true");
            if (!start()) {
                this.working = false;
                for (IDownloadTaskListener<B> listener : listeners) {
                    if (listener != null) {
                        listener.onNoDowningTask();
                    }
                }
                DlLog.log(TAG, "remove task,contains current excuted task and auto next task fail");
            } else {
                DlLog.log(TAG, "remove task,contains current excuted task and auto next task success");
            }
        }
    }

    @Override
    public synchronized void removeTaskById(String taskId){
        // An unknown id gives null, which removeTask ignores.
        TaskBean<B> task = getTaskById(taskId);
        removeTask(task);
    }

    @Override
    public synchronized void removeTasks(List<TaskBean<B>> tasks){
        if(tasks == null || tasks.size() == 0){
            DlLog.log(TAG, "remove tasks,task list size is 0");
            return ;
        }
        for (TaskBean<B> task : tasks) {
            if(task == null){
                continue;
            }
            if (task.mDownloadTask != null) {
                task.mDownloadTask.abort();
            }
            List<TaskBean<B>> targetList = currentExecuted.contains(task)
                    ? currentExecuted
                    : tobeExecuted;
            targetList.remove(task);
        }

        if ((currentExecuted == null) || (currentExecuted.size() == 0) || !isFullParallel()) {
            DlLog.log(TAG, "removeTasks>>currentExecuted has been removed");
            if (!autoRunning) {
                return;
            }
            DlLog.log(TAG, "remove tasks,contains current excuted task and mAuto is true");
            if (!start()) {
                this.working = false;
                for (IDownloadTaskListener<B> listener : listeners) {
                    if (listener != null) {
                        listener.onNoDowningTask();
                    }
                }
                DlLog.log(TAG, "remove tasks,contains current excuted task and auto next task fail");
            } else {
                DlLog.log(TAG, "remove tasks,contains current excuted task and auto next task success");
            }
        }else{
            DlLog.log(TAG, "remove tasks,do not enable auto start task");
        }
    }

    @Override
    public synchronized void removeTasksById(List<String> taskIds){
        if(taskIds == null || taskIds.size() == 0){
            return ;
        }
        List<TaskBean<B>> removeTaskList = new ArrayList<>();
        for(String taskId : taskIds){
            TaskBean<B> task = getTaskById(taskId);
            if(task != null){
                removeTaskList.add(task);
            }
        }
        if(!removeTaskList.isEmpty()){
            removeTasks(removeTaskList);
        }
    }

    @Override
    public void setAutoRunning(boolean enabled) {
        autoRunning = enabled;
    }

    @Override
    public synchronized void setDownloadCreator(IDownloadTaskCreator<B> creator) {
        downloadCreator = creator;
    }

    @Override
    public void setTaskSchedule(ITaskSchedule<B> schedule){
        this.schedule = schedule;
    }

    @Override
    public synchronized boolean start(){
        DlLog.log(TAG, "start task,current excuted task num:", currentExecuted.size());

        while (!isFullParallel()) {
            TaskBean<B> tNext = findNextTask(null);
            if (tNext == null) {
                break;
            }
            DlLog.log(TAG, "start task,find next task:", tNext.getId(), " status:", tNext.getStatus());
            currentExecuted.offer(tNext);
        }

        if (isEmptyParallel()) {
            return false;
        }

        //开始执行队列中的所有任务，执行失败的任务状态为FAIL
        for (TaskBean tCurrent : currentExecuted) {

            if (tCurrent.mDownloadTask == null) {
                XBaseTaskExecutor t = downloadCreator.createDownloadTask(tCurrent.getId());
                if (t != null) {
                    tCurrent.mDownloadTask = t;
                    tCurrent.mDownloadTask.setListener(taskListener);
                }
            }

            if (tCurrent.mDownloadTask == null) {
                DlLog.log(TAG, "start task, mDownloadTask create failed");
                return false;
            }
            if (notifyIfSdFull(tCurrent.mDownloadTask.getBean())){
                DlLog.log(TAG, "start task,sdcard is full");
                return false;
            }

            if ((tCurrent.mDownloadTask.getStatus() != 4) &&
                    (tCurrent.mDownloadTask.getStatus() != 1)) {
                int code = tCurrent.mDownloadTask.start();

                if (1 == code) {
                    DlLog.log(TAG, "start task success, task id:", tCurrent.getId());
                    working = true;
                } else {
                    DlLog.log(TAG, "start task failed,task id:", tCurrent.getId(),
                            ",status error:", tCurrent.getStatus());
                    // A task whose executor refuses to start is marked -1. findNextTask will skip
                    // it until its status is reset, for example by startAll.
                    tCurrent.setStatus(-1);
                }
            }else{
                DlLog.log(TAG, tCurrent.getId(), " is doing or starting,continue downlaoding");
            }
        }
        return true;
    }

    @Override
    public synchronized boolean start(String taskId){
        TaskBean<B> task = getTaskById(taskId);
        if (task == null) {
            return false;
        }

        if (task.mDownloadTask == null) {
            XBaseTaskExecutor<B> t = downloadCreator.createDownloadTask(task.getId());
            if (t != null) {
                task.mDownloadTask = t;
                task.mDownloadTask.setListener(taskListener);
            }
        }

        if (task.mDownloadTask == null) {
            DlLog.log(TAG, "start task id,mDownloadTask is null");
            return false;
        }
        if (notifyIfSdFull(task.mDownloadTask.getBean())){
            DlLog.log(TAG, "start task id,sdcard is full");
            return false;
        }

        if (task.mDownloadTask == null) {
            DlLog.log(TAG, "start task id,check before start,mDownloadTask is null");
            return false;
        }

        int code = task.mDownloadTask.start(-1);
        if (1 != code) {
            DlLog.log(TAG, "start task id,task fail:", task.getId(), ",status:", code);
            return false;
        }

        // Status 1 makes isAllStop treat the task as running, and makes a later notifyTaskFinished
        // for it return early.
        task.setStatus(1);
        DlLog.log(TAG, "start task id,task success:", task.getId());

        if (!currentExecuted.contains(task)) {
            // When the running set is full, the last running task is paused and pushed to the
            // waiting head to make room. getLast would throw on an empty list.
            if (isFullParallel()) {
                TaskBean<B> targetTask = currentExecuted.getLast();
                if (targetTask != null) {
                    if (targetTask.mDownloadTask != null) {
                        targetTask.mDownloadTask.pause();
                    }
                }
                currentExecuted.remove(targetTask);
                tobeExecuted.addFirst(targetTask);
            }
            tobeExecuted.remove(task);
            currentExecuted.offer(task);
        }
        working = true;
        return true;
    }

    @Override
    public synchronized boolean startAll(){
        if ((currentExecuted.size() == 0) && (tobeExecuted.size() == 0)) {
            DlLog.log(TAG, "start all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }

        for (TaskBean<B> task : currentExecuted) {
            if ((task.getStatus() != 2) && (task.getStatus() != 1)){
                task.setStatus(0);
            }

            if (task.mDownloadTask != null)
                task.mDownloadTask.setStatus(0);
        }

        for (TaskBean<B> task : tobeExecuted) {
            if ((task.getStatus() != 2) && (task.getStatus() != 1)){
                task.setStatus(0);
            }

            if (task.mDownloadTask != null)
                task.mDownloadTask.setStatus(0);
        }

        for (IDownloadTaskListener<B> listener : listeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }
        DlLog.log(TAG, "start all task success");
        return true;
    }

    @Override
    public synchronized boolean stop(){
        if (isEmptyParallel()) {
            DlLog.log(TAG, "stop task,parallel is empty");
            return false;
        }
        List<TaskBean<B>> stopTasks = new ArrayList<TaskBean<B>>();

        for (TaskBean<B> item : currentExecuted) {
            int code = item.mDownloadTask == null ? 8 : item.mDownloadTask.pause(-1); //cancel
            if ((code != 8) &&
                    (code != 10)) {
                DlLog.log(TAG, "stop task failed:", item.getId());
            } else {
                item.setStatus(-1);
                stopTasks.add(item);
            }
        }

        if (stopTasks.size() == 0) {
            DlLog.log(TAG, "stop task,stop task list is 0");
            return false;
        }

        currentExecuted.removeAll(stopTasks);
        tobeExecuted.addAll(0, stopTasks);
        setStopIfAllStop();
        DlLog.log(TAG, "stop task all task success");
        return true;
    }

    @Override
    public synchronized boolean stop(String taskId){
        //主动停止当前等待队列中的任务和等待执行的任务
        TaskBean<B> targetTask = getTaskById(taskId);
        if(targetTask == null){
            DlLog.log(TAG, "stop task id, task is null");
            return false;
        }

        if(currentExecuted.contains(targetTask)){
            int code = targetTask.mDownloadTask == null ? 8 : targetTask.mDownloadTask.pause(-1);
            if ((code != 8) &&
                    (code != 10)) {
                DlLog.log(TAG, "stop task id,stop fail:", targetTask.getId());
            } else {
                DlLog.log(TAG, "stop task id success:", targetTask.getId());
                targetTask.setStatus(-1);
            }
            currentExecuted.remove(targetTask);
            tobeExecuted.addFirst(targetTask);
        }

        if(tobeExecuted.contains(targetTask)){
            DlLog.log(TAG, "stop task in mTobeExcuted list:" + targetTask.getId());
            targetTask.setStatus(-1);
        }

        // With autoRunning on, start() fills the freed slot with the next task at status 0. The
        // stopped task, now at -1, is skipped.
        if (autoRunning && !start()) {
            working = false;
        }
        return true;
    }

    @Override
    public synchronized boolean stopAll(){
        if ((currentExecuted.size() == 0) && (tobeExecuted.size() == 0)) {
            DlLog.log(TAG, "stop all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }

        List<TaskBean<B>> stopExcutedTaskList = new ArrayList<>();
        for (TaskBean<B> task : currentExecuted) {
            if (task == null) {
                continue;
            }
            task.setStatus(-1);
            if (task.mDownloadTask == null) {
                continue;
            }
            task.mDownloadTask.pause(-1);
            task.mDownloadTask = null;
            stopExcutedTaskList.add(task);
        }
        for (TaskBean<B> task : tobeExecuted) {
            if (task == null) {
                continue;
            }
            task.setStatus(-1);
            if (task.mDownloadTask == null) {
                continue;
            }
            task.mDownloadTask.pause(-1);
            task.mDownloadTask = null;
        }
        currentExecuted.clear();
        tobeExecuted.addAll(0, stopExcutedTaskList);
        working = false;
        for (IDownloadTaskListener<B> listener : listeners) {
            if (listener != null) {
                listener.onPauseAll();
            }
        }
        DlLog.log(TAG, "stop all task success");
        return true;
    }

    @Override
    public synchronized void stopAndReset() {
        working = false;
        for (TaskBean<B> tCurrent : currentExecuted) {
            if (tCurrent.mDownloadTask != null) {
                tCurrent.mDownloadTask.pause();
            }
        }
        currentExecuted.clear();
        tobeExecuted.clear();
        for (IDownloadTaskListener<B> listener : listeners) {
            if (listener != null) {
                listener.onNoDowningTask();
            }
        }
    }

    @Override
    public boolean stopByFilter(int filter) {
        if (isEmptyParallel()) {
            DlLog.log(TAG, "stop task by filter failed,parallel is empty");
            return false;
        }
        List<TaskBean<B>> stopTasks = new ArrayList<TaskBean<B>>();
        try {
            //停执行中的
            for (TaskBean<B> item : currentExecuted) {
                if (filter == 1 &&
                        item.getScheduleBean() != null &&
                        !item.getScheduleBean().allowDownloadInMobile){
                    if(item.mDownloadTask != null){
                        item.mDownloadTask.pause(-1); //cancel
                    }
                    DlLog.log(TAG, "stop current task by filter success:", item.getId());
                    item.setStatus(-1);
                    stopTasks.add(item);
                }
            }
        }catch (Exception e){
            DlException.printStackTrace(e);
        }

        if (stopTasks.size() == 0) {
            DlLog.log(TAG, "stop task,stop task list is 0");
            return false;
        }

        currentExecuted.removeAll(stopTasks);
        tobeExecuted.addAll(0, stopTasks);
        //设置待执行任务停止
        try {
            // The waiting list is rebuilt from a copy with the same order and members. Only the
            // statuses of matching tasks change.
            List<TaskBean<B>> allTobeExcuted = new ArrayList<TaskBean<B>>();
            if (DlLog.isDebug()) {
                for (TaskBean<B> taskBean : tobeExecuted) {
                    DlLog.log(TAG, "before stop task by filter:", taskBean.getId(), "--status:", taskBean.getStatus());
                }
            }
            for (TaskBean<B> taskBean : tobeExecuted) {
                if (filter == 1 &&
                        taskBean.getScheduleBean() != null &&
                        !taskBean.getScheduleBean().allowDownloadInMobile){
                    DlLog.log(TAG, "stop tobe task by filter success:", taskBean.getId());
                    taskBean.setStatus(-1);
                }
                allTobeExcuted.add(taskBean);
            }
            tobeExecuted.clear();
            tobeExecuted.addAll(allTobeExcuted);
            if (DlLog.isDebug()) {
                for (TaskBean<B> taskBean : tobeExecuted) {
                    DlLog.log(TAG, "print task by filter:", taskBean.getId(), "--status:", taskBean.getStatus());
                }
            }
        }catch (Exception e){
            DlException.printStackTrace(e);
        }


        // Clears working only if no remaining running task is at status 1 or 4.
        setStopIfAllStop();
        DlLog.log(TAG, "stop task all task success");
        return true;
    }

    @Override
    public void unregisterListener(IDownloadTaskListener<B> listener) {
        listeners.remove(listener);
    }
}
