/*
 * Base for a player overlay layer that sits over the video inside parentView. The constructor
 * resolves the context and lets the subclass build its views through initViews. It then finds the
 * custom-view slot and records full-screen, status-bar and notch state. updatePadding and
 * updateLayoutParams read that state to place the back button and the custom-view slot. showView
 * inflates rootView once, adds it to parentView and sets attached; hideView removes it and clears
 * attached, so the two work as a pair. attachTo moves the layer to a new parent, and release drops
 * listeners and custom views.
 */
package app.masklayer2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.DeviceUtils;
import app.device4.CutoutDevices;
import com.velreren.baselib.cutout.CutoutCompat;
import app.player.bridge.CommonParameterHelper;
import app.res.ErrorStrings;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.velreren.baselib.utils.resource.ResourceUtils;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.FeatureGuard;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;
import io.ScreenUtils2;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * T is only the return type of createView, which this class declares but never calls.
 */
public abstract class AbsPlayerMaskLayer<T> {
    protected ViewGroup parentView;
    protected View rootView;
    protected Context context;
    protected RelativeLayout layoutContainer;
    protected RelativeLayout customViewContainer;
    protected QYPlayerMaskLayerConfig config;
    /**
     * Status bar height in pixels, read once in the constructor. It is added to the top spacing in
     * full screen, and in some notch branches.
     */
    protected int statusBarHeight = 0;
    protected ImageView backButton;
    /**
     * Spacing values below are converted from dp to pixels once, at construction. marginTop is the
     * base top padding of the back button and the base top margin of the custom-view slot.
     */
    protected int marginTop = PlayerDeviceUtils.dpToPx(9);
    protected int paddingLeft = PlayerDeviceUtils.dpToPx(8);
    protected int marginRight = PlayerDeviceUtils.dpToPx(8);
    protected int marginTopLarge = PlayerDeviceUtils.dpToPx(8);
    protected int marginLeftLarge = PlayerDeviceUtils.dpToPx(16);
    protected int marginTopSmall = PlayerDeviceUtils.dpToPx(3);
    protected int marginLeft = PlayerDeviceUtils.dpToPx(13);
    /**
     * Set to 10 dp by the constructor when curve mode is on, otherwise 0. Only some mini-host
     * branches of the two layout methods add it to the top spacing.
     */
    protected int extraTopOffset = 0;
    protected boolean hasNotch = false;
    /**
     * True only when the cutout check reports the parent as unsupported and immersion is allowed.
     * Both layout methods test it before hasNotch, so it takes priority.
     */
    protected boolean isFullScreen = false;
    protected MaskLayerHost host;
    protected ImageView moreButton;
    /**
     * Whether showView added rootView to parentView. hideView and refreshView act only while it is
     * true.
     */
    protected boolean attached;
    protected TextView textView;

    /**
     * The host stays null until setHost is called.
     */
    public AbsPlayerMaskLayer(ViewGroup viewGroup, QYPlayerMaskLayerConfig config2) {
        this(viewGroup, config2, null);
    }

    public AbsPlayerMaskLayer(ViewGroup viewGroup, QYPlayerMaskLayerConfig config2, MaskLayerHost dependent) {
        this.parentView = viewGroup;
        this.config = config2;
        this.host = dependent;
        if (this.parentView != null) {
            // This context is used later to inflate rootView, to read the status bar height and to
            // check orientation.
            this.context = CommonParameterHelper.getOriginalContext(viewGroup.getContext());
            this.extraTopOffset = CurveModeUtils.isCurveModeEnabled() ? PlayerDeviceUtils.dpToPx(10) : 0;
            // initViews runs before the lookups below, so a subclass may set customViewContainer,
            // layoutContainer or backButton itself. The lookups fill customViewContainer only
            // while it is still null, searching parentView first and then layoutContainer.
            initViews();
            if (this.customViewContainer == null) {
                this.customViewContainer = findViewByName(this.parentView, "player_msg_layer_custom_view");
            }
            if (this.customViewContainer == null) {
                this.customViewContainer = findViewByName(this.layoutContainer, "player_msg_layer_custom_view");
            }
            QYPlayerMaskLayerConfig qYPlayerMaskLayerConfig = this.config;
            boolean fullScreen = false;
            // A null config counts as immersive, so without a config the cutout check alone
            // decides full screen.
            boolean immersive = qYPlayerMaskLayerConfig == null || qYPlayerMaskLayerConfig.isEnableImmersive();
            if (CutoutDevices.isCutoutUnsupported(this.parentView) && immersive) {
                fullScreen = true;
            }
            this.isFullScreen = fullScreen;
            this.statusBarHeight = PlayerDeviceUtils.getStatusBarHeight(this.context);
            this.hasNotch = CutoutCompat.hasCutout(this.parentView);
            // The current orientation is passed as showBack. When the config hides the portrait
            // back, the button ends up visible in landscape and gone in portrait.
            if (this.backButton != null) {
                updateBackVisibility(ScreenUtils2.isLandscape(this.context));
            }
        }
    }

