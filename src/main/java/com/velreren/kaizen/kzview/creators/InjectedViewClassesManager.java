/*
 * Maps integer view ids to registered view classes and builds instances through each class's
 * public constructor taking a Context, caching those constructors by id. Before reusing a cached
 * constructor it checks that the constructor's class loader is this class's loader or lies on the
 * context's loader chain; if not, it evicts the entry and resolves the constructor again from the
 * registered class. The class and constructor tables are static SparseArrays shared by all
 * callers.
 */
package com.velreren.kaizen.kzview.creators;

import android.content.Context;
import android.util.SparseArray;

import com.velreren.kaizen.kzview.utils.KzLog;

import java.lang.reflect.Constructor;

public final class InjectedViewClassesManager {

    private static final class SingletonHolder {
        private static final InjectedViewClassesManager INSTANCE = new InjectedViewClassesManager();
    }

    public static InjectedViewClassesManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final static String TAG = "InjectedViewClassesManager";
    private final static ClassLoader BOOT_CLASS_LOADER = InjectedViewClassesManager.class.getClassLoader();

    private final static Class<?>[] mConstructorSignature = new Class<?>[]{Context.class};

    private static final SparseArray<Class> mOriginalViewClasses = new SparseArray<>(16);
    private static final SparseArray<Constructor> mConstructors = new SparseArray<>(16);

    private InjectedViewClassesManager() {
    }

    /**
     * Walks from the context's class loader up through each parent and reports a match with the
     * constructor's loader.
     */
    final boolean isConstructorVisible(Context context, Constructor<?> constructor) {
        ClassLoader constructorLoader = constructor.getDeclaringClass().getClassLoader();

        // Loaded by the same loader as this class, so it is visible.
        if (constructorLoader == BOOT_CLASS_LOADER) return true;

        final ClassLoader contextClassloader = context.getClassLoader();

        ClassLoader current = contextClassloader;
        do {
            if (constructorLoader == current) {
                return true;
            }
        } while ((current = current.getParent()) != null);

        return false;
    }

    public Object createViewFromInjectClass(Context context, final int viewId) {
        Constructor rawConstructor = mConstructors.get(viewId);
        // A cached constructor from a loader this context cannot reach is evicted and then rebuilt
        // from the registered class.
        if (rawConstructor != null && !isConstructorVisible(context, rawConstructor)) {
            mConstructors.remove(viewId);
            rawConstructor = null;
        }

        try {
            if (rawConstructor == null) {
                final Class<?> aClass = mOriginalViewClasses.get(viewId);
                if (aClass != null) {
                    // getConstructor finds only a public constructor whose sole parameter is
                    // Context.
                    rawConstructor = aClass.getConstructor(mConstructorSignature);
                    rawConstructor.setAccessible(true);
                    mConstructors.put(viewId, rawConstructor);
                }
            }
            // Null when no class is registered for the id.
            return rawConstructor == null ? null : rawConstructor.newInstance(context);
        } catch (Exception e) {
            KzLog.e(TAG, TAG, e);
        }
        return null;
    }

    public Class<?> findTagViewClassById(int viewId) {
        return mOriginalViewClasses.get(viewId);
    }

    public void registerOriginalView(int viewId, Class<?> clz) {
        // The first registration for an id wins; later calls for the same id are ignored.
        if (mOriginalViewClasses.indexOfKey(viewId) < 0) {
            mOriginalViewClasses.put(viewId, clz);
        }
    }
}
