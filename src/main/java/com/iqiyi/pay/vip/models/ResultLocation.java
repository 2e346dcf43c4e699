package com.iqiyi.pay.vip.models;

import java.io.Serializable;

/**
 * A product offered on the pay result page: its texts, button, link and how the link opens.
 */
public class ResultLocation implements Serializable {

    public String icon = "";
    public String text = "";
    public String subheading = "";
    public String url = "";
    /** How url opens (web page, cashier, ...). */
    public String urlType = "";
    public String vipType = "";
    public String fc = "";
    public String buttonText = "";
    public String buttonStyle = "";
    /** "1" when the product needs the user's phone number. */
    public String needPhone = "";
    public String phone = "";
    public String pingBack = "";
}
