package com.iqiyi.passportsdk;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async;

/**
 * The passport module of this app, one instance per process. It also starts the third-party
 * sign-in SDK once the splash is over.
 */
public class PassportModule extends PassportModuleV2 {
    private static volatile PassportModule sInstance;

    public static PassportModule get() {
        if (sInstance == null) {
            synchronized (PassportModule.class) {
                if (sInstance == null) {
                    sInstance = new PassportModule();
                }
            }
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void initBaiduSapi(Lifecycle_PostSplash_OnCreateGroup3_Async event) {
        // the host's sign-in services are there once the passport was initialised
        if (PL.client() != null) {
            initBaiduSapi();
        }
    }
}
