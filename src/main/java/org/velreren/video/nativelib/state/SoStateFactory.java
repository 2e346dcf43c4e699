/*
 * Rebuilds SoState objects from JSON using the stored class.name. Names of the listed state
 * classes lead to direct constructor calls. Any other name is resolved by reflection, and the
 * constructor is cached per class name for later calls. JSON without a class name, or any
 * reflective failure, yields null.
 */
package org.velreren.video.nativelib.state;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public class SoStateFactory {

    /**
     * Keyed by fully qualified class name. Each entry is filled on the first reflective lookup of
     * that name and is never cleared.
     */
    private final static Map<String, Constructor<?>> constructorCache = new HashMap<String, Constructor<?>>();

    public static SoState create(SoSource source, JSONObject jstate) {
        // optString gives an empty string when the key is absent, so a missing name and an empty
        // name both return null.
        String className = jstate.optString("class.name");
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        
        return createState(source, jstate, className);
    }

    protected static SoState createState(SoSource source, JSONObject jstate, String className) {
        try {
            // Writes the name back into the caller's JSON object, so the state's JSON constructor
            // reads the same class name the factory matched on.
            jstate.put("class.name", className);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(className, InitialState.class.getName())) {
            return new InitialState(source, jstate);
        } else if (TextUtils.equals(className, DownloadingState.class.getName())) {
            return new DownloadingState(source, jstate);
        } else if (TextUtils.equals(className, DownloadedState.class.getName())) {
            return new DownloadedState(source, jstate);
        } else if (TextUtils.equals(className, DownloadFailedState.class.getName())) {
            return new DownloadFailedState(source, jstate);
        } else if (TextUtils.equals(className, DownloadPauseState.class.getName())) {
            return new DownloadPauseState(source, jstate);
        } else if (TextUtils.equals(className, InstalledState.class.getName())) {
            return new InstalledState(source, jstate);
        } else if (TextUtils.equals(className, InstallFailedState.class.getName())) {
            return new InstallFailedState(source, jstate);
        } else if (TextUtils.equals(className, UninstalledState.class.getName())) {
            return new UninstalledState(source, jstate);
        } else if (TextUtils.equals(className, OfflineState.class.getName())) {
            return new OfflineState(source, jstate);
        } else {
            return newStateReflectively(source, jstate, className);
        }
    }

    private static SoState newStateReflectively(SoSource source, JSONObject jstate, String className) {
        SoState state = null;
        try {
            Constructor<?> cons = constructorCache.get(className);
            if (cons == null) {
                Class<?> cls = Class.forName(className);
                // The class must declare its own (SoSource, JSONObject) constructor, because
                // getDeclaredConstructor does not search superclasses. setAccessible lets
                // non-public constructors be used.
                cons = cls.getDeclaredConstructor(SoSource.class, JSONObject.class);
                cons.setAccessible(true);
                constructorCache.put(className, cons);
            }
            state = (SoState) cons.newInstance(source, jstate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }
}
