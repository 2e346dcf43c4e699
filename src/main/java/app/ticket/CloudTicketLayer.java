/*
 * Shows a full-size overlay on the player that offers cloud-cinema ticket purchase or ticket
 * check, and reports views and clicks as pingbacks. The constructor inflates the views.
 * setDelegate then stores the controller and, when the controller's view is an ExtraInfoProvider,
 * the album id and s2/s3 values that every pingback carries. bindBuyInfo fills texts and click
 * handlers from TkCloudBuyData but does nothing until a delegate is set, and refresh attaches the
 * overlay to its parent. A check-type button sends a request whose result is handled on the main
 * thread; on success an animation plays before the controller is notified.
 */
package app.ticket;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;
import statistics.PingbackConstants;
import statistics.LongyuanTracker;
import io.DensityUtils;
import res.DrawableRes;
import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;
import account.VipStatus;
import ticketcheck.CheckTicketRequest;
import checkmodel.CheckTicketResult;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.tkcloud.TkCloudBuyData;
import org.velreren.basecore.widget.SimpleToast;
import org.velreren.speaker.util.ActivityUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.module.SpeakerPlayerDataCenter;
import app.pingback2.SpeakerPingback;

public class CloudTicketLayer extends AbsPlayerMaskLayer<Object> {
    private TextView headingTip; // 首次观看提示文案
    private TextView subheading; // 文本提示信息
    private TextView secondButton;
    private TextView buyButton; // 购买/去检票的按钮
    private RelativeLayout buttonContainer; // 按钮的背景区域，用于后续根据buttonType单独改变宽度以及背景资源
    private LottieAnimationView animationView;
    /**
     * 去登录的文案
     */
    private TextView loginTip;

    private ImageView closeButton;

    /**
     * Sends a click pingback for the full_ply page only when the top activity is a
     * BasePlayerActivity, reading the album id from the data center keyed by that activity's video
     * hash code; the overlay is attached in every case.
     */
    public static class ShowHelper {
        static void show(CloudTicketLayer layout) {
            Activity tpA = ActivityUtils.getTopActivity();
            if (tpA instanceof org.velreren.speaker.activity.BasePlayerActivity) {
                int videoHashCode = ((org.velreren.speaker.activity.BasePlayerActivity) tpA).getVideoHashCode();
                SpeakerPingback.sendClickPingback(
                        new SpeakerPB2Statics().rpage("full_ply").block("full_ply_cloudticket").addParam("aid",
                                SpeakerPlayerDataCenter.getInstance(videoHashCode).getAlbumId()));
            }
            layout.attachView();
        }
    }

    protected MaskLayerWrapper playerController;
    private TkCloudBuyData buyData;
    private String albumId = "";
    private String pingbackS2 = "";
    private String pingbackS3 = "";

    /**
     * setHost has to run before initViews, because initViews ends with updatePadding, which reads
     * host.
     */
    public CloudTicketLayer(ViewGroup parentView, MaskLayerHost host, QYPlayerMaskLayerConfig config) {
        super(parentView, config);
        setHost(host);
        initViews();
    }

