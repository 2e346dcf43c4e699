package app.ui.drawable;

import app.pool.ObjectFactory;
import app.ui.shadow.DefaultShadowDrawable;

/**
 * Pool factory that makes a new DefaultShadowDrawable on each call, counts them in createCount,
 * and reports a retain time of 0.
 */
public class ShadowDrawableFactory implements ObjectFactory<DefaultShadowDrawable> {

    static int createCount;

    @Override
    public long getRetainTime() {
        return 0;
    }

    @Override
    public DefaultShadowDrawable create() {
        createCount++;
        return new DefaultShadowDrawable();
    }
}
