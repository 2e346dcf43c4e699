/*
 * Serializes an OutOfMemoryModel into a JSON message and posts it, either blocking or
 * asynchronously. Both senders use the same generateMessage output and the same target URL.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.model.OutOfMemoryModel;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内存泄漏上报
 */

public class OutOfMemoryDeliver extends Deliver {
    private static final String POST_TARGET = "://msg.example/qos";
    private static final String POST_TARGET_TEST = "://10.121.48.93/qos";


    /**
     * Starts from the shared fields given by buildJsonBase, adds the memory-report fields read
     * from the model, and returns a JSON array holding that one object.
     */
    private static String generateMessage(OutOfMemoryModel model) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildJsonBase(model);
        // Two separate clock reads, so rn and stime can differ by a millisecond or so.
        jsonObject.put("rn", System.currentTimeMillis());
        jsonObject.put("stime", System.currentTimeMillis());
        jsonObject.put("ct", "qos_mem");
        jsonObject.put("t", "11");
        jsonObject.put("pname", model.getPname());
        jsonObject.put("tlog", model.getTlog());
        jsonObject.put("ttm", model.getTtm());
        jsonObject.put("tstat", model.getTstat());
        jsonObject.put("tcnt", model.getTcnt());
        jsonObject.put("terror", model.getTerror());
        jsonObject.put("hsize", model.getHsize());
        jsonObject.put("maxmem", model.getMaxmem());
        jsonObject.put("tsize", model.getTsize());
        jsonObject.put("dtm", model.getDtm());
        jsonObject.put("act_log", model.getActLog());
        jsonObject.put("yclass", model.getyClass());

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }


    /**
     * Blocks on DoPostSync. Any exception from building or posting is caught and dropped, so the
     * caller never learns whether the report went out.
     */
    public static void send(OutOfMemoryModel model) {
        try {
            String message = generateMessage(model);
            // The target begins with "://", so getPingbackProto() supplies the scheme in front of
            // it.
            DoPostSync(QyApm.getPingbackProto() + POST_TARGET, message);
        } catch (Exception e) {

        }
    }

    /**
     * Same message and target as send but handed to DoPost; failures are discarded in the same
     * way.
     */
    public static void sendAsync(OutOfMemoryModel model) {
        try {
            String message = generateMessage(model);

            DoPost(QyApm.getPingbackProto() + POST_TARGET, message);
        } catch (Exception e) {

        }
    }
}
