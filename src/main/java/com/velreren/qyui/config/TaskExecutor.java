package com.velreren.qyui.config;

/**
 * Runs the style library's background tasks.
 */
public interface TaskExecutor {
    void execute(Runnable task);
}
