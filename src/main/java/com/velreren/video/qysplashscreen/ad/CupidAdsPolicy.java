package com.velreren.video.qysplashscreen.ad;

import com.norvabex.ads.PriveMex;
import com.norvabex.ads.PriveMexSlot;

import android.app.Activity;

import java.util.List;
import java.util.Map;

import lifecycle.LifecycleInitializer;

/**
 * Decides whether a splash ad shows: it asks the ad client for the ad of a start and, when there
 * is one, makes it the client wrapper's current ad.
 */
public class CupidAdsPolicy {
    private final LifecycleInitializer host;

    public CupidAdsPolicy(LifecycleInitializer host) {
        this.host = host;
    }

    /** A start from a push message shows no splash ad: the launch says so in its "from" extra. */
    public static boolean shouldSkipForPush(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return false;
        }
        String from = activity.getIntent().getStringExtra("from");
        return from != null && from.startsWith("push");
    }

    /** A cold start: requests the start's ad, waits for the answer and takes the ad it names. */
    public boolean canShowFirstAd() {
        PriveMexRequest request = PriveMexRequest.getInstance();
        request.sendRequest();
        if (!request.waitForResult()) {
            return false;
        }
        return selectAd(request.getResultId());
    }

    /** A hot start: true when the client has an ad for it, which then becomes the current ad. */
    public boolean canShowHotStartAd(Map<String, Object> extras) {
        AdsClientWrapper wrapper = AdsClientWrapper.getInstance();
        return selectAd(wrapper.getBootScreenDataByHotStart2(extras));
    }

    private boolean selectAd(int resultId) {
        if (resultId <= 0) {
            return false;
        }
        AdsClientWrapper wrapper = AdsClientWrapper.getInstance();
        PriveMexSlot slot = wrapper.getSlotSchedules2(resultId);
        List<PriveMex> ads = wrapper.getAdSchedulesList2(slot);
        if (ads == null || ads.isEmpty()) {
            return false;
        }
        wrapper.setCurrentPriveMex2(ads.get(0));
        return true;
    }
}
