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

    /**
     * The animated picture in a file, or null when it cannot be read or decoded.
     */
    public static animation.AnimatedImage decodeAnimationFromFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new java.io.FileInputStream(path);
            return animation.AnimatedImage.decode(in);
        } catch (Exception e) {
            android.util.Log.w(TAG, "animation read failed: " + path, e);
            return null;
        } finally {
            IoUtils.closeInput(in);
        }
    }

    /**
     * The animated picture at a url, downloaded now (so not on the main thread), or null.
     */
    public static animation.AnimatedImage decodeAnimationFromUrl(String url) {
        try {
            byte[] bytes = downloadBytes(url);
            return bytes == null ? null : animation.AnimatedImage.decode(new java.io.ByteArrayInputStream(bytes));
        } catch (Throwable e) {
            android.util.Log.w(TAG, "animation download failed: " + url, e);
            return null;
        }
    }

    /**
     * The picture at a url or local path: the cached one, or loaded now and cached (so not on the
     * main thread); null when it cannot be had.
     */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            bitmap = isValidUrl(url) ? download(url) : BitmapFactory.decodeFile(url);
        } catch (Throwable e) {
            android.util.Log.w(TAG, "load failed: " + url, e);
            return null;
        }
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * The picture's shape filled with a colour, or with the colours as a left-to-right gradient
     * when two or more are given.
     */
    public static Bitmap applyMask(Bitmap source, int color, int[] colors) {
        if (source == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        if (colors != null && colors.length >= 2) {
            paint.setShader(new android.graphics.LinearGradient(0, 0, source.getWidth(), 0, colors, null,
                    android.graphics.Shader.TileMode.CLAMP));
        } else {
            paint.setColor(colors != null && colors.length == 1 ? colors[0] : color);
        }
        canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
        return result;
    }

    /**
     * The picture at the given opacity, in percent (0 to 99).
     */
    public static Bitmap applyPercent(Bitmap source, int percent) {
        if (source == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.max(0, Math.min(100, percent)) * 255 / 100);
        new android.graphics.Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * The picture turned by the given degrees (0 gives an unturned copy).
     */
    public static Bitmap transformBitmap(Bitmap source, int degrees) {
        if (source == null) {
            return null;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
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
        byte[] bytes = downloadBytes(url);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] downloadBytes(String url) throws Exception {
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
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
