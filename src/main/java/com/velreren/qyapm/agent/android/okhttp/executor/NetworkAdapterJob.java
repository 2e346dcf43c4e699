package com.velreren.qyapm.agent.android.okhttp.executor;

import android.net.Uri;

import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import org.json.JSONObject;

/**
 * Adapts a request summary handed in by another network layer into an HttpModel in
 * NetCommonStorage, keyed by its url (a new key when that one is taken).
 */
public class NetworkAdapterJob implements Runnable {
    private final String url;
    private final JSONObject summary;
    private final String encoding;

    public NetworkAdapterJob(String url, JSONObject summary) {
        this(url, summary, null);
    }

    public NetworkAdapterJob(String url, JSONObject summary, String encoding) {
        this.url = url;
        this.summary = summary;
        this.encoding = encoding;
    }

    @Override
    public void run() {
        if (url == null || summary == null || !NetCommonStorage.getInstance().isStorageEnabled()) {
            return;
        }
        Uri uri = Uri.parse(url);
        HttpModel model = new HttpModel();
        model.setHost(uri.getHost());
        model.setPath(uri.getPath());
        model.setExtraJson(summary.toString());
        String key = url;
        if (NetCommonStorage.getInstance().containsKey(key)) {
            key = NetCommonStorage.getInstance().checkDup(key);
        }
        NetCommonStorage.getInstance().put(key, model);
    }
}
