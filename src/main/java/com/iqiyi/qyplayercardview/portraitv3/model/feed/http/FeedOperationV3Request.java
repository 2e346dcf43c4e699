/*
 * Sends an agree-or-cancel request for the player page. It builds a PlayerAgreeRequest, adds a
 * random tracing_id header, turns off automatic parameters and passes the request with the given
 * params to PlayerRequestManager. A PlayerAgreeResultParser is supplied, so the callback is typed
 * to receive a PlayerAgreeResult. A new request and header value are made on every call.
 */
package com.iqiyi.qyplayercardview.portraitv3.model.feed.http;

import android.content.Context;

import com.iqiyi.qyplayercardview.portraitv3.utils.AgreeRequestUtils;
import com.iqiyi.qyplayercardview.request.PlayerAgreeRequest;
import com.iqiyi.qyplayercardview.request.model.PlayerAgreeRequestParams;
import com.iqiyi.qyplayercardview.request.model.bean.PlayerAgreeResult;
import com.iqiyi.qyplayercardview.request.model.response.PlayerAgreeResultParser;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

public class FeedOperationV3Request {
    private static final String TAG = "FeedOperationV3Request";

    public void requestPlayerAgreeOrCancel(Context context, PlayerAgreeRequestParams params,
                                           IPlayerRequestCallBack<PlayerAgreeResult> callback) {

        PlayerAgreeRequest request = new PlayerAgreeRequest();
        request.addHeader("tracing_id", AgreeRequestUtils.generateRandomNumberString(10));
        request.disableAutoAddParams();
        PlayerRequestManager.sendRequest(context, request, callback, new PlayerAgreeResultParser(), params);

    }

}
