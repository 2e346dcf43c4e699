/*
 * Decides whether a batch of business trace records is kept for delivery. Each constructor merges
 * the agent's extra trace data into the given maps in place and collects them in a list. run
 * checks that storage is enabled and triggers the recovery check. It then judges success and
 * low-rate sampling from the last record, tags records as sampled, asks storage to deliver pending
 * data, and finally stores the batch when the switches allow it.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.storage.BizTraceStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceJob implements Runnable {

    private static final String TAG = "BizTraceJob";
    /**
     * Stays empty when a constructor got null or empty input; run treats an empty list as nothing
     * to do.
     */
    private List<HashMap<String, Object>> traceDataList = new ArrayList<>();

    /**
     * The caller's maps are changed: the extra data is copied into every non-null map, overwriting
     * equal keys. Null entries are still added to the list.
     */
    public BizTraceJob(List<HashMap<String, Object>> bizTraces) {
        if (bizTraces == null || bizTraces.size() <= 0) {
            Logger.d(TAG, "BizTraceJob, biz trace data null or size == 0 !!!");
            return;
        } else {

            if (QyApm.getBizTraceExtraData() != null) {
                for (HashMap<String, Object> trace : bizTraces) {
                    if (trace != null) {
                        trace.putAll(QyApm.getBizTraceExtraData());
                    }
                }
            }

            this.traceDataList.addAll(bizTraces);
        }
    }

    /**
     * Single-record variant: the map is changed the same way and becomes the only element.
     */
    public BizTraceJob(HashMap<String, Object> bizTrace) {
        if (bizTrace == null || bizTrace.size() <= 0) {
            Logger.d(TAG, "BizTraceJob, biz trace data null or size == 0 !!!");
            return;
        } else {

            if (QyApm.getBizTraceExtraData() != null) {
                bizTrace.putAll(QyApm.getBizTraceExtraData());
            }

            this.traceDataList.add(bizTrace);
        }
    }

    /**
     * Returns the tbizid value as text, or "0" when it is absent or null; this id is looked up in
     * the low-rate set.
     */
    private String getBizTraceId(HashMap<String, Object> bizTrace) {
        if (bizTrace != null && bizTrace.containsKey("tbizid") && bizTrace.get("tbizid") != null) {
            return String.valueOf(bizTrace.get("tbizid"));
        } else {
            return "0";
        }
    }

    /**
     * A record counts as successful unless tberrno or berrno is present and parses to a nonzero
     * long. E.g. tberrno "0" with no berrno gives true, while berrno 5 gives false. A non-numeric
     * value makes parseLong throw NumberFormatException.
     */
    private boolean isBizTraceSuccess(HashMap<String, Object> bizTrace) {
        boolean isTopSuccess = true;
        boolean isBottomSuccess = true;

        if (bizTrace != null && bizTrace.containsKey("tberrno") && bizTrace.get("tberrno") != null) {
            isTopSuccess = Long.parseLong(String.valueOf(bizTrace.get("tberrno"))) == 0;
        }

        if (bizTrace != null && bizTrace.containsKey("berrno") && bizTrace.get("berrno") != null) {
            isBottomSuccess = Long.parseLong(String.valueOf(bizTrace.get("berrno"))) == 0;
        }

        if (isTopSuccess && isBottomSuccess) {
            return true;
        }
        return false;
    }

    /**
     * True only when the low-rate switch is on and the id is in the configured low-rate
     * collection.
     */
    public boolean isBizTraceLowRateSwitch(String trace) {
        if (QyApm.getBizTraceLowRateSwitch()) {
            return QyApm.getBizTraceLowMap().contains(trace);
        }
        return false;
    }

    @Override
    public void run() {
        if (traceDataList.size() == 0) {
            Logger.d(TAG, "BizTraceJob, biz trace data size == 0 !!");
            return;
        }

        if (!BizTraceStorage.getInstance().isStorageEnabled()) {
            Logger.d(TAG, "BizTraceJob, mmkv not enable!!");
            return;
        }

        NetRecoveryStorage.getInstance().checkOrSendRecovery(System.currentTimeMillis());

        // Both decisions use only the last record, so every record in the batch follows its
        // outcome.
        boolean isTraceSuccess = isBizTraceSuccess(traceDataList.get(traceDataList.size() - 1));
        boolean isTraceLowRate = isBizTraceLowRateSwitch(getBizTraceId(traceDataList.get(traceDataList.size() - 1)));

        // Records get tsample, plus lowsample when picked by the low-rate list, before they are
        // stored, so the stored maps carry these flags.
        if (QyApm.isBizTraceMonitorRateSwitch() || isTraceLowRate){
            for(HashMap<String, Object> bizTrace : traceDataList){
                if (bizTrace != null) {
                    bizTrace.put("tsample","1");
                    if (isTraceLowRate) {
                        bizTrace.put("lowsample", "1");
                    }
                    if (bizTrace.containsKey("host") && bizTrace.containsKey("path")) {
                        Logger.d(TAG, "BizTrace job : host: " + bizTrace.get("host") + ", path:" + bizTrace.get("path"));
                    } else {
                        Logger.d(TAG, "BizTrace job : do not have host or path");
                    }
                }
            }
        }

        // The delivery check runs before this batch is put, so the current batch is not part of
        // that delivery.
        BizTraceStorage.getInstance().checkDeliver();

        // A success is stored only when sampled, by the rate switch or a low-rate id. A failure is
        // stored when the all-error switch is on or when sampled. Anything else is dropped with a
        // log line. E.g. a failing trace with all-error on and the rate switch off is stored
        // without tsample.
        if (isTraceSuccess) {
            if (QyApm.isBizTraceMonitorRateSwitch() || isTraceLowRate) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else {
                Logger.d(TAG, "BizTraceJob, apm biz trace rate switch : false");
                return;
            }
        } else {
            if (QyApm.isBizTraceAllErrorSwitch()) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else if(QyApm.isBizTraceMonitorRateSwitch() || isTraceLowRate) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else {
                Logger.d(TAG, "BizTraceJob, apm biz trace rate switch : false ; all error switch : false");
                return;
            }
        }
    }
}
