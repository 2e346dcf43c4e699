/*
 * Requests star comment data and hands the result to the callback as a basecore Page. One
 * FeedsRequest is created on first use and reused by later calls. Each call builds a new param
 * with order type 1, uses the given string as the request URL and parses the response with a new
 * FeedDataResponse.
 */
package com.iqiyi.qyplayercardview.feed.model;

import android.content.Context;

import com.iqiyi.qyplayercardview.feed.model.bean.FeedRequestParam;
import com.iqiyi.qyplayercardview.feed.model.http.FeedsRequest;
import com.iqiyi.qyplayercardview.feed.model.http.respone.FeedDataResponse;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.basecore.card.model.Page;

/**
 * Description:
 *     明星评论数据的请求
 */
public class StarCommentsRequestMgr {

    private FeedsRequest mFeedsRequest;

    public void requestStarComments(Context context, IPlayerRequestCallBack<Page> callback,
                              final String param) {
        FeedRequestParam feedParam = new FeedRequestParam();
        feedParam.setOrderType(1);
        feedParam.setRequestUrl(param);
        if(mFeedsRequest == null){
            mFeedsRequest = new FeedsRequest();
        }
        // Uses sendRequest here, not the sendRequestCallbackInWorkThread call that
        // FeedDataV3Request makes.
        PlayerRequestManager.sendRequest(context, mFeedsRequest, callback,  new FeedDataResponse(), feedParam);
    }
}
