package org.velreren.video.module.deliver.exbean;

/**
 * A click pingback. MessageDelivery sends every public field that is set as a parameter of the
 * same name; t is "20" (click) unless changed.
 */
public class ClickPingbackStatistics {
    public String t = "20";
    public String rpage;
    public String block;
    public String rseat;
    public String aid;
    public String qpid;
    public String mcnt;
    public String rclktp;
    public String rtime;
    public String p2;
    public String FC;

    public ClickPingbackStatistics() {
    }

    /** A click on rseat. */
    public ClickPingbackStatistics(String rseat) {
        this.rseat = rseat;
    }

    /** Reports a number (as text) for the download item rseat, e.g. how many videos were added. */
    public void setDownloadVideoNumberValue(String rseat, String number) {
        this.rseat = rseat;
        this.mcnt = number;
    }
}
