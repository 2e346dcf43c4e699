package org.velreren.basecore.constant;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context, for code that has no context at hand; QyContext.bindContext sets it.
 */
public class ApplicationContext {

    @SuppressLint("StaticFieldLeak")
    public static Context app;

    private ApplicationContext() {
    }
}
