/*
 * Builds and sends the GET request for a feed like or unlike. The two public entry points differ
 * only in the base URL and share doFeedlikeRequest. That method appends the common parameters and
 * the item fields to the URL, then hands the result to the net Request together with the caller's
 * callback.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;

import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.card.v3.utils.FingerPrintUtils;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.basecard.v3.request.parser.FeedAgreeResponseParser;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;

public class FeedLikesUtils {
    public static final String EQ = "=";
    public static final String AND = "&";
    private static final String LIKES_URL = "http://api.example/like/like";
    private static final String DISLIKES_URL = "http://api.example/like/disLike";


    public static void doFeedLiskes(Context context, String agentType, String circleId,
                                    String entityUid, String businessType, String tvId,
                                    IHttpCallback<ResponseBean> callback) {
        doFeedlikeRequest(context, LIKES_URL, agentType, circleId, entityUid, businessType, tvId, callback);
    }

    public static void doFeedDisLiskes(Context context, String agentType, String circleId,
                                       String entityUid, String businessType, String tvId,
                                       IHttpCallback<ResponseBean> callback) {
        doFeedlikeRequest(context, DISLIKES_URL, agentType, circleId, entityUid, businessType, tvId, callback);

    }


    /**
     * Delegates to UrlAppendCommonParamTool, which writes into the same buffer, so the item fields
     * added later follow whatever it appends.
     */
    public static void appendCommonParams(Context context, StringBuffer buffer) {
        UrlAppendCommonParamTool.appendCommonParams(buffer, context);
    }

    private static void doFeedlikeRequest(Context context, String url, String agentType, String circleId,
                                          String entityUid, String businessType, String tvId,
                                          IHttpCallback<ResponseBean> callback) {
        StringBuffer buffer = new StringBuffer(url);
        appendCommonParams(context, buffer);
        // Query names differ from the argument names: tvId goes out as entityId and agentType as
        // clientAgentType. Each value is appended as given, so an empty string yields the key and
        // = followed by nothing.
        buffer.append(AND).append("entityId").append(EQ).append(tvId)
                .append(AND).append("businessType").append(EQ).append(businessType)
                .append(AND).append("circleId").append(EQ).append(circleId)
                .append(AND).append("entityUid").append(EQ).append(entityUid)
                .append(AND).append("clientAgentType").append(EQ).append(agentType)
                .append(AND).append("dfp").append(EQ).append(FingerPrintUtils.getDfp())
                .append(AND).append("ua").append(EQ).append(DeviceUtil.getMobileModel());
        String requestUrlStr = buffer.toString();
        // The full URL also serves as the cache key for CACHE_AND_NET, so two calls with identical
        // parameters share one cache entry. The request is retried up to three times.
        Request<ResponseBean> request = new Request.Builder<ResponseBean>()
                .url(requestUrlStr)
                .method(Request.Method.GET)
                .parser(new FeedAgreeResponseParser())
                .cacheMode(Request.CACHE_MODE.CACHE_AND_NET, requestUrlStr, 0L)
                .maxRetry(3)
                .readTimeOut(500)
                .build(ResponseBean.class);
        // The header value is the send time in milliseconds, so separate calls get distinct values
        // unless they fall in the same millisecond.
        request.addHeader("tracing_id", String.valueOf(System.currentTimeMillis()));
        request.sendRequest(callback);
    }
}
