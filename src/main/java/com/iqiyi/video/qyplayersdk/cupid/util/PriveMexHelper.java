package com.iqiyi.video.qyplayersdk.cupid.util;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdInfo;

/**
 * Helpers of the player's ad views: the view mode of an MRAID ad, the pingbacks of its clicks
 * and loading, and the data handed to the ad web page.
 */
public final class PriveMexHelper {

    /** The ad shares the screen with the video (the default). */
    public static final int VIEW_MODE_NORMAL = 1;
    /** The ad is laid out for a portrait screen. */
    public static final int VIEW_MODE_PORTRAIT = 2;
    /** The ad covers the whole screen. */
    public static final int VIEW_MODE_FULL = 3;

    private PriveMexHelper() {
    }

    public static boolean isPortraitViewMode(int viewMode) {
        return viewMode == VIEW_MODE_PORTRAIT;
    }

    public static boolean isFullViewMode(int viewMode) {
        return viewMode == VIEW_MODE_FULL;
    }

    /**
     * The pingback of a click on an ad over the given video; {@code clickArea} tells what was
     * clicked (for example 10 the ad, 11 its button). It is a click pingback (ad type 1) that
     * carries the album id, channel id, tv id and the click area in the fields the sender reads
     * them from.
     */
    public static AdInfo buildClickPingback(PlayerInfo playerInfo, int clickArea) {
        AdInfo info = new AdInfo();
        info.setAdType(1);
        info.setPlayUrl(PlayerInfoUtils.getAlbumId(playerInfo));
        info.setClickThroughUrl(String.valueOf(PlayerInfoUtils.getCid(playerInfo)));
        info.setImageUrl(PlayerInfoUtils.getTvId(playerInfo));
        info.setShowCount(clickArea);
        return info;
    }

    /** The report of an ad starting to load over the given video, as JSON text. */
    public static String buildLoadingPingback(PlayerInfo playerInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", "loading");
            json.put("aid", nonNull(PlayerInfoUtils.getAlbumId(playerInfo)));
            json.put("tvid", nonNull(PlayerInfoUtils.getTvId(playerInfo)));
            json.put("cid", PlayerInfoUtils.getCid(playerInfo));
        } catch (JSONException e) {
            // keys and values are plain: cannot fail
        }
        return json.toString();
    }

    /** Completes the data for the ad web page with what only the ad parameters hold. */
    public static void fillTransmitData(PlayerPriveMexParams params, CupidTransmitData data) {
        if (params == null || data == null) {
            return;
        }
        data.isAd = true;
        data.setAdId(params.mAdId);
        if (TextUtils.isEmpty(data.getUrl()) && !TextUtils.isEmpty(params.mCupidClickThroughUrl)) {
            data.setUrl(params.mCupidClickThroughUrl);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
