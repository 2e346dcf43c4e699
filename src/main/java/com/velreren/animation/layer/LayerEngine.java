/*
 * Holds process-wide defaults: the image loader, custom action handlers and animation handlers.
 * newPlayer copies the handlers into each LayerPlayer it creates. A player only receives the
 * handlers registered before it was created.
 */
package com.velreren.animation.layer;

import android.content.Context;

import com.velreren.animation.layer.animation.IAnimationHandler;
import com.velreren.animation.layer.internal.DefaultImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LayerEngine {

    private static LayerEngine INSTANCE;

    private IImageLoader imageLoader;
    private HashMap<String, IActionHandler> customActionHandles;
    private HashMap<String, IAnimationHandler> animationHandlerMap;

    private LayerEngine() {
        // Starts with the built-in loader. setImageLoader replaces it for every later caller of
        // getImageLoader.
        imageLoader = new DefaultImageLoader();
        customActionHandles = new HashMap<>();
        animationHandlerMap = new HashMap<>();
    }

    public static LayerEngine getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LayerEngine();
        }
        return INSTANCE;
    }

    public void addCustomActionHandler(String name, IActionHandler handler) {
        customActionHandles.put(name, handler);
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public LayerPlayer newPlayer(Context context) {
        LayerPlayer player = new LayerPlayer(context);
        // putAll copies the entries into the player's own map. Handlers added to the engine
        // afterwards do not reach this player, and handlers added to the player do not reach the
        // engine.
        player.getActionExecutor().addActionHandlers(customActionHandles);
        Set<Map.Entry<String, IAnimationHandler>> entrySet = animationHandlerMap.entrySet();
        // Every animation type registered so far is handed to the new player's animation manager
        // under the same key.
        for (Map.Entry<String, IAnimationHandler> entry : entrySet) {
            player.getAnimationManager().registerHandler(entry.getKey(), entry.getValue());
        }
        return player;
    }

    public void registerAnimation(String animationType, IAnimationHandler handler) {
        animationHandlerMap.put(animationType, handler);
    }

    public void setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
