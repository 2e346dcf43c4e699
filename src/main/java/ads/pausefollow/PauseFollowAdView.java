/*
 * Shows a paused-player overlay ad that is preloaded at construction as an image, an animated
 * image or an H5 page inside adContainer, then revealed by showOverlayAd once the shared overlay
 * manager, a positive duration and, for non-animated types, a finished load all allow it. Once
 * shown, the content is sized to the player, optionally scaled up from scaleRatio, then translated
 * from the centred start to a target point; only when that move ends or is cancelled do clicks,
 * the close button and the one-second countdown start. The manager drives hide() and show()
 * through overlayListener, with isNeedReset choosing between a resume and a fresh show.
 * closeOverlay ends the ad and drops priveMex.
 */
package ads.pausefollow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseOverlayCreative;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.util.AdStateNotifier;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

import ad.landing.AdWebConfig;
import ad.landing.PauseOverlayWebController;

import lanrevio.AdCooperator;
import lanrevio.CooperateItem;
import lanrevio.CooperateListener;

import ad.pause.AbsPauseRender;

import app.playerlog.PlayerLogger;

import app.talterio.launcher.ViewIds;

import ad.util2.AdUtils;

import ads.CupidPingbackSender;

import com.velreren.baselib.utils.NumberUtils;

import io.DensityUtils;

/**
 * 播放暂停-贴片角标广告层
 */
public class PauseFollowAdView implements View.OnClickListener {
    /**
     * Log tag passed to PlayerLogger with each trace and debug line of this class.
     */
    private static final String TAG = "{GphonePauseFollowAdView}";

    /**
     * 被全局管理类统一调度的广告类型
     */
    private CooperateItem overlayItem;
    /**
     * Obtained from playerInfo.getAdCoreView() in the constructor; canShowAd asks it showOrAdd and
     * closeOverlay reports onPauseOrDestroy to it.
     */
    private AdCooperator overlayManager;
    /**
     * Holds the ad content; it is resized, scaled and translated, and its laid-out width and
     * height feed the start and target positions.
     */
    private RelativeLayout contentLayout;
    /**
     * Receives exactly one creative view per preload, since each preload method empties it before
     * adding; after the move animation it also becomes the click target.
     */
    private RelativeLayout adContainer;
    private ImageView adBadge;
    /**
     * Wraps the close icon and is translated together with contentLayout so the button follows the
     * ad.
     */
    private RelativeLayout closeLayout;
    private ImageView closeIcon;

    private AdDraweView imageAdView;
    private AdDraweView gifAdView;
    private QYWebviewCorePanel webviewPanel;

    private int actDuration;//浮层广告行为点显示时长
    private int scaleDuration;//浮层广告缩放动画时长
    /**
     * Remaining seconds, set in canShowAd from the creative duration divided by 1000 (for example
     * 4500 ms gives 4), decremented by hideRunnable and zeroed by closeOverlay.
     */
    private int adCountTime;//浮层广告计时器，表示还剩下多少时长
    private float scaleRatio;//浮层广告缩放动画比例

    /**
     * Stays null until the first move animation starts and is never cleared afterwards, so the
     * animator == null checks mean the move has not run yet.
     */
    private ValueAnimator animator;//移动动画
    private boolean isShowing;//浮层广告是否在显示中
    /**
     * Set by the load callbacks and cleared once the ad is shown; canShowAd requires it for image
     * and H5 creatives only.
     */
    private boolean isLoaded;//浮层广告内容是否加载完成
    /**
     * Set by hideOverlayAd and cleared by resetOverlayAd and closeOverlay, so the manager's show()
     * resumes a hidden ad rather than starting it again.
     */
    private boolean isNeedReset;//浮层广告是否需要重置
    /**
     * Gates only H5 click callbacks; it becomes true when the move animation ends, so clicks made
     * while the ad is still moving are ignored.
     */
    private boolean isClickable = false; //浮层广告是否可点击

