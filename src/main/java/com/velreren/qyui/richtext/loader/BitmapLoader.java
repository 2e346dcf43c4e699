package com.velreren.qyui.richtext.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.qyui.callback.LoadCallback;

/**
 * Loads the images of rich texts.
 */
public interface BitmapLoader {
    void load(Context context, String url, LoadCallback<Bitmap> callback);
}
