/*
 * One game appointment: resource id, package name, tunnel JSON, source, publish time in epoch
 * seconds, and in-memory flags for pings already sent.
 */
package com.norvabex.ads.widget;

class AppointmentBean {

    String apkResourceId;
    String tunnel;
    String source;
    String apkName;
    /**
     * Defaults to the largest long so that an unset time sorts last.
     */
    long gamePublishTime = Long.MAX_VALUE;
    String appName;

    boolean pingSent = false;
    boolean reported;

    @Override
    public String toString() {
        return "AppointmentBean{" +
                "gamePublishTime=" + gamePublishTime +
                ", apkResourceId='" + apkResourceId + '\'' +
                ", apkName='" + apkName + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
