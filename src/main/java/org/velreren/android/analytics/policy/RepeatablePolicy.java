package org.velreren.android.analytics.policy;

import androidx.annotation.NonNull;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

/**
 * Sends a pingback on every event, whether it was sent before or not.
 */
public class RepeatablePolicy extends OneShotPolicy {

    @Override
    public boolean allowed(@NonNull PingbackAttachInfo attachInfo, String scene, int batchIndex, int event) {
        return true;
    }
}
