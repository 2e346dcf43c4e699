package app.evdedor;

import java.io.Serializable;

/**
 * The choices of one cashier request: user, VIP type, product, coupon, amount and renewal.
 */
public class PayRequest implements Serializable {
    public String userId;
    public String vipType;
    public String targetVipType;
    public String pid;
    public String skuId;
    public String storeCode;
    public String fc;
    public String fv;
    public String couponCode;
    public String useCoupon;
    public String amount;
    public String payAutoRenew;
    public String selectedProductBundleCodes;
    public String marketExtendContent;
    /** "1" when the product was chosen for the user (amount or sku given). */
    public String appoint;
    /** The page type of the last store answer. */
    public String extraInfo;
}
