package com.iqiyi.basepay.imageloader;

/**
 * Holds one loaded image, a Bitmap or a GifDrawable, for the memory and disk caches.
 */
public class Resource<T> {

    private T resource;

    public Resource() {
    }

    public T getResource() {
        return resource;
    }

    public void setResource(T resource) {
        this.resource = resource;
    }

    /** Bytes the image takes in memory: a bitmap's allocation, a GIF's encoded data, else 1. */
    public int getSize() {
        Object r = resource;
        if (r instanceof android.graphics.Bitmap) {
            return ((android.graphics.Bitmap) r).getAllocationByteCount();
        } else if (r instanceof com.iqiyi.basepay.imageloader.gif.GifDrawable) {
            return ((com.iqiyi.basepay.imageloader.gif.GifDrawable) r).getByteCount();
        }
        return 1;
    }
}
