/*
 * Builds and drives the error overlay shown over the player. initViews inflates a portrait or
 * landscape layout, chosen from the host orientation, and binds its buttons. refresh detaches the
 * container and re-adds it to the parent view, and the show methods fill the message and code text
 * and decide whether to embed an ad view. A per-error-code retry counter resets whenever a
 * different code arrives and is compared against a limit read from shared preferences; once enough
 * retry clicks pile up, the message switches to an exhausted text and the feedback button replaces
 * retry. Clicks go through onClick to the PlayErrorPanel listener, and a main-looper handler runs
 * a three-second skip countdown for some error codes.
 */
package app.masklayer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.BlurDraweeHelper;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;
import com.velreren.baselib.utils.StringUtils2;

import res.DrawableRes;
import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.core.GradingCenter;
import app.datetime.ColorUtils2;
import app.player.bridge.WidgetBridge;
import app.player2.PlayerError2;
import app.player2.PlayerErrorMessages;

import statistics.AdStatistics;

import network.NetworkUtils;

import io.DensityUtils;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.SimpleToast;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.feedback.IFeedbackApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 业务相关：异常View。
 */
public class BaseMaskLayer extends AbsPlayerMaskLayer<MaskLayerView> implements MaskLayerView, View.OnClickListener {

    /**
     * Receives every user action and statistics report from this overlay; it is assigned through
     * setListener.
     */
    protected PlayErrorPanel listener;
    private static final int ONE_SECOND_IN_MS = 1000;

    private TextView messageText;
    protected TextView codeText;
    private ImageView albumCoverView;
    private PlayerDraweViewNew backgroundImage;
    private TextView feedbackButton;
    protected TextView retryButton;
    private TextView helpButton;
    private TextView countdownText;

    private RelativeLayout adContainer;
    private ViewStub adViewStub;
    /**
     * Ad mode from the most recent non-empty error code. It is kept across calls, so updateLayout,
     * which passes null to updateAdView, reuses the mode of the previous error.
     */
    private int adType;
    /**
     * Retry clicks counted for lastErrorCode. Any show call carrying a different code resets it to
     * 0, and each retry click in onClick increments it.
     */
    private int errorCount = 0;
    /**
     * Retry limit read once in the constructor. Its default is Integer.MAX_VALUE, so without a
     * stored preference the exhausted state is never reached in practice.
     */
    private int refreshCountBeforeFeedback;
    private String lastErrorCode;
    /**
     * Code placed in the feedback request. Only showErrorInfo assigns it, and only when that code
     * is non-empty.
     */
    private String errorCode;

