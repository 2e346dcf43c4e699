package com.velreren.qyui.config.executor;

import com.velreren.qyui.config.TaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The style library's task executors, one per name, made by the app's executor provider. Without
 * a provider each name gets a single worker thread of its own.
 */
public final class TaskExecutors {

    public static final TaskExecutors INSTANCE = new TaskExecutors();

    private volatile ExecutorProvider mProvider;
    private final Map<String, TaskExecutor> mExecutors = new ConcurrentHashMap<>();

    private TaskExecutors() {
    }

    public void setExecutorProvider(ExecutorProvider provider) {
        mProvider = provider;
        mExecutors.clear();
    }

    public TaskExecutor get(String name) {
        TaskExecutor executor = mExecutors.get(name);
        if (executor == null) {
            synchronized (this) {
                executor = mExecutors.get(name);
                if (executor == null) {
                    ExecutorProvider provider = mProvider;
                    executor = provider != null ? provider.create(name) : null;
                    if (executor == null) {
                        final ExecutorService service = Executors.newSingleThreadExecutor();
                        executor = service::execute;
                    }
                    mExecutors.put(name, executor);
                }
            }
        }
        return executor;
    }
}
