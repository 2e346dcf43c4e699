package org.velreren.basecard.common.thread;

/**
 * A worker that runs tasks off the main thread; execute runs one task as posting does.
 */
public interface TaskExecutor extends IHandler, com.velreren.qyui.config.TaskExecutor {

    void execute(Runnable task);
}
