package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;

/**
 * Follows the click-through address of an ad: opens it in the ad web container, the same way the
 * player's own ad clicks are opened.
 */
public final class CupidClickHandler {

    private CupidClickHandler() {
    }

    /** Returns false (and opens nothing) when there is no address or no context. */
    public static boolean handleClickThrough(Context context, String clickThroughUrl, CupidClickParams params) {
        if (context == null || TextUtils.isEmpty(clickThroughUrl)) {
            return false;
        }
        PlayerPriveMexParams adParams = new PlayerPriveMexParams();
        adParams.mCupidClickThroughUrl = clickThroughUrl;
        adParams.mPlaySource = params != null ? params.getPlaySource() : "";
        return AdsUtilsHelper.onLaunchADActivity(context, adParams);
    }
}
