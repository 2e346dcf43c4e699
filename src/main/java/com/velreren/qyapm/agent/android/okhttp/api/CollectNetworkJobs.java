package com.velreren.qyapm.agent.android.okhttp.api;

import com.velreren.qyapm.agent.android.model.HttpModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** Entry points through which network code hands request data and biz traces to the agent. */
public interface CollectNetworkJobs {
    void collect(String requestId, HttpModel model);

    void collect(String requestId, String bodyInfo, String url, JSONObject extraInfo);

    void collect(String url, JSONObject summary);

    void collect(String url, JSONObject summary, String encoding);

    void collect(String url, JSONObject summary, boolean isAutoReport);

    void collectBizTrace(HashMap<String, Object> model);

    void collectBizTrace(List<HashMap<String, Object>> models);

    void sumBizTrace(HashMap<String, Object> model);

    void sumBizTrace(List<HashMap<String, Object>> models);

    boolean getRateSwitch();

    boolean getTCPSwitch();
}
