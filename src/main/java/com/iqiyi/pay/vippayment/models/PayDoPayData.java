package com.iqiyi.pay.vippayment.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The server's answer to a VIP order: the order and what the chosen pay method needs to start
 * (pay content, WeChat fields, redirect page).
 */
public class PayDoPayData extends PayBaseModel {

    public String code = "";
    public String message = "";
    public String orderCode = "";
    public String order_code = "";
    public String orderId = "";
    public String payType = "";
    public String serviceCode = "";
    public String peopleId = "";
    /** Pay content handed to the third-party pay SDK. */
    public String content = "";
    public String redirectUrl = "";
    public String isFingerprintOpen = "";
    public String wxsign_url = "";

    /** WeChat pay fields. */
    public String partnerId = "";
    public String prepayId = "";
    public String nonceNum = "";
    public String timeStamp = "";
    public String wpackage = "";
    public String sign = "";
}
