/*
 * Splits a start into two steps. start leaves a successful task in starting (4) and fires onStart
 * there, and a later finishStart moves it to doing (1) and reports that through notifyProgress.
 * abort and start are final, so subclasses keep this flow.
 */
package download.task;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.XTaskBean;

public abstract class GuardedTaskExecutor<B extends XTaskBean> extends BaseTaskExecutor<B> {

    public static final String TAG = "b";

    public GuardedTaskExecutor(B task, int status) {
        super(task, status);
    }

    @Override
    public final boolean abort() {
        synchronized (this) {
            // Unlike the inherited version, a starting (4) task can be aborted too; it is still
            // marked done (2).
            if (getStatus2() == 0
                    || getStatus2() == 1
                    || getStatus2() == 4) {
                if (!canAbort()) {
                    return false;
                }
                setStatus2(2);
            } else {
                return false;
            }
        }
        if (getListener() != null) {
            getListener().onAbort(getTask());
        }
        return true;
    }

    @Override
    public final int start(int... specificStartStatus) {
        synchronized (this) {
            int oldStatus = getStatus2();
            DebugLog.log(TAG, getTaskId() + " start task,old status:", oldStatus);
            if (oldStatus == 4 || oldStatus == 1) {
                DebugLog.log(TAG, getTaskId() + " start failed,current task status is starting or doing");
                return 3;
            }
            if (getStatus2() != 0
                    && getStatus2() != 3
                    && (specificStartStatus.length == 0 || getStatus2() != specificStartStatus[0])) {
                //任务除暂停和error可以启动，其他状态都不能正常启动，比如doing和done状态
                DebugLog.log(TAG, getTaskId() + " start failed,specific status is illegal:", getStatus2());
                return 4;
            }
            // No move to doing here: the task stays starting until finishStart is called.
            setStatus2(4);
            if (canStart()) {
                DebugLog.log(TAG, getTaskId() + " start success");
            } else {
                DebugLog.log(TAG, getTaskId() + " start failed,onStart() return false");
                setStatus2(oldStatus);
                return 2;
            }
        }
        if (getListener() != null) {
            getListener().onStart(getTask());
        }
        return 1;
    }

    /**
     * Returns false unless the task is starting, so only the first call after a successful start
     * takes effect; notifyProgress(-1) then passes the new status to the listener via onProgress.
     */
    public final boolean finishStart() {
        DebugLog.log(TAG, "startFinish");
        synchronized (this) {
            if (getStatus2() != 4) {
                return false;
            }
            setStatus2(1);
        }
        notifyProgress(-1);
        return true;
    }

}
