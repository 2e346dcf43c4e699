/*
 * Builds the GET url for a feed page from a FeedRequestParam. It starts from the param's base url
 * and adds the shared common parameters. Then come the device id, an optional fake feed id, the
 * order type and the cached card layout version, in that order. The returned string is the url the
 * network layer requests, and an empty string means the arguments were unusable.
 */
package com.iqiyi.qyplayercardview.feed.model.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.feed.model.bean.FeedRequestParam;
import com.iqiyi.qyplayercardview.util.UserInfoUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class FeedsRequest extends PlayerRequestImpl{
    private static final String TAG = "FeedsRequest";

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // Only the first vararg is read; with no arguments or a first argument of another type, an
        // empty url is returned before the callback thread is set.
        if (params.length == 0 || !(params[0] instanceof FeedRequestParam)) return "";
        // Asks the base request to deliver its callback on a worker thread rather than the
        // caller's thread.
        setCallbackOnWorkThread(true);
        FeedRequestParam feedRequestParam = (FeedRequestParam) params[0];
        StringBuffer requestUrl = new StringBuffer(800);
        requestUrl.append(feedRequestParam.getRequestUrl());
        UrlAppendCommonParamTool.appendCommonParams(requestUrl, context, 3);
        requestUrl.append('&');
        requestUrl.append("pp_device_id");
        requestUrl.append('=');
        requestUrl.append(UserInfoUtils.ppdeviceid);
        // fake_feedid is added only for a non-empty id; both null and "" leave the key out of the
        // url entirely.
        if(!TextUtils.isEmpty(feedRequestParam.getFakeFeedId())) {
            requestUrl.append('&');
            requestUrl.append("fake_feedid");
            requestUrl.append('=');
            requestUrl.append(feedRequestParam.getFakeFeedId());

        }
        requestUrl.append('&');
        requestUrl.append("orderType");
        requestUrl.append('=');
        requestUrl.append(feedRequestParam.getOrderType());
        requestUrl.append('&');
        requestUrl.append("layout_v");
        requestUrl.append('=');
        // layout_v sends the layout version LayoutLoader has cached, so it can differ between
        // calls once the cache changes.
        requestUrl.append(LayoutLoader.getCachedBaseLayoutLayoutVersion());
        String url = requestUrl.toString();
        // Building the log string is skipped unless debug logging is on.
        if (DebugLog.isDebug()) DebugLog.i(TAG, "feeds url = " + url);
        return url;
    }
}
