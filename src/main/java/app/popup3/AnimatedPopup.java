/*
 * Slides a content view into a host container from below and back out again, with an optional
 * timed hide. show binds and attaches rootView through subclass hooks, marks the popup shown,
 * plays the enter animation when autoHide is set, and then posts the timed hide through the base
 * class handler. hide either plays the exit animation, whose end calls hideView, or calls hideView
 * directly. hideView restores the container's visibility, background, padding, translation and
 * height, and drops the animators so the next show rebuilds them. Subclasses must set rootView and
 * container and must supply bindView, createLayoutParams and getHeight.
 */
package app.popup3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.velreren.android.corejar.debug.DebugLog;

import java.lang.ref.WeakReference;

/**
 * 支持入场/退场动画并可自动隐藏的弹窗基类，供登录/购买底部提示复用。
 * <p>
 * Animated popup base that can optionally auto-hide and reuse enter/exit animations.
 */
public abstract class AnimatedPopup extends BasePopup implements View.OnClickListener {
    /**
     * Held weakly so the popup does not keep the activity from being garbage collected.
     */
    protected WeakReference<Activity> activityRef;
    protected View rootView;
    /**
     * Host view; attachView removes its other children, and hideView resets its appearance.
     */
    protected ViewGroup container;
    protected ObjectAnimator enterAnimator;
    protected ObjectAnimator exitAnimator;
    protected Runnable showRunnable;
    /**
     * Gates only the enter and exit animations; scheduleAutoHide runs whether or not this is set.
     */
    protected boolean autoHide = true;

    /**
     * One cached instance, so cancelDelayed can remove the exact runnable that was posted.
     */
    private Runnable hideRunnable;
    /**
     * Set by attachView and cleared by hideView; hide only animates out while this is true.
     */
    protected boolean attached;
    private int pendingDelay = Integer.MIN_VALUE;

    /**
     * Reparents rootView only when it is not already in container, and clears container first so
     * rootView is its only child. It marks the popup attached even when no reparenting was needed.
     */
    private void attachView() {
        if (rootView.getParent() != container) {
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            container.removeAllViews();
            ViewGroup.LayoutParams lp = createLayoutParams();
            container.addView(rootView, lp);
        }
        attached = true;
    }

    /**
     * Removing the listeners stops a still-running animator from calling hideView or
     * onEnterAnimationEnd after a reset. Nulling the fields makes prepareAnimators rebuild them
     * with the current height.
     */
    private void clearAnimators() {
        if (enterAnimator != null) {
            enterAnimator.removeAllListeners();
            enterAnimator = null;
        }
        if (exitAnimator != null) {
            exitAnimator.removeAllListeners();
            exitAnimator = null;
        }
    }