    /**
     * Called from the constructor before statusBarHeight, hasNotch and isFullScreen are set, so
     * those still hold their defaults while it runs; context and extraTopOffset are already set.
     */
    public abstract void initViews();

    /**
     * Removes rootView only if showView attached it; once attached is cleared, further calls do
     * nothing.
     */
    public void hideView() {
        ViewGroup viewGroup = this.parentView;
        if (viewGroup != null && this.attached) {
            viewGroup.removeView(this.rootView);
            this.attached = false;
        }
    }

    protected boolean shouldShowMoreButton() {
        QYPlayerMaskLayerConfig qYPlayerMaskLayerConfig = this.config;
        // True only when the config asks for the more button, the feature guard is off, the device
        // is not restricted and the host is not mini. With a null config the && chain stops at
        // false before host is read.
        return (qYPlayerMaskLayerConfig != null ? qYPlayerMaskLayerConfig.isIshShowMoreButton() : false) && !FeatureGuard.isEnabled() && !DeviceUtils.isRestrictedDevice() && !this.host.isMini();
    }

    public boolean isDisplayable() {
        return false;
    }

    /**
     * These empty methods are hooks that subclasses may override.
     */
    public void onScreenSizeChanged(int screenType, int orientation) {
    }

    public void onPlayerStateChanged(boolean isPlaying, int state) {
    }

    public void setDelegate(MaskLayerWrapper maskLayerWrapper) {
    }

    public void setHost(MaskLayerHost videoViewConfig) {
        this.host = videoViewConfig;
    }

    /**
     * Reapplies back-button padding and custom-view margins when a back button exists. refreshView
     * calls it after detaching.
     */
    public void refresh() {
        if (this.backButton != null) {
            updatePadding();
        }
    }

    public void onSetup() {
    }

    /**
     * Replaces the config even when the new one is null; only a non-null config toggles the back
     * button. isFullScreen is not recomputed, but later calls to updateBackVisibility and
     * shouldShowMoreButton read the new config.
     */
    public void configure(QYPlayerMaskLayerConfig qYPlayerMaskLayerConfig) {
        this.config = qYPlayerMaskLayerConfig;
        if (qYPlayerMaskLayerConfig != null) {
            if (qYPlayerMaskLayerConfig.isShowBack()) {
                ViewUtil.showView(this.backButton);
            } else {
                ViewUtil.hideViews(this.backButton);
            }
        }
    }

    public void onInfo(int errorType, String str) {
    }