    private CupidPlayerHost playerInfo;
    private PriveMex<PauseOverlayCreative> priveMex;
    private PlayerHandler playerHandler;
    private PlayerApi player;

    private Activity activity;
    private ViewGroup rootView;//浮层广告布局的父容器
    private ViewGroup overlayView;//浮层广告布局

    /**
     * The centred position from calculateTargetLocation; animated translations are measured from
     * here, so a translation of zero leaves the ad at this point.
     */
    private float startX;//移动动画开始位置(x坐标)
    private float startY;//移动动画开始位置(y坐标)
    private float targetX;//移动动画的目标位置(x坐标)
    private float targetY;//移动动画的目标位置(y坐标);

    private boolean isFullScreen;
    /**
     * Receives click handling and click reporting for both the container click and H5 jump
     * actions.
     */
    private AbsPauseRender clickListener;

    /**
     * Fields are assigned before initViews because preloading reads priveMex, activity and the
     * views found there; a null playerInfo would throw at getAdCoreView.
     */
    public PauseFollowAdView(Activity activity, ViewGroup rootView, RelativeLayout overlayView, CupidPlayerHost playerInfo, PlayerHandler playerHandler, AbsPauseRender clickListener, boolean isFullScreen, PlayerApi player, PriveMex<PauseOverlayCreative> priveMex) {
        this.activity = activity;
        this.rootView = rootView;
        this.overlayView = overlayView;
        this.playerInfo = playerInfo;
        this.playerHandler = playerHandler;
        this.overlayManager = playerInfo.getAdCoreView();
        this.clickListener = clickListener;
        this.isFullScreen = isFullScreen;
        this.player = player;
        this.priveMex = priveMex;
        initViews();
    }

    private void initViews() {
        // Views are looked up in overlayView before preloadLayout runs, since every preload path
        // adds its view to adContainer.
        contentLayout = this.overlayView.findViewById(ViewIds.overlay_content);
        adContainer = this.overlayView.findViewById(ViewIds.overlay_ad_container);
        adBadge = this.overlayView.findViewById(ViewIds.overlay_ad_badge);
        closeLayout = this.overlayView.findViewById(ViewIds.overlay_close_layout);
        closeIcon = this.overlayView.findViewById(ViewIds.overlay_close_icon);

        preloadLayout();
    }

    /**
     * 加载浮层广告内容
     */
    private void preloadLayout() {
        if (priveMex == null) {
            return;
        }

        int material_type = priveMex.getCreativeObject().getMaterialType();
        if (material_type == 1) {
            preloadImageLayout();
        } else if (material_type == 2) {
            preloadGifLayout();
        } else if (material_type == 3) {
            preloadHtmlLayout();
        }
    }

