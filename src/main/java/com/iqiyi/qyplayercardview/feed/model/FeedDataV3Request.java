/*
 * Sends HTTP requests for waterfall feed pages and hands the parsed Page to the caller's callback.
 * Each method builds a fresh FeedRequestParam carrying the request URL. It then passes a new
 * FeedsRequest and a new PageV3Response parser to
 * PlayerRequestManager.sendRequestCallbackInWorkThread, so no state is kept between calls.
 */
package com.iqiyi.qyplayercardview.feed.model;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.qyplayercardview.feed.model.bean.FeedRequestParam;
import com.iqiyi.qyplayercardview.feed.model.http.FeedsRequest;
import com.iqiyi.qyplayercardview.feed.model.http.respone.PageV3Response;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.basecard.v3.data.Page;

/**
 * Description:
 *     http请求瀑布流数据
 */
public class FeedDataV3Request {

    public void requestFeeds(Context context, String requestUrl,
                             @NonNull IPlayerRequestCallBack<Page> callback, int orderType) {
        FeedRequestParam param = new FeedRequestParam();
        // Only the first-page request sets the caller's order type; requestNextPageFeeds skips it
        // and leaves the param's default.
        param.setOrderType(orderType);
        param.setRequestUrl(requestUrl);
        PlayerRequestManager.sendRequestCallbackInWorkThread(context, new FeedsRequest(),
                callback,  new PageV3Response(), param);
    }

    /**
     * 单独请求翻页数据不需要orderType为1
     */
    public void requestNextPageFeeds(Context context, String requestUrl,
                             @NonNull IPlayerRequestCallBack<Page> callback) {
        FeedRequestParam param = new FeedRequestParam();
        param.setRequestUrl(requestUrl);
        PlayerRequestManager.sendRequestCallbackInWorkThread(context, new FeedsRequest(),
                callback,  new PageV3Response(), param);
    }
}
