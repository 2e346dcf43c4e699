/*
 * Badge image view with two one-shot sequences. playScale bounces the view upward for 1400 ms,
 * waits 1000 ms and fades out over 600 ms. playFlip bounces for 1200 ms, turns the image edge-on
 * around the Y axis, swaps in resId, turns it back, waits 1640 ms and fades out over 560 ms. Each
 * step's end listener starts the next step, all through the shared animator fields and
 * showRunnable. A play call is ignored while the bounce or fade runs; otherwise cancelAnimations
 * clears every field so fresh animators are built.
 */
package com.iqiyi.videoview.viewcomponent.dolbyvision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

public class DolbyImageView extends AppCompatImageView {
    private final int maxHeight = dpToPx(63.f);
    private final int minHeight = dpToPx(56.f);

    private ValueAnimator scaleAnimator;
    private ValueAnimator alphaAnimator;
    private int layoutTop;
    private int layoutBottom;

    private FlipAnimation flipInAnimator;
    private FlipAnimation flipOutAnimator;

    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Runnable showRunnable;

    public DolbyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DolbyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void cancelAnimations() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator.removeUpdateListener(updateListener);
            scaleAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        // Flip animations are cancelled and cleared, so playFlip builds new ones with the
        // requested image id.
        if (flipInAnimator != null) {
            flipInAnimator.cancel();
            flipInAnimator = null;
        }
        if (flipOutAnimator != null) {
            flipOutAnimator.cancel();
            flipOutAnimator = null;
        }
        // Kept last because cancelling a started animator runs its end listener, which can post a
        // new showRunnable; removing the callback after all the cancels drops that pending fade
        // too.
        removeCallbacks(showRunnable);
    }

    private int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void fadeOut(int duration) {
        // Built but not started here; the runnable from scheduleShow starts it. ObjectAnimator
        // drives setAlpha from 1 to 0, leaving the view invisible until resetLayout.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // No callback is kept, so the end of the fade notifies no one.
            }
        });
    }

    private void flip(final int resId) {
        // The pivot is the view's centre when flip is called; before the first layout the size is
        // 0, so the pivot falls on the top-left corner.
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Turns the view from facing the viewer to edge-on at -90 degrees; fillAfter holds it
        // there until the second half starts.
        flipInAnimator = new FlipAnimation(0f, -90f, centerX, centerY, 0f, FlipAnimation.AXIS_Y, false);
        flipInAnimator.setDuration(300);
        flipInAnimator.setFillAfter(true);
        flipInAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is swapped while the view is edge-on, so the change is not visible.
                setImageResource(resId);
                startAnimation(flipOutAnimator);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // -270 is the same orientation as 90, so this half turns the new image from edge-on back
        // to facing front at -360.
        flipOutAnimator = new FlipAnimation(-270, -360, centerX, centerY, 0f, FlipAnimation.AXIS_Y, false);
        flipOutAnimator.setDuration(300);
        flipOutAnimator.setFillAfter(true);
        flipOutAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scheduleShow(1640);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void scaleIn(int duration) {
        // Keyframes 0, max, min, max give a rise, a small drop and a rise: at density 3.0 the view
        // climbs 189 px, drops back to 168, then ends 189 px above its laid-out position.
        scaleAnimator = ValueAnimator.ofInt(0, maxHeight, minHeight, maxHeight);
        scaleAnimator.setDuration(duration);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Top and bottom move by the same amount, so the view shifts up without changing
                // height.
                setTop(layoutTop - value);
                setBottom(layoutBottom - value);
            }
        };
        scaleAnimator.addUpdateListener(updateListener);
    }

    private boolean isAnimating() {
        // Only the bounce and fade are checked. During the flip or the pending delay this returns
        // false, and a new play call cancels that sequence.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return true;
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            return true;
        }
        return false;
    }

    // Starts the fade-out after the given delay.
    private void scheduleShow(int delay) {
        showRunnable = new Runnable() {
            @Override
            public void run() {
                // After cancelAnimations this field is null, so a run that slipped through starts
                // nothing.
                if (alphaAnimator != null) {
                    alphaAnimator.start();
                }
            }
        };
        postDelayed(showRunnable, delay);
    }

    public void setCallback(Callback callback) {
    }

    public void stopAnimations() {
        cancelAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
        setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutTop = top;
        layoutBottom = bottom;
    }

    private void resetLayout() {
        setTop(layoutTop);
        setBottom(layoutBottom);
        setAlpha(1f);
    }

    public void playScale() {
        if (isAnimating()) {
            return;
        }
        cancelAnimations();
        // Earlier animators are cleared, so each play call builds its own bounce duration and
        // end action.
        if (scaleAnimator == null) {
            scaleIn(1400);
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scheduleShow(1000);
                }
            });
        }
        // The fade duration is likewise set by the play method that runs: 600 ms or 560 ms.
        if (alphaAnimator == null) {
            fadeOut(600);
        }
        // An earlier run leaves the view shifted up and at alpha 0; this puts it back before the
        // bounce starts.
        resetLayout();
        scaleAnimator.start();
    }

    public void playFlip(final int resId) {
        if (isAnimating()) {
            return;
        }
        cancelAnimations();
        if (scaleAnimator == null) {
            scaleIn(1200);
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Starts a view animation on this view; its end listener carries the flip
                    // chain on.
                    startAnimation(flipInAnimator);
                }
            });
        }
        if (flipInAnimator == null) {
            // Always true after cancelAnimations, so the flip is built with this call's resId and
            // the current size.
            flip(resId);
        }
        if (alphaAnimator == null) {
            fadeOut(560);
        }
        resetLayout();
        scaleAnimator.start();
    }

    public interface Callback {
    }
}
