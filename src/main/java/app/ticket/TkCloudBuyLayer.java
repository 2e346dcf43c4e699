/*
 * Shows a purchase and replay screen over the player, filled from the TkCloudBuyData carried in a
 * BuyInfo. The constructor runs initViews, which inflates the layout once. setDelegate stores the
 * MaskLayerWrapper and, when it also provides extra info, reads the ids used in pingbacks. refresh
 * attaches the container to the parent view and prepareView detaches it. bindBuyInfo sets texts
 * and visibility and wires click handlers, which pass user choices to the delegate through onSeek
 * or onEvent and then send a click pingback; a nine-second countdown can fire the second replay
 * action by itself, and hideCountdown stops it through the shared countDownTimer and timerRunning
 * fields.
 */
package app.ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.datetime.ColorUtils2;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;

import cloudbuy.ExpandData;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;
import com.velreren.baselib.utils.StringUtils2;

import io.ScreenUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.tkcloud.TkCloudBuyData;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import res.DrawableRes;
import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

public class TkCloudBuyLayer extends AbsPlayerMaskLayer<Object> {
    private View buyLayout;
    private ImageView closeButton;
    private TextView tipText;
    private TextView subheadingText;
    private TextView expandButton;
    private LinearLayout subheadingLayout;
    private TextView purchaseButton2;
    private TextView purchaseButton1;
    private TextView purchaseSubText;
    private LinearLayout purchaseLayout1;
    private TextView replayButton1;
    private View replayDivider;
    private TextView replayButton2;
    private TextView countdownText;
    /**
     * Set once the automatic purchase event has been sent; nothing here resets it, so the auto
     * pull happens at most once per layer instance, even when bindBuyInfo runs again.
     */
    private boolean autoPulled;
    /**
     * Receives every user action from this layer and is set by setDelegate. While it is null,
     * close, expand and replay clicks do nothing, and purchase clicks only stop the countdown and
     * send the pingback.
     */
    protected MaskLayerWrapper playerController;
    /**
     * These start as empty strings so the pingback maps have values before setDelegate fills them
     * from the provider.
     */
    private String tvId = "";
    private String albumId = "";
    private String fromPage = "";
    private String fromBlock = "";
    /**
     * Holds the data from the last successful bind; purchase click handlers read its pingback map
     * at click time, not when they were wired.
     */
    private TkCloudBuyData buyData;
    /**
     * Refreshed from getCurrentPageId before each user-driven action and sent in every pingback.
     */
    private String rank = "";
    private CountDownTimer countDownTimer = null;
    /**
     * True while a countdown runs and also after hideCountdown cancels one; bindBuyInfo clears it
     * together with countDownTimer so each bind can start a new countdown.
     */
    private boolean timerRunning = false;

    public TkCloudBuyLayer(ViewGroup parentView, MaskLayerHost host, QYPlayerMaskLayerConfig config) {
        super(parentView, config);
        setHost(host);
        initViews();
    }

