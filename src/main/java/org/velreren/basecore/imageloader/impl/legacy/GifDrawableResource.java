/*
 * Wraps a GifDrawable as a cache Resource, sizing it from its first frame's bitmap size and the
 * length of its raw data.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import org.velreren.basecore.imageloader.gif.GifDrawable;

public class GifDrawableResource extends Resource{
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    protected int calculateSize(Object obj) {
        return computeGifSize((GifDrawable) obj);
    }
    protected int computeGifSize(GifDrawable gifDrawable){
        // approximate size: first frame counted twice plus the raw data
        int frameSize = getBitmapSize(gifDrawable.getFirstFrame());
        int size = 0;
        size += 2 * frameSize;
        // For example, a 40000-byte first frame and 10000 bytes of data give 2*40000 + 10000 =
        // 90000.
        size += gifDrawable.getData().length;
        return size;
    }

}
