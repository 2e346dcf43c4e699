package com.iqiyi.pay.vip.request.params;

/**
 * What the VIP cashier page sends to load its products: the VIP kind and product, the amount and
 * coupon, the source and the area ("oversea" or domestic).
 */
public class VipPayDataParams {

    public String vipType = "";
    public String pid = "";
    public String serviceCode = "";
    public String amount = "";
    public String aid = "";
    public String couponCode = "";
    public String useCoupon = "";
    public String payAutoRenew = "";
    public String fc = "";
    public String fr = "";
    public String fv = "";
    public String test = "";
    public String curAreaType = "";
}
