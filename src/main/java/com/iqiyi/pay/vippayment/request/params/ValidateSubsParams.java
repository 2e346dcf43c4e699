package com.iqiyi.pay.vippayment.request.params;

/**
 * What the cashier sends to check whether a store subscription may be bought.
 */
public class ValidateSubsParams {

    /** Store product id (Google Play SKU). */
    public String appId;
    /** "YES" when the user already holds an auto-renewing subscription, else "NO". */
    public String subscribed = "";
}
