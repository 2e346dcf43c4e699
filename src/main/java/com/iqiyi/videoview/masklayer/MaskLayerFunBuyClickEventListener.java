/*
 * Handles clicks on the pan-VIP purchase mask layer, type 114: login, VIP purchase, pan-VIP
 * purchase, coupon use and back. Every click is reported to the component listener before it is
 * dispatched. Both purchase paths look up a BuyData entry by type in the model's BuyInfo, fall
 * back to built-in pid and service-code strings, and open payment for the current album. Each
 * purchase path has its own three-second CountDownTimer that drops repeat clicks until it
 * finishes. Coupon use shows a confirm dialog with the album title, expiry time and remaining
 * coupons, then sends a UseTicketRequest and reports the result with toasts.
 */
package com.iqiyi.videoview.masklayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.VipInfoUtils;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayData;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.widget.ToastUtils;

/**
 * 泛VIP购买视频事件点击监听器类
 */
public class MaskLayerFunBuyClickEventListener extends MaskLayerBasicClickEventListener {

    /**
     * Pattern for the coupon expiry shown in the dialog, precise to the minute in 24-hour time.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Set when a purchase path fires and cleared by the matching timer's onFinish. Only the first
     * click in each three-second window opens payment.
     */
    private boolean hasClickBuyVip = false;
    private boolean hasClickBuyFun = false;

    public MaskLayerFunBuyClickEventListener(Context context,
                                             IVideoPlayerModel videoPlayerModel,
                                             IMaskLayerComponentListener maskLayerComponentClickListener) {
        super(context, videoPlayerModel, maskLayerComponentClickListener);
    }

    /**
     * Runs for 3000 ms with 1000 ms ticks. Only onFinish does anything, and it reopens the VIP
     * purchase guard.
     */
    private CountDownTimer mCountDownTimerVip = new CountDownTimer(3000, 1000) {
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished是剩余时间
        }

