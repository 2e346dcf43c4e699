package org.velreren.video.module.deliver.exbean;

/**
 * A download QoS record: stat status, dlerr/dlerrdesc error, ra resource type, svrip server,
 * segidx segment, cubev Cube version, dltype download type, qpid, filesz, qpvid, ht VIP video,
 * tm1 time taken. Sent as parameters by MessageDelivery or the download stat senders.
 */
public class DeliverDownloadStatistics {
    public String t;
    public String stat;
    public String dlerr;
    public String dlerrdesc;
    public String ra;
    public String svrip;
    public String segidx;
    public String cubev;
    public String dltype;
    public String qpid;
    public String filesz;
    public String qpvid;
    public String ht;
    public String tm1;

    @Override
    public String toString() {
        return "DeliverDownloadStatistics{stat=" + stat + ", dlerr=" + dlerr + ", dlerrdesc=" + dlerrdesc
                + ", ra=" + ra + ", dltype=" + dltype + ", qpid=" + qpid + ", filesz=" + filesz
                + ", qpvid=" + qpvid + ", ht=" + ht + ", tm1=" + tm1 + "}";
    }
}
