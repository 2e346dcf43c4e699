/*
 * Packs image loads and raw bitmap fetches into ImageRequest objects and passes each one to
 * submitRequest. Display loads attach a target ImageView. Raw fetches instead ask for a bitmap and
 * carry a fetch level. The constructor fixes the HTTP client and a main-thread handler, and init
 * later takes the application context from the configuration.
 */
package org.velreren.basecore.imageloader.impl.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageRequest;
import org.velreren.basecore.imageloader.impl.legacy.ImageMemoryCache;

public class GlideImageLoaderImpl extends AbstractImageLoader {
    private static final String TAG = "GlideImageLoaderImpl";
    /**
     * Taken from the config's global context in init, so it stays null until init has run.
     */
    private Context mAppContext;
    private final OkHttpClient mOkHttpClient;
    private final Handler mMainHandler;

    public GlideImageLoaderImpl(ImageMemoryCache lruMemoryCache) {
        // Delegates with a newly constructed OkHttpClient, so every loader built this way gets a
        // separate client instance.
        this(lruMemoryCache, new OkHttpClient());
    }

    public GlideImageLoaderImpl(ImageMemoryCache lruMemoryCache, OkHttpClient client) {
        super(lruMemoryCache);
        mOkHttpClient = client;
        // Bound to the main looper, so work posted through it runs on the UI thread whichever
        // thread built the loader.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(ImageLoaderConfig imageLoaderConfig) {
        super.init(imageLoaderConfig);
        // The superclass init runs first; this override only adds capturing the context.
        mAppContext = imageLoaderConfig.getGlobalContext();
    }

    @Override
    protected void loadImageImpl(Context context, final ImageView imageView, final String url, final ImageListener listener, boolean isFullQuality) {
        ILog.i(TAG, "loadImageImpl(), image loaded by glide loader, url=", url);
        // Display request: the view is attached with into(), and no asBitmap() or fetch level is
        // set, unlike the raw fetch below.
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .listener(listener)
                .isFullQuality(isFullQuality)
                .into(imageView)
                .build();
        submitRequest(request);
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener, boolean isFullQuality, AbstractImageLoader.FetchLevel fetchLevel) {
        // fetchLevel must be non-null, because its name() is read for this log line.
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", fetchLevel.name());
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .asBitmap()
                .listener(listener)
                .isFullQuality(isFullQuality)
                .fetchLevel(fetchLevel)
                .build();
        submitRequest(request);
    }

    @Override
    protected void submitRequest(ImageRequest request) {
    }

}
