package com.velreren.animation.layer;

/** Called for an action name registered on the player's dispatcher, with the action's params. */
public interface AnimationCallback {
    void onAction(String params);
}
