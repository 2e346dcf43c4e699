/*
 * Events a purchase flow reports: login and VIP requests, coupon and buy data, dialog closing,
 * plan selection and confirmation, play requests with trial info, resume, retry and state changes.
 * setPanelListener attaches a PanelActions.
 */
package app.purchase2;

import app.solvevia.model.SolveViaTipModel;
import holder.BaseHolder;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import player.info.TrialInfo;

public interface PurchaseActions {
    void onVipRequest();
    void onLogin();
    void onCouponData(BaseHolder.Callback2 callback);
    void onCloseDialog();
    void onBuyData(BuyData data);
    void onCouponClick();
    void onPurchaseSelected(QYPurchaseInfo purchaseInfo);
    void onPlayRequest(TrialInfo info, SolveViaTipModel model);
    void onPurchaseConfirmed(QYPurchaseInfo purchaseInfo);
    void onResume();
    void onRetry();
    void onStateChanged(boolean userPlayed, TrialInfo info);
    void setPanelListener(PanelActions panelListener);
}
