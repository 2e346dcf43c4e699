/*
 * Holds statistics values as public fields with no methods. app_pt is the only int and defaults to
 * 0; every other field defaults to null.
 */
package org.velreren.video.router.adapp;

@androidx.annotation.Keep
public class Biz_statistics {
    public String p1;
    public String partner;
    public String creativeid;
    public String pingback_type;
    public int app_pt;
    public String rseat;
    public String rpage;
    public String block;
    public String install_pos_from;
}
