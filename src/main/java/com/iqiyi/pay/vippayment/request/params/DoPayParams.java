package com.iqiyi.pay.vippayment.request.params;

import java.io.Serializable;

/**
 * What the cashier sends to create a VIP (or single-item) order: product, pay type, amount, source
 * and the optional receipt, SMS and store fields.
 */
public class DoPayParams implements Serializable {

    public String cashierType;
    public String serviceCode;
    public String pid;
    public String payType;
    public int amount;
    public String aid;
    public String fc;
    public String fr;
    public String fv;
    public String test;
    public String peopleId;
    public String couponCode;
    public String payAutoRenew;
    public String enableCustomCheckout;
    public String suiteABTestGroupId;
    /** Store product id (Google Play SKU). */
    public String appId;
    /** Verification code typed by the user. */
    public String vd;
    /** Experience card code. */
    public String expCard;

    /** SMS pay. */
    public String orderCode;
    public String redirectUrl;
    public String payParamMobile;
    public String payParamMobileCode;
    public String payParamOrderNo;

    /** Receipt (invoice) details. */
    public String subParam_email;
    public String subParam_loveCode;
    public String subParam_carrierNum;
    public String subParam_carrierType;
    public String subParam_buyerName;
    public String subParm_buyerAddress;
    public String subParam_printFlag;
}
