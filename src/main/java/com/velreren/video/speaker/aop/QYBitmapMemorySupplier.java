package com.velreren.video.speaker.aop;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class QYBitmapMemorySupplier {

    /**
     * Each call builds a new DefaultBitmapMemoryCacheParamsSupplier from the app-wide ActivityManager
     * and returns its params. Nothing is cached here.
     */
    public MemoryCacheParams get() {
        DebugLog.i("QYBitmapMemorySupplier", "hooked QYBitmapMemorySupplier get()");
        ActivityManager activityManager = (ActivityManager) QyContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return new DefaultBitmapMemoryCacheParamsSupplier(activityManager).get();
    }
}
