package player;

import app.throttle.CouponsManager;
import player.module.AppInfoHolder;

/**
 * The player market: the coupon codes of the player's ad slot and of the end of a trial viewing,
 * and its start, which fetches the coupons.
 */
public final class BaseViewHolder {

    public static final BaseViewHolder INSTANCE = new BaseViewHolder();

    private BaseViewHolder() {
    }

    public String getAdCode() {
        return AppInfoHolder.instance.getCouponKey();
    }

    public String getSolveViaEndCode() {
        return AppInfoHolder.instance.getInterfaceCode();
    }

    public void init() {
        CouponsManager.fetchAllCoupons();
    }
}
