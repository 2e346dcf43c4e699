package helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Shows and hides a view by scaling it up from, or down to, a pivot point (given as in
 * ScaleAnimation: pivot type and value for each axis).
 */
public class ViewAnimator {
    private static final long DURATION_MS = 300;

    public static void showWithAnimation(View view, int pivotXType, float pivotX, int pivotYType, float pivotY) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, pivotXType, pivotX, pivotYType, pivotY);
        animation.setDuration(DURATION_MS);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void hideWithAnimation(final View view, int pivotXType, float pivotX, int pivotYType, float pivotY) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f, pivotXType, pivotX, pivotYType, pivotY);
        animation.setDuration(DURATION_MS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