    /**
     * rootView is inflated once and reused. The text is reset on every show. The view is detached
     * from any current parent first, because Android throws if a child already has a parent. It
     * fills parentView.
     */
    public void showView() {
        // prepareView runs before inflation, so on the first show rootView is still null while the
        // hook runs.
        prepareView();
        if (this.rootView == null) {
            this.rootView = LayoutInflater.from(this.context).inflate(LayoutIds.MASK_LAYER, null);
        }
        this.textView = (TextView) this.rootView.findViewById(ViewIds.MASK_TEXT_VIEW);
        this.textView.setText(ErrorStrings.MASK_DEFAULT_TEXT);
        View view = this.rootView;
        if (!(view == null || view.getParent() == null)) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        // When parentView is null the view is inflated but not added, and attached stays false.
        if (this.parentView != null) {
            this.parentView.addView(this.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.attached = true;
        }
    }

    /**
     * Acts only while attached. It removes rootView, which clears attached, and then reapplies
     * padding; rootView is not added back, so it needs another showView call to appear again.
     */
    public void refreshView() {
        if (this.attached) {
            hideView();
            refresh();
        }
    }

    /**
     * Does nothing without a back button. screenType and orientation are not read here.
     * More-button visibility, padding and back visibility are recomputed from config, host and
     * showBack.
     */
    public void updateLayout(boolean showBack, int screenType, int orientation) {
        if (this.backButton == null) {
            return;
        }
        if (this.moreButton != null) {
            if (shouldShowMoreButton()) {
                this.moreButton.setVisibility(View.VISIBLE);
            } else {
                this.moreButton.setVisibility(View.GONE);
            }
        }
        updatePadding();
        updateBackVisibility(showBack);
    }

    public void prepareView() {
    }

    public void onBeforeShow() {
    }

    /**
     * Ignores null and the current parent. The old parent loses layoutContainer and rootView, a
     * null relativeLayout keeps the old layoutContainer, and attached is left unchanged. Nothing
     * is added to the new parent; the next showView adds rootView there.
     */
    public void attachTo(ViewGroup viewGroup, RelativeLayout relativeLayout) {
        if (viewGroup != this.parentView && viewGroup != null) {
            ViewGroup viewGroup2 = this.parentView;
            if (viewGroup2 != null) {
                viewGroup2.removeView(this.layoutContainer);
                if (this.rootView != null) {
                    this.parentView.removeView(this.rootView);
                }
            }
            if (relativeLayout != null) {
                this.layoutContainer = relativeLayout;
            }
            this.parentView = viewGroup;
        }
    }

    public void onLayoutReady() {
    }

    /**
     * The index argument is not read. A view already inside customViewContainer returns early so
     * it is not added twice. A view in another parent is removed first, because Android allows a
     * view only one parent. Null layoutParams falls back to the container's default params, and
     * without a container the call does nothing.
     */
    public void addCustomView(int i, View view, RelativeLayout.LayoutParams layoutParams) {
        if (this.customViewContainer != null) {
            if (!(view == null || view.getParent() == null)) {
                if (view.getParent() == this.customViewContainer) {
                    return;
                }
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (layoutParams != null) {
                this.customViewContainer.addView(view, layoutParams);
            } else {
                this.customViewContainer.addView(view);
            }
        }
    }

    /**
     * Maps the name to an ID through ResourceUtils and casts the found view to the caller's type
     * without a check, so a mismatch surfaces as a ClassCastException where the result is
     * assigned. A null root gives null.
     */
    public <T> T findViewByName(View view, String str) {
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(ResourceUtils.getResourceIdForID(str));
    }

    /**
     * Clears the touch and click listeners and empties customViewContainer. It then sets the
     * container to null, so addCustomView and setCustomViewMargins do nothing afterwards. rootView
     * is not removed from parentView here.
     */
    public void release() {
        View view = this.layoutContainer;
        if (view != null) {
            view.setOnTouchListener(null);
        }
        View backView = this.backButton;
        if (backView != null) {
            backView.setOnClickListener(null);
        }
        RelativeLayout relativeLayout = this.customViewContainer;
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
            this.customViewContainer = null;
        }
    }

    public void onVideoReady() {
    }

    public abstract T createView();

    /**
     * Acts only when a config exists and it hides the portrait back. The button is then visible
     * only for showBack in landscape; for example, showBack true in portrait gives GONE. In every
     * other case visibility is left as configure set it.
     */
    public void updateBackVisibility(boolean showBack) {
        QYPlayerMaskLayerConfig qYPlayerMaskLayerConfig = this.config;
        if (qYPlayerMaskLayerConfig != null && !qYPlayerMaskLayerConfig.isShowPortraitBack()) {
            if (DebugLog.isDebug()) {
                Object[] objArr = new Object[2];
                objArr[0] = " processBackVisibility is landscape = ";
                objArr[1] = Boolean.valueOf(ScreenUtils2.isLandscape(this.context));
                DebugLog.d("AbsPlayerMaskLayer", objArr);
            }
            if (showBack && ScreenUtils2.isLandscape(this.context)) {
                this.backButton.setVisibility(View.VISIBLE);
            } else {
                this.backButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cast requires the slot's params to be RelativeLayout.LayoutParams. Only the top and
     * right margins change; other params keep their values.
     */
    protected void setCustomViewMargins(int topMargin, int rightMargin) {
        if (this.customViewContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.customViewContainer.getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.rightMargin = rightMargin;
            this.customViewContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Margin-based counterpart of updatePadding, with the same branch order: full screen, then
     * notch, then plain. For example, full screen with a non-mini host, statusBarHeight 60 and
     * marginTop 27 px gives the back button a top margin of 60 and the slot a top margin of 87.
     */
    protected void updateLayoutParams() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.backButton.getLayoutParams();
        if (this.isFullScreen) {
            MaskLayerHost videoViewConfig = this.host;
            if (videoViewConfig != null && videoViewConfig.isMini()) {
                marginLayoutParams.topMargin = this.marginTopLarge;
                marginLayoutParams.leftMargin = this.marginLeftLarge;
                setCustomViewMargins(this.marginTop + this.extraTopOffset, this.marginRight);
            } else {
                int barHeight = this.statusBarHeight;
                marginLayoutParams.topMargin = barHeight;
                marginLayoutParams.leftMargin = this.marginLeft;
                setCustomViewMargins(barHeight + this.marginTop, this.marginRight);
            }
        } else if (this.hasNotch) {
            MaskLayerHost videoViewConfig2 = this.host;
            if (videoViewConfig2 == null || !videoViewConfig2.isMini()) {
                videoViewConfig2 = this.host;
                // Only host screen type 4 adds the status bar height here. Any other type, or a
                // null host, uses marginTopSmall alone.
                if (videoViewConfig2 != null && videoViewConfig2.getScreenType() == 4) {
                    marginLayoutParams.topMargin = this.statusBarHeight + this.marginTopSmall;
                    marginLayoutParams.leftMargin = this.marginLeft;
                    setCustomViewMargins(this.statusBarHeight + this.marginTopSmall, this.marginRight);
                } else {
                    int topMargin = this.marginTopSmall;
                    marginLayoutParams.topMargin = topMargin;
                    marginLayoutParams.leftMargin = this.marginLeft;
                    setCustomViewMargins(topMargin, this.marginRight);
                }
            } else {
                // For a mini host with a notch, the status bar height is added sideways, to the
                // back button's left margin and the slot's right margin, not to the top.
                marginLayoutParams.topMargin = this.marginTopLarge;
                marginLayoutParams.leftMargin = this.marginLeftLarge + this.statusBarHeight;
                setCustomViewMargins(this.marginTopLarge, this.marginRight + this.statusBarHeight);
            }
        } else {
            marginLayoutParams.topMargin = this.marginTopSmall;
            marginLayoutParams.leftMargin = this.marginLeft;
            setCustomViewMargins(this.marginTopSmall, this.marginRight);
        }
        this.backButton.setLayoutParams(marginLayoutParams);
    }

    /**
     * Places the back button through its padding and moves the slot through its margins. It is
     * called from refresh and updateLayout. For example, full screen with a non-mini host,
     * statusBarHeight 72 and marginTop 27 px gives the back button top padding 99 and the slot top
     * margin 99, so they line up below the status bar.
     */
    protected void updatePadding() {
        int left;
        int top;
        if (this.isFullScreen) {
            MaskLayerHost videoViewConfig = this.host;
            // A null host counts as non-mini here.
            if (videoViewConfig == null || !videoViewConfig.isMini()) {
                this.backButton.setPadding(this.paddingLeft, this.statusBarHeight + this.marginTop, 0, 0);
                setCustomViewMargins(this.statusBarHeight + this.marginTop, this.marginRight);
                return;
            }
            this.backButton.setPadding(this.paddingLeft, this.marginTop + this.extraTopOffset, 0, 0);
            setCustomViewMargins(this.marginTop + this.extraTopOffset, this.marginRight);
        } else if (this.hasNotch) {
            MaskLayerHost videoViewConfig2 = this.host;
            if (videoViewConfig2 == null || !videoViewConfig2.isMini()) {
                videoViewConfig2 = this.host;
                // Same rule as in updateLayoutParams: only screen type 4 adds the status bar
                // height; any other type, or a null host, uses marginTop alone.
                if (videoViewConfig2 == null || videoViewConfig2.getScreenType() != 4) {
                    this.backButton.setPadding(this.paddingLeft, this.marginTop, 0, 0);
                    setCustomViewMargins(this.marginTop, this.marginRight);
                } else {
                    this.backButton.setPadding(this.paddingLeft, this.statusBarHeight + this.marginTop, 0, 0);
                    setCustomViewMargins(this.statusBarHeight + this.marginTop, this.marginRight);
                }
            } else {
                // For a mini host with a notch, the status bar height widens the left padding and
                // the slot's right margin, and the curve-mode offset is added to the top.
                this.backButton.setPadding(this.paddingLeft + this.statusBarHeight, this.marginTop + this.extraTopOffset, 0, 0);
                setCustomViewMargins(this.marginTop + this.extraTopOffset, this.marginRight + this.statusBarHeight);
            }
        } else {
            // Without full screen or a notch, both use plain marginTop, whatever the host is.
            left = this.paddingLeft;
            top = this.marginTop;
            this.backButton.setPadding(left, top, 0, 0);
            setCustomViewMargins(top, this.marginRight);
        }
    }
}
