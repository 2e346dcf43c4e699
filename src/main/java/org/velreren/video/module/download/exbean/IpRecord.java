package org.velreren.video.module.download.exbean;

/**
 * An address a download was fetched from: its place in the order, the IP, when, and the URL.
 */
public class IpRecord {
    private final int order;
    private final String ip;
    private final long time;
    private final String url;

    public IpRecord(int order, String ip, long time, String url) {
        this.order = order;
        this.ip = ip;
        this.time = time;
        this.url = url;
    }

    public int getOrder() {
        return order;
    }

    public String getIp() {
        return ip;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
