package org.velreren.basecore.imageloader.statistics;

/**
 * Timings (elapsed-realtime milliseconds) of one image request, phase by phase.
 */
public class StatisticsEntity {
    public String url;
    public String serverIP;
    public String protocol;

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
    public long responseHeaderStartTime;
    public long responseHeaderEndTime;
    public long responseHeaderDuration;
    public long responseBodyStartTime;
    public long responseBodyEndTime;
    public long responseBodyDuration;

    @Override
    public String toString() {
        return "StatisticsEntity{url=" + url + ", serverIP=" + serverIP + ", protocol=" + protocol
                + ", call=" + callDuration + ", dns=" + dnsDuration + ", connect=" + connectDuration
                + ", secureConnect=" + secureConnectDuration + ", requestHeader=" + requestHeaderDuration
                + ", requestBody=" + requestBodyDuration + ", responseHeader=" + responseHeaderDuration
                + ", responseBody=" + responseBodyDuration + "}";
    }
}
