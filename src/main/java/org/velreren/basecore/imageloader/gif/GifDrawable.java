package org.velreren.basecore.imageloader.gif;

import android.graphics.Bitmap;

/**
 * A GIF image: its encoded bytes and its first frame.
 */
public class GifDrawable {

    private final byte[] data;
    private final Bitmap firstFrame;

    public GifDrawable(byte[] data, Bitmap firstFrame) {
        this.data = data;
        this.firstFrame = firstFrame;
    }

    public byte[] getData() {
        return data;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }
}
