/*
 * Process-wide singleton that holds the application Context and image loader for the view library
 * and starts its setup. initialize stores the loader and application context, turns on ViewUtils
 * reference mode, and initializes the builder registry and AsyncExecutors. It then submits a job
 * that initializes ResUtils and first touches KzViewCache and KaizenViewTasks on a pool thread
 * instead of the caller's. The getters for assets, content resolver, main looper, package manager
 * and resources return null until initialize has been given a non-null context. The static debug
 * flag and background helper are separate from the instance and can be set at any time.
 */
package com.velreren.kaizen.kzview;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.velreren.kaizen.kzview.asyncjob.AsyncExecutors;
import com.velreren.kaizen.kzview.asyncjob.AsyncJob;
import com.velreren.kaizen.kzview.builders.KzBuilders;
import com.velreren.kaizen.kzview.caches.KzViewCache;
import com.velreren.kaizen.kzview.interfaces.IKaizenViewBuilder;
import com.velreren.kaizen.kzview.kzviews.IImageLoader;
import com.velreren.kaizen.kzview.kzviews.KaizenViewTasks;
import com.velreren.kaizen.kzview.utils.ResUtils;
import com.velreren.kaizen.kzview.utils.ViewUtils;

/**
 * @Description context 类
 */
public final class KzContext {
    private static final boolean DEBUG_LOG_SWITCH = true;
    public static IViewBackgroundHelper sViewBackgroundHelper;
    /**
     * Starts from the compile-time switch, which is true, until setIsDebug changes it.
     */
    private static boolean isDebug = DEBUG_LOG_SWITCH;

    /**
     * volatile so that a write from one thread is seen by readers on other threads. initialize
     * sets it only after all setup steps have run.
     */
    private volatile boolean isInitialized = false;

    private Context mContext;
    private IImageLoader mImageLoader;

    private KzContext() {}

    public static KzContext get() {
        return SingleHolder.INSTANCE;
    }

    public static IViewBackgroundHelper getViewBackgroundHelper() {
        return sViewBackgroundHelper;
    }

    private void initOthers(final Context context) {
        KzBuilders.KzViews.initialize();
        AsyncExecutors.get().initialize();

        // AsyncExecutors.get().initialize() must come before this submit: with the pool still
        // null, executeParallel would drop the job silently.
        AsyncExecutors.get().submit(new AsyncJob() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Runs on a pool thread and receives the context exactly as passed to initialize,
                // not the application context stored by initSelf.
                ResUtils.init(context);
                // The returned instances are discarded, so these calls only make the first access
                // to each singleton happen on this background thread.
                KzViewCache.get();
                KaizenViewTasks.get();
                return null;
            }
        });
    }

    private void initSelf(Context context) {
        // Keeps the application context, which lives as long as the process, instead of the
        // context passed in. A null argument stays null, and the getters below then return null.
        this.mContext = (context == null ? null : context.getApplicationContext());

        ViewUtils.setReferenceMode(true);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void registerKzViewBuilder(int type, IKaizenViewBuilder builder) {
        KzBuilders.KzViews.registerKzViewBuilder(type, builder);
    }

    public static void setIsDebug(boolean isDebug) {
        KzContext.isDebug = isDebug;
    }

    public static void setViewBackgroundHelper(IViewBackgroundHelper viewBackgroundHelper) {
        sViewBackgroundHelper = viewBackgroundHelper;
    }

    public AssetManager getAssets() {
        return (getContext() == null ? null : getContext().getAssets());
    }

    public ContentResolver getContentResolver() {
        return getContext() == null ? null : getContext().getContentResolver();
    }

    public Context getContext() {
        return mContext;
    }

    public IImageLoader getImageLoader() {
        return mImageLoader;
    }

    public Looper getMainLooper() {
        return (getContext() == null ? null : getContext().getMainLooper());
    }

    public PackageManager getPackageManager() {
        return (getContext() == null ? null : getContext().getPackageManager());
    }

    public Resources getResources() {
        return (getContext() == null ? null : getContext().getResources());
    }

    /**
     * Only the first completed call has any effect: later calls ignore their arguments, including
     * a different image loader, and return the same instance. Because the flag is set last, a
     * throw during setup leaves it false, and the next call runs setup again.
     */
    public KzContext initialize(Context context, IImageLoader imageLoader) {
        if (!isInitialized) {
            this.mImageLoader = imageLoader;

            initSelf(context);
            initOthers(context);
            isInitialized = true;
        }

        return this;
    }

    /**
     * The holder class is initialized on the first get() call, and JVM class initialization makes
     * that creation thread-safe without a lock.
     */
    private static final class SingleHolder {
        private static final KzContext INSTANCE = new KzContext();
    }
}
