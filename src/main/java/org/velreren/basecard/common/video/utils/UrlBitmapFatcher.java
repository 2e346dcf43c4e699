/*
 * Fetches images by URL, decodes them at a sample size bounded by the screen, and keeps decoded
 * bitmaps in one shared cache keyed by URL. The cache values are weak references, so an entry
 * yields nothing once its bitmap has been collected. Each load path checks that cache first. On a
 * miss it reads a file URL from disk or fetches the bytes through the card HTTP client, runs a
 * converter on the bytes, and caches a non-null bitmap. Work started on the main thread is posted
 * to the job queue, and results come back through IQueryCallBack, posted to the main thread when
 * asked. setBackgroundDrawable uses two view tags, one for the requested URL and one marking it
 * applied, so a late result for a URL the view no longer wants is dropped.
 */
package org.velreren.basecard.common.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.convert.IResponseConvert;

public class UrlBitmapFatcher {
    /**
     * Only instance, since the constructor is private; the constructor also assigns the static tag
     * ids, so they are set when this field is initialized.
     */
    public static final UrlBitmapFatcher INSTANCE = new UrlBitmapFatcher();
    /**
     * Shared converter that decodes like the default one and then scales any bitmap wider than the
     * screen down to the screen width.
     */
    public static IConvert<Bitmap> DEFAULEBACKGROUNDBITMAPCONVERT = new DefauleBackgroundBitmapConvert();
    private static final String TAG = "UrlBitmapFatcher";
    /**
     * Entry limit for the cache; each entry counts as one because LruCache.sizeOf is not
     * overridden.
     */
    private static final int MAX_CACHE_SIZE = 256;
    /**
     * View tag key holding the URL last requested as the view's background; assigned in the
     * constructor.
     */
    static int NINE_PATCH_URL_TAG_ID;
    /**
     * View tag key one above the URL key; a non-null value means the background for the tagged URL
     * has already been applied.
     */
    static int BACKGROUND_ID;
    /**
     * Values are weak, so a key can be present while its bitmap is gone; getBitmap then returns
     * null.
     */
    private LruCache<String, WeakReference<Bitmap>> mLruCache;
    /**
     * Bound to the main looper; used to deliver callbacks and to apply backgrounds on the UI
     * thread.
     */
    private Handler mUIHandler;
    /**
     * Used whenever a caller passes no converter.
     */
    private IConvert<Bitmap> mDefauleBitmapConvert;

    private UrlBitmapFatcher() {
        mUIHandler = new Handler(Looper.getMainLooper());
        mDefauleBitmapConvert = new DefauleBitmapConvert();
        mLruCache = new LruCache<>(MAX_CACHE_SIZE);
        // The two ids are adjacent and must differ, because both are stored as tags on the same
        // view.
        NINE_PATCH_URL_TAG_ID = 33554688;
        BACKGROUND_ID = NINE_PATCH_URL_TAG_ID + 1;
    }