        public void onFinish() {
            hasClickBuyVip = false;
        }
    };

    /**
     * Separate three-second guard for the pan-VIP button, so a click on one purchase button does
     * not block the other.
     */
    private CountDownTimer mCountDownTimerFun = new CountDownTimer(3000, 1000) {
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished是剩余时间
        }

        public void onFinish() {
            hasClickBuyFun = false;
        }
    };


    @Override
    public void onClickEvent(int clickType) {
        if (mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(114, clickType);
        }

        switch (clickType) {
            case 19:
                processLoginEvent();
                break;
            case 18:
                // The guard is set and the timer started only when the purchase actually runs.
                // Clicks during the three seconds still reach the component listener but are
                // otherwise dropped.
                if (!hasClickBuyVip) {
                    processBuyVIPEvent();
                    hasClickBuyVip = true;
                    mCountDownTimerVip.start();
                }

                break;
            case 28:
                if (!hasClickBuyFun) {
                    processBuyFunEvent();
                    hasClickBuyFun = true;
                    mCountDownTimerFun.start();
                }

                break;
            case 20:
                processUseCouponEvent();
                break;
            case 1:
                handleBackEvent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleBackEvent() {
        super.handleBackEvent();
    }

    private void processLoginEvent() {
        // Landscape orientation counts as full screen and selects the full-play rpage for the
        // login pingback, with the half-play rpage used otherwise.
        boolean isFullScreen = ScreenTool.isLandScape(mContext);
        doLogin(isFullScreen ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, "ply_screen", "bfq-ysvipdl");

    }

    private void doLogin(String rpage, String block, String rseat) {
        if(null != mVideoPlayerModel){
            // Login is skipped when there is no player model. The live flag comes from the current
            // PlayerInfo.
            boolean ifLive = PlayerInfoUtils.isLive(mVideoPlayerModel.getCurrentPlayerInfo());
            PlayerPassportUtils.toLoginActivity(mContext, rpage, block, rseat, ifLive);
        }
    }

    /**
     * 处理购买VIP事件
     */
    private void processBuyVIPEvent() {
        String vipPid = "a0226bd958843452";
        String vipServiceCode = "lyksc7aq36aedndk";

        // A type 1 entry replaces both defaults with its own pid and service code, even when those
        // fields are null.
        BuyData evdeRexData = getBuyDataByType(1);
        if (evdeRexData != null) {
            vipPid = evdeRexData.pid;
            vipServiceCode = evdeRexData.serviceCode;
        }

        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        // Payment opens only when album info is present. Its id is passed along with fixed
        // pay-flow codes.
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            PlayerPayUtils.toGoldVip(vipPid, vipServiceCode, playerInfo.getAlbumInfo().getId(), "P-VIP-0001", "87d96697f6d11473");
        }

    }


    /**
     * Linear scan that returns the first BuyData whose type matches, or null when BuyInfo or its
     * list is missing or nothing matches. For example, type 13 against a list with types 1 and 13
     * returns the second element.
     */
    private BuyData getBuyDataByType(int typeKind) {
        BuyInfo buyInfo = mVideoPlayerModel.getBuyInfo();
        BuyData curData = null;
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            for (BuyData data : buyInfo.mBuyDataList) {
                if (typeKind == data.type) {
                    curData = data;
                    break;
                }
            }
        }

        return curData;
    }

    /**
     * Adds valid units to the current time, with unit 1 meaning days, 2 months and 3 hours. Any
     * other unit leaves the time unchanged. valid is parsed with 0 as the fallback, and valid_unit
     * must be non-null. For example, 48 with unit 3 gives now plus 48 hours, formatted as
     * yyyy-MM-dd HH:mm.
     */
    private String getValidTime(String valid, String valid_unit) {
        String validTime = "";

        Calendar calendar = Calendar.getInstance();
        if (valid_unit.equals("1")) {
            calendar.add(Calendar.DATE, StringUtils.toInt(valid, 0));
        } else if (valid_unit.equals("2")) {
            calendar.add(Calendar.MONTH, StringUtils.toInt(valid, 0));
        } else if (valid_unit.equals("3")) {
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils.toInt(valid, 0));
        }

        validTime = sf.format(calendar.getTime());

        return validTime;
    }

    /**
     * 处理购买泛VIP事件
     */
    private void processBuyFunEvent() {
        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        // A type 13 entry describes the pan-VIP product. Without one, the same fallback pid and
        // service code as the VIP path are used.
        BuyData buyData = getBuyDataByType(13);

        String funPid = "a0226bd958843452";
        String funServiceCode = "lyksc7aq36aedndk";

        if (buyData != null) {
            funPid = buyData.pid;
            funServiceCode = buyData.serviceCode;
        }

        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            String albumId = playerInfo.getAlbumInfo().getId();
            PlayerPayUtils.toFunVip(funPid, funServiceCode, albumId, "P-VIP-0001", "b39a704d12b11a74");

        }
    }

    /**
     * 处理使用泛VIP券事件
     */
    private void processUseCouponEvent() {
        if (mContext == null) {
            return;
        }

        // The layout is inflated and filled in before the Activity check. With a non-Activity
        // context the views are built but no dialog is ever shown.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.player_tryseetip_consume_config_dialog, null);
        TextView titleView = (TextView) layout.findViewById(R.id.buyinfo_title);
        TextView validityView = (TextView) layout.findViewById(R.id.buyinfo_validtime);
        TextView consumeView = (TextView) layout.findViewById(R.id.consume_info);
        TextView cancelBtn = (TextView) layout.findViewById(R.id.buyinfo_cancel);
        TextView confirmBtn = (TextView) layout.findViewById(R.id.buyinfo_confirm);

        BuyInfo buyInfo = mVideoPlayerModel.getBuyInfo();
        BuyData buyData = getBuyDataByType(0);

        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        String albumName = "";
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            albumName = playerInfo.getAlbumInfo().getTitle();
        }

        titleView.setText(mContext.getString(R.string.player_buyinfo_dialog_watch_title, albumName));

        // A type 0 entry's period and periodUnit drive the expiry. Without one, 48 with unit 3
        // shows a time 48 hours from now.
        String validTime = buyData != null ? mContext.getString(R.string.player_buyinfo_tip_valid, getValidTime(buyData.period, buyData.periodUnit)) : mContext.getString(R.string.player_buyinfo_tip_valid, getValidTime("48", "3"));
        validityView.setText(validTime);
        // The coupon count is shown only when buy info is present.
        if (buyInfo != null) {
            consumeView.setText(Html.fromHtml(mContext.getString(R.string.player_tryseetip_dialog_vip_consume_coupon, buyInfo.leftCoupon)));
        }

        // The Dialog and the isFinishing checks below both need the context to be an Activity.
        if (!(mContext instanceof Activity)) {
            return;
        }

        final Dialog dialog = new Dialog(mContext, R.style.common_dialog);
        dialog.setContentView(layout);

        // One listener serves both buttons and tells them apart by view id. Both dismiss the
        // dialog unless the Activity is finishing, and only confirm goes on to use a ticket.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.buyinfo_cancel) {
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.dismiss();
                    }

                } else if (view.getId() == R.id.buyinfo_confirm) {
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.dismiss();
                    }

                    String albumId = "";
                    // playerInfo is the value captured when the dialog was built. An empty album
                    // id makes doUseTicket do nothing.
                    if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
                        albumId = playerInfo.getAlbumInfo().getId();
                    }

                    doUseTicket(albumId);
                }
            }
        };

        cancelBtn.setOnClickListener(onClickListener);
        confirmBtn.setOnClickListener(onClickListener);
        // If the Activity is finishing, the dialog is never shown and the click ends with no UI.
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }

    }

    /**
     * 请求使用观影券
     */
    private void doUseTicket(String albumId) {
        // An empty album id skips both the loading toast and the request.
        if (!TextUtils.isEmpty(albumId)) {
            ToastUtils.defaultToast(mContext, R.string.ticket_buy_loading, Toast.LENGTH_SHORT);

            UseTicketRequest mUseTicketRequest = new UseTicketRequest();
            // Sends the album id with version string 1.0. The callback reports the outcome only
            // through toasts.
            mUseTicketRequest.sendRequest(albumId, "1.0", new UseTicketRequest.IUseTickCallBack() {
                @Override
                public void onSuccess(JSONObject jSONObject) {
                    if (mContext == null || jSONObject == null) {
                        return;
                    }

                    // Success requires the code A00000. Any other code shows msg when it is
                    // non-empty and otherwise ends without a message.
                    String code = jSONObject.optString("code");
                    String errorMsg = jSONObject.optString("msg");

                    if (!"A00000".equals(code)) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.defaultToast(mContext, errorMsg, Toast.LENGTH_SHORT);
                        }
                        return;
                    }

                    // The success text differs when VipInfoUtils reports TW mode.
                    String mSuccessMessage = VipInfoUtils.isTWmode() ? mContext.getString(R.string.tw_player_use_ticket_success_tip) : mContext.getString(R.string.player_use_tiket_success_tip);
                    ToastUtils.defaultToast(mContext, mSuccessMessage, Toast.LENGTH_LONG);
                }

                @Override
                public void onFailed(Object o) {
                    // Shows the generic error toast whatever object the request hands back.
                    ToastUtils.defaultToast(mContext, R.string.ticket_buy_error, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private void continuePlay() {
        if (DLController.getInstance().checkIsPridaVia() || DLController.getInstance().checkIsSimplifiedPridaVia()) {
            PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
            if (playerInfo == null) {
                return;
            }

            PlayData.Builder builder = new PlayData.Builder();
            PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();

            PlayerStatistics statistics = playerInfo.getStatistics();
            PlayerStatistics playerStatistics = statistics == null ? new PlayerStatistics.Builder().build() : playerInfo.getStatistics();

            builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                    .tvId(PlayerInfoUtils.getTvId(playerInfo))
                    .ctype(playerInfo.getAlbumInfo().getCtype())
                    .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                    .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                    .playerStatistics(playerStatistics)
                    .playSource(extraInfo == null ? 0 : extraInfo.getCupidSource())
                    .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ?
                            "cut_video=1" : "");
            mVideoPlayerModel.doPlay(builder.build());
        }
    }
}
