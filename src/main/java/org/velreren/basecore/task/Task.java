package org.velreren.basecore.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.basecore.taskmanager.RunnableTask;

/**
 * A piece of work that runs once the tasks (or events) it depends on have run: postAsync runs it
 * off the main thread, postUI on it. Each task has an id; when it has run, that id counts as done,
 * so tasks depending on it follow. A task may leave a result (putData) for the tasks after it
 * (getData). Built on the task manager's RunnableTask, which holds back a task until its ids are
 * done.
 */
public abstract class Task {
    /** Ids for tasks made without one: from 0x40000000, below the resource ids (0x7fxxxxxx) that name tasks. */
    private static final AtomicInteger sNextId = new AtomicInteger(0x40000000);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mName;
    private final int mTaskId;
    private int[] mDependIds = new int[0];
    private int mPriority;
    private WeakReference<Context> mBoundContext;

    public Task() {
        this(null);
    }

    public Task(String name) {
        this(name, sNextId.getAndIncrement());
    }

    public Task(String name, int taskId) {
        mName = name != null ? name : getClass().getName();
        mTaskId = taskId;
    }

    /** A fresh id from the sequence that tasks made without one take theirs from. */
    static int nextTaskId() {
        return sNextId.getAndIncrement();
    }

    public abstract void doTask();

    public int getTaskId() {
        return mTaskId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Ties the task to context: when the context is an activity that is finishing or gone by the
     * time the task would run, the task is skipped (its id still counts as done).
     */
    public Task bind(Context context) {
        mBoundContext = context != null ? new WeakReference<>(context) : null;
        return this;
    }

    /** The task runs only after the tasks or events with these ids have run. */
    public Task dependOn(int[] taskIds) {
        mDependIds = taskIds != null ? taskIds : new int[0];
        return this;
    }

    /** The task runs only after these tasks have run (null entries are left out). */
    public Task dependOn(Task[] tasks) {
        int count = 0;
        int[] ids = new int[tasks != null ? tasks.length : 0];
        for (int i = 0; i < ids.length; i++) {
            if (tasks[i] != null) {
                ids[count++] = tasks[i].getTaskId();
            }
        }
        int[] result = new int[count];
        System.arraycopy(ids, 0, result, 0, count);
        return dependOn(result);
    }

    /** Among tasks that become ready together, the higher priority runs first. */
    public Task setTaskPriority(int priority) {
        mPriority = priority;
        return this;
    }

    /** Runs the task off the main thread once its dependencies have run. */
    public void postAsync() {
        post(false);
    }

    /** Runs the task on the main thread once its dependencies have run. */
    public void postUI() {
        post(true);
    }

    /** Leaves a result under this task's id for the tasks that depend on it. */
    protected void putData(Object data) {
        TaskManager.putTaskData(mTaskId, data);
    }

    /** The result the task with taskId left, or null when it left none of this type. */
    protected <T> T getData(int taskId, Class<T> type) {
        return TaskManager.getTaskData(taskId, type);
    }

    private void post(final boolean onUiThread) {
        new RunnableTask(new Runnable() {
            @Override
            public void run() {
                if (onUiThread && Looper.myLooper() != Looper.getMainLooper()) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            runAndFinish();
                        }
                    });
                } else {
                    runAndFinish();
                }
            }
        }, mName, 0).dependOn(mDependIds).setTaskPriority(mPriority).postAsync();
    }

    private void runAndFinish() {
        try {
            if (!isBoundContextGone()) {
                doTask();
            }
        } finally {
            TaskHelper.trigger(mTaskId, -1);
        }
    }

    private boolean isBoundContextGone() {
        if (mBoundContext == null) {
            return false;
        }
        Context context = mBoundContext.get();
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