    /**
     * Runs the callback inline when already on the main thread, otherwise posts it to the
     * main-looper handler, so the caller does not wait for it. A null callback is ignored.
     */
    final <T> void callOnUiThread(final IQueryCallBack<T> back, final Exception error, final T result) {
        if (back == null) {
            return;
        }
        if (isMainThread()) {
            back.onResult(error, result);
        } else {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    back.onResult(error, result);
                }
            });
        }
    }

    /**
     * lowerBound is the smallest factor that keeps width times height at or below maxNumOfPixels.
     * upperBound is the largest factor that keeps both sides at least minSideLength. Passing -1
     * disables either limit; a missing side limit makes upperBound 128.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
                                                int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));
        // Example with decodeBitmap on a 1080x1920 screen: a 4000x3000 image gives lowerBound
        // ceil(sqrt(12000000 / 2073600)) = 3 and upperBound min(floor(4000/1920),
        // floor(3000/1920)) = 1. Since 1 < 3, 3 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With both limits absent the factor is 1. With only the pixel limit it is lowerBound.
        // Otherwise it is upperBound, the strongest reduction that still keeps both sides at or
        // above minSideLength.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Rounds the initial factor up to a power of two when it is 8 or less, otherwise up to a
     * multiple of 8. Example: 3 becomes 4, 8 stays 8, 10 becomes (10 + 7) / 8 * 8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Builds the background drawable for a view. It reuses the cached bitmap for the URL, or
     * decodes the bytes and caches the result. Decode exceptions, including those from null bytes,
     * are logged rather than thrown. The result is null when no bitmap is available.
     */
    final Drawable convertInternal(String url, byte[] bytes, float[] radius, View view, boolean isNinePatch) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap == null) {
            try {
                bitmap = decodeBitmap(CardContext.getContext(), bytes);
            } catch (Exception e) {
                CardLog.e("convertInternal", e);
            }
            if (bitmap != null) {
                putBitmap(url, bitmap);
            }
        }
        Drawable drawable = null;
        if (bitmap != null) {
            // Eight values give x and y radii for four corners. Radii are checked first, so they
            // win over the nine-patch flag.
            if (radius != null && radius.length == 8) {
                drawable = new RoundedBitmapDrawable(view.getResources(), bitmap);
                ((RoundedBitmapDrawable) drawable).setRadii(radius);
            } else if (isNinePatch) {
                // The nine-patch content area comes from the view's padding at conversion time.
                Rect rect = new Rect(
                        view.getPaddingLeft(),
                        view.getPaddingTop(),
                        view.getPaddingRight(),
                        view.getPaddingBottom());
                drawable = NinePatchBitmapFactory.createNinePatchDrawable(view.getResources(), bitmap, rect);
            } else {
                drawable = new BitmapDrawable(bitmap);
            }
        }
        return drawable;
    }

    /**
     * Decodes in two passes. The first reads only the bounds to pick a sample size, using the
     * screen's longer side as the minimum side and the screen pixel count as the pixel limit. The
     * second decodes the pixels at that size and the display density. bytes must be non-null,
     * since bytes.length is read before any check. On OutOfMemoryError it requests a GC and
     * returns null.
     */
    public static Bitmap decodeBitmap(Context context, byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // With inJustDecodeBounds set, this call fills only outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int densty = metrics.densityDpi;
            // Example: on a 1080x1920 screen maxSize is 1920 and pisxs is 2073600.
            int maxSize = screenWidth > screenHeight ? screenWidth : screenHeight;
            int pisxs = screenWidth * screenHeight;
            int scaleSize = computeSampleSize(options, maxSize, pisxs);
            options.inTargetDensity = densty;
            options.inSampleSize = scaleSize;
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
            options.inInputShareable = true; //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
            // BitmapFactory returns null when the bytes cannot be decoded, so callers must handle
            // a null bitmap.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    public static UrlBitmapFatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Turns fetched bytes into a result. Cache-only paths call it with null bytes, so converters
     * used there must read the cache instead of the bytes.
     */
    public static interface IConvert<T> {
        T convert(byte[] bytes);
    }

    /**
     * The URL is the view's plain tag; String.valueOf turns a null tag into the text "null".
     */
    public void loadBitmap(ImageView imageView) {
        loadBitmap(imageView, String.valueOf(imageView.getTag()));
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Calls the converter with null bytes, relying on it to take the bitmap from the cache.
     * Converter exceptions reach the callback as the error with a null result.
     */
    private void loadBitmapFromCache(final IQueryCallBack<Drawable> back, final IConvert<Drawable> convert, final boolean onUiThread) {
        final Runnable runnable = new Runnable() {
            public void run() {
                Exception error = null;
                Drawable result = null;
                try {
                    result = convert.convert(null);
                } catch (Exception e) {
                    error = e;
                }

                // onUiThread selects delivery through callOnUiThread; otherwise the callback runs
                // on the thread that did the work.
                if (onUiThread) {
                    callOnUiThread(back, error, result);
                } else {
                    if (back != null) {
                        back.onResult(error, result);
                    }
                }
            }
        };
        // From the main thread the work goes to the job queue. On any other thread it runs
        // synchronously, so the callback fires before this method returns.
        if (isMainThread()) {
            JobManagerUtils.postRunnable(runnable, JobManagerUtils.TAG);
        } else {
            runnable.run();
        }
    }

    /**
     * Reads the file at the URL's path and converts it. A non-null result is cached under the full
     * URL, not the path, so later lookups by the same URL hit.
     */
    private void loadBitmapFromFile(@NonNull final String url, final IQueryCallBack<Bitmap> back, final IConvert<Bitmap> convert, final boolean onUiThread) {
        Uri uri = Uri.parse(url);
        final String path = uri.getPath();
        final Runnable runnable = new Runnable() {
            public void run() {
                Exception err = null;
                Bitmap result = null;
                try {
                    byte[] data = FileUtils.File2byte(path);
                    result = convert.convert(data);
                    if (result != null) {
                        getInstance().putBitmap(url, result);
                    }
                } catch (Exception e) {
                    err = e;
                    // In debug builds the failure propagates out of run instead of reaching the
                    // callback.
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }

                if (onUiThread) {
                    callOnUiThread(back, err, result);
                } else {
                    if (back != null) {
                        back.onResult(err, result);
                    }
                }
            }
        };
        if (isMainThread()) {
            JobManagerUtils.postRunnable(runnable, JobManagerUtils.TAG);
        } else {
            runnable.run();
        }
    }

    /**
     * Same file read as loadBitmapFromFile, but produces a Drawable and caches nothing here; any
     * caching is up to the converter. A null converter gives a null result with no error.
     */
    private void loadDrawableFromFile(@NonNull final String url, final IQueryCallBack<Drawable> back, final IConvert<Drawable> convert, final boolean onUiThread) {
        Uri uri = Uri.parse(url);
        final String path = uri.getPath();
        final Runnable runnable = new Runnable() {
            public void run() {
                Exception err = null;
                Drawable result = null;
                try {
                    byte[] data = FileUtils.File2byte(path);
                    if (convert != null) {
                        result = convert.convert(data);
                    }
                } catch (Exception e) {
                    err = e;
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }

                if (onUiThread) {
                    callOnUiThread(back, err, result);
                } else {
                    if (back != null) {
                        back.onResult(err, result);
                    }
                }
            }
        };
        if (isMainThread()) {
            JobManagerUtils.postRunnable(runnable, JobManagerUtils.TAG);
        } else {
            runnable.run();
        }
    }

    public void clearBackgroundDrawableTag(@NonNull View view) {
        // Only the applied marker is cleared and the URL tag stays, so the next
        // setBackgroundDrawable call with the same URL reloads instead of returning early.
        view.setTag(BACKGROUND_ID, null); // clear 掉设置背景时的 success 标志
    }

    /**
     * An empty URL clears the image. Otherwise the URL becomes the view's tag, and a cache hit is
     * applied synchronously. On a miss, the load's callback runs on the main thread and sets the
     * bitmap only if the tag still equals this URL, so a view rebound to another URL meanwhile is
     * not overwritten.
     */
    @Deprecated
    public void loadBitmap(final ImageView imageView, final String url) {
        if (imageView == null) return;
        if (StringUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }

        imageView.setTag(url);
        UrlBitmapFatcher fatcher = getInstance();
        Bitmap bp = fatcher.getBitmap(url);
        if (bp != null) {
            imageView.setImageBitmap(bp);
            return;
        }
        loadBitmap(imageView.getContext(), url, new IQueryCallBack<Bitmap>() {
            @Override
            public void onResult(Exception error, Bitmap result) {
                if (TextUtils.equals(String.valueOf(imageView.getTag()), url)) {
                    if (result != null) {
                        imageView.setImageBitmap(result);
                    }
                }
            }
        });
    }

    /**
     * Returns null both on a miss and when the weakly held bitmap was collected; a collected entry
     * stays in the map until replaced or evicted.
     */
    protected Bitmap getBitmap(final String url) {
        WeakReference<Bitmap> ref = mLruCache.get(url);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public void loadBitmap(Context context, final String url, final IQueryCallBack<Bitmap> back) {
        loadBitmap(context, url, back, mDefauleBitmapConvert, true);
    }

    public void loadBitmap(Context context, final String url, final IQueryCallBack<Bitmap> back, @NonNull IConvert<Bitmap> convert) {
        loadBitmap(context, url, back, convert, true);
    }

    /**
     * A cache hit is delivered at once. A URL starting with "f" is read from disk, and one
     * starting with "h" is fetched over the network. Anything else, including null, gets a
     * CardRuntimeException with a null result. A null converter falls back to the default decoder.
     */
    public void loadBitmap(Context context, final String url, final IQueryCallBack<Bitmap> callback, IConvert<Bitmap> postConvert, final boolean onUiThread) {
        final IConvert<Bitmap> convert = postConvert == null ? mDefauleBitmapConvert : postConvert;
        UrlBitmapFatcher fatcher = getInstance();
        Bitmap bp = fatcher.getBitmap(url);
        if (bp != null) {
            if (onUiThread) {
                callOnUiThread(callback, null, bp);
            } else {
                if (callback != null) {
                    callback.onResult(null, bp);
                }
            }
            return;
        } else {
            // Only the first character is checked, so any URL starting with f or h takes these
            // branches.
            if (url != null && url.startsWith("f")) {
                loadBitmapFromFile(url, callback, convert, onUiThread);
                return;
            } else if (url != null && url.startsWith("h")) {
                loadBitmapFromNetwork(context, url, Bitmap.class, new IQueryCallBack<Bitmap>() {
                    @Override
                    public void onResult(Exception error, Bitmap result) {
                        if (null != result) {
                            // The network path caches here, in the wrapping callback, before
                            // forwarding the result.
                            UrlBitmapFatcher.getInstance().putBitmap(url, result);
                        }
                        if (onUiThread) {
                            callOnUiThread(callback, error, result);
                        } else {
                            if (callback != null) {
                                callback.onResult(error, result);
                            }
                        }
                    }
                }, convert, onUiThread);
            } else {
                if (onUiThread) {
                    callOnUiThread(callback, new CardRuntimeException("unexpected url: " + url), null);
                } else {
                    if (callback != null) {
                        callback.onResult(new CardRuntimeException("unexpected url: " + url), null);
                    }
                }

            }
        }

    }

    public void loadBitmap(Context context, final String url, final IQueryCallBack<Bitmap> back, boolean onUiThread) {
        loadBitmap(context, url, back, mDefauleBitmapConvert, onUiThread);
    }

    /**
     * The bitmap is held only weakly, so the cache does not keep it alive. A put for a URL already
     * present replaces its entry.
     */
    public void putBitmap(String url, Bitmap bitmap) {
        if (mLruCache.size() > MAX_CACHE_SIZE * 1.25) {
            mLruCache.trimToSize(MAX_CACHE_SIZE);
        }
        mLruCache.put(url, new WeakReference<Bitmap>(bitmap));
    }

    /**
     * Only URLs starting with "file" go to disk here, a stricter test than the single "f" in
     * loadBitmap. A cached bitmap takes the cache path, which calls the converter with null bytes;
     * everything else is fetched.
     */
    public void loadBitmapDrawable(Context context, final String url, final IQueryCallBack<Drawable> back, final IConvert<Drawable> convert, boolean onUiThread) {
        if (url != null && url.startsWith("file")) {
            loadDrawableFromFile(url, back, convert, onUiThread);
        } else {
            if (getInstance().getBitmap(url) != null) {
                loadBitmapFromCache(back, convert, onUiThread);
            } else {
                loadBitmapFromNetwork(context, url, Drawable.class, back, convert, onUiThread);
            }
        }
    }

    /**
     * The converter prefers the cached bitmap and otherwise decodes and caches the bytes. When
     * both fail it still returns a BitmapDrawable, wrapping a null bitmap.
     */
    public void loadBitmapDrawable(Context context, final String url, final IQueryCallBack<Drawable> back, boolean onUiThread) {
        IConvert<Drawable> convert = new IConvert<Drawable>() {
            @Override
            public Drawable convert(byte[] bytes) {
                Bitmap bitmap = getBitmap(url);
                if (bitmap == null) {
                    try {
                        bitmap = decodeBitmap(CardContext.getContext(), bytes);
                    } catch (Exception e) {
                        CardLog.e("convertInternal", e);
                    }
                    if (bitmap != null) {
                        putBitmap(url, bitmap);
                    }
                }
                return new BitmapDrawable(CardContext.getContext().getResources(), bitmap);
            }
        };
        loadBitmapDrawable(context, url, back, convert, onUiThread);
    }

    /**
     * Wraps a cached bitmap directly. Only on a miss does it call the converter, with null bytes,
     * so nothing is fetched here. error and result are fields of the runnable, not locals.
     */
    public void loadBitmapDrawableSimple(final String url, final IQueryCallBack<Drawable> back, @NonNull final IConvert<Drawable> convert, final boolean onUiThread) {
        final Runnable runnable = new Runnable() {
            Exception error = null;
            Drawable result = null;

            public void run() {
                Bitmap bitmap = getInstance().getBitmap(url);
                if (bitmap != null) {
                    result = new BitmapDrawable(CardContext.getContext().getResources(), bitmap);
                } else {
                    try {
                        result = convert.convert(null);
                    } catch (Exception e) {
                        error = e;
                    }
                }
                if (onUiThread) {
                    callOnUiThread(back, error, result);
                } else {
                    if (back != null) {
                        back.onResult(error, result);
                    }
                }
            }
        };
        if (isMainThread()) {
            JobManagerUtils.postRunnable(runnable, JobManagerUtils.TAG);
        } else {
            runnable.run();
        }
    }

    /**
     * Sends the request through the card HTTP client with a converter that applies postConvert to
     * the response bytes. When onUiThread is false, the result is delivered inside convert on the
     * converting thread, and the callback is marked cancelled so the client's later onResult is
     * ignored. When true, delivery is left to the client's callback.
     */
    public <T> void loadBitmapFromNetwork(Context context, final String url, Class<T> clazz, final IQueryCallBack<T> back, @NonNull final IConvert<T> postConvert, final boolean onUiThread) {
        final CancelableCallback<T> callback = new CancelableCallback<T>() {
            @Override
            public void onResult(Exception error, T result) {
                if (isCancel()) {
                    return;
                }
                if (back != null) { // 可能会为空
                    back.onResult(error, result);
                }
            }

        };
        CancelableCallback<T> cancelableCallback = callback;
        CardHttpRequest.getHttpClient().sendRequest(context, url, clazz, cancelableCallback, new IResponseConvert<T>() {
            public boolean isSuccessData(T data) {
                return data != null;
            }

            public T convert(byte[] data, String type) {
                T doneData = null;
                Exception error = null;
                try {
                    doneData = postConvert.convert(data);
                } catch (Exception e) {
                    error = e;
                }
                // Conversion exceptions reach back only on this direct path; convert itself then
                // returns null.
                if (!onUiThread) {
                    callback.setCancel(true);
                    if (back != null) { // 可能会为空
                        back.onResult(error, doneData);
                    }
                }
                return doneData;
            }
        });
    }

    /**
     * Counts two sequences as equal when they are the same object, when their lengths and hash
     * codes both match, or when TextUtils.equals holds.
     */
    private boolean simpleStringEquals(CharSequence cs1, CharSequence cs2) {
        return cs1 == cs2 || (cs1 != null && cs2 != null && cs1.length() == cs2.length() && cs1.hashCode() == cs2.hashCode()) ||
                android.text.TextUtils.equals(cs1, cs2);
    }

    /**
     * No result callback; the drawable is applied on the main thread.
     */
    public void setBackgroundDrawable(View view, final String url, final float[] radius, final boolean isNinePatch) {
        setBackgroundDrawable(view, url, radius, isNinePatch, null, true);
    }

    /**
     * An empty URL clears a previously tagged background and both tags, then reports null. If the
     * tag already holds this URL, the applied marker is set and the view has a background, that
     * background is reported without loading. Otherwise the view is retagged, the marker is
     * cleared, and a load starts that holds the view only weakly.
     */
    public void setBackgroundDrawable(@NonNull View view, final String url, final float[] radius, final boolean isNinePatch, final IQueryCallBack<Drawable> back, boolean onUiThread) {
        Object tag = view.getTag(NINE_PATCH_URL_TAG_ID);
        final String curTag = tag == null ? null : tag.toString();

        if (android.text.TextUtils.isEmpty(url)) {
            if (tag != null) {
                view.setBackgroundDrawable(null);
                view.setTag(NINE_PATCH_URL_TAG_ID, null);
                view.setTag(BACKGROUND_ID, null);
            }
            if (back != null) {
                back.onResult(null, null);
            }
            return;
        }
        if (simpleStringEquals(curTag, url)
                && view.getTag(BACKGROUND_ID) != null && view.getBackground() != null) {

            if (back != null) {
                back.onResult(null, view.getBackground());
            }
            return;
        }
        // Tagging before loading lets the apply step discard results for a URL the view no longer
        // wants. Clearing the marker lets this request apply once.
        view.setTag(NINE_PATCH_URL_TAG_ID, url);
        view.setTag(BACKGROUND_ID, null);

        loadBitmapDrawable(CardContext.getContext(), url, new WeakViewCallBack<Drawable>() {
            public void onResult(Exception error, Drawable result) {
                View target = null;
                if (viewRef != null) {
                    target = viewRef.get();
                }

                if (target != null) {
                    final View targetView = target;
                    Runnable apply = new Runnable() {
                        @Override
                        public void run() {
                            Object tag = targetView.getTag(NINE_PATCH_URL_TAG_ID);
                            String tagUrl = tag == null ? null : tag.toString();
                            // Applies only if the view still wants this URL and nothing has been
                            // applied since it was tagged. Setting the marker then blocks a second
                            // apply for the same request.
                            if (result != null && TextUtils.equals(tagUrl, url) && targetView.getTag(BACKGROUND_ID) == null) {
                                targetView.setBackgroundDrawable(result);
                                targetView.setTag(BACKGROUND_ID, "1");
                            }
                        }
                    };
                    // View changes happen only on the main thread, inline or by post.
                    if (isMainThread()) {
                        apply.run();
                    } else {
                        mUIHandler.post(apply);
                    }
                }
                if (onUiThread) {
                    callOnUiThread(back, error, result);
                } else {
                    if (back != null) {
                        back.onResult(error, result);
                    }
                }
            }
        }.setView(view), new WeakViewConvert<Drawable>() {
            @Override
            public Drawable convert(byte[] bytes) {
                View target = null;
                if (viewRef != null) {
                    target = viewRef.get();
                }
                if (target != null) {
                    // Conversion needs the live view for its resources and padding; once the view
                    // is collected the result is null.
                    return convertInternal(url, bytes, radius, target, isNinePatch);
                }
                return null;
            }
        }.setView(view), onUiThread);
    }

    /**
     * Null bytes give null instead of reaching decodeBitmap, which would fail on them.
     */
    public static class DefauleBitmapConvert implements IConvert<Bitmap> {
        @Override
        public Bitmap convert(byte[] bytes) {
            return bytes != null ? decodeBitmap(CardContext.getContext(), bytes) : null;
        }
    }

    /**
     * Example: on a 1080-pixel-wide screen, a 2160x1440 bitmap gets scale 0.5 and becomes
     * 1080x720, keeping its aspect ratio. Bitmaps no wider than the screen are returned as
     * decoded.
     */
    public static class DefauleBackgroundBitmapConvert extends DefauleBitmapConvert {

        @Override
        public Bitmap convert(byte[] bytes) {
            Bitmap bitmap = super.convert(bytes);
            if (bitmap != null) {
                Context context = CardContext.getContext();
                int screenWidth = ScreenTool.getWidth(context);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width > screenWidth) {// scale down to the screen width
                    float scale = screenWidth * 1.0f / width;
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
                }
            }
            return bitmap;
        }
    }

    /**
     * Subclasses check the flag in onResult. loadBitmapFromNetwork sets it after delivering a
     * result directly, so the same result is not delivered twice.
     */
    public static abstract class CancelableCallback<T> implements IQueryCallBack<T> {

        public boolean isCancel() {
            return mCancel;
        }

        public void setCancel(boolean cancel) {
            mCancel = cancel;
        }

        private boolean mCancel;
    }

    /**
     * Inner class that keeps the view only weakly, so a pending load does not keep it alive.
     * setView returns this so it can be chained where the instance is created.
     */
    abstract class WeakViewCallBack<T> implements IQueryCallBack<T> {
        WeakReference<View> viewRef;

        public WeakViewCallBack<T> setView(View view) {
            viewRef = new WeakReference<View>(view);
            return this;
        }
    }

    /**
     * Converter counterpart of WeakViewCallBack; viewRef stays null until setView is called.
     */
    abstract class WeakViewConvert<T> implements IConvert<T> {
        WeakReference<View> viewRef;

        public WeakViewConvert<T> setView(View view) {
            viewRef = new WeakReference<View>(view);
            return this;
        }

    }
}
