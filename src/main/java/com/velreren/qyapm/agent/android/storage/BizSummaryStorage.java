package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;

import java.util.HashMap;
import java.util.Map;

/** In-memory biz trace summaries by summary key. Enabled once the agent has a context. */
public class BizSummaryStorage {
    private static final BizSummaryStorage INSTANCE = new BizSummaryStorage();

    private final Map<String, BizTraceSummaryModel> summaries = new HashMap<>();

    public static BizSummaryStorage getInstance() {
        return INSTANCE;
    }

    public boolean isStorageEnabled() {
        return QyApm.getContext() != null;
    }

    public synchronized BizTraceSummaryModel get(String key) {
        return summaries.get(key);
    }

    public synchronized void put(String key, BizTraceSummaryModel model) {
        summaries.put(key, model);
    }
}
