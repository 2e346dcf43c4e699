/*
 * Draws a fading circle on a host view, centred on the last touch point and growing until it
 * covers the whole view or a given Rect, then can click the view. The class is its own animator
 * listener: ValueAnimator updates set radius and paint alpha and invalidate, and draw paints the
 * frame. Touch events decide whether growth starts at once or after a long press.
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

public class RippleDrawer implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    View hostView;

    boolean bounded;

    int duration = 250;

    Rect bounds;

    // Last touch event
    float touchX;
    float touchY;

    // Ripple animator
    ValueAnimator animator;

    int alphaRange = 255;

    // Whether a click event should be triggered when the ripple's end on the host view
    boolean clickOnEnd;

    // Whether the ripple exit-fade animation should wait until notified
    boolean releasePending;

    // Whether a click is being performed
    boolean performingClick;

    int currentRadius;
    int maxRadius;

    boolean fullSize;

    boolean pressed;

    Handler handler;

    boolean longPressTriggered;

    /**
     * Runs 250 ms after an unbounded press and grows the ripple only if the pointer is still down;
     * release removes it from handler.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                longPressTriggered = true;
                expand(hostView.isClickable());
            }
        }
    };

    boolean clipEnabled;

    private Paint paint = null;

    int color = 0xff000000;  // ripple paint color
    int maxAlpha = 204;
    int minAlpha = 51;
    boolean enabled = true;

    public RippleDrawer(View hostView) {

        this.hostView = hostView;

        paint = new Paint();
        paint.setColor(color);

        // Unbounded with an empty bounds Rect, so a press while enabled schedules the long-press
        // ripple.
        bounded = false;
        bounds = new Rect();
        clipEnabled = false;

        handler = new Handler();
    }

    /**
     * Bounded ripple or unbounded ripple
     */
    public RippleDrawer(View hostView, boolean bounded) {

        this.hostView = hostView;

        paint = new Paint();
        paint.setColor(color);

        // bounds stays null in this constructor, so a bounded press grows over the whole view
        // through expand.
        this.bounded = bounded;

        handler = new Handler();
        if (bounded) {
            clipEnabled = false;
        }
    }

    public void cancel() {
        // Unlike stopAnimation, this also drops the animator and zeroes the radius at once;
        // ValueAnimator.cancel still fires onAnimationCancel and onAnimationEnd first.
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
        currentRadius = 0;
        hostView.postInvalidate();
    }

    /**
     * draw within the bounds
     */
    public void draw(Canvas canvas) {
        if (currentRadius > 0) {
            // Radius 0 means idle; a showWithin ripple is clipped to bounds between save and
            // restore so the clip does not stay on the canvas.
            if (fullSize) {
                canvas.drawCircle(touchX, touchY, currentRadius, paint);
            } else {
                canvas.save();
                canvas.clipRect(bounds);
                canvas.drawCircle(touchX, touchY, currentRadius, paint);
                canvas.restore();
            }
        }
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                clickOnEnd = false;
                pressed = true;

                if (bounded) {
                    if (fullSize || bounds == null) {
                        expand(hostView.isClickable());
                    } else {
                        showWithin(bounds);
                    }
                } else if (bounds != null && enabled) {
                    handler.postDelayed(longPressRunnable, 250);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release hides the circle and drops a pending long press; a still-running
                // animator sets the radius again on its next frame, and clearing releasePending
                // lets onAnimationEnd remove it.
                currentRadius = 0;
                longPressTriggered = false;
                handler.removeCallbacks(longPressRunnable);

                releasePending = false;
                if (animator == null || pressed) {
                    hostView.postInvalidate();
                }
                pressed = false;
                break;
        }
    }

    public boolean shouldDelayExit() {
        // Returns false only after arranging for onAnimationEnd to click. Bounded: true when
        // nothing is animating, else the running ripple is marked to click. Unbounded: true during
        // a click, after a long press or when disabled; otherwise startRipple is called and the
        // ripple is marked.
        if (bounded) {
            if (animator == null) {
                return true;
            }

            clickOnEnd = true;
            return false;
        }

        if (performingClick || longPressTriggered || !enabled) {
            return true;
        }

        startRipple();
        clickOnEnd = true;
        return false;
    }

    public void setColor2(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setDuration2(int duration) {
        this.duration = duration;
    }

    public void setReleasePending(boolean releasePending) {
        this.releasePending = releasePending;
    }

    public void startRipple() {
        expand(false);
    }

    public void showWithin(Rect bounds) {

        if (animator != null) {
            return;
        }

        this.bounds.set(bounds);
        fullSize = false;

        // Example: bounds (0, 0, 100, 50) and touch (20, 10) give distances 80 and 40, sqrt(8000)
        // ≈ 89.4, so the radius is 90, reaching the farthest bounds corner.
        float xDistance = Math.max(touchX - this.bounds.left, this.bounds.right - touchX);
        float yDistance = Math.max(touchY - this.bounds.top, this.bounds.bottom - touchY);
        int radius = (int) Math.sqrt(xDistance * xDistance + yDistance * yDistance) + 1;
        maxRadius = radius;
        if (hostView.isClickable()) {
            releasePending = true;
        }

        // Zero duration shows the final radius at lowest alpha and posts onAnimationEnd(null), so
        // end handling runs on a later message, not inside this call.
        if (duration == 0) {
            currentRadius = radius;
            paint.setAlpha(minAlpha);
            hostView.post(new Runnable() {
                @Override
                public void run() {
                    onAnimationEnd(null);
                }
            });

        } else {
            animator = ValueAnimator.ofInt(0, radius);
            animator.setDuration(duration);
            animator.addListener(this);
            animator.addUpdateListener(this);
            animator.start();

            hostView.invalidate();
        }
    }

    public void expand(boolean usePendingExit) {

        if (animator != null || !enabled) {
            return;
        }

        int width = hostView.getWidth();
        int height = hostView.getHeight();

        fullSize = true;
        // Example: a 200 by 100 view touched at (50, 30) gives distances 150 and 70, sqrt(27400) ≈
        // 165.5, truncated and plus 1 gives 166, just past the farthest corner.
        float xDistance = Math.max(touchX, width - touchX);
        float yDistance = Math.max(touchY, height - touchY);
        int radius = (int) Math.sqrt(xDistance * xDistance + yDistance * yDistance) + 1;
        maxRadius = radius;

        animator = ValueAnimator.ofInt(0, radius);

        animator.setDuration(duration);

        animator.addListener(this);
        animator.addUpdateListener(this);
        this.releasePending = usePendingExit;
        animator.start();

        hostView.invalidate();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    // ==== Animator listener ====

    @Override
    public void onAnimationCancel(Animator animation) {
        currentRadius = 0;
        hostView.postInvalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        animator = null;

        paint.setAlpha(minAlpha);

        // The click runs only while the view has a parent; performingClick is held true around it
        // so an unbounded shouldDelayExit answers true meanwhile.
        if (clickOnEnd && hostView.getParent() != null) {
            performingClick = true;
            hostView.performClick();
            performingClick = false;
        }

        // While still pressed with releasePending set, the grown circle stays drawn until
        // ACTION_UP removes it.
        if (releasePending && pressed) {
            return;
        }

        currentRadius = 0;
        hostView.postInvalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {

        alphaRange = maxAlpha - minAlpha;
        paint.setAlpha(maxAlpha);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        currentRadius = (Integer) animation.getAnimatedValue();
        // Alpha falls linearly from maxAlpha: with the defaults alphaRange is 153, so at fraction
        // 0.5 alpha is 204 - 76.5 = 127.5, truncated to 127.
        int alpha = (int) (maxAlpha - alphaRange * animation.getAnimatedFraction());
        paint.setAlpha(alpha);

        if (hostView != null) {
            hostView.invalidate();
        }
    }

}
