/*
 * Fetches the hot search list from a fixed GET URL through the shared Volley queue and parses the
 * body into SearchHot with Gson. The callback is kept in a field and is not cleared after use.
 * Each response, whether parsed data, a parse error or a network error, therefore goes to
 * whichever callback the most recent request stored. Parse errors are caught in the listener
 * rather than in parseHot, and they stop the data from being delivered.
 */
package org.velreren.speaker.net.search.hot;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.SpeakerStringRequest;
import org.velreren.speaker.net.VollyRequestIns;
import org.velreren.speaker.net.search.bean.SearchHot;

public class SearchHotInteractorImpl implements ISearchHotInteractor {
    private final String TAG = "SearchHot";

    ICallback<SearchHot> callback;

    /**
     * Returns Gson's result, which is null for an empty body; malformed JSON throws a
     * JsonParseException subtype that onResponse catches.
     */
    private SearchHot parseHot(String result) {
        SearchHot hot = new SearchHot();
        Gson gson = new Gson();
        hot = gson.fromJson(result, SearchHot.class);
        return hot;
    }

    @Override
    public void request(ICallback<SearchHot> callback) {
        this.callback = callback;

        // The whole query is fixed, so no value from the caller enters the URL.
        String url = "http://search.video.example/m?if=hotQuery&p=10&language=0&is_qipu_platform=1&pps=0&cupid_uid=YOUR_CUPID_UID&secure_p=GPhone&pu=&lang=zh_CN&app_lm=cn&aqyid=YOUR_AQYID&unlog_sub=1&req_times=1&req_sn=1464230441887";
        SpeakerStringRequest request = new SpeakerStringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LogUtils.i(TAG,"search Hot onResponse:" + result);
                        SearchHot hot;
                        try {
                            hot = parseHot(result);
                        } catch (JsonParseException e) {
                            if (SearchHotInteractorImpl.this.callback != null) {
                                SearchHotInteractorImpl.this.callback.onDataCallbackError(e.toString());
                            }
                            // Returning skips the data callback, so a failed parse is reported
                            // only as an error.
                            return;
                        }
                        if (SearchHotInteractorImpl.this.callback != null) {
                            // May deliver null; the presenter treats null the same as an empty
                            // list.
                            SearchHotInteractorImpl.this.callback.onDataCallback(hot);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (SearchHotInteractorImpl.this.callback != null) {
                            error.printStackTrace();
                            SearchHotInteractorImpl.this.callback.onDataCallbackError(error.toString());
                        }
                    }
                }
        );
        VollyRequestIns.instance.add2Queue(request);
    }
}
