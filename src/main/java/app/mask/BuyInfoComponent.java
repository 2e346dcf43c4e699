/*
 * Acts as the player mask that sells or unlocks paid content. onInteractChanged receives a
 * component id and dispatches it to buy, coupon, recharge, cast, pay-page, reward or close
 * handlers. Most handlers read the player's BuyInfo through findBuyData and the current PlayerInfo
 * from playerController. The coupon path runs in order: showBuyInfoDialog, then useCoupon, then
 * CouponRequest, and on success startPlayback restarts the video. The VIP reward path sends its
 * own HTTP request and, on success, asks the player to refresh its buy data.
 */
package app.mask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.StatisticsForwarder;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StyleResIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.StringResIds;
import com.velreren.baselib.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ModuleManager;

import dlan.module.DlanSessionHolder;
import player.module.SpeakerPlayerDataCenter;
import ids.ViewIdHelper;
import player.core.PlayerModel;
import app.lookup.ResLookup;
import app.browser.RouterUtils;
import statistics.AdStatistics;
import app.dialog2.ToastHelper;

/**
 * Buy Info Component - Displays buy information mask component
 */
public class BuyInfoComponent extends BaseMaskLayerComponent {

    /**
     * One formatter per component instance, used only by formatValidTime; the pattern gives minute
     * precision and no seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    public BuyInfoComponent(Context context, PlayerModel playerController,
                             IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    @Override
    public void onInteractChanged(int componentId) {
        // The listener is copied to a local before the null check, and every click is reported to
        // it with group 8 before this class acts on it.
        IMaskLayerComponentListener listener = this.listener;
        if (listener != null){
            listener.onComponentClickEvent(8,componentId);
        }
        switch (componentId) {
            case 18 :
                onBuyClick();
                break;
            case 20 :
                showBuyInfoDialog();
                break;
            // Ids 14 and 22, and 40 and 42 further down, all lead to the same recharge page.
            case 14 :
            case 22 :
                openRecharge();
                break;
            case 41 :
                sendBuyRequest();
                break;
            case 25 :
                startCast();
                break;
            case 17 :
                exitCast();
                break;
            case 35 :
                openPayWebview();
                break;
            // Ids 37, 38 and 43 only show the same fixed text toast and do nothing else.
            case 37:
                ToastHelper.showTextToast(QyContext.getAppContext(),"功能开发中");
                break;
            case 38:
                ToastHelper.showTextToast(QyContext.getAppContext(),"功能开发中");
                break;
            case 43:
                ToastHelper.showTextToast(QyContext.getAppContext(),"功能开发中");
                break;
            case 40:
            case 42:
                openRecharge();
                break;
            // Id 1 closes the mask, which also records a close statistic (see onClose).
            case 1 :
                onClose();
                break;
            case 44 :
                receiveVipReward();
                break;
            default:break;
        }
    }

    /**
     * Reached only from a successful coupon use. An active DLNA session sends the video to the
     * cast device; otherwise the video replays locally, but only when one of the two PridaVia
     * cores reports ready, and nothing happens when neither is ready.
     */
    private void startPlayback() {
        if (DlanSessionHolder.isDlanActive()) {
            startCast();
        } else if (PridaViaManager.getInstance().isPridaViaReady() || PridaViaManager.getInstance().isSimpleCoreReady()) {
            PlayerInfo info = playerController.getCurrentPlayerInfo();
            if (info == null) {
                return;
            }
            PlayData.Builder builder = new PlayData.Builder();

            PlayerExtraInfo extraInfo = info.getExtraInfo();
            // The statistics are rebuilt with fromType 71, keeping the original fields when they
            // exist, so the replay is tagged with its own source.
            PlayerStatistics originStatistics = info.getStatistics();
            PlayerStatistics newStatistics = null;
            if (originStatistics != null) {
                newStatistics = new PlayerStatistics.Builder()
                        .copyFrom(originStatistics)
                        .fromType(71)
                        .build();
            } else {
                newStatistics = new PlayerStatistics.Builder()
                        .fromType(71)
                        .build();
            }
            // A missing extraInfo falls back to an empty address and 0 for the address type and
            // source; segment videos get the extra parameter "cut_video=1".
            builder.albumId(PlayerInfoUtils.getAlbumId(info))
                    .tvId(PlayerInfoUtils.getTvId(info))
                    .ctype(info.getAlbumInfo().getCtype())
                    .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                    .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                    .playerStatistics(newStatistics)
                    .playSource(extraInfo == null ? 0 : extraInfo.getCupidSource())
                    .extendParam(PlayerInfoUtils.isSegmentVideo(info) ? "cut_video=1" : "");
            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();
            new QYPlayerConfig.Builder().controlConfig(controlConfig);
            playerController.doPlay(builder.build());
        }
    }