    /**
     * Blurs the downloaded picture and sets it, under a color layer, as the background of target.
     * Nothing happens for a null view or an empty url, and a failed load leaves the current
     * background, such as the solid color set in bindBuyInfo, in place.
     */
    private void loadBlurBackground(String imageUrl, final View target) {
        if (target == null) return;
        if (TextUtils.isEmpty(imageUrl)) return;

        ImageLoader.getBitmapRawData(context, imageUrl, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(final Bitmap bitmap, String s) {
                try {

                    // Fresco's native box blur changes the bitmap in place (4 iterations, radius
                    // 10), so the same bitmap object is then wrapped by the BitmapDrawable.
                    NativeBlurFilter.iterativeBoxBlur(bitmap, 4, 10);
                    Drawable[] layers = {new BitmapDrawable(bitmap),
                            new ColorDrawable(0x99000000)};
                    // A LayerDrawable draws its layers in array order, so the color layer is
                    // painted over the blurred picture.
                    LayerDrawable drawable = new LayerDrawable(layers);
                    target.setBackground(drawable);
                } catch (RuntimeException e) {
                    // Any runtime failure while blurring or setting the background is only logged,
                    // and the layer keeps its previous background.
                    ExceptionUtils.printStackTrace(e);
                }
            }

            @Override
            public void onErrorResponse(int resID) {
            }
        });

    }

    /**
     * Called from every click handler, from showView and from the timer's own onFinish. A
     * cancelled CountDownTimer never reaches onFinish, so cancelling here also prevents the
     * automatic second-replay action. The timer reference is kept; bindBuyInfo is what clears it.
     */
    private void hideCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // keeps the countdown from being started again
            timerRunning = true;
        }
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * The delegate's layer name is used as the rank pingback value; it is empty when no delegate
     * is set.
     */
    private String getCurrentPageId() {
        if (playerController != null) {
            return playerController.getLayerName();
        }
        return "";
    }

    /**
     * Puts a 12dp arrow icon on the right of the text. Bounds are set by hand because
     * setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without them. Views
     * with empty text get no icon.
     */
    private void setArrowDrawable(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) return;
        Context context = QyContext.getAppContext();
        int size = ScreenUtils.dipToPx(12);
        int padding = ScreenUtils.dipToPx(2);
        Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.buy_arrow);
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Builds a click pingback with t set to "20" and the rseat of the pressed control, then sends
     * it through LongyuanTracker.
     */
    private void sendBuyClickPingback(String rSeat) {
        HashMap<String, String> params = new HashMap<>();
        MaskLayerHost mHost = host;
        // rpage is derived from the host's screen type, and screen type 0 is used when no host is
        // attached.
        String rPage = CloudCinemaNames.getPlayModeName(mHost != null ? mHost.getScreenType() : 0);
        params.put("t", "20");
        params.put("rpage", rPage);
        params.put("s2", fromPage);
        params.put("s3", fromBlock);
        params.put("rseat", rSeat);
        params.put("caid", albumId);
        params.put("sqpid", tvId);
        params.put("r", tvId);
        params.put("rank", rank);

        // Entries from the server pingback map are put last, so they overwrite base keys with the
        // same name. For example, a map holding "rank" replaces the page-id rank, and one holding
        // "s2" replaces fromPage.
        if (buyData != null) {
            Map<String, String> ppMap = buyData.getPingback();
            if (ppMap != null) {
                Iterator<Map.Entry<String, String>> iterator = ppMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.PINGBACK_V2, params);
    }

    /**
     * Uses the same parameters as the click pingback, except that t is "21" and there is no rseat.
     * It is sent once on each bindBuyInfo call that gets valid data.
     */
    private void sendShowPingback() {
        HashMap<String, String> params = new HashMap<>();
        MaskLayerHost mHost = host;
        String rPage = CloudCinemaNames.getPlayModeName(mHost != null ? mHost.getScreenType() : 0);
        params.put("t", "21");
        params.put("rpage", rPage);
        params.put("s2", fromPage);
        params.put("s3", fromBlock);
        params.put("caid", albumId);
        params.put("sqpid", tvId);
        params.put("r", tvId);
        params.put("rank", rank);
        if (buyData != null) {
            Map<String, String> ppMap = buyData.getPingback();
            if (ppMap != null) {
                Iterator<Map.Entry<String, String>> iterator = ppMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.PINGBACK_V2, params);
    }

    /**
     * In landscape the buy box keeps a 16:9 shape whose height fills the view and is centred with
     * equal side margins. In portrait it takes the full width with no margins.
     */
    private void resizeBuyLayout(int viewWidth, int viewHeight) {
        // The cast requires buyLayout's parent in the inflated layout to be a RelativeLayout; any
        // other parent type makes this throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buyLayout.getLayoutParams();
        params.height = viewHeight;
        if (ScreenUtils2.isLandscape()) {
            // Multiplying before dividing keeps precision. Example: height 1080 in a 2340-wide
            // view gives width 17280/9 = 1920 and margins of 210 on each side, while height 1000
            // gives 1777 rather than 16*(1000/9) = 1776.
            int width = 16 * (viewHeight) / 9;
            params.width = width;
            params.leftMargin = (viewWidth - width) / 2;
            params.rightMargin = (viewWidth - width) / 2;
        } else {
            params.width = viewWidth;
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        buyLayout.requestLayout();

    }

    /**
     * Runs on size or mode changes; it shows the close button again and recomputes the buy box
     * from the new view size.
     */
    @Override
    public void updateLayout(boolean isFullScreen, int viewWidth, int viewHeight) {
        super.updateLayout(isFullScreen, viewWidth, viewHeight);
        closeButton.setVisibility(View.VISIBLE);
        resizeBuyLayout(viewWidth, viewHeight);
    }

    @Override
    protected void updatePadding() {
        // Both are zeroed first, so only the status bar height or extraTopOffset can move the
        // close button down.
        marginTop = 0;
        paddingLeft = 0;
        // In full screen, a mini host offsets by extraTopOffset and any other host by the status
        // bar height; no other branch is checked afterwards.
        if (isFullScreen) {
            if (host != null && host.isMini()) {
                closeButton.setPadding(paddingLeft, marginTop + extraTopOffset, 0, 0);
                setCustomViewMargins(marginTop + extraTopOffset, marginRight);
            } else {
                closeButton.setPadding(paddingLeft, statusBarHeight + marginTop, 0, 0);
                setCustomViewMargins(statusBarHeight + marginTop, marginRight);
            }
            return;
        }
        // With a notch outside full screen, a mini host moves the close button right by the status
        // bar height and adds the same amount to the right margin. Screen type 4 adds the status
        // bar height on top, and other types get no offset.
        if (hasNotch) {
            if (host != null && host.isMini()) {
                closeButton.setPadding(statusBarHeight + paddingLeft, marginTop + extraTopOffset, 0, 0);
                setCustomViewMargins(marginTop + extraTopOffset, statusBarHeight + marginRight);
            } else if (host != null && host.getScreenType() == 4) {
                closeButton.setPadding(paddingLeft, statusBarHeight + marginTop, 0, 0);
                setCustomViewMargins(statusBarHeight + marginTop, marginRight);
            } else {
                closeButton.setPadding(paddingLeft, marginTop, 0, 0);
                setCustomViewMargins(marginTop, marginRight);
            }
            return;
        }
        // Without a notch and outside full screen, the close button has no padding at all.
        closeButton.setPadding(0, 0, 0, 0);
        setCustomViewMargins(marginTop, marginRight);
    }

    @Override
    public void setDelegate(MaskLayerWrapper layerWrapper) {
        this.playerController = layerWrapper;
        if (this.playerController != null) {
            Object obj = this.playerController.createView();
            if (obj instanceof ExtraInfoProvider) {
                ExtraInfoProvider provider = (ExtraInfoProvider) this.playerController.createView();
                tvId = PlayerInfoUtils.getTvId(provider.getPlayerInfo());
                albumId = provider.getExtra("caid");
                fromPage = provider.getExtra("s2");
                fromBlock = provider.getExtra("s3");
                rank = getCurrentPageId();
            }
        }
    }

    @Override
    public void refresh() {
        if (layoutContainer == null) return;
        prepareView();
        if (parentView != null) {
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
            resizeBuyLayout(parentView.getWidth(), parentView.getHeight());

        }
    }

    @Override
    public TkCloudBuyLayer createView() {
        return this;
    }

    /*
     * set Buy data and bind ui sequence
     */
    public void bindBuyInfo(final BuyInfo buyInfo) {
        // The base class is told the layout is ready before the null checks, so this happens even
        // when there is no cloud buy data or no delegate and the method returns early.
        super.onLayoutReady();
        if (buyInfo == null || buyInfo.mTkCloudBuyData == null || playerController == null)
            return;

        // The solid color is the background until, and unless, the blurred picture replaces it.
        buyLayout.setBackgroundColor(ColorUtils2.parseColor("#10131F"));
        buyData = buyInfo.mTkCloudBuyData;
        loadBlurBackground(buyData.getPicture(), buyLayout);

        sendShowPingback();

        // Each section is hidden first and shown only when its data is present, so binding again
        // with less data leaves no stale content from an earlier bind.
        tipText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(buyData.getHeadViewingTip())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(buyData.getHeadViewingTip());
        }
        subheadingLayout.setVisibility(View.GONE);
        // clickType chooses which expand entry may be shown. It stays "go_login" when the
        // subheading is empty or contains the tag, and it becomes empty only when a non-empty
        // subheading lacks the tag.
        String clickType = "go_login";
        if (!TextUtils.isEmpty(buyData.getHeadSubheading())) {
            String wholeText = buyData.getHeadSubheading();
            String clickText = buyData.getHeadSubheading();
            // only the text before the login tag is shown as subheading
            if (wholeText.indexOf("go_login") == -1) {
                clickType = "";
            } else {
                // Example: "Log in to watch go_login" shows "Log in to watch " and keeps
                // clickType. A subheading that starts with the tag gives empty text, so the
                // subheading row is hidden while the expand button can still appear.
                clickText = wholeText.substring(0, wholeText.indexOf("go_login"));
            }

            if (!StringUtils2.isEmpty(clickText)) {
                subheadingText.setText(clickText);
                subheadingLayout.setVisibility(View.VISIBLE);
                subheadingText.setVisibility(View.VISIBLE);
            } else {
                subheadingLayout.setVisibility(View.GONE);
                subheadingText.setVisibility(View.GONE);
            }

        }
        // click text setting
        expandButton.setVisibility(View.GONE);
        // Looks for the first ExpandData whose type equals clickType. The expand button stays
        // hidden when clickType is empty, the list is empty or nothing matches.
        if (buyData.getExpandDataList() != null && buyData.getExpandDataList().size() > 0 && !TextUtils.isEmpty(clickType)) {
            int k = 0;
            ExpandData temp = null;
            while (k < buyData.getExpandDataList().size()) {
                ExpandData item = (ExpandData) buyData.getExpandDataList().get(k);
                if (item.type.equals(clickType)) {
                    temp = item;
                    break;
                }
                k++;
            }
            final ExpandData currClickData2 = temp;
            if (currClickData2 != null) {
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setText(currClickData2.text);
                String colorTemp = currClickData2.textColor;
                // Entries without a text color fall back to a fixed default color.
                if (TextUtils.isEmpty(colorTemp)) {
                    colorTemp = "#A3E7FF";
                }
                expandButton.setTextColor(ColorUtils2.parseColor(colorTemp));
                setArrowDrawable(expandButton, currClickData2.text);
                final String rSeat = currClickData2.rseat;
                final String finalClickType = currClickData2.actionType;
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only action type "3" reacts to a click. Other action types still show
                        // the button, but a click on it is ignored.
                        if (finalClickType.equals("3")) {
                            if (playerController != null) {
                                hideCountdown();
                                rank = getCurrentPageId();
                                playerController.onSeek(19);
                                sendBuyClickPingback(rSeat);
                            }
                        }
                    }
                });
            }

        }


        replayButton1.setVisibility(View.GONE);
        // The first replay entry fills replayButton1, whose click sends action 31 through onSeek.
        List<QiyiComBuyData.ReplayData> replayBtn1 = buyData.mReplayDataList;
        if (replayBtn1 != null && replayBtn1.size() > 0) {
            final QiyiComBuyData.ReplayData replayTemp = replayBtn1.get(0);
            if (replayTemp != null && !TextUtils.isEmpty(replayTemp.text)) {
                replayButton1.setVisibility(View.VISIBLE);
                replayButton1.setText(replayTemp.text);
                replayButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerController != null) {
                            hideCountdown();
                            rank = getCurrentPageId();
                            playerController.onSeek(31);
                            sendBuyClickPingback(replayTemp.rseat);
                        }
                    }
                });

            }

        }
        replayButton2.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        replayDivider.setVisibility(View.GONE);
        // Any timer from a previous bind is cancelled and both countdown fields are reset, so this
        // bind may start a fresh countdown.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
        timerRunning = false;

        List<QiyiComBuyData.ReplayData> replayBtn2 = buyData.mReplayDataList;
        // The second replay entry needs at least two entries in the list; it shows replayButton2
        // with the divider and sends action 52.
        if (replayBtn2 != null && replayBtn2.size() > 1) {
            final QiyiComBuyData.ReplayData replayTemp = replayBtn2.get(1);
            if (replayTemp != null && !TextUtils.isEmpty(replayTemp.text)) {
                replayButton2.setVisibility(View.VISIBLE);
                replayDivider.setVisibility(View.VISIBLE);
                replayButton2.setText(replayTemp.text);
                replayButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerController != null) {
                            hideCountdown();
                            rank = getCurrentPageId();
                            playerController.onSeek(52);
                            sendBuyClickPingback(replayTemp.rseat);
                        }
                    }
                });

                // countdown
                if (countDownTimer == null && !timerRunning) {
                    countdownText.setVisibility(View.VISIBLE);
                    timerRunning = true;
                    // Runs 9000 ms with a tick every 1000 ms. onTick shows whole seconds,
                    // truncated, so 8600 ms left shows "8s".
                    countDownTimer = new CountDownTimer(9000, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText(millisUntilFinished / 1000L + "s");
                        }

                        @Override
                        public void onFinish() {
                            // Does the same as tapping replayButton2, but only while the layer is
                            // still attached; a detached layer just hides the countdown.
                            hideCountdown();
                            if (countdownText != null) {
                                countdownText.setVisibility(View.GONE);
                            }
                            if (playerController != null && attached) {
                                rank = getCurrentPageId();
                                playerController.onSeek(52);
                                sendBuyClickPingback(replayTemp.rseat);
                            }
                        }
                    }.start();
                } else {
                    countdownText.setVisibility(View.GONE);
                }
            }
        }

        // buy button
        purchaseButton1.setVisibility(View.GONE);
        // Only the first two purchase entries are used. The first fills purchaseButton1 and its
        // sub text, the second fills purchaseButton2, and the list size otherwise only picks the
        // default wording.
        purchaseButton2.setVisibility(View.GONE);
        purchaseSubText.setVisibility(View.GONE);
        List<QYPurchaseInfo> purchaseList = buyData.getPurchaseData();
        if (purchaseList != null && purchaseList.size() >= 1) {
            final QYPurchaseInfo purchase = purchaseList.get(0);
            purchaseButton1.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(purchase.getButtonSubText())) {
                purchaseSubText.setVisibility(View.VISIBLE);
                purchaseSubText.setText(purchase.getButtonSubText()); // buy button subheading
                // Paint flags are cleared before a style is applied, so a strike-through or
                // underline from an earlier bind does not carry over. Any other style value leaves
                // the text plain.
                purchaseSubText.getPaint().setFlags(0);
                if (purchase.getButtonTipStyle().equals("strickout")) {
                    purchaseSubText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (purchase.getButtonTipStyle().equals("underline")) {
                    purchaseSubText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            if (TextUtils.isEmpty(purchase.getButtonText())) {
                // An empty button text falls back by list size: a single offer gets
                // default_buy_text, and several offers get default_buy_text_multi.
                if (purchaseList.size() == 1) {
                    purchaseButton1.setText(ErrorStrings.default_buy_text);
                } else {
                    purchaseButton1.setText(ErrorStrings.default_buy_text_multi);
                }
            } else {
                purchaseButton1.setText(purchase.getButtonText());
            }

            // Button type "4" replaces the solid background color set at the start of the bind.
            if ("4".equals(purchase.getButtonType())) {
                buyLayout.setBackgroundColor(ColorUtils2.parseColor("#9901050D"));
            }
            // The click is registered on the container purchaseLayout1, not on purchaseButton1
            // itself.
            purchaseLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCountdown();
                    if (purchase != null) {
                        String rSeat = purchase.getButtonRseat();
                        Bundle bundle = new Bundle();
                        String block = "cloud_float";
                        // "cloud_float" stays only when there is no pingback map. A map without a
                        // "block" key sets the block to null.
                        if (buyData != null && buyData.getPingback() != null) {
                            block = buyData.getPingback().get("block");
                        }
                        purchase.setButtonBlock(block);
                        purchase.setButtonRseat(rSeat);

                        // The delegate receives event 45 with the purchase and the isTKCloudBuy
                        // flag. The pingback below is sent even when no delegate is set.
                        bundle.putBoolean("isTKCloudBuy", true);
                        bundle.putSerializable("QYPurchaseInfo", purchase);
                        if (playerController != null) {
                            playerController.onEvent(45, bundle);
                        }
                        sendBuyClickPingback(rSeat);

                    }
                }
            });

            if (purchaseList.size() >= 2) {
                purchaseButton2.setVisibility(View.VISIBLE);
                final QYPurchaseInfo purchase2 = purchaseList.get(1);
                if (TextUtils.isEmpty(purchase2.getButtonText())) {
                    // The second button's default text is always the single-offer wording,
                    // whatever the list size.
                    purchaseButton2.setText(ErrorStrings.default_buy_text);
                } else {
                    purchaseButton2.setText(purchase2.getButtonText());
                }

                purchaseButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideCountdown();
                        String rSeat = purchase2.getButtonRseat();
                        Bundle bundle = new Bundle();
                        String block = "cloud_float";
                        if (buyData != null && buyData.getPingback() != null) {
                            block = buyData.getPingback().get("block");
                        }
                        purchase2.setButtonBlock(block);
                        purchase2.setButtonRseat(rSeat);

                        bundle.putBoolean("isTKCloudBuy", true);
                        bundle.putSerializable("QYPurchaseInfo", purchase2);
                        if (playerController != null) {
                            playerController.onEvent(45, bundle);
                        }
                        sendBuyClickPingback(rSeat);

                    }
                });
            }
        }

        //auto pulled action
        boolean landSpace = ScreenUtils2.isLandscape();
        // Runs only in portrait and only once per instance. It needs a non-empty button address
        // and a delegate, and it sends event 45 without any click and without the isTKCloudBuy
        // flag. The block is always "cloud_float", not taken from the pingback map, and a click
        // pingback with the same rseat follows.
        if (!autoPulled && !landSpace) {
            final QYPurchaseInfo autoPullAction = buyData.autoPullAction;
            if (autoPullAction != null && !StringUtils2.isEmpty(autoPullAction.getButtonAddr()) &&
                    playerController != null) {
                autoPulled = true;
                Bundle data = new Bundle();
                autoPullAction.setButtonBlock("cloud_float");
                autoPullAction.setButtonRseat(autoPullAction.getButtonRseat());
                data.putSerializable("QYPurchaseInfo", autoPullAction);
                playerController.onEvent(45, data);
                sendBuyClickPingback(autoPullAction.getButtonRseat());
            }
        }
        // The plugin preload runs only for a cloud product of type 1.
        if (buyData != null && buyData.getCloudProduct() != null && buyData.getCloudProduct().type == 1) {
            TkCloudPreloadTool.preloadPlugin(context);
        }
    }

    @Override
    public void prepareView() {
        super.prepareView();
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

    @Override
    public void initViews() {
        // Inflating with no parent means the root's XML layout params are not applied; refresh
        // supplies MATCH_PARENT params when attaching.
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.tk_cloud_buy_layer, null);
        buyLayout = layoutContainer.findViewById(ViewIds.buy_layout);

        tipText = (TextView) layoutContainer.findViewById(ViewIds.tip_text);
        subheadingText = (TextView) layoutContainer.findViewById(ViewIds.subheading_text);
        expandButton = (TextView) layoutContainer.findViewById(ViewIds.expand_button);
        subheadingLayout = (LinearLayout) layoutContainer.findViewById(ViewIds.subheading_layout);
        purchaseButton2 = (TextView) layoutContainer.findViewById(ViewIds.purchase_button2);
        purchaseButton1 = (TextView) layoutContainer.findViewById(ViewIds.purchase_button1);
        purchaseSubText = (TextView) layoutContainer.findViewById(ViewIds.purchase_sub_text);
        purchaseLayout1 = (LinearLayout) layoutContainer.findViewById(ViewIds.purchase_layout1);
        replayButton1 = (TextView) layoutContainer.findViewById(ViewIds.replay_button1);
        replayDivider = layoutContainer.findViewById(ViewIds.replay_divider);
        replayButton2 = (TextView) layoutContainer.findViewById(ViewIds.replay_button2);
        countdownText = (TextView) layoutContainer.findViewById(ViewIds.countdown_text);
        closeButton = (ImageView) layoutContainer.findViewById(ViewIds.close_button);
        // A click on the close button sends action 1 through onSeek; the layer does not detach
        // itself here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerController != null) {
                    playerController.onSeek(1);
                }
            }
        });
        closeButton.setVisibility(View.VISIBLE);
        // updatePadding uses closeButton, so it can only run after the views have been looked up.
        updatePadding();
        // backButton and config come from the base class; without a config the back button is left
        // as inflated.
        if (config != null) {
            if (config.isShowBack()) {
                ViewUtil.showView(backButton);
            } else {
                ViewUtil.hideViews(backButton);
            }
        }
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }

    @Override
    public void showView() {
        super.showView();
        if (textView != null) {
            textView.setText(ErrorStrings.buy_layer_title);
        }
        hideCountdown();
    }
}
