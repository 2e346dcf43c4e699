package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.model.HttpModel;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * In-memory store of request models by request key, kept to the newest MAX_SIZE entries. Enabled
 * once the agent has a context.
 */
public class NetCommonStorage {
    private static final int MAX_SIZE = 500;
    private static final NetCommonStorage INSTANCE = new NetCommonStorage();

    private final Map<String, HttpModel> models = new LinkedHashMap<String, HttpModel>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, HttpModel> eldest) {
            return size() > MAX_SIZE;
        }
    };
    private final Set<String> extraGroupIds = new HashSet<>();

    public static NetCommonStorage getInstance() {
        return INSTANCE;
    }

    public boolean isStorageEnabled() {
        return QyApm.getContext() != null;
    }

    public synchronized boolean containsKey(String key) {
        return models.containsKey(key);
    }

    /** A key not yet used, made from the given one: "k" gives "k_1", or "k_2" when that is taken too. */
    public synchronized String checkDup(String key) {
        int n = 1;
        while (models.containsKey(key + "_" + n)) {
            n++;
        }
        return key + "_" + n;
    }

    public synchronized void put(String key, HttpModel model) {
        models.put(key, model);
    }

    public synchronized HttpModel get(String key) {
        return models.get(key);
    }

    public synchronized void removeExtraGroupId(String groupId) {
        extraGroupIds.remove(groupId);
    }
}