    private int countdownSeconds;
    protected boolean feedbackEnabled = false;
    private boolean feedbackSent;
    /**
     * Bound to the main looper so the countdown ticks run on the UI thread and can update the
     * label directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick lowers the count and redraws the label. At 0 it stops rescheduling and
            // asks the listener for action 52. Starting from 3 with the first post after 1000 ms,
            // the label reads 3s, 2s, 1s, and the action fires about 3 s after the start.
            countdownSeconds--;
            if (countdownText != null && countdownSeconds > 0) {
                countdownText.setText(QyContext.getAppContext().getText(ErrorStrings.skipCountdown) + " " + countdownSeconds + "s");
            }
            if (countdownSeconds > 0) {
                handler.postDelayed(this, ONE_SECOND_IN_MS);
            } else {
                handler.removeCallbacks(countdownRunnable);
                if (listener != null) {
                    listener.onSeek(52);
                }
            }
        }
    };

    public BaseMaskLayer(ViewGroup parentView, QYPlayerMaskLayerConfig maskLayerConfig, MaskLayerHost maskLayerHost) {
        super(parentView, maskLayerConfig, maskLayerHost);

        marginRight = PlayerDeviceUtils.dpToPx(9);

        // Read only here, so a preference change takes effect only for overlays constructed
        // afterwards.
        refreshCountBeforeFeedback = SharedPreferencesFactory.get(QyContext.getAppContext(), "refresh_count_before_feedback", Integer.MAX_VALUE);
        // Orientation value 3 is the same one that selects the landscape layout in getLayoutRes;
        // that case uses 16 dp left margins instead of the base defaults.
        if (host != null && host.getOrientation() == 3) {
            marginLeftLarge = PlayerDeviceUtils.dpToPx(16);
            marginLeft = PlayerDeviceUtils.dpToPx(16);
        }
    }

    private int getLayoutRes() {
        int layout = LayoutIds.errorLayer;
        if (host != null && host.getOrientation() == 3) {
            layout = LayoutIds.errorLayerLandscape;
        }
        return layout;
    }

    private void reportError() {
        if (listener != null) {
            listener.openFeedback(errorCode);
        }
    }

    /**
     * Ads are blocked when the mainland flag is true and the overseas check value equals "0"; in
     * that case only a blocked pingback is sent. Otherwise a non-empty code refreshes adType from
     * PlayerErrorMessages, while a null or empty code keeps the previous adType.
     */
    private void updateAdView(String errorCode) {
        boolean isMainLandConfig = SharedPreferencesFactory.get(context,
                "init_location_mainland_ad", false);
        String isOverseasConfig = SharedPreferencesFactory.get(context,
                "OverseaADIPCheck", "0");
        if (StringUtils2.isEqual(isOverseasConfig, "0") && isMainLandConfig) {
            reportAdBlocked();
            return;
        }
        if (!TextUtils.isEmpty(errorCode)) {
            adType = PlayerErrorMessages.getInstance().getShowAd(errorCode);
        }

        // adType 1 places an ad view inside the error layer
        if (adType == 1) {
            // A ViewStub can be inflated only once, so the stub reference doubles as the guard
            // against inflating it again.
            if (adViewStub == null) {
                adViewStub = layoutContainer.findViewById(ViewIds.adStub);
                adViewStub.inflate();
                adContainer = layoutContainer.findViewById(ViewIds.adContainer);
            }
            if (adContainer != null) {
                boolean isFullScreen = host != null && host.isMini();
                // Bottom padding is 18 dp when the host reports isMini and 12 dp otherwise.
                // Clearing the container first makes repeated calls replace the ad rather than
                // stack ads.
                View adView = listener.createView(isFullScreen);
                if (adView != null) {
                    adContainer.setPadding(0, 0, 0, PlayerDeviceUtils.dpToPx(isFullScreen ? 18 : 12));
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        }
    }

    private void reportAdBlocked() {
        // The page tag sent with the pingback depends on host.isMini, and "half_ply" is used when
        // there is no host.
        AdStatistics.sendShowPingback(host != null && host.isMini() ? "full_ply" : "half_ply", "all_blocking_adshow_mainland");
    }

    @Override
    public void updateLayout(boolean isFullscreen, int width, int height) {
        // Passing null keeps the previous adType, so a layout change rebuilds the ad view with the
        // padding for the new state.
        super.updateLayout(isFullscreen, width, height);
        updateAdView(null);
    }

    @Override
    protected void updatePadding() {
        updateLayoutParams();
    }

    @Override
    public void refresh() {
        // Does nothing while the container is missing or already attached. prepareView is harmless
        // when not attached.
        if (layoutContainer == null || isDisplayable()) return;

        prepareView();
        super.refresh();

        if (parentView != null) {
            // addView rejects a child that still has a parent, so the container is first pulled
            // out of any other parent. It is then added filling parentView, because the inflated
            // layout was created without a root.
            ViewParent parent = layoutContainer.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(layoutContainer);
            }
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
    }

    /**
     * Runs on every retry click. When a listener exists and the device is online, it reports the
     * click and asks for action 10. When offline, it shows a short toast. When online without a
     * listener, nothing happens.
     */
    protected void showNetworkTip() {
        if (listener != null && !NetworkUtils.isOffNetwork(QyContext.getAppContext())) {
            int screenType = host != null ? host.getScreenType() : 0;
            listener.reportRefreshClick(screenType);
            listener.onSeek(10);
            return;
        }

        if (NetworkUtils.isOffNetwork(QyContext.getAppContext())) {
            String tips = context.getResources().getString(ErrorStrings.networkUnavailable);
            WidgetBridge.showToastWithDuration(context, tips, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public MaskLayerView createView() {
        return this;
    }

    protected void initFeedbackButton() {
        feedbackButton = layoutContainer.findViewById(ViewIds.feedbackButton);
        feedbackButton.setOnClickListener(this);
        // The label depends on feedbackEnabled at the moment of the call, so setFeedbackEnabled
        // must run before this to change the text.
        feedbackButton.setText(feedbackEnabled ? ErrorStrings.feedback : ErrorStrings.quickFeedback);
    }

    protected void initRetryButton() {
        retryButton = layoutContainer.findViewById(ViewIds.retryButton);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void showErrorInfo(PlayerError2 errorInfo) {
        // Any new error clears the sent state. This happens even when the method returns early
        // because the message is null.
        feedbackSent = false;
        if (errorInfo == null || errorInfo.getMessage() == null) {
            return;
        }
        // A new code restarts the retry count, so reaching the limit on one code does not carry
        // over to another.
        if (!StringUtils2.isEqual(errorInfo.toCodeString(), lastErrorCode)) {
            errorCount = 0;
            lastErrorCode = errorInfo.toCodeString();
        }
        if (errorCount >= refreshCountBeforeFeedback) {
            messageText.setText(context.getString(ErrorStrings.refreshExhausted));
        } else {
            if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                messageText.setText(errorInfo.getMessage());
            } else {
                messageText.setText(QyContext.getAppContext().getResources().getString(ErrorStrings.defaultError));
            }
        }
        String errorID = errorInfo.toCodeString();
        // An empty code leaves the previous code label and errorCode in place.
        if (!TextUtils.isEmpty(errorID)) {
            codeText.setText(errorID);
            errorCode = errorID;
        }

        // The ad key is the full code string when details exist; otherwise it is business and type
        // joined by a dash, so business 3 and type 4 give "3-4".
        String errorString = !TextUtils.isEmpty(errorInfo.getDetails())
                ? errorInfo.toCodeString() : (errorInfo.getBusiness() + "-" + errorInfo.getType());
        updateAdView(errorString);
        int jumpType = PlayErrorJumpUtils.getJumpType(errorInfo.toCodeString());
        // Jump type 8 swaps the retry button for the help button.
        if (jumpType == 8) {
            retryButton.setVisibility(View.GONE);
            helpButton.setVisibility(View.VISIBLE);
        }
        if (PlayErrorJumpUtils.needShowChildSensitiveBtn(errorInfo.toCodeString())) {
            // Layouts without a countdown view stop here, leaving the buttons as they are.
            if (countdownText != null) {
                ViewUtil.showView(countdownText);
            } else {
                return;
            }
            ViewUtil.hideView(retryButton);
            ViewUtil.hideView(feedbackButton);
            // Retry and feedback are hidden while a three-second countdown runs, and the block is
            // reported for the current page type.
            countdownSeconds = 3;
            countdownText.setText(QyContext.getAppContext().getText(ErrorStrings.skipCountdown) + " " + countdownSeconds + "s");
            handler.postDelayed(countdownRunnable, 1000);
            int screenType = host != null ? host.getScreenType() : 0;
            listener.reportBlockShow(AdStatistics.getRpage(screenType), "child_senstive");
        } else {
            ViewUtil.hideView(countdownText);
            // Any countdown left from an earlier error is cancelled when the new error does not
            // need it.
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public void showAlbumInfo(PlayerInfo playerInfo) {
        boolean show = false;
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            PlayerAlbumInfo info = playerInfo.getAlbumInfo();
            if (info != null && !TextUtils.isEmpty(info.getV2Img())) {
                // On devices configured as low-end, a flat dark background replaces the blurred
                // load. The album cover is shown only when an image URL exists.
                if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
                    backgroundImage.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
                    backgroundImage.setImageDrawable(null);
                } else {
                    BlurDraweeHelper.loadBlurredImage(backgroundImage, info.getV2Img(), 4, 20);
                }
                show = true;
            }
        }
        if (show) {
            ViewUtil.showView(albumCoverView);
        } else {
            ViewUtil.hideView(albumCoverView);
        }
    }

    @Override
    public void showPlayerError(PlayerError playerError) {
        // Only updates the message text, keyed on the V2 error code; the code label and ad view
        // stay as they were.
        feedbackSent = false;
        if (playerError != null && playerError.getDesc() != null) {

            if (!StringUtils2.isEqual(playerError.getV2ErrorCode(), lastErrorCode)) {
                errorCount = 0;
                lastErrorCode = playerError.getV2ErrorCode();
            }
            if (errorCount >= refreshCountBeforeFeedback) {
                messageText.setText(context.getString(ErrorStrings.refreshExhausted));
            } else {
                messageText.setText(playerError.getDesc());
            }
        }
    }

    protected void sendFeedback(Context context, boolean show) {
        // The button stays disabled during the request. Success leaves it disabled in the sent
        // state, and failure re-enables it for another try.
        feedbackButton.setEnabled(false);
        IFeedbackApi feedbackApi = ModuleManager.getModule("qyfeedback", IFeedbackApi.class);
        feedbackApi.sendFeedbackWithXlogSilently(context,
                "播放问题",
                "黑屏并显示播放出错",
                null,
                "错误码：" + errorCode,
                null, true, new Callback<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        SimpleToast.showString(BaseMaskLayer.this.context, "反馈成功");
                        feedbackSent = true;
                        updateFeedbackButton();
                    }

                    @Override
                    public void onFail(Object arg0) {
                        SimpleToast.showString(BaseMaskLayer.this.context, "反馈失败，请重试");
                        feedbackSent = false;
                        updateFeedbackButton();
                    }
                });
    }

    protected void updateFeedbackButton() {
        Resources resources = feedbackButton.getResources();
        // The sent state shows a done icon and extra left padding; the other branch only restores
        // the enabled state and the default text.
        if (feedbackSent) {
            feedbackButton.setEnabled(false);
            feedbackButton.setPadding(DensityUtils.dpToPx(QyContext.getAppContext(), 12), 0, 0, 0);
            feedbackButton.setText(resources.getString(ErrorStrings.feedbackSent));
            feedbackButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.feedbackDone, 0, 0, 0); // 设置左图标
        } else {
            feedbackButton.setEnabled(true);
            feedbackButton.setText(resources.getString(ErrorStrings.feedback));
        }
    }

    public void setFeedbackEnabled(boolean enabled) {
        feedbackEnabled = enabled;
    }

    protected void showFeedbackButton(boolean refreshExhausted) {
        // The show report is sent only on the transition to visible, so repeated calls report
        // once. Retry is hidden on every call.
        if (feedbackButton.getVisibility() != View.VISIBLE) {
            feedbackButton.setVisibility(View.VISIBLE);
            if (listener != null) {
                int screenType = host != null ? host.getScreenType() : 0;
                listener.reportFeedbackShow(screenType, refreshExhausted);
            }
        }
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }
    }

    protected void showRetryButton() {
        // Once the retry limit is reached this changes nothing, leaving the feedback state set up
        // by onClick in place.
        if (errorCount < refreshCountBeforeFeedback) {
            if (retryButton.getVisibility() != View.VISIBLE) {
                retryButton.setVisibility(View.VISIBLE);
                if (listener != null) {
                    int screenType = host != null ? host.getScreenType() : 0;
                    listener.reportRefreshShow(screenType);
                }
            }
            if (feedbackButton != null) {
                feedbackButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setListener(PlayErrorPanel playErrorPanel) {
        listener = playErrorPanel;
    }

    @Override
    public void showErrorDesc(String descID, String errorCode) {
        // The errorCode parameter shadows the field, so this updates lastErrorCode and the code
        // label but not the code that sendFeedback uses.
        if (!StringUtils2.isEqual(errorCode, lastErrorCode)) {
            errorCount = 0;
            lastErrorCode = errorCode;
        }
        if (errorCount >= refreshCountBeforeFeedback) {
            messageText.setText(context.getString(ErrorStrings.refreshExhausted));
        } else {
            if (!TextUtils.isEmpty(descID)) {
                messageText.setText(descID);
            } else {
                messageText.setText(QyContext.getAppContext().getResources().getString(ErrorStrings.defaultError));
            }
        }
        if (!TextUtils.isEmpty(errorCode)) {
            codeText.setText(errorCode);
        }
        updateAdView(errorCode);
    }

    @Override
    public void onClick(View v) {
        if (v == feedbackButton) {
            // Computed before sending, so the feedback request and the click report both carry
            // whether retries ran out.
            boolean enoughRefresh = errorCount >= refreshCountBeforeFeedback;
            if (feedbackEnabled) {
                // With feedbackEnabled the listener opens its feedback flow; otherwise feedback is
                // sent silently from here.
                reportError();
            } else {
                sendFeedback(v.getContext(), enoughRefresh);
            }

            if (listener != null) {
                int screenType = host != null ? host.getScreenType() : 0;
                listener.reportFeedbackClick(screenType, enoughRefresh);
            }
            return;
        } else if (v == backButton) {
            listener.onSeek(1);
            return;
        } else if (v == retryButton) {
            // The retry request goes out even on the click that reaches the limit.
            showNetworkTip();
            // With a limit of 3, the third click makes errorCount 3, which switches to the
            // exhausted text and shows feedback with refreshExhausted set to true.
            if (++errorCount >= refreshCountBeforeFeedback) {
                messageText.setText(context.getString(ErrorStrings.refreshExhausted));
                initFeedbackButton();
                showFeedbackButton(true);
                return;
            }
        } else if (v == helpButton) {
            int screenType = host != null ? host.getScreenType() : 0;
            listener.openHelp(true, screenType);
            return;
        } else if (v == countdownText) {
            // Clicking the countdown skips the wait: it cancels the pending tick and triggers the
            // same action 52 at once.
            handler.removeCallbacks(countdownRunnable);
            listener.onSeek(52);
            int screenType = host != null ? host.getScreenType() : 0;
            listener.reportBlockClick(AdStatistics.getRpage(screenType), "child_senstive", "next");
        }
    }

    // Implements
    @Override
    public void addCustomView(int layerIndex, View customView, RelativeLayout.LayoutParams params) {

    }

    @Override
    public void prepareView() {
        // Detaches and cancels the countdown only when attached, so calling it repeatedly is
        // harmless.
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public void initViews() {
        // Without a context no views are created, and refresh later returns early because
        // layoutContainer is null.
        if (context == null) {
            return;
        }

        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(getLayoutRes(), null);
        messageText = layoutContainer.findViewById(ViewIds.errorMessage);
        albumCoverView = layoutContainer.findViewById(ViewIds.albumCover);
        backButton = layoutContainer.findViewById(ViewIds.backButton);
        codeText = layoutContainer.findViewById(ViewIds.errorCode);

        backgroundImage = layoutContainer.findViewById(ViewIds.blurBackground);

        retryButton = layoutContainer.findViewById(ViewIds.retryButton);
        helpButton = layoutContainer.findViewById(ViewIds.helpButton);

        countdownText = layoutContainer.findViewById(ViewIds.countdownButton);
        // The countdown view is optional in the layout; every later use checks it for null.
        if (countdownText != null) {
            countdownText.setOnClickListener(this);
        }

        helpButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        if (config != null) {
            // The block at the end of this method sets the final back button visibility from
            // isShowBack alone.
            if (!config.isShowBgImage() || !config.isShowBack()) {
                ViewUtil.hideViews(backButton);
            }
        }

        moreButton = layoutContainer.findViewById(ViewIds.moreButton);
        if (moreButton != null) {
            // Visibility follows shouldShowMoreButton, and a click asks the listener for action
            // 51.
            if (shouldShowMoreButton()) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSeek(51);
                    }
                }
            });
        }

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
        // refresh relies on this to avoid re-adding an overlay that is already attached.
        return attached;
    }
}
