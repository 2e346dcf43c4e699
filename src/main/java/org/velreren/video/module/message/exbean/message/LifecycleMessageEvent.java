package org.velreren.video.module.message.exbean.message;

import android.os.Bundle;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * A lifecycle moment of the app (video start, video end, ...) with its data.
 */
public class LifecycleMessageEvent extends BaseEventBusMessageEvent<LifecycleMessageEvent> {
    private Bundle mMessageBundle;

    public LifecycleMessageEvent setMessageBundle(Bundle bundle) {
        mMessageBundle = bundle;
        return this;
    }

    public Bundle getMessageBundle() {
        return mMessageBundle;
    }

    @Override
    public void reset() {
        super.reset();
        mMessageBundle = null;
    }
}
