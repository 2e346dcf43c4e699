/*
 * Handles purchase button presses from the buy layer. Action 45 carries a QYPurchaseInfo in a
 * Bundle. If the button has bubble text, it takes the promotion route; otherwise its button type
 * picks one of four outcomes: a web page, the registered pay flow, a confirm dialog, or an
 * immediate purchase request. sendPurchaseRequest passes purchaseKey as the request URL. On code
 * A00000 it replays the current video through the player with updated statistics; any other result
 * shows a toast. The activity is shared by dialogs, toasts and the request callback.
 */
package app.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.FeatureGuard;
import com.iqiyi.videoview.StringResIds;
import com.velreren.vertical.player.BaseVPlayer;

import java.util.List;

import app.player.bridge.PlayerPayHelper;
import app.player.bridge.RouterBridge;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerCommonUseTickTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.widget.SimpleToast;
import org.velreren.context.QyContext;

import app.dialog.CommonDialog;
import vip.VipStatus;
import player2.LayoutIds;
import player2.StringIds;
import player2.StyleIds;
import player2.ViewIds;
import playerlayer.LayerView;

public class PurchaseActionHandler extends BuyInfoPresenter {
    /**
     * When this is null, the confirm dialog, the login prompt and the purchase request are all
     * skipped.
     */
    private Activity activity;
    /** 购买标记 */
    private String purchaseKey;
    private BaseVPlayer player;

