package com.iqiyi.webcontainer.utils;

import com.iqiyi.video.qyplayersdk.util.AdCupidTrackingUtils;

/** Ad tracking values a page hands over, kept where the ad tracking reads them. */
public class WebAdCupidTrackingUtils {

    private WebAdCupidTrackingUtils() {
    }

    /** Keeps the ad fv a page reports (an empty one keeps the previous value). */
    public static void setLocalAdFv(String fv) {
        AdCupidTrackingUtils.setLocalAdFv(fv);
    }
}
