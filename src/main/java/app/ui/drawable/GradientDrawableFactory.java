package app.ui.drawable;

import android.graphics.drawable.GradientDrawable;

import app.pool.ObjectFactory;

/**
 * Pool factory that makes a new GradientDrawable on each call, counts them in createCount, and
 * reports a retain time of 0.
 */
public class GradientDrawableFactory implements ObjectFactory<GradientDrawable>{
    static int createCount;

    @Override
    public long getRetainTime() {
        return 0;
    }

    @Override
    public GradientDrawable create() {
        createCount++;
        return new GradientDrawable();
    }
}
