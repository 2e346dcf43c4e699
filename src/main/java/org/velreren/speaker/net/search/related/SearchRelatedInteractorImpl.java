/*
 * Fetches search suggestions for a key. The key is URL-encoded as UTF-8 and spliced into a fixed
 * GET URL, the request is queued on the shared Volley wrapper, and the body is parsed into
 * SearchRelated with Gson. The callback sits in a field that later requests overwrite and that is
 * never cleared, so every response goes to the latest caller's callback. A JSON parse failure and
 * a network failure both reach onDataCallbackError; otherwise the parsed object, which may be
 * null, reaches onDataCallback.
 */
package org.velreren.speaker.net.search.related;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.SpeakerStringRequest;
import org.velreren.speaker.net.VollyRequestIns;
import org.velreren.speaker.net.search.bean.SearchRelated;

public class SearchRelatedInteractorImpl implements ISearchRelatedInteractor {
    private final String TAG = "SearchRelate";

    ICallback<SearchRelated> callback;

    private SearchRelated parseRelated(String result) {
        SearchRelated related = new SearchRelated();
        Gson gson = new Gson();
        related = gson.fromJson(result, SearchRelated.class);
        return related;
    }

    @Override
    public void request(String key, ICallback<SearchRelated> callback) {
        this.callback = callback;
        try {
            // Encoding keeps spaces, '&' and non-ASCII text from breaking the query, e.g. "a b&c"
            // becomes "a+b%26c". If the charset were rejected, the raw key would be sent
            // unchanged.
            key = URLEncoder.encode(key,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The encoded key is the only part of this URL that varies between calls.
        String url = "http://suggest.video.example/?if=mobile&rltnum=50&key=" + key + "&ppuid=YOUR_USER_ID&platform=33&version=7.4&aqyid=YOUR_AQYID&language=CN&pps=0&cupid_uid=YOUR_DEVICE_ID&secure_p=GPhone&pu=YOUR_USER_ID&lang=zh_CN&app_lm=cn&req_times=1&req_sn=1463020614298";
        SpeakerStringRequest request = new SpeakerStringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LogUtils.i(TAG,"search related onResponse:" + result);
                        SearchRelated related;
                        try {
                            // Gson signals malformed JSON with a JsonParseException subtype, which
                            // is caught here and reported as an error.
                            related = parseRelated(result);
                        } catch (JsonParseException e) {
                            if (SearchRelatedInteractorImpl.this.callback != null) {
                                SearchRelatedInteractorImpl.this.callback.onDataCallbackError(e.toString());
                            }
                            // Returning here keeps a failed parse from also reaching
                            // onDataCallback.
                            return;
                        }
                        if (SearchRelatedInteractorImpl.this.callback != null) {
                            SearchRelatedInteractorImpl.this.callback.onDataCallback(related);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (SearchRelatedInteractorImpl.this.callback != null) {
                            LogUtils.d(TAG,"RecommendInteractorImpl request error:");
                            error.printStackTrace();
                            SearchRelatedInteractorImpl.this.callback.onDataCallbackError(error.toString());
                        }
                    }
                }
        );
        VollyRequestIns.instance.add2Queue(request);
    }
}