    private Runnable createHideRunnable() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };
        }
        return hideRunnable;
    }

    /**
     * 隐藏当前弹窗，必要时播放退场动画。
     * <p>
     * Hides the popup with optional exit animation.
     */
    @Override
    public void hide() {
        super.hide();
        // Stops a pending timed hide so it cannot fire after a manual hide.
        cancelDelayed(hideRunnable);
        // If the exit animation is already running, this falls through to hideView, which removes
        // the view at once. clearAnimators then strips the running animator's listener, so its end
        // does not call hideView again.
        if (autoHide && attached && exitAnimator != null && !exitAnimator.isRunning()) {
            exitAnimator.start();
            return;
        }
        hideView();
    }

    /**
     * 展示弹窗，绑定视图并按需执行入场动画。
     * <p>
     * Shows the popup, binding its view and optionally animating enter.
     */
    @Override
    public void show() {
        // rootView must already exist; a repeated call while shown does nothing.
        if (rootView == null || isShowing()) {
            return;
        }
        bindView(rootView);
        attachView();
        // bindView may leave the container GONE, so it is made visible again only after attaching.
        container.setVisibility(View.VISIBLE);
        super.show();

        if (autoHide) {
            startShowAnimation();
        }
        // Scheduled even when autoHide is false.
        scheduleAutoHide();
    }

    /**
     * 立即移除并重置当前弹窗视图。
     * <p>
     * Removes the view immediately and resets cached state.
     */
    public void hideView() {
        if (attached) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            container.setBackgroundColor(Color.TRANSPARENT);
            container.setPadding(0, 0, 0, 0);
            // The exit animation leaves translationY at the popup height; resetting it lets the
            // next attach start from 0.
            container.setTranslationY(0);
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp != null) {
                // Undoes a fixed height that a subclass may set in bindView.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(lp);
            }
            // Drops a showRunnable posted by the pre-draw listener, so it cannot animate a
            // detached view.
            container.removeCallbacks(showRunnable);
            attached = false;
        }

        if (hideRunnable != null) {
            cancelDelayed(hideRunnable);
        }

        clearAnimators();
    }

    protected abstract void bindView(View view);

    protected abstract ViewGroup.LayoutParams createLayoutParams();

    protected void scheduleAutoHide() {
        // The delay is in seconds and runDelayed multiplies by 1000, so the default 6 posts the
        // hide 6000 ms later. Zero or a negative value disables the timed hide.
        int delay = getAutoHideDelay();
        if (delay > 0) {
            runDelayed(createHideRunnable(), delay);
        }
    }

    /**
     * 返回自动隐藏延迟秒数，可叠加配置覆盖。
     * <p>
     * Returns auto-hide delay in seconds, can be overridden by configuration.
     */
    public int getAutoHideDelay() {
        return 6;
    }

    /**
     * 构建入场/退场动画并绑定监听器。
     * <p>
     * Prepares enter/exit animators and listeners.
     */
    protected void prepareAnimators() {
        if (enterAnimator == null) {
            // Starts the view shifted down by its own height. If getHeight returns 216, enter runs
            // translationY from 216 to 0 over 500 ms and exit runs from 0 to 216.
            container.setTranslationY(getHeight());
            enterAnimator = ObjectAnimator.ofFloat(container, "translationY", getHeight(), 0);
            enterAnimator.setDuration(500);
            enterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnterAnimationEnd();
                }
            });
        }

        if (exitAnimator == null) {
            container.setTranslationY(0);
            exitAnimator = ObjectAnimator.ofFloat(container, "translationY", 0, getHeight());
            exitAnimator.setDuration(500);
            exitAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the slide-out finishes, the view is removed and the container is reset.
                    hideView();
                }
            });
        }
    }

    /**
     * 构建延迟显示任务，确保视图测量完毕后再执行入场动画。
     * <p>
     * Prepares the deferred show task to continue animation after measurement.
     */
    protected void prepareShowRunnable() {
        if (showRunnable == null) {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs after the first pre-draw, once measurement should be done, so the
                    // height is read again.
                    int rootHeight = getHeight();
                    if (rootHeight > 0) {
                        prepareAnimators();
                        enterAnimator.start();
                        container.setVisibility(View.VISIBLE);
                    } else {
                        // If the height is still unknown, the container stays hidden and nothing
                        // animates.
                        container.setVisibility(View.GONE);
                        DebugLog.i("PriorityView", "getRootViewHeight <= 0");
                    }
                }
            };
        }
    }

    protected void onEnterAnimationEnd() {
    }

    public abstract int getHeight();

    protected void startShowAnimation() {
        int rootHeight = getHeight();
        if (rootHeight > 0) {
            prepareAnimators();
            enterAnimator.start();
            container.setVisibility(View.VISIBLE);
        } else {
            // Height not known yet: wait for the first pre-draw before animating
            prepareShowRunnable();
            // Unlike GONE, INVISIBLE keeps the container in layout, so it can be measured while
            // not shown.
            container.setVisibility(View.INVISIBLE);
            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Posting instead of running inline starts the animation after this pass.
                    // Removing the listener makes it fire once, and returning false cancels this
                    // frame's draw.
                    container.post(showRunnable);
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }
}
