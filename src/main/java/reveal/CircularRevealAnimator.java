package reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

import animation.trigger.AnimationTrigger;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;

/**
 * "CircularReveal": reveals the view in a circle growing from its centre to its corners, over the
 * model's duration, delay and interpolator; the start and end actions go to the player's
 * dispatcher.
 */
public class CircularRevealAnimator implements AnimationTrigger {

    @Override
    public void trigger(final LayerPlayer layer, final Animation model, final View view) {
        if (!"CircularReveal".equals(model.getType()) || view == null) {
            return;
        }
        int centerX = view.getWidth() / 2;
        int centerY = view.getHeight() / 2;
        float endRadius = (float) Math.hypot(centerX, centerY);
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0f, endRadius);
        animator.setDuration(model.getDuration());
        animator.setStartDelay(model.getStartDelay());
        animator.setInterpolator(model.getInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                layer.getCallbacks().dispatch(model.getStartAction());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layer.getCallbacks().dispatch(model.getEndAction());
            }
        });
        animator.start();
    }
}
