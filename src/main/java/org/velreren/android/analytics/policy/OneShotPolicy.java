package org.velreren.android.analytics.policy;

import androidx.annotation.NonNull;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

/**
 * Sends a pingback once per scene and batch, until its attach info is reset.
 */
public class OneShotPolicy implements IStatisticsPolicy {

    @Override
    public boolean allowed(@NonNull PingbackAttachInfo attachInfo, String scene, int batchIndex, int event) {
        return !attachInfo.isSent(scene, batchIndex);
    }

    @Override
    public boolean ignoreCurrentAttach(String scene, int event) {
        return false;
    }

    @Override
    public boolean needAttach(String scene, int event) {
        return true;
    }
}
