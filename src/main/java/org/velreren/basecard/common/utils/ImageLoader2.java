package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.ByteArrayOutputStream;

import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * Loads the card images (through the app's image loader) and hands them to a callback, as a
 * Bitmap or converted from the image bytes by a Converter.
 */
public final class ImageLoader2 {

    /** Turns the bytes of an image into the object the caller wants. */
    public interface Converter<T> {
        T convert(byte[] data);
    }

    public interface BytesConverter<T> extends Converter<T> {
    }

    /** Decodes the bytes into a Bitmap. */
    public static class BitmapConverter implements Converter<Bitmap> {
        @Override
        public Bitmap convert(byte[] data) {
            return decodeBitmap(null, data);
        }
    }

    public static final Converter<Bitmap> BITMAP_CONVERTER = new BitmapConverter();

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public static ImageLoader2 instance() {
        return INSTANCE;
    }

    public static Bitmap decodeBitmap(Context context, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap decode(Context context, byte[] data) {
        return decodeBitmap(context, data);
    }

    public void loadImage(Context context, String url, final ResultCallback<Bitmap> callback) {
        loadImage(context, url, callback, null);
    }

    public void loadBitmap(Context context, String url, ResultCallback<Bitmap> callback) {
        loadImage(context, url, callback, null);
    }

    public <T> void load(Context context, String url, ResultCallback<T> callback, Converter<T> converter) {
        loadImage(context, url, callback, converter);
    }

    public <T> void loadImageWithConverter(Context context, String url, ResultCallback<T> callback, Converter<T> converter) {
        loadImage(context, url, callback, converter);
    }

    /**
     * Loads the image; with a converter the result is what the converter makes of the image's
     * bytes, without one it is the Bitmap itself.
     */
    public <T> void loadImage(Context context, final String url, final ResultCallback<T> callback, final Converter<T> converter) {
        if (context == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onResult(new IllegalArgumentException("no context or url: " + url), null);
            }
            return;
        }
        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccessResponse(Bitmap bitmap, String resultUrl) {
                if (callback == null) {
                    return;
                }
                try {
                    T result = converter == null ? (T) bitmap : converter.convert(toBytes(bitmap));
                    callback.onResult(null, result);
                } catch (RuntimeException e) {
                    callback.onResult(e, null);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                if (callback != null) {
                    callback.onResult(new Exception("image load failed (" + errorCode + "): " + url), null);
                }
            }
        });
    }

    /**
     * Sets the image as the view's background, with rounded corners when radii are given
     * (the first radius is used for all corners) or stretched as a nine-patch.
     */
    public void loadBackground(final View view, String url, final float[] radius, final boolean isNinePatch) {
        if (view == null) {
            return;
        }
        loadImage(view.getContext(), url, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Exception error, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                Drawable drawable;
                byte[] chunk = bitmap.getNinePatchChunk();
                if (isNinePatch && chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                    drawable = new NinePatchDrawable(view.getResources(), bitmap, chunk, null, null);
                } else if (radius != null && radius.length > 0) {
                    RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                    rounded.setCornerRadius(radius[0]);
                    drawable = rounded;
                } else {
                    drawable = new BitmapDrawable(view.getResources(), bitmap);
                }
                view.setBackground(drawable);
            }
        });
    }

    private static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
