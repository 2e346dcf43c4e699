package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;

/**
 * Receives the entries of a skin zip file as it is read: its json values and its images, then
 * success or the error that stopped it.
 */
public interface IZipFileLoader {
    void onJsonLoaded(String name, String data);

    void onImageLoaded(String name, Bitmap bitmap);

    void onSuccess();

    void onError(Exception exception);
}
