package org.velreren.basecore.taskmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Runnable as a Task. postAsync queues it on the TaskManager once every task it depends on
 * (by task id) has run; tasks released together go in order of priority, highest first.
 */
public class RunnableTask extends Task {

    private static final Set<Integer> sFinishedIds = new HashSet<>();
    private static final List<RunnableTask> sWaiting = new ArrayList<>();
    private static final Map<Integer, RunnableTask> sById = new HashMap<>();

    private Runnable mRunnable;
    private final int mTaskId;
    private int[] mDependIds = new int[0];
    private int mPriority;

    public RunnableTask() {
        this(null);
    }

    public RunnableTask(Runnable runnable) {
        this(runnable, runnable != null ? runnable.getClass().getName() : "RunnableTask", 0);
    }

    public RunnableTask(Runnable runnable, String name, int taskId) {
        super(name);
        mRunnable = runnable;
        mTaskId = taskId;
        if (taskId != 0) {
            synchronized (RunnableTask.class) {
                sById.put(taskId, this);
            }
        }
    }

    /** Posts the task that was made under this id; nothing when there is none. */
    public static void postById(int taskId) {
        RunnableTask task;
        synchronized (RunnableTask.class) {
            task = sById.get(taskId);
        }
        if (task != null) {
            task.postAsync();
        }
    }

    public RunnableTask setRunnable(Runnable runnable) {
        mRunnable = runnable;
        return this;
    }

    public RunnableTask dependOn(int... taskIds) {
        mDependIds = taskIds != null ? taskIds : new int[0];
        return this;
    }

    public RunnableTask setTaskPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public void postAsync() {
        synchronized (RunnableTask.class) {
            if (!dependenciesDone()) {
                sWaiting.add(this);
                return;
            }
        }
        TaskManager.getInstance().enqueue(new TaskRequest.Builder(this).build());
    }

    @Override
    public TaskResult doTask() {
        try {
            if (mRunnable != null) {
                mRunnable.run();
            }
        } finally {
            if (mTaskId != 0) {
                onTaskFinished(mTaskId);
            }
        }
        return TaskResult.SUCCESS;
    }

    private boolean dependenciesDone() {
        for (int id : mDependIds) {
            if (!sFinishedIds.contains(id)) {
                return false;
            }
        }
        return true;
    }

    /** Waits until the task with this id has run, at most timeoutMs milliseconds. */
    static void waitFinished(int taskId, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (RunnableTask.class) {
            while (!sFinishedIds.contains(taskId)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return;
                }
                try {
                    RunnableTask.class.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    static void onTaskFinished(int taskId) {
        List<RunnableTask> ready = new ArrayList<>();
        synchronized (RunnableTask.class) {
            sFinishedIds.add(taskId);
            RunnableTask.class.notifyAll();
            for (RunnableTask task : new ArrayList<>(sWaiting)) {
                if (task.dependenciesDone()) {
                    sWaiting.remove(task);
                    ready.add(task);
                }
            }
        }
        Collections.sort(ready, new Comparator<RunnableTask>() {
            @Override
            public int compare(RunnableTask lhs, RunnableTask rhs) {
                return Integer.compare(rhs.mPriority, lhs.mPriority);
            }
        });
        for (RunnableTask task : ready) {
            TaskManager.getInstance().enqueue(new TaskRequest.Builder(task).build());
        }
    }
}
