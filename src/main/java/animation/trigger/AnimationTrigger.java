/*
 * Starts one configured animation on a view within a layer; TriggerManager chooses implementations
 * by animation id.
 */
package animation.trigger;

import android.view.View;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;

public interface AnimationTrigger {
    void trigger(LayerPlayer layer, Animation animation, View view);
}
