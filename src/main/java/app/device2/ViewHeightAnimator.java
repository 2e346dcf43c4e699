package app.device2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Animates a panel open or closed by its height, between 0 and a given full height, and plays a
 * view animation resource while changing a view's visibility.
 */
public final class ViewHeightAnimator {

    private static final long DURATION_MS = 250L;

    private final int fullHeight;

    private ViewHeightAnimator(int fullHeight) {
        this.fullHeight = fullHeight;
    }

    /** An animator for a panel whose open height is fullHeight pixels. */
    public static ViewHeightAnimator create(int fullHeight) {
        return new ViewHeightAnimator(fullHeight);
    }

    /** Makes the view visible and grows it from 0 to the full height. */
    public void expand(View view, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        animate(view, 0, fullHeight, listener);
    }

    /** Shrinks the view from the full height to 0; the listener decides what happens after. */
    public void collapse(View view, Animator.AnimatorListener listener) {
        animate(view, fullHeight, 0, listener);
    }

    private static void animate(final View view, int from, int to, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    lp.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(lp);
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** Plays the animation resource on the view and gives it the new visibility. */
    public static void playVisibilityAnimation(Context context, View view, int animRes, int visibility) {
        if (context == null || view == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }
}
