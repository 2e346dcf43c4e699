/*
 * Mask layer that shows a multiple-choice intercept over the player, with a title, up to two
 * option buttons, an optional subtitle and an extra action button. refresh reattaches the
 * container to parentView and re-inflates a layout chosen by full-screen and tablet state;
 * renderWithData then fills the views from VipMultipleData. Clicks go to the MaskLayerWrapper
 * given through setDelegate: back as onSeek(1), buttons as event 45 carrying the button's
 * VipButtonInfo. The attached flag records whether the container is in parentView and backs
 * isDisplayable.
 */
package app.evderex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import app.device.DeviceUtils;
import io.DensityUtils;
import io.ScreenUtils2;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;
import org.velreren.android.corejar.debug.DebugLog;
import res.DrawableRes;
import res.LayoutIds;
import res.ViewIds;
import statistics.AdStatistics;
import app.theme3.ThemeUtils;
import model.VipButtonInfo;
import model.VipMultipleData;

public class VipMultipleInterceptLayer extends AbsPlayerMaskLayer {

    private  final MaskLayerHost host2;
    /**
     * Set by setDelegate, which VipMultipleInterceptPresenter calls from its constructor;
     * renderWithData and the click handlers rely on it.
     */
    protected MaskLayerWrapper presenter;

    private TextView titleText;
    private TextView leftButtonText;
    private TextView rightButtonText;
    private TextView subtitleText;
    private TextView actionButtonText;

    public VipMultipleInterceptLayer(ViewGroup parentView, QYPlayerMaskLayerConfig maskLayerConfig, MaskLayerHost host) {
        super(parentView, maskLayerConfig, host);
        host2 = host;
        setHost(host);
    }

