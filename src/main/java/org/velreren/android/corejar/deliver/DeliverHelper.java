package org.velreren.android.corejar.deliver;

import android.content.Context;

import java.util.Map;

import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.context.QyContext;

/**
 * The common values of the app's pingbacks.
 */
public class DeliverHelper {

    public static String getDfp(Context context) {
        return PingbackParameters.getDfp(context);
    }

    /** The area mode of the app, as pingbacks give it ("mod"). */
    public static String getAreaMode(Context context) {
        return PingbackParameters.getMod();
    }

    /** The user's data-package (traffic order) state, as pingbacks give it ("isdcdu"). */
    public static String getPingbackOrderStatus() {
        return PingbackModel.getFlowPingbackValue();
    }

    public static String getUserId() {
        return PlayerPassportUtils.getUserId();
    }

    public static boolean isLogin() {
        return PlayerPassportUtils.isLogin();
    }

    public static boolean isVipValid() {
        return PlayerPassportUtils.isVipValid();
    }

    /** Adds the parameters that every click pingback carries. */
    public static void addClickPublicParams(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("p1", PingbackParameters.getP1(context));
        params.put("u", QyContext.getQiyiId(context));
        params.put("pu", PingbackParameters.getUid());
        params.put("v", QyContext.getClientVersion(context));
        params.put("dfp", getDfp(context));
        params.put("mod", getAreaMode(context));
        params.put("ua_model", PingbackParameters.getUaModel());
    }
}
