/*
 * Callback that AnimationManager invokes by type, with the player, model and resolved target view.
 */
package com.velreren.animation.layer.animation;

import android.view.View;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;

public interface IAnimationHandler {
    public void process(LayerPlayer player, Animation animation, View animationTarget);
}