    /**
     * Logs a VIP purchase event for the current album rather than sending an HTTP request; nothing
     * is logged when there is no player info or album info.
     */
    private void sendBuyRequest() {
        BuyData buyData = findBuyData(1);
        PlayerInfo playerInfo = playerController.getCurrentPlayerInfo();
        if(playerInfo != null && playerInfo.getAlbumInfo() != null){
            String orderCodeHasParam = "a0226bd958843452";
            String productId = "lyksc7aq36aedndk";
            // The type-1 buy entry supplies pid and serviceCode; the fixed strings above are used
            // only when no such entry exists.
            if(buyData != null){
                orderCodeHasParam = buyData.pid;
                productId = buyData.serviceCode;
            }
            Bundle bundle = new Bundle();
            // s2 carries the played duration formatted by AdStatistics, or an empty string when
            // there is no controller.
            bundle.putString("s2",playerController != null ? AdStatistics.formatPlayedDuration(playerController.getPlayedDuration()) : "");
            bundle.putString("s3","bfq");
            bundle.putString("s4","fzvip");
            StatisticsForwarder.logEventWithBundle(orderCodeHasParam,productId,playerInfo.getAlbumInfo().getId(),"P-VIP-0001","9342e1e7c5469e8b",bundle);
        }
    }

    /**
     * An empty aid skips the request without any toast. Otherwise the "using coupon" tip shows
     * first, then CouponRequest goes to its default endpoint, because url is "", with version
     * "1.0".
     */
    private void useCoupon(String aid, String tvid) {
        if (!TextUtils.isEmpty(aid)) {
            ToastHelper.showResToastFor(context, StringResIds.couponUsingTip, 0);
            CouponRequest request = new CouponRequest();
            request.requestCoupon(aid, tvid, "", "1.0", new CouponRequest.CouponCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (context != null && result != null) {
                        String resultCode = result.optString("code");
                        String desc = result.optString("msg");
                        // Only code "A00000" counts as success; any other code shows the server's
                        // msg, or nothing when msg is empty.
                        if (!"A00000".equals(resultCode)) {
                            if (!TextUtils.isEmpty(desc))
                                ToastHelper.showCustomToast(context, desc, 0);
                        } else {
                            ToastHelper.showCustomToast(context,context.getString(ResLookup.getIdentifier("player_use_tiket_success_tip")), 1);
                            // Playback restarts only after the success toast, once the coupon has
                            // been accepted.
                            startPlayback();
                        }
                    }
                }

                @Override
                public void onFailed(Object statusCode) {
                    // Network or parse failures show a fixed failure tip, without the server
                    // message.
                    ToastHelper.showResToastFor(context, StringResIds.couponFailedTip, 0);
                }
            });
        }
    }

    /**
     * Returns the first entry whose type matches, by a linear scan, or null when there is no
     * BuyInfo, no list or no match. Callers use type 0 for the dialog, 1 for the purchase event
     * and 2 for the pay page.
     */
    private BuyData findBuyData(int type) {
        BuyInfo buyInfo = playerController.getBuyInfo();
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            Iterator<BuyData> iterator = buyInfo.mBuyDataList.iterator();
            while (iterator.hasNext()) {
                BuyData data = iterator.next();
                if (type == data.type) {
                    return data;
                }
            }
        }
        return null;
    }

    private int resolveId(String name) {
        return ViewIdHelper.getId(name);
    }

    /**
     * Adds period to the current time in the given unit and formats the result; the unit must be
     * non-null. For example, period "7" with unit "1" gives now plus 7 days, "2" adds months and
     * "3" adds hours. Any other unit leaves the current time unchanged.
     */
    private String formatValidTime(String period, String unit) {
        Calendar calendar = Calendar.getInstance();
        if (unit.equals("1")) {
            // The period is parsed through StringUtils2.parseInt, with 0 passed as the second
            // argument.
            int day = StringUtils2.parseInt(period, 0);
            calendar.add(Calendar.DAY_OF_MONTH, day);
        } else if (unit.equals("2")) {
            int month = StringUtils2.parseInt(period, 0);
            calendar.add(Calendar.MONTH, month);
        } else if (unit.equals("3")) {
            int hour = StringUtils2.parseInt(period, 0);
            calendar.add(Calendar.HOUR_OF_DAY, hour);
        }
        return this.dateFormat.format(calendar.getTime());
    }

    /**
     * True only when the JSON "code" field, turned into a string, equals "A00000"; malformed JSON
     * or a missing code raises JSONException and yields false.
     */
    private boolean isSuccessResponse(String response) {
        try {
            return new JSONObject(response).get("code").toString().equals("A00000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the pay page only for a type-2 entry whose packageType is 3 and whose payUrl is
     * non-null; in every other case it does nothing.
     */
    private void openPayWebview() {
        BuyData tVod = findBuyData(2);
        if (tVod != null && tVod.packageType == 3) {
            String url = tVod.payUrl;
            if (url != null) {
                WebviewTool.openWebviewContainer(context, url, null);
            }
        }
    }

    private void onBuyClick() {
        sendBuyRequest();
    }

    /**
     * The tv id comes from the SpeakerPlayerDataCenter instance keyed by this player's hashcode,
     * not from PlayerInfo.
     */
    private void openRecharge() {
        RouterUtils.renewVip(activity, SpeakerPlayerDataCenter.getInstance(
                (playerController).getHashcode()).getTvId(), null);
    }

    private void startCast(){
        playerController.startCast();
    }


    /**
     * Fetches the logged-in user from the passport module with request code 302; a missing user or
     * login response ends with a failure toast and no request.
     */
    private void receiveVipReward(){

        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(302));
        if (userInfo == null || userInfo.getLoginResponse() == null) {
            ToastHelper.showCustomToast(context,"领取失败了", 0);
            return;
        }
        // The user's cookie_qencry is appended as the P00001 parameter, so the request is tied to
        // the current login.
        final String url = "https://act.vip.example/level-right/receive?code=bf227a5c337ba900" + "&P00001=" + userInfo.getLoginResponse().cookie_qencry;

        // disableAutoAddParams keeps the URL exactly as built, and maxRetry(1) limits the retries.
        Request<String> request = new Request.Builder<String>()
                .url(url).disableAutoAddParams().maxRetry(1).build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String s) {
                // Success is decided by isSuccessResponse on the raw body; an HTTP error and a
                // non-success code show the same failure toast.
                if(isSuccessResponse(s)){
                    ToastHelper.showCustomToast(context,"领取成功", 0);
                    // This calls the player controller's sendBuyRequest, not this class's method
                    // of the same name, so that buy data refreshes after the reward is claimed.
                    playerController.sendBuyRequest();
                }else{
                    ToastHelper.showCustomToast(context,"领取失败了", 0);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                ToastHelper.showCustomToast(context,"领取失败了", 0);
            }
        });

    }

    private void exitCast(){
        playerController.exitCast();
    }

    /**
     * Builds a confirmation dialog for using a coupon on the current title. The dialog is shown
     * only when context is an Activity that is not finishing; with any other context the views are
     * filled but nothing is displayed.
     */
    private void showBuyInfoDialog() {
        if (context == null) {
            return;
        }
        View buyInfoLayout = LayoutInflater.from(context).inflate(
                LayoutResIds.buyInfoDialog, null);

        TextView buyInfoTitle = ((TextView) buyInfoLayout
                .findViewById(resolveId("buyinfo_title")));
        TextView validTime = ((TextView) buyInfoLayout
                .findViewById(resolveId("buyinfo_validtime")));
        TextView buyInfoContent = ((TextView) buyInfoLayout
                .findViewById(resolveId("consume_info")));
        TextView buyInfoCancelBtn = (TextView) buyInfoLayout
                .findViewById(resolveId("buyinfo_cancel"));
        TextView buyInfoConfirmBtn = ((TextView) buyInfoLayout
                .findViewById(resolveId("buyinfo_confirm")));

        // buyInfo supplies the remaining coupon count, and the type-0 entry supplies the validity
        // period.
        final BuyInfo buyInfo = playerController.getBuyInfo();
        BuyData buyData = findBuyData(0);

        PlayerInfo info = playerController.getCurrentPlayerInfo();
        String title = null;
        if (info != null && info.getAlbumInfo() != null) {
            title = info.getAlbumInfo().getTitle();
        } else {
            title = "";
        }

        // A missing album title becomes an empty string, so the title format always receives an
        // argument.
        buyInfoTitle.setText(context.getString(
                StringResIds.buyInfoTitle, title));
        // The valid-time and consumption lines keep their layout defaults when the matching data
        // is absent.
        if (buyData != null) {
            validTime.setText(context.getString(
                    StringResIds.buyInfoValidTime, formatValidTime(buyData.period,
                            buyData.periodUnit)));
        }
        if (buyInfo != null) {
            // The consume-info string is parsed as HTML, so the resource may contain markup around
            // leftCoupon.
            buyInfoContent.setText(Html
                    .fromHtml(context.getString(
                        StringResIds.buyInfoConsumeInfo, buyInfo.leftCoupon)));
        }
        if (context instanceof Activity) {
            final Dialog dialog = new Dialog(context,
                    StyleResIds.buyInfoDialogTheme);
            dialog.setContentView(buyInfoLayout);
            // One listener serves both buttons and tells them apart by comparing view ids resolved
            // by name through ViewIdHelper.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == resolveId("buyinfo_cancel")) {
                        if (!((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    } else if (v.getId() == resolveId("buyinfo_confirm")) {
                        // Dismiss and show are guarded by isFinishing, so no dialog window is
                        // added to or removed from an Activity that is going away.
                        if (!((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                        // aid and tvid come from the PlayerInfo read when the dialog was built,
                        // not when confirm is tapped; either stays "" when its info is missing,
                        // and an empty aid makes useCoupon do nothing.
                        String aid = "";
                        String tvid = "";
                        if (info != null) { //set video info
                            if (info.getAlbumInfo() != null) {
                                aid = info.getAlbumInfo().getId();
                            }
                            if (info.getVideoInfo() != null) {
                                tvid = info.getVideoInfo().getId();
                            }
                        }
                        useCoupon(aid, tvid);
                    }
                }
            };
            buyInfoCancelBtn.setOnClickListener(listener);
            buyInfoConfirmBtn.setOnClickListener(listener);
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * super.onClose runs first; then close event 4 is recorded with the content ctype, or -1 when
     * there is no player info.
     */
    @Override
    protected void onClose() {
        super.onClose();
        PlayerInfo info = playerController.getCurrentPlayerInfo();
        AdStatistics.record(4,
                info != null ? PlayerInfoUtils.getCtype(info) : -1);
    }

    /**
     * Returns false, telling the caller that this mask does not interact with the main video.
     */
    @Override
    public boolean isInteractMainVideo() {
        return false;
    }
}
