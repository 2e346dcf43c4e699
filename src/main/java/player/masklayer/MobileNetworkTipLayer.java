/*
 * Shows the mobile-data version of the network tip: it inflates its content into the base layer's
 * content container, then fills in a flow-package offer, an auto-play checkbox, a status label and
 * a continue button that can also show a countdown. The base layer calls inflateLayout during
 * initViews and calls bindViewData from showOrUpdateView when the device is on mobile data. The
 * base class fills tipText, bubbleText, iconUrl and jumpUrl, and this class reads them. The
 * countdown runnable and stopCountdown share countdownSeconds, and both release and prepareView
 * stop the countdown so that no tick outlives a detach.
 */
package player.masklayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataRepository;

import statistics.AdStatistics;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.HashMap;

import app.player.bridge.PlayerTrafficHelper;

import app.masklayer2.MaskLayerHost;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.velreren.context.mode.LanguageMode;

import app.player2.PlayerErrorHolder;

import io.DensityUtils;

public class MobileNetworkTipLayer extends NetworkTipBaseLayer {
    private PlayerDraweViewNew iconImage;
    private int countdownSeconds;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView priceText;
    private TextView flowText;
    private LinearLayout flowContainer;
    /**
     * The confirm view doubles as the countdown label, and its text is only written when it is a
     * TextView.
     */
    private View countdownView;
    private MaskLayerDataRepository dataRepository;
    private View toggleArea;
    /**
     * Holds the last non-null net status from the repository; a later null result does not clear
     * it.
     */
    private PlayerErrorHolder netStatus;
    private CheckBox autoPlayToggle;
    private View rootView2;
    private TextView statusLabel;
    private TextView bubbleLabel;
    // Ticks once per second and continues playback when the countdown ends
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements first and then redraws. Starting from 3, the label shows 2s, then 1s,
            // then no suffix, and at 0 playback is requested with autoPlay true.
            MobileNetworkTipLayer.this.countdownSeconds = MobileNetworkTipLayer.this.countdownSeconds - 1;
            MobileNetworkTipLayer.this.updateCountdownText();
            if (MobileNetworkTipLayer.this.countdownSeconds > 0) {
                MobileNetworkTipLayer.this.mainHandler.postDelayed(this, 1000);
                return;
            }
            // Drops any other queued post of this runnable so that a finished countdown requests
            // playback once.
            MobileNetworkTipLayer.this.mainHandler.removeCallbacks(MobileNetworkTipLayer.this.countdownRunnable);
            MobileNetworkTipLayer.this.requestPlay(true);
        }
    };

    public MobileNetworkTipLayer(ViewGroup viewGroup, QYPlayerMaskLayerConfig qYPlayerMaskLayerConfig, MaskLayerHost maskLayerHost) {
        super(viewGroup, qYPlayerMaskLayerConfig, maskLayerHost);
    }

    /**
     * Queued ticks are removed before the value is zeroed; otherwise a pending tick would drop the
     * count below zero and request playback. The label then goes back to the plain continue text.
     */
    private void stopCountdown() {
        this.mainHandler.removeCallbacks(this.countdownRunnable);
        this.countdownSeconds = 0;
        updateCountdownText();
    }

    /**
     * Sends one click pingback per checkbox change, with rseat autoplay_on or autoplay_off. rpage
     * comes from the host's screen type, or from 0 when no host is set.
     */
    private void reportAutoPlayStatistics(boolean isAutoPlayOn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "order_vplay");
        params.put("rseat", isAutoPlayOn ? "autoplay_on" : "autoplay_off");
        MaskLayerHost maskLayerHost = this.host;
        params.put("rpage", AdStatistics.getRpage(maskLayerHost != null ? maskLayerHost.getScreenType() : 0));
        params.put("upgrade_click", "upgrade");
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * Appends the remaining seconds while they are positive. With 5 left, the label is the
     * continue string followed by " 5s".
     */
    private void updateCountdownText() {
        String string = this.context.getResources().getString(StringIds.continuePlay);
        if (this.countdownSeconds > 0) {
            string = string + " " + this.countdownSeconds + "s";
        }
        if (this.countdownView instanceof TextView) {
            ((TextView) this.countdownView).setText(string);
        }
    }

    /**
     * The flow container doubles as the jump view, so the base class's jump click handler covers
     * the whole offer row.
     */
    @Override
    public View findJumpView() {
        return this.rootView2.findViewById(ViewIds.flowContainer);
    }

    @Override
    public View findCheckBoxView() {
        return this.rootView2.findViewById(ViewIds.autoPlayCheckBox);
    }

    /**
     * This button is also the countdown label, so a confirm tap and a finished countdown both end
     * in requestPlay, with false and true respectively.
     */
    @Override
    public View findConfirmView() {
        return this.rootView2.findViewById(ViewIds.confirmButton);
    }

    @Override
    public void inflateLayout(ViewGroup viewGroup) {
        // Because a non-null root is passed, inflate attaches the layout to viewGroup and returns
        // viewGroup itself. rootView2 is therefore the base layer's content container, and every
        // lookup below searches it.
        this.rootView2 = LayoutInflater.from(this.context).inflate(LayoutIds.networkTipContent, viewGroup);
        this.flowContainer = (LinearLayout) this.rootView2.findViewById(ViewIds.flowContainer);
        this.flowText = (TextView) this.rootView2.findViewById(ViewIds.flowText);
        this.iconImage = (PlayerDraweViewNew) this.rootView2.findViewById(ViewIds.flowIcon);
        this.bubbleLabel = (TextView) this.rootView2.findViewById(ViewIds.bubbleText);
        this.priceText = (TextView) this.rootView2.findViewById(ViewIds.priceText);
        this.statusLabel = (TextView) this.rootView2.findViewById(ViewIds.statusLabel);
        this.toggleArea = this.rootView2.findViewById(ViewIds.toggleArea);
        this.autoPlayToggle = (CheckBox) this.rootView2.findViewById(ViewIds.autoPlayCheckBox);
        // With a null config the toggle row shows by default; bindViewData may still hide it.
        if (this.config == null || this.config.isEnableWeeeklyFreeFlow()) {
            this.toggleArea.setVisibility(View.VISIBLE);
        } else {
            this.toggleArea.setVisibility(View.GONE);
        }
        // Clicking anywhere in the row flips the checkbox, which also fires its change listener
        // once bindViewData has set one.
        this.toggleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileNetworkTipLayer.this.autoPlayToggle.setChecked(!MobileNetworkTipLayer.this.autoPlayToggle.isChecked());
            }
        });
        this.countdownView = findConfirmView();
    }

    @Override
    public void bindViewData() {
        // Order matters: offer visibility is set first, then the traffic-exhausted or isCode15
        // branch, and finally the plugin check. Each later step overrides the status label and
        // toggle, so the last matching check decides the label text.
        if (shouldShowFlowTip()) {
            // Fills the product fields before bindProductInfo sizes views from them.
            loadRecommendProducts();
            bindProductInfo();
            int i = (this.config == null || !this.config.isHideFlowButton()) ? 1 : 0;
            if (TextUtils.isEmpty(this.bubbleText)) {
                this.bubbleLabel.setVisibility(View.GONE);
            } else {
                this.bubbleLabel.setText(this.bubbleText);
                this.bubbleLabel.setVisibility(View.VISIBLE);
            }
            this.flowContainer.setVisibility(i != 0 ? View.VISIBLE : View.GONE);
            this.statusLabel.setVisibility(View.VISIBLE);
        } else {
            this.flowContainer.setVisibility(View.GONE);
            this.statusLabel.setVisibility(View.GONE);
            this.iconImage.setVisibility(View.GONE);
            this.priceText.setVisibility(View.GONE);
        }
        logEventToFile("PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now !" + "default not use");
        if (this.dataSource != null) {
            this.dataSource.notifyTipShown();
        }
        if (LanguageMode.isRestrictedMode()) {
            this.toggleArea.setVisibility(View.GONE);
        }
        // The listener is set before the isCode15 branch, so that branch's setChecked(false)
        // reports autoplay_off when the box was checked.
        this.autoPlayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MobileNetworkTipLayer.this.reportAutoPlayStatistics(isChecked);
            }
        });
        loadBackgroundImage();
        // The repository is looked up only while none is cached; dataSource must already be set
        // here.
        if (this.dataRepository == null && this.dataSource.getMaskDataSource() instanceof MaskLayerDataRepository) {
            this.dataRepository = (MaskLayerDataRepository) this.dataSource.getMaskDataSource();
        }
        if (this.dataRepository != null && this.dataRepository.getmPlayerNetStatus() != null) {
            this.netStatus = this.dataRepository.getmPlayerNetStatus();
        }
        // Traffic exhaustion takes precedence over isCode15, and at most one of the two branches
        // runs.
        if (PlayerTrafficHelper.isTrafficExhausted()) {
            if (this.statusLabel != null) {
                this.statusLabel.setText(this.context.getResources().getString(StringIds.trafficExhausted));
                this.statusLabel.setVisibility(View.VISIBLE);
            }
            if (this.toggleArea != null) {
                this.toggleArea.setVisibility(View.GONE);
            }
        } else if (this.netStatus != null && this.netStatus.isCode15()) {
            // In the isCode15 case the offer, price, icon and checkbox are all hidden, and the
            // continue button loses its anchor to the price.
            if (this.statusLabel != null) {
                this.statusLabel.setText(this.context.getResources().getString(StringIds.netStatusTip));
                this.statusLabel.setVisibility(View.VISIBLE);
            }
            if (this.toggleArea != null) {
                this.toggleArea.setVisibility(View.GONE);
            }
            if (this.countdownView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.countdownView.getLayoutParams();
                // Anchor 0 clears the left-of-price rule set in
                // bindProductInfo.
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                this.countdownView.setLayoutParams(layoutParams);
            }
            this.flowContainer.setVisibility(View.GONE);
            this.iconImage.setVisibility(View.GONE);
            this.priceText.setVisibility(View.GONE);
            if (this.autoPlayToggle != null) {
                this.autoPlayToggle.setChecked(false);
                this.autoPlayToggle.setVisibility(View.GONE);
            }
        }
        // Runs regardless of the branches above, so a stopped traffic plugin replaces either
        // status message.
        if (!PlayerTrafficHelper.isTrafficPluginRunning()) {
            if (this.statusLabel != null) {
                this.statusLabel.setText(this.context.getResources().getString(StringIds.trafficPluginUnavailable));
                this.statusLabel.setVisibility(View.VISIBLE);
            }
            if (this.toggleArea != null) {
                this.toggleArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the offer row from the tip text length and gives the continue button the same width.
     * Text over 7 chars is cut to 7 plus an ellipsis, so "Free flow pack" (14) becomes 10 chars
     * and gets 140dp. 4 to 6 chars get 120dp, and up to 3 get 100dp. Repeat calls give the same
     * result, because a 10-char result cuts to the same string again.
     */
    public void bindProductInfo() {
        if (!TextUtils.isEmpty(this.tipText)) {
            int b;
            if (this.tipText.length() > 7) {
                this.tipText = this.tipText.substring(0, 7) + "...";
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.flowContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = this.countdownView != null ? (RelativeLayout.LayoutParams) this.countdownView.getLayoutParams() : null;
            if (this.tipText.length() >= 7) {
                b = DensityUtils.dpToPx(140.0f);
            } else if (this.tipText.length() >= 4) {
                b = DensityUtils.dpToPx(120.0f);
            } else {
                b = DensityUtils.dpToPx(100.0f);
            }
            // The icon allowance of 40 is added to the already converted pixel width.
            layoutParams.width = b + (TextUtils.isEmpty(this.iconUrl) ? 0 : 40);
            if (!(layoutParams2 == null || this.countdownView == null)) {
                layoutParams2.width = layoutParams.width;
                // Anchors the continue button to the left of the price; bindViewData's isCode15
                // branch clears this anchor again.
                layoutParams2.addRule(RelativeLayout.LEFT_OF, this.priceText.getId());
                this.countdownView.setLayoutParams(layoutParams2);
            }
            if (TextUtils.isEmpty(this.iconUrl)) {
                this.iconImage.setVisibility(View.GONE);
            } else {
                this.iconImage.setImageURI(this.iconUrl);
                this.iconImage.setVisibility(View.VISIBLE);
            }
            this.flowText.setText(this.tipText);
            this.flowContainer.setLayoutParams(layoutParams);
        } else {
            // With no tip text, only the default resource text is set, and the row keeps its
            // current size and icon state.
            this.flowText.setText(StringIds.flowDefaultText);
        }
    }

    @Override
    public void release() {
        // The base release runs first, then the content container is detached and the countdown
        // stopped, so no queued tick calls requestPlay on a released layer.
        super.release();
        if (this.rootView2 != null && this.rootView2.getParent() != null) {
            ((ViewGroup) this.rootView2.getParent()).removeView(this.rootView2);
        }
        this.rootView2 = null;
        stopCountdown();
    }

    @Override
    public void prepareView() {
        super.prepareView();
        // The base detaches the root view; stopping the countdown here means every refresh starts
        // with the plain continue label.
        stopCountdown();
    }

    @Override
    public void initViews() {
        super.initViews();
    }
}
