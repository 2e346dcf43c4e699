/*
 * Gives out one JsEngine per FragmentActivity, built with a JsInterface on first request and
 * cached afterwards. Any other kind of activity gets null.
 */
package org.velreren.basecard.v4.context.js;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import androidx.fragment.app.FragmentActivity;

import java.util.WeakHashMap;

public class JsEngineManager {
    /**
     * Weak keys let an entry drop once its activity is no longer strongly reachable elsewhere.
     */
    static WeakHashMap<LifecycleOwner, JsEngine> jsEngines = new WeakHashMap<>(4);

    public static IJsEngine getJsEngine(Activity activity) {
        if (activity instanceof FragmentActivity) {
            JsEngine jsEngine = jsEngines.get(activity);
            if (jsEngine != null) {
                return jsEngine;
            } else {
                jsEngine = new JsEngine(activity, new JsInterface(activity));
                ((FragmentActivity) activity).getLifecycle().addObserver(jsEngine);
                jsEngines.put((LifecycleOwner) activity, jsEngine);
                return jsEngine;
            }
        }
        return null;
    }
}
