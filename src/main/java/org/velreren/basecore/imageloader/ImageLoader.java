package org.velreren.basecore.imageloader;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;

import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.impl.fresco.FrescoImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.fresco.QYNetworkRetryFetcher;
import org.velreren.basecore.imageloader.impl.legacy.ImageMemoryCache;

/**
 * The app's image loader: loads images through Fresco into views or listeners.
 * init sets the Fresco pipeline up from ImageLoaderOptions; without init, the first load sets it
 * up with defaults.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    public static final ImageLoaderTracker sImageLoadTracker = new ImageLoaderTracker();

    private static volatile AbstractImageLoader sLoader;

    public static void setLogLevel(int logLevel) {
        ILog.setLogLevel(logLevel);
    }

    public static synchronized void init(final ImageLoaderOptions options) {
        if (sLoader != null || options == null) {
            return;
        }
        Context context = options.context;
        ImageLoaderConfig.ImageLoaderConfigBuilder configBuilder = new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                .frescoEnable(true)
                .debug(ILog.sDebug)
                .fallbackSSLSocketFactory(options.sslSocketFactory);
        if (options.extraParamsProvider != null) {
            configBuilder.invokeClient(new ImageLoaderConfig.IInvokeClient() {
                @Override
                public Map<String, Object> getClientInfo() {
                    return options.extraParamsProvider.getExtraParams();
                }
            });
        }
        ImageLoaderConfig config = configBuilder.build();
        OkHttpClient client = options.httpClient != null ? options.httpClient
                : OkHttpClientFactory.createDefaultOkHttpClient(config);
        initFresco(options, client);
        if (options.autoTrimEnabled) {
            context.registerComponentCallbacks(new MemoryTrimmer());
        }
        // The webp, progressive and statistics switches have no counterpart in this pipeline.
        AbstractImageLoader loader = new FrescoImageLoaderImpl(new ImageMemoryCache(5, true), client);
        loader.init(config);
        sLoader = loader;
    }

    /** Sets the loader up with default options, unless init did. */
    public static void initFresco(Context context) {
        getLoader(context);
    }

    private static void initFresco(ImageLoaderOptions options, OkHttpClient client) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        try {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(options.context)
                    .setDownsampleEnabled(options.downsampleEnabled)
                    .setResizeAndRotateEnabledForNetwork(options.resizeEnabled);
            if (options.diskCacheConfig != null) {
                builder.setMainDiskCacheConfig(options.diskCacheConfig);
            }
            if (options.poolFactory != null) {
                builder.setPoolFactory(options.poolFactory);
            }
            if (options.networkFetcher != null) {
                builder.setNetworkFetcher(options.networkFetcher);
            } else if (options.sslSocketFactory != null) {
                builder.setNetworkFetcher(new QYNetworkRetryFetcher(client, options.sslSocketFactory));
            } else if (options.httpExecutor != null) {
                builder.setNetworkFetcher(new OkHttpNetworkFetcher(client, options.httpExecutor));
            } else {
                builder.setNetworkFetcher(new OkHttpNetworkFetcher(client));
            }
            if (options.imageLoaderListener != null) {
                builder.setRequestListeners(Collections.<RequestListener>singleton(options.imageLoaderListener));
            }
            if (options.memoryCacheRatio > 0) {
                final int maxSize = (int) (Runtime.getRuntime().maxMemory() * options.memoryCacheRatio);
                builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return new MemoryCacheParams(maxSize, 256, maxSize / 4, Integer.MAX_VALUE, maxSize / 4);
                    }
                });
            }
            Fresco.initialize(options.context, builder.build());
        } catch (Throwable e) {
            ILog.e(TAG, "fresco init failed: ", e);
        }
    }

    private static AbstractImageLoader getLoader(Context context) {
        if (sLoader == null && context != null) {
            init(new ImageLoaderOptions.Builder(context).setDownsampleEnabled(true).build());
        }
        return sLoader;
    }

    // ---- loading ----

    /** Loads the url that the view holds as its String tag. */
    public static void loadImage(ImageView view) {
        loadImage(view, (AbstractImageLoader.ImageListener) null);
    }

    /**
     * Shows the drawable defaultResId (0 for none) until the picture is there, then loads the url
     * that the view holds as its String tag.
     */
    public static void loadImage(ImageView view, int defaultResId) {
        if (view == null) {
            return;
        }
        if (defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
        loadImage(view, (AbstractImageLoader.ImageListener) null);
    }

    public static void loadImage(ImageView view, AbstractImageLoader.ImageListener listener) {
        if (view == null) {
            return;
        }
        String url = view.getTag() instanceof String ? (String) view.getTag() : null;
        AbstractImageLoader loader = getLoader(view.getContext());
        if (loader != null) {
            loader.loadImage(view.getContext(), view, url, listener, false);
        }
    }

    public static void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener) {
        loadImage(context, url, listener, false);
    }

    public static void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener, boolean isFullQuality) {
        AbstractImageLoader loader = getLoader(context);
        if (loader != null) {
            loader.loadImage(context, null, url, listener, isFullQuality);
        }
    }

    /** Loads url into the view; tag is the caller's key of the request. */
    public static void loadImageWithLocalCacheDir(Context context, String tag, String url, ImageView view,
                                                  AbstractImageLoader.ImageListener listener, boolean isFullQuality) {
        AbstractImageLoader loader = getLoader(context);
        if (loader != null) {
            loader.loadImage(context, view, url, listener, isFullQuality);
        }
    }

    public static void getBitmapRawData(Context context, String url, boolean isFullQuality,
                                        AbstractImageLoader.ImageListener listener) {
        getBitmapRawData(context, url, isFullQuality, listener, AbstractImageLoader.FetchLevel.FULL_FETCH);
    }

    public static void getBitmapRawData(Context context, String url, boolean isFullQuality,
                                        AbstractImageLoader.ImageListener listener, AbstractImageLoader.FetchLevel level) {
        AbstractImageLoader loader = getLoader(context);
        if (loader != null) {
            loader.getBitmapRawData(context, url, isFullQuality, listener, level);
        }
    }

    public static void setPauseWork(boolean pause) {
        if (sLoader != null) {
            sLoader.setPause(pause);
        }
    }

    public static void clearMemoryCaches() {
        if (sLoader != null) {
            sLoader.clearMemoryCache();
        }
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /** Empties the memory caches when the system runs low on memory. */
    private static class MemoryTrimmer implements ComponentCallbacks2 {
        @Override
        public void onTrimMemory(int level) {
            if (level >= TRIM_MEMORY_RUNNING_LOW) {
                clearMemoryCaches();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
            clearMemoryCaches();
        }
    }
}
