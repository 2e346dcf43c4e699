/*
 * Adds the "hu" and "qyidv2" values from the shared pingback context to a pingback, then defers to
 * GlobalParameters for the common identity, version and timing fields. A single lazily created
 * instance is shared by all callers.
 */
package org.velreren.android.pingback.parameters;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.GetInstance;
import org.velreren.android.pingback.context.PingbackContext;

public class ActCommonParameter extends GlobalParameters {

    /**
     * Volatile so that a thread skipping the lock in getInstance never sees a half-built instance.
     */
    private static volatile ActCommonParameter sInstance;

    private ActCommonParameter() {

    }

    @GetInstance
    public static ActCommonParameter getInstance() {
        if (sInstance == null) {
            synchronized (ActCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new ActCommonParameter();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        PingbackContext pingbackContext = PingbackManager.getPingbackContext();
        pingback.addParamIfNotContains("hu", pingbackContext.getHu())
                .addParamIfNotContains("qyidv2", pingbackContext.getQyIdV2());
        return super.appendParameter(pingback);
    }
}
