package com.iqiyi.video.qyplayersdk.coupons;

import org.json.JSONObject;

/**
 * Reads one entry of the coupon interface into a CouponsData (null when it holds none).
 */
public interface ICouponDataParser {
    CouponsData parseData(JSONObject data, String interfaceCode);
}
