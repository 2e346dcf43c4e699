/*
 * Plays one layer of animations inside a ViewGroup supplied by the caller. showLayer stores the
 * container and model, resolves numeric target ids to views, and hands the animation list to the
 * TriggerManager. It then maps the animations' show and dismiss actions to callbacks and starts
 * the show pass. Actions flow through the ActionDispatcher: __dismiss__ calls dismiss, and
 * __animation__ forwards its params to the trigger manager. Dismissal asks the trigger manager
 * first; otherwise the container is removed from its parent through a posted task.
 */
package com.velreren.animation.layer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import bounds.ChangeBoundsAnimator;
import app.animation.FallingBodyEffect;
import motion.MotionAnimator;
import reveal.CircularRevealAnimator;
import animation.trigger.MeshTrigger;
import animation.trigger.ParticleExplosionTrigger;
import animation.trigger.ParticleSystemTrigger;
import animation.trigger.TriggerManager;
import org.velreren.android.corejar.debug.DebugLog;
import ui.zoom.ScaleBackgroundTransition;

import com.velreren.animation.layer.animation.AnimationManager;

import com.velreren.animation.layer.model.Action;
import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.layer.model.Layer;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LayerPlayer {

    /**
     * Both names are wired in initCallbacks, and bindAnimations refuses to map them to the user's
     * show or dismiss callback, so a layer's animations cannot override them.
     */
    private final static String[] reservedActions = {"__dismiss__", "__animation__"};

    private Context context;

    private ActionDispatcher actionDispatcher;

    private TriggerManager animationEngine;

    /**
     * Views are held weakly under their id strings; a view that has been collected reads back as
     * null.
     */
    private Map<String, View> views = new WeakViewMap();

    private ViewGroup container;

    private Layer layerModel;

    private AnimationCallback showCallback;

    private AnimationCallback dismissCallback;

    private LayerResources resources;

    private final ActionExecutor actionExecutor = new ActionExecutor();

    private final AnimationManager animationManager = new AnimationManager(this);

    /**
     * Runs initCallbacks at once, so a player has its triggers and reserved actions before
     * LayerManager.createLayer adds the shared defaults.
     */
    LayerPlayer(Context context) {
        this.context = context;
        initCallbacks();
    }

    /**
     * Only ids that parse as integers are resolved here: "12" stores container.findViewById(12)
     * under "12". A non-numeric id such as "title", or a null id, throws inside parseInt, is
     * caught, and is not added. A found null view is stored as a reference to null.
     */
    private void registerViews(Layer model) {
        if (model.getAnimations() != null) {
            for (Animation animation : model.getAnimations()) {
                String id = animation.getTargetId();
                int viewId = -1;
                try {
                    viewId = Integer.parseInt(id);
                } catch (Exception ex) {
                    // not a numeric view id
                }
                // -1 is the "no id" marker, so a target id of "-1" is also skipped.
                if (viewId != -1) {
                    View v = container.findViewById(viewId);
                    views.put(id, v);
                }
                // ScaleBackground animations also name a background view, which is resolved by the
                // same numeric rule and stored under its own id string.
                if ("ScaleBackground".equals(animation.getType())) {
                    String id2 = animation.getBackgroundTargetId();
                    int viewId2 = -1;
                    try {
                        viewId2 = Integer.parseInt(id2);
                    } catch (Exception ex) {
                        // not a numeric view id
                    }
                    if (viewId2 != -1) {
                        View v = container.findViewById(viewId2);
                        views.put(id2, v);
                    }

                }
            }
        }
    }

    private void bindAnimations() {
        List<Animation> animations = layerModel.getAnimations();
        // setEvents runs before the null check, so the engine also receives a null list.
        animationEngine.setEvents(animations);
        if (animations == null) {
            return;
        }
        for (final Animation animation : animations) {
            // Every show action name maps to the one showCallback and every dismiss action name to
            // the one dismissCallback; nothing is registered while the callback is unset, and
            // reserved names are skipped.
            if (animation.getShowAction() != null && showCallback != null && isNotReserved(animation.getShowAction())) {
                actionDispatcher.register(animation.getShowAction().getName(), showCallback);
            }
            if (animation.getDismissAction() != null && dismissCallback != null && isNotReserved(animation.getDismissAction())) {
                actionDispatcher.register(animation.getDismissAction().getName(), dismissCallback);
            }
        }
    }

    /**
     * The trigger manager is created before the dispatcher, and the two reserved callbacks are
     * registered here so they exist before any show.
     */
    private void initCallbacks() {
        resources = new LayerResources();
        registerAnimations();
        actionDispatcher = new ActionDispatcher();

        actionDispatcher.register("__dismiss__", new AnimationCallback() {
            @Override
            public void onAction(String params) {
                LayerPlayer.this.dismiss();
            }
        });

        actionDispatcher.register("__animation__", new AnimationCallback() {
            @Override
            public void onAction(String params) {
                // The params string is passed on unchanged as the event for
                // TriggerManager.onEvent.
                LayerPlayer.this.animationEngine.onEvent(params);
            }
        });
    }

    /**
     * Registers the eight built-in trigger types under fixed type names; "ScaleBackground" is also
     * special-cased in registerViews.
     */
    private void registerAnimations() {
        animationEngine = new TriggerManager(this);
        animationEngine.register("Motion", new MotionAnimator());
        animationEngine.register("ParticleExplosion", new ParticleExplosionTrigger());
        animationEngine.register("FallingBody", new FallingBodyEffect());
        animationEngine.register("Mesh", new MeshTrigger());
        animationEngine.register("ScaleBackground", new ScaleBackgroundTransition());
        animationEngine.register("CircularReveal", new CircularRevealAnimator());
        animationEngine.register("ChangeBounds", new ChangeBoundsAnimator());
        animationEngine.register("ParticleSystem", new ParticleSystemTrigger());
    }

    /**
     * A null action counts as not reserved; TextUtils.equals handles a null name, which matches
     * neither reserved entry.
     */
    private boolean isNotReserved(Action action) {
        if (action == null) {
            return true;
        }
        for (String reserved : reservedActions) {
            if (TextUtils.equals(action.getName(), reserved)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A true result from onDismiss means the trigger manager handles removal itself; otherwise the
     * container is removed on the next pass of its message queue.
     */
    public void dismiss() {
        if (animationEngine.onDismiss()) {
            return;
        }

        removeViewDelayed(0);
    }

    /**
     * The container is captured now, so the posted task removes that view. It clears the field
     * only if the field still points to it, which leaves a container set by a later showLayer in
     * place. Nothing is posted when there is no container or when it has no parent.
     */
    public void removeViewDelayed(long delayMillis) {
        final View target = container;
        if (target != null && target.getParent() != null) {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) target.getParent();
                    if (parent != null) {
                        parent.removeView(target);
                    }
                    if (target == container) {
                        container = null;
                    }
                }
            }, delayMillis);
        }
    }

    public ActionDispatcher getCallbacks() {
        return actionDispatcher;
    }

    /** Runs the actions of widgets and animations by their type. */
    public ActionExecutor getActionExecutor() {
        return actionExecutor;
    }

    /** Runs the layer's animations by their trigger. */
    public AnimationManager getAnimationManager() {
        return animationManager;
    }

    /** The views by id: the same map as getViews, which the inflater fills with the widgets' views. */
    public Map<String, View> getIdMaps() {
        return views;
    }

    /** Same as getView. */
    public View getViewByIdString(String viewId) {
        return getView(viewId);
    }

    /** Removes the layer after the dismiss animations' time. */
    public void dismissDelayed(long delayMillis) {
        removeViewDelayed(delayMillis);
    }

    public TriggerManager getAnimationEngine() {
        return animationEngine;
    }

    public Map<String, View> getViews() {
        return views;
    }

    public ViewGroup getContainer() {
        return container;
    }


    /**
     * A null or empty id means the container itself; any other id may give null when it was never
     * registered or its view was collected.
     */
    public View getView(String viewId) {
        if (viewId == null || viewId.length() == 0) {
            return container;
        }
        return views.get(viewId);
    }

    public boolean isShowing() {
        return false;
    }

    public LayerPlayer setDismissCallback(AnimationCallback callback) {
        dismissCallback = callback;
        return this;
    }

    /**
     * Wraps the single animation in a new Layer and shows it like a full layer.
     */
    public void show(ViewGroup container, Animation animation) {
        Layer model = new Layer();
        model.setAnimations(Collections.singletonList(animation));
        showLayer(container, model);
    }

    /**
     * Returns silently on a null container or model. A repeat call replaces the container and
     * model, while dispatcher entries from earlier layers stay unless the same names are
     * registered again.
     */
    public void showLayer(ViewGroup container, Layer model) {
        if (container == null || model == null) {
            return;
        }
        if (isShowing()) {
            DebugLog.log("LayerPlayer", "Player is showing now");
            return;
        }
        // Both fields must be set first: registerViews calls container.findViewById, and
        // bindAnimations reads layerModel.
        this.container = container;
        this.layerModel = model;

        registerViews(model);

        animationEngine.setEvents(model.getAnimations());

        bindAnimations();

        animationEngine.onShow();
    }

    /**
     * Holds views weakly so the map does not keep detached views alive.
     */
    public static class WeakViewMap implements Map<String, View> {

        /**
         * Values are WeakReferences, so the map never keeps a view alive. Keys stay until removed
         * or cleared, so size, isEmpty, keySet and containsKey still count entries whose view was
         * collected.
         */
        private HashMap<String, WeakReference<? extends View>> refs = new HashMap<>();

        @Override
        public View get(Object key) {
            WeakReference<? extends View> reference = refs.get(key);
            return reference != null ? reference.get() : null;
        }

        @Override
        public View put(String key, View value) {
            WeakReference<View> r = new WeakReference<>(value);
            refs.put(key, r);
            // Returns the value just stored.
            return value;
        }

        @Override
        public View remove(Object key) {
            WeakReference<? extends View> reference = refs.remove(key);
            return reference != null ? reference.get() : null;
        }

        @Override
        public void clear() {
            refs.clear();
        }

        @Override
        public boolean containsKey(Object key) {
            return refs.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            return refs.containsValue(value);
        }

        @Override
        public Set<Entry<String, View>> entrySet() {
            // not supported
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isEmpty() {
            return refs.isEmpty();
        }

        @Override
        public Set<String> keySet() {
            return refs.keySet();
        }

        @Override
        public void putAll(Map<? extends String, ? extends View> map) {
            // Each value gets its own WeakReference, the same as put.
            for (String key : map.keySet()) {
                refs.put(key, new WeakReference<>(map.get(key)));
            }
        }

        @Override
        public int size() {
            return refs.size();
        }

        @Override
        public Collection<View> values() {
            // not supported
            throw new UnsupportedOperationException();
        }
    }
}
