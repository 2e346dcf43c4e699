/*
 * Reacts to purchase-flow callbacks. Cancel calls VipPayHelper's default opener with
 * VipConfig.playAudio, buy calls onStop on the coupon-view callback, and tip-state changes go to
 * the registered tip listener.
 */
package app.purchase2;

import android.app.Activity;

import user.UserManager;
import app.browser.VipPayHelper;
import app.vip.VipConfig;
import holder.BaseHolder;
import player.info.FlagInfo;

public class PurchaseFlowController implements PurchaseCallback {

    private Activity activity;
    private CouponTipListener view;
    private BaseHolder.Callback2 listener;

    public PurchaseFlowController(Activity activity){
        this.activity= activity;
    }

    @Override
    public void onCancel() {
        VipPayHelper.openPelteTroDefault(VipConfig.playAudio);
    }

    @Override
    public void onBuy() {
        // Requires setCouponView to have been called first, because the listener field is used
        // without a null check.
        listener.onStop();
    }

    @Override
    public void setCouponView(BaseHolder.Callback2 listener) {
        this.listener= listener;
    }

    @Override
    public void setTipListener(CouponTipListener listener) {
        this.view= listener;
    }

    @Override
    public void showTipState(boolean update,FlagInfo purchase) {
        if(view== null) return;
        if(!update){
            view.hideLoginTip();
            view.refresh();
        }
        else{
            // VIP users get tip type 3 and others type 1, both with the same 360000 argument;
            // hideTips runs right after showTip.
            view.showTip(UserManager.isVip() ? 3: 1, 360000);
            view.hideTips();
        }
    }

}
