package org.velreren.speaker.net.search.hot;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.IRequestView;
import org.velreren.speaker.net.SpeakerStringRequest;
import org.velreren.speaker.net.VollyRequestIns;
import org.velreren.speaker.net.search.bean.SearchHotData;
import org.velreren.speaker.util.ApkUtil;

/**
 * One request for the hot-search tabs. The tabs are delivered sorted by their order; an empty
 * answer is reported to the request view as a server error, a failed request as a network error.
 * The request view may be null.
 */
public class SearchHotRequest {
    private static final String TAG = "SearchHot";
    private static final String URL_SEARCH_HOTLIST = "http://search.video.example/q?if=hotList";

    private final HotChangeCallback mCallback;
    private final IRequestView mRequestView;

    public SearchHotRequest(HotChangeCallback callback, IRequestView requestView) {
        if (callback == null) {
            throw new NullPointerException("callback");
        }
        mCallback = callback;
        mRequestView = requestView;
    }

    private String buildUrl() {
        StringBuilder url = new StringBuilder(URL_SEARCH_HOTLIST);
        url.append("&platform=75");
        url.append("&from=homemedia_search");
        url.append("&version=").append(ApkUtil.getVersionName(QyContext.getAppContext()));
        url.append("&pagesize=10");
        url.append("&u=").append(QyContext.getQiyiId(QyContext.getAppContext()));
        return url.toString();
    }

    private static SearchHotData parse(String result) {
        try {
            return new Gson().fromJson(result, SearchHotData.class);
        } catch (Exception e) {
            LogUtils.i(TAG, "search hot parse error:" + e);
            return null;
        }
    }

    public void execute() {
        if (mRequestView != null) {
            mRequestView.onShowLoading();
        }
        SpeakerStringRequest request = new SpeakerStringRequest(Request.Method.GET, buildUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LogUtils.i(TAG, "search hot onResponse:" + result);
                        if (mRequestView != null) {
                            mRequestView.onHideLoading();
                        }
                        SearchHotData data = parse(result);
                        if (data == null || data.hotTabList == null || data.hotTabList.isEmpty()) {
                            if (mRequestView != null) {
                                mRequestView.onServerError();
                            }
                            return;
                        }
                        List<SearchHotData.HotTab> tabs = new ArrayList<>();
                        for (SearchHotData.HotTab tab : data.hotTabList) {
                            if (tab != null) {
                                tabs.add(tab);
                            }
                        }
                        Collections.sort(tabs);
                        mCallback.onHotChanged(tabs);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.i(TAG, "search hot error:" + error);
                        if (mRequestView != null) {
                            mRequestView.onHideLoading();
                            mRequestView.onNetworkError(String.valueOf(error));
                        }
                    }
                });
        VollyRequestIns.instance.add2Queue(request);
    }
}
