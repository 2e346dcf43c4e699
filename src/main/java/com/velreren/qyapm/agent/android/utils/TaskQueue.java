package com.velreren.qyapm.agent.android.utils;

import com.velreren.qyapm.agent.android.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the agent's reports (traces, memory and flow infos) in arrival order, up to MAX_SIZE;
 * beyond that the oldest is dropped.
 */
public class TaskQueue {
    private static final String TAG = "TaskQueue";
    private static final int MAX_SIZE = 200;
    private static final TaskQueue INSTANCE = new TaskQueue();

    private final List<Object> items = new ArrayList<>();

    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void queue(Object item) {
        if (item == null) {
            return;
        }
        if (items.size() >= MAX_SIZE) {
            items.remove(0);
        }
        items.add(item);
        Logger.d(TAG, "queued: " + item);
    }
}
