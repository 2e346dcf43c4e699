package player.module;

/**
 * The coupon interface codes of the app's coupon slots (player tip, VIP button, cashier, market
 * panel, user card). The codes are handed out by the coupon server; none is configured in this
 * build, so every slot answers "" and CouponsManager finds no coupon for it.
 */
public final class AppInfoHolder {

    public static final AppInfoHolder INSTANCE = new AppInfoHolder();
    /** The same holder, under the name the Java callers use. */
    public static final AppInfoHolder instance = INSTANCE;

    private String fetchInterfaceCode = "";
    private String interfaceCode = "";
    private String clearInterfaceCode = "";
    private String couponKey = "";
    private String cashierCode = "";
    private String userCardCode = "";

    private AppInfoHolder() {
    }

    /** The slot fetched along with the fixed codes in CouponsManager.fetchAllCoupons. */
    public String getFetchInterfaceCode() {
        return fetchInterfaceCode;
    }

    /** The player's coupon tip slot. */
    public String getInterfaceCode() {
        return interfaceCode;
    }

    public String getPlayerInfo() {
        return interfaceCode;
    }

    public String getCouponsParam() {
        return interfaceCode;
    }

    /** The slot cleared with the player's slot in CouponsManager.clearAllCoupons. */
    public String getClearInterfaceCode() {
        return clearInterfaceCode;
    }

    /** The player market panel's slot. */
    public String getCouponKey() {
        return couponKey;
    }

    public String getUid() {
        return couponKey;
    }

    /** The cashier's slot. */
    public String getAppId() {
        return cashierCode;
    }

    /** The user card's promotion slot. */
    public static String getAppInfo() {
        return INSTANCE.userCardCode;
    }
}
