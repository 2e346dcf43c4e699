package motion;

import android.view.View;

import animation.trigger.AnimationTrigger;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.layer.motion.MotionAnimationHandler;

/**
 * "Motion": moves the view along the animation's motion path, as the layer engine's motion handler
 * does.
 */
public class MotionAnimator implements AnimationTrigger {

    private final MotionAnimationHandler handler = new MotionAnimationHandler();

    @Override
    public void trigger(LayerPlayer layer, Animation animation, View view) {
        handler.process(layer, animation, view);
    }
}
