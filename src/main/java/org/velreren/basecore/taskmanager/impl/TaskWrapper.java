package org.velreren.basecore.taskmanager.impl;

import org.velreren.basecore.taskmanager.State;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.taskmanager.TaskRequest;

/**
 * Runs the task of a request and keeps the request's state; a task that asks to be retried is
 * queued again.
 */
public class TaskWrapper implements Runnable {

    private final TaskRequest mRequest;

    public TaskWrapper(TaskRequest request) {
        mRequest = request;
    }

    @Override
    public void run() {
        Task task = mRequest.getTask();
        mRequest.setState(State.RUNNING);
        Task.TaskResult result = Task.TaskResult.FAILURE;
        try {
            task.doBeforeTask();
            result = task.doTask();
        } finally {
            task.doAfterTask(result);
            if (result == Task.TaskResult.RETRY) {
                mRequest.setState(State.ENQUEUED);
                TaskManager.getInstance().enqueue(mRequest);
            } else {
                mRequest.setState(result == Task.TaskResult.SUCCESS ? State.SUCCEEDED : State.FAILED);
            }
        }
    }
}
