/*
 * Handles clicks on a player mask layer by mapping numeric event ids to actions: going back,
 * logging in, buying a single video, buying VIP, redeeming a viewing coupon, or buying a star-VIP
 * package. Purchase and coupon paths read BuyInfo from the player model and pick a BuyData entry
 * by its type: 0 is the single-video entry, 1 is VIP and 2 is star VIP. The coupon dialog is
 * rebuilt on each call. The buy dialog is built once by initDialog and then refilled by each
 * showBuyDialog call. A coupon request that returns the success code replays the current video
 * through continuePlay, and only under the DLController modes that method checks.
 */
package com.iqiyi.videoview.masklayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.VipInfoUtils;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.mode.ModeContext;

public class MaskLayerEvdeRexClickEventListener extends MaskLayerBasicClickEventListener {
    /**
     * The views of the buy dialog, through mPrice_Ori below, are assigned only by initDialog and
     * filled by showBuyDialog; they stay null until initDialog has run with an Activity and a
     * Context.
     */
    private TextView mTitle;
    private TextView mTip;
    private TextView mValidTime;

    private TextView mConfirm;
    private TextView mCancel;

    /**
     * When non-null, initDialog has already built the dialog, and every later call reuses this
     * instance.
     */
    private Dialog showDialog;
    private TextView mPrice_Ori;

    /**
     * One formatter is shared by every getValidTime call; it renders expiry times as
     * year-month-day and 24-hour time.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MaskLayerEvdeRexClickEventListener(Context context, IVideoPlayerModel videoPlayerModel,
                                             IMaskLayerComponentListener listener) {
        super(context, videoPlayerModel, listener);
    }

    @Override
    protected void handleBackEvent() {
        super.handleBackEvent();
        // The back-button statistic is sent with 4 and the content type, or with -1 when no
        // PlayerInfo is loaded.
        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        QYPlayerSDKPingBackTool.onStatisticsClickPlayerLeftTopBackButton(4,
                playerInfo != null ? PlayerInfoUtils.getCtype(playerInfo) : -1);
    }

    /**
     * 观看会员
     */
    private void processBuyVIPEvent() {
        doBuyVip();
    }

    /**
     * 退出
     */
    private void processExitDLANEvent() {
    }

    private void processCastInVipMask() {
    }

    /**
     * 登录
     */
    private void processLoginEvent() {
        // rpage is the full-play value in landscape and the half-play value otherwise; block and
        // rseat are fixed for this login entry.
        doLogin(ScreenTool.isLandScape(mContext) ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY
                : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, "ply_screen", "bfq-ysvipdl");
    }

