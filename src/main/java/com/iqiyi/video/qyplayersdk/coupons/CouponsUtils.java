package com.iqiyi.video.qyplayersdk.coupons;

import android.text.TextUtils;

import app.throttle.CouponsManager;

/**
 * Statistics values of coupon offers and the interface codes the app was configured with.
 */
public final class CouponsUtils {
    /** Interface code of the coupon shown with ads. */
    public static String CODE_AD = "";
    /** Interface code of the coupon shown when a trial ends. */
    public static String CODE_TRY_SEE_END = "";

    private CouponsUtils() {
    }

    /** The statistics block of a coupon: "qiyue_interact_" and its interface code. */
    public static String getBlockValue(CouponsData couponsData) {
        return "qiyue_interact_" + (couponsData == null || couponsData.getCouponsInterfaceCode() == null
                ? "" : couponsData.getCouponsInterfaceCode());
    }

    public static String getRseatValue(CouponsData couponsData) {
        return "qiyue_interact_rseat";
    }

    /** The product (amount) value of a cashier offer as the pay page takes it; "" when there is none. */
    public static String transferProduct(String product) {
        return TextUtils.isEmpty(product) ? "" : product.trim();
    }

    /** The auto-renew value of a cashier offer as the pay page takes it; "" when there is none. */
    public static String transferAutoRenew(String autoRenew) {
        return TextUtils.isEmpty(autoRenew) ? "" : autoRenew.trim();
    }

    /**
     * The coupon offer of one interface code: the one already fetched, or null while it is still
     * being fetched (the fetch is then started) or when there is none.
     */
    public static CouponsData fetchSingleCouponsData(String interfaceCode) {
        if (TextUtils.isEmpty(interfaceCode)) {
            return null;
        }
        return CouponsManager.fetchCouponsData(interfaceCode);
    }
}
