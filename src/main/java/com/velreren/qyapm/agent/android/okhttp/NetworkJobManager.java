package com.velreren.qyapm.agent.android.okhttp;

import com.velreren.qyapm.agent.android.okhttp.impl.CollectNetworkJobsImpl;

/**
 * Holds the one network job collector of the process.
 */
public class NetworkJobManager {
    private static volatile CollectNetworkJobsImpl instance;

    public static CollectNetworkJobsImpl getInstance() {
        if (instance == null) {
            synchronized (NetworkJobManager.class) {
                if (instance == null) {
                    instance = new CollectNetworkJobsImpl();
                }
            }
        }
        return instance;
    }
}
