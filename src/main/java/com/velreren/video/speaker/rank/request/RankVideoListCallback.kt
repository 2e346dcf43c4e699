/*
 * Wraps a caller's rank-video callback. Errors and responses reach the caller only when the
 * callback is non-null. The request is cancelled through RequestUtils after forwarding, so
 * cancellation follows the caller's handler.
 */
package com.velreren.video.speaker.rank.request

import com.velreren.video.speaker.rank.bean.RankContentData
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.RequestUtils

class RankVideoListCallback     //构造函数
    (private val callback: IHttpCallback<RankContentData>?, private val request: Request<RankContentData>) : IHttpCallback<RankContentData> {
    //请求失败 回调
    override fun onErrorResponse(httpException: HttpException?) {
        if (callback != null) {
            callback.onErrorResponse(httpException)
        }
        // This is called after forwarding on failure as well as on success.
        RequestUtils.cancelRequest(request)
    }

    //请求成功 回调
    override fun onResponse(response: RankContentData) {
        if (callback != null) {
            callback.onResponse(response)
        }
        RequestUtils.cancelRequest(request)
    }
}
