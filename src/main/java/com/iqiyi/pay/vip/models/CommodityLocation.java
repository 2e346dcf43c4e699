package com.iqiyi.pay.vip.models;

import java.io.Serializable;

/**
 * A product offered on the cashier page: its texts, marketing line, link and how the link opens.
 */
public class CommodityLocation implements Serializable {

    public String icon = "";
    public String text = "";
    public String subheading = "";
    public String marketingText = "";
    public String url = "";
    /** How url opens (web page, cashier, ...). */
    public String urlType = "";
    public String vipType = "";
    public String fc = "";
    public String defaultShow = "";
}
