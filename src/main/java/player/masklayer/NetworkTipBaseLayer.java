/*
 * Mask layer over the player that reports network state. It shows a placeholder with a status
 * message when offline or on Wi-Fi, and a subclass-filled content area on mobile data. initViews
 * inflates the shell, has the subclass inflate into contentContainer and supply its confirm, jump
 * and checkbox views, then routes their clicks to the delegate stored by setDelegate. refresh
 * re-attaches the root to parentView and calls showOrUpdateView(true), while onLayoutReady calls
 * it with false. The product fields filled by loadRecommendProducts and parseTipJson are read by
 * the subclass when showOrUpdateView calls bindViewData.
 */
package player.masklayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.velreren.baselib.utils.StringUtils;

import res.DrawableRes;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.player.bridge.PlayerTrafficHelper;
import app.player.bridge.WidgetBridge;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.ImageBlurLoader;
import app.masklayer2.LoadingImageHelper;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.LanguageMode;

import app.taldenex.TaldeNexLayerManager;
import app.datetime.ColorUtils2;
import app.core.GradingCenter;
import app.playerlog.PlayerLogger;

import fileio.IoUtils;
import statistics.AdStatistics;
import network.NetworkUtils;
import io.ScreenUtils;
import vip.VipStatus;

public abstract class NetworkTipBaseLayer extends AbsPlayerMaskLayer<NetworkTipListener> implements NetworkTipListener {
    /**
     * Only parseTipJson sets this; the recommended-products path leaves any earlier value in
     * place.
     */
    public String iconUrl;
    public String bubbleText;
    /**
     * Re-read from the media player preferences, default 0, on each showOrUpdateView.
     */
    public int cellularTipStatus;
    /**
     * Set only by setDelegate. shouldShowFlowTip and showOrUpdateView dereference it, so a
     * delegate that provides a data source must be set before either runs.
     */
    public NetworkTipDataSource dataSource;
    protected View confirmView;
    /**
     * Target of requestPlay's event 10, the jump event 9 and the back button's onSeek calls; while
     * null, those actions do nothing.
     */
    private MaskLayerWrapper layerListener;
    public String jumpUrl;
    private View jumpView;
    /**
     * Assigned only when findCheckBoxView returns a view; requestPlay adds its bundle extras only
     * while this is set.
     */
    private CheckBox autoPlayCheckBox;
    private View placeholderView;
    public PlayerDraweViewNew backgroundImage;
    private TextView statusText;
    public String tipText;
    private TextView cancelView;
    private ViewGroup contentContainer;

    public NetworkTipBaseLayer(ViewGroup viewGroup, QYPlayerMaskLayerConfig qYPlayerMaskLayerConfig, MaskLayerHost maskLayerHost) {
        super(viewGroup, qYPlayerMaskLayerConfig, maskLayerHost);
    }

    /**
     * Called by showOrUpdateView only when the device is on a mobile network.
     */
    abstract void bindViewData();

    /**
     * May return null; the layer then has no checkbox and requestPlay sends an empty bundle.
     */
    abstract View findCheckBoxView();

    /**
     * Must return a view, because initViews attaches the confirm listener to it directly.
     */
    abstract View findConfirmView();

    /**
     * Must return a view; it is looked up after inflateLayout, and its click sends jumpUrl to the
     * delegate.
     */
    abstract View findJumpView();

    /**
     * Called from initViews with the content container, before any of the find methods.
     */
    abstract void inflateLayout(ViewGroup viewGroup);

    @Override
    protected void updatePadding() {
        updateLayoutParams();
    }

    @Override
    public void setDelegate(MaskLayerWrapper layerListener) {
        // Takes the delegate's createView result as the data source when it is one; a null or
        // non-matching delegate leaves the previous dataSource unchanged.
        this.layerListener = layerListener;
        if (layerListener != null && this.layerListener.createView() instanceof NetworkTipDataSource) {
            this.dataSource = (NetworkTipDataSource) this.layerListener.createView();
        }
    }

