package com.iqiyi.pay.commonpayment.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The pay server's answer to a common cashier order: the order codes and what the chosen pay
 * method needs to start (pay content, WeChat fields, wallet and bank card data).
 */
public class CashierPayOrderData extends PayBaseModel {

    public String code = "";
    public String message = "";
    public String errorCode = "";
    public String errorMsg = "";

    public String partner = "";
    public String partner_order_no = "";
    public String order_code = "";
    public String pay_center_order_code = "";
    public String pay_type = "";
    public String platform = "";
    public String cardId = "";
    public String isFingerprintOpen = "";

    /** Pay content for the third-party app, the bank card page and the wallet. */
    public String content = "";
    public String data = "";
    public String payData = "";
    public String wxsign_url = "";

    /** WeChat pay fields. */
    public String appid = "";
    public String partnerid = "";
    public String prepayid = "";
    public String noncestr = "";
    public String timestamp = "";
    public String mpackage = "";
    public String sign = "";
    public String signType = "";
    public String key = "";
}
