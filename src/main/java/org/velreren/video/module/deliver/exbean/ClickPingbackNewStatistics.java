package org.velreren.video.module.deliver.exbean;

/**
 * A pingback in the newer format. MessageDelivery sends every public field that is set as a
 * parameter of the same name.
 */
public class ClickPingbackNewStatistics {
    public String t;
    public String rpage;
    public String block;
    public String rseat;
    public String qpid;
    public String mcnt;
    public String rtime;
    public String ext;
    public String f_from;
    public String f_subfrom;
    public String f_sid;
    public String f_ver;

    public void setF_ver(String f_ver) {
        this.f_ver = f_ver;
    }
}
