package org.velreren.basecore.taskmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs runnables as tasks of the TaskManager, in the background: one at once with the static
 * execute, or a list gathered with addTask, in the order added.
 */
public class TaskExecutor {

    private final List<TaskRequest> mRequests = new ArrayList<>();

    public static void execute(Runnable runnable) {
        new RunnableTask(runnable).postAsync();
    }

    public TaskExecutor addTask(Runnable runnable, String name) {
        mRequests.add(new TaskRequest.Builder(new RunnableTask(runnable, name, 0)).build());
        return this;
    }

    public void execute() {
        List<TaskRequest> requests = new ArrayList<>(mRequests);
        mRequests.clear();
        TaskManager.getInstance().enqueue(requests);
    }
}
