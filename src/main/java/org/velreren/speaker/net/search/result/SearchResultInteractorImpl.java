/*
 * Builds a GET search URL from a key and queues a string request on the shared Volley queue. The
 * JSON reply is parsed with Gson into SearchResult and handed to the callback given to request.
 * Network failures and unparsable bodies are both reported through onDataCallbackError. The
 * callback is kept in a field rather than captured per call, so the listeners read whichever
 * callback the most recent request stored.
 */
package org.velreren.speaker.net.search.result;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.NetCommonValue;
import org.velreren.speaker.net.SpeakerStringRequest;
import org.velreren.speaker.net.VollyRequestIns;
import org.velreren.speaker.net.search.bean.SearchResult;

public class SearchResultInteractorImpl implements ISearchResultInteractor{
    private final String TAG = "Search";
    /**
     * Overwritten by every request call; a response to an earlier request is delivered to the
     * callback of the latest call.
     */
    ICallback<SearchResult> callback;

    public SearchResultInteractorImpl() {
    }

    /**
     * Returns null instead of throwing when the body is not valid JSON for SearchResult, so
     * onResponse can turn that into an error callback.
     */
    private SearchResult parseResult(String result) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(result, SearchResult.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void request(String key, ICallback<SearchResult> requestCallback) {
        callback = requestCallback;
        try {
            // Encodes the key for a query string; for example "a b&c" becomes "a+b%26c". If the
            // charset is rejected, the raw key is appended unchanged.
            key = URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //Create the url of request
        StringBuffer requestUrl = new StringBuffer("http://openapi.m.example/openapi/realtime/");
        requestUrl.append("search");
        requestUrl.append("?");
        // The common parameters are appended first, which is why every later parameter is written
        // with a leading separator already in place.
        NetCommonValue.appendCommonParams(requestUrl);
        requestUrl.append("&");
        requestUrl.append("key").append("=").append(key).append("&");
        requestUrl.append("from").append("=").append("mobile_list").append("&");
        requestUrl.append("page_num").append("=").append("1").append("&");
        // Always asks for the first page of 30 results; there is no paging beyond that.
        requestUrl.append("page_size").append("=").append(30).append("&");
        requestUrl.append("on_demand").append("=").append(0);
        String url = requestUrl.toString();

        //Create request
        SpeakerStringRequest request = new SpeakerStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {
                LogUtils.i(TAG, "search result:" + stringResponse);
                // Parse failure and a valid reply take different paths: null goes to the error
                // callback with an empty message, and anything else goes to onDataCallback.
                SearchResult result = parseResult(stringResponse);
                if (result == null) {
                    callback.onDataCallbackError("");
                    return;
                }
                if (callback != null) {
                    callback.onDataCallback(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error text handed on is the VolleyError's toString, not a server message.
                if (callback != null) {
                    volleyError.printStackTrace();
                    callback.onDataCallbackError(volleyError.toString());
                }
            }
        });
        //Request add to queue
        VollyRequestIns.instance.add2Queue(request);
    }
}
