/*
 * Draws a fading circle on a host view that grows to half the view's smaller side, centred in the
 * top-left square of that size, and can click the view when growth ends. Each RippleDrawer method
 * is overridden to work on this class's own fields instead of the parent's. Touch events start or
 * schedule a ripple, a ValueAnimator feeds the listener callbacks here, and draw paints each
 * frame.
 */
package ui.ripple;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.android.corejar.debug.DebugLog;

public class CircleRippleDrawer extends RippleDrawer {
    private String tag = "CircleRippleBinder";

    public CircleRippleDrawer(View hostView, boolean bounded) {
        super(hostView);
        this.hostView2 = hostView;

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(color2);

        this.bounded2 = bounded;
        handler3 = new Handler();
        if (bounded) {
            clipEnabled2 = false;
        }
    }

    @Override
    public void cancel() {
        // Unlike stopAnimation, this also drops the animator and zeroes the radius at once;
        // ValueAnimator.cancel still fires onAnimationCancel and onAnimationEnd first.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        rippleAnimator = null;
        rippleRadius = 0;
        hostView2.postInvalidate();
    }

    /**
     * draw within the bounds2
     */
    @Override
    public void draw(Canvas canvas) {
        // Radius 0 means idle; unless the ripple is full size, save, clipRect and restore confine
        // the circle to bounds2 without leaving the clip on the canvas.
        if (rippleRadius > 0) {
            if (fullSize2) {
                canvas.drawCircle(centerX, centerY, rippleRadius, paint2);
            } else {
                canvas.save();
                canvas.clipRect(bounds2);
                canvas.drawCircle(centerX, centerY, rippleRadius, paint2);
                canvas.restore();
            }
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press clears any queued end click; a bounded drawer grows at once, while an
            // unbounded one with bounds2 set only schedules a long-press ripple 250 ms later.
            case MotionEvent.ACTION_DOWN:
                clickOnEnd2 = false;
                pressed2 = true;

                if (bounded2) {
                    if (fullSize2 || bounds2 == null) {
                        expand(hostView2.isClickable());
                    } else {
                        showWithin(bounds2);
                    }
                } else if (bounds2 != null && enabled2) {
                    handler3.postDelayed(longPressRunnable2, 250);
                }
                break;

            case MotionEvent.ACTION_UP:
            // Release hides the circle and drops a pending long press; a still-running animator
            // sets the radius again on its next frame.
            case MotionEvent.ACTION_CANCEL:
                rippleRadius = 0;
                longPressTriggered2 = false;
                handler3.removeCallbacks(longPressRunnable2);

                releasePending2 = false;
                if (rippleAnimator == null || pressed2) {
                    hostView2.postInvalidate();
                }
                pressed2 = false;
                break;
        }
    }

    @Override
    public boolean shouldDelayExit() {
        // Returns false only after arranging for onAnimationEnd to click. Bounded: true when
        // nothing is animating, else the running ripple is marked to click. Unbounded: true during
        // a click, after a long press or when disabled; otherwise startRipple is called and the
        // ripple is marked.
        if (bounded2) {
            if (rippleAnimator == null) {
                return true;
            }

            clickOnEnd2 = true;
            return false;
        }

        if (performingClick2 || longPressTriggered2 || !enabled2) {
            return true;
        }

        startRipple();
        clickOnEnd2 = true;
        return false;
    }

    @Override
    public void setColor2(int color) {
        this.color2 = color;
        paint2.setColor(color);
    }

    @Override
    public void setDuration2(int duration) {
        this.duration2 = duration;
    }

    @Override
    public void setReleasePending(boolean releasePending) {
        this.releasePending2 = releasePending;
    }

    @Override
    public void startRipple() {
        expand(false);
    }

