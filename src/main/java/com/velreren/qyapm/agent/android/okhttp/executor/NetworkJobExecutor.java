package com.velreren.qyapm.agent.android.okhttp.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A single named background thread that runs the agent's jobs in order. */
public class NetworkJobExecutor {
    private final ExecutorService executor;

    private NetworkJobExecutor(final String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "qyapm-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    public static NetworkJobExecutor newJobExecutor(String name) {
        return new NetworkJobExecutor(name);
    }

    public void execute(Runnable job) {
        executor.execute(job);
    }
}
