package org.velreren.video.module.deliver.exbean;

/**
 * A QoS pingback: t type, st subtype, s status, d data. The six-argument form times a request:
 * request, parse and total time (ms), and its status. MessageDelivery sends every public field that is
 * set.
 */
public class DeliverQosStatistics {
    public String t;
    public String st;
    public String s;
    public String d;
    public String reqtm;
    public String parsetm;
    public String tm;

    public DeliverQosStatistics() {
    }

    public DeliverQosStatistics(String t, String st, long requestTime, long parseTime, long totalTime, String status) {
        this.t = t;
        this.st = st;
        this.reqtm = String.valueOf(requestTime);
        this.parsetm = String.valueOf(parseTime);
        this.tm = String.valueOf(totalTime);
        this.s = status;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setD(String d) {
        this.d = d;
    }
}
