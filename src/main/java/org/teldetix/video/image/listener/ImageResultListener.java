package org.teldetix.video.image.listener;

import android.graphics.Bitmap;

/**
 * Result of loading an image into a view: the bitmap (null when the view shows it without one)
 * with its size, or a failure code and message.
 */
public interface ImageResultListener {
    void success(Bitmap bitmap, int width, int height, String url);

    void fail(int status, String msg);
}
