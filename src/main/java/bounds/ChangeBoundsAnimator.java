package bounds;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;

import animation.trigger.AnimationTrigger;

/**
 * "ChangeBounds": moves and scales the view onto the bounds of the layer's target view (the
 * model's view id), over the model's duration and interpolator.
 */
public class ChangeBoundsAnimator implements AnimationTrigger {

    @Override
    public void trigger(LayerPlayer layerPlayer, Animation model, View view) {
        if (!"ChangeBounds".equals(model.getType()) || view == null) {
            return;
        }
        View target = layerPlayer.getViews().get(model.getViewId());
        if (target == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] from = new int[2];
        view.getLocationInWindow(from);
        int[] to = new int[2];
        target.getLocationInWindow(to);
        float scaleX = (float) target.getWidth() / view.getWidth();
        float scaleY = (float) target.getHeight() / view.getHeight();
        // Scaling is about the view's centre, so the move is from centre to centre.
        float dx = (to[0] + target.getWidth() / 2f) - (from[0] + view.getWidth() / 2f);
        float dy = (to[1] + target.getHeight() / 2f) - (from[1] + view.getHeight() / 2f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(), view.getTranslationX() + dx),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getTranslationY() + dy),
                ObjectAnimator.ofFloat(view, View.SCALE_X, view.getScaleX(), scaleX),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, view.getScaleY(), scaleY));
        set.setDuration(model.getDuration());
        set.setInterpolator(model.getInterpolator());
        set.start();
    }
}
