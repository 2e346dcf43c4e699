package com.iqiyi.pay.commonpayment.pingback;

/**
 * A pay outcome the common cashier reports to the pay server: its kind, the partner, order and
 * the third-party pay app's answer.
 */
public class CommonPayPingBack {

    public String type = "";
    public String partner = "";
    public String order_code = "";
    public String content = "";
    public String platform = "";
}
