package iqid.network;

import java.util.concurrent.Executor;

/**
 * The executor the host shares with the device id requests; null until one is set.
 */
public class ExecutorProvider {
    private static volatile Executor executor;

    public static Executor getExecutor() {
        return executor;
    }

    public static void setExecutor(Executor sharedExecutor) {
        executor = sharedExecutor;
    }
}
