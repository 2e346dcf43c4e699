package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The answer to claiming the coupons of a pay result page's coupon card.
 */
public class PayResultGetCouponModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
}
