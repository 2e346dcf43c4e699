package com.iqiyi.pay.qidouphone.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The reply to asking for the SMS code of a phone-bill payment: the order it made, or an address
 * where the payment goes on in a web page.
 */
public class QiDouTelPayGetMsgInfo extends PayBaseModel {

    public String code = "";
    public String message = "";
    public String payType = "";
    public String partnerOrderNo = "";
    public String redirectUrl = "";
}
