/*
 * Presenter for the trial-watching tip panel and the purchase flows it starts. The panel hands it
 * a listener via onCouponData and itself via setPanelListener. onPlayRequest and onStateChanged
 * store the current TrialInfo, which later reads depend on. Buy data fetched on retry goes either
 * straight to a purchase action or through handleBuyInfo, which picks a dialog from the area
 * check, the purchase list or the tip type resolved from login and VIP state. Ticket-consume
 * requests report back through toasts, a listener callback and a panel refresh.
 */
package app.purchase2;

import android.app.Activity;
import android.text.TextUtils;

import account.VipStatus;
import app.browser.RouterUtils;
import app.dialog2.ToastHelper;
import app.lookup.ResLookup;
import app.pingback2.SpeakerPingback;
import app.player.bridge.PlayerPayHelper;
import app.solvevia.model.SolveViaTipModel;
import app.vip.ReportKeys;
import app.vip.VipConfig;

import area.AreaModeDialog;

import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.util.PurchaseActionHelper;

import dlan.module.DlanSessionHolder;
import holder.BaseHolder;
import player.info.TrialInfo;
import player.module.SpeakerPlayerDataCenter;
import player.tips.TipsController;
import vip.VipTipInfo;

import java.util.List;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerCommonUseTicketTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.basecore.widget.SimpleToast;
import org.velreren.speaker.util.BuyInfoHolder;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

public class SolveViaTipDefaultPresent implements PurchaseActions {

    /**
     * Captured at construction and passed to every dialog, toast and page launch; several paths
     * check it for null before showing anything.
     */
    private Activity activity;
    /**
     * May be null; purchase reporting, the confirmed-purchase request, pausing and VIP renewal are
     * skipped when it is.
     */
    private TipsController playerWrapper;
    /**
     * Callback supplied by onCouponData. onVipRequest, onRetry and the single-entry purchase path
     * call it without a null check, so onCouponData must run before them.
     */
    private BaseHolder.Callback2 listener;
    private PanelActions view;
    /**
     * Set only by onPlayRequest and onStateChanged. resolveTipType, the dialog tags, onLogin,
     * onRetry and onResume all read it, so one of those two must have run first.
     */
    private TrialInfo playerData;

    /**
     * Each dialog below except areaDialog is created on first use and then reused, so it keeps the
     * activity from that first call.
     */
    private QiyiComBuyDialog purchaseDialog;
    private PurchaseDialog comBuyDialog;
    private CouponBuyDialog normalBuyDialog;
    private EvdeRexDialog evdeRexDialog;
    private AreaModeDialog areaDialog;

    public SolveViaTipDefaultPresent(Activity activity, TipsController playerWrapper2) {
        this.activity = activity;
        this.playerWrapper = playerWrapper2;
    }

    /**
     * Used when the single purchase entry has button type "3"; the whole buy data is shown, not
     * just that entry.
     */
    private void showPurchaseDialog(QiyiComBuyData qiyiComBuyData) {
        if (this.purchaseDialog == null) {
            this.purchaseDialog = new QiyiComBuyDialog(this.activity, this);
        }
        this.purchaseDialog.show(qiyiComBuyData);
    }

    /**
     * Used when the purchase list has two or three entries.
     */
    private void showComBuyDialog(QiyiComBuyData qiyiComBuyData) {
        if (this.comBuyDialog == null) {
            this.comBuyDialog = new PurchaseDialog(this.activity, this);
        }
        this.comBuyDialog.bind(qiyiComBuyData);
    }

