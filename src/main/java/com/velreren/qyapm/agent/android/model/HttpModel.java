package com.velreren.qyapm.agent.android.model;

/** One HTTP request's host, path and phase timings (ms), with the trace id and extra JSON attached later. */
public class HttpModel {
    private String host;
    private String path;
    private long dnsTm;
    private long tcpTm;
    private long tslTm;
    private long sendRequestTm;
    private long extraRequestTm;
    private long waitResponseTm;
    private long extraWaitResponseTm;
    private long receiveResponseTm;
    private long queueTm;
    private long totalTm;
    private String traceId;
    private String extraJson;

    public HttpModel() {
    }

    public HttpModel(HttpModel other) {
        host = other.host;
        path = other.path;
        dnsTm = other.dnsTm;
        tcpTm = other.tcpTm;
        tslTm = other.tslTm;
        sendRequestTm = other.sendRequestTm;
        extraRequestTm = other.extraRequestTm;
        waitResponseTm = other.waitResponseTm;
        extraWaitResponseTm = other.extraWaitResponseTm;
        receiveResponseTm = other.receiveResponseTm;
        queueTm = other.queueTm;
        totalTm = other.totalTm;
        traceId = other.traceId;
        extraJson = other.extraJson;
    }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getDnsTm() { return dnsTm; }
    public void setDnsTm(long dnsTm) { this.dnsTm = dnsTm; }
    public long getTcpTm() { return tcpTm; }
    public void setTcpTm(long tcpTm) { this.tcpTm = tcpTm; }
    public long getTslTm() { return tslTm; }
    public void setTslTm(long tslTm) { this.tslTm = tslTm; }
    public long getSendRequestTm() { return sendRequestTm; }
    public void setSendRequestTm(long sendRequestTm) { this.sendRequestTm = sendRequestTm; }
    public long getExtraRequestTm() { return extraRequestTm; }
    public long getWaitResponseTm() { return waitResponseTm; }
    public void setWaitResponseTm(long waitResponseTm) { this.waitResponseTm = waitResponseTm; }
    public long getExtraWaitResponseTm() { return extraWaitResponseTm; }
    public long getReceiveResponseTm() { return receiveResponseTm; }
    public void setReceiveResponseTm(long receiveResponseTm) { this.receiveResponseTm = receiveResponseTm; }
    public long getQueueTm() { return queueTm; }
    public void setQueueTm(long queueTm) { this.queueTm = queueTm; }
    public long getTotalTm() { return totalTm; }
    public void setTotalTm(long totalTm) { this.totalTm = totalTm; }
    public String getTraceId() { return traceId; }
    public void setTraceId(String traceId) { this.traceId = traceId; }
    public String getExtraJson() { return extraJson; }
    public void setExtraJson(String extraJson) { this.extraJson = extraJson; }
}
