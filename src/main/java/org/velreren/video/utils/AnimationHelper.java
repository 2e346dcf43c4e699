/*
 * Collapses a view by shrinking its layout height from its measured height to zero while fading
 * it, then sets it to GONE on the final frame. The caller's listener and duration are attached
 * before the animation starts on the view itself.
 */
package org.velreren.video.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.velreren.android.corejar.debug.DebugLog;

public class AnimationHelper {
    private AnimationHelper(){
        throw new IllegalStateException("Utility class");
    }
    public static void collapseAnimation(final View view, Animation.AnimationListener listener, long duration) {
        if (view == null) {
            DebugLog.e("PhoneDownloadEpisodeFragment", "collapseAnimation view == null");
            return;
        }
        // Read once, before the animation starts. A view that has not been measured yet reports 0,
        // so it has no height to shrink and is simply hidden at the end.
        final int initialHeight = view.getMeasuredHeight();
        DebugLog.log("PhoneDownloadEpisodeFragment", view.toString(), ">>initialHeight = ", initialHeight);

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime >= 1) {
                    view.getLayoutParams().height = 0;
                    view.setAlpha(0.0f);
                    view.requestLayout();
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    // Alpha falls three times as fast as height and reaches 0 a third of the way
                    // in. For a 300 px view at t = 0.2, alpha is 0.4 and height is 300 - 60 = 240.
                    view.setAlpha(Math.max((1 - interpolatedTime * 3), 0.0f));
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if(listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
