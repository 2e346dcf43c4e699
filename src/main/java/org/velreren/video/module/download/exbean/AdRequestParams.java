package org.velreren.video.module.download.exbean;

/**
 * One hop of a download's redirects: the URL, the IP it resolved to, when, and the hop count.
 */
public class AdRequestParams {
    private String url;
    private String ip;
    private long requestTime;
    private int redirectTimes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public int getRedirectTimes() {
        return redirectTimes;
    }

    public void setRedirectTimes(int redirectTimes) {
        this.redirectTimes = redirectTimes;
    }
}
