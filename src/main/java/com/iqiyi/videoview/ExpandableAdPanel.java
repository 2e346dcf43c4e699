/*
 * Drives a coupon ad panel inside a given container. The panel's main image widens from its own
 * layout width to a placeholder view's width and back, each move being a 1500 ms width animation.
 * The constructor binds four child views by id, captures both widths, and registers adListener
 * with CouponsManager under adKey; a success for that key shows the container, loads both images
 * and starts an expand. The idle and collapsed flags gate expand() and collapse() so that only one
 * width animation runs at a time, and each expand queues an automatic collapse 15 seconds later
 * through autoCollapseHandler. hide(), which the close button also triggers, removes the panel and
 * unregisters the callback.
 */
package com.iqiyi.videoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.velreren.context.QyContext;

import app.browser.RouterUtils;
import app.pingback2.CouponPingbackHelper;
import app.throttle.CouponData;
import app.throttle.CouponsManager;
import player.module.AppInfoHolder;
import player.module.SpeakerLog;

public class ExpandableAdPanel {
    private final String tag = ExpandableAdPanel.class.getSimpleName();
    private ViewGroup container;
    /**
     * Holds the coupon read from CouponsManager's cache on a success for adKey. It is null until
     * then, or when the cache returns nothing, and while it is null clicks on the main image do
     * nothing.
     */
    private CouponData adInfo;
    /**
     * idle is false from the moment a width animator is built until that animator ends. collapsed
     * is true while the main image is at its narrow width. expand needs idle && collapsed and
     * collapse needs idle && !collapsed, so the pair forms four states: narrow, widening, wide and
     * narrowing.
     */
    private boolean idle = true, collapsed = true;
    private SimpleDraweeView mainImage, backgroundImage;
    private ImageView closeButton;
    private ImageView placeholderView;
    /**
     * expandedWidth is copied from placeholderView's LayoutParams.width, and collapsedWidth from
     * mainImage's. These raw values are animated as plain numbers, so a layout that declares
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2) would animate between those numbers rather than
     * between pixel widths.
     */
    private int expandedWidth;
    private int collapsedWidth;
    /**
     * The key is read once, when the instance is built. Callback registration, removal, cache
     * reads, coupon removal, requests and the success filter all use this same key.
     */
    private final String adKey = AppInfoHolder.instance.getCouponKey();

    CouponsManager.CouponCallback adListener = new CouponsManager.CouponCallback() {
        // Network errors and failures are ignored, so the container keeps whatever visibility it
        // already had.
        @Override public void onNetworkError() {
        }

        @Override public void onFailed(final String errorCode, final String message) {
        }

        @Override public void onSuccess(final String key) {
            // Results for any other key are ignored.
            if (adKey.equals(key)) {
                container.setVisibility(View.VISIBLE);
                adInfo = CouponsManager.getCachedCoupons(adKey);
                // The pingback is sent before the null check, so it also fires when the cache
                // returns no coupon.
                CouponPingbackHelper.sendCouponClickPingback("full_ply", adInfo);
                if (adInfo != null) {
                    backgroundImage.setImageURI(adInfo.getImgUrl2());
                    mainImage.setImageURI(adInfo.getImgUrl());
                }
                // The expand runs even when there is no coupon. expand() skips itself if an
                // animation is running or the panel is already wide.
                expand(mainImage);
            }
        }
    };

    // Collapses the panel when the delayed message posted by expand() arrives
    Handler autoCollapseHandler = new Handler() {
        // Any message collapses the panel, whatever its what value, and collapse() then clears the
        // queue. The no-argument Handler constructor ties this handler to the Looper of the thread
        // that builds the panel, so that thread must have a Looper.
        @Override
        public void handleMessage(Message msg) {
            collapse();
            super.handleMessage(msg);
        }
    };

    /**
     * container must be non-null and hold the four child views, because bindViews dereferences it
     * and setupListeners dereferences the views. bindViews therefore has to run first.
     */
    public ExpandableAdPanel(final ViewGroup container) {
        this.container = container;
        bindViews();
        setupListeners();
    }

