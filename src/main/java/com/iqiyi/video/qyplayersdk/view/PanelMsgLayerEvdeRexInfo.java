/*
 * Builds and drives a purchase prompt panel shown over the player, offering VIP purchase,
 * single-video purchase, ticket use, package purchase or login. initUi must run first: it inflates
 * the layout, binds every view and wires the click handlers. show(args) then resets the optional
 * elements and picks buttons and texts from the BuyInfo in args[0], through either showBuyInfoV74
 * or showBuyInfo. The click handlers read the current PlayerInfo and BuyInfo back from the
 * QYVideoView and hand off to the pay, login or request utilities. The fields ctype,
 * subLinkBuyType and fc are written during show and read later by those handlers, so a click acts
 * on what the latest show set up.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.adapter.PlaySDKDlnaUtils;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;

import java.text.DecimalFormat;
import java.util.List;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerUseTickTask;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Holds the inflated views plus the state the handlers share; hashCode is only passed on, to
 * PlaySDKDlnaUtils.isDlanModel and to the cast pingback calls.
 */
@Deprecated
public class PanelMsgLayerEvdeRexInfo {

    /**
     * Used only as the DebugLog tag.
     */
    private static final String TAG = "PanelMsgLayerImplBuyInfo";
    /**
     * Used to start activities, send the ticket request, show toasts and format strings; the
     * ticket callbacks check it for null before showing a toast.
     */
    private final Context mContext;

    /**
     * Each constant is a distinct bit, so getSupportType can OR them into one mask: VIP|PAY = 3,
     * PAY|TICKET = 6, VIP|PAY|TICKET = 7, PACKAGE|PAY = 10, which are the case labels in
     * showBuyInfo.
     */
    private enum SupportPlayType {
        VIP(0x01),
        PAY(0x02),
        TICKET(0x04),
        PACKAGE(0x08);

        SupportPlayType(int id) {
            mId = id;
        }
        private final int mId;
        public int getID() {
            return mId;
        }
    };

    // 现有参数
    private final int hashCode;
    /**
     * Source of the PlayerInfo and BuyInfo read by every buy action; most helpers check it for
     * null and then return early or return null.
     */
    private final QYVideoView mQYVideoView;
    /**
     * Refreshed from the player info at the start of each show and passed to the statistics calls
     * made by the click handlers.
     */
    private int ctype;

    // 视图布局
    private View mViewContainer;
    // 消息提示区域
    private TextView mBuyInfoTx;
    private TextView mBuyPromotionText;
    /**
     * Shows ticket counts; initOpenVip, initUseTicket, initLeftTicketNum and showBuyInfoV74 each
     * set or hide it.
     */
    private TextView mBuyTicketMsgText;

    // 按钮区域
    private RelativeLayout mPayButtonParent;
    private LinearLayout mPayButtonSuperParent;
    private Button mVipBtn;
    private Button mBuyBtn;
    private Button mTicketBtn;
    private Button mEducationBtn;
    /**
     * Made visible by show only when isDlanModel is true for hashCode; in this class its click
     * only sends a pingback.
     */
    private Button mExitCastButton;

    // 子链接区域
    private TextView mBuySubLink;
    private ImageView mBuySubLinkIcon;
    private TextView mBuyEduSubLink;
    /**
     * Selects what a click on mBuySubLink does. showBuyInfoV74 sets it to VIP and initLoginVipTip
     * sets it to LOGIN. hiddenAllBuyLayout does not reset it, so a value set by one show call
     * stays for later calls until something overwrites it.
     */
    private int subLinkBuyType = SUB_LINK_CLICK_TYPE_BUY_VIDEO;
    private TextView mBuyLoginTipText;
    private ImageView mBuyLoginTipIcon;

    //类型
    private final static int SUB_LINK_CLICK_TYPE_BUY_VIDEO = 0;
    private final static int SUB_LINK_CLICK_TYPE_BUY_VIP = 1;
    private final static int SUB_LINK_CLICK_TYPE_LOGIN = 2;
    /**
     * Compared with the album ctype in doLogin; doBuyVideo makes the same check with the literal
     * 3.
     */
    private final static int LIVE_TYPE = 3;

    /**
     * Passed as the last argument to PlayerPayUtils.toGoldVip, toDemandPay and toLivePay. doBuyVip
     * and doBuyVideo fill in a default only when it is empty, and initFcByFromType overwrites it
     * when fromType is 66. Once set, it keeps that value for the life of this object.
     */
    private String fc;

    /**
     * Only stores its arguments; no view exists until initUi, so show and hiddenAllBuyLayout must
     * not run before it.
     */
    public PanelMsgLayerEvdeRexInfo(Context context, int hashCode, QYVideoView qyVideoView) {
        mContext = context;
        this.hashCode = hashCode;
        mQYVideoView = qyVideoView;
    }

    /**
     * Sets the buy, VIP and ticket buttons, the texts, the sub-links, the cast button and the
     * login tip to GONE. Each show therefore starts from hidden elements and turns on only what
     * its branch needs.
     */
    private void hiddenAllBuyLayout() {
        mBuyBtn.setVisibility(View.GONE);
        mVipBtn.setVisibility(View.GONE);
        mTicketBtn.setVisibility(View.GONE);
        mBuyPromotionText.setVisibility(View.GONE);
        mBuyTicketMsgText.setVisibility(View.GONE);
        mBuySubLink.setVisibility(View.GONE);
        mBuyEduSubLink.setVisibility(View.GONE);
        mBuySubLinkIcon.setVisibility(View.GONE);
        mExitCastButton.setVisibility(View.GONE);
        mBuyLoginTipIcon.setVisibility(View.GONE);
        mBuyLoginTipText.setVisibility(View.GONE);
    }

