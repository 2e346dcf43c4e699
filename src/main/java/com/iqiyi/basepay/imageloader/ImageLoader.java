/*
 * Static facade that sends every image request to one lazily created loader, a
 * NormalImageLoaderImpl backed by an in-memory cache. The view overloads read the URL from the
 * view's String tag, and the context overloads take it directly; all of them end in the loader's
 * loadImage. getBitmapRawData passes no view and adds a fetch level, NETWORK_ONLY by default. The
 * shared tracker is built in the static block, so the private constructor can hand it to the
 * loader. A host-supplied switch callback is kept statically, and the tracker reads it to send
 * statistics.
 */
package com.iqiyi.basepay.imageloader;

import org.velreren.basecore.imageloader.ILog;
import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader.ImageListener;
import com.iqiyi.basepay.imageloader.AbstractImageLoader.ImageType;
import com.iqiyi.basepay.imageloader.impl.NormalImageLoaderImpl;

import java.util.Map;

public class ImageLoader {
    final private static String TAG = "ImageLoader";

    /**
     * Null until setIGetFrescoSwitch is called; ImageLoaderTracker reads it through
     * getIGetFrescoSwitch.
     */
    private static IGetFrescoSwitch sIGetFrescoSwitch;
    public interface IGetFrescoSwitch {
        boolean frescoEnabled();
        boolean shareMemoryWithFresco();
        Map<String, Object> getClientInfo();
        void sendStatistic();
        void updateStatistic(long takesTime);
    }

    private static ImageLoader mImageLoader;
    private static final Object sInitLock = new Object();

    /**
     * Assigned in the static block at the end of the class. Class initialization finishes before
     * any static method can call getInstance, so the constructor always receives a non-null
     * tracker.
     */
    public static final ImageLoaderTracker sImageLoaderTracker;

    public static void loadImage(ImageView view) {
        loadImage(view, -1);
    }

    /**
     * Forwards the pause flag to the loader's onStateChanged, creating the singleton first if none
     * exists yet.
     */
    public static void setPauseWork(boolean stopWork) {
        getInstance().mNormalLoader.onStateChanged(stopWork);
    }

    public static void loadImage(ImageView view, int errorId) {
        if (view == null) return;
        // Only a positive resource id is shown as a placeholder before loading, so the -1 passed
        // by the one-argument overload skips this step.
        if (errorId > 0) {
            view.setImageResource(errorId);
        }
        // Continues with no listener and without disk caching.
        ImageLoader.loadImage(view, null, false);
    }

    public static void setIGetFrescoSwitch(IGetFrescoSwitch switchCallback) {
        sIGetFrescoSwitch = switchCallback;
    }

    public static IGetFrescoSwitch getIGetFrescoSwitch() {
        return sIGetFrescoSwitch;
    }

    private static boolean shareMemoryWithFresco() {
        return sIGetFrescoSwitch != null && sIGetFrescoSwitch.shareMemoryWithFresco();
    }

    public static void loadImage(final ImageView view, final AbstractImageLoader.ImageListener listener, boolean cacheInDisk) {
        loadImage(view, null, listener, cacheInDisk);
    }

    public static void loadImage(Context context, String url, ImageListener listener) {
        loadImage(context, url, listener, false);
    }

    /**
     * Loads the image at the given url without a target view or image type.
     */
    public static void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener, boolean cacheToDisk) {
        loadImage(context, url, null, null, listener, cacheToDisk);
    }

    /**
     * The URL comes from the view's tag; a missing or non-String tag leaves it as the empty
     * string, which is still passed on to the loader.
     */
    public static void loadImage(ImageView view, ImageType imageType, ImageListener listener,
            boolean cacheToDisk) {
        if (view == null) return;
        Context context = view.getContext();
        String url = "";
        if (view.getTag() instanceof String) {
            url = (String) view.getTag();
        }
        loadImage(context, url, imageType, view, listener, cacheToDisk);
    }

    /**
     * Load image by given parameters through the normal loader.
     *
     * @param context context
     * @param url image url
     * @param imageType image type
     * @param listener call back when load image complete
     */
    public static void loadImage(Context context, String url, ImageType imageType, ImageView view,
                                 ImageListener listener, boolean cacheToDisk) {
        ILog.v(TAG, "ImageLoader.loadImage called, url=", url);
        getInstance().mNormalLoader.loadImage(context, view, url, imageType, listener, cacheToDisk);
    }

    public static void getBitmapRawData(Context context, String url, boolean cacheToDisk,
            ImageListener listener) {
        // Default fetch level for this overload; the other overload lets the caller choose.
        AbstractImageLoader.FetchLevel level = AbstractImageLoader.FetchLevel.NETWORK_ONLY;
        getInstance().mNormalLoader.loadImage(context, url, null, listener, cacheToDisk, level);
    }

    public static void getBitmapRawData(Context context, String url, boolean cacheToDisk,
            ImageListener listener, AbstractImageLoader.FetchLevel level) {
        getInstance().mNormalLoader.loadImage(context, url, null, listener, cacheToDisk, level);
    }

    public static void setLogLevel(int logLevel) {
        ILog.setLogLevel(logLevel);
    }

    private ImageLoader() {
        // init the memory cache
        ImageMemoryCache memoryCache;
        memoryCache = new ImageMemoryCache(5, true);
        mNormalLoader = new NormalImageLoaderImpl(memoryCache);
        // Gives the loader the shared tracker so its tasks are counted and timed there.
        mNormalLoader.setImageLoaderTracker(sImageLoaderTracker);
    }


    private static ImageLoader getInstance() {
        // Both the null check and the creation happen under sInitLock, so concurrent first calls
        // build only one instance.
        synchronized (sInitLock) {
            if (mImageLoader == null) {
                mImageLoader = new ImageLoader();
            }

        }
        return mImageLoader;
    }

    /**
     * Final and assigned once in the constructor, so every call through getInstance reaches the
     * same loader.
     */
    private final AbstractImageLoader mNormalLoader;

    private static boolean frescoEnabled() {
        return sIGetFrescoSwitch != null && sIGetFrescoSwitch.frescoEnabled();
    }

    static {
        sImageLoaderTracker = new ImageLoaderTracker();
    }

}
