package com.iqiyi.pay.coupon.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The reply to redeeming a coupon code: the coupon it gave. A00000 or Q00302 means redeemed.
 */
public class CouponExchangeInfo extends PayBaseModel {

    private String code = "";
    private String msg = "";
    private VipCouponInfo vipCouponInfo = new VipCouponInfo();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public VipCouponInfo getVipCouponInfo() {
        return vipCouponInfo;
    }

    public void setVipCouponInfo(VipCouponInfo vipCouponInfo) {
        this.vipCouponInfo = vipCouponInfo;
    }
}
