package com.iqiyi.pay.vippayment.request.params;

import com.iqiyi.pay.iab.Purchase;

/**
 * What the cashier sends to have the server grant the rights of a store purchase: the purchase's
 * own data and signature, plus the order's amount and source.
 */
public class IabGetRightsParams {

    public final Purchase purchase;
    public int amount;
    public String fc;
    public String fv;
    public String aid;

    public IabGetRightsParams(Purchase purchase) {
        this.purchase = purchase;
    }
}
