/*
 * Builds the recommendation GET URL, queues it on the shared Volley wrapper and turns the string
 * response into a RecommendPage with Gson. The caller's ICallback is kept in a field from the
 * request until the first outcome reaches it, and is then cleared. A parse failure reports error
 * "1", a network failure reports the Volley error text, and otherwise the parsed page is
 * delivered. A second request before the first answer replaces the field, so the first response to
 * arrive goes to the newer callback and later responses find nothing to call.
 */
package org.velreren.speaker.net.recommend;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.NetCommonValue;
import org.velreren.speaker.net.SpeakerStringRequest;
import org.velreren.speaker.net.VollyRequestIns;
import org.velreren.speaker.net.recommend.bean.RecommendPage;

public class RecommendInteractorImpl implements IRecommendInteractor {
    private final String TAG = "Recommand";

    /**
     * Pending callback; non-null only between requestRecommendPage and the first outcome that
     * reaches it, whether a parse failure, a network error or delivered data.
     */
    ICallback<RecommendPage> callback;

    /**
     * Never returns null: on a Gson failure it reports error "1" and clears the callback itself,
     * then returns an empty RecommendPage, so onResponse finds no callback and delivers nothing
     * more.
     */
    private RecommendPage parse(String result) {
        LogUtils.d(TAG, result);
        RecommendPage recommendPage = null;
        Gson gson = new Gson();
        try {
            recommendPage = gson.fromJson(result, RecommendPage.class);
        } catch (Exception e) {
            if (callback != null) {
                callback.onDataCallbackError("1");
                callback = null;
            }
        }

        // Gson yields null for an empty body, so an empty page is substituted and delivered as an
        // ordinary result instead of null.
        if (recommendPage == null) {
            recommendPage = new RecommendPage();
        }
        return recommendPage;
    }

    @Override
    public void requestRecommendPage(ICallback<RecommendPage> callback) {
        this.callback = callback;
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append("http://openapi.video.example/openapi/realtime/");
        sbUrl.append("recommend");
        sbUrl.append("?");
        NetCommonValue.appendCommonParams(sbUrl);
        // The common parameters follow the '?', then on_demand=0 and a trailing '&' end the query.
        sbUrl.append("&").append("on_demand").append("=").append(0).append("&");
        final String url = sbUrl.toString();
        LogUtils.i(TAG, "recommend request url :" + url);
        SpeakerStringRequest request = new SpeakerStringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LogUtils.d(TAG,"RecommendInteractorImpl request ok result:" + result);
                        RecommendPage recommendPage = parse(result);
                        if (RecommendInteractorImpl.this.callback != null) {
                            RecommendInteractorImpl.this.callback.onDataCallback(recommendPage);
                            // Cleared after delivery so any later response on this instance finds
                            // no callback.
                            RecommendInteractorImpl.this.callback = null;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (RecommendInteractorImpl.this.callback != null) {
                            RecommendInteractorImpl.this.callback.onDataCallbackError(error.toString());
                            RecommendInteractorImpl.this.callback = null;
                        }
                    }
                });
        // Returns at once; the listeners above run when Volley finishes the request.
        VollyRequestIns.instance.add2Queue(request);
    }
}
