/*
 * Dispatches a layer's configured animations to registered triggers on show, dismiss and named
 * events. Triggers are registered by animation id, the animation list comes from setEvents, and
 * each on* method scans that list, finds the target view through the layer and calls the matching
 * trigger; onDismiss also schedules removal of the layer's view.
 */
package animation.trigger;

import android.text.TextUtils;
import android.view.View;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;

import org.velreren.android.corejar.debug.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriggerManager {
    private Map<String, AnimationTrigger> listeners = new HashMap<>();
    private List<Animation> events = new ArrayList<>();
    private List<WeakReference<AnimationTrigger>> listenerRefs = new ArrayList<>();
    private LayerPlayer layer;

    public TriggerManager(LayerPlayer layer) {
        this.layer = layer;
    }

    /**
     * Nothing runs when the layer has no view for the id or no trigger is registered; a trigger's
     * exception is logged so the caller's loop goes on with the rest.
     */
    private void dispatchTrigger(Animation animation) {
        View view = layer.getView(animation.getViewId());
        if (view != null) {
            AnimationTrigger trigger = listeners.get(animation.getAnimationId());
            listenerRefs.add(new WeakReference<>(trigger));
            if (trigger != null) {
                try {
                    trigger.trigger(layer, animation, view);
                } catch (Exception e) {
                    DebugLog.e("TriggerManager", "trigger animation " + animation + " error!", e);
                }
            }
        }
    }

    public void register(String type, AnimationTrigger trigger) {
        // Registering the same type again replaces the earlier trigger.
        listeners.put(type, trigger);
    }

    public void setEvents(List<Animation> events) {
        if (events != null) {
            // The caller's list object itself is kept, so later changes to it are seen; null keeps
            // the current list.
            this.events = events;
        }
    }

    public boolean onEvent(String eventName) {
        boolean triggered = false;
        for (Animation animation : this.events) {
            if (TextUtils.equals(animation.getTrigger(), "onEvent") && TextUtils.equals(animation.getEventName(), eventName)) {
                this.dispatchTrigger(animation);
                triggered = true;
            }
        }

        return triggered;
    }

    public boolean onDismiss() {
        boolean triggered = false;
        long timeout = 0l;
        for (Animation animation : this.events) {
            if ("onDismiss".equals(animation.getTrigger())) {
                // Removal waits for the longest onDismiss duration: durations 300 and 800 give
                // removeViewDelayed(800). With no onDismiss animation nothing is removed and false
                // is returned.
                if (animation.getDuration() > timeout) {
                    timeout = animation.getDuration();
                }
                this.dispatchTrigger(animation);
                triggered = true;
            }
        }
        if (triggered) {
            layer.removeViewDelayed(timeout);
        }
        return triggered;
    }

    public boolean onShow() {
        boolean triggered = false;
        for (Animation aimation : this.events) {
            if (TextUtils.equals(aimation.getTrigger(), "onShow")) {
                this.dispatchTrigger(aimation);
                triggered = true;
            }
        }

        return triggered;
    }

}
