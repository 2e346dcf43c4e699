/*
 * Validates and normalizes image load requests, then hands them to the subclass's doLoadImage or
 * doLoadNetworkImage. The six-argument loadImage takes the application context from the given
 * context or, failing that, from the view. When the URL is empty it falls back to a String tag on
 * the view. If the context or URL is still missing it reports error -4 to the listener, and it
 * drops requests that have neither a view nor a listener. The shorter overloads funnel into it,
 * except that network fetch levels go straight to doLoadNetworkImage. The counters are static, so
 * every loader instance shares them.
 */
package com.iqiyi.basepay.imageloader;

import org.velreren.basecore.imageloader.ILog;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.DrawableRes;
import android.widget.ImageView;

import com.iqiyi.basepay.util.BaseCoreUtil;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 载入远程图片抽象类
 */
public abstract class AbstractImageLoader {
    private final String TAG = "AbstractImageLoader";

    /**
     * Only loadCount is advanced in this class, once per request that passes validation.
     */
    protected static AtomicLong loadCount = new AtomicLong(0);
    protected static AtomicLong cancelCount = new AtomicLong(0);
    protected static AtomicLong errorCount = new AtomicLong(0);
    /**
     * Stays null when the no-argument constructor is used.
     */
    protected ImageMemoryCache memoryCache;

    /**
     * Both constructors create one; setImageLoaderTracker can replace it with any value, including
     * null.
     */
    protected ImageLoaderTracker imageLoaderTracker = null;

    /**
     * No-op listener, so callers can override just the callback they need.
     */
    public static class SimpleImageListener implements ImageListener {

        @Override
        public void onErrorResponse(int errorNo) {
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
        }
    }

    public interface ImageListener {
        /**
         * 返回bitmap结果
         *
         * @param bitmap
         */
        void onSuccessResponse(Bitmap bitmap, String url);

        /**
         * 返回获取图片结果，失败的编码
         *
         * @param errorNo
         */
        void onErrorResponse(int errorNo);
    }

    public enum ImageType {
        PNG,
        JPG,
        CIRCLE,
        GIF
    }

    /**
     * Only NETWORK_ONLY and NETWORK_AND_CACHE change the route taken by the level-aware loadImage;
     * every other value goes through doLoadImage.
     */
    public enum FetchLevel {
        FULL_FETCH,
        DISK_CACHE,
        ENCODED_MEMORY_CACHE,
        BITMAP_MEMORY_CACHE,
        NETWORK_ONLY,
        NETWORK_AND_CACHE
    }

    public AbstractImageLoader() {
        imageLoaderTracker = new ImageLoaderTracker();
    }

    public AbstractImageLoader(ImageMemoryCache memoryCache) {
        imageLoaderTracker = new ImageLoaderTracker();
        this.memoryCache = memoryCache;
    }

    /**
     * Empty hook that subclasses can override to react to a Wi-Fi state change.
     */
    protected void onStateChanged(boolean wifiState) {

    }

    /**
     * 加载图片
     *
     * @param context     上下文
     * @param imageView   需要显示图片的imageView
     * @param url         图片URL
     * @param type        图片类型
     * @param imgListener 加载图片的回调接口
     */
    public void loadImage(Context context, ImageView imageView, String url, final ImageType type, ImageListener imgListener, boolean cacheMemory) {
        Context appContext = null;

        // An explicit context wins over the view's context, and only the application context is
        // passed on to doLoadImage.
        if (context != null) {
            appContext = context.getApplicationContext();
        } else if (imageView != null && imageView.getContext() != null) {
            context = imageView.getContext();
            appContext = context.getApplicationContext();
        }

        // When no URL is given, a view whose tag is a String supplies it, which is how
        // loadImage(ImageView) works. A non-String tag leaves url empty, and the request then
        // fails below.
        if (BaseCoreUtil.isEmpty(url)) {
            if (imageView != null && imageView.getTag() instanceof String) {
                url = (String) imageView.getTag();
            } else {
                url = "";
            }
        }

        // Both checks run after the fallbacks, so a null context with a usable view still gets
        // through.
        if (appContext == null || BaseCoreUtil.isEmpty(url)) {
            ILog.e(TAG, "param context==null or url==null");
            // 基本参数为空的时候回调失败!
            if (imgListener != null) {
                imgListener.onErrorResponse(-4);
            }
            return;
        }

        // Unlike the failure above, this return makes no callback, because there is no listener.
        if (imageView == null && imgListener == null) {
            ILog.e(TAG, "param imageView==null and imgListener==null, abort this request");
            return;
        }

        // Counted only after every check passes, so rejected requests are never included.
        loadCount.incrementAndGet();
        ILog.v(TAG, "total load image count=", loadCount);

        doLoadImage(appContext, imageView, url, type, imgListener, cacheMemory);
    }

