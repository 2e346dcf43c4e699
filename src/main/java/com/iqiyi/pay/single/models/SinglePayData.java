package com.iqiyi.pay.single.models;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.pay.paytype.models.PayType;

import java.util.List;

/**
 * The single-video checkout: the content being bought, its price and the pay types offered.
 */
public class SinglePayData extends PayBaseModel {

    public String code = "";
    public String msg = "";

    public String amount = "";
    public String platform = "";
    public String pid = "";
    public String serviceCode = "";
    public String lang = "";
    public String app_lm = "";
    public String contentName = "";
    public String contentPictureUrl = "";
    public String contentVideoUrl = "";
    public String productDesc = "";
    public String productDeadline = "";
    public String productName = "";

    /** Price and original price, in cents. */
    public int price;
    public int originPrice;
    public int productUnit;
    public int productType;
    public int productPeriod;

    /** Null when the reply had no "payTypes" array. */
    public List<PayType> payTypes;
}