    /**
     * 购买视频
     */
    private void processBuyVideoEvent() {
        // When an Activity is attached, buying is refused with a toast posted to the UI thread;
        // only without one does the code fall through to showBuyDialog.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.defaultToast(mActivity,"本设备不支持购买，请在手机端购买");
                }
            });
        } else {
            showBuyDialog(
                    ScreenTool.isLandScape(mContext) ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY,
                    "ply_screen", "BFQ-5ygmbp");
        }
    }

    /**
     * 使用观影券
     */
    private void processUseTicket() {
        // Inflation needs a Context, so nothing is shown without one.
        if (mContext == null) {
            return;
        }
        // inflate dialog
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.player_tryseetip_consume_config_dialog, null);
        // View ids are looked up by name through getResourceId, and the click listener below
        // compares against the same lookups.
        TextView title = (TextView) contentView.findViewById(getResourceId("buyinfo_title"));
        TextView validTime = (TextView) contentView.findViewById(getResourceId("buyinfo_validtime"));
        TextView consumeInfo = (TextView) contentView.findViewById(getResourceId("consume_info"));
        final TextView cancel = (TextView) contentView.findViewById(getResourceId("buyinfo_cancel"));
        final TextView confirm = (TextView) contentView.findViewById(getResourceId("buyinfo_confirm"));

        final BuyInfo buyInfo = mVideoPlayerModel.getBuyInfo();
        // The type 0 entry supplies the validity period; without it the valid-time view keeps its
        // layout text.
        final BuyData buyData = getBuyDataByType(0);
        final PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        String albumTitle = "";
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            albumTitle = playerInfo.getAlbumInfo().getTitle();
        }
        // The album title goes into the title string, or an empty string when no album info is
        // loaded.
        title.setText(mContext.getString(R.string.player_buyinfo_dialog_watch_title, albumTitle));
        if (buyData != null) {
            String timeStr = getValidTime(buyData.period, buyData.periodUnit);
            validTime.setText(mContext.getString(R.string.player_buyinfo_tip_valid, timeStr));
        }
        if (buyInfo != null) {
            // The user's remaining coupon count is inserted into an HTML-formatted string.
            consumeInfo.setText(Html.fromHtml(mContext.getString(R.string.player_tryseetip_dialog_vip_consume_coupon, buyInfo.leftCoupon)));
        }

        // Dialog here needs an Activity context, so for other contexts the inflated views are
        // discarded and nothing is shown.
        if (!(mContext instanceof Activity)) {
            return;
        }
        final Dialog dialog = new Dialog(mContext, R.style.common_dialog);
        dialog.setContentView(contentView);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons. Each branch dismisses only while the Activity
                // is not finishing.
                if (v.getId() == getResourceId("buyinfo_cancel")) {
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (v.getId() == getResourceId("buyinfo_confirm")) {
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                    // albumId stays empty without album info, and doUseTicket then returns without
                    // sending anything.
                    String albumId = "";
                    if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
                        albumId = playerInfo.getAlbumInfo().getId();
                    }
                    doUseTicket(albumId);
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 购买StarVip
     */
    private void processBuyStarVip() {
        // Star VIP uses the type 2 entry; with no such entry the click is ignored.
        BuyData starBuyData = getBuyDataByType(2);
        if (starBuyData == null) {
            return;
        }
        // Only packageType 3 is handled, by opening payUrl in the web container when it is set;
        // other package types do nothing.
        switch (starBuyData.packageType) {
            case 3:
                if (starBuyData.payUrl != null) {
                    WebviewTool.openWebviewContainer(mContext, starBuyData.payUrl, null);
                }
                break;
        }
    }

    /**
     * 使用观影券
     */
    private void doUseTicket(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        // The loading toast appears before the asynchronous request, and one of the callbacks
        // below replaces it with a result.
        ToastUtils.defaultToast(mContext, R.string.ticket_buy_loading, Toast.LENGTH_SHORT);
        new UseTicketRequest().sendRequest(albumId, "1.0", new UseTicketRequest.IUseTickCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The callback can arrive after the Context is cleared, so it does nothing then.
                if (mContext == null) {
                    return;
                }
                if (response != null) {
                    String code = response.optString("code");
                    String msg = response.optString("msg");
                    // Only code "A00000" counts as success. The success toast key depends on TW
                    // mode, and playback is then restarted.
                    if ("A00000".equals(code)) {
                        String toastSuccessKey = VipInfoUtils.isTWmode()? "tw_player_use_ticket_success_tip" : "player_use_tiket_success_tip";
                        ToastUtils.defaultToast(mContext,mContext.getString(ResourcesTool.getResourceIdForString(toastSuccessKey)), Toast.LENGTH_LONG);
                        continuePlay();
                    } else {
                        // For any other code, the server's msg is shown if it is non-empty; a null
                        // response produces no feedback.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.defaultToast(mContext, msg, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                ToastUtils.defaultToast(mContext, R.string.ticket_buy_error, Toast.LENGTH_SHORT);
            }
        });
    }

    private void continuePlay() {
        // Playback is restarted only in the two DLController modes; otherwise a successful
        // redemption only shows the toast.
        if (DLController.getInstance().checkIsPridaVia() || DLController.getInstance().checkIsSimplifiedPridaVia()) {
            PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
            if (playerInfo == null) {
                return;
            }
            PlayData.Builder playDataBuilder = new PlayData.Builder();
            PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
            PlayerStatistics playerStatistics = playerInfo.getStatistics();

            if (playerStatistics != null) {
                // The statistics are copied with fromType set to 71, or built fresh with 71 when
                // the player has none.
                playerStatistics = new PlayerStatistics.Builder().copyFrom(playerStatistics).fromType(71).build();
            } else {
                playerStatistics = new PlayerStatistics.Builder().fromType(71).build();
            }

            // Without extra info, the play address becomes "", its type and the play source become
            // 0. Segment videos get "cut_video=1" as the extend param.
            playDataBuilder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                    .tvId(PlayerInfoUtils.getTvId(playerInfo))
                    .ctype(playerInfo.getAlbumInfo().getCtype())
                    .playAddr(playerExtraInfo == null ? "" : playerExtraInfo.getPlayAddress())
                    .playAddressType(playerExtraInfo == null ? 0 : playerExtraInfo.getPlayAddressType())
                    .playerStatistics(playerStatistics)
                    .playSource(playerExtraInfo != null ? playerExtraInfo.getCupidSource() : 0)
                    .extendParam(
                            PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");

            QYPlayerControlConfig config = new QYPlayerControlConfig.Builder().build();

            new QYPlayerConfig.Builder().controlConfig(config);
            mVideoPlayerModel.doPlay(playDataBuilder.build());
        }
    }

    /**
     * Linear search that returns the first entry whose type matches, or null when there is no
     * BuyInfo or no list.
     */
    private BuyData getBuyDataByType(int type) {
        BuyInfo buyInfo = mVideoPlayerModel.getBuyInfo();
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            for (BuyData data : buyInfo.mBuyDataList) {
                if (type == data.type) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Adds the period to the current time: unit "1" adds days, "2" months and "3" hours, and any
     * other unit leaves it unchanged. A non-numeric period counts as 0. For example, period "30"
     * with unit "1" gives now plus 30 days, formatted with sf.
     */
    private String getValidTime(String timeTMP, String timeUnitTMP) {
        Calendar calendar = Calendar.getInstance();
        if (timeUnitTMP.equals("1"))
            calendar.add(Calendar.DAY_OF_MONTH, StringUtils.toInt(timeTMP, 0));
        else if (timeUnitTMP.equals("2"))
            calendar.add(Calendar.MONTH, StringUtils.toInt(timeTMP, 0));
        else if (timeUnitTMP.equals("3"))
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils.toInt(timeTMP, 0));
        return sf.format(calendar.getTime());
    }

    private void showBuyDialog(final String rpage, final String block, final String rseat) {
        // The dialog needs a live Activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // This is a no-op after the first successful build, so the views below are the shared
        // ones.
        initDialog();
        BuyInfo mBuyInfo = mVideoPlayerModel.getBuyInfo();
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, mBuyInfo);
        // Returning here after initDialog leaves the built dialog unshown.
        if (mBuyInfo == null || buyData == null) {
            return;
        }
        String timeStr = getValidTime(buyData.period, buyData.periodUnit);
        mValidTime.setText(mContext.getString(R.string.player_buyinfo_tip_valid, timeStr));
        mPrice_Ori.setVisibility(View.GONE);
        // The two-price text appears only for contentCategory 1, a logged-in user, and a price
        // that differs from originPrice. It shows halfPrice against originPrice in the two styles.
        if (mBuyInfo.contentCategory == 1 && PlayerPassportUtils.isLogin() && buyData.price != buyData.originPrice) {
            String fmt = mContext.getString(R.string.player_tryseetip_dialog_vip_consume_info, BuyInfoUtils.fromatPrice(buyData.halfPrice), BuyInfoUtils.fromatPrice(buyData.originPrice));
            SpannableString text = BuyInfoUtils.formatVipText(mContext, fmt, R.style.player_buyinfo_discountPrice1,
                    R.style.player_buyinfo_originalPrice);
            mTip.setVisibility(View.VISIBLE);
            mTip.setText(text, TextView.BufferType.SPANNABLE);
        } else {
            // Otherwise the plain price is shown in a fixed colour.
            mTip.setVisibility(View.VISIBLE);
            mTip.setText(mContext.getString(R.string.player_buyinfo_tip_price, BuyInfoUtils.fromatPrice(buyData.price)));
            mTip.setTextColor(Color.parseColor("#DDB685"));
        }

        // The confirm listener is replaced on each call, so it carries the pingback values of the
        // latest showBuyDialog.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
                doBuyVideo(rpage, block, rseat);
            }
        });
        showDialog.show();
    }

    private void initDialog() {
        // Runs at most once per instance; the non-null showDialog is the guard.
        if (mActivity == null || showDialog != null || mContext == null) {
            return;
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.player_video_view_buy_info_dialog_buy, null);
        mConfirm = (TextView) contentView.findViewById(getResourceId("buyinfo_confirm"));
        mCancel = (TextView) contentView.findViewById(getResourceId("buyinfo_cancel"));
        mTitle = (TextView) contentView.findViewById(getResourceId("buyinfo_title"));
        mTip = (TextView) contentView.findViewById(getResourceId("buyinfo_price"));
        mPrice_Ori = (TextView) contentView.findViewById(getResourceId("buyinfo_price_ori"));
        mValidTime = (TextView) contentView.findViewById(getResourceId("buyinfo_validtime"));

        final PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        // With no album info, null is passed into the title format.
        String albumTitle = playerInfo != null && playerInfo.getAlbumInfo() != null ? playerInfo.getAlbumInfo().getTitle() : null;
        mTitle.setText(mContext.getResources().getString(R.string.player_buyinfo_dialog_buy_title,
                albumTitle));
        // set empty listener
        contentView.setOnClickListener(null);
        contentView.setOnTouchListener(null);
        showDialog = new Dialog(mActivity, R.style.common_dialog);
        showDialog.setContentView(contentView);
        // The dialog window gets a semi-transparent black background behind the content.
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    showDialog.dismiss();
                }
            }
        });
    }

    private void doBuyVideo(String rpage, String block, String rseat) {
        // Logged-in users go to payment with the type 0 entry; others are sent to login with the
        // same pingback values.
        if (PlayerPassportUtils.isLogin()) {
            BuyInfo buyInfo = mVideoPlayerModel.getBuyInfo();
            buyVideo(BuyInfoUtils.getBuyDataByType(0, buyInfo),
                    ModeContext.isTaiwanMode() ? "898024411408fa73" : "P-VIP-0001", buyInfo.getTestString());
        } else {
            doLogin(rpage, block, rseat);
        }
    }

    private void buyVideo(BuyData data, String rpage, String mTestString) {
        PlayerInfo info = mVideoPlayerModel.getCurrentPlayerInfo();
        if (info == null) {
            return;
        }
        // A fixed entrance type is sent with every single-video payment.
        String entranceType = "9598a412ec1e16f9";
        PlayerAlbumInfo albumInfo = info.getAlbumInfo();
        PlayerVideoInfo videoInfo = info.getVideoInfo();
        if (albumInfo != null && videoInfo != null) {
            String liveType = videoInfo.getLiveType();
            String qpId;
            // PPC和UGC类型以video id当作qpId
            if ("PPC_TYPE".equals(liveType) || "UGC_TYPE".equals(liveType)) {
                qpId = videoInfo.getId();
            } else {
                qpId = albumInfo.getId();
            }

            // Live content goes to live payment and everything else to on-demand payment. Nothing
            // happens without both album and video info.
            if (PlayerInfoUtils.isLiving(info)) {
                PlayerPayUtils.toLivePay(data.pid, data.serviceCode, qpId, rpage, entranceType);
            } else {
                PlayerPayUtils.toDemandPay(data.pid, data.serviceCode, qpId, rpage, entranceType);
            }
        }
    }

    private void doLogin(String rpage, String block, String rseat) {
        // The live flag is passed on to the login screen.
        boolean isLive = PlayerInfoUtils.isLive(mVideoPlayerModel.getCurrentPlayerInfo());
        PlayerPassportUtils.toLoginActivity(mContext, rpage, block, rseat, isLive);
    }

    private void doBuyVip() {
        // Uses the type 1 entry's pid and serviceCode, or fixed fallbacks when there is none.
        // Payment starts only when album info is present.
        BuyData buyData = getBuyDataByType(1);
        String bossPingbackRseatStr = "9342e1e7c5469e8b";
        PlayerInfo mPlayerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (mPlayerInfo != null && mPlayerInfo.getAlbumInfo() != null) {
            String pid;
            String serviceCode;
            if (buyData != null) {
                pid = buyData.pid;
                serviceCode = buyData.serviceCode;
            } else {
                pid = "a0226bd958843452";
                serviceCode = "lyksc7aq36aedndk";
            }
            PlayerPayUtils.toGoldVip(pid, serviceCode, mPlayerInfo.getAlbumInfo().getId(), "P-VIP-0001", bossPingbackRseatStr);
        }
    }

    private int getResourceId(String name) {
        return PlayerResourcesTool.getResourceIdForID(name);
    }

    @Override
    public void onClickEvent(int eventId) {
        // Every event is reported first with 102 and its id; ids without a case below are only
        // reported.
        if (mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(102, eventId);
        }
        switch (eventId) {
            case 19:
                processLoginEvent();
                break;
            case 14:
                processBuyVideoEvent();
                break;
            case 1:
                handleBackEvent();
                break;
            case 18:
                processBuyVIPEvent();
                break;
            case 17:
                processExitDLANEvent();
                break;
            case 20:
                processUseTicket();
                break;
            case 25:
                processCastInVipMask();
                break;
            case 35:
                processBuyStarVip();
                break;
        }
    }
}
