package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;
import android.os.Build;
import androidx.annotation.NonNull;

public abstract class Resource<T> {
    private T resource;
    private int size;

    public Resource(T resource) {
        this.resource = resource;
        // calculateSize runs inside this constructor, before any subclass fields are assigned, so
        // it may rely only on its argument. The size is fixed from then on and never recomputed.
        size = calculateSize(resource);
    }

    /**
     * return current resource`s compute size
     */
    protected abstract int calculateSize(T resource);

    /**
     * Returns the resource which is in wrapped by Resource.
     */
    public T getResource() {
        return resource;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the number of bytes that this bitmap will occupy in memory.
     *
     * This is a version of {@link android.graphics.Bitmap#getAllocationByteCount()} that is safe to call on
     * older versions of Android that do not support that method and instead fall back
     * to an equivalent.
     *
     */
    public static int getBitmapSize(@NonNull Bitmap bitmap) {
        // Below API 12 the size is rowBytes times height, e.g. 400 × 100 = 40000. On KitKat and
        // later, an exception from getAllocationByteCount falls through to getByteCount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return bitmap.getAllocationByteCount();
            } catch (Exception exception) {
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        return bitmap.getByteCount();
    }
}
