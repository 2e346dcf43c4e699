package payment;

/**
 * A VIP product to order on the pay page: its type code and product key, the sku, where the order
 * comes from, the amount, the auto-renew choice, the appoint flag and the market extension.
 */
public class PayInfo {
    /** The product's VIP type code, e.g. "1". */
    public String productName;
    /** The product key (pid). */
    public String productKey;
    public String skuId;
    public String fv;
    public String fc;
    public String amount;
    public String autoRenew;
    public int appoint;
    public String marketExtendContent;
    public String defaultAutoRenew = "";

    public PayInfo(String productName, String productKey, String skuId, String fv, String fc, String amount,
            String autoRenew, int appoint, String marketExtendContent) {
        this.productName = productName;
        this.productKey = productKey;
        this.skuId = skuId;
        this.fv = fv;
        this.fc = fc;
        this.amount = amount;
        this.autoRenew = autoRenew;
        this.appoint = appoint;
        this.marketExtendContent = marketExtendContent;
    }
}
