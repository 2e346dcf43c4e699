/*
 * Mask layer shown when content must be paid for. It reports each interaction to the listener
 * under tag 8, then routes purchase-button taps (event 45) by button type to web pages, cashiers,
 * point exchange, a ticket flow or a VIP market screen. The ticket flow either confirms through a
 * dialog or calls requestBuyAuth directly. A successful ticket response restarts local playback
 * from the load progress or resumes casting. Dialog texts are colored from the span dictionaries
 * carried in QYPurchaseInfo, and the interaction queries fall back to fixed values when no
 * listener exists.
 */
package app.mask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.FeatureGuard;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.StyleResIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.vipmarket.activity.VipMarketActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerCommonUseTickTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.widget.SimpleToast;
import org.velreren.speaker.util.BuyInfoHolder;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import account.VipStatus;
import app.player.bridge.PlayerPayHelper;
import app.player.bridge.RouterBridge;
import app.browser.VipPayHelper;
import player.core.PlayerModel;
import app.dialog.CommonDialog;
import dlan.module.DlanSessionHolder;
import app.masklayer2.PurchaseInfoUtils;
import app.pingback2.SpeakerPingback;
import player.module.SpeakerPlayerDataCenter;
import vip.common.PointConvertDialog;
import purchase.UpgradeTextDic;
import org.velreren.video.router.registry.RegistryJsonUtil;
import app.vip.ReportKeys;
import app.vip.VipConfig;

public class PurchaseMaskComponent extends BaseMaskLayerComponent {
    /**
     * Holds the same listener passed to the base class; it is used only to exit casting.
     */
    private IMaskLayerComponentListener componentListener;


    public PurchaseMaskComponent(final Context context, PlayerModel playerController, IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
        this.componentListener = listener;
    }

    /**
     * 投屏中则进入投屏播放，否则按当前视频信息重新起播
     */
    private void playOrCast() {
        // An active DLAN session takes precedence, so playback resumes through casting rather than
        // being restarted locally.
        if (DlanSessionHolder.isDlanActive())
            startCastPlay();
        else {
            // Local replay happens only when a play core reports ready and current player info
            // exists; otherwise nothing happens.
            if (PridaViaManager.getInstance().isPridaViaReady()
                    || PridaViaManager.getInstance().isSimpleCoreReady()) {
                PlayerInfo playerInfo = playerController.getCurrentPlayerInfo();
                if (playerInfo != null) {
                    PlayData.Builder builder = new PlayData.Builder();

                    PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();

                    PlayerStatistics srcStatistics =  playerInfo.getStatistics();
                    // Statistics are copied from the current video when present so existing fields
                    // carry over, with fromType set to 71 in both cases.
                    PlayerStatistics statistics = srcStatistics != null ?
                            new PlayerStatistics.Builder().copyFrom(srcStatistics).fromType(71).build() :
                            new PlayerStatistics.Builder().fromType(71).build();
                    // Replays the same album and episode from the load progress, keeping the play
                    // address, its type and the source. Segment videos get cut_video=1 as the
                    // extend parameter.
                    builder
                            .albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                            .tvId(PlayerInfoUtils.getTvId(playerInfo))
                            .ctype(playerInfo.getAlbumInfo().getCtype())
                            .playTime(playerController.getLoadProgress())
                            .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                            .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                            .playerStatistics(statistics)
                            .playSource(extraInfo != null ? extraInfo.getCupidSource() : 0)
                            .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");
                    playerController.doPlay(builder.build());
                }
            }
        }
    }

    private void sendPingbackEvent() {
        // Called for buttons that PurchaseInfoUtils marks as registry purchases; it opens with
        // VipConfig.registryPurchase.
        VipPayHelper.openPelteTro(0, VipConfig.registryPurchase);
    }