    /**
     * Chooses a dialog for fetched buy data in three steps: area check, purchase list, then
     * resolved tip type. Example: logged-in non-VIP user, tip type 3, no purchase list, valid
     * coupon: resolves to 16, so the coupon flag picks the EvdeRex dialog. Types 1, 3 and -1 show
     * nothing.
     */
    private void handleBuyInfo(BuyInfo buyInfo) {
        // A failed area check wins over everything else; the area dialog is built fresh each time
        // and no purchase dialog follows.
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            this.areaDialog = new AreaModeDialog(this.activity);
            this.areaDialog.show(buyInfo);
            return;
        }
        // When purchase data is attached, tip type and coupon state are ignored entirely.
        QiyiComBuyData qiyiComBuyData = buyInfo.mQiyiComBuyData;
        if (qiyiComBuyData != null) {
            handlePurchaseData(qiyiComBuyData);
            return;
        }
        int resolveTipType = resolveTipType();
        if (resolveTipType == 2 || resolveTipType == 4) {
            showNormalBuyDialog(resolveTipType, buyInfo);
        } else if (resolveTipType == 5) {
            showEvdeRexDialog(resolveTipType, buyInfo);
        } else if (resolveTipType == 6 || resolveTipType == 16 || resolveTipType == 15) {
            if (buyInfo.hasValidCoupon) {
                showEvdeRexDialog(resolveTipType, buyInfo);
            } else {
                showNormalBuyDialog(resolveTipType, buyInfo);
            }
        }
    }

    // Maps the trial tip type to a content type depending on the login and VIP state.
    private int resolveTipType() {
        // No watching data yields -1, which every caller treats as "show nothing". Examples:
        // logged out with tip type 3 gives 15; logged in non-VIP with tip type 2 gives 4; VIP with
        // tip type 1 gives -1.
        TrialWatchingData watchingData = this.playerData.getWatchingData();
        if (watchingData == null) {
            return -1;
        }
        if (!VipStatus.isLoggedIn()) {
            if (watchingData.getTipType() == 1) {
                return 1;
            }
            if (watchingData.getTipType() == 2) {
                return 2;
            }
            if (watchingData.getTipType() == 3) {
                return 15;
            }
            return -1;
        } else if (!VipStatus.isVip()) {
            if (watchingData.getTipType() == 1) {
                return 3;
            }
            if (watchingData.getTipType() == 2) {
                return 4;
            }
            if (watchingData.getTipType() == 3) {
                return 16;
            }
            return -1;
        } else if (watchingData.getTipType() == 2) {
            return 5;
        } else {
            if (watchingData.getTipType() == 3) {
                return 6;
            }
            return -1;
        }
    }

    /**
     * Handles the consume-ticket response from onPurchaseConfirmed. A null response, a non-success
     * code or unparsable JSON each end in an error toast. On success the tips text is toasted
     * unless bizType is 2, then the listener's onShow runs and the panel is refreshed. Nothing
     * happens at all when activity is null.
     */
    private void handleConsumeResult(Object obj) {
        String str;
        if (this.activity != null) {
            if (obj == null) {
                SimpleToast.showResourceTextFor(this.activity, StringResIds.errorTip, 0);
                return;
            }
            try {
                // Concatenating with "" turns any response object into its string form before
                // parsing.
                JSONObject jSONObject = new JSONObject("" + obj);
                String optString = jSONObject.optString("code");
                String optString2 = jSONObject.optString("msg");
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                // bizType defaults to 0 and tips to empty when the response has no data object, so
                // success still toasts, even with empty text.
                int i = 0;
                if (optJSONObject != null) {
                    i = optJSONObject.optInt("bizType");
                    str = optJSONObject.optString("tips");
                } else {
                    str = "";
                }
                if (!"A00000".equals(optString)) {
                    // An empty server message falls back to the generic error string.
                    if (TextUtils.isEmpty(optString2)) {
                        optString2 = this.activity.getString(StringResIds.errorTip);
                    }
                    SimpleToast.showCharSequence(this.activity, optString2, 0);
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d("SolveViaTipDefaultPresent", "consmue coupon successfull, reusult = ", obj);
                }
                if (i != 2) {
                    SimpleToast.showString(this.activity, str);
                }
                if (this.listener != null) {
                    this.listener.onShow();
                }
                refreshTip();
            } catch (JSONException e) {
                e.printStackTrace();
                SimpleToast.showResourceTextFor(this.activity, StringResIds.errorTip, 0);
            }
        }
    }

    /**
     * Acts only on lists of size one to three; a null, empty or longer list does nothing. With one
     * entry, button type "2" with an address opens the registered page, and "3" opens the purchase
     * dialog; other types do nothing.
     */
    private void handlePurchaseData(QiyiComBuyData qiyiComBuyData) {
        List<QYPurchaseInfo> purchaseData = qiyiComBuyData.getPurchaseData();
        if (purchaseData != null && purchaseData.size() != 0) {
            if (purchaseData.size() == 1) {
                QYPurchaseInfo qYPurchaseInfo = purchaseData.get(0);
                String buttonType = qYPurchaseInfo.getButtonType();
                if (buttonType.equals("2")) {
                    String buttonAddr = qYPurchaseInfo.getButtonAddr();
                    if (!TextUtils.isEmpty(buttonAddr)) {
                        // The button text and expiry text are stored in BuyInfoHolder before the
                        // page opens.
                        BuyInfoHolder.setBuyReferenceId(qYPurchaseInfo.getButtonText());
                        BuyInfoHolder.setBuyTitle(qYPurchaseInfo.getExpireObjText());
                        PlayerPayHelper.openRegistered(this.activity, buttonAddr);
                        // onStart runs only when a page was actually opened, not for a missing
                        // address.
                        this.listener.onStart();
                    }
                } else if (buttonType.equals("3")) {
                    showPurchaseDialog(qiyiComBuyData);
                }
            } else if (purchaseData.size() == 2 || purchaseData.size() == 3) {
                showComBuyDialog(qiyiComBuyData);
            }
        }
    }

    /**
     * Debug builds rethrow any exception from building or showing the dialog; release builds only
     * print it, so a failure leaves no dialog shown.
     */
    private void showNormalBuyDialog(int i, BuyInfo buyInfo) {
        try {
            if (this.normalBuyDialog == null) {
                this.normalBuyDialog = new CouponBuyDialog(this.activity, this);
            }
            // The trial tag is passed to the dialog alongside the resolved tip type.
            String tag = this.playerData.getTag();
            this.normalBuyDialog.show(i, tag, buyInfo);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Same create-once and debug-rethrow handling as showNormalBuyDialog, for the EvdeRex dialog.
     */
    private void showEvdeRexDialog(int i, BuyInfo buyInfo) {
	    try {
		    if (this.evdeRexDialog == null) {
			    this.evdeRexDialog = new EvdeRexDialog(this.activity, this);
		    }
		    String tag = this.playerData.getTag();
		    this.evdeRexDialog.show(i, tag, buyInfo);
	    } catch (Exception e) {
		    if (DebugLog.isDebug()) {
			    throw e;
		    }
		    e.printStackTrace();
	    }
    }

    @Override
    public void onCloseDialog() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    @Override
    public void onLogin() {
        onCloseDialog();
        // An empty subtitle is replaced by a fixed value before the gold VIP page opens with the
        // trial title.
        String subtitle = this.playerData.getSubtitle();
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = "9598a412ec1e16f9";
        }
        PlayerPayHelper.openGoldVipWithArgs("a0226bd958843452", "lyfeh7jy54ogokdz", this.playerData.getTitle(), "", subtitle);
    }

    @Override
    public void onVipRequest() {
        this.listener.onStop();
    }

    @Override
    public void onCouponData(BaseHolder.Callback2 callback2) {
        this.listener = callback2;
    }
    
    @Override
    public void onPurchaseSelected(QYPurchaseInfo qYPurchaseInfo) {
        if (qYPurchaseInfo != null) {
            String buttonType = qYPurchaseInfo.getButtonType();
            if (buttonType != null) {
                String buttonAddr = qYPurchaseInfo.getButtonAddr();
                if (buttonType.equals("1")) {
                    if (!TextUtils.isEmpty(buttonAddr)) {
                        WebviewTool.openWebviewContainer(this.activity, buttonAddr, null);
                    }
                } else if (buttonType.equals("2") && !TextUtils.isEmpty(buttonAddr)) {
                    BuyInfoHolder.setBuyReferenceId(qYPurchaseInfo.getButtonText());
                    BuyInfoHolder.setBuyTitle(qYPurchaseInfo.getExpireObjText());
                    PlayerPayHelper.openRegistered(this.activity, buttonAddr);
                }
                if (playerWrapper != null) {
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                                    .block(qYPurchaseInfo.getButtonBlock())
                                    .rseat(qYPurchaseInfo.getButtonRseat())
                                    .addParam(ReportKeys.rTaid, SpeakerPlayerDataCenter
                                            .getInstance(playerWrapper.getVideoHashCode())
                                            .getPlayerInfo()
                                            .getAlbumInfo().getId())
                            , true);
                }
            }
        }
    }
    
    @Override
    public void onPlayRequest(TrialInfo trialInfo, SolveViaTipModel solveViaTipModel) {
        if (this.view != null && solveViaTipModel != null) {
            this.playerData = trialInfo;
            this.view.onSelect(solveViaTipModel);
            this.view.onResumePanel();
        }
    }

    @Override
    public void onPurchaseConfirmed(QYPurchaseInfo qYPurchaseInfo) {
        if (qYPurchaseInfo != null) {
            String viewUseAddr = qYPurchaseInfo.getViewUseAddr();
            if (!TextUtils.isEmpty(viewUseAddr)) {
                String valueOf = String.valueOf(qYPurchaseInfo.getViewBizType());
                
                SimpleToast.showResourceTextFor(this.activity, StringResIds.processingTip, 0);
                
                IfacePlayerCommonUseTicketTask ifacePlayerCommonUseTicketTask = new IfacePlayerCommonUseTicketTask();
                IPlayerRequestCallBack iPlayerRequestCallBack = new IPlayerRequestCallBack() {
                    public void onSuccess(int i, Object obj) {
                    	SolveViaTipDefaultPresent.this.handleConsumeResult(obj);
                    }

                    public void onFail(int i, Object obj) {
                        if (SolveViaTipDefaultPresent.this.activity != null) {
                            SimpleToast.showResourceTextFor(SolveViaTipDefaultPresent.this.activity, StringResIds.errorTip, 0);
                        }
                    }
                };
                
                if (playerWrapper != null) {
	                PlayerAlbumInfo albumInfo = SpeakerPlayerDataCenter
			                .getInstance(playerWrapper.getVideoHashCode()).getAlbumInfo();
	                if (albumInfo != null) {
		                PlayerRequestManager.sendRequest(this.activity,
				                ifacePlayerCommonUseTicketTask, iPlayerRequestCallBack,
				                albumInfo.getId(), "1.0", viewUseAddr, valueOf);
	                }
                }
            }
        }
    }

    @Override
    public void onRetry() {
        this.listener.requestData(new IPlayerRequestCallBack<VipTipInfo>() {
            public void onSuccess(int i, VipTipInfo vipTipInfo) {
                if (vipTipInfo instanceof BuyInfo) {
                    BuyInfo buyInfo = (BuyInfo) vipTipInfo;
                    QiyiComBuyData qiyiComBuyData = buyInfo.mTkCloudBuyData;
                    // Without cloud purchase data, the buy info and the trial tag as order id are
                    // stored in BuyInfoHolder, then handleBuyInfo chooses a dialog.
                    if (qiyiComBuyData == null || qiyiComBuyData.getPurchaseData() == null) {
                        BuyInfoHolder.setBuyInfo(buyInfo);
                        BuyInfoHolder.setBuyOrderId(SolveViaTipDefaultPresent.this.playerData.getTag());
                        SolveViaTipDefaultPresent.this.handleBuyInfo(buyInfo);
                        return;
                    }
                    QYPurchaseInfo qYPurchaseInfo = null;
                    // With more than one cloud purchase entry the second one is used, otherwise
                    // the first; an empty list would throw here.
                    if (buyInfo.mTkCloudBuyData.getPurchaseData().size() > 1) {
                        qYPurchaseInfo = (QYPurchaseInfo) buyInfo.mTkCloudBuyData.getPurchaseData().get(1);
                    } else {
                        qYPurchaseInfo = (QYPurchaseInfo) buyInfo.mTkCloudBuyData.getPurchaseData().get(0);
                    }
                    // The dialog is closed before the purchase action runs for the cloud bottom
                    // position.
                    onCloseDialog();
                    PurchaseActionHelper.INSTANCE.handlePurchaseAction(
		                    SolveViaTipDefaultPresent.this.playerWrapper, null, qYPurchaseInfo,
		                    SolveViaTipDefaultPresent.this.activity, VipConfig.cloudBottom,
		                    SolveViaTipDefaultPresent.this.playerWrapper.getVideoHashCode());
                }
            }

            public void onFail(int i, Object obj) {
            }
        });
    }

    @Override
    public void onStateChanged(boolean bSeek, TrialInfo trialInfo) {
        if (this.view != null) {
            this.playerData = trialInfo;
            if (!bSeek) {
                this.view.onPausePanel();
                this.view.onClose();
                return;
            }
            if (!DlanSessionHolder.isDlanActive()) {
                int resolveTipType = resolveTipType();
                DebugLog.i("SolveViaTipDefaultPresent", "contentType: " + ShowTypeNames.nameOf(resolveTipType));
                TrialWatchingData watchingData = this.playerData.getWatchingData();
                if (!(watchingData == null || resolveTipType == -1)) {
                    this.view.onPlayerState(resolveTipType, watchingData.solvevia_endtime);
                    this.view.onResumePanel();
                }
            }
        }
    }


    @Override
    public void onResume() {
        // Sends the ticket request with the global player context, the trial title and "1.0". A
        // non-String response throws on the cast and, like bad JSON, ends in an error toast.
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, new IfacePlayerCommonUseTicketTask(), new IPlayerRequestCallBack() {
            public void onSuccess(int i, Object obj) {
                if (SolveViaTipDefaultPresent.this.activity != null && obj != null) {
                    try {
                        JSONObject jSONObject = new JSONObject((String) obj);
                        String optString = jSONObject.optString("code");
                        String optString2 = jSONObject.optString("msg");
                        // Success shows the ticket success text as a long toast, calls onShow,
                        // then refreshes. Any other code is toasted only when a message is
                        // present.
                        if ("A00000".equals(optString)) {
                            ToastHelper.showCustomToast(SolveViaTipDefaultPresent.this.activity, SolveViaTipDefaultPresent.this.activity.getString(ResLookup.getStringId("player_use_tiket_success_tip")), 1);
                            if (SolveViaTipDefaultPresent.this.listener != null) {
                                SolveViaTipDefaultPresent.this.listener.onShow();
                            }
                            SolveViaTipDefaultPresent.this.refreshTip();
                        } else if (!TextUtils.isEmpty(optString2)) {
                            ToastHelper.showCustomToast(SolveViaTipDefaultPresent.this.activity, optString2, 0);
                        }
                    } catch (Exception e) {
                        ToastHelper.showResToastFor(SolveViaTipDefaultPresent.this.activity, StringResIds.errorTip, 0);
                        e.printStackTrace();
                    }
                }
            }

            public void onFail(int i, Object obj) {
                if (SolveViaTipDefaultPresent.this.activity != null) {
                    ToastHelper.showResToastFor(SolveViaTipDefaultPresent.this.activity, StringResIds.errorTip, 0);
                }
            }
        }, this.playerData.getTitle(), "1.0");
    }

    @Override
    public void setPanelListener(PanelActions panelActions) {
        this.view = panelActions;
    }

    @Override
    public void onCouponClick() {
        // Pauses playback so the coupon flow runs over a stopped video.
        if (this.playerWrapper != null) {
            this.playerWrapper.pauseVideo();
        }
    }

    @Override
    public void onBuyData(BuyData buyData) {
        // Starts renewal with the current album id; the dialog closes only when renewVip returns
        // true.
        if (this.playerWrapper != null && RouterUtils.renewVip(this.activity, SpeakerPlayerDataCenter
                        .getInstance(this.playerWrapper.getVideoHashCode()).getAlbumId(), null)) {
            onCloseDialog();
        }
    }

    /**
     * Runs the panel's onPausePanel then onResumePanel, in that order; does nothing without a
     * panel.
     */
    public void refreshTip() {
        if (this.view != null) {
            this.view.onPausePanel();
            this.view.onResumePanel();
        }
    }

}