    @Override
    public void showWithin(Rect bounds) {

        if (rippleAnimator != null) {
            return;
        }

        this.bounds2.set(bounds);
        fullSize2 = false;

        if (hostView2.isClickable()) {
            releasePending2 = true;
        }

        // Zero duration jumps to the final radius and lowest alpha and posts onAnimationEnd(null),
        // so end handling runs on a later message, not inside this call.
        if (duration2 == 0) {
            rippleRadius = maxRadius2;
            paint2.setAlpha(minAlpha2);
            hostView2.post(new Runnable() {
                @Override
                public void run() {
                    onAnimationEnd(null);
                }
            });

        } else {
            maxRadius2 = Math.min(hostView2.getWidth(), hostView2.getHeight()) / 2;
            centerX = maxRadius2;
            centerY = maxRadius2;
            rippleAnimator = ValueAnimator.ofInt(0, maxRadius2);
            rippleAnimator.setDuration(duration2);
            rippleAnimator.addListener(this);
            rippleAnimator.addUpdateListener(this);
            rippleAnimator.start();

            hostView2.invalidate();
        }
    }

    @Override
    public void expand(boolean usePendingExit) {

        if (rippleAnimator != null || !enabled2) {
            return;
        }

        fullSize2 = true;

        // Example: a 300 by 200 view gives maxRadius2 100 and centre (100, 100), so the circle
        // reaches the top, left and bottom edges.
        maxRadius2 = Math.min(hostView2.getWidth(), hostView2.getHeight()) / 2;
        centerX = maxRadius2;
        centerY = maxRadius2;
        rippleAnimator = ValueAnimator.ofInt(0, maxRadius2);

        rippleAnimator.setDuration(duration2);

        rippleAnimator.addListener(this);
        rippleAnimator.addUpdateListener(this);
        this.releasePending2 = usePendingExit;
        rippleAnimator.start();
        hostView2.invalidate();
    }

    @Override
    public void stopAnimation() {
        // Only cancels; the cancel and end callbacks then reset radius and animator and may still
        // perform a queued click.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        DebugLog.d(tag, "onAnimationCancel");
        rippleRadius = 0;
        hostView2.postInvalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        DebugLog.d(tag, "onAnimationEnd");
        rippleAnimator = null;

        paint2.setAlpha(minAlpha2);
        // The click runs only while the view has a parent; performingClick2 is held true around it
        // so an unbounded shouldDelayExit answers true meanwhile.
        if (clickOnEnd2 && hostView2.getParent() != null) {
            performingClick2 = true;
            DebugLog.d(tag, "hostView.performClick");
            hostView2.performClick();
            performingClick2 = false;
        }

        // While still pressed with releasePending2 set, the grown circle stays drawn until
        // ACTION_UP removes it.
        if (releasePending2 && pressed2) {
            return;
        }

        rippleRadius = 0;
        hostView2.postInvalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {

        alphaRange2 = maxAlpha2 - minAlpha2;
        paint2.setAlpha(maxAlpha2);
        DebugLog.d(tag, "onAnimationStart");
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        DebugLog.d(tag, "onAnimationUpdate");
        rippleRadius = (Integer) animation.getAnimatedValue();
        // Alpha falls linearly: with the default alphas, at fraction 0.5 it is 204 - 153 × 0.5 =
        // 127.5, truncated to 127.
        int alpha = (int) (maxAlpha2 - alphaRange2 * animation.getAnimatedFraction());
        paint2.setAlpha(alpha);

        if (hostView2 != null) {
            hostView2.invalidate();
        }
    }

    View hostView2;

    boolean bounded2;

    int duration2 = 200;

    Rect bounds2;

    // Ripple animator
    ValueAnimator rippleAnimator;

    int alphaRange2 = 255;

    // Whether a click event should be triggered when the ripple's end on the host view
    boolean clickOnEnd2;

    // Whether the ripple exit-fade animation should wait until notified
    boolean releasePending2;

    // Whether a click is being performed
    boolean performingClick2;

    int rippleRadius;
    int maxRadius2;
    int centerX;
    int centerY;

    boolean fullSize2;

    boolean pressed2;

    Handler handler3;

    boolean longPressTriggered2;

    /**
     * Grows the ripple only if the pointer is still down when it runs; release removes it from
     * handler3.
     */
    Runnable longPressRunnable2 = new Runnable() {
        @Override
        public void run() {
            if (pressed2) {
                longPressTriggered2 = true;
                expand(hostView2.isClickable());
            }
        }
    };

    boolean clipEnabled2;

    private Paint paint2 = null;

    int color2 = 0xff000000;  // ripple paint color
    int maxAlpha2 = 204;
    int minAlpha2 = 51;
    boolean enabled2 = true;


}
