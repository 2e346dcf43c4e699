/*
 * Builds the full parameter set for user behavior pingbacks in one pass. It takes identity,
 * version and timing values from the pingback context, plus the device model, current network type
 * and two device ids read with the Android context from PingbackContextHolder. It extends
 * BaseCommonParameterAppender directly rather than GlobalParameters, so every global key it needs
 * is listed again here, sixteen in all. Callers reach it through one lazily created, shared
 * instance.
 */
package org.velreren.android.pingback.parameters;

import android.os.Build;
import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.GetInstance;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;
import org.velreren.video.DeviceId;

public class UserBehaviorCommonParameter extends BaseCommonParameterAppender {

    private static volatile UserBehaviorCommonParameter sInstance;

    private UserBehaviorCommonParameter() {

    }

    @GetInstance
    public static UserBehaviorCommonParameter getInstance() {
        if (sInstance == null) {
            synchronized (UserBehaviorCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new UserBehaviorCommonParameter();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        PingbackContext context = PingbackManager.getPingbackContext();
        // Epoch milliseconds at the moment of appending; "stime" further down holds the pingback's
        // creation time instead.
        String rn = String.valueOf(System.currentTimeMillis());
        // The network type and the iqid and biqid device ids take the Android context from
        // PingbackContextHolder, not from the pingback context.
        pingback.addParamIfNotContains("p1", context.getP1())
                .addParamIfNotContains("u", context.getQiyiId())
                .addParamIfNotContains("pu", context.getUid())
                .addParamIfNotContains("v", context.getClientVersion())
                .addParamIfNotContains("rn", rn)
                .addParamIfNotContains("de", context.getSid())
                .addParamIfNotContains("hu", context.getHu())
                .addParamIfNotContains("mkey", context.getParamKeyPhone())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", context.getMode())
                .addParamIfNotContains("ua_model", Build.MODEL)
                .addParamIfNotContains("net_work", PingbackNetworkUtils.getNetworkType(PingbackContextHolder.getContext()))
                .addParamIfNotContains("qyidv2", context.getQyIdV2())
                .addParamIfNotContains("dfp", context.getDfp())
                .addParamIfNotContains("iqid", DeviceId.getIQID(PingbackContextHolder.getContext()))
                .addParamIfNotContains("biqid", DeviceId.getBaseIQID(PingbackContextHolder.getContext()));
        // Always reports true, whatever values the context returned.
        return true;
    }
}
