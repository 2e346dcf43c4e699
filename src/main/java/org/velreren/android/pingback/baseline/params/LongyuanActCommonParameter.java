/*
 * Fills in the shared Longyuan act parameters, mostly from the registered PingbackContext, plus
 * device IDs, network type, UA model and two timestamps.
 */
package org.velreren.android.pingback.baseline.params;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetWorkTypeUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;
import org.velreren.video.DeviceId;

/**
 * Longyuan act pingback通用参数
 */

public class LongyuanActCommonParameter extends BaseCommonParameterAppender {
    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        PingbackContext pingbackContext = PingbackManager.getPingbackContext();
        // rn is taken when the parameters are appended, while stime comes from the pingback's own
        // creation value, so the two differ whenever a pingback waits before being sent.
        String rn = String.valueOf(System.currentTimeMillis());
        // addParamIfNotContains keeps any value already set, so parameters set explicitly win over
        // these defaults. Every value is still computed eagerly, even the ones that end up
        // skipped.
        pingback.addParamIfNotContains("p1", pingbackContext.getP1())
                .addParamIfNotContains("u", pingbackContext.getQiyiId())
                .addParamIfNotContains("pu", pingbackContext.getUid())
                .addParamIfNotContains("v", pingbackContext.getClientVersion())
                .addParamIfNotContains("rn", rn)
                .addParamIfNotContains("de", pingbackContext.getSid())
                .addParamIfNotContains("hu", pingbackContext.getHu())
                .addParamIfNotContains("mkey", pingbackContext.getParamKeyPhone())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", pingbackContext.getMode())
                .addParamIfNotContains("ua_model", PingbackParameters.getUaModel())
                .addParamIfNotContains("net_work", NetWorkTypeUtils.getNetWorkType(pingbackContext.getContext()))
                .addParamIfNotContains("qyidv2", pingbackContext.getQyIdV2())
                .addParamIfNotContains("dfp", pingbackContext.getDfp())
                .addParamIfNotContains("iqid", DeviceId.getIQID(PingbackContextHolder.getContext()))
                .addParamIfNotContains("biqid", DeviceId.getBaseIQID(PingbackContextHolder.getContext()));
        // This always reports success: the appender never rejects a pingback.
        return true;
    }
}
