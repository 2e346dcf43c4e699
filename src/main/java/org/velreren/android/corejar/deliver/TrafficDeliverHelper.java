package org.velreren.android.corejar.deliver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;

/**
 * Traffic statistics of the download module, sent to the same flux address as the player's.
 */
public class TrafficDeliverHelper {

    private static final String SRC_MODULE = "AndroidQYDownload";

    /**
     * allowMobile: "1" when downloads may use the mobile network; downloadNotice and downloading:
     * "1"/"0" flags of the download state; action and desc: what happened; netName: the network.
     */
    public static void deliverTrafficStatistics(String allowMobile, String downloadNotice, String downloading,
                                                String action, String desc, String netName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("req_src", SRC_MODULE);
        params.put("allow_mobile", allowMobile);
        params.put("dl_notice", downloadNotice);
        params.put("dl_state", downloading);
        params.put("action", action);
        params.put("desc", desc);
        params.put("net_type", netName);
        params.put("tickcnt", String.valueOf(System.currentTimeMillis()));
        MessageDelivery.getInstance().deliver(PlayerTrafficeTool.PINGBACK_URL_FLUX, params);
    }
}
