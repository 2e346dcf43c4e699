package org.velreren.android.plugin.common;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Builds and caches one action per plugin package. A cached action is returned as is, so later
 * registrations for that package have no effect.
 */
public class PluginActionFactory {
    private static final String DEFAULT_ACTION_CLS = GeneralPluginAction.class.getName();
    private static final String DEFAULT_SO_ACTION_CLS = NativeLibPluginAction.class.getName();
    private static final ConcurrentHashMap<String, PluginBaseAction> sPluginActionCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> sPluginActionEntry = new ConcurrentHashMap<>();

    private static PluginBaseAction createBaseAction(String str) {
        PluginBaseAction pluginBaseAction;
        try {
            // Any reflection failure is handled, and the result is null rather than an exception.
            Constructor<?> declaredConstructor = Class.forName(str).getDeclaredConstructor(new Class[0]);
            // Lets a non-public constructor be used.
            declaredConstructor.setAccessible(true);
            pluginBaseAction = (PluginBaseAction) declaredConstructor.newInstance(new Object[0]);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            ExceptionUtils.handle("plugin", e);
            pluginBaseAction = null;
        }
        return pluginBaseAction;
    }

    private static PluginBaseAction createBaseAction(String str, String str2) {
        PluginBaseAction pluginBaseAction;
        try {
            Constructor<?> declaredConstructor = Class.forName(str).getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
            pluginBaseAction = (PluginBaseAction) declaredConstructor.newInstance(str2);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            ExceptionUtils.handle("plugin", e);
            pluginBaseAction = null;
        }
        return pluginBaseAction;
    }

    private static synchronized PluginBaseAction createAction(String str, String str2) {
        PluginBaseAction createBaseAction;
        synchronized (PluginActionFactory.class) {
            // The default class is built only through its package-name constructor. Any other
            // class is tried first with a no-arg constructor plus setPkgName, then with the String
            // constructor if that returns null.
            if (TextUtils.equals(str, DEFAULT_ACTION_CLS)) {
                createBaseAction = null;
            } else {
                createBaseAction = createBaseAction(str);
                if (createBaseAction != null) {
                    createBaseAction.setPkgName(str2);
                }
            }
            if (createBaseAction == null) {
                createBaseAction = createBaseAction(str, str2);
            }
            // Actions that are not GeneralPluginAction get a GeneralPluginAction for the same
            // package as their proxy.
            if (!(createBaseAction instanceof GeneralPluginAction) && createBaseAction != null) {
                createBaseAction.setActionProxy(new GeneralPluginAction(str2));
            }
        }
        return createBaseAction;
    }

    private static final PluginActionFactory INSTANCE = new PluginActionFactory();

    /** The factory instance the callers reach createPluginAction through. */
    public static PluginActionFactory getInstance() {
        return INSTANCE;
    }

    public static PluginBaseAction createPluginAction(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ConcurrentHashMap<String, PluginBaseAction> concurrentHashMap = sPluginActionCache;
        PluginBaseAction pluginBaseAction2 = concurrentHashMap.get(str);
        if (pluginBaseAction2 != null) {
            return pluginBaseAction2;
        }
        ConcurrentHashMap<String, String> concurrentHashMap2 = sPluginActionEntry;
        String str2 = concurrentHashMap2.get(str);
        // With no registered class, the two native library packages get the no-op action and every
        // other package gets the general one.
        if (TextUtils.isEmpty(str2)) {
            if (isNativeLib(str)) {
                str2 = DEFAULT_SO_ACTION_CLS;
            } else {
                str2 = DEFAULT_ACTION_CLS;
            }
        }
        PluginBaseAction createAction = createAction(str2, str);
        // A null result is not cached, so the next call for the package tries creation again.
        if (createAction != null) {
            concurrentHashMap.put(str, createAction);
        }
        return createAction;
    }

    private static boolean isNativeLib(String str) {
        return TextUtils.equals(str, "com.paopao.nativelib") || TextUtils.equals(str, "com.velreren.ffmpeg");
    }

    public static void registerAction(String str, String str2) {
        ConcurrentHashMap<String, String> concurrentHashMap = sPluginActionEntry;
        synchronized (concurrentHashMap) {
            // The first registration wins, and later ones for the same package are ignored.
            if (!concurrentHashMap.containsKey(str)) {
                concurrentHashMap.put(str, str2);
            }
        }
    }
}
