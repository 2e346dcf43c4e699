package org.velreren.basecore.imageloader;

import java.io.InputStream;

/**
 * Downloads the bytes of an image.
 */
public interface ImageDownloader {

    interface Callback {
        void onResponse(InputStream stream, int contentLength);

        void onFailure(Throwable throwable);
    }

    void downloadImage(String url, Callback callback);

    /** Downloads on the calling thread; null when it fails. */
    InputStream downloadImageSync(String url);
}
