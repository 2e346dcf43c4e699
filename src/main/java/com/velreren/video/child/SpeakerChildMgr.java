/*
 * Process-wide singleton, created lazily, that keeps the application context and, after init, the
 * Application passed to it.
 */
package com.velreren.video.child;

import android.app.Application;
import android.content.Context;

public class SpeakerChildMgr {

    protected static final String TAG = "ProxyBaseApplication";
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SpeakerChildMgr instance = null;
    private String mProcessName;
    private Application mApplication;
    private Context mContext;

    private SpeakerChildMgr(Context context) {
        // Keeps only the application context, so an Activity passed in is not held here; a null
        // context throws at this call.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static SpeakerChildMgr getInstance(Context context) {
        if (null == instance) {
            synchronized (SpeakerChildMgr.class) {
                if (null == instance) {
                    instance = new SpeakerChildMgr(context);
                }
            }
        }
        return instance;
    }

    public void init(Application application, SpeakerChildConfig config) {
        this.mApplication = application;
    }

    public void initDatabase(Context application) {

    }
}
