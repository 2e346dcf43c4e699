package com.iqiyi.pay.vip.models;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.pay.paytype.models.PayType;

import java.util.List;

/**
 * One VIP product on the cashier page (a number of months at a price), with its pay types,
 * coupon, auto-renew notice and, on the store channel, the store's price.
 */
public class VipProduct extends PayBaseModel implements PayBaseModel.ISortableData {

    public int id;
    public int amount;
    public int giftMonths;
    /** Price in cents. */
    public int price;
    public int originalPrice;
    public int needPayFee;
    /** 1 month product, 2 auto-renew, 3 with gift months. */
    public int type;
    public int sort;
    public String payAutoRenew = "";
    public String text3 = "";
    public String recommend = "";
    public String promotion = "";
    public String moneyUnit = "";
    public String peopleId = "";
    /** Fee off the price, in cents. */
    public int privilege;
    public String marketingPositionWords = "";
    public String marketingPositionUrl = "";
    public AutoRenewTip autoRenew;
    public CouponInfo mVipCouponInfo;
    public List<PayType> payTypes;

    /** Store (Google Play) product. */
    public String appId = "";
    public boolean isRecommendGoogle;
    public int googlePrice;
    public String googlePriceStr = "";
    public String googlePriceCurrencyCode = "";
    public String googlePriceCurrencySymbol = "";

    @Override
    public int sortKey() {
        return sort;
    }
}
