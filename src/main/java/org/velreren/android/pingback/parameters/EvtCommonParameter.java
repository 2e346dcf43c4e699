/*
 * Supplies the same two extra keys as the act set, "hu" and "qyidv2" read from the pingback
 * context, then adds the global field set through GlobalParameters. Callers reach it through one
 * lazily created, shared instance.
 */
package org.velreren.android.pingback.parameters;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.GetInstance;
import org.velreren.android.pingback.context.PingbackContext;

public class EvtCommonParameter extends GlobalParameters {

    private static volatile EvtCommonParameter sInstance;

    private EvtCommonParameter() {

    }

    @GetInstance
    public static EvtCommonParameter getInstance() {
        // Double-checked locking: the outer test avoids taking the lock once the instance exists,
        // and the inner test stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (EvtCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new EvtCommonParameter();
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
