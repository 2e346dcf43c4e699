package com.velreren.qyui.richtext.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.velreren.qyui.callback.LoadCallback;

/**
 * A bitmap loader that keeps the last images it loaded, so a text shown again gets them at once;
 * the loading itself is {@link #onLoad}.
 */
public abstract class AbsBitmapLoader implements BitmapLoader {

    private final LruCache<String, Bitmap> mCache = new LruCache<>(32);

    @Override
    public void load(Context context, final String url, final LoadCallback<Bitmap> callback) {
        Bitmap cached = url != null ? mCache.get(url) : null;
        if (cached != null) {
            callback.onResult(null, cached);
            return;
        }
        onLoad(context, url, (e, bitmap) -> {
            if (bitmap != null && url != null) {
                mCache.put(url, bitmap);
            }
            callback.onResult(e, bitmap);
        });
    }

    public abstract void onLoad(Context context, String url, LoadCallback<Bitmap> callback);
}
