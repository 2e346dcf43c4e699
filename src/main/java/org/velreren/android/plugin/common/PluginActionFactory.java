/*
 * Builds and caches one plugin action per package name. createPluginAction first checks the cache,
 * then the class registered with registerAction, then falls back to NativeLibPluginAction for two
 * package names or to GeneralPluginAction otherwise. The instance is created by reflection. Both
 * maps are static and shared across threads. A failed creation returns null and is not cached, so
 * a later call for the same package tries again.
 */
package org.velreren.android.plugin.common;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

public class PluginActionFactory {
    private static final String DEFAULT_ACTION_CLS = GeneralPluginAction.class.getName();
    private static final String DEFAULT_SO_ACTION_CLS = NativeLibPluginAction.class.getName();
    /**
     * Package name to created action. This class only adds entries and never removes them.
     */
    private static final ConcurrentHashMap<String, PluginBaseAction> sPluginActionCache = new ConcurrentHashMap<>();
    /**
     * Package name to action class name; the first registration for a package is kept.
     */
    private static final ConcurrentHashMap<String, String> sPluginActionEntry = new ConcurrentHashMap<>();

    /**
     * Creates an instance through the no-argument constructor. Any reflection failure is passed to
     * ExceptionUtils and yields null.
     */
    private static PluginBaseAction createBaseAction(String className) {
        PluginBaseAction pluginBaseAction;
        try {
            Constructor<?> declaredConstructor = Class.forName(className).getDeclaredConstructor(new Class[0]);
            declaredConstructor.setAccessible(true);
            pluginBaseAction = (PluginBaseAction) declaredConstructor.newInstance(new Object[0]);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            ExceptionUtils.handle("plugin", e);
            pluginBaseAction = null;
        }
        return pluginBaseAction;
    }

    /**
     * Same as above but through a String constructor, which receives the package name.
     */
    private static PluginBaseAction createBaseAction(String className, String pkgName) {
        PluginBaseAction pluginBaseAction;
        try {
            Constructor<?> declaredConstructor = Class.forName(className).getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
            pluginBaseAction = (PluginBaseAction) declaredConstructor.newInstance(pkgName);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            ExceptionUtils.handle("plugin", e);
            pluginBaseAction = null;
        }
        return pluginBaseAction;
    }

    /**
     * Tries the no-argument constructor first and then sets the package name. GeneralPluginAction
     * skips that try, since it only declares a String constructor. If the first try yields null,
     * the String constructor is tried.
     */
    private static synchronized PluginBaseAction createAction(String className, String pkgName) {
        PluginBaseAction createBaseAction;
        synchronized (PluginActionFactory.class) {
            if (TextUtils.equals(className, DEFAULT_ACTION_CLS)) {
                createBaseAction = null;
            } else {
                createBaseAction = createBaseAction(className);
                if (createBaseAction != null) {
                    createBaseAction.setPkgName(pkgName);
                }
            }
            if (createBaseAction == null) {
                createBaseAction = createBaseAction(className, pkgName);
            }
            // Any result that is not a GeneralPluginAction gets a GeneralPluginAction for the same
            // package as its proxy. For example, a registered class extending PluginBaseAction
            // directly gets one, while NativeLibPluginAction, a GeneralPluginAction subclass, does
            // not.
            if (!(createBaseAction instanceof GeneralPluginAction) && createBaseAction != null) {
                createBaseAction.setActionProxy(new GeneralPluginAction(pkgName));
            }
        }
        return createBaseAction;
    }

    private static final PluginActionFactory INSTANCE = new PluginActionFactory();

    /** The factory instance the callers reach createPluginAction through. */
    public static PluginActionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a null or empty name. A cache hit returns the same instance every time.
     */
    public static PluginBaseAction createPluginAction(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        ConcurrentHashMap<String, PluginBaseAction> concurrentHashMap = sPluginActionCache;
        PluginBaseAction cachedAction = concurrentHashMap.get(pkgName);
        if (cachedAction != null) {
            return cachedAction;
        }
        ConcurrentHashMap<String, String> concurrentHashMap2 = sPluginActionEntry;
        String className = concurrentHashMap2.get(pkgName);
        // An empty registered class name is treated as not registered.
        if (TextUtils.isEmpty(className)) {
            if (isNativeLib(pkgName)) {
                className = DEFAULT_SO_ACTION_CLS;
            } else {
                className = DEFAULT_ACTION_CLS;
            }
        }
        PluginBaseAction createAction = createAction(className, pkgName);
        // Only a non-null action is cached.
        if (createAction != null) {
            concurrentHashMap.put(pkgName, createAction);
        }
        return createAction;
    }

    private static boolean isNativeLib(String pkgName) {
        return TextUtils.equals(pkgName, "com.paopao.nativelib") || TextUtils.equals(pkgName, "com.velreren.ffmpeg");
    }

    /**
     * A repeat registration for a package already present is ignored. A registration also has no
     * effect once an action for that package is cached, because createPluginAction checks the
     * cache first.
     */
    public static void registerAction(String pkgName, String className) {
        ConcurrentHashMap<String, String> concurrentHashMap = sPluginActionEntry;
        synchronized (concurrentHashMap) {
            if (!concurrentHashMap.containsKey(pkgName)) {
                concurrentHashMap.put(pkgName, className);
            }
        }
    }
}
