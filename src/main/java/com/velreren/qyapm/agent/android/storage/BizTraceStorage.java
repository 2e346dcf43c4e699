package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects biz trace records; once DELIVER_SIZE records are stored, checkDeliver hands them as one
 * batch to the agent's TaskQueue and starts a new batch. Enabled once the agent has a context.
 */
public class BizTraceStorage {
    private static final int DELIVER_SIZE = 50;
    private static final BizTraceStorage INSTANCE = new BizTraceStorage();

    private List<HashMap<String, Object>> traces = new ArrayList<>();

    public static BizTraceStorage getInstance() {
        return INSTANCE;
    }

    public boolean isStorageEnabled() {
        return QyApm.getContext() != null;
    }

    public synchronized void put(List<HashMap<String, Object>> list) {
        traces.addAll(list);
    }

    public synchronized void checkDeliver() {
        if (traces.size() >= DELIVER_SIZE) {
            TaskQueue.getInstance().queue(traces);
            traces = new ArrayList<>();
        }
    }
}
