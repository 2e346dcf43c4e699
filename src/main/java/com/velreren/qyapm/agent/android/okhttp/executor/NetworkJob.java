/*
 * Saves one finished HTTP request's metrics in common network storage. The constructor builds its
 * own HttpModel from the given one through the copy constructor. run applies the host filter and
 * then the result filter, triggers the recovery check and checks that storage is enabled. It then
 * clamps implausible phase timings and puts the model under its hashcode, or under the key
 * checkDup returns when that hashcode is taken.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.filter.NetworkJobFilter;
import com.velreren.qyapm.agent.android.filter.ResultFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

public class NetworkJob implements Runnable {

    private static final String TAG = "NetworkJob";
    private HttpModel model;
    private String hashcode;
    private ResultFilter resultFilter;
    private NetworkJobFilter monitorFilter;

    /**
     * Every limit is ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long MAX_DNS_TIME = 10 * 60 * 1000;
    private static final long MAX_TSL_TIME = 10 * 60 * 1000;
    private static final long MAX_REQUEST_TIME = 10 * 60 * 1000;
    private static final long MAX_WAIT_RESPONSE_TIME = 10 * 60 * 1000;
    private static final long MAX_RECEIVE_RESPONSE_TIME = 10 * 60 * 1000;
    private static final long MAX_QUEUE_TIME = 10 * 60 * 1000;
    private static final long MAX_TOTAL_TIME = 10 * 60 * 1000;
    private static final long MAX_ESTABLISH_TCP_TIME = 10 * 60 * 1000;

    public NetworkJob(String hashcode, HttpModel model) {
        this.model = new HttpModel(model);
        this.hashcode = hashcode;
        resultFilter = new ResultFilter();
        monitorFilter = new NetworkJobFilter();
    }


    /**
     * Any phase time above its limit is set to 0. The exceptions are send-request and
     * wait-response, which fall back to their extra measurement when that is under the limit; e.g.
     * sendRequestTm 700000 with extraRequestTm 1200 becomes 1200. The model is changed in place.
     */
    private void checkTimeCost(HttpModel httpData) {

        if (httpData.getDnsTm() > MAX_DNS_TIME) {
            httpData.setDnsTm(0L);
        }

        if (httpData.getTcpTm() > MAX_ESTABLISH_TCP_TIME) {
            httpData.setTcpTm(0L);
        }

        if (httpData.getTslTm() > MAX_TSL_TIME) {
            httpData.setTslTm(0L);
        }

        if (httpData.getSendRequestTm() > MAX_REQUEST_TIME) {
            if (httpData.getExtraRequestTm() < MAX_REQUEST_TIME)
                httpData.setSendRequestTm(httpData.getExtraRequestTm());
            else
                httpData.setSendRequestTm(0L);
        }

        if (httpData.getWaitResponseTm() > MAX_WAIT_RESPONSE_TIME) {
            if (httpData.getExtraWaitResponseTm() < MAX_WAIT_RESPONSE_TIME)
                httpData.setWaitResponseTm(httpData.getExtraWaitResponseTm());
            else
                httpData.setWaitResponseTm(0L);
        }

        if (httpData.getReceiveResponseTm() > MAX_RECEIVE_RESPONSE_TIME) {
            httpData.setReceiveResponseTm(0L);
        }

        if (httpData.getQueueTm() > MAX_QUEUE_TIME) {
            httpData.setQueueTm(0L);
        }

        if (httpData.getTotalTm() > MAX_TOTAL_TIME) {
            httpData.setTotalTm(0L);
        }

        Logger.d(TAG, "dnsTm:" + httpData.getDnsTm() + ",tcpTm:" + httpData.getTcpTm()
                + ",tslTm:" + httpData.getTslTm() + ",sendRequestTm:" + httpData.getSendRequestTm()
                + ",waitResponseTm:" + httpData.getWaitResponseTm() + ",receiveResponseTm:" + httpData.getReceiveResponseTm()
                + ",queueTm:" + httpData.getQueueTm() + ",totalTm:" + httpData.getTotalTm());
    }

    @Override
    public void run() {

        // Returning true from either filter drops the request before storage is touched.
        if (monitorFilter.filter(model.getHost())) {
            return;
        }

        if (resultFilter.filter(model)) {
            return;
        }

        NetRecoveryStorage.getInstance().checkOrSendRecovery(System.currentTimeMillis());

        Logger.d(TAG, "Network job : host: " + model.getHost() + ", path:" + model.getPath());

        if (!NetCommonStorage.getInstance().isStorageEnabled()) {
            Logger.d(TAG, "NetCommonStorage not enabled !");
            return;
        }

        // Timings are clamped before the duplicate check, so whichever key is used stores the
        // corrected values.
        checkTimeCost(model);
        // An existing entry is not overwritten; the model is put under the key checkDup returns
        // instead.
        if (NetCommonStorage.getInstance().containsKey(hashcode)) {
            Logger.d(TAG, "NetworkJob have exist data!");
            String newKey = NetCommonStorage.getInstance().checkDup(hashcode);
            hashcode = newKey;
        }

        NetCommonStorage.getInstance().put(hashcode,model);
    }
}
