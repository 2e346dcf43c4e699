/*
 * Lazily creates one process-wide LayerManager and uses it as a factory for LayerPlayers. Each new
 * player receives the default action callbacks and the extra animation triggers held here. These
 * come on top of the callbacks and triggers the player registers for itself while it is
 * constructed.
 */
package com.velreren.animation.layer;

import android.content.Context;

import animation.trigger.AnimationTrigger;
import util.DefaultCallbackRegistry;

import java.util.HashMap;
import java.util.Map;

public class LayerManager {

    private static LayerManager instance;

    public static LayerManager getInstance() {
        if (instance == null) {
            instance = new LayerManager();
        }
        return instance;
    }

    private CallbackRegistry engine = new DefaultCallbackRegistry();

    private HashMap<String, AnimationCallback> defaultCallbacks = new HashMap<>();

    private HashMap<String, AnimationTrigger> animatorTypes = new HashMap<>();

    private LayerManager() {
    }

    public CallbackRegistry getEngine() {
        return engine;
    }

    public LayerPlayer createLayer(Context context) {
        LayerPlayer player = new LayerPlayer(context);
        // Defaults are merged with putAll after the player's constructor has registered
        // __dismiss__ and __animation__, so a default under either name replaces the built-in one.
        player.getCallbacks().registerAll(defaultCallbacks);

        for (Map.Entry<String, AnimationTrigger> trigger : animatorTypes.entrySet()) {
            player.getAnimationEngine().register(trigger.getKey(), trigger.getValue());
        }

        return player;
    }

}
