package com.iqiyi.pay.vip.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The coupon the cashier picked for a product: its code and the tip shown with it.
 */
public class CouponInfo implements Serializable {

    public String couponCode = "";
    public String tips = "";
    /** "g" shows the tip in grey. */
    public String tipsColor = "";
    /** "n" hides the currency symbol. */
    public String hasSymbol = "";
    /** "n" when the coupon list can't be opened. */
    public String urlUserful = "";

    public CouponInfo() {
    }

    public CouponInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        couponCode = json.optString("couponCode", "");
        tips = json.optString("tips", "");
        tipsColor = json.optString("tipsColor", "");
        hasSymbol = json.optString("hasSymbol", "");
        urlUserful = json.optString("urlUserful", "");
    }
}
