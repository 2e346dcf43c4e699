/*
 * Builds Resources objects for component asset sets by reflection, matching the runtime class of
 * the host app's Resources. create picks a creator based on the host Resources class and lets it
 * construct the object. On any Throwable, create falls back to the public Resources constructor.
 * addAssetPath calls AssetManager's hidden method of that name to add an archive path to an asset
 * set.
 */
package com.iqiyi.dynamic.component.hook;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.iqiyi.dynamic.component.util.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ResourcesCompat {

    /**
     * Returns the cookie that the hidden method yields, or 0 when the method is missing or the
     * call throws.
     */
    public static int addAssetPath(AssetManager assets, String path) {
        try {
            Method addAssetPathMethod = AssetManager.class.
                    getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.setAccessible(true);
            return (Integer) addAssetPathMethod.invoke(assets, path);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Resources create(Context context, AssetManager assets, DisplayMetrics metrics,
                            Configuration config) {
        try {
            final ResourcesCreator resourcesCreator = createResourcesCreator(context);
            return resourcesCreator.create(assets, metrics, config);
        } catch (Throwable e) {
            e.printStackTrace();

            final DefaultResourcesCreator defaultResourcesCreator = new DefaultResourcesCreator();
            return defaultResourcesCreator.create(assets, metrics, config);
        }
    }

    private static ResourcesCreator createResourcesCreator(Context context) {
        final Resources hostResources = context.getResources();
        final String resourcesClassName = hostResources.getClass().getName();
        // The match is on the exact class name, so only that one vendor subclass gets the extra
        // setup. Any other runtime class, including plain Resources, uses the generic creator.
        boolean vivoCompat = "android.content.res.VivoResources".equals(resourcesClassName);
        return vivoCompat ? new VivoResourcesCreator(context) : new GenericResourcesCreator(context);
    }

    interface ResourcesCreator {

        Resources create(AssetManager assets, DisplayMetrics metrics, Configuration config)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException,
                NoSuchMethodException, InvocationTargetException;
    }

    /**
     * Creator for the vendor Resources subclass; it keeps the host's Resources and package name to
     * seed each new object.
     */
    private static final class VivoResourcesCreator implements ResourcesCreator {

        private final String mResourcesClassName;
        private Resources mHostResources;
        private String mPackageName;

        VivoResourcesCreator(Context context) {
            mHostResources = context.getResources();
            mResourcesClassName = mHostResources.getClass().getName();
            mPackageName = context.getPackageName();
        }

        @Override
        public Resources create(AssetManager assets, DisplayMetrics metrics, Configuration config)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException,
                NoSuchMethodException, InvocationTargetException {
            final Class<?> clazz = Class.forName(mResourcesClassName);
            final Constructor<?> constructor = clazz.getConstructor(AssetManager.class,
                    DisplayMetrics.class, Configuration.class);
            final Resources resources = (Resources) constructor.newInstance(assets, metrics,
                    config);
            // The new object receives the host package name through its init method and then
            // shares the host's mThemeValues field. Any exception from these calls propagates out
            // of create, and the outer catch falls back.
            ReflectionUtils.on(resources).call("init", mPackageName);

            final Object mThemeValues = ReflectionUtils.on(mHostResources)
                    .get("mThemeValues");
            ReflectionUtils.on(resources).set("mThemeValues", mThemeValues);
            return resources;
        }
    }

    private static class GenericResourcesCreator implements ResourcesCreator {

        private final String mResourcesClassName;

        GenericResourcesCreator(Context context) {
            final Resources hostResources = context.getResources();
            mResourcesClassName = hostResources.getClass().getName();
        }

        @Override
        public Resources create(AssetManager assets, DisplayMetrics metrics, Configuration config)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException,
                NoSuchMethodException, InvocationTargetException {
            // Re-creates the host's own Resources class, so a subclass keeps its type for the
            // component.
            final Class<?> clazz = Class.forName(mResourcesClassName);
            final Constructor<?> constructor = clazz.getConstructor(AssetManager.class,
                    DisplayMetrics.class, Configuration.class);
            return (Resources) constructor.newInstance(assets, metrics, config);
        }
    }

    private static class DefaultResourcesCreator implements ResourcesCreator {

        @Override
        public Resources create(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            // Plain public constructor, used only after a reflective creator has thrown.
            return new Resources(assets, metrics, config);
        }
    }
}
