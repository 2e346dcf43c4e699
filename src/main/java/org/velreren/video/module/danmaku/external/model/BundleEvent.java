package org.velreren.video.module.danmaku.external.model;

import android.os.Bundle;

/** An event from the danmaku module to the player that carries its data in a Bundle. */
public class BundleEvent {
    private final int mEventType;
    private final Bundle mBundle;

    public BundleEvent(int eventType, Bundle bundle) {
        mEventType = eventType;
        mBundle = bundle;
    }

    public int getEventType() {
        return mEventType;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