    /**
     * 初始化购买层
     */
    public void initUi() {
        // Inflates with PlayerGlobalStatus.playerGlobalContext rather than mContext and with a
        // null parent, so the caller must attach the view returned by getView. Layout and view ids
        // are resolved by resource name at runtime through ResourcesTool.
        mViewContainer = View.inflate(PlayerGlobalStatus.playerGlobalContext, ResourcesTool.getResourceIdForLayout("qiyi_sdk_player_video_buyinfo"), null);
        mPayButtonParent = (RelativeLayout) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("play_buy_button_layout"));
        mPayButtonSuperParent = (LinearLayout) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("play_buy_button_area"));

        ImageView backImg = (ImageView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("player_msg_layer_buy_info_back"));
        mBuyInfoTx = (TextView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("player_msg_layer_buy_info_tip"));
        mBuyPromotionText = (TextView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("promotion_tip"));
        mBuyTicketMsgText = (TextView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("play_buy_ticket_info"));
        mBuySubLink = (TextView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("sub_link"));
        mBuyEduSubLink = (TextView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("buy_edu_sub_link"));
        mBuySubLinkIcon = (ImageView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("sub_link_icon"));
        //购买按钮初始化
        mVipBtn = (Button) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("play_buy_vip_button"));
        mBuyBtn = (Button) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("play_buy_video_button"));
        mTicketBtn = (Button) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("play_buy_ticiket_button"));
        mEducationBtn = (Button) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("play_buy_package_button"));
        mExitCastButton = (Button) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("player_video_buy_exit_cast_btn"));
        mBuyLoginTipText = (TextView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("vip_login_tip"));
        mBuyLoginTipIcon = (ImageView) mViewContainer.findViewById(ResourcesTool.getResourceIdForID("login_vip_tip_icon"));

        // The back image is hidden but still wired; doBack only records a statistic.
        backImg.setVisibility(View.GONE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        // Starts the VIP purchase first and then records the click. The extra cast pingback is
        // sent only when isDlanModel is true for hashCode.
        mVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBuyVip();
                QYPlayerSDKPingBackTool.onStatisticBuyinfoPanelBuyVipClick(false, ctype);
                if (PlaySDKDlnaUtils.isDlanModel(hashCode)) {
                    QYPlayerSDKPingBackTool.onLongyuanCastClickVipMember(hashCode, "cast_buy", null, "cast_vip");
                }
            }
        });

        // doBuyVideo sends a logged-out user to login with these rpage, block and rseat values
        // instead of to payment.
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBuyVideo(SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, "ply_screen", "BFQ-5ygmbp");
                QYPlayerSDKPingBackTool.onStatisticBuyinfoPanelBuyVideoClick(false, ctype);
                if (PlaySDKDlnaUtils.isDlanModel(hashCode)) {
                    QYPlayerSDKPingBackTool.onLongyuanCastClickVipMember(hashCode, "cast_buy", null, "cast_ticket");
                }
            }
        });

        // doUseTicket records its own statistic; only the cast pingback is added here.
        mTicketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUseTicket();
                if (PlaySDKDlnaUtils.isDlanModel(hashCode)) {
                    QYPlayerSDKPingBackTool.onLongyuanCastClickVipMember(hashCode, "cast_buy", null, "cast_voucher");
                }
            }
        });

        mEducationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBuyEducation();
                QYPlayerSDKPingBackTool.onStatisticBuyinfoPanelBuyPackageClick(false, ctype);
            }
        });

        // Dispatches on subLinkBuyType. Any value other than VIP or LOGIN, including the default,
        // falls through to buying the video.
        mBuySubLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subLinkBuyType == SUB_LINK_CLICK_TYPE_BUY_VIP) {
                    doBuyVip();
                    QYPlayerSDKPingBackTool.onStatisticBuyinfoPanelSubLinkBuyVipClick(false, ctype);
                } else if (subLinkBuyType == SUB_LINK_CLICK_TYPE_LOGIN) {
                    doLogin(SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, "ply_screen", "bfq-ysvipdl");
                } else {
                    doBuyVideo(SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, "ply_screen", "BFQ-5ygmbp");
                    QYPlayerSDKPingBackTool.onStatisticBuyinfoPanelSubLinkBuyVideoClick(false, ctype);
                }
            }
        });

        // Only records the cast quit pingback; this handler changes no playback or view state.
        mExitCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QYPlayerSDKPingBackTool.onLongyuanCastClickVipExit(hashCode, "cast_buy", null,
                        "cast_quit");
            }
        });

        mBuyLoginTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin(SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, "ply_screen", "bfq-ysvipdl");
                DebugLog.d(TAG, "Click login tip to login!");
            }
        });
    }

    /**
     * Records the back-button statistic with source 4 and the current ctype; no navigation happens
     * here.
     */
    private void doBack(){
        QYPlayerSDKPingBackTool.onStatisticsClickPlayerLeftTopBackButton(4, ctype);
    }

    /**
     * Starts the player activity by action string and passes the current PlayerInfo, possibly
     * null, as a statistics extra. FLAG_ACTIVITY_NEW_TASK is required by Android when
     * startActivity is called from a non-Activity context.
     */
    private void doBuyEducation(){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.qiyivideo.player");
        intent.putExtra("EXTRA_NAME_FORSTATISTICS", mQYVideoView.getNullablePlayerInfo());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Chooses the live variant of the login page from the album ctype. For example, ctype 3 gives
     * isLiveApp true; missing album info leaves it false.
     */
    private void doLogin(String rpage, String block, String rseat) {
        PlayerAlbumInfo playerAlbumInfo = getPlayerAlbumInfo();
        boolean isLiveApp = false;
        if (playerAlbumInfo != null) {
            isLiveApp = LIVE_TYPE == playerAlbumInfo.getCtype();
        }
        PlayerPassportUtils.toLoginActivity(mContext, rpage, block, rseat, isLiveApp);
    }

    /**
     * Looks up the BuyData of type 1 and returns silently when there is no player or album info.
     * The default product codes are replaced by that entry's pid and serviceCode when it exists.
     * getSupportType also counts type 6 as VIP, but this lookup matches only type 1, so a list
     * with only type 6 uses the defaults.
     */
    private void doBuyVip() {
        BuyData buyDataVip = getBuyDataByType(1);
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null || playerInfo.getAlbumInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(fc)) {
            fc = "9598a412ec1e16f9";
        }
        String redirectPingbackVid;
        String vipResult = "P-VIP-0001";
        String productCode = "a0226bd958843452";
        String whiteProductCode = "lyfeh7jy54ogokdz";
        if (buyDataVip != null) {
            productCode = buyDataVip.pid;
            whiteProductCode = buyDataVip.serviceCode;
        }
        // The album id is always the redirect id here, unlike doBuyVideo, which may use the video
        // id.
        redirectPingbackVid = playerInfo.getAlbumInfo().getId();
        PlayerPayUtils.toGoldVip(productCode, whiteProductCode, redirectPingbackVid, vipResult, fc);
    }

    /**
     * The statistic and the loading toast come before the album check, so both appear even when
     * the method then returns without sending anything. The request carries the album id and
     * version "1.0" and is answered asynchronously through the callback below.
     */
    private void doUseTicket() {
        QYPlayerSDKPingBackTool.onStatisticsClickUseTicket(ctype);
        PlayerWidgetHelper.defaultToast(mContext, ResourcesTool.getResourceIdForString("ticket_buy_loading"), Toast.LENGTH_SHORT);
        IfacePlayerUseTickTask request = new IfacePlayerUseTickTask();
        PlayerAlbumInfo playerAlbumInfo = getPlayerAlbumInfo();
        if (playerAlbumInfo == null) {
            return;
        }
        // onSuccess parses the response's string form as JSON and treats code "A00000" as success.
        // On any other code it toasts the server msg, or the generic error text when msg is empty.
        // A missing "code" or "msg" key throws JSONException and ends in the generic error toast.
        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int eventType, Object object) {
                if (mContext == null) {
                    return;
                }
                if (object == null) {
                    PlayerWidgetHelper.defaultToast(mContext, ResourcesTool.getResourceIdForString("ticket_buy_error"), Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(object + "");
                    String errorCode = jsonObject.getString("code");
                    String errorMsg = jsonObject.getString("msg");

                    // The same success code gates a valid BuyInfo in show.
                    if (!"A00000".equals(errorCode)) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            PlayerWidgetHelper.defaultToast(mContext, errorMsg, Toast.LENGTH_SHORT);
                        } else {
                            PlayerWidgetHelper.defaultToast(mContext, ResourcesTool.getResourceIdForString("ticket_buy_error"), Toast.LENGTH_SHORT);
                        }
                        return;
                    }

                    String resultToast;
                    // The success tip has a separate string for the TW area mode.
                    if (PlayerCommonParameterHelper.getAreaMode() == AreaMode.Mode.TW) {
                        resultToast = mContext.getString(ResourcesTool.getResourceIdForString("tw_player_use_ticket_success_tip"));
                    } else {
                        resultToast = mContext.getString(ResourcesTool.getResourceIdForString("player_use_tiket_success_tip"));
                    }
                    PlayerWidgetHelper.defaultToast(mContext, resultToast);

                    // Restarts playback after a successful ticket use, so the newly unlocked video
                    // plays without any further user action.
                    continuePlay();
                } catch (JSONException e) {
                    e.printStackTrace();
                    PlayerWidgetHelper.defaultToast(mContext, ResourcesTool.getResourceIdForString("ticket_buy_error"), Toast.LENGTH_SHORT);
                }
            }

            // Any transport failure shows the same generic ticket error, whatever the event type.
            @Override
            public void onFail(int eventType, Object object) {
                if (null != mContext) {
                    PlayerWidgetHelper.defaultToast(mContext, ResourcesTool.getResourceIdForString("ticket_buy_error"), Toast.LENGTH_SHORT);
                }
            }
        };
        String albumId = playerAlbumInfo.getId();
        String version = "1.0";
        PlayerRequestManager.sendRequest(mContext, request, callBack, albumId, version);
    }

    /**
     * Rebuilds a PlayData from the current PlayerInfo and plays it. The play address and its type
     * fall back to "" and 0 when there is no extra info, and the statistics are rebuilt from the
     * current ones with fromType set to 71.
     */
    private void continuePlay() {
        if (mQYVideoView != null) {
            PlayerInfo currentInfo = mQYVideoView.getNullablePlayerInfo();
            if (currentInfo == null) {
                return;
            }

            PlayData.Builder builder = new PlayData.Builder();
            PlayerExtraInfo playerExtraInfo = currentInfo.getExtraInfo();
            PlayerStatistics currentPlayerStatistics = currentInfo.getStatistics();
            PlayerStatistics playerStatistics = new PlayerStatistics.Builder().copyFrom(currentPlayerStatistics).fromType(71).build();
            builder.albumId(PlayerInfoUtils.getAlbumId(currentInfo))
                    .tvId(PlayerInfoUtils.getTvId(currentInfo))
                    .ctype(currentInfo.getVideoInfo() == null ? -1 : currentInfo.getAlbumInfo().getCtype())
                    .playAddr(playerExtraInfo == null ? "" : playerExtraInfo.getPlayAddress())
                    .playAddressType(playerExtraInfo == null ? 0 : playerExtraInfo.getPlayAddressType())
                    .playerStatistics(playerStatistics);

            mQYVideoView.doPlay(builder.build());
        }
    }

    /**
     * A logged-out user goes to doLogin with the caller's pingback values. A logged-in user needs
     * a type-0 BuyData, player info and album info; without any one of them the method returns
     * with no feedback.
     */
    private void doBuyVideo(String rpage, String block, String rseat) {
        boolean isLogin = PlayerPassportUtils.isLogin();
        if (isLogin) {
            BuyData buyDataPay = getBuyDataByType(0);
            PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
            if (buyDataPay == null || playerInfo == null || playerInfo.getAlbumInfo() == null) {
                return;
            }
            if (TextUtils.isEmpty(fc)) {
                fc = "9598a412ec1e16f9";
            }

            String paidResult = "P-VIP-0001";
            String pid = buyDataPay.pid;
            String serviceCode = buyDataPay.serviceCode;
            String redirectPingbackVid = "";
            String vidType = "";
            if (playerInfo.getVideoInfo() != null) {
                vidType = playerInfo.getVideoInfo().getLiveType();
            }
            // For a live type of PPC_TYPE or UGC_TYPE the video id is the redirect id; any other
            // value, or no video info, uses the album id.
            if ("PPC_TYPE".equals(vidType) || "UGC_TYPE".equals(vidType)) {
                redirectPingbackVid = playerInfo.getVideoInfo().getId();
            } else {
                redirectPingbackVid = playerInfo.getAlbumInfo().getId();
            }

            boolean isLive = false;
            // Album ctype 3 routes to toLivePay and every other ctype to toDemandPay, with the
            // same arguments.
            if (playerInfo.getAlbumInfo().getCtype() == 3) {
                isLive = true;
            }
            if (isLive) {
                PlayerPayUtils.toLivePay(pid, serviceCode, redirectPingbackVid, paidResult, fc);
            } else {
                PlayerPayUtils.toDemandPay(pid, serviceCode, redirectPingbackVid, paidResult, fc);
            }
        } else {
            doLogin(rpage, block, rseat);
        }

    }

    /**
     * Returns null until initUi has run.
     */
    public View getView() {
        return mViewContainer;
    }

    /**
     * args[0] must be a BuyInfo or null; any other type throws ClassCastException, and an empty
     * array throws an index error. The order is: reset elements, refresh ctype, validate, check
     * area, choose a layout branch, add the cast button, then reposition the promotion text.
     */
    public void show(Object... args) {
        hiddenAllBuyLayout();

        BuyInfo buyInfo = (BuyInfo) args[0];
        if (null != mQYVideoView) {
            ctype = PlayerInfoUtils.getCtype(mQYVideoView.getNullablePlayerInfo());
        }
        DebugLog.d(TAG, "buyInfo:", buyInfo);
        // A null BuyInfo, a code other than "A00000" or a null data list shows only a message: the
        // server msg with " :(" appended, or the default error string. No buttons appear.
        if (null == buyInfo || !"A00000".equals(buyInfo.code) || buyInfo.mBuyDataList == null) {
            DebugLog.d(TAG, "buyInfo 信息不正确!!!!!!!!");
            if (null != buyInfo && !StringUtils.isEmpty(buyInfo.msg)) {
                mBuyInfoTx.setText(buyInfo.msg + " :(");
            } else {
                mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_error_tip"));
            }

        } else {
            // A failed area check shows the area tip and returns early, so neither the cast button
            // nor the promotion positioning runs.
            if (!checkAreaMode(buyInfo)) {
                initAreaTip(buyInfo);
                return;
            }

            // Outside TW mode, content channel 1 takes the new layout rules; content category 1
            // there gets a single buy button with its own text. Everything else uses the older
            // mask-based showBuyInfo.
            if (PlayerCommonParameterHelper.getAreaMode() != AreaMode.Mode.TW && buyInfo.contentChannel == 1) {
                DebugLog.d(TAG, "buyInfo 电影频道");
                if (buyInfo.contentCategory == 1) {
                    DebugLog.d(TAG, "全员点播片库");
                    mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_infotx_contentchannel1_contentcategory1"));
                    initBuy(false);
                    mBuyBtn.setText(ResourcesTool.getResourceIdForString("player_buyinfo_buybtn_contentchannel1_contentcategory1"));
                    // initBuy(false) may have shown the original price in mBuySubLink; these lines
                    // hide it again for this layout.
                    mBuySubLink.setVisibility(View.GONE);
                    mBuySubLinkIcon.setVisibility(View.GONE);
                } else {
                    showBuyInfoV74(buyInfo);
                }
            } else {
                showBuyInfo(buyInfo);
            }

            if (PlaySDKDlnaUtils.isDlanModel(hashCode)) {
                mExitCastButton.setText("退出投屏");
                mExitCastButton.setVisibility(View.VISIBLE);
                QYPlayerSDKPingBackTool.onLongyuanCastVipExitShow(hashCode, null, "cast_n_quit", null);
            }

            // The text is hidden and repositioned in a posted runnable, so the button parents'
            // getLeft and getWidth are read after layout. setPromotionTextPosition shows it again,
            // but only when its layout params are RelativeLayout params; otherwise it stays GONE.
            if (mBuyPromotionText != null && mBuyPromotionText.getVisibility() == View.VISIBLE) {
                mBuyPromotionText.setVisibility(View.GONE);
                mBuyPromotionText.post(new Runnable() {
                    @Override
                    public void run() {
                        setPromotionTextPosition();
                    }
                });
            }
        }
    }

    /**
     * Has no effect; the panel changes only through show.
     */
    public void update(Object... args) {
    }

    /**
     * Hides only the container; the child elements keep their state until the next show resets
     * them.
     */
    public void hidden() {
        if (mViewContainer != null) {
            mViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the video view, its player info or the album info is missing.
     */
    private PlayerAlbumInfo getPlayerAlbumInfo() {
        if (null == mQYVideoView) {
            return null;
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();

        if(null == playerInfo ||null == playerInfo.getAlbumInfo()){
            return null;
        }

        return playerInfo.getAlbumInfo();
    }

    /**
     * Reads the BuyInfo held by the video view, not the one passed to show, and returns the first
     * entry of the requested type. Type 0 feeds initBuy and doBuyVideo, and type 1 feeds doBuyVip.
     * Returns null when there is no view, no BuyInfo or no matching entry.
     */
    private BuyData getBuyDataByType(int type) {
        if (null == mQYVideoView) {
            return null;
        }
        BuyInfo buyInfo = mQYVideoView.getBuyInfo();

        if (buyInfo != null) {
            List<BuyData> buyDatas = buyInfo.mBuyDataList;
            for (BuyData buyData : buyDatas) {
                if (type == buyData.type) {
                    return buyData;
                }
            }
        }

        return null;
    }

    /**
     * Formats the ticket-count string with a fixed count of 0.
     */
    private void initLeftTicketNum() {
        mBuyTicketMsgText.setVisibility(View.VISIBLE);
        mBuyTicketMsgText.setText(PlayerGlobalStatus.playerGlobalContext.getString(ResourcesTool.getResourceIdForString("player_buyinfo_ticket_count"), 0));
    }

    /**
     * Takes a price in hundredths of a unit. Whole amounts drop the decimals and others keep two:
     * 1200 gives "12", 1250 gives "12.50", 5 gives "0.05". DecimalFormat uses the default locale's
     * decimal separator.
     */
    private String fromatPreice(int price) {
        String priceTx = "";
        if (price % 100 == 0) {
            priceTx = String.valueOf(price / 100);
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            priceTx = df.format(price * 1.0 / 100);
        }
        return priceTx;
    }

    /**
     * Maps entry type 0 to PAY, types 1 and 6 to VIP and type 2 to PACKAGE, and ignores other
     * types; repeated types leave the mask unchanged. For example, types {0, 1} with
     * supportVodCoupon "1" give 2|1|4 = 7.
     */
    private int getSupportType(BuyInfo buyInfo) {
        int supportPlayType = 0;
        List<BuyData> buyDataList = buyInfo.mBuyDataList;
        for (BuyData buyData : buyDataList) {
            if (buyData.type == 0) {
                supportPlayType |= SupportPlayType.PAY.getID();
            } else if (1 == buyData.type
                    || 6 == buyData.type) {
                supportPlayType |= SupportPlayType.VIP.getID();
            } else if (2 == buyData.type) {
                supportPlayType |= SupportPlayType.PACKAGE.getID();
            }
        }

        // 可点播券只有在可单片终身点播的情况下才展示
        if ((supportPlayType & SupportPlayType.PAY.getID()) != 0 && "1".equals(buyInfo.supportVodCoupon)) {
            supportPlayType |= SupportPlayType.TICKET.getID();
        }

        DebugLog.d(TAG, "支付类型：", supportPlayType);
        return supportPlayType;
    }

    /**
     * The header shows personalTip when present, otherwise a default. Masks without a case, such
     * as 9 (VIP|PACKAGE) or 0, fall to default, which replaces the header with the no-purchase
     * text and shows no buttons.
     */
    private void showBuyInfo(BuyInfo buyInfo) {
        if (!StringUtils.isEmpty(buyInfo.personalTip)) {
            mBuyInfoTx.setText(buyInfo.personalTip);
        } else {
            mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buy_vip_tip"));
        }
        int supportType = getSupportType(buyInfo);
        switch (supportType) {
            case 1: // VIP
                initOpenVip(false);
                initLoginVipTip(true);
                break;
            case 2: // PAY
                initBuy(false);
                break;
            case 3: // VIP & PAY
                initOpenVip(false);
                initBuy(true);
                initLoginVipTip(false);
                break;
            case 6: // PAY & TICKET
                // couponType "2" offers only the ticket button; "1" offers the buy button plus a
                // ticket count of 0; "0" offers the VIP button with the ticket message and buying
                // through the sub-link. Any other value shows no button.
                if ("2".equals(buyInfo.couponType)) {
                    initUseTicket();
                } else if ("1".equals(buyInfo.couponType)) {
                    initBuy(false);
                    initLeftTicketNum();
                } else if ("0".equals(buyInfo.couponType)) {
                    initOpenVip(true);
                    initBuy(true);
                    initLoginVipTip(false);
                }
                break;
            case 8: // PACKAGE
                initEducationBuy();
                break;
            case 10: // PACKAGE & PAY
                initEducationBuy();
                initBuy(true);
                break;
            // Mask 7 (VIP|PAY|TICKET) takes exactly the same coupon branches as mask 6, so the VIP
            // bit changes nothing here.
            case 7:
                if ("2".equals(buyInfo.couponType)) {
                    initUseTicket();
                } else if ("1".equals(buyInfo.couponType)) {
                    initBuy(false);
                    initLeftTicketNum();
                } else if ("0".equals(buyInfo.couponType)) {
                    initOpenVip(true);
                    initBuy(true);
                    initLoginVipTip(false);
                }
                break;
            default:
                mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_no_tip"));
        }
    }

    /**
     * Tests seven combinations of coupon presence, contentCategory and vipType in order; the first
     * match wins, and no match falls back to showBuyInfo. vipType 0 and 3 are grouped together, as
     * are 1 and 4. The three coupon branches offer the ticket button and point the sub-link at VIP
     * purchase. vodCouponCount is used as a format argument and, in the later branches, parsed as
     * an integer.
     */
    private void showBuyInfoV74(BuyInfo buyInfo) {
        int vipType = buyInfo.vipType;
        int contentCategory = buyInfo.contentCategory;
        boolean hasValidCoupon = buyInfo.hasValidCoupon;
        String validCouponPromotionTip = buyInfo.vodCouponCount;

        // 1. 有券 contentCategory:2, 非会员/白银 会员片库
        if (hasValidCoupon && contentCategory == 2 && (vipType == 0 || vipType == 3)) {
            DebugLog.d(TAG, "有券 非会员/白银 会员片库");
            initUseTicket();
            mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_tip_contentcategory2_viptype0"));
            mBuySubLink.setVisibility(View.VISIBLE);
            mBuySubLink.setText(ResourcesTool.getResourceIdForString("player_buyinfo_sublink_contentcategory2_vip0"));
            mBuySubLinkIcon.setVisibility(View.VISIBLE);
            mBuyPromotionText.setVisibility(View.VISIBLE);
            mBuyPromotionText.setText(ResourcesTool.getResourceIdForString("player_buyinfo_promotion_after_use_ticket"));
            subLinkBuyType = SUB_LINK_CLICK_TYPE_BUY_VIP;
        } else {
            // 2. 有券 contentCategory:3, 所有用户 点播券片库
            if (hasValidCoupon && contentCategory == 3) {
                DebugLog.d(TAG, "有券 所有用户 点播券片库");
                initUseTicket();
                mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_tip_contentcategory3_viptype0"));
                mBuySubLink.setVisibility(View.VISIBLE);
                mBuySubLink.setText(mContext.getString(ResourcesTool.getResourceIdForString("player_buyinfo_sublink_contentcategory3_viptype0"), validCouponPromotionTip));
                mBuyPromotionText.setVisibility(View.VISIBLE);
                mBuyPromotionText.setText(ResourcesTool.getResourceIdForString("player_buyinfo_promotion_after_use_ticket"));
                mBuySubLinkIcon.setVisibility(View.VISIBLE);
                subLinkBuyType = SUB_LINK_CLICK_TYPE_BUY_VIP;
            } else {
                // 3. 有券 contentCategory:4, 非会员/白银 点播片库
                if (hasValidCoupon && contentCategory == 4 && (vipType == 0 || vipType == 3)) {
                    DebugLog.d(TAG, "有券非会员/白银 点播片库");
                    initUseTicket();
                    mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_tip_contentcategory4_viptype0"));
                    mBuySubLink.setVisibility(View.VISIBLE);
                    mBuyPromotionText.setVisibility(View.VISIBLE);
                    mBuyPromotionText.setText(ResourcesTool.getResourceIdForString("player_buyinfo_promotion_after_use_ticket"));
                    mBuySubLink.setText(ResourcesTool.getResourceIdForString("player_buyinfo_sublink_contentcategory4_viptype0"));
                    mBuySubLinkIcon.setVisibility(View.VISIBLE);
                    subLinkBuyType = SUB_LINK_CLICK_TYPE_BUY_VIP;
                } else {
                    // 4. 无券 contentCategory:2, 非会员/白银 会员片库
                    if (!hasValidCoupon && contentCategory == 2 && (vipType == 0 || vipType == 3)) {
                        DebugLog.d(TAG, "无券 非会员/白银 会员片库");
                        initOpenVip(false);
                        initLoginVipTip(true);
                        mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_tip_contentcategory2_viptype0_noticket"));
                        // The ticket message appears only when the count string is non-empty and
                        // parses to a positive integer: "2" shows it, "0" does not. It must be set
                        // after initOpenVip(false), which hides mBuyTicketMsgText.
                        if (!TextUtils.isEmpty(validCouponPromotionTip) && Integer.valueOf(validCouponPromotionTip) > 0) {
                            mBuyTicketMsgText.setVisibility(View.VISIBLE);
                            mBuyTicketMsgText.setText(mContext.getString(ResourcesTool.getResourceIdForString("player_buyinfo_ticketmsg_contentcategory2_viptype0"), validCouponPromotionTip));
                        }
                    } else {
                        // 5. 无券 contentCategory:3, 非会员/白银 点播券片库
                        if (!hasValidCoupon && contentCategory == 3 && (vipType == 0 || vipType == 3)) {
                            DebugLog.d(TAG, "无券 非会员/白银 点播券片库");
                            initOpenVip(false);
                            initBuy(true);
                            initLoginVipTip(false);
                            mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_tip_contentcategory3_viptype1"));
                            if (!TextUtils.isEmpty(validCouponPromotionTip) && Integer.valueOf(validCouponPromotionTip) > 0) {
                                mBuyTicketMsgText.setVisibility(View.VISIBLE);
                                mBuyTicketMsgText.setText(mContext.getString(ResourcesTool.getResourceIdForString("player_buyinfo_ticketmsg_contentcategory2_viptype0"), validCouponPromotionTip));
                            }
                        } else {
                            // 6. 无券 contentCategory:3, 黄金/白金会员 点播券片库
                            if (!hasValidCoupon && contentCategory == 3 && (vipType == 1 || vipType == 4)) {
                                DebugLog.d(TAG, "无券 黄金/白金会员 点播券片库");
                                initOpenVip(false);
                                initBuy(true);
                                initLoginVipTip(false);
                                mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_infotx_contentcategory3_viptype1"));

                                if (!TextUtils.isEmpty(validCouponPromotionTip) && Integer.valueOf(validCouponPromotionTip) > 0) {
                                    mBuyTicketMsgText.setVisibility(View.VISIBLE);
                                    mBuyTicketMsgText.setText(mContext.getString(ResourcesTool.getResourceIdForString("player_buyinfo_ticketmsg_contentcategory2_viptype0"), validCouponPromotionTip));
                                }

                                // Replaces the default label that initOpenVip just set.
                                mVipBtn.setText(ResourcesTool.getResourceIdForString("player_buyinfo_vipbtn_contentcategory3_viptype1"));
                            } else {
                                // 7. 无券 contentCategory:4, 非会员/白银 点播片库
                                if (!hasValidCoupon && contentCategory == 4 && (vipType == 0 || vipType == 3)) {
                                    DebugLog.d(TAG, "无券 非会员/白银 点播片库");
                                    initOpenVip(false);
                                    initBuy(true);
                                    initLoginVipTip(false);
                                    mBuyInfoTx.setText(ResourcesTool.getResourceIdForString("player_buyinfo_tip_contentcategory4_viptype0_noticket"));
                                    if (!TextUtils.isEmpty(validCouponPromotionTip) && Integer.valueOf(validCouponPromotionTip) > 0) {
                                        mBuyTicketMsgText.setVisibility(View.VISIBLE);
                                        mBuyTicketMsgText.setText(mContext.getString(ResourcesTool.getResourceIdForString("player_buyinfo_ticketmsg_contentcategory2_viptype0"), validCouponPromotionTip));
                                    }
                                } else {
                                    //其他，线上旧逻辑
                                    DebugLog.d(TAG, "其他，线上旧逻辑");
                                    // Here the header and buttons come from the mask rules, not
                                    // from the V74 strings.
                                    showBuyInfo(buyInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a type-0 entry. With supportAll, buying is offered through the
     * clickable sub-link, with the original price appended when it differs; click handling still
     * follows subLinkBuyType. Otherwise the main buy button shows the price, and a discount adds a
     * non-clickable grey sub-link with the original price. For example, price 990 and originPrice
     * 1500 give "9.90" on the button and "15" in the sub-link.
     */
    private void initBuy(boolean supportAll) {
        BuyData buyDataPay = getBuyDataByType(0);
        if (buyDataPay == null) {
            return;
        }

        Context context = PlayerGlobalStatus.playerGlobalContext;
        String buyTip = context.getString(ResourcesTool.getResourceIdForString("player_buyinfo_buy_tip"), fromatPreice(buyDataPay.price));
        if (supportAll) {
            if (buyDataPay.price != buyDataPay.originPrice) {
                mBuySubLink.setVisibility(View.VISIBLE);
                mBuySubLink.setClickable(true);
                mBuySubLink.setText(buyTip + context.getString(ResourcesTool.getResourceIdForString("player_buyinfo_buy_price"), fromatPreice(buyDataPay.originPrice)));
            } else {
                mBuySubLink.setVisibility(View.VISIBLE);
                mBuySubLink.setClickable(true);
                mBuySubLink.setText(buyTip);
            }
            mBuySubLinkIcon.setVisibility(View.VISIBLE);
        } else {
            mBuyBtn.setVisibility(View.VISIBLE);
            mBuyBtn.setText(buyTip);
            if (buyDataPay.price != buyDataPay.originPrice) {
                mBuySubLink.setVisibility(View.VISIBLE);
                mBuySubLink.setClickable(false);
                // Opaque grey in ARGB; neither this color nor the clickable flag is reset by
                // hiddenAllBuyLayout.
                mBuySubLink.setTextColor(0xff999999);
                mBuySubLink.setText(context.getString(ResourcesTool.getResourceIdForString("player_buyinfo_buy_price"), fromatPreice(buyDataPay.originPrice)));
                mBuySubLinkIcon.setVisibility(View.GONE);
            }
        }
        initFcByFromType();
    }

    /**
     * The VIP button becomes visible before the null check. Promotion text is VISIBLE with
     * newPromotionTips and INVISIBLE without, which keeps its space in the layout. When
     * showTicketMsg is false the ticket message is hidden, so callers that need it must set it
     * afterwards.
     */
    private void initOpenVip(boolean showTicketMsg) {
        mVipBtn.setVisibility(View.VISIBLE);
        if (null == mQYVideoView) {
            return;
        }
        BuyInfo buyInfo = mQYVideoView.getBuyInfo();

        mVipBtn.setText(ResourcesTool.getResourceIdForString("player_buyinfo_vip_tip"));
        if (buyInfo != null && buyInfo.newPromotionTips != null) {
            mBuyPromotionText.setVisibility(View.VISIBLE);
            setPromotionTipText(mBuyPromotionText, buyInfo);
        } else {
            mBuyPromotionText.setVisibility(View.INVISIBLE);
        }

        if (showTicketMsg) {
            mBuyTicketMsgText.setVisibility(View.VISIBLE);
            if (buyInfo != null) {
                mBuyTicketMsgText.setText(PlayerGlobalStatus.playerGlobalContext.getString(ResourcesTool.getResourceIdForString("player_buyinfo_vip_ticket"), buyInfo.vodCouponCount));
            }
        } else {
            mBuyTicketMsgText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns before showing the package button when there is no video view; the promotion text
     * follows the same VISIBLE or INVISIBLE rule as initOpenVip.
     */
    private void initEducationBuy() {
        if (null == mQYVideoView) {
            return;
        }
        BuyInfo buyInfo = mQYVideoView.getBuyInfo();

        if (buyInfo != null && buyInfo.newPromotionTips != null) {
            mBuyPromotionText.setVisibility(View.VISIBLE);
            setPromotionTipText(mBuyPromotionText, buyInfo);
        } else {
            mBuyPromotionText.setVisibility(View.INVISIBLE);
        }
        mEducationBtn.setVisibility(View.VISIBLE);
        mEducationBtn.setText(ResourcesTool.getResourceIdForString("player_buyinfo_buy_plan"));
    }

    /**
     * Shows the ticket button, the leftCoupon count and the ticket-notice statistic; the button
     * stays visible even when the early return skips the rest.
     */
    private void initUseTicket() {
        mTicketBtn.setVisibility(View.VISIBLE);
        if (null == mQYVideoView) {
            return;
        }
        BuyInfo buyInfo = mQYVideoView.getBuyInfo();

        mTicketBtn.setText(ResourcesTool.getResourceIdForString("player_buyinfo_ticket_tip"));
        mBuyTicketMsgText.setVisibility(View.VISIBLE);
        mBuyTicketMsgText.setText(PlayerGlobalStatus.playerGlobalContext.getString(ResourcesTool.getResourceIdForString("player_buyinfo_ticket_count"), buyInfo.leftCoupon));

        QYPlayerSDKPingBackTool.onStatisticsShowTicketNotice(ctype);
    }

    /**
     * Changes fc only when the statistics fromType is 66 and otherwise leaves it alone. Because
     * the buy methods default fc only when it is empty, a value set here wins. It is called only
     * from initBuy.
     */
    private void initFcByFromType() {
        if (null == mQYVideoView) {
            return;
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo != null && playerInfo.getStatistics() != null && playerInfo.getStatistics().getFromType() == 66) {
            fc = "873f0a9c530a5a8a";
        }
    }

    /**
     * An empty list returns false and shows the area tip. Otherwise the host area string must
     * match some entry's area, ignoring case.
     */
    private boolean checkAreaMode(BuyInfo buyInfo) {
        // 接口未返回 contentAreaList 字段时不做区域限制
        if (null == buyInfo.contentAreaList) {
            return true;
        }
        String hostAreaMode = ModeContext.getAreaModeString4CN();
        List<ContentArea> contentAreaList = buyInfo.contentAreaList;
        for (ContentArea contentArea : contentAreaList) {
            if (hostAreaMode.equalsIgnoreCase(contentArea.area)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zeroes the tip's top and bottom padding and fills the area tip from the BuyInfo's area and
     * region strings.
     */
    private void initAreaTip(BuyInfo buyInfo) {
        String areasStr = buyInfo.getAreasStr();
        mBuyInfoTx.setPadding(mBuyInfoTx.getPaddingLeft(), 0, mBuyInfoTx.getPaddingRight(), 0);
        mBuyInfoTx.setText(PlayerGlobalStatus.playerGlobalContext.getString(ResourcesTool.getResourceIdForString("player_buy_area_tip"), areasStr, buyInfo.getRegionStr()));
    }

    /**
     * Outside cast mode, the login tip shows exactly when the user is logged out, and the argument
     * is ignored. In cast mode the login tip stays hidden. With true, the sub-link becomes a login
     * prompt for logged-out users and is hidden for logged-in ones; with false, the sub-link
     * initBuy(true) may have filled is left untouched.
     */
    private void initLoginVipTip(boolean showLoginVipTip) {
        if (!PlaySDKDlnaUtils.isDlanModel(hashCode)) {
            boolean isLogin = PlayerPassportUtils.isLogin();
            if (isLogin) {
                mBuyLoginTipText.setVisibility(View.GONE);
                mBuyLoginTipIcon.setVisibility(View.GONE);
            } else {
                mBuyLoginTipText.setVisibility(View.VISIBLE);
                mBuyLoginTipIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (showLoginVipTip) {
                boolean isLogin = PlayerPassportUtils.isLogin();
                if (isLogin) {
                    mBuySubLink.setVisibility(View.GONE);
                    mBuySubLinkIcon.setVisibility(View.GONE);
                } else {
                    mBuySubLink.setText(ResourcesTool.getResourceIdForString("player_buy_panel_login_vip_tip"));
                    mBuySubLink.setVisibility(View.VISIBLE);
                    mBuySubLinkIcon.setVisibility(View.VISIBLE);
                    subLinkBuyType = SUB_LINK_CLICK_TYPE_LOGIN;
                }

            }
        }
    }

    /**
     * Recomputes the promotion offset because the button positions change with the screen. It also
     * makes the text visible whenever its params are RelativeLayout params, whatever show decided.
     */
    public void onScreenChanged() {
        setPromotionTextPosition();
    }

    private void setPromotionTextPosition() {
        if (mBuyPromotionText == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mBuyPromotionText.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            if (mPayButtonSuperParent == null || mPayButtonParent == null) {
                return;
            }
            // Aligns the text's left edge with the horizontal center of the button row. For
            // example, a super-parent left of 40, a parent left of 100 and a width of 300 give 40
            // + 100 + 150 = 290 px.
            int extraLeftMargin = mPayButtonSuperParent.getLeft() + mPayButtonParent.getLeft() + mPayButtonParent.getWidth() / 2;
            ((RelativeLayout.LayoutParams) layoutParams).leftMargin = extraLeftMargin;
            mBuyPromotionText.setLayoutParams(layoutParams);
            mBuyPromotionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no info, tips or cover the text and listener are left as they were; otherwise
     * cover.text1 becomes the text, and a click passes the captured cover to onPromotionClicked.
     */
    private void setPromotionTipText(TextView textView, BuyInfo info) {
        if (info == null) {
            return;
        }

        BuyInfo.NewPromotionTips tips = info.newPromotionTips;
        if (tips == null) {
            return;
        }

        final BuyInfo.Cover cover = tips.cover;
        if (cover == null) {
            return;
        }

        textView.setText(cover.text1);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPromotionClicked(cover);
            }
        });
    }

    /**
     * Cover type 4 opens a webview, type 10 routes cover.url through ActivityRouter, and type 5
     * opens VIP purchase with fixed codes and cover.fc as the redirect id. Other types do nothing.
     */
    private void onPromotionClicked(BuyInfo.Cover cover) {
        if (mContext == null || cover == null) {
            return;
        }

        if (cover.type == 4) {
            String promotionUrl = cover.url;
            // The [CUPID_CLTIME] placeholder in the url is replaced with the current time in
            // milliseconds at click time, and the same url is passed both directly and inside
            // CupidTransmitData.
            String cltime = System.currentTimeMillis() + "";
            promotionUrl = promotionUrl.replace("[CUPID_CLTIME]", cltime);
            CupidTransmitData mCupidTransmitData = new CupidTransmitData();
            mCupidTransmitData.setUrl(promotionUrl);
            WebviewTool.openWebviewContainer(mContext, promotionUrl, mCupidTransmitData);
        } else if (cover.type == 10) {
            ActivityRouter.getInstance().start(mContext, cover.url);
        } else if (cover.type == 5) {
            PlayerPayUtils.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz", cover.fc, "P-VIP-0003", "a3aa77e4bb08fdd9");
        }
    }
}
