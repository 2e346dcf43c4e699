/*
 * Adds the n_mac, n_lang and n_gps parameters from the registered PingbackContext, and returns
 * false with no change when no context is registered.
 */
package org.velreren.android.pingback.baseline.params;

import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.params.PingbackParameterAppender;

/**
 * 网络安全要求的特殊参数 n_mac n_lang n_gps
 */
public final class NetworkSecurityParameters implements PingbackParameterAppender {

    @Override
    public boolean appendParameter(Pingback clientPingback) {

        PingbackContext context = PingbackManager.getPingbackContext();

        if (context == null) {
            return false;
        }

        String macAddress = context.getMacAddress();

        if(!TextUtils.isEmpty(macAddress)){
            // For example, "a1:b2:c3" becomes "A1-B2-C3". A null or empty MAC adds no n_mac at
            // all, while n_lang and n_gps are still added.
            clientPingback.addParamIfNotContains("n_mac", macAddress.replaceAll(":", "-").toUpperCase());
        }

        clientPingback.addParamIfNotContains("n_lang", context.getLang());
        clientPingback.addParamIfNotContains("n_gps", context.getGpsString());

        return true;
    }
}
