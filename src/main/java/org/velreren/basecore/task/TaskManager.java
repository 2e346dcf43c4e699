package org.velreren.basecore.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Queues tasks (Task) and keeps the results they leave for the tasks after them, by task id.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private static final Map<Integer, Object> sTaskData = new ConcurrentHashMap<>();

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

    /** Keeps data as the result of the task with taskId; null clears it. */
    public static void putTaskData(int taskId, Object data) {
        if (data == null) {
            sTaskData.remove(taskId);
        } else {
            sTaskData.put(taskId, data);
        }
    }

    /** The result of the task with taskId, or null when there is none of this type. */
    public static <T> T getTaskData(int taskId, Class<T> type) {
        Object data = sTaskData.get(taskId);
        return type.isInstance(data) ? type.cast(data) : null;
    }
}
