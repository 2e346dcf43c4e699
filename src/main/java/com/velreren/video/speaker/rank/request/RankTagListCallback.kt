/*
 * Wraps a caller's tag-list callback. Each error or response is forwarded to the caller when one
 * was given. In both cases the request is then passed to RequestUtils.cancelRequest.
 */
package com.velreren.video.speaker.rank.request

import com.velreren.video.speaker.rank.bean.RankTagResponse
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.RequestUtils

class RankTagListCallback     //构造函数
    (private val callback: IHttpCallback<RankTagResponse>?, private val request: Request<RankTagResponse>) : IHttpCallback<RankTagResponse> {
    override fun onErrorResponse(httpException: HttpException?) {
        if (callback != null) {
            callback.onErrorResponse(httpException)
        }
        // This runs even when the callback is null.
        RequestUtils.cancelRequest(request)
    }

    override fun onResponse(response: RankTagResponse) {
        if (callback != null) {
            callback.onResponse(response)
        }
        RequestUtils.cancelRequest(request)
    }
}
