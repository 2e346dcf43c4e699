/*
 * Callbacks the coupon tip view uses to buy, cancel, report tip visibility and register listeners.
 */
package app.purchase2;

import holder.BaseHolder;
import player.info.FlagInfo;

public interface PurchaseCallback {
    void onBuy();
    void onCancel();
    void setTipListener(CouponTipListener listener);
    void setCouponView(BaseHolder.Callback2 callback);
    void showTipState(boolean mode, FlagInfo info);
}
