/*
 * Static forwarding to one ITraffic; until a provider is installed the traffic type is empty, the
 * traffic params are "-4" and flow is reported as unavailable.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class PlayerTrafficHelper {
    private static ITraffic sTrafficWrapper;

    public static String getDeliverTrafficType() {
        if (sTrafficWrapper == null) {
            return "";
        }
        return sTrafficWrapper.getDeliverTrafficType();
    }

    public static String getTrafficParamsForPlayer(boolean autoTrafficOpen) {
        if (sTrafficWrapper == null) {
            return "-4";
        }
        return sTrafficWrapper.getTrafficParamsForPlayer(autoTrafficOpen);
    }

    public static boolean isFlowAvailable() {
        if (sTrafficWrapper == null) {
            return false;
        }
        return sTrafficWrapper.isFlowAvailable();
    }

    /**
     * Null is ignored, so once set the provider can be replaced but not removed.
     */
    public static void setTrafficWrapper(ITraffic sTrafficWrapper) {
        if (sTrafficWrapper == null) {
            return;
        }
        PlayerTrafficHelper.sTrafficWrapper = sTrafficWrapper;
    }
}
