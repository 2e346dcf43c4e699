package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.impl.legacy.ImageMemoryCache;

/**
 * Base of the image loaders: checks a request and hands it to the implementation.
 */
public abstract class AbstractImageLoader {

    private static final String TAG = "AbstractImageLoader";

    public enum ImageLoaderType {
        LEGACY_LOADER,
        FRESCO_LOADER,
        GLIDE_LOADER
    }

    /** Where an image may come from. */
    public enum FetchLevel {
        FULL_FETCH,
        NETWORK_AND_CACHE,
        NETWORK_ONLY
    }

    public interface ImageListener {
        void onSuccessResponse(Bitmap bitmap, String url);

        void onErrorResponse(int errorCode);
    }

    /** An ImageListener that ignores both outcomes; override the one you need. */
    public static class SimpleImageListener implements ImageListener {
        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
        }

        @Override
        public void onErrorResponse(int errorCode) {
        }
    }

    /** Processes a loaded bitmap of a request. */
    public interface BitmapProcessor {
    }

    protected static DisplayMetrics sDm;

    protected final ImageMemoryCache memoryCache;
    protected ImageLoaderTracker loadStatsListener = ImageLoader.sImageLoadTracker;
    protected ImageLoaderConfig config;
    private volatile boolean mPaused;

    protected AbstractImageLoader(ImageMemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    public void init(ImageLoaderConfig config) {
        this.config = config;
        sDm = config.getGlobalContext().getResources().getDisplayMetrics();
    }

    public void setPause(boolean pause) {
        if (mPaused != pause) {
            setPaused(pause);
        }
    }

    protected void setPaused(boolean paused) {
        mPaused = paused;
    }

    /**
     * Loads url (or, when it is empty, the String tag of the view) into the view and/or the
     * listener. A request without context or url fails with -4.
     */
    public void loadImage(Context context, ImageView view, String url, ImageListener listener, boolean isFullQuality) {
        if (context == null && view != null) {
            context = view.getContext();
        }
        if (TextUtils.isEmpty(url) && view != null && view.getTag() instanceof String) {
            url = (String) view.getTag();
        }
        if (context == null || TextUtils.isEmpty(url)) {
            ILog.e(TAG, "loadImage: no context or url");
            if (listener != null) {
                listener.onErrorResponse(-4);
            }
            return;
        }
        if (view == null && listener == null) {
            return;
        }
        loadImageImpl(context.getApplicationContext(), view, url, listener, isFullQuality);
    }

    /** Fetches the bitmap of url for the listener; without a listener it only fills the caches. */
    public void getBitmapRawData(Context context, String url, boolean isFullQuality, ImageListener listener, FetchLevel level) {
        if (context == null || TextUtils.isEmpty(url)) {
            ILog.e(TAG, "getBitmapRawData: no context or url");
            if (listener != null) {
                listener.onErrorResponse(-4);
            }
            return;
        }
        fetchBitmapRawDataImpl(context.getApplicationContext(), url, listener, isFullQuality,
                level != null ? level : FetchLevel.FULL_FETCH);
    }

    public void clearMemoryCache() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    protected abstract void loadImageImpl(Context context, ImageView imageView, String url, ImageListener listener, boolean isFullQuality);

    protected abstract void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener, boolean isFullQuality, FetchLevel level);

    protected abstract void submitRequest(ImageRequest request);
}
