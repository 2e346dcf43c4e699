package app.ui.drawable;

import android.graphics.drawable.ColorDrawable;

import app.pool.ObjectFactory;

/**
 * Pool factory that makes a new ColorDrawable on each call, counts them in createCount, and
 * reports a retain time of 0.
 */
public class ColorDrawableFactory implements ObjectFactory<ColorDrawable> {

    static int createCount;

    @Override
    public long getRetainTime() {
        return 0;
    }

    @Override
    public ColorDrawable create() {
        createCount++;
        return new ColorDrawable();
    }
}
