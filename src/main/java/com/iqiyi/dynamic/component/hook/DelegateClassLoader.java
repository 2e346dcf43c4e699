/*
 * Inserts itself as the parent of the app's class loader, so class lookups from the app loader
 * pass through it before the app's own dex. hook builds the single instance on top of the original
 * loader's parent, then rewrites the original's parent field to point at it. Components register
 * their loaders by package name through add. findClass searches those loaders, and a missing name
 * that ComponentManager reports as a component activity resolves to the recovery activity class
 * instead.
 */
package com.iqiyi.dynamic.component.hook;

import android.util.Log;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.bean.ApplicationComponent;
import com.iqiyi.dynamic.component.installer.ComponentRecoveryActivity;
import com.iqiyi.dynamic.component.util.ReflectionUtils;

import dalvik.system.PathClassLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DelegateClassLoader extends PathClassLoader {

    private static String TAG = "DelegateClassLoader";

    private ComponentManager mComponentManager;
    private final Map<String, ComponentClassLoader> mComponentClassLoaders = new ConcurrentHashMap<>();
    private static DelegateClassLoader sDelegateClassLoader;
    public static boolean sDebugClassLoader;

    public static DelegateClassLoader get() {
        return sDelegateClassLoader;
    }

    private DelegateClassLoader(ClassLoader orig) {
        // Sharing orig's former parent keeps system classes resolving ahead of any component
        // lookup.
        super(".", orig.getParent());

        mComponentManager = ComponentManager.get();
    }

    public static void hook() {
        if (sDelegateClassLoader == null) {
            ClassLoader classLoader = DelegateClassLoader.class.getClassLoader();
            sDelegateClassLoader = new DelegateClassLoader(classLoader);
            // The class literals make the runtime resolve Log and ApplicationComponent now, while
            // the original parent chain is still in place; the returned list itself is discarded.
            prepareLoadClass();
            replaceClassLoaderParent(classLoader, sDelegateClassLoader);
        }
    }

    private static List<Class<?>> prepareLoadClass() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(Log.class);
        classes.add(ApplicationComponent.class);
        return classes;
    }

    private static void replaceClassLoaderParent(ClassLoader orig, ClassLoader newParent) {
        try {
            ReflectionUtils.on(orig).set("parent", newParent);
        } catch (ReflectionUtils.ReflectException e) {
            throw new RuntimeException(e);
        }
    }

    public void add(String pkgName, ComponentClassLoader classLoader) {
        mComponentClassLoaders.put(pkgName, classLoader);
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        if (sDebugClassLoader) {
            Log.i(TAG, "find class " + className);
        }
        // Names under org.apache.http fail at once, without searching components or falling back
        // to the recovery activity.
        if (className.startsWith("org.apache.http")) throw new ClassNotFoundException(className);

        // Map iteration order is unspecified, so if two components define the same class name,
        // which one is returned is not fixed.
        for (ComponentClassLoader loader : mComponentClassLoaders.values()) {
            try {
                Class<?> clazz = loader.findOwnClass(className);
                if (clazz != null) return clazz;
            } catch (ClassNotFoundException e) {
                // Do nothing.
            }
        }

        if (mComponentManager.isComponentActivity(className)) {
            return ComponentRecoveryActivity.class;
        }

        throw new ClassNotFoundException(className);
    }

    public ComponentClassLoader getComponentClassLoader(String componentPkgName) {
        return mComponentClassLoaders.get(componentPkgName);
    }
}
