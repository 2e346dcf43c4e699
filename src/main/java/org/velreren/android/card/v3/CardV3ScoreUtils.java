/*
 * Sends user feedback about cards to remote endpoints: a score for a title and several forms of
 * negative feedback. Every public method first checks that the EventData, its Event and the
 * event's data are present, and returns silently otherwise, so the callback is never invoked in
 * that case. Each one then reads ids from the event data or named data strings, builds a GET URL
 * and hands it, with the response class and callback, to the shared CardHttpRequest client.
 */
package org.velreren.android.card.v3;

import androidx.annotation.IntRange;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.data.FeedDislikeResponse;
import org.velreren.basecard.v3.data.MovieScoreResponse;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public final class CardV3ScoreUtils {
    /**
     * Both base URLs end with '?', so the methods below concatenate their first parameter directly
     * after them.
     */
    private static final String URL_FEEDBACK = "http://feedback.video-app.example/rec/feedback?";//新负反馈
    private static final String URL_FEED_DISLIKE = "http://rec.video-app.example/video_p13n_feedback/record_action?";

    /**
     * 添加评分反馈
     *
     * @param eventData 点击事件
     * @param score     分数, 0 到 5
     * @param callBack  请求结果回调
     */
    public static void addScore(EventData eventData, final @IntRange(from = 0, to = 5) int score, final IQueryCallBack<MovieScoreResponse> callBack) {
        String url = URLConstants.getMovieAddScoreUrl();
        if (eventData == null) {
            return;
        }
        Event event = eventData.getEvent();
        if (event == null || event.data == null) {
            return;
        }
        // tv_id comes from the event's qipu_id, and the score is sent as text. The common
        // parameters are then added to the buffer before the request is sent.
        url = UrlAppendCommonParamTool.appendUrlQueryParam(url, "tv_id", event.data.qipu_id);
        url = UrlAppendCommonParamTool.appendUrlQueryParam(url, "score", String.valueOf(score));
        StringBuffer stringBuffer = new StringBuffer(url);
        UrlAppendCommonParamTool.appendCommonParams(stringBuffer, QyContext.sAppContext, 3);
        CardHttpRequest.getHttpClient().sendRequest(stringBuffer.toString(),
                MovieScoreResponse.class, callBack, 48);
    }

    /**
     * 剧集 不感兴趣
     */
    public static void doNotnterest(EventData eventData, final IQueryCallBack<MovieScoreResponse> callBack) {
        // Reuses addScore with a fixed score of 2, so a dismissal is reported to the score
        // endpoint as a low rating of the title.
        addScore(eventData, 2, callBack);
    }


    /**
     * 上报视频负反馈
     */
    public static void vipNegativeFeedback(EventData eventData, final IQueryCallBack<FeedDislikeResponse>
            callBack) {
        if (eventData == null) {
            return;
        }
        Event event = eventData.getEvent();
        if (event == null || event.data == null) {
            return;
        }
        String url = URL_FEED_DISLIKE;
        String uid = QyContext.getQiyiId();
        String pud = UserInfoUtils.getUid();//用户ID
        String tv_id = event.data.qipu_id;
        // Sends the event's qipu_id with area m_camel, id_type=2 and is_encode=0. uid carries the
        // device id from QyContext, and ppuid carries the passport user id.
        url = url + "area=m_camel&uid=" + uid + "&ppuid=" + pud + "&action_type=1&id_type=2&is_encode=0&entity_ids=" +
                tv_id;
        CardHttpRequest.getHttpClient().sendRequest(url, FeedDislikeResponse.class, callBack, 48);
    }


    /**
     * 上报不喜欢
     */
    public static void dislikeFeed(EventData eventData, final IQueryCallBack<FeedDislikeResponse>
            callBack) {
        if (eventData == null) {
            return;
        }
        Event event = eventData.getEvent();
        if (event == null || event.data == null) {
            return;
        }
        String url = URL_FEED_DISLIKE;
        String uid = QyContext.getQiyiId();
        String pud = UserInfoUtils.getUid();//用户ID
        String tv_id = event.data.theme_id;
        // Differs from vipNegativeFeedback in sending theme_id instead of qipu_id, with area
        // m_fennec, id_type=1 and no is_encode parameter.
        url = url + "area=m_fennec&uid=" + uid + "&ppuid=" + pud + "&action_type=1&id_type=1&entity_ids=" +
                tv_id;
        CardHttpRequest.getHttpClient().sendRequest(url, FeedDislikeResponse.class, callBack, 48);
    }

    /**
     * 请求负反馈，
     */
    public static void requestNegativeFeedback(EventData eventData, final IQueryCallBack<FeedDislikeResponse>
            callBack) {
        if (eventData == null) {
            return;
        }
        Event event = eventData.getEvent();
        if (event == null || event.data == null) {
            return;
        }
        String url = URL_FEEDBACK;
        // Every string read from the event goes through getSafeString, so a missing key is sent as
        // an empty value.
        String area = getSafeString(event.getDataString("area"));
        String deviceId = QyContext.getQiyiId();//设备ID
        String passportId = UserInfoUtils.getUid();//用户ID
        // actionTs is the wall-clock time at which the URL is built, in milliseconds.
        long actionTs = System.currentTimeMillis();
        // 1 is the default passed to StringUtils.toInt for the actionType string.
        int actionType = StringUtils.toInt(event.getDataString("actionType"), 1);
        String cardId = getSafeString(event.getDataString("card_id"));
        String entityIds = getSafeString(event.getDataString("entityIds"));

        // The entity list goes under the key entity_ids here, while requestBINegativeFeedback uses
        // entityIds.
        url = url + "area=" + area + "&deviceId=" + deviceId + "&passportId=" + passportId + "&actionTs=" + actionTs + "&actionType=" +
                actionType + "&cardId=" + cardId + "&entity_ids=" + entityIds;
        CardHttpRequest.getHttpClient().sendRequest(url, FeedDislikeResponse.class, callBack, 48);
    }

    /**
     * 请求BI负反馈，带 pf 入参
     */
    public static void requestBINegativeFeedback(EventData eventData, final IQueryCallBack<FeedDislikeResponse>
            callBack) {
        if (eventData == null)
            return;

        Event event = eventData.getEvent();
        if (event == null || event.data == null)
            return;

        // Adds pf=baseline_phone right after the '?' and ends it with '&' so that area can follow
        // directly. Apart from the entityIds key, the remaining parameters match
        // requestNegativeFeedback.
        String url = URL_FEEDBACK + "pf=baseline_phone&";
        String area = getSafeString(event.getDataString("area"));
        String deviceId = QyContext.getQiyiId();//设备ID
        String passportId = UserInfoUtils.getUid();//用户ID
        long actionTs = System.currentTimeMillis();
        int actionType = StringUtils.toInt(event.getDataString("actionType"), 1);
        String cardId = getSafeString(event.getDataString("card_id"));
        String entityIds = getSafeString(event.getDataString("entityIds"));

        url = url + "area=" + area + "&deviceId=" + deviceId + "&passportId=" + passportId + "&actionTs=" + actionTs + "&actionType=" +
                actionType + "&cardId=" + cardId + "&entityIds=" + entityIds;
        CardHttpRequest.getHttpClient().sendRequest(url, FeedDislikeResponse.class, callBack, 48);
    }

    /**
     * Maps null and empty to "", because string concatenation would otherwise write the text
     * "null" into the URL, as in area=null.
     */
    private static String getSafeString(String source) {
        return TextUtils.isEmpty(source) ? "" : source;
    }
}