    /**
     * Builds the animator but does not start it. It hides the close button and clears idle
     * immediately, so the caller has to start the animator or expand and collapse stay blocked.
     * Each frame writes the animated int into the view's width and reapplies the params to trigger
     * a new layout. With the default accelerate-decelerate interpolator, a 100-to-400 expand
     * reaches 250 at the halfway point, 750 ms in. When it ends, the close button comes back and
     * idle is set before the caller's adapter runs to update collapsed.
     */
    private ValueAnimator createWidthAnimator(final View view, int begin, int end, final AnimatorListenerAdapter adapter) {
        closeButton.setVisibility(View.INVISIBLE);
        idle = false;
        SpeakerLog.info(tag, "begin:" + begin + ",end:" + end);
        ValueAnimator animator = ValueAnimator.ofInt(begin, end);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = animatedValue;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                closeButton.setVisibility(View.VISIBLE);
                idle = true;
                if (adapter != null) {
                    adapter.onAnimationEnd(animation);
                }
            }
        });
        return animator;
    }

    private void bindViews() {
        mainImage = (SimpleDraweeView) container.findViewById(IdResIds.idUpperQ1);
        backgroundImage = (SimpleDraweeView) container.findViewById(IdResIds.idUpperP1);
        closeButton = (ImageView) container.findViewById(IdResIds.idUpperO1);
        placeholderView = (ImageView) container.findViewById(IdResIds.idUpperR1);
    }

    public void collapse() {
        // Nothing happens while an animation runs or while the panel is already narrow. An
        // auto-collapse message that arrives in either state is consumed and not retried.
        if (idle && (!this.collapsed)) {
            // Clears any pending auto-collapse, so an early call leaves nothing in the queue.
            autoCollapseHandler.removeCallbacksAndMessages(null);
            AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    collapsed = true;
                    super.onAnimationEnd(animation);
                }
            };
            createWidthAnimator(this.mainImage, this.expandedWidth, this.collapsedWidth, animatorListenerAdapter).start();
        }
    }

    public void setupListeners() {
        // Must run while mainImage is at its narrow width, as it is during construction. Calling
        // it again in the middle of an animation would capture an in-between width and call
        // registerCallback a second time.
        this.collapsedWidth = this.mainImage.getLayoutParams().width;
        this.expandedWidth = this.placeholderView.getLayoutParams().width;
        this.backgroundImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                expand(mainImage);
            }
        });
        this.mainImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Clicks that come before a coupon is cached do nothing.
                if (adInfo != null) {
                    RouterUtils.openItem(adInfo, QyContext.getAppContext(), "full_ply");
                }
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                hide();
            }
        });
        CouponsManager.registerCallback(adKey, adListener);
    }

    public void expand(final View viewAnimated) {
        // Runs only from the narrow, idle state. A second tap, or a success that arrives while the
        // panel is widening or wide, is dropped.
        if (idle && collapsed) {
            AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    collapsed = false;
                    super.onAnimationEnd(animation);
                }
            };
            createWidthAnimator(viewAnimated, this.collapsedWidth, this.expandedWidth, animatorListenerAdapter).start();
            // Message 1 reaches autoCollapseHandler 15000 ms after the start. With the 1500 ms
            // widening, that leaves the panel fully wide for about 13500 ms unless collapse() runs
            // earlier.
            autoCollapseHandler.sendEmptyMessageDelayed(1, 15000);
        }
    }

    /**
     * Resets both flags to the narrow, idle state. Any auto-collapse message still in the queue
     * then finds collapsed true and does nothing.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
            CouponsManager.removeCoupons(adKey);
            idle = true;
            collapsed = true;
            CouponsManager.removeCallback(adKey);
        }
    }

    /**
     * Only asks CouponsManager to request coupons for adKey. No view, flag or callback changes
     * here.
     */
    public void release() {
        CouponsManager.requestCoupons(adKey);
    }
}
