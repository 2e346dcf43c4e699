package org.velreren.basecore.taskmanager;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import org.velreren.basecore.taskmanager.impl.TaskManagerImpl;

/**
 * [TaskManager框架]
 * <p>
 * 说明：你可以使用这个类来启动和执行任务
 */
public abstract class TaskManager {

    public static TaskManager getInstance() {
        return TaskManagerImpl.getInstance();
    }

    /** Posts the task made under this id (a RunnableTask with that task id). */
    public void postTask(int taskId) {
        RunnableTask.postById(taskId);
    }

    /** Waits until the task with this id has run, at most timeoutMs milliseconds. */
    public void waitForTask(int taskId, int timeoutMs) {
        RunnableTask.waitFinished(taskId, timeoutMs);
    }

    /** Marks the event with this id as happened, so the tasks that depend on it run. */
    public void triggerEvent(int eventId) {
        RunnableTask.onTaskFinished(eventId);
    }

    /**
     * 任务取消
     *
     * @param id 任务Id
     */
    public abstract void cancelTaskById(@NonNull String id);

    /**
     * 提交任务给调度器
     *
     * @param taskRequests 任务请求
     */
    public abstract void enqueue(@NonNull List<? extends TaskRequest> taskRequests);

    /**
     * 任务请求提交
     *
     * @param taskRequest 任务请求
     */
    public abstract void enqueue(@NonNull TaskRequest taskRequest);

    /**
     * enqueue work requests
     *
     * @param taskRequest 任务请求
     */
    public final void enqueue(@NonNull TaskRequest... taskRequest) {
        // Arrays.asList gives a fixed-size view over the array, so implementations must not add to
        // or remove from this list. A call with a single request binds to the abstract
        // single-request overload, not to this method.
        enqueue(Arrays.asList(taskRequest));
    }

    /**
     * 任务同步请求
     *
     * @param taskRequest 任务请求
     */
    public abstract void enqueueSync(@NonNull TaskRequest taskRequest);

    /**
     * 执行任务
     *
     * @param tasks 任务
     */
    public abstract void executeDirect(@NonNull List<? extends Task> tasks);

    /**
     * 直接执行任务
     *
     * @param task 任务
     */
    public abstract void executeDirect(@NonNull Task task);

    /**
     * direct execute tasks
     *
     * @param task 任务
     */
    public final void executeDirect(@NonNull Task... task) {
        // Same rules as the varargs enqueue: a fixed-size list, and a single task goes to the
        // single-task overload.
        executeDirect(Arrays.asList(task));
    }

    /**
     * 根据id获取状态
     *
     * @param id 任务id
     */
    public abstract State getStatusById(@NonNull String id);
}
