package org.velreren.basecore.task;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Queues tasks (Task) and keeps the results they leave for the tasks after them, by task id.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private static final Map<Integer, Object> sTaskData = new ConcurrentHashMap<>();
    /** Ids handed out by newTaskId whose result has not come yet. */
    private static final Set<Integer> sEventIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Runs task off the main thread once its dependencies have run. */
    public void enqueue(Task task) {
        if (task != null) {
            task.postAsync();
        }
    }

    /**
     * Keeps data as the result of the task with taskId; null clears it. For an id from newTaskId
     * this is the event's result, so the id then counts as done.
     */
    public static void putTaskData(int taskId, Object data) {
        if (data == null) {
            sTaskData.remove(taskId);
        } else {
            sTaskData.put(taskId, data);
        }
        if (sEventIds.remove(taskId)) {
            TaskHelper.trigger(taskId, -1);
        }
    }

    /**
     * A new id for an event whose result comes from outside any task (a callback): the tasks
     * depending on it run once putTaskData has given its result.
     */
    public static int newTaskId() {
        int id = Task.nextTaskId();
        sEventIds.add(id);
        return id;
    }

    /** The result of the task with taskId, or null when there is none of this type. */
    public static <T> T getTaskData(int taskId, Class<T> type) {
        Object data = sTaskData.get(taskId);
        return type.isInstance(data) ? type.cast(data) : null;
    }
}
