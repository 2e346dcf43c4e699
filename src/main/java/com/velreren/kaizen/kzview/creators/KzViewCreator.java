/*
 * Looks up an IKaizenViewBuilder for a layout id in the KzBuilders.KzViews registry and builds a
 * view with it; when the registry is null or holds no builder for the id, both the lookup and
 * createKzView return null.
 */
package com.velreren.kaizen.kzview.creators;

import android.util.SparseArray;

import com.velreren.kaizen.kzview.builders.KzBuilders;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;

public class KzViewCreator {
    private static final ClassLoader BOOT_CLASS_LOADER = KzViewCreator.class.getClassLoader();

    private static final class SingletonHolder {
        private static final KzViewCreator INSTANCE = new KzViewCreator();
    }

    /**
     * Caches the holder's instance in mInstance, so every call returns the same creator.
     */
    public static KzViewCreator get() {
        if (mInstance == null) {
            mInstance = SingletonHolder.INSTANCE;
        }
        return mInstance;
    }

    private static KzViewCreator mInstance;

    private KzViewCreator() {
    }

    public IKaizenViewBuilder getKzViewBuilder(int layoutId) {
        SparseArray<IKaizenViewBuilder> viewBuilders = KzBuilders.KzViews.getBuilders();
        IKaizenViewBuilder builder = null;

        if (viewBuilders != null) {
            builder = viewBuilders.get(layoutId);
        }

        return builder;
    }

    public IKaizenView createKzView(int layoutId) {
        IKaizenViewBuilder viewBuilder = getKzViewBuilder(layoutId);
        // Null here means no builder is registered for the layout id, not that building failed.
        return viewBuilder == null ? null : viewBuilder.build();
    }
}