    /**
     * Rebuilds the content from scratch: removeAllViews comes first so the calls from initViews
     * and each refresh never stack layouts. It then picks one of four layouts: full-screen tablet,
     * full-screen phone, inline tablet or inline phone. Every view field is reassigned, so any
     * text or tags set earlier are lost until renderWithData runs again.
     */
    private void loadViewContent() {
        DebugLog.i("VipPlayerTag", "loadViewContent");
        if (context != null && layoutContainer != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutContainer.removeAllViews();
            int layoutId;
            if (ScreenUtils2.isFullScreen()) {
                layoutId = DeviceUtils.isTablet() ? LayoutIds.multiple_intercept_full_tablet : LayoutIds.multiple_intercept_full;
            } else {
                layoutId = DeviceUtils.isTablet() ? LayoutIds.multiple_intercept_tablet : LayoutIds.multiple_intercept;
            }
            layoutContainer.addView(LayoutInflater.from(context).inflate(layoutId, null), lp);

            // Every layout chosen above must define these view ids, because the listeners are
            // attached to them directly.
            backButton = (ImageView) layoutContainer.findViewById(ViewIds.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        // The presenter forwards 1 to its listener's onInteractChanged as the back
                        // interaction.
                        presenter.onSeek(1);
                    }
                }
            });

            titleText = (TextView) layoutContainer.findViewById(ViewIds.intercept_title);
            leftButtonText = (TextView) layoutContainer.findViewById(ViewIds.intercept_left_button);
            rightButtonText = (TextView) layoutContainer.findViewById(ViewIds.intercept_right_button);
            subtitleText = (TextView) layoutContainer.findViewById(ViewIds.intercept_right_tip);
            actionButtonText = (TextView) layoutContainer.findViewById(ViewIds.intercept_action_button);

            // One listener serves all three buttons; what it sends comes from the view's tag,
            // which renderWithData sets, so an untagged button does nothing.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag instanceof VipButtonInfo) {
                        Bundle data = new Bundle();
                        VipButtonInfo link = (VipButtonInfo) tag;
                        // The tagged VipButtonInfo itself is stamped with the rpage for the
                        // current screen type (0 without a host) before it is serialized.
                        link.page = AdStatistics.getRpage(host != null ? host.getScreenType() : 0);
                        data.putSerializable("vip_multiple_intercept_button", link);
                        // The presenter passes event 45 and this bundle to its listener's
                        // onInteractEvent.
                        presenter.onEvent(45, data);
                    }
                }
            };
            leftButtonText.setOnClickListener(clickListener);
            rightButtonText.setOnClickListener(clickListener);
            actionButtonText.setOnClickListener(clickListener);
        }
    }

    /**
     * Sets the theme-dependent action icon as the right compound drawable; setCompoundDrawables
     * uses the drawable's own bounds, so setBounds sizes it to radius by radius pixels.
     */
    private void setDrawableRight(Context context, TextView textView, int radius) {
        if (textView != null && context != null) {
            int drawableId = ThemeUtils.isAppNightMode(context) ? DrawableRes.action_icon_dark : DrawableRes.action_icon_light;
            Drawable drawableRight = context.getResources().getDrawable(drawableId);
            drawableRight.setBounds(0, 0, radius, radius);
            textView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * After the base update, a showing layer is torn down and rebuilt for the new screen state.
     * The presenter is then asked to render again, because refresh re-inflates empty views.
     */
    @Override
    public void updateLayout(boolean isFullScreen, int screenWidth, int screenHeight) {
        super.updateLayout(isFullScreen, screenWidth, screenHeight);
        // A hidden layer is not rebuilt here; it gets the matching layout on its next refresh.
        if (attached) {
            prepareView();
            refresh();
            if (presenter != null) {
                presenter.onLayoutReady();
            }
        }
    }

    @Override
    public void setDelegate(MaskLayerWrapper delegate) {
        presenter = delegate;
    }

    /**
     * Shows the layer: prepareView removes the container if attached, then it is detached from any
     * other parent and added to parentView filling it, which sets attached. Content is inflated
     * after attaching, so the views stay empty until renderWithData runs.
     */
    @Override
    public void refresh() {
        DebugLog.i("VipPlayerTag", "VipMultipleInterceptLayer show()");
        if (layoutContainer != null) {
            prepareView();
            super.refresh();
            // addView throws if the view still has a parent, so the container is detached first.
            if (layoutContainer.getParent() != null) {
                ((ViewGroup) layoutContainer.getParent()).removeView(layoutContainer);
            }
            if (parentView != null) {
                parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                attached = true;
            }
            loadViewContent();
            super.updateBackVisibility(ScreenUtils2.isFullScreen());
            updatePadding();
        }
    }

    /**
     * Does nothing without a context, data or presenter. Type 2 hides the left button and puts the
     * first button on the right. Type 3 puts the first button on the left and the second on the
     * right. Any other type leaves both option buttons as inflated.
     */
    public void renderWithData(VipMultipleData vipMultipleData) {
        DebugLog.i("VipPlayerTag", "renderWithData");
        if (context != null && vipMultipleData != null && presenter != null) {

            titleText.setText(vipMultipleData.title);
            if (2 == vipMultipleData.type) {
                leftButtonText.setVisibility(View.GONE);
                if (vipMultipleData.firstButton != null) {
                    rightButtonText.setText(vipMultipleData.firstButton.text);
                    // The data's pingbackExtra is copied into each button info, so the click event
                    // carries it.
                    vipMultipleData.firstButton.pingbackExtra = vipMultipleData.pingbackExtra;
                    rightButtonText.setTag(vipMultipleData.firstButton);
                }
            } else {
                    if (3 == vipMultipleData.type) {
                        if (!ScreenUtils2.isFullScreen() && DeviceUtils.isTablet()) {
                            // On an inline tablet the two buttons share the screen width after
                            // 17dp outer margins on each side and a 10dp gap. For example, at
                            // density 2 and a width of 1600px: (1600 - 34*2 - 20) / 2 = 756px
                            // each.
                            int itemWidth = (ScreenUtils2.getScreenWidth(context) - DensityUtils.dipToPx(context, 17.0F) * 2 - DensityUtils.dipToPx(context, 10.0F)) / 2;
                            ViewGroup.LayoutParams lpLeft = leftButtonText.getLayoutParams();
                            lpLeft.width = itemWidth;
                            leftButtonText.setLayoutParams(lpLeft);
                            ViewGroup.LayoutParams lpRight = rightButtonText.getLayoutParams();
                            lpRight.width = itemWidth;
                            rightButtonText.setLayoutParams(lpRight);
                        }
                        if (vipMultipleData.firstButton != null) {
                            leftButtonText.setVisibility(View.VISIBLE);
                            leftButtonText.setText(vipMultipleData.firstButton.text);
                            vipMultipleData.firstButton.pingbackExtra = vipMultipleData.pingbackExtra;
                            leftButtonText.setTag(vipMultipleData.firstButton);
                        }

                        if (vipMultipleData.secondButton != null) {
                            rightButtonText.setText(vipMultipleData.secondButton.text);
                            if (!TextUtils.isEmpty(vipMultipleData.secondButton.subText)) {
                                subtitleText.setText(vipMultipleData.secondButton.subText);
                                subtitleText.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE rather than GONE keeps the subtitle's space in the
                                // layout.
                                subtitleText.setVisibility(View.INVISIBLE);
                            }
                            vipMultipleData.secondButton.pingbackExtra = vipMultipleData.pingbackExtra;
                            rightButtonText.setTag(vipMultipleData.secondButton);
                        }
                    }
                }

                // The action button starts hidden and is shown, tagged with extraButton, only when
                // the data has one.
                actionButtonText.setVisibility(View.GONE);
                if (vipMultipleData.extraButton != null) {
                    actionButtonText.setVisibility(View.VISIBLE);
                    actionButtonText.setTag(vipMultipleData.extraButton);
                    // The icon is 17dp square in full screen and 14dp otherwise.
                    int radius = ScreenUtils2.isFullScreen() ? DensityUtils.dipToPx(context, 17.0F) : DensityUtils.dipToPx(context, 14.0F);
                    setDrawableRight(context, actionButtonText, radius);
                }

        }
    }

    /**
     * The layer itself serves as the view object.
     */
    @Override
    public Object createView() {
        return this;
    }

    /**
     * Hides the layer by removing the container from parentView and clearing attached; when the
     * layer is not attached, only the base method runs.
     */
    @Override
    public void prepareView() {
        DebugLog.i("VipPlayerTag", "VipMultipleInterceptLayer hide()");
        super.prepareView();
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

    /**
     * Without a context no container is created, and loadViewContent returns early.
     */
    @Override
    public void initViews() {
        if (context != null) {
            layoutContainer = new RelativeLayout(context);
        }
        loadViewContent();
    }

    /**
     * Displayable means the container is currently added to parentView.
     */
    @Override
    public boolean isDisplayable() {
        return attached;
    }


}
