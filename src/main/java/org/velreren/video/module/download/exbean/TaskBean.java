package org.velreren.video.module.download.exbean;

/**
 * A task in a file task manager: its id and queue place come from the task, the status and the
 * manager that runs it are kept here.
 */
public abstract class TaskBean<B> {
    private volatile int mStatus;
    private Object mTaskMgr;

    public abstract String getId();

    public abstract ScheduleBean getScheduleBean();

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public Object getTaskMgr() {
        return mTaskMgr;
    }

    public void setTaskMgr(Object taskMgr) {
        mTaskMgr = taskMgr;
    }
}
