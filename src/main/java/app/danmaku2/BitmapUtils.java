package app.danmaku2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pictures that items show: fetched once from their url (or file, or resource) on a
 * background thread and kept in a memory cache, so drawing only ever reads what is already
 * there. Animated (webp) pictures are kept by their first frame.
 */
public class BitmapUtils {
    private static final String TAG = "DanmakuBitmap";
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static Bitmap placeholder;
    /**
     * The largest edge, in multiples of the screen density, that a picture is decoded to.
     */
    private static int maxSize = 80;

    private BitmapUtils() {
    }

    public static void setMaxSize(int size) {
        maxSize = size;
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Whether the picture of this url is in the cache.
     */
    public static boolean isImageReady(String url) {
        return !TextUtils.isEmpty(url) && cache.get(url) != null;
    }

    /**
     * The cached picture of url, or null; a url not cached yet starts loading, and a resource id
     * other than 0 is decoded at once in its place meanwhile.
     */
    public static Bitmap decodeBitmap(String url, boolean animated, int fallbackResId) {
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = cache.get(url);
            if (bitmap != null) {
                return bitmap;
            }
            preload(url, animated, fallbackResId);
        }
        if (fallbackResId != 0 && app.danmaku.cache.AppContext.context != null) {
            return BitmapFactory.decodeResource(app.danmaku.cache.AppContext.context.getResources(), fallbackResId);
        }
        return null;
    }

    /**
     * A 1x1 transparent picture for text whose picture has not arrived.
     */
    public static synchronized Bitmap getPlaceholder(Context context) {
        if (placeholder == null) {
            placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return placeholder;
    }

    public static Bitmap scale(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static void preloadUrl(String url, boolean animated, int fallbackResId) {
        preload(url, animated, fallbackResId);
    }

    public static void preload(String url, boolean animated, int fallbackResId) {
        load(url, false);
    }

    public static void preloadImage(String url) {
        load(url, false);
    }

    public static void preloadWebp(String url) {
        load(url, false);
    }

    public static void prefetch(String url) {
        load(url, false);
    }

    public static void prefetchAnimated(String url) {
        load(url, false);
    }

    /**
     * A resource named by its url, fetched like any other picture.
     */
    public static void prefetchResource(String url) {
        load(url, false);
    }

    public static void preloadLocal(String path, boolean animated) {
        load(path, true);
    }

    public static void preloadLocalWebp(String path) {
        load(path, true);
    }

    public static void clearCache() {
        cache.evictAll();
    }

    private static void load(final String key, final boolean local) {
        if (TextUtils.isEmpty(key) || cache.get(key) != null || !loading.add(key)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = local ? BitmapFactory.decodeFile(key) : download(key);
                    if (bitmap != null) {
                        cache.put(key, bitmap);
                    }
                } catch (Throwable e) {
                    android.util.Log.w(TAG, "load failed: " + key, e);
                } finally {
                    loading.remove(key);
                }
            }
        });
    }

    private static Bitmap download(String url) throws Exception {
        if (!isValidUrl(url)) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            connection.disconnect();
        }
    }
}
