package com.iqiyi.pay.vipphone.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The reply to starting a VIP phone-bill (SMS) payment: the order made and how it goes on, either
 * an SMS code sent to the phone or, for content type "url", a page to pay on.
 */
public class SmsData extends PayBaseModel {

    public String code = "";
    public String message = "";
    public String orderCode = "";
    public String contentType = "";
    public String redirectUrl = "";
}
