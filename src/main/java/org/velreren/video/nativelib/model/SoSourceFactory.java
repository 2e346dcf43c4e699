package org.velreren.video.nativelib.model;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Rebuilds a library source from its stored JSON by the class name stored with it, as
 * SoStateFactory does for states. Known classes are built directly, others by reflection through
 * a (JSONObject) constructor; an unknown or empty name gives a plain OnLineSoSource.
 */
public final class SoSourceFactory {
    private static final ConcurrentHashMap<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();

    private SoSourceFactory() {
    }

    public static SoSource create(JSONObject obj, String className) {
        if (TextUtils.isEmpty(className) || TextUtils.equals(className, OnLineSoSource.class.getName())) {
            return new OnLineSoSource(obj);
        } else if (TextUtils.equals(className, ApkSoSource.class.getName())) {
            return new ApkSoSource(obj);
        } else if (TextUtils.equals(className, AssetSoSource.class.getName())) {
            return new AssetSoSource(obj);
        } else if (TextUtils.equals(className, SdcardSoSource.class.getName())) {
            return new SdcardSoSource(obj);
        } else if (TextUtils.equals(className, RelySoSource.class.getName())) {
            return new RelySoSource(obj);
        }
        try {
            Constructor<?> cons = constructorCache.get(className);
            if (cons == null) {
                cons = Class.forName(className).getDeclaredConstructor(JSONObject.class);
                cons.setAccessible(true);
                constructorCache.put(className, cons);
            }
            return (SoSource) cons.newInstance(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return new OnLineSoSource(obj);
        }
    }
}
