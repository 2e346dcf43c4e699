package com.velreren.qyui.config.executor;

import com.velreren.qyui.config.TaskExecutor;

/**
 * Makes the named task executors of the style library.
 */
public interface ExecutorProvider {
    TaskExecutor create(String name);
}
