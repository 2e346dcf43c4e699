/*
 * Holds the product-wide parameter appender. get returns the appender installed with
 * setProductCommonParameters, or DefaultP1Parameters when none is set. Passing null to the setter
 * brings back the default, because get checks only for null. The default adds device details such
 * as mode, several device ids, the model, the wifi MAC and the network type.
 */
package org.velreren.android.pingback.params;

import android.os.Build;
import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.video.DeviceId;

public class ProductCommonParameters {

    private static final PingbackParameterAppender DEFAULT_P1_PARAMETERS = new DefaultP1Parameters();

    /**
     * Null means no override; get reads it on every call, so a later set applies to the pingbacks
     * that follow.
     */
    private static PingbackParameterAppender sProductCommonParameters = null;

    private ProductCommonParameters() {

    }

    @NonNull
    public static PingbackParameterAppender get() {
        return sProductCommonParameters == null ? DEFAULT_P1_PARAMETERS : sProductCommonParameters;
    }

    public static void setProductCommonParameters(PingbackParameterAppender productCommonParameters) {
        ProductCommonParameters.sProductCommonParameters = productCommonParameters;
    }

    public static class DefaultP1Parameters extends BaseCommonParameterAppender {

        @Override
        public boolean appendParameter(@NonNull Pingback pingback) {
            PingbackContext pingbackContext = PingbackManager.getPingbackContext();
            // The wifi MAC uses the Android context held by the pingback context, while iqid,
            // biqid and the network type use PingbackContextHolder's.
            pingback.addParamIfNotContains("mod", pingbackContext.getMode())
                    .addParamIfNotContains("mac_address", pingbackContext.getMacAddress())
                    .addParamIfNotContains("android_id", pingbackContext.getAndroidId())
                    .addParamIfNotContains("imei", pingbackContext.getImei())
                    .addParamIfNotContains("iqid", DeviceId.getIQID(PingbackContextHolder.getContext()))
                    .addParamIfNotContains("biqid", DeviceId.getBaseIQID(PingbackContextHolder.getContext()))
                    .addParamIfNotContains("mkey", pingbackContext.getParamKeyPhone())
                    .addParamIfNotContains("model", Build.MODEL)
                    .addParamIfNotContains("wifimac", PingbackNetworkUtils.getWifiMac(pingbackContext.getContext()))
                    .addParamIfNotContains("ntwk", PingbackNetworkUtils.getNetworkType(PingbackContextHolder.getContext()));
            // Always true, whatever values the context returned.
            return true;
        }
    }
}