    /**
     * 加载网络图片
     *
     * @param context     上下文
     * @param url         图片URL
     * @param type        图片类型
     * @param imgListener 加载图片的回调接口
     */
    public void loadImage(Context context, String url, ImageType type, ImageListener imgListener) {
        loadImage(context, url, type, imgListener, false);
    }

    /**
     * 加载网络图片
     *
     * @param context     上下文
     * @param url         图片URL
     * @param type        图片类型
     * @param imgListener 加载图片的回调接口
     * @param cacheMemory 是否使用内存缓存
     */
    public void loadImage(Context context, String url, ImageType type, ImageListener imgListener, boolean cacheMemory) {
        loadImage(context, null, url, type, imgListener, cacheMemory);
    }

    /**
     * 加载网络图片
     *
     * @param context     上下文
     * @param url         图片URL
     * @param type        图片类型
     * @param imgListener 加载图片的回调接口
     * @param cacheMemory 是否使用内存缓存
     * @param level       获取图片的缓存等级
     */
    public void loadImage(Context context, String url, ImageType type, ImageListener imgListener, boolean cacheMemory, FetchLevel level) {
        // Network levels require a listener because this overload has no view. A failed check here
        // returns without any callback, not with error -4.
        if (level == FetchLevel.NETWORK_ONLY || level == FetchLevel.NETWORK_AND_CACHE) {
            if (context == null || BaseCoreUtil.isEmpty(url) || imgListener == null) {
                ILog.e(TAG, "param context==null or url==null or imgListener==null");
                return;
            }
            doLoadNetworkImage(context.getApplicationContext(), url, imgListener, cacheMemory, level);
        } else {
            // For all other levels, including null, the level is not passed on to doLoadImage.
            loadImage(context, null, url, type, imgListener, cacheMemory);
        }
    }
    public void loadImage(ImageView imageView) {
        loadImage(imageView, 0);
    }

    /**
     * A resId of 0 or less skips the placeholder. The URL then comes from the view's String tag,
     * since null is passed as url.
     */
    public void loadImage(ImageView imageView, @DrawableRes int resId) {
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        if (resId > 0) {
            imageView.setImageResource(resId);
        }
        loadImage(imageView.getContext().getApplicationContext(), imageView, null/*url*/, null/*type*/, null/*imgListener*/, false/*cacheMemory*/);
    }


    /**
     * 子类实际加载图片需要实现的方法
     *
     * @param context     上下文
     * @param imageView   需要显示图片的imageView
     * @param url         图片URL
     * @param type        图片类型
     * @param listener    加载图片的回调接口
     * @param cacheMemory 是否使用内存缓存
     */
    protected abstract void doLoadImage(Context context, ImageView imageView, String url, final ImageType type, ImageListener listener, boolean cacheMemory);

    /**
     * 下载网络图片
     *
     * @param context     上下文
     * @param url         下载的图片的链接
     * @param listener    加载图片的回调接口
     * @param cacheMemory 是否使用内存缓存
     * @param level       只能是NETWORK_ONLY和NETWORK_AND_CACHE
     */
    protected abstract void doLoadNetworkImage(Context context, String url, final ImageListener listener, boolean cacheMemory, FetchLevel level);


    public void setImageLoaderTracker(ImageLoaderTracker imageLoaderTracker) {
        this.imageLoaderTracker = imageLoaderTracker;
    }
}
