/*
 * Shrinks this layout's visible area while a ValueAnimator that it listens to runs, then plays an
 * exit animation. Each animator update turns the animated fraction into clipRect and applies it as
 * the clip bounds. When the animator ends, placeholderView and adView are removed from the parent
 * and the exit animation is started, with its start and end reported to DetailVideoManager. A
 * one-shot listener is told when a dispatchDraw has completed, and the latest touch event is kept
 * for getCurrentEvent.
 */
package com.velreren.video.qysplashscreen.ad;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import resid.AnimIds;
import org.velreren.android.corejar.debug.DebugLog;
import video.DetailVideoManager;

/**
 * 一些动画需求下，结束显示需要一些特殊处理，
 * 通过此类进行一些特殊处理
 */
public class AnimRelativeLayout extends RelativeLayout
        implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener, View.OnClickListener {
    private static final String TAG = "AdsAnimFrameLayout";

    /**
     * Recomputed on every animator update from baseRect and the measured size, then applied with
     * setClipBounds.
     */
    private Rect clipRect = new Rect();
    private boolean clickEnabled = false;
    /**
     * The rectangle the clip closes toward: at fraction 1, clipRect equals baseRect.
     */
    private Rect baseRect = new Rect();
    private float fraction;
    private boolean needsClip, animating;
    private DrawFinishListener drawFinishListener;
    private MotionEvent currentEvent;
    private Activity activity;
    private View adView;
    private View placeholderView;

    public AnimRelativeLayout(Context context) {
        super(context);
        init();
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void clipToRect(Canvas canvas) {
        if (needsClip) {
            canvas.clipRect(clipRect);
            needsClip = false;
        }
    }

    private void init() {
        setOnClickListener(this);
    }

    private void clearAnimating() {
        animating = false;
    }

    /**
     * The listener is cleared after it fires, so each setOneShortDrawFinishListener call gets at
     * most one callback.
     */
    private void notifyDrawFinished() {
        if (drawFinishListener != null) {
            drawFinishListener.onDrawFinished();
            drawFinishListener = null;
        }
    }

    /**
     * The placeholder and ad views leave the parent before the exit animation starts. animating is
     * cleared only when the exit animation ends, or when the clip animator is cancelled.
     */
    private void playExitAnimation() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(placeholderView);
            ((ViewGroup) getParent()).removeView(adView);
        }

        Animation exitAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.exitAnim);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                DetailVideoManager.getInstance().onExitAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DebugLog.v(TAG, "onAnimation End");
                DetailVideoManager.getInstance().onExitAnimationEnd();
                clearAnimating();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(exitAnim);
    }

    /**
     * The clip moves from the full view at fraction 0 to baseRect at fraction 1. Example: a view
     * of 1000x2000 with baseRect (100,200,500,600) at fraction 0.5 gives left 50, top 100, right
     * 500+500*0.5=750 and bottom 2000-1400*0.5=1300. A negative fraction leaves the previous rect
     * in place.
     */
    private void updateClipRect() {
        if (fraction >= 0) {
            int left = (int) (baseRect.left * fraction);
            int top = (int) (baseRect.top * fraction);
            int right = (int) (baseRect.right + (getMeasuredWidth() - baseRect.right) * (1 - fraction));
            int bottom = (int) (getMeasuredHeight() - (getMeasuredHeight() - baseRect.bottom) * fraction);
            clipRect.set(left, top, right, bottom);
        }
    }

    private Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipToRect(canvas);
        // In debug builds a RuntimeException from drawing the children is rethrown. Otherwise it
        // is dropped, and the draw-finished listener still fires.
        try {
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
        notifyDrawFinished();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before dispatch, so code handling this touch can read the event through
        // getCurrentEvent.
        currentEvent = ev;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        clipToRect(canvas);
        super.draw(canvas);
    }

    public MotionEvent getCurrentEvent() {
        return currentEvent;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        DebugLog.v(TAG, "onAnimationCancel");
        clearAnimating();
    }

    /**
     * A finished clip animation leads straight into the exit animation. A cancelled one only
     * clears the animating flag, and no exit animation is played.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        DebugLog.v(TAG, "onAnimationEnd");
        playExitAnimation();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // setClipBounds restricts drawing to the new rect on every frame, so the visible area
        // follows the animator's eased progress.
        fraction = animation.getAnimatedFraction();
        updateClipRect();
        setClipBounds(clipRect);
    }

    @Override
    public void onClick(View v) {
        DebugLog.d(TAG, "on Click " + clickEnabled);
    }

    public void setOneShortDrawFinishListener(DrawFinishListener drawFinishListener) {
        this.drawFinishListener = drawFinishListener;
    }

    public void setOneShotAnimationFinishListener(OneShotAnimationFinishListener oneShotAnimationFinishListener) {
    }

    interface DrawFinishListener {
        void onDrawFinished();
    }

    interface OneShotAnimationFinishListener {

    }
}