    /**
     * 加载静态图片类型的暂停广告
     */
    private void preloadImageLayout() {
        // An empty URL builds no view and leaves isLoaded false, so canShowAd keeps this image ad
        // hidden.
        if (priveMex != null) {
            String imageUrl = priveMex.getCreativeObject().getUrl();
            PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " preloadImageLayout:", " url = ", imageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                imageAdView = new AdDraweView(activity);
                imageAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adContainer.removeAllViews();
                adContainer.addView(imageAdView, imageParams);
                // loadImage receives no URL argument, so the URL is attached to the view only
                // through this tag.
                imageAdView.setTag(imageUrl);

                ImageLoader.loadImage(imageAdView, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int errorStatus) {
                        PlayerLogger.debugArgs(TAG, " preloadImageLayout:", "image download failed");
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String imageUrl) {
                        PlayerLogger.debugArgs(TAG, " preloadImageLayout:", "image download success");
                        isLoaded = true;
                    }
                });
            }
        }
    }

    /**
     * 加载动图类型的暂停广告
     */
    private void preloadGifLayout() {
        if (priveMex != null) {
            String gifUrl = priveMex.getCreativeObject().getUrl();
            PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " preloadGifLayout: ", " gifUrl = ", gifUrl);
            if (!TextUtils.isEmpty(gifUrl)) {
                gifAdView = new AdDraweView(activity);
                gifAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                RelativeLayout.LayoutParams gifParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adContainer.removeAllViews();
                adContainer.addView(gifAdView, gifParams);

                // The failure callback only defers to the base class. For this type a failed or
                // slow load does not block showing, because canShowAd skips the isLoaded check for
                // material type 2.
                BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        isLoaded = true;
                    }
                };
                PipelineDraweeControllerBuilder draweeBuilder = Fresco.newDraweeControllerBuilder();
                draweeBuilder.setUri(gifUrl);
                // Animated frames start playing as soon as the image is set, without a separate
                // start call.
                draweeBuilder.setAutoPlayAnimations(true);
                AbstractDraweeController controller = draweeBuilder.setControllerListener(controllerListener).build();
                gifAdView.setController(controller);
            }
        }
    }

    /**
     * 加载H5类型的暂停广告
     */
    private void preloadHtmlLayout() {
        if (priveMex != null) {
            String h5Url = priveMex.getCreativeObject().getUrl();
            PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", " h5Url = ", h5Url);
            if (!TextUtils.isEmpty(h5Url)) {
                // The web configuration carries the ad id, title, package name, title bar flag,
                // extras and tunnel from priveMex, and marks the page as opened from the overlay.
                AdWebConfig adConfig = new AdWebConfig.AdWebConfigBuilder()
                        .setAdId(priveMex.getAdId())
                        .setTitle(priveMex.getCreativeObject().getTitle())
                        .setPackageName(priveMex.getCreativeObject().getPackageName())
                        .setShowTitleBar(priveMex.getCreativeObject().isShowTitleBar())
                        .setUrl(h5Url)
                        .setAdExtrasInfo(priveMex.getAdExtrasInfo())
                        .setTunnel(priveMex.getTunnel())
                        .setFromOverlay(true).build();
                PauseOverlayWebController pauseOverlayWeb = new PauseOverlayWebController(activity, adConfig);
                pauseOverlayWeb.setCallback(new PauseOverlayWebController.AdOverlayCallback() {
                    @Override
                    public void onAdLoaded() {
                        PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", "  webview load success ");
                        isLoaded = true;
                    }

                    @Override
                    public void onAdLoadFailed() {
                        PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", "  webview load failed ");
                    }

                    @Override
                    public void onAdClick(String jumpAction, String clickArea, String clickUrl) {
                        PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", "  webview dealClickEvent ", " url: ", clickUrl);
                        if (isClickable) {
                            if (!TextUtils.isEmpty(clickUrl)) {
                                priveMex.setClickThroughUrl(clickUrl);
                                priveMex.setClickThroughType(CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value());
                            }
                            handleAdJump(jumpAction, clickArea);
                        }
                    }

                    @Override
                    public void onAdClosed(boolean isAutoClosed) {
                        PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", "  webview close ");
                        closeOverlay();
                    }
                });
                // The web panel is added in place of any earlier creative view and fills the
                // container.
                webviewPanel = pauseOverlayWeb.getWebPanel();
                RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adContainer.removeAllViews();
                adContainer.addView(webviewPanel, webParams);
            }
        }
    }

    /**
     * Maps the page's jump action to download and webview flags: "0" keeps the current flags, "1"
     * enables download only, "2" enables webview only, "3" enables both, and "4" only reports the
     * click. Any other value does nothing; a null jumpAction makes the String switch throw
     * NullPointerException.
     */
    private void handleAdJump(String jumpAction, String clickArea) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, " h5 invoke native : ad_jump ; jump_action:", jumpAction, ", clickArea:", clickArea);
        switch (jumpAction) {
            case "0":
                clickListener.handleClickDetails(clickArea, true, priveMex);
                break;
            case "1":
                priveMex.setEnableWebviewForDownloadTypeAd(false);
                priveMex.setEnableDownloadForDownloadTypeAd(true);
                clickListener.handleClickDetails(clickArea, true, priveMex);
                break;
            case "2":
                priveMex.setEnableWebviewForDownloadTypeAd(true);
                priveMex.setEnableDownloadForDownloadTypeAd(false);
                clickListener.handleClickDetails(clickArea, true, priveMex);
                break;
            case "3":
                priveMex.setEnableWebviewForDownloadTypeAd(true);
                priveMex.setEnableDownloadForDownloadTypeAd(true);
                clickListener.handleClickDetails(clickArea, true, priveMex);
                break;
            case "4":
                clickListener.reportClick(clickArea);
                break;
        }
    }

    /**
     * 调整广告容器尺寸
     */
    private void adjustContentViewSize() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, " adjustContentViewSize: ");
        if (priveMex != null && playerInfo != null && contentLayout != null) {
            int creativeWidth = priveMex.getCreativeObject().getCreativeWidth();
            int creativeHeight = priveMex.getCreativeObject().getCreativeHeight();
            int containerWidth = playerInfo.getPlayerWidth();
            int containerHeight = playerInfo.getPlayerHeight();
            int maxWidth = (int) (containerWidth * priveMex.getCreativeObject().getMaxWidthRatio());
            int maxHeight = (int) (containerHeight * priveMex.getCreativeObject().getMaxHeightRatio());

            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            double scaleRatio = AdUtils.getScaleRatio(creativeWidth, creativeHeight, maxWidth, maxHeight);

            PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " adjustContentViewSize: ", ", adjustContentViewSize. mIsFullScreen ? ", isFullScreen,
                    ", creativeWidth: ", creativeWidth,
                    ", creativeHeight: ", creativeHeight,
                    ", maxWidth: ", maxWidth,
                    ", maxHeight: ", maxHeight,
                    ", imageRatio: ", scaleRatio);
            contentParams.width = (int) (creativeWidth * scaleRatio);
            contentParams.height = (int) (creativeHeight * scaleRatio);
            contentLayout.setLayoutParams(contentParams);
            contentLayout.requestLayout();

            // Badge and close sizes are reapplied with each resize, so a fullscreen change picks
            // up the matching dp sizes.
            adjustBadgeSize();
        }
    }

    /**
     * 调整贴片广告标识尺寸
     */
    private void adjustBadgeSize() {
        RelativeLayout.LayoutParams markParams = (RelativeLayout.LayoutParams) adBadge.getLayoutParams();
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();

        if (isFullScreen) {
            markParams.width = DensityUtils.dip2px(QyContext.getAppContext(), 32);
            markParams.height = DensityUtils.dip2px(QyContext.getAppContext(), 17);
            closeParams.width = DensityUtils.dip2px(QyContext.getAppContext(), 24);
            closeParams.height = DensityUtils.dip2px(QyContext.getAppContext(), 24);
        } else {
            markParams.width = DensityUtils.dip2px(QyContext.getAppContext(), 25);
            markParams.height = DensityUtils.dip2px(QyContext.getAppContext(), 14);
            closeParams.width = DensityUtils.dip2px(QyContext.getAppContext(), 16);
            closeParams.height = DensityUtils.dip2px(QyContext.getAppContext(), 16);
        }

        adBadge.setLayoutParams(markParams);
        closeIcon.setLayoutParams(closeParams);
    }

    /**
     * 调整贴片广告容器位置
     */
    private void applyTargetTranslation() {
        adjustContentViewSize();
        calculateTargetLocation();

        contentLayout.setTranslationX(targetX - startX);
        contentLayout.setTranslationY(targetY - startY);
        closeLayout.setTranslationX(targetX - startX);
        closeLayout.setTranslationY(targetY - startY);
    }

    /**
     * 计算贴片广告的初始位置与目标位置
     */
    private void calculateTargetLocation() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ");
        int containerWidth = playerInfo.getPlayerWidth();
        int containerHeight = playerInfo.getPlayerHeight();
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ", " playerWidth = ", containerWidth, " ,playerHeight = ", containerHeight);

        // getWidth and getHeight report the last completed layout pass, not layout params set
        // since then.
        startX = (containerWidth - contentLayout.getWidth()) >> 1;
        startY = (containerHeight - contentLayout.getHeight()) >> 1;
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ", " ,mStartX = ", startX, " ,mStartY = ", startY);
        double xScale = 0.5;
        double yScale = 0.5;
        if (priveMex != null && priveMex.getCreativeObject() != null) {
            xScale = priveMex.getCreativeObject().getXScale();
            yScale = priveMex.getCreativeObject().getYScale();
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ", " xScale = ", xScale, " ,yScale = ", yScale);


        targetX = (float) (containerWidth * xScale - (contentLayout.getWidth() >> 1));
        targetY = (float) (containerHeight * yScale - (contentLayout.getHeight() >> 1));
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ", " ,mTargetX = ", targetX, " ,mTargetY = ", targetY);

    }

    /**
     * 是否需要缩放动画
     *
     * @return 返回true则需要缩放动画
     */
    private boolean shouldScale() {
        // Scaling happens only when both the duration and the ratio are positive; otherwise
        // showOverlayAd waits 500 ms and goes straight to the move.
        return scaleDuration > 0 && scaleRatio > 0;
    }

    /**
     * 能否展示贴片角标广告
     *
     * @return 返回true显示
     */
    private boolean canShowAd() {
        boolean result = overlayManager.showOrAdd(overlayItem);

        adCountTime = priveMex.getCreativeObject().getDurationMillis() / 1000;
        if (adCountTime <= 0) {
            result = false;
        }

        // Material type 2 skips the load check, so only the image and H5 types must finish loading
        // before they show.
        if (priveMex.getCreativeObject().getMaterialType() != 2) {//不是动图类型,即图片和HTML则需要等待内容加载完毕
            if (!isLoaded) {
                result = false;
            }
        }

        return result;
    }

    /**
     * 显示贴片广告
     */
    public void showOverlayAd() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, " showOverlayAd: ");
        if (priveMex != null) {
            if (!isShowing) {
                overlayItem = overlayManager.getItem(98);
                if (overlayItem == null) {
                    overlayItem = new CooperateItem(98, null, overlayListener);
                }
                boolean canShowAd = canShowAd();


                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, " show: ", ", can show this ad ? ", canShowAd, ", mAdCountTime = ", adCountTime);
                if (canShowAd) {
                    // Sized before any animation so the scale and move work on the final content
                    // size.
                    adjustContentViewSize();

                    actDuration = priveMex.getCreativeObject().getActDuration();
                    scaleDuration = priveMex.getCreativeObject().getScaleDuration();
                    scaleRatio = (float) priveMex.getCreativeObject().getScaleRatio();
                    boolean isNeedAdBadge = priveMex.getCreativeObject().isNeedAdBadge();
                    PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, " show: ", " ,mAdActDuration = ", actDuration, ",isNeedAdBadge = ", isNeedAdBadge, " ,mAdScaleDuration: ", scaleDuration, " ,mAdScaleRatio: ", scaleRatio);

                    rootView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // With no move duration the overlay starts invisible and becomes visible only
                    // in onAnimationEnd, once the content sits at its target.
                    overlayView.setVisibility(actDuration > 0 ? View.VISIBLE : View.INVISIBLE);
                    adBadge.setVisibility(isNeedAdBadge ? View.VISIBLE : View.INVISIBLE);
                    isShowing = true;
                    // isLoaded is cleared here, so a later show needs a fresh load callback for
                    // the image and H5 types.
                    isLoaded = false;
                    isClickable = false;
                    if (priveMex != null) {
                        CupidPingbackSender.sendAdEvent(priveMex.getAdId(), AdEvent.AD_EVENT_ADD_OVERLAY_SHOW);
                    }
                    if (shouldScale()) {
                        startScaleAnimation();//开始缩放动画之后，会在缩放动画结束后再做移动
                    } else {
                        playerHandler.postDelayedOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check stops a move from starting if the ad was hidden within
                                // the 500 ms, or if a move already began.
                                if (isShowing && animator == null) {
                                    startAnimation();
                                }
                            }
                        }, 500);
                    }

                    // Paired with code 102 sent by closeOverlay.
                    AdStateNotifier.notifyAdState(player, 38, 101);
                }
            }
        }
    }

    /**
     * Callback through which the overlay manager hides and re-shows this ad.
     */
    private CooperateListener overlayListener = new CooperateListener() {
        @Override
        public void updateWholeCornerState(boolean isMask, boolean needHideBadge) {
        }

        @Override
        public void hide() {
            PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, ", cooperateListener. hide() was called");
            if (isShowing) {
                hideOverlayAd();
            }
        }

        @Override
        public boolean show() {
            PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, ", cooperateListener. show() was called"
                    , " isNeedReset = ", isNeedReset);
            // A hidden ad resumes through resetOverlayAd; otherwise it goes through the full show
            // path. It reports true in both cases.
            if (isNeedReset) {
                resetOverlayAd();
            } else {
                showOverlayAd();
            }

            return true;
        }
    };

    /**
     * isFullScreen is assigned before applyTargetTranslation so adjustBadgeSize uses the new mode.
     * A running move is cancelled, and the content is re-placed at the target for the current
     * player size.
     */
    public void onConfigChanged(boolean isFullScreen, int playerWidth, int playerHeight) {
        this.isFullScreen = isFullScreen;
        if (isShowing) {
            cancelAnimator();
            applyTargetTranslation();
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        calculateTargetLocation();
        animator = ValueAnimator.ofFloat(0, 1.f);
        animator.setDuration(actDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction >= 0 && fraction <= 1) {
                    PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " fraction = ", fraction);
                    contentLayout.setTranslationX((targetX - startX) * fraction);
                    contentLayout.setTranslationY((targetY - startY) * fraction);
                    closeLayout.setTranslationX((targetX - startX) * fraction);
                    closeLayout.setTranslationY((targetY - startY) * fraction);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " onAnimationEnd ");
                // Clicks from the H5 page are accepted only from here on.
                isClickable = true;
                if (overlayView.getVisibility() != View.VISIBLE) {
                    overlayView.setVisibility(View.VISIBLE);
                }

                // The countdown starts one second after the move ends, and only while showing with
                // time left.
                if (playerHandler != null && adCountTime > 0 && isShowing) {
                    playerHandler.postDelayedOnUiThread(hideRunnable, 1000L);
                }

                adContainer.setOnClickListener(PauseFollowAdView.this);

                showCloseButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " onAnimationCancel ");
                if (playerHandler != null && adCountTime > 0 && isShowing) {
                    playerHandler.postDelayedOnUiThread(hideRunnable, 1000L);
                }
                adContainer.setOnClickListener(PauseFollowAdView.this);

                showCloseButton();
                applyTargetTranslation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " onAnimationRepeat ");
            }
        });
        animator.start();
    }

    /**
     * 开始缩放动画
     */
    private void startScaleAnimation() {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(scaleRatio, 1.0f);
        scaleAnimator.setDuration(scaleDuration);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " value = ", value);
                // A value that NumberUtils cannot convert scales the content to 0.
                contentLayout.setScaleX(NumberUtils.toFloat(value, 0f));
                contentLayout.setScaleY(NumberUtils.toFloat(value, 0f));
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " onAnimationEnd ");
                if (isShowing && animator == null) {
                    startAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " onAnimationCancel ");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " onAnimationRepeat ");
            }
        });
        scaleAnimator.start();
    }

    /**
     * Runs once per second. Each run decrements the remaining seconds, posts itself again while
     * more than 1 remains, and otherwise closes. Starting from 4, the runs see 3 and 2 and repost,
     * then see 1 and close, so the ad closes three seconds after the countdown starts.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            adCountTime--;
            if (adCountTime > 1) {
                playerHandler.postDelayedOnUiThread(hideRunnable, 1000);
            } else {
                closeOverlay();
            }
        }
    };

    /**
     * Ends the ad for good. isShowing and adCountTime are cleared before cancelAnimator so the
     * cancel callback posts no countdown. The overlay view is removed from rootView, the manager
     * is told, pending countdown runs are removed, and the close pingback is sent.
     */
    private void closeOverlay() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", closeOverlay: ");
        isNeedReset = false;
        adCountTime = 0;
        isShowing = false;
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }

        if (rootView != null) {
            rootView.removeView(overlayView);
        }
        if (overlayManager != null) {
            overlayManager.onPauseOrDestroy(overlayItem);
            overlayItem = null;
        }
        cancelAnimator();
        if (playerHandler != null) {
            playerHandler.removeCallbacks(hideRunnable);
        }

        if (priveMex != null) {
            CupidPingbackSender.sendAdEvent(priveMex.getAdId(), AdEvent.AD_EVENT_ADD_OVERLAY_CLOSE);
        }

        if (priveMex != null) {
            // priveMex is dropped after the close pingback, so any later showOverlayAd call does
            // nothing.
            priveMex = null;
        }
        AdStateNotifier.notifyAdState(player, 38, 102);
    }

    /**
     * Only a running animator is cancelled; a finished or never-started move is left alone.
     */
    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 重置贴片广告
     */
    public void resetOverlayAd() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", resetOverlayAd: ");
        isNeedReset = false;
        isShowing = true;
        if (overlayView != null && overlayView.getVisibility() != View.VISIBLE) {
            overlayView.setVisibility(View.VISIBLE);
        }
        // Resumes the countdown from the remaining seconds without replaying the scale or move
        // animation; a move that never started is started now and posts the countdown when it ends.
        if (animator == null) {
            startAnimation();
        } else if (playerHandler != null && adCountTime > 0) {
            playerHandler.postDelayedOnUiThread(hideRunnable, 1000L);
        }
    }

    /**
     * 暂停贴片角标广告
     */
    public void hideOverlayAd() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", hideOverlayAd: ");
        isShowing = false;
        isNeedReset = true;
        if (playerHandler != null) {
            playerHandler.removeCallbacks(hideRunnable);
        }
        cancelAnimator();
        // Runs after cancelAnimator because a cancelled ValueAnimator also calls onAnimationEnd,
        // which makes overlayView visible; this check then hides it again.
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新贴片广告定时器
     */
    public void notifyPauseOverlayAdVisible() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", notifyPauseOverlayAdVisible: ");
        if (playerHandler != null && adCountTime > 0 && isShowing) {
            playerHandler.postDelayedOnUiThread(hideRunnable, 1000L);
        }
    }

    /**
     * Stops the countdown but keeps isShowing and adCountTime, so notifyPauseOverlayAdVisible can
     * resume it.
     */
    public void notifyPauseOverlayAdInvisible() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", notifyPauseOverlayAdInvisible: ");
        if (playerHandler != null && adCountTime > 0) {
            playerHandler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Releasing goes through the full close, so the close pingback and state notification are sent
     * as well.
     */
    public void release() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", TAG, ", release: ");
        closeOverlay();
    }

    /**
     * 显示关闭按钮
     */
    private void showCloseButton() {
        if (closeLayout != null && priveMex != null) {
            String closable = priveMex.getCreativeObject().getClosable();
            PlayerLogger.debugArgs("PLAY_SDK_AD_PAUSE", TAG, ", showCloseBtn: ", " ,isClosable =  ", closable);
            if (TextUtils.equals("1", closable)) {
                closeLayout.setVisibility(View.VISIBLE);
                ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(closeLayout, "alpha", 0.f, 1.f);
                closeAnimator.setDuration(500);
                closeAnimator.start();
                closeLayout.setOnClickListener(this);
            }
        }
    }

    public boolean isNeedReset() {
        return isNeedReset;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onClick(View view) {
        if (view == adContainer) {
            if (clickListener != null) {
                // priveMex may already be null here if the overlay was closed.
                clickListener.handleClickDetails("overlay", true, priveMex);
            }
        } else if (view == closeLayout) {
            closeOverlay();
        }
    }
}
