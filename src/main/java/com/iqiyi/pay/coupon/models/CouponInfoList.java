package com.iqiyi.pay.coupon.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.ArrayList;

/**
 * The user's VIP coupons for one product, as the coupon list page shows them.
 */
public class CouponInfoList extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public ArrayList<VipCouponInfo> mArrayList;
}
