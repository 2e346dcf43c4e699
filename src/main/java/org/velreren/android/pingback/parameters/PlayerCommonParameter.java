/*
 * Adds only "hu" from the pingback context and leaves out "qyidv2", unlike the act and event sets,
 * then adds the global fields through GlobalParameters. One shared, lazily created instance serves
 * all callers.
 */
package org.velreren.android.pingback.parameters;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.GetInstance;

public class PlayerCommonParameter extends GlobalParameters {

    private static volatile PlayerCommonParameter sInstance;

    private PlayerCommonParameter() {

    }

    @GetInstance
    public static PlayerCommonParameter getInstance() {
        if (sInstance == null) {
            synchronized (PlayerCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new PlayerCommonParameter();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        // The pingback context is fetched here and then fetched again inside the parent call.
        pingback.addParamIfNotContains("hu", PingbackManager.getPingbackContext().getHu());
        return super.appendParameter(pingback);
    }
}
