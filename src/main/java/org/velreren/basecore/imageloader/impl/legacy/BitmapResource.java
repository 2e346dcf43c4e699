/*
 * Wraps a Bitmap as a cache Resource whose size is whatever Resource.getBitmapSize reports for
 * that bitmap.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;

public class BitmapResource extends Resource{
    public BitmapResource(Bitmap object) {
        super(object);
    }

    @Override
    protected int calculateSize(Object obj) {
        return computeBitmapSize((Bitmap) obj);
    }
    protected int computeBitmapSize(Bitmap bitmap){
        return getBitmapSize(bitmap);
    }
}
