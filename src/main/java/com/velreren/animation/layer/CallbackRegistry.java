package com.velreren.animation.layer;

import android.content.Context;
import android.graphics.Bitmap;

/** What the layer player asks of its host: loading pictures (particle textures) by url. */
public interface CallbackRegistry {

    /** Loads the picture at url and hands it to callback. */
    void loadImage(Context context, String url, ImageCallback callback);

    /** Hears a picture load; a callback overrides what it needs. */
    interface ImageCallback {
        default void onImageLoaded(Bitmap bitmap) {
        }

        default void onImageFailed(int errorCode) {
        }
    }
}
