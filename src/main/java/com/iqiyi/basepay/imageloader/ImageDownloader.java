/*
 * Declares an asynchronous contract for fetching an image URL, answered with the stream and its
 * length or an error.
 */
package com.iqiyi.basepay.imageloader;

import java.io.InputStream;

public interface ImageDownloader {

    void downloadImage(String url, Callback callback);

    interface Callback {
        void onResponse(InputStream stream, int contentLength);

        void onFailure(Throwable e);
    }
}
