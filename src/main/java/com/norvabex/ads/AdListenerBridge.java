package com.norvabex.ads;

/**
 * One reminder popup for an installed app: the app, the popup's texts, the raw ad data its events
 * report, when it was stored and how often it was shown. Ordered by creation time.
 */
public class AdListenerBridge implements Comparable<AdListenerBridge> {
    public String appName;
    public String appIcon;
    public String packageName;
    public String popupTitle;
    public String popupSubTitle;
    /** Whether the entry came from the ad tunnel rather than the server list. */
    public boolean fromTunnel;
    public String rawData;
    public long createTime;
    public int openCount;

    @Override
    public int compareTo(AdListenerBridge other) {
        return Long.compare(createTime, other.createTime);
    }

    @Override
    public String toString() {
        return "AdListenerBridge{packageName=" + packageName + ", appName=" + appName + ", createTime=" + createTime
                + ", openCount=" + openCount + ", fromTunnel=" + fromTunnel + "}";
    }
}
