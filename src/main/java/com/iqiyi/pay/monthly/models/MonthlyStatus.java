package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The auto-renew (monthly) status of one membership type: whether it is on, its price, the next
 * deduction and the pay types it deducts from or can add.
 */
public class MonthlyStatus extends PayBaseModel {

    public String code = "";
    public String msg = "";
    /** 1: auto-renew is on. */
    public int status;
    public String productName = "";
    public String actPeriodTips = "";
    public String price = "";
    public String originalDutPrice = "";
    public String doPayTime = "";
    public String dutFailMsg = "";
    public String allDutTypeDutTimeTips = "";
    public String dataUpdateTime = "";
    public String ruleTips = "";
    /** The pay types deducted from, the current one first. */
    public List<PayTypeInfo> payTypeInfo;
    /** The pay types that can be added. */
    public List<SupportToAddPayType> supportPayTypes;
    /** The Fun membership's auto-purchase contract, when there is one. */
    public FunVipDetail mFunVipDetail;

    /** A key (pay type or deduction type id) and its display text. */
    public static class TipType extends PayBaseModel {
        public int key;
        public String value = "";
    }

    public static class CancelTips extends PayBaseModel {
        public String cancelTips = "";
        public String methodTips = "";
    }

    public static class PayTypeInfo extends PayBaseModel {
        public TipType tipType;
        public CancelTips cancelTips;
        public String dutTimeTips = "";
        public List<TipType> dutTypes;
    }

    public static class SupportToAddPayType extends PayBaseModel {
        public TipType tipType;
        public String openUrl = "";
    }

    public static class FunVipDetail extends PayBaseModel {
        public String id = "";
        public String signCode = "";
        public String productId = "";
    }
}