    @Override
    public void refresh() {
        // Does nothing before initViews or after release, since both leave rootView null.
        if (this.rootView != null) {
            prepareView();
            this.rootView.setTag(ViewIds.layerTypeTag, Integer.valueOf(22));
            // The root must leave any other parent first, because addView throws for a child that
            // already has one.
            if (this.rootView.getParent() != null) {
                ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            }
            super.refresh();
            if (this.parentView != null && this.rootView.getParent() == null) {
                this.parentView.addView(this.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.attached = true;
            }
            // Rebinds with the statistics path enabled.
            showAutoPlayTip();
        }
    }

    @Override
    public NetworkTipListener createView() {
        return this;
    }

    /**
     * Checks run in order and the first decisive one wins. A hidden flow button, or ctype 3
     * without live-play support, gives false. An open flow function with exhausted traffic gives
     * true even in restricted mode or with free mobile data. Otherwise every remaining condition
     * must hold.
     */
    public boolean shouldShowFlowTip() {
        if (this.config != null && this.config.isHideFlowButton()) {
            return false;
        }
        boolean supportLivePlay = PlayerTrafficHelper.supportLivePlay();
        // Requires dataSource; a null album skips the ctype check.
        PlayerAlbumInfo album = this.dataSource.getAlbumInfo();
        if (album != null && album.getCtype() == 3 && !supportLivePlay) {
            return false;
        }
        boolean isFlowAvailableFunctionOpen = PlayerTrafficHelper.isFlowAvailableFunctionOpen();
        if (isFlowAvailableFunctionOpen && PlayerTrafficHelper.isTrafficExhausted()) {
            return true;
        }
        return !PlayerTrafficHelper.isOpenMobileFreeNetData() && isFlowAvailableFunctionOpen && !this.dataSource.isForceIgnoreFlow() && !this.dataSource.isFreeFlowDisabled() && !LanguageMode.isRestrictedMode();
    }

    @Override
    public void onLayoutReady() {
        showOrUpdateView(false);
    }

    public void logEventToFile(String message) {
        // Writes through IoUtils on a background job, so the timestamp is taken when the job runs;
        // an empty message saves an empty string.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                String format = new SimpleDateFormat("yyyy-MM-dd:hh:mm:ss").format(new Date());
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(message)) {
                    sb.append(format + "--" + message + "\n");
                }
                IoUtils.saveToFile(PlayerGlobalStatus.playerGlobalContext, sb.toString());
            }
        }, "mobilePlayEventSaveToFile");
    }

    /**
     * Chooses one product from the "vips" or "nvips" array by VIP status and rotates through them
     * on successive calls. Example: with 3 products, stored count 3 and index 2, (2+1)%3 gives 0.
     * If the list grows to 4, the counts differ and rotation restarts at 0. Equal lengths mean the
     * stored count is above zero, so the modulo never divides by zero.
     */
    protected void loadRecommendProducts() {
        int i = 0;
        boolean t = VipStatus.isVip();
        Context appContext = QyContext.getAppContext();
        int i2 = SharedPreferencesFactory.get(appContext, "SP_PRODUCT_TOTAL_COUNT", 0);
        Context appContext2 = QyContext.getAppContext();
        int i3 = SharedPreferencesFactory.get(appContext2, "SP_PRODUCT_CURRENT_INDEX", -1);
        String recommendProductsJson = PlayerTrafficHelper.getRecommendProductsJson();
        PlayerLogger.debugArgs("PlayerNetworkTipBaseLayer", "recommendProductsJson: ", recommendProductsJson);
        if (StringUtils.isNotEmpty(recommendProductsJson)) {
            try {
                JSONArray optJSONArray = new JSONObject(recommendProductsJson).optJSONArray(t ? "vips" : "nvips");
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    // Rotate to the next product only while the product list size is unchanged
                    if (optJSONArray.length() == i2) {
                        i = (i3 + 1) % i2;
                    }
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_PRODUCT_TOTAL_COUNT", optJSONArray.length());
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_PRODUCT_CURRENT_INDEX", i);
                    // A non-object entry leaves the fields as they were.
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        this.bubbleText = optJSONObject.optString("bubble");
                        this.tipText = optJSONObject.optString("text");
                        this.jumpUrl = optJSONObject.optString("url");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Falls back to the flow jump info when either field is still empty. Fields are not
        // cleared first, so values from a previous call also count; the second argument is "sv" on
        // hot pages and "lv" otherwise.
        if (StringUtils.isEmpty(this.jumpUrl) || StringUtils.isEmpty(this.tipText)) {
            parseTipJson(PlayerTrafficHelper.getFlowJumpInfo(t, (this.config == null || !this.config.isHotPage()) ? "lv" : "sv", "masklayer"));
        }
    }

    /**
     * Overwrites all four fields, with missing keys becoming empty strings through optString.
     * Malformed JSON throws in the constructor and leaves the fields untouched. An empty tipText
     * afterwards falls back to the default string resource.
     */
    private void parseTipJson(String tipJson) {
        DebugLog.d("PlayerNetworkTipBaseLayer", "parseJson: ", tipJson);
        if (!TextUtils.isEmpty(tipJson)) {
            try {
                JSONObject jSONObject = new JSONObject(tipJson);
                this.tipText = jSONObject.optString("text");
                this.iconUrl = jSONObject.optString("iconUrl");
                this.bubbleText = jSONObject.optString("bubble");
                this.jumpUrl = jSONObject.optString("jumpUrl");
            } catch (JSONException e) {
                DebugLog.e("PlayerNetworkTipBaseLayer", e.getMessage());
            }
        }
        if (TextUtils.isEmpty(this.tipText)) {
            this.tipText = this.context.getResources().getString(StringIds.flowDefaultText);
        }
    }

    /**
     * Content and placeholder are mutually exclusive.
     */
    private void showContentLayout() {
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.GONE);
        }
        if (this.contentContainer != null) {
            this.contentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for the offline and Wi-Fi states, where only the status text shows.
     */
    private void showPlaceholderLayout() {
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.VISIBLE);
        }
        if (this.contentContainer != null) {
            this.contentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaybackChanged(boolean isInPlaybackMode) {
    }

    @Override
    public void onVideoReady() {
        // Refreshes the tip text for the current network: the Wi-Fi text, the mobile text, or the
        // default when neither applies.
        super.onVideoReady();
        if (this.textView != null) {
            this.textView.setText(getTipTextResId());
        }
    }

    /**
     * autoPlay is true when the countdown ends and false from confirm or cancel. When offline, it
     * shows a toast and returns; with no delegate it returns silently. Without a checkbox the
     * bundle is sent with none of the three keys.
     */
    protected void requestPlay(boolean autoPlay) {
        if (this.layerListener == null || NetworkUtils.isOffNetwork(QyContext.getAppContext())) {
            if (NetworkUtils.isOffNetwork(QyContext.getAppContext())) {
                WidgetBridge.showToastWithDuration(this.context, this.context.getResources().getString(StringIds.noNetwork), 0);
            }
            return;
        }
        Bundle bundle = new Bundle();
        if (this.autoPlayCheckBox != null) {
            bundle.putBoolean("swtichBtnStatus", this.autoPlayCheckBox.isChecked());
            bundle.putBoolean("isLandScape", ScreenUtils.isLandscape(this.context));
            bundle.putBoolean("isAutoPlay", autoPlay);
            if (this.autoPlayCheckBox.isChecked()) {
                logEventToFile("user select: mobile network layer not show again!");
            }
        }
        this.layerListener.onEvent(10, bundle);
    }

    protected void loadBackgroundImage() {
        // Runs only with album info, a flow background URL and a config that allows background
        // images. On low-device configs it sets the solid color and clears the image instead of
        // loading a blurred copy.
        if (this.dataSource != null && this.dataSource.getAlbumInfo() != null && (this.config == null || this.config.isShowBgImage())) {
            PlayerAlbumInfo album = this.dataSource.getAlbumInfo();
            if (album != null && !TextUtils.isEmpty(album.getFlowBgImg())) {
                if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
                    this.backgroundImage.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
                    this.backgroundImage.setImageDrawable(null);
                    return;
                }
                ImageBlurLoader.loadBlurredImage(this.backgroundImage, album.getFlowBgImg(), 4, 20);
            }
        }
    }

    /**
     * isRefresh is true only on the refresh path, which adds orientation and block-show statistics;
     * onLayoutReady passes false. Precondition: initViews has run and dataSource is set.
     */
    public void showOrUpdateView(boolean isRefresh) {
        // The default background is set first and replaced by the album's flow image when allowed,
        // so the album image wins when present.
        DebugLog.d("PlayerNetworkTipBaseLayer", "showOrUpdateViewWithData");
        if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
            this.backgroundImage.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
            this.backgroundImage.setImageDrawable(null);
        } else {
            this.backgroundImage.setImageResource(DrawableRes.networkTipBackground);
        }
        this.cellularTipStatus = SharedPreferencesFactory.get(QyContext.getAppContext(), "cellular_data_tip", 0, "qy_media_player_sp");
        // Orientation 2 is the platform's landscape constant.
        updateLayout(PlayerGlobalStatus.playerGlobalContext.getResources().getConfiguration().orientation == 2, 0, 0);
        PlayerAlbumInfo album = this.dataSource.getAlbumInfo();
        if (album != null) {
            if ((this.config == null || this.config.isShowBgImage()) && !TextUtils.isEmpty(album.getFlowBgImg())) {
                if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
                    this.backgroundImage.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
                    this.backgroundImage.setImageDrawable(null);
                } else {
                    this.backgroundImage.setImageURI(album.getFlowBgImg());
                }
            }
        }
        // Stays empty when there is no video info; it is used only as the statistics id.
        String tvId = "";
        if (this.dataSource.getVideoInfo() != null) {
            tvId = this.dataSource.getVideoInfo().getId();
        }
        // The branches are exclusive: offline and Wi-Fi show the placeholder with a message, and
        // mobile shows and binds the content. If none matches, the views keep their previous
        // state.
        if (NetworkUtils.isOffNetwork(QyContext.getAppContext())) {
            String string = PlayerGlobalStatus.playerGlobalContext.getResources().getString(StringIds.noNetwork);
            showPlaceholderLayout();
            this.statusText.setText(string);
            PlayerTrafficeTool.deliverUserActionTrafficeStatistics(tvId, "pl_network_layer_no");
        } else if (NetworkUtils.isWifiNetwork(QyContext.getAppContext())) {
            String string2 = PlayerGlobalStatus.playerGlobalContext.getResources().getString(StringIds.wifiConnected);
            showPlaceholderLayout();
            this.statusText.setText(string2);
            PlayerTrafficeTool.deliverUserActionTrafficeStatistics(tvId, "pl_network_layer_wifi");
        } else if (NetworkUtils.isMobileNetwork(QyContext.getAppContext())) {
            showContentLayout();
            PlayerTrafficeTool.deliverUserActionTrafficeStatistics(tvId, "pl_network_layer_mobile");
            if (isRefresh) {
                // 2 is landscape and 1 portrait; any other value leaves the orientation state
                // unchanged.
                int orientation = QyContext.getAppContext().getResources().getConfiguration().orientation;
                if (orientation == 2) {
                    AdStatistics.setOrientationState(false, true);
                } else if (orientation == 1) {
                    AdStatistics.setOrientationState(false, false);
                }
                // The block-show pingback is sent only when the offer will show; otherwise the
                // jump view is hidden here, though bindViewData runs next and may set it again.
                if (shouldShowFlowTip() && this.jumpView != null && this.context != null) {
                    int screenType;
                    MaskLayerHost maskLayerHost = this.host;
                    if (maskLayerHost != null) {
                        screenType = maskLayerHost.getScreenType();
                    } else {
                        screenType = 0;
                    }
                    AdStatistics.sendBlockShow(AdStatistics.getRpage(screenType), "order_vplay");
                } else if (this.jumpView != null) {
                    this.jumpView.setVisibility(View.GONE);
                }
            }
            bindViewData();
        }
    }

    private int getLayoutResId() {
        // Host orientation 3 selects the alternate layout; a null host or any other value uses the
        // default.
        if (this.host != null && this.host.getOrientation() == 3) {
            return LayoutIds.networkTipLayerAlt;
        }
        return LayoutIds.networkTipLayer;
    }

    private int getTipTextResId() {
        if (NetworkUtils.isWifiNetwork(QyContext.getAppContext())) {
            return StringIds.tipTextWifi;
        }
        if (NetworkUtils.isMobileNetwork(QyContext.getAppContext())) {
            return StringIds.tipTextMobile;
        }
        return StringIds.tipTextDefault;
    }

    public void showAutoPlayTip() {
        showOrUpdateView(true);
    }

    @Override
    public void release() {
        // Afterwards rootView is null, so refresh does nothing until initViews runs again; only
        // the cancel listener is cleared.
        super.release();
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        this.rootView = null;
        if (this.cancelView != null) {
            this.cancelView.setOnClickListener(null);
        }
    }

    @Override
    public boolean isDisplayable() {
        return this.attached;
    }

    @Override
    public void prepareView() {
        // Removal depends on the attached flag; a root held by some other parent is handled by
        // refresh's own parent check.
        if (this.parentView != null && this.attached) {
            this.parentView.removeView(this.rootView);
            this.attached = false;
        }
    }

    @Override
    public void initViews() {
        // Needs a context. The shell is inflated with no parent, so nothing shows until refresh
        // attaches it.
        if (this.context != null) {
            this.rootView = (RelativeLayout) LayoutInflater.from(this.context).inflate(getLayoutResId(), null);
            if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
                this.rootView.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
            } else {
                this.rootView.setBackgroundResource(DrawableRes.networkTipBackground);
            }
            this.backgroundImage = (PlayerDraweViewNew) this.rootView.findViewById(ViewIds.backgroundImage);
            this.placeholderView = this.rootView.findViewById(ViewIds.placeholderLayout);
            this.statusText = (TextView) this.rootView.findViewById(ViewIds.statusText);
            this.contentContainer = (ViewGroup) this.rootView.findViewById(ViewIds.contentContainer);
            ViewGroup viewGroup = this.contentContainer;
            // The subclass content must exist before the confirm and jump lookups, because
            // listeners are set on both.
            inflateLayout(viewGroup);
            this.confirmView = findConfirmView();
            this.jumpView = findJumpView();
            LoadingImageHelper.setLoadingImage(this.context, this.backgroundImage);
            this.backButton = (ImageView) this.rootView.findViewById(ViewIds.backButton);
            // The back button stays visible when config is null.
            if (!(this.config == null || this.config.isShowBack())) {
                this.backButton.setVisibility(View.GONE);
            }
            // Swallow touches so they do not reach the player underneath
            this.rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            this.cancelView = (TextView) this.rootView.findViewById(ViewIds.cancelButton);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back code depends on the pending popup info: a showable popup sends 8,
                    // while no popup or one that cannot show sends 1.
                    if (NetworkTipBaseLayer.this.layerListener != null) {
                        BackPopupInfo popupInfo = TaldeNexLayerManager.getInstance().getPopupInfo();
                        if (popupInfo == null || !popupInfo.canShow()) {
                            NetworkTipBaseLayer.this.layerListener.onSeek(1);
                        } else {
                            NetworkTipBaseLayer.this.layerListener.onSeek(8);
                        }
                    }
                }
            });
            // Confirm and cancel share requestPlay(false), so only the countdown requests auto
            // play.
            this.confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetworkTipBaseLayer.this.onCancelClicked();
                }
            });
            this.jumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkTipBaseLayer.this.layerListener != null) {
                        Bundle bundle = new Bundle();
                        // Reads jumpUrl at click time, so a later product rotation changes the
                        // target.
                        bundle.putString("jumpUrl", NetworkTipBaseLayer.this.jumpUrl);
                        NetworkTipBaseLayer.this.layerListener.onEvent(9, bundle);
                    }
                }
            });
            this.cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetworkTipBaseLayer.this.onCancelClicked();
                }
            });
            View findCheckBoxView = findCheckBoxView();
            // A null result keeps any checkbox already stored.
            if (findCheckBoxView != null) {
                this.autoPlayCheckBox = (CheckBox) findCheckBoxView;
            }
        }
    }

    private void onCancelClicked() {
        requestPlay(false);
    }

    @Override
    public void showView() {
        // Sets the same network-based tip text as onVideoReady, after the base has shown the view.
        super.showView();
        if (this.textView != null) {
            this.textView.setText(getTipTextResId());
        }
    }
}