    /**
     * super() registers this presenter with the layer view and stores info. The activity, key and
     * player are read only later, when actions arrive.
     */
    public PurchaseActionHandler(Activity activity, LayerView layerView, BuyInfo info, String purchaseKey, BaseVPlayer player) {
        super(layerView, info);
        this.purchaseKey = purchaseKey;
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onActionWithData(int action, Bundle data) {
        // Only action 45 is handled; every other code is ignored.
        switch (action) {
            case 45:
                handlePurchaseAction(data);
                break;
        }
    }

    /**
     * 购买成功后的播放逻辑。
     */
    private void playPurchasedVideo() {
        // Replay needs the playback core. If it is neither loaded nor ready, a successful purchase
        // returns here without restarting playback.
        if (!PridaViaManager.getInstance().isCoreLoaded() && !PridaViaManager.getInstance().isCoreReady()) {
            return;
        }
        PlayerInfo playerInfo = player.getPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        PlayData.Builder builder = new PlayData.Builder();
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        PlayerStatistics playerStatistics = playerInfo.getStatistics();
        PlayerStatistics.Builder statisticsBuilder;
        // Copying keeps the existing statistics fields; only fromType is then set to 71.
        if (playerStatistics != null) {
            statisticsBuilder = new PlayerStatistics.Builder().copyFrom(playerStatistics);
        } else {
            statisticsBuilder = new PlayerStatistics.Builder();
        }
        playerStatistics = statisticsBuilder.fromType(71).build();
        // Rebuilds play data for the same album and episode. If extra info is missing, it falls
        // back to an empty address, address type 0 and source 0. Segment videos add the
        // cut_video=1 parameter; others get an empty one.
        builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo)).tvId(PlayerInfoUtils.getTvId(playerInfo))
                .ctype(playerInfo.getAlbumInfo().getCtype())
                .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                .playerStatistics(playerStatistics)
                .playSource(extraInfo != null ? extraInfo.getCupidSource() : 0)
                .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();
        QYPlayerConfig.Builder ingtanceBuilder = new QYPlayerConfig.Builder();
        ingtanceBuilder.controlConfig(controlConfig);
        // The player receives only the rebuilt PlayData; the config built just above is not passed
        // along.
        player.onPlayData(builder.build());
    }

    private void sendPurchaseRequest(String payUrl, String purchaseType) {
        if (activity == null) {
            return;
        }
        // The in-progress toast appears before the request is sent, so the user gets feedback
        // while waiting.
        SimpleToast.showResourceTextFor(activity, StringIds.purchasing, Toast.LENGTH_SHORT);
        IfacePlayerCommonUseTickTask task = new IfacePlayerCommonUseTickTask();
        IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int url, Object result) {
                if (activity != null) {
                    // A null result, unparsable JSON, or a missing code or msg key all end in the
                    // generic purchase-failed toast, because getString throws when a key is
                    // absent.
                    if (result != null) {
                        try {
                            String resultStr = result.toString();
                            JSONObject object = new JSONObject(resultStr);
                            String resultCode = object.getString("code");
                            String resultMsg = object.getString("msg");
                            JSONObject dataJson = object.optJSONObject("data");
                            int bizType = -1;
                            if (dataJson != null) {
                                bizType = dataJson.optInt("bizType");
                            }
                            // Only code A00000 counts as success and triggers the replay. Any
                            // other code shows the server's msg, or the default failure text when
                            // msg is empty.
                            if ("A00000".equals(resultCode)) {
                                playPurchasedVideo();
                            } else {
                                String text = resultMsg;
                                if (TextUtils.isEmpty(resultMsg)) {
                                    text = activity.getString(StringResIds.purchaseFailed);
                                }
                                SimpleToast.showCharSequence(activity, text, Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SimpleToast.showResourceTextFor(activity, StringResIds.purchaseFailed, Toast.LENGTH_SHORT);
                        }
                    } else {
                        SimpleToast.showResourceTextFor(activity, StringResIds.purchaseFailed, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFail(int url, Object e) {
                // Request failures show the same generic text as malformed responses.
                SimpleToast.showResourceTextFor(activity, StringResIds.purchaseFailed, Toast.LENGTH_SHORT);
            }
        };
        // The request goes out with version "1.0" and the purchase type "1" or "2" chosen by the
        // caller.
        PlayerRequestManager.sendRequest(activity, task, callback, payUrl, "1.0", purchaseType);
    }

    /**
     * 处理展示类按钮点击事件
     */
    private void handlePromotion(String params){
        // Acts only when the stored BuyInfo has a promotion button, whose type picks the route.
        // Type 4 opens its address in a web container. Type 10 starts registration with that
        // address. Type 5 merges button fields into the params before opening the pay flow. Any
        // other type does nothing.
        if(buyInfo != null && buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.button != null){
            BuyInfo.PromotionButton promotionButton = buyInfo.newPromotionTips.button;
            // 网页拉起
            if(promotionButton.type == 4){
                WebviewTool.openWebviewContainer(QyContext.getAppContext(), promotionButton.address, null);
            }else if(promotionButton.type == 10){
                RouterBridge.startRegistration(QyContext.getAppContext(),promotionButton.address);
            }else if(promotionButton.type == 5 && !TextUtils.isEmpty(params)){
                try {
                    JSONObject obj = new JSONObject(params);
                    if (!TextUtils.isEmpty(promotionButton.payAutoRenew)) {
                        obj.put("payAutoRenew",promotionButton.payAutoRenew);
                    }
                    if (!TextUtils.isEmpty(promotionButton.amount)) {
                        obj.put("amount",promotionButton.amount);
                    }
                    if (!TextUtils.isEmpty(promotionButton.pelteTroType)) {
                        obj.put("pelteTroType",promotionButton.pelteTroType);
                    }
                    PlayerPayHelper.openRegistered(QyContext.getAppContext(), obj.toString());
                } catch (JSONException e) {
                    // A malformed params string is only logged, and nothing is opened.
                    e.printStackTrace();
                }
            }
        }
    }

    private void handlePurchaseAction(Bundle data) {
        if (data == null) {
            return;
        }
        // A missing bundle or missing info drops the press silently.
        QYPurchaseInfo purchaseInfo = (QYPurchaseInfo) data.getSerializable("QYPurchaseInfo");
        if (purchaseInfo == null) {
            return;
        }
        // 展示类的购买按钮
        if(!TextUtils.isEmpty(purchaseInfo.getButtonBubble())){
            // The button address is passed as JSON params. The route itself comes from the stored
            // BuyInfo's promotion button, not from this purchase entry.
            handlePromotion(purchaseInfo.getButtonAddr());
        }else { // 交易类的购买按钮
            // Button type "1" opens the address in a web view, "3" buys in-app and "2" opens the
            // registered pay flow; a null or unknown type does nothing.
            String buttonType = purchaseInfo.getButtonType();
            if (buttonType != null) {
                String buttonAddr = purchaseInfo.getButtonAddr();
                if (buttonType.equals("1")) {
                    if (!TextUtils.isEmpty(buttonAddr)) {
                        WebviewTool.openWebviewContainer(QyContext.getAppContext(), buttonAddr, null);
                    }
                } else if (buttonType.equals("3")) {
                    int viewType = purchaseInfo.getViewType();
                    // Purchase type 6 maps to request type "2" and every other value to "1"; for
                    // example, type 7 sends "1".
                    String purchaseType = (purchaseInfo.getPurchaseType()== 6) ? "2" : "1";
                    // 普通购买
                    if (viewType == 1) {
                        // View type 1 asks for confirmation first and view type 2 sends the
                        // request at once; any other view type does nothing.
                        showPurchaseDialog(purchaseInfo);
                    }else if(viewType == 2){
                        // 自动购买
                        sendPurchaseRequest(purchaseKey, purchaseType);
                    }
                } else if (buttonType.equals("2")) {
                    // A locked, non-purchasable entry for a user that VipStatus reports as VIP
                    // gets the login prompt instead of the pay page.
                    if(purchaseInfo.isLockedContent() && purchaseInfo.getPurchasable() == 0 && VipStatus.isVip()){
                        showLoginDialog();
                    }else if (!TextUtils.isEmpty(buttonAddr)) {
                        PlayerPayHelper.openRegistered(QyContext.getAppContext(), buttonAddr);
                    }
                }
            }
        }
    }

    private void showPurchaseDialog(QYPurchaseInfo purchaseInfo) {
        // While FeatureGuard is enabled, the purchase is blocked with a toast and no dialog is
        // built.
        if (FeatureGuard.isEnabled()) {
            SimpleToast.showResourceText(QyContext.getAppContext(), StringIds.purchaseUnavailable);
            return;
        }
        if (activity != null) {
            View view = LayoutInflater.from(activity).inflate(LayoutIds.purchaseDialog, null);
            TextView organizationNameObj = view.findViewById(ViewIds.organizationName);
            TextView expireObjText = view.findViewById(ViewIds.expireText);
            TextView viewTextDics = view.findViewById(ViewIds.viewText);
            TextView btnCancel = view.findViewById(ViewIds.dialogCancel);
            TextView btnSure = view.findViewById(ViewIds.dialogConfirm);
            // The dialog is built and shown only when the stored BuyInfo has buy data; otherwise
            // the press ends here.
            if (buyInfo.mQiyiComBuyData != null) {
                String text = buyInfo.mQiyiComBuyData.getOrganizationNameObj();
                if (!TextUtils.isEmpty(text)) {
                    organizationNameObj.setText(text);
                }
                text = purchaseInfo.getExpireObjText();
                if (!TextUtils.isEmpty(text)) {
                    expireObjText.setText(text);
                }
                if(purchaseInfo.getViewTextTemplate() != null && purchaseInfo.getViewTextDics() != null){
                    String textTemplate = purchaseInfo.getViewTextTemplate();
                    List<String> textDics = purchaseInfo.getViewTextDics();
                    if(!TextUtils.isEmpty(textTemplate)){
                        // Placeholders are filled only for one or two values. For example, "Watch
                        // $1 for $2" with ["A","B"] becomes "Watch A for B"; any other count
                        // blanks the text.
                        if(textDics.size() == 1)
                            textTemplate = textTemplate.replace("$1",textDics.get(0));
                        else if(textDics.size() == 2)
                            textTemplate = textTemplate.replace("$1",textDics.get(0)).replace("$2",textDics.get(1));
                        else
                            textTemplate = "";

                        viewTextDics.setText(textTemplate);
                    }
                }

                // Declared final so the click listener below can capture it.
                final String payType = (purchaseInfo.getPurchaseType() == 6) ? "2" : "1";
                final Dialog dialog = new Dialog(activity, StyleIds.purchaseDialogStyle);
                dialog.setContentView(view);

                // One listener serves both buttons and tells them apart by view id.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == ViewIds.dialogCancel) {
                            // Dismissal is skipped while the activity is finishing, so the dialog
                            // is not touched during teardown.
                            if (!activity.isFinishing()) {
                                dialog.dismiss();
                            }

                        } else
                        if (v.getId() == ViewIds.dialogConfirm) {
                            if (!activity.isFinishing()) {
                                dialog.dismiss();
                            }
                            // The request is sent even if the dismissal was skipped;
                            // sendPurchaseRequest does its own activity check.
                            sendPurchaseRequest(purchaseKey, payType);
                        }
                    }
                };
                btnCancel.setOnClickListener(listener);
                btnSure.setOnClickListener(listener);

                if (!activity.isFinishing()) {
                    dialog.show();
                }

            }
        }
    }

    /**
     * 登录确认弹窗
     */
    private void showLoginDialog(){
        if(activity != null){
            Resources resources =  activity.getResources();
            // Null is passed as the positive button's handler, so no code in this class runs when
            // the button is pressed.
            CommonDialog dialog = (CommonDialog) new CommonDialog.AlertDialogBuilder(activity)
                    .setTitle(resources.getString(StringIds.loginDialogTitle))
                    .setMessage(resources.getString(StringIds.loginDialogMessage))
                    .setPositiveButton(resources.getString(StringIds.loginDialogButton), null)
                    .create();
            dialog.show();
        }
    }
}