    @Override
    public void updateLayout(boolean isFullScreen, int screenWidth, int screenHeight) {
        super.updateLayout(isFullScreen, screenWidth, screenHeight);
        // The close button is made visible again after every layout update, whatever the base
        // class changed.
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updatePadding() {
        // marginTop and paddingLeft are reset to 0 on each call, so only statusBarHeight,
        // extraTopOffset and marginRight from the base class move the views. For example, full
        // screen outside mini mode with a 60 px status bar gives the close button a top padding of
        // 60 and the custom views a top margin of 60.
        marginTop = 0;
        paddingLeft = 0;
        if (isFullScreen) {
            if (host != null && host.isMini()) {
                closeButton.setPadding(paddingLeft, marginTop + extraTopOffset, 0, 0);
                setCustomViewMargins(marginTop + extraTopOffset, marginRight);
            }
            else {
                closeButton.setPadding(paddingLeft, statusBarHeight + marginTop, 0, 0);
                setCustomViewMargins(statusBarHeight + marginTop, marginRight);
            }
        }
        else if (hasNotch) {
            // With a notch but not full screen, mini mode shifts the close button and the right
            // margin sideways by the status bar height, screen type 4 shifts them down instead,
            // and any other type gets no status bar offset.
            if (host != null && host.isMini()) {
                closeButton.setPadding(statusBarHeight + paddingLeft, marginTop + extraTopOffset, 0, 0);
                setCustomViewMargins(marginTop + extraTopOffset, statusBarHeight + marginRight);
            } else if (host != null && host.getScreenType() == 4) {
                closeButton.setPadding(paddingLeft, statusBarHeight + marginTop, 0, 0);
                setCustomViewMargins(statusBarHeight + marginTop, marginRight);
            }
            else {
                closeButton.setPadding(paddingLeft, marginTop, 0, 0);
                setCustomViewMargins(marginTop, marginRight);
            }
        } else {
            // Without full screen and without a notch, the close button has no padding at all.
            closeButton.setPadding(0, 0, 0, 0);
            setCustomViewMargins(marginTop, marginRight);
        }
    }

    @Override
    public void setDelegate(MaskLayerWrapper delegate) {
        this.playerController = delegate;
        // Extras are read only when the delegate's view is an ExtraInfoProvider. Otherwise albumId
        // and the s2/s3 values keep whatever an earlier delegate set, and they start out as empty
        // strings.
        if (delegate != null && delegate.createView() instanceof ExtraInfoProvider) {
            ExtraInfoProvider viewProvider = (ExtraInfoProvider) this.playerController.createView();
            albumId = viewProvider.getExtra("caid");
            pingbackS2 = viewProvider.getExtra("s2");
            pingbackS3 = viewProvider.getExtra("s3");
        }
    }

    @Override
    public void refresh() {
        // Each refresh removes and re-adds the overlay, so the click and shown pingbacks are sent
        // again every time.
        ShowHelper.show(this);
    }

    @Override
    public CloudTicketLayer createView() {
        return this;
    }

    public int getButtonWidth() {
        // A fixed 120 dp width for the check button, converted using the container's context.
        return DensityUtils.dpToPx(buttonContainer.getContext(), 120.0F);
    }

    public void bindBuyInfo(BuyInfo buyInfo) {
        // Nothing is bound unless setDelegate has already supplied a controller; calling this
        // first leaves the earlier content in place.
        if (buyInfo != null && buyInfo.mTkCloudBuyData != null && playerController != null) {
            buyData = buyInfo.mTkCloudBuyData;
            if (TextUtils.isEmpty(buyData.getHeadViewingTip())) {
                headingTip.setVisibility(View.GONE);
            } else {
                headingTip.setVisibility(View.VISIBLE);
                headingTip.setText(buyData.getHeadViewingTip());
            }

            if (TextUtils.isEmpty(buyData.getHeadSubheading())) {
                // The subheading is always shown and falls back to a default string when the data
                // has none.
                subheading.setVisibility(View.VISIBLE);
                subheading.setText(ErrorStrings.default_subheading);
            } else {
                subheading.setVisibility(View.VISIBLE);
                subheading.setText(buyData.getHeadSubheading());
            }

            final List<QYPurchaseInfo> purchases = buyData.getPurchaseData();
            if (purchases != null && purchases.size() >= 1) {
                final QYPurchaseInfo first = purchases.get(0);

                // 设置按钮文案
                if (TextUtils.isEmpty(first.getButtonText())) {
                    // With no button text, the default wording depends on whether there is one
                    // purchase option or several.
                    if (purchases.size() == 1) {
                        buyButton.setText(ErrorStrings.default_buy_text);
                    } else {
                        buyButton.setText(ErrorStrings.default_multi_buy_text);
                    }
                } else {
                    buyButton.setText(first.getButtonText());
                }
                // 设置按钮背景资源，需要再检查时切换
                buttonContainer.setVisibility(View.VISIBLE);
                // The purchase background is set on every bind, which also restores it after a
                // check success has swapped it.
                buttonContainer.setBackgroundResource(DrawableRes.buy_button_bg);

                // 判断按钮类型，是否是检票
                final String buttonType = first.getButtonType();
                // The cast requires the container's parent to be a LinearLayout. Button type "4"
                // marks a ticket check and gets the fixed width; other types wrap their content.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonContainer.getLayoutParams();
                if (layoutParams != null) {
                    if ("4".equals(buttonType)) {
                        layoutParams.width = getButtonWidth();
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }

                // The listener is replaced on each bind and captures first, buttonType and the
                // purchase list from this call.
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (first != null) {
                            // Type "4" sends the check request and logs "check". Any other type
                            // passes the purchase info to the controller's onEvent with code 45.
                            if ("4".equals(buttonType)) {
                                // 检票的逻辑
                                String buttonAddr = first.getButtonAddr();
                                sendCheckRequest(animationView, buyButton, buttonAddr);
                                sendPingback("check");
                            } else {
                                String rseat = "buy";
                                // rseat becomes "vip" when at least two options exist, so with two
                                // options the first button logs "vip" and the second logs "buy".
                                if (purchases.size() >= 2) {
                                    rseat = "vip";
                                }
                                Bundle bundle = new Bundle();
                                // The block and rseat are written into the purchase object itself
                                // before it is serialized into the bundle.
                                first.setButtonBlock("ct_buy_b4");
                                first.setButtonRseat(rseat);
                                bundle.putBoolean("isTKCloudBuy", true);
                                bundle.putSerializable("QYPurchaseInfo", first);
                                if (playerController != null) {
                                    playerController.onEvent(45, bundle);
                                }
                                sendPingback(rseat);
                            }
                        }
                    }
                });

                // 第二个购买选项
                if (purchases.size() >= 2) {
                    final QYPurchaseInfo info2 = purchases.get(1);

                    if (TextUtils.isEmpty(info2.getButtonText())) {
                        secondButton.setText(ErrorStrings.default_buy_text);
                    } else {
                        secondButton.setText(info2.getButtonText());
                    }
                    secondButton.setVisibility(View.VISIBLE);
                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            info2.setButtonBlock("ct_buy_b4");
                            info2.setButtonRseat("buy");
                            bundle.putBoolean("isTKCloudBuy", true);
                            bundle.putSerializable("QYPurchaseInfo", info2);
                            if (playerController != null) {
                                playerController.onEvent(45, bundle);
                            }
                            sendPingback("buy");
                        }
                    });
                } else {
                    // With exactly one option the second button is hidden.
                    secondButton.setVisibility(View.GONE);
                }
            } else {
                // A null or empty purchase list hides both the button container and the second
                // button.
                buttonContainer.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
            }

            // Login state is read only at bind time; the tip stays as bound until the next
            // bindBuyInfo call.
            if (VipStatus.isLoggedIn()) {
                loginTip.setVisibility(View.GONE);
            } else {
                loginTip.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(buyData.getLoginTip())) {
                    loginTip.setText(ErrorStrings.default_login_tip);
                } else {
                    loginTip.setText(buyData.getLoginTip());
                }
                loginTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerController != null) {
                            // Passes code 19 to the controller's onSeek. The go_login pingback is
                            // sent only when a controller exists.
                            playerController.onSeek(19);
                            sendPingback("go_login");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void prepareView() {
        super.prepareView();
        // Detaching here lets attachView add the root view again; adding a view that already has a
        // parent throws IllegalStateException.
        if (parentView != null && attached) {
            parentView.removeView(rootView);
            attached = false;
        }
    }

    @Override
    public void initViews() {
        // The layout is inflated without a root, so its layout params come from attachView, which
        // adds it with MATCH_PARENT in both directions.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.cloud_ticket_layer, null);
        headingTip = (TextView) rootView.findViewById(ViewIds.heading_tip);
        subheading = (TextView) rootView.findViewById(ViewIds.subheading);
        secondButton = (TextView) rootView.findViewById(ViewIds.second_button);
        buyButton = (TextView) rootView.findViewById(ViewIds.buy_button);
        buttonContainer = (RelativeLayout) rootView.findViewById(ViewIds.button_container);
        animationView = (LottieAnimationView) rootView.findViewById(ViewIds.check_animation);
        loginTip = (TextView) rootView.findViewById(ViewIds.login_tip);

        closeButton = (ImageView) rootView.findViewById(ViewIds.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap passes code 1 to the controller's onSeek; without a controller it does
                // nothing.
                if (playerController != null)
                    playerController.onSeek(1);
            }
        });
        closeButton.setVisibility(View.VISIBLE);

        // This runs only after the close button has been found, since updatePadding dereferences
        // it.
        updatePadding();
    }

    @Override
    public boolean isDisplayable() {
        // The layer counts as displayable exactly while attachView has the root view attached.
        return attached;
    }

    @Override
    public void showView() {
        super.showView();
        // textView comes from the base class and is checked because it may be null.
        if (textView != null) {
            textView.setText(ErrorStrings.cloud_ticket_tip);
        }
    }

    private void sendPingback(String rseat) {
        HashMap<String, String> pingback = new HashMap<>();
        // A null host counts as screen type 0, so rpage falls back to "cloud_cinema_ply"; screen
        // type 2 gives "cloud_cinema_fullply".
        String rpage = CloudCinemaNames.getPlayModeName(host != null? host.getScreenType() : 0);
        // t 20 is used for button clicks, which also carry rseat; the shown pingback uses t 21 and
        // has no rseat.
        pingback.put("t", "20");
        pingback.put("rpage", rpage);
        pingback.put("block", "ct_buy_b4");
        pingback.put("rseat", rseat);
        pingback.put("s2", pingbackS2);
        pingback.put("s3", pingbackS3);
        pingback.put("caid", albumId);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.PINGBACK_V2, pingback);
    }

    private void sendShownPingback() {
        HashMap<String, String> pingback = new HashMap<>();
        String rpage = CloudCinemaNames.getPlayModeName(host != null? host.getScreenType() : 0);
        pingback.put("t", "21");
        pingback.put("rpage", rpage);
        pingback.put("block", "ct_buy_b4");
        pingback.put("s2", pingbackS2);
        pingback.put("s3", pingbackS3);
        pingback.put("caid", albumId);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.PINGBACK_V2, pingback);
    }

    // 把浮层加到父布局上并发送展示投递
    private void attachView() {
        // Nothing happens without a root or parent view, and the shown pingback is sent only after
        // the view has actually been added.
        if (rootView != null) {
            prepareView();
            ViewGroup parent = parentView;
            if (parent != null) {
                parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                attached = true;
                sendShownPingback();
            }
        }
    }

    private void sendCheckRequest(final LottieAnimationView animationView, final TextView buyButton, String url) {
        String tvId = "";
        // tvId stays empty unless the controller's view can supply PlayerInfo.
        if (playerController != null && playerController.createView() instanceof ExtraInfoProvider) {
            ExtraInfoProvider viewProvider = (ExtraInfoProvider) playerController.createView();
            tvId = PlayerInfoUtils.getTvId(viewProvider.getPlayerInfo());
        }

        PlayerRequestImpl request = new CheckTicketRequest(url, tvId);
        request.disableAutoAddParams();
        // Both callbacks go through onCheckResult, which moves the handling onto the main thread
        // before any view is touched.
        PlayerRequestManager.sendRequestCallbackInWorkThread(context, request, new IPlayerRequestCallBack() {
            @Override
            public void onFail(int requestId, Object obj) {
                onCheckResult(animationView, buyButton, false, requestId, obj);
            }

            @Override
            public void onSuccess(int requestId, Object result) {
                onCheckResult(animationView, buyButton, true, requestId, result);
            }
        });
    }

    private void onCheckResult(final LottieAnimationView animationView, final TextView buyButton, final boolean isSuccess, final int requestId, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean showResult = false;
                // Success needs a String response whose parsed code equals "A00000". A failure
                // callback, another result type, a null parse or any other code all show the retry
                // toast.
                if (isSuccess && result instanceof String) {
                    CheckTicketResult checkBean = CheckTicketRequest.parse((String) result);
                    if (checkBean != null && StringUtils.equals(checkBean.code, "A00000")) {
                        showResult = true;
                    }
                }

                if (showResult) {
                    showCheckSuccess(animationView, buyButton);
                } else {
                    SimpleToast.showString(context, "使用失败，请重试");
                }
            }
        });
    }

    private void showCheckSuccess(LottieAnimationView animationView, TextView buyButton) {
        // Without the animation view nothing changes, not even the button text.
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
            // Old listeners are cleared before one is added, so after repeated successes the
            // controller is notified once per animation end instead of once for every earlier
            // check.
            animationView.removeAllAnimatorListeners();
            if (buyButton != null) {
                buyButton.setText("检票成功");
                buyButton.setTextColor(0xFFB3EBFF);
            }
            if (buttonContainer != null) {
                buttonContainer.setBackgroundResource(DrawableRes.check_success_bg);
            }

            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The controller is told only after the animation finishes, through onSeek
                    // with code 50.
                    if (playerController != null) {
                        playerController.onSeek(50);
                    }
                }
            });
        }
    }
}
