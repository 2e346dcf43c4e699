/*
 * Extends the library's default IPv6 network parameters with the app's device id, a fixed platform
 * id and the app key.
 */
package org.velreren.speaker.net.ipv6;

import android.content.Context;

import java.util.Map;

import org.velreren.android.network.share.ipv6.common.DefaultNetwork;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

public class IPv6Network extends DefaultNetwork {

    public IPv6Network(Context context) {
        super(context);
    }

    @Override
    public void appendParams(Map<String, String> params) {
        // super runs first, so the three puts below replace any same-named keys the base class
        // added.
        super.appendParams(params);
        params.put("qyid", QyContext.getQiyiId(getContext()));
        params.put("platform_id", "10");
        params.put("app_k", AppConstants.param_mkey_phone);
    }
}
