/*
 * Base appender extended by the act, event and player parameter sets. It reads identity, version
 * and device values from the pingback context and attaches them to a pingback, along with two
 * timestamps.
 */
package org.velreren.android.pingback.parameters;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;

public class GlobalParameters extends BaseCommonParameterAppender {

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        PingbackContext pingbackContext = PingbackManager.getPingbackContext();
        // Send time in epoch milliseconds, unlike "stime" below, which carries the moment the
        // pingback was created.
        String rn = String.valueOf(System.currentTimeMillis());
        pingback.addParamIfNotContains("u", pingbackContext.getQiyiId())
                .addParamIfNotContains("pu", pingbackContext.getUid())
                .addParamIfNotContains("rn", rn)
                .addParamIfNotContains("p1", pingbackContext.getP1())
                .addParamIfNotContains("v", pingbackContext.getClientVersion())
                .addParamIfNotContains("dfp", pingbackContext.getDfp())
                .addParamIfNotContains("de", pingbackContext.getSid())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()));
        // Always true, so subclasses that return super's result also always report true.
        return true;
    }
}
