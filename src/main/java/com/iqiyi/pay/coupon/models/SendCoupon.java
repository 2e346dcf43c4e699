package com.iqiyi.pay.coupon.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The reply to sending the user a coupon of a batch.
 */
public class SendCoupon extends PayBaseModel {

    public String code = "";
    public String msg = "";
}
