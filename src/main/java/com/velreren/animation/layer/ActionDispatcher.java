/*
 * Maps action names to callbacks and sends each Action to the callback registered under its name,
 * with the action's params string. Registering a name again replaces the earlier callback.
 */
package com.velreren.animation.layer;

import com.velreren.animation.layer.model.Action;

import java.util.HashMap;
import java.util.Map;

public class ActionDispatcher {

    private Map<String, AnimationCallback> callbacks = new HashMap<>();

    public void register(String action, AnimationCallback callback) {
        callbacks.put(action, callback);
    }

    public void registerAll(Map<String, AnimationCallback> callbackMap) {
        callbacks.putAll(callbackMap);
    }

    /**
     * A null action, or a name with no callback, is ignored without error.
     */
    public void dispatch(Action action) {
        if (action != null) {
            AnimationCallback callback = callbacks.get(action.getName());
            if (callback != null) {
                callback.onAction(action.getParams());
            }
        }
    }

}
