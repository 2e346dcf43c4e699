/*
 * Attaches a group id and extra JSON to an HTTP record that is already stored. run stops when the
 * common filter says so or when either id is missing. Otherwise it removes the group id from
 * storage's pending extra groups and rewrites the record under the same hashcode, if one exists.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.filter.NetworkCommonFilter;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import org.json.JSONObject;

public class NetworkExtraDataJob implements Runnable {

    private String hashcode;
    private JSONObject extraJson;
    private String groupId;
    private String callUniqueId;
    private NetworkCommonFilter commonFilter;

    public NetworkExtraDataJob(String hashcode, String groupId, String callUniqueId, JSONObject extraJson) {
        this.hashcode = hashcode;
        this.extraJson = extraJson;
        this.groupId = groupId;
        this.callUniqueId = callUniqueId;
        commonFilter = new NetworkCommonFilter();
    }

    @Override
    public void run() {

        if (commonFilter.filter()){
            return;
        }

        if (groupId == null || hashcode == null) {
            return;
        }

        NetCommonStorage.getInstance().removeExtraGroupId(groupId);

        // Without a stored record for this hashcode the extra data is dropped; nothing here
        // retries later.
        if (NetCommonStorage.getInstance().containsKey(hashcode)){
            HttpModel httpData = NetCommonStorage.getInstance().get(hashcode);
            httpData.setTraceId(groupId);
            httpData.setExtraJson(extraJson.toString());
            NetCommonStorage.getInstance().put(hashcode, httpData);
        }
    }
}
