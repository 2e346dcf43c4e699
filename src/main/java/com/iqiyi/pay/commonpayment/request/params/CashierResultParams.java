package com.iqiyi.pay.commonpayment.request.params;

/**
 * What the common cashier sends to ask whether a partner's order was paid.
 */
public class CashierResultParams {

    public String partner = "";
    public String partner_order_no = "";
    public String pay_center_order_code = "";
    public String pay_type = "";
    public String platform = "";
    public String amount = "";
    public String content = "";
    public String key = "";
    public String deviceId = "";
    public String ip = "";
}
