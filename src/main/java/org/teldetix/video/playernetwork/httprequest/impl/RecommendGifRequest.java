/*
 * Builds a GET URL for GIF recommendations from a RequestParams holder carrying a tv id, timestamp
 * and time range, appended after the common parameters.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParamsBuilder;

import app.playerlog.PlayerLogger;

public class RecommendGifRequest extends PlayerRequestSafeImpl {
    private static final String URL = "http://iface2.video.example/video/3.0/v_cut_gif_recommend";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        String builtUrl = "";
        // Null, empty or wrongly typed arguments give an empty URL, so only a RequestParams in
        // args[0] produces a request.
        if (args == null || args.length == 0 || !(args[0] instanceof RequestParams)) {
            return builtUrl;
        }
        RequestParams params = (RequestParams) args[0];
        StringBuffer buffer = new StringBuffer(URL);
        CommonParamsBuilder.appendCommonParams(buffer, context, 3);
        buffer.append('&').append("tv_id").append('=').append(params.tvId)
                .append('&').append("timestamp").append('=').append(params.timestamp)
                .append('&').append("time_range").append('=').append(params.timeRange);
        builtUrl = buffer.toString();
        // Logged on every build, not only in debug mode.
        PlayerLogger.log("RecommendGifRequest","Recommend gif request URL = " , builtUrl);
        return builtUrl;
    }
    /**
     * A plain holder for the three query values; fields left unset are sent as 0.
     */
    public static final class RequestParams{
        public long tvId;
        public long timestamp;
        public long timeRange;
    }
}
