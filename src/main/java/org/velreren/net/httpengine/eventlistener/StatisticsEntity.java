package org.velreren.net.httpengine.eventlistener;

import org.json.JSONArray;

/**
 * Timings (SystemClock.elapsedRealtime milliseconds) and details of one network call.
 */
public class StatisticsEntity {
    public String url;
    public String method;
    public String host;
    public String scheme;
    public String serverIP;
    public String protocol;
    public String connAlive;
    /** The network library that made the call ("okhttp"). */
    public String netLibrary = "okhttp";

    public long callStartTime;
    public long callEndTime;
    public long callDuration;
    public long dnsStartTime;
    public long dnsEndTime;
    public long dnsDuration;
    public long connectStartTime;
    public long connectEndTime;
    public long connectDuration;
    public long secureConnectStartTime;
    public long secureConnectEndTime;
    public long secureConnectDuration;
    public long requestHeaderStartTime;
    public long requestHeaderEndTime;
    public long requestHeaderDuration;
    public long requestBodyStartTime;
    public long requestBodyEndTime;
    public long requestBodyDuration;
    public long requestBodyLength;
    public long responseHeaderStartTime;
    public long responseHeaderEndTime;
    public long responseHeaderDuration;
    public long responseBodyStartTime;
    public long responseBodyEndTime;
    public long responseBodyDuration;
    public long responseBodyLength;
    public long networkLatency;

    public int respCode;
    public String respComp;
    public int errno;
    public Exception exception;
    public Exception error;
    /** Redirects followed, one {url, time} object each. */
    public JSONArray followUpInfo;

    @Override
    public String toString() {
        return "StatisticsEntity{url=" + url + ", serverIP=" + serverIP + ", protocol=" + protocol
                + ", respCode=" + respCode + ", callDuration=" + callDuration + "}";
    }
}