    private void requestBuyAuth(String id, String type, String addr) {
        // The in-progress toast shows before the request is sent; each failure path below follows
        // it with the ticketUseFailed text or the server message.
        SimpleToast.showResourceTextFor(context, StringResIds.ticketUsing, 0);
        IfacePlayerCommonUseTickTask useTickTask = new IfacePlayerCommonUseTickTask();
        IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                Context context = PurchaseMaskComponent.this.context;
                // When the component no longer has a context by the time the callback runs, the
                // response is dropped.
                if (null == context)
                    return;
                if (null == response) {
                    SimpleToast.showResourceTextFor(context, StringResIds.ticketUseFailed, 0);
                    return;
                }
                try {
                    // The response is turned into a string before parsing. A missing code or msg
                    // field throws JSONException, which ends in the failure toast below.
                    JSONObject json = new JSONObject("" + response);
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    JSONObject dataJson = json.optJSONObject("data");
                    int bizType = 0;
                    String tips = "";
                    // The data object is optional; without it bizType stays 0 and tips stays
                    // empty.
                    if (null != dataJson) {
                        bizType = dataJson.optInt("bizType");
                        tips = dataJson.optString("tips");
                    }
                    // On code "A00000", playback is restarted or casting resumed first. The tips
                    // toast is skipped only when bizType is 2.
                    if ("A00000".equals(code)) {
                        playOrCast();

                        if (bizType != 2) {
                            SimpleToast.showString(PurchaseMaskComponent.this.activity, tips);
                        }
                    } else {
                        // The server message is shown when present, otherwise the generic ticket
                        // failure text.
                        if (TextUtils.isEmpty(msg))
                            msg = PurchaseMaskComponent.this.context.getString(StringResIds.ticketUseFailed);
                        SimpleToast.showCharSequence(PurchaseMaskComponent.this.context, msg, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SimpleToast.showResourceTextFor(PurchaseMaskComponent.this.context, StringResIds.ticketUseFailed, 0);
                }
            }

            @Override
            public void onFail(int code, Object object) {
                SimpleToast.showResourceTextFor(PurchaseMaskComponent.this.context, StringResIds.ticketUseFailed, 0);
            }
        };
        // Sends the item id, the fixed "1.0", the biz type as a string and the use address; the
        // callback above handles both outcomes.
        PlayerRequestManager.sendRequest(context, useTickTask, callback, id, "1.0", type, addr);
    }

    private void handlePromotionTips(String albumId) {
        // Acts only when the buy info has promotion tips with a button. Button type 4 opens a web
        // view, 10 starts registration, 5 opens the promotion cashier, and any other type does
        // nothing.
        BuyInfo mBuyInfo = playerController.getBuyInfo();
        if (null == mBuyInfo || null == mBuyInfo.newPromotionTips) {
            return;
        }
        BuyInfo.PromotionButton btn = mBuyInfo.newPromotionTips.button;
        if (null == btn)
            return;

        if (btn.type == 4) {
            WebviewTool.openWebviewContainer(this.context, btn.url, null);
        } else if (btn.type == 10) {
            RouterBridge.startRegistration(this.context, btn.url);
        } else if (btn.type == 5) {
            openPromotionCashier(albumId, btn);
        }
    }

    /**
     * 进入投屏播放
     */
    private void startCastPlay() {
        playerController.startCast();
    }

    /**
     * Keeps the layout's default confirm text when the purchase info has no button text.
     */
    private void setButtonText(TextView btn, QYPurchaseInfo qyPurchaseInfo) {
        if (null == qyPurchaseInfo)
            return;
        String text = qyPurchaseInfo.getButtonText();
        if (!TextUtils.isEmpty(text)) {
            btn.setText(text);
        }
    }

