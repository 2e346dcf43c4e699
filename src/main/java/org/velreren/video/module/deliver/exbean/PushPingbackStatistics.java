package org.velreren.video.module.deliver.exbean;

/**
 * A push pingback: which push (qpid), what happened to it (action), for which device (u) and user
 * (pu). MessageDelivery sends every public field that is set.
 */
public class PushPingbackStatistics {
    public String action;
    public String rpage;
    public String block;
    public String rseat;
    public String qpid;
    public String u;
    public String pu;
}
