/*
 * Hands out animation data streams fetched by URL through one shared AnimationLoader that is
 * backed by a size-limited disk cache. All state sits in static fields behind an eagerly built
 * singleton. The two-thread executor is created when the class loads. The loader and its cache are
 * created lazily on the first loadFromUrl call. That call checks its input, builds the loader from
 * the application context, and returns the stream, or null on any failure.
 */
package org.velreren.basecore.aeanimation;

import android.content.Context;
import android.text.TextUtils;

import aelog.AeLog;
import aeloader.AnimationLoader;
import aeloader.CacheConfig;
import aeloader.DefaultResponseHandler;
import aeloader.DiskCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AeAnimationLoader {

    /**
     * Eager singleton; the instance has no fields of its own, so every caller shares the static
     * loader, cache and executor.
     */
    private static AeAnimationLoader instance = new AeAnimationLoader();
    private static AnimationLoader animationLoader;
    private static DiskCache diskCache;
    private static CacheConfig cacheConfig;
    private static Executor executor;

    static {
        initExecutor();
    }
    public static AeAnimationLoader getInstance() {
        return instance;
    }

    /**
     * Reached only from initLoader while animationLoader is still null, so the cache config and
     * disk cache are normally built once.
     */
    private static synchronized void initCache(final Context context) {
        if (cacheConfig == null) {
            cacheConfig = new CacheConfig() {
                @Override
                public int getMaxCount() {
                    return 100;
                }

                @Override
                public long getMaxSize() {
                    return 30 * 1024 * 1024; //30M
                }

                @Override
                public File getCacheDir() {
                    // getExternalCacheDir returns null when external storage is unavailable, so
                    // the internal cache directory is used instead.
                    File parentFile = context.getExternalCacheDir();
                    if(null == parentFile) {
                        parentFile = context.getCacheDir();
                    }
                    String filePath = parentFile.getAbsolutePath();
                    // Avoids a double slash: "/x/cache" and "/x/cache/" both become
                    // "/x/cache/ae_animation/".
                    String fileStr = filePath.endsWith("/") ? filePath + "ae_animation/" : filePath + "/ae_animation/";
                    return new File(fileStr);
                }
            };
        }
        diskCache = new DiskCache(cacheConfig);
    }

    /**
     * 初始化固定2个线程的线程池
     */
    private static void initExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2,
                    new NamedThreadFactory(0, "QYAEAnimationNetExecutor", true));
        }
    }

    /**
     * Synchronized so that threads racing on first use cannot build two loaders.
     */
    private static synchronized void initLoader(Context context) {
        if (animationLoader == null) {
            initCache(context);
            animationLoader = new AnimationLoader(diskCache, new DefaultResponseHandler());
        }
    }

    Executor getExecutor() {
        return executor;
    }

    protected InputStream loadFromUrl(final Context context, final String url) {
        if (context == null) {
            AeLog.log("QYAEAnimation", "context is null");
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            AeLog.log("QYAEAnimation", "url is null");
            return null;
        }

        Context appContext = context.getApplicationContext();

        // The application context is passed because the static cache config keeps it for the life
        // of the process.
        initLoader(context.getApplicationContext());
        try {
            InputStream file = animationLoader.loadAnimationSync(appContext, url, url);
            if (file != null) return file;
        } catch (IOException e) {
            // An IOException is logged and ends in the same null as bad input, so callers cannot
            // tell the two apart.
            AeLog.logError("QYAEAnimation", "loadAnimationFromUrlSync error url is " + url, e);
        }
        return null;
    }
}