    /**
     * Dictionary entry i fills placeholder $(i+1) in the template. Only entries with a color and
     * type 0 are applied, so a skipped entry leaves its placeholder unreplaced. Because earlier
     * placeholders are replaced before each search, pos is an offset into the partly filled
     * template, which lines up with text when text is that template filled in order. Example:
     * template "Get $1 days" with entry text "30" gives pos 4, source becomes "Get 30 days", and
     * [4,6) is colored.
     */
    private void setViewingUpgradeText(TextView textView, QYPurchaseInfo qyPurchaseInfo) {
        if (null == qyPurchaseInfo)
            return;
        String text = qyPurchaseInfo.getViewingUpgradeText();
        String source = qyPurchaseInfo.getViewTextTemplate();
        if (!TextUtils.isEmpty(text)) {
            SpannableString spanText = new SpannableString(text);
            List<UpgradeTextDic> posArray = qyPurchaseInfo.getViewUpgradeTextDics();
            if (null != posArray && posArray.size() > 0) {
                for (int i = 0; i < posArray.size(); i++) {
                    UpgradeTextDic dic = posArray.get(i);
                    String color = dic.getColor();
                    int type = dic.getType();
                    if (!TextUtils.isEmpty(color) && type == 0) {
                        String substr = dic.getText();
                        // 模板中的占位符为 $1、$2 ...
                        int pos = source.indexOf("$" + (i + 1));
                        // The first placeholder that cannot be found ends the whole loop, so later
                        // entries are not colored.
                        if (pos == -1)
                            break;
                        source = source.replace("$" + (i + 1), substr);
                        // Color.parseColor throws IllegalArgumentException for a malformed color
                        // string, and that exception is not caught here.
                        spanText.setSpan(new ForegroundColorSpan(Color.parseColor(color)), pos, pos + substr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }
            }
            textView.setText(spanText);
            textView.setVisibility(View.VISIBLE);
        } else {
            // An empty text hides the view entirely.
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 退出投屏
     */
    private void exitCast() {
        // Does nothing when no listener was given.
        if (null != componentListener) {
            componentListener.exitCastVideo();
        }
    }

    /**
     * Works like setViewingUpgradeText but without a template. Each colored type-0 entry is
     * located by its first occurrence in the text itself, so a repeated word is colored only once,
     * and an entry that cannot be found stops the loop. Example: text "Renew VIP now" with entry
     * "VIP" colors [6,9).
     */
    private void setExpireUpgradeText(TextView textView, QYPurchaseInfo qyPurchaseInfo) {
        if (null == qyPurchaseInfo)
            return;
        String text = qyPurchaseInfo.getExpireObjUpgradeText();
        if (!TextUtils.isEmpty(text)) {
            SpannableString spanText = new SpannableString(text);
            List<UpgradeTextDic> posArray = qyPurchaseInfo.getExpireObjUpgradeTextDics();
            if (null != posArray && posArray.size() > 0) {
                for (int i = 0; i < posArray.size(); i++) {
                    UpgradeTextDic dic = posArray.get(i);
                    String color = dic.getColor();
                    int type = dic.getType();
                    if (!TextUtils.isEmpty(color) && type == 0) {
                        String substr = dic.getText();
                        int pos = text.indexOf(substr);
                        if (pos == -1)
                            break;
                        spanText.setSpan(new ForegroundColorSpan(Color.parseColor(color)), pos, pos + substr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            textView.setText(spanText);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on the purchase button. The QYPurchaseInfo is read from the bundle key
     * "QYPurchaseInfo", and a null bundle or a missing info ends the method silently.
     */
    private void handleButtonClick(Bundle data) {
        if (null == data)
            return;

        QYPurchaseInfo qyPurchaseInfo = (QYPurchaseInfo) data.getSerializable("QYPurchaseInfo");

        if (null == qyPurchaseInfo)
            return;

        String currentAlbumId = PlayerInfoUtils.getAlbumId(playerController.getCurrentPlayerInfo());

        qyPurchaseInfo.getButtonRseat();

        String btnBubble = qyPurchaseInfo.getButtonBubble();
        // A button bubble together with promotion tips overrides the button type: the promotion
        // button handles the tap and a pingback is sent.
        if (!TextUtils.isEmpty(btnBubble) && null != playerController.getBuyInfo() && null != playerController.getBuyInfo().newPromotionTips) {
            handlePromotionTips(qyPurchaseInfo.getButtonAddr());
            sendButtonPingback(qyPurchaseInfo.getButtonRseat(), qyPurchaseInfo.getButtonBlock(), currentAlbumId);
            return;
        }

        String btnType = qyPurchaseInfo.getButtonType();
        // Without a button type nothing happens, not even a pingback.
        if (null == btnType)
            return;
        // Registry-purchase and special buttons are checked before the type switch and send no
        // button pingback.
        if (PurchaseInfoUtils.isQyRegistryPurchase(qyPurchaseInfo)) {
            sendPingbackEvent();
        } else if (PurchaseInfoUtils.isSpecialButton(qyPurchaseInfo)) {
            VipPayHelper.openPelteTro(0, VipConfig.playCommonVip);
        } else {
            String addr = qyPurchaseInfo.getButtonAddr();
            // Type 1 opens the button address in a web view when it is not empty.
            if (btnType.equals("1")) {
                if (!TextUtils.isEmpty(addr))
                    WebviewTool.openWebviewContainer(context, addr, null);
            } else if (btnType.equals("3")) {
                // Type 3 is ticket use. View type 1 confirms through a dialog first, view type 2
                // calls requestBuyAuth immediately, and any other view type leads only to the
                // pingback.
                int viewType = qyPurchaseInfo.getViewType();
                if (viewType == 1)
                    showPurchaseDialog(qyPurchaseInfo);
                else if (viewType == 2) {
                    int viewBizType = qyPurchaseInfo.getViewBizType();
                    String useAddr = qyPurchaseInfo.getViewUseAddr();
                    requestBuyAuth(currentAlbumId, String.valueOf(viewBizType), useAddr);
                }
            } else if (btnType.equals("2")) {
                // Type 2 with locked, non-purchasable content for a logged-in user gets only the
                // notice dialog. Otherwise the button text and the expire text are stored in
                // BuyInfoHolder before the registered page opens with the address.
                if (qyPurchaseInfo.isLockedContent() && qyPurchaseInfo.getPurchasable() == 0 && VipStatus.isLogin())
                    showBuyConfirmDialog();
                else if (!TextUtils.isEmpty(addr)) {
                    BuyInfoHolder.setBuyReferenceId(qyPurchaseInfo.getButtonText());
                    BuyInfoHolder.setBuyTitle(qyPurchaseInfo.getExpireObjText());
                    RegistryJsonUtil.parse(addr);
                    PlayerPayHelper.openRegistered(context, addr);
                }
            } else if (btnType.equals("5")) {
                // Type 5 is point exchange. The pingback map is created empty when the info has
                // none, and its rpage entry is set to full_ply either way.
                Map<String, String> pingback = qyPurchaseInfo.getButtonPingback();
                if (pingback == null)
                    pingback = new HashMap<>();
                pingback.put("rpage", "full_ply");
                PointConvertDialog convertDialog = new PointConvertDialog(activity,
                        qyPurchaseInfo.getButtonExchangeType(),
                        qyPurchaseInfo.getButtonTvid(),
                        pingback);
                convertDialog.setCallback(new PointConvertDialog.Callback2() {
                    @Override
                    public void onComplete() {
                        // When the exchange completes, the listener receives tag 8 with event 31.
                        if (listener != null) {
                            listener.onComponentClickEvent(8, 31);
                        }
                    }
                });
                convertDialog.requestTwiceConfirm();
            } else if (btnType.equals("6")) {
                // Type 6 opens the VIP market only for one specific interface code; any other code
                // returns before the pingback.
                if (!"bf7e1e653221ef26".equals(qyPurchaseInfo.mButtonInterfaceCode)) {
                    return;
                }
                Intent intent = new Intent(activity, VipMarketActivity.class);
                // The s2 to s4 extras carry the page, block and rseat values, followed by the
                // interface code, the current tvid and the scene "points".
                intent.putExtra("type", "1");
                intent.putExtra("s2", "full_ply");
                intent.putExtra("s3", qyPurchaseInfo.getButtonBlock());
                intent.putExtra("s4", qyPurchaseInfo.getButtonRseat());
                intent.putExtra("interfacecode", qyPurchaseInfo.mButtonInterfaceCode);
                intent.putExtra("tvid", PlayerInfoUtils.getTvId(playerController.getCurrentPlayerInfo()));
                intent.putExtra("scenecode", "points");
                activity.startActivity(intent);
            }
            // Reached by types 1, 2, 3, 5 and 6, and by any unknown type, which sends only this
            // pingback.
            sendButtonPingback(qyPurchaseInfo.getButtonRseat(), qyPurchaseInfo.getButtonBlock(), currentAlbumId);
        }

    }

    /**
     * Opens the pay cashier with the promotion button's amount, auto-renew flag and cashier extra,
     * plus the current album id, or "" when album info is missing. The cashier is not opened when
     * purchaseInfo is empty or cannot be parsed as a JSON object; a parse failure is only logged.
     */
    private void openPromotionCashier(String purchaseInfo, BuyInfo.PromotionButton promotionBtn) {
        try {
            if (!TextUtils.isEmpty(purchaseInfo)) {
                JSONObject buyInfoJson = new JSONObject(purchaseInfo);
                if (!TextUtils.isEmpty(promotionBtn.payAutoRenew))
                    buyInfoJson.put("payAutoRenew", promotionBtn.payAutoRenew);
                if (!TextUtils.isEmpty(promotionBtn.amount))
                    buyInfoJson.put("amount", promotionBtn.amount);
                if (!TextUtils.isEmpty(promotionBtn.pelteTroType))
                    buyInfoJson.put("pelteTroType", promotionBtn.pelteTroType);
                PlayerInfo playerInfo = playerController.getCurrentPlayerInfo();
                String albumId = playerInfo != null && playerInfo.getAlbumInfo() != null ? playerInfo.getAlbumInfo().getId() : "";
                VipPayHelper.openPayCashier(context, promotionBtn.amount, promotionBtn.payAutoRenew, promotionBtn.cashierExtra, "", albumId);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the "ExplainUrl" string from the bundle in a web view; a null bundle or an empty URL
     * does nothing.
     */
    private void openExplainUrl(Bundle data) {
        if (null == data)
            return;
        String url = data.getString("ExplainUrl");
        if (!TextUtils.isEmpty(url))
            WebviewTool.openWebviewContainer(this.context, url, null);
    }

    private void showPurchaseDialog(final QYPurchaseInfo qyPurchaseInfo) {
        // When FeatureGuard is enabled, only a toast appears and no dialog is built.
        if (FeatureGuard.isEnabled()) {
            SimpleToast.showResourceText(context, StringResIds.purchaseUnavailable);
            return;
        }
        if (null == context)
            return;
        View purchaseView = LayoutInflater.from(context).inflate(LayoutResIds.purchaseDialog, null);
        TextView expireName = (TextView) purchaseView.findViewById(IdResIds.organizationName);
        TextView expireUpgrade = (TextView) purchaseView.findViewById(IdResIds.expireUpgrade);
        TextView viewingExpire = (TextView) purchaseView.findViewById(IdResIds.viewingUpgrade);
        TextView cancelBtn = (TextView) purchaseView.findViewById(IdResIds.cancelButton);
        TextView confirmBtn = (TextView) purchaseView.findViewById(IdResIds.confirmButton);
        BuyInfo buyInfo = playerController.getBuyInfo();
        // The dialog needs buy info with QiyiComBuyData; without it the method returns after
        // inflating the view and shows nothing.
        if (null == buyInfo || null == buyInfo.mQiyiComBuyData)
            return;
        QiyiComBuyData qiyiComBuyData = buyInfo.mQiyiComBuyData;
        String organizationName = qiyiComBuyData.getOrganizationNameObj();
        // An empty organization name keeps the layout's default text.
        if (!TextUtils.isEmpty(organizationName))
            expireName.setText(organizationName);
        setExpireUpgradeText(expireUpgrade, qyPurchaseInfo);
        setViewingUpgradeText(viewingExpire, qyPurchaseInfo);
        setButtonText(confirmBtn, qyPurchaseInfo);//确定按钮
        // The dialog is created only for an Activity context, since the finishing checks below
        // cast the context to Activity.
        if (context instanceof Activity) {
            // These values are captured now, so the confirm click uses the purchase info as it was
            // when the dialog opened.
            final String viewBizType = String.valueOf(qyPurchaseInfo.getViewBizType());
            final String viewUseAddr = qyPurchaseInfo.getViewUseAddr();
            final Dialog dialog = new Dialog(context, StyleResIds.purchaseDialog);
            dialog.setContentView(purchaseView);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == IdResIds.cancelButton) {
                        // The isFinishing checks keep dismiss and show away from a closing
                        // Activity, where window operations can fail.
                        if (!((Activity) PurchaseMaskComponent.this.context).isFinishing()) {
                            dialog.dismiss();
                        }
                    } else if (v.getId() == IdResIds.confirmButton) {

                        if (!((Activity) PurchaseMaskComponent.this.context).isFinishing()) {
                            dialog.dismiss();
                        }
                        // Confirm dismisses first and then runs the same ticket request as view
                        // type 2. It uses the album id of the current video, or "" when unknown.
                        PlayerInfo playerInfo = playerController.getCurrentPlayerInfo();
                        String tvId = playerInfo != null && playerInfo.getAlbumInfo() != null ? playerInfo.getAlbumInfo().getId() : "";
                        requestBuyAuth(tvId, viewBizType, viewUseAddr);
                    }
                }
            };
            cancelBtn.setOnClickListener(clickListener);
            confirmBtn.setOnClickListener(clickListener);
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Sends a show pingback on page full_ply with bstp 56, the album id and the category id read
     * through the player data center. Any exception, such as a null somewhere in that chain, is
     * caught and logged; in debug builds it is rethrown.
     */
    private void sendButtonPingback(String rseat, String block, String albumId) {
        Map<String, String> pingbackMap = null;
        try {
            pingbackMap = new HashMap<>();
            pingbackMap.put("bstp", "56");
            pingbackMap.put("aid", albumId);
            pingbackMap.put(ReportKeys.rTcid, "" + SpeakerPlayerDataCenter.getInstance(playerController.getHashcode()).getPlayerInfo().getAlbumInfo().getCid());
            SpeakerPB2Statics p2 = new SpeakerPB2Statics()
                    .setRpage("full_ply").setBlock(block).setRseat(rseat).setExtras(pingbackMap);
            SpeakerPingback.sendShowPingback(p2, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (DebugLog.isDebug())
                throw e;
        }
    }

    @Override
    public void onInteractChanged(int action) {
        // Every action is reported to the listener with tag 8 before local handling. Action 1
        // closes the mask, 17 exits casting and 37 shows the story line entry.
        if (null != listener)
            listener.onComponentClickEvent(8, action);
        switch (action) {
            case 1:
                onClose();
                break;
            case 17:
                exitCast();
                break;
            case 37:
                showStoryLineEntry();
                break;
        }
    }

    @Override
    public void onInteractEvent(int event, Bundle data) {
        // Events are reported the same way before handling. Event 45 is a purchase-button tap and
        // 46 opens the explanation URL; both read their data from the bundle.
        if (null != listener)
            listener.onComponentClickEvent(8, event);
        switch (event) {
            case 45:
                handleButtonClick(data);
                break;
            case 46:
                openExplainUrl(data);
                break;

        }
    }

    /**
     * Shows a notice-only dialog for content that cannot be purchased; no click listener is
     * attached to the positive button. Nothing is shown without an activity.
     */
    private void showBuyConfirmDialog() {
        if (null == activity)
            return;
        Resources res = activity.getResources();
        ((CommonDialog) new CommonDialog.AlertDialogBuilder(activity)
                .setTitle(res.getString(StringResIds.buyConfirmTitle))
                .setMessage(res.getString(StringResIds.buyConfirmMessage))
                .setPositiveButton(res.getString(StringResIds.buyConfirmButton),
                        null)
                .create()).show();
    }

    private void showStoryLineEntry() {
        if (null != listener)
            listener.showStoryLine();
    }

    @Override
    public int getInteractType() {
        // Delegates to the listener and returns -1 when there is none.
        if (null != listener)
            return listener.getInteractType();
        return -1;
    }

    @Override
    public boolean isCustomVideo() {
        // Like the other queries here, this forwards to the listener and falls back to false
        // without one.
        if (null != listener)
            return listener.isCustomVideo();
        return false;
    }

    @Override
    public boolean isInteractMainVideo() {
        if (null != listener)
            return listener.isInteractMainVideo();
        return false;
    }
}
