/*
 * Holds one download task's status and moves it through guarded transitions: start, pause, abort,
 * end with success and end with error. Each transition locks the executor and checks the current
 * status. It then asks the subclass's matching can* hook, writes the new status through setStatus2
 * to both the executor and the task bean, and notifies the TaskListener only after unlocking.
 * Every public transition reports refusal through its return value.
 */
package download.task;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 在下载执行过程中，需要维护一个{@link #status}字段。
 * 状态值：0 暂停，1 进行中，2 完成，3 错误，4 启动中
 */
public abstract class BaseTaskExecutor<B extends XTaskBean> {

    private static final String TAG = "XBaseTaskExecutor";

    /**
     * The bean that every setStatus2 call keeps in step; it cannot be replaced after construction
     * since no setter exists.
     */
    private B task;
    private TaskListener<B> listener;
    /**
     * Volatile and also guarded by this object's monitor; besides the Javadoc values, pause can
     * store -1.
     */
    private volatile int status;

    /**
     * The initial status is taken as given and not written to the bean, so the two may differ
     * until the first setStatus2.
     */
    public BaseTaskExecutor(B fileDownloadTask, int status) {
        this.task = fileDownloadTask;
        this.status = status;
    }

    /**
     * 根据{@link XTaskBean}当前状态返回是否能够取消下载
     */
    public boolean abort() {
        synchronized (this) {
            // Only a paused (0) or doing (1) task can be aborted; a starting (4), done or error
            // task is refused.
            if (getStatus2() == 0 || getStatus2() == 1) {
                // A refusal from canAbort returns false with no log and the status unchanged.
                if (!canAbort()) {
                    return false;
                }
                // Abort ends in done (2), the same status a successful end gives.
                setStatus2(2);
                DebugLog.log(TAG, getTaskId(), " abort success,set status to status_done");
            } else {
                DebugLog.log(TAG, getTaskId(), " abort failed,status is not:" + getStatus2());
                return false;
            }
        }
        // The listener runs after the lock is released, so callbacks do not hold this executor's
        // monitor.
        if (listener != null) {
            listener.onAbort(getTask());
        }
        return true;
    }

    /**
     * 根据{@link XTaskBean}当前状态返回是否能够取消
     */
    protected abstract boolean canAbort();

    /**
     * 根据{@link XTaskBean}当前状态返回是否能够结束该下载任务
     * 收到下载失败的回调，更新任务状态为error时需要首先调用一次该方法判断是否能更新
     */
    public boolean endWithError(String errorState, boolean isRetry) {
        synchronized (this) {
            // Error may end a task that is doing (1) or still starting (4), while endWithSuccess
            // accepts only doing.
            if (getStatus2() == 1 || getStatus2() == 4) {
                if (!canEndWithError(errorState, isRetry)) {
                    return false;
                }
                setStatus2(3);
            } else {
                DebugLog.log(TAG, getTaskId() + " end error failed,current task status is illegal:", getStatus2());
                return false;
            }
        }
        if (listener != null) {
            listener.onEndError(getTask(), errorState, isRetry);
        }
        DebugLog.log(TAG, getTaskId() + " end error success");
        return true;
    }

    /**
     * 根据{@link XTaskBean}当前状态返回是否能够结束该下载任务
     * 收到下载失败的回调，更新任务状态为error时需要首先调用一次该方法判断是否能更新
     */
    protected abstract boolean canEndWithError(String errorState, boolean isRetry);

    /**
     * 根据{@link XTaskBean}当前状态返回是否能够结束该下载任务
     * 收到下载完成的回调，更新任务状态为done时需要首先调用一次该方法判断是否能更新
     */
    public boolean endWithSuccess() {
        synchronized (this) {
            if (getStatus2() != 1) {
                DebugLog.log(TAG, getTaskId(), " end success error,status is not doing:" + getStatus2());
                return false;
            }
            if (!canEndWithSuccess()) {
                DebugLog.log(TAG, getTaskId(), " end success error,on end success return false:" + getStatus2());
                return false;
            }

            setStatus2(2);
            DebugLog.log(TAG, getTaskId(), " end success,set status to status_done");
        }
        if (listener != null) {
            listener.onEndSuccess(getTask());
        }
        return true;
    }

    /**
     * 根据{@link XTaskBean}当前状态返回是否能够结束该下载任务
     * 收到下载完成的回调，更新任务状态为done时需要首先调用一次该方法判断是否能更新
     */
    protected abstract boolean canEndWithSuccess();

    public B getTask() {
        return task;
    }

    public String getTaskId() {
        // Read from the bean on each call; here it only tags log lines.
        return task.getId();
    }

    public TaskListener<B> getListener() {
        return listener;
    }

    /**
     * Synchronized and reentrant, so transition methods re-read it under their own lock and see
     * one stable value across their checks.
     */
    public synchronized int getStatus2() {
        return status;
    }

    /**
     * With no listener even the status sync is skipped; otherwise a bean whose status drifted is
     * reset to the executor's before onProgress.
     */
    public void notifyProgress(long percent) {
        if (listener != null) {
            //task状态和executor状态保持一致
            if (getStatus2() != getTask().getStatus()) {
                getTask().setStatus(getStatus2());
            }
            listener.onProgress(getTask(), percent);
        }
    }

    /**
     * 根据{@link XTaskBean}当前状态返回是否能够暂停下载
     *
     * @param specificPauseStatus 表示特定的暂停状态
     */
    public int pause(int... specificPauseStatus) {
        synchronized (this) {
            // Checks run in order and the first failure picks the code: 10 for an error task, 5
            // for a specific status other than -1 or 0, 4 when none is given and the task is
            // neither starting nor doing, 9 when canPause refuses; 8 means paused.
            if (getStatus2() == 3) {
                DebugLog.log(TAG, getTaskId() + " pause failed,current task is in error status");
                return 10;
            }
            if (specificPauseStatus.length > 0
                    && (specificPauseStatus[0] != -1
                    && specificPauseStatus[0] != 0)) {
                DebugLog.log(TAG, getTaskId() + " pause failed,specific status is illegal:", specificPauseStatus[0]);
                return 5;
            }
            if (specificPauseStatus.length == 0 && (getStatus2() != 1 && getStatus2() != 4)) {
                //当前状态既不是starting也不是doing，且没有指定状态时不能暂停
                DebugLog.log(TAG, getTaskId() + " pause failed,current task status is illegal:", getStatus2());
                return 4;
            }
            // canPause is called even when a specific status is given, but it decides the outcome
            // only without one; e.g. pause(0) on a done task (2) passes every check and stores 0.
            if (canPause() || specificPauseStatus.length > 0) {
                //不能暂停但是有特定状态下发的话可以成功
                if (specificPauseStatus.length > 0) {
                    setStatus2(specificPauseStatus[0]);
                } else {
                    setStatus2(0);
                }
            } else {
                DebugLog.log(TAG, getTaskId() + " pause failed,onPause() return illegal status");
                return 9;
            }
        }
        if (listener != null) {
            listener.onPause(getTask());
        }
        DebugLog.log(TAG, getTaskId() + " pause success:", getStatus2());
        return 8;
    }

    /**
     * 根据{@link XTaskBean}当前状态返回是否能够暂停下载
     */
    protected abstract boolean canPause();

    public void setListener(TaskListener<B> listener) {
        this.listener = listener;
    }

    public synchronized void setStatus2(int statusAfterAbort) {
        this.status = statusAfterAbort;
        this.task.setStatus(statusAfterAbort);
    }

    public int start(int... specificStartStatus) {
        synchronized (this) {
            int oldStatus = getStatus2();
            DebugLog.log(TAG, getTaskId() + " start task status:", oldStatus);
            if (oldStatus == 4 || oldStatus == 1) {
                DebugLog.log(TAG, getTaskId() + " start failed,current task status is starting or doing");
                return 3;
            }
            // Besides paused (0) and error (3), the caller may allow one more status by passing
            // it: with status 2, start() returns 4 but start(2) goes on.
            if (getStatus2() != 0
                    && getStatus2() != 3
                    && (specificStartStatus.length == 0 || getStatus2() != specificStartStatus[0])) {
                //任务除暂停和error可以启动，其他状态都不能正常启动，比如doing和done状态
                DebugLog.log(TAG, getTaskId() + " start failed,current task status is illegal:", getStatus2());
                return 4;
            }
            // Starting (4) is set before canStart so the hook and the bean see it; success moves
            // to doing (1), refusal restores oldStatus and returns 2.
            setStatus2(4);
            DebugLog.log(TAG, getTaskId() + " set status starting");
            if (canStart()) {
                setStatus2(1);
                DebugLog.log(TAG, getTaskId() + " set status doing");
            } else {
                setStatus2(oldStatus);
                DebugLog.log(TAG, getTaskId() + " on start failed");
                return 2;
            }
        }
        if (listener != null) {
            listener.onStart(getTask());
        }
        DebugLog.log(TAG, getTaskId() + " start task success:", getStatus2());
        return 1;
    }

    /**
     * 启动时调用，返回false则恢复原状态并启动失败
     */
    protected abstract boolean canStart();

}
