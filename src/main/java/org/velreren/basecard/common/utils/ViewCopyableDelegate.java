/*
 * Creates a new instance of a wrapped view's concrete class by calling its public single-Context
 * constructor with the view's own context; only the class is reproduced, no field values are
 * copied. Constructors are cached per class in a static map shared by all delegates.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;

public class ViewCopyableDelegate<T extends View> {
    private static final String TAG = "ViewCopyableDelegate";
    /**
     * Grows by one entry per distinct view class and never evicts any.
     */
    public static HashMap<Class, Constructor> mClassConstructorLruCache = new HashMap<>(16);
    private T mView;

    public ViewCopyableDelegate(T t) {
        mView = t;
    }

    public Object copyOf() {
        try {
            Constructor cacheContructor = mClassConstructorLruCache.get(mView.getClass());
            if (cacheContructor == null) {
                // getConstructor finds only public constructors, so a class without a public
                // (Context) constructor throws and falls into the catch below.
                cacheContructor = mView.getClass().getConstructor(Context.class);
                mClassConstructorLruCache.put(mView.getClass(), cacheContructor);
            }
            if (CardLog.isDebug()) {

                    CardLog.d(TAG, Thread.currentThread(),"  ", mView);

            }
            return cacheContructor.newInstance(mView.getContext());
        } catch (Exception e) {
            // Debug builds wrap and rethrow the failure; release builds log it and return null, so
            // callers must handle a null copy.
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLog.e(TAG, e);
            }
        }
        return null;
    }
}
