/*
 * Static helpers that open paopao community pages from the player card view. The publish path
 * packs circle and event details into a JSON string and hands it, with album id, video id and a
 * callback, to PlayerPaopaoUtils.doEnterPaopaoPublishPage. The other entry points either forward a
 * ready biz-params string to PlayerPaopaoUtils.cardTransferToPage or first turn an Event.BizParams
 * into JSON and then take that string path. No state is shared, so each call stands alone.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

import android.content.Context;

import org.teldetix.video.utils.PlayerPaopaoUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.player.PlayerCallback;
import org.velreren.basecard.v3.data.event.Event;

/**
 * 跳转到发布paopao页面
 */
public final class FeedFunctionUtils {

    private static final String TAG = "FeedFunctionUtils";

    private FeedFunctionUtils() {}

    public static void enterPaoPaoPublishPage(Context mActivity, String mAlbumId,
        String mVideoId, String circleId, int circleType, String circleName, String circleDesc, long eventId, String eventName, 
        PlayerCallback onDoHalfEnd, int isMovieCircle) {
        JSONObject ppJson = new JSONObject();
        try {
            ppJson.put("circleId", circleId);
            ppJson.put("circleType", circleType);
            // Optional strings are added only when non-null, so the receiver sees absent keys
            // instead of null values; circleType and eventId are always written.
            if (circleName != null) {
                ppJson.put("circleName", circleName);
            }
            if (circleDesc != null) {
                ppJson.put("circleDesc", circleDesc);
            }
            ppJson.put("eventId", eventId);
            if (eventName != null) {
                ppJson.put("eventName", eventName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "enter publish page, aid = " + mAlbumId + " ; tvid = " + mVideoId + " ; ppJson = " + ppJson.toString());
        }
        // The two string literals are fixed arguments passed through unchanged, and the JSON
        // travels as its string form.
        PlayerPaopaoUtils.doEnterPaopaoPublishPage(
            mActivity, ppJson.toString(), "02022001010000000000", isMovieCircle, 
            "1001", mAlbumId, mVideoId, onDoHalfEnd
        );
    }

    public static void enterPaoPaoPublishPage(Context mActivity, String mAlbumId,
        String mVideoId, String circleId, int circleType, PlayerCallback onDoHalfEnd, int isMovieCircle) {
        // Short form with no name, description or event name and eventId -1, so the JSON carries
        // only circleId, circleType and eventId -1.
        enterPaoPaoPublishPage(mActivity, mAlbumId, mVideoId, circleId, circleType, null,
            null, -1L, null, onDoHalfEnd, isMovieCircle);
    }

    public static void enterPaopaoPage(Context mActivity, String bizParams, String mAlbumId,
        String mVideoId) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "enter user info, aid = " + mAlbumId + " ; tvid = " + mVideoId + " ; biz_params = " + bizParams);
        }

        PlayerPaopaoUtils.cardTransferToPage(mActivity, bizParams, mAlbumId, mVideoId);
    }

    /**
     * Same as the four-argument form but also forwards rpage to the navigation call.
     */
    public static void enterPaopaoPage(Context mActivity, String bizParams, String mAlbumId,
        String mVideoId, String rpage) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "enter user info, aid = " + mAlbumId + " ; tvid = " + mVideoId + " ; biz_params = " + bizParams);
        }

        PlayerPaopaoUtils.cardTransferToPage(mActivity, bizParams, mAlbumId, mVideoId, rpage);
    }

    public static void enterPaopaoPage(Context mActivity, Event.BizParams bizParams, String mAlbumId,
            String mVideoId) {
        // A null bizParams still navigates, with the string "{}"; null fields drop out because
        // JSONObject.put removes a key when given null.
        JSONObject ppJson = new JSONObject();
        try {
            if (bizParams != null) {
                ppJson.put("biz_dynamic_params", bizParams.biz_dynamic_params);
                ppJson.put("biz_extend_params", bizParams.biz_extend_params);
                ppJson.put("biz_params", bizParams.biz_params);
                ppJson.put("biz_sub_id", bizParams.biz_sub_id);
                ppJson.put("biz_statistics", bizParams.biz_statistics);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enterPaopaoPage(mActivity, ppJson.toString(), mAlbumId, mVideoId);
    }
}
