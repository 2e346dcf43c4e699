/*
 * Keeps a list of Animation models and a map from animation type to handler, and starts matching
 * animations when the player raises a show, dismiss or named event. Each trigger method filters
 * the list by its trigger string and passes each match to triggerAnimation. triggerAnimation finds
 * the target view through the player and calls the handler registered for the animation's type.
 * Handlers must be registered and animations set before any trigger is called. A missing view or
 * an unregistered type skips that animation without any message.
 */
package com.velreren.animation.layer.animation;

import android.text.TextUtils;
import android.view.View;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.internal.L;
import com.velreren.animation.layer.internal.LayerException;
import com.velreren.animation.layer.model.Animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationManager {
    private LayerPlayer player;
    /**
     * Keyed by animation type string; registering the same name again replaces the earlier
     * handler.
     */
    private Map<String,IAnimationHandler> animationHandlerMap = new HashMap<>();
    /**
     * Starts empty, so every trigger method returns false until setAnimations supplies a list.
     */
    private List<Animation> animations = new ArrayList<Animation>();

    public AnimationManager(LayerPlayer player) {
        this.player = player;
    }

    /**
     * Returns early when the target id string resolves to no view; the animation is dropped
     * without logging.
     */
    private void triggerAnimation(Animation animation) {
        View view = player.getViewByIdString(animation.getTarget());
        if (view == null)
            return;
        IAnimationHandler handler = animationHandlerMap.get(animation.getType());

        if (handler!=null) {
            try {
                handler.process(player, animation, view);
            }catch (Exception e) {
                L.e("trigger animation "+animation+" error!",new LayerException(e));
            }
        }
    }

    public void registerHandler(String name, IAnimationHandler handler) {
        animationHandlerMap.put(name,handler);
    }

    /**
     * A null list is ignored and the previous list is kept; a non-null list is stored by
     * reference.
     */
    public void setAnimations(List<Animation> animations) {
        if (animations != null)
            this.animations = animations;
    }

    /**
     * Returns true when any animation matched, even if its view or handler was then missing.
     */
    public boolean triggerAnimationOnEvent(String event) {
        boolean triggered = false;
        for(Animation animation : animations) {
            if (TextUtils.equals(animation.getTrigger(),"onEvent")
                    &&  TextUtils.equals(animation.getTarget(),event)) {
                triggerAnimation(animation);
                triggered = true;
            }
        }
        return triggered;
    }


    /**
     * Delays dismissal by the longest matching duration, e.g. durations 300 and 500 give
     * dismissDelayed(500); with no match nothing is scheduled and false is returned.
     */
    public boolean triggerAnimationsOnDismiss() {
        long maxDuration = 0L;
        boolean triggered = false;
        for(Animation animation : animations) {
            if ("onDismiss".equals(animation.getTrigger())) {
                if (animation.getDuration()>maxDuration) {
                    maxDuration = animation.getDuration();
                }
                triggered = true;
              triggerAnimation(animation);
            }
        }

        if (triggered) {
            player.dismissDelayed(maxDuration);
        }
        return triggered;
    }

    public boolean triggerAnimationsOnShow() {
        boolean triggered = false;
        for(Animation animation : animations) {
            if (TextUtils.equals(animation.getTrigger(),"onShow") ) {
                triggerAnimation(animation);
                triggered = true;
            }
        }
        return triggered;
    }
}
