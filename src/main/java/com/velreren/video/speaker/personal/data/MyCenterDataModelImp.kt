/*
 * Builds the my-center mixer request URL by hand, sends it, and passes the parsed
 * MyCenterMixerData or an error message to a ResultCallback. Both public loaders go through
 * loadMixerData. The full loader passes the caller's node list and subscription limit, while the
 * subscription refresh asks only for the mySubscribe node with a limit of -1. After either
 * callback runs, the request is cancelled through RequestUtils.
 */
package com.velreren.video.speaker.personal.data

import callback2.ResultCallback
import card.url.UrlBuilder
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.RequestUtils

/**
 * 实现我的界面中Presenter和Model层的接口
 */
class MyCenterDataModelImp : IMyCenterDataModel {

    val HOST_URL = "https://openapi.m.example/audio_views_category/3.0/my_center_mixer"

    /**
     * 根据参数获取我的界面数据
     *
     * @param nodeName  数据节点名
     * @param pageNum   请求页数
     * @param callback  请求回调接口
     */
    private fun loadMixerData(nodeName: List<String>,
                              pageNum: Int,
                              subscribeLimit: Int,
                              subscribeIsOn: Int,
                              callback: ResultCallback<MyCenterMixerData>) {

        val baseUrlBuilder = StringBuilder(HOST_URL)
        UrlBuilder.appendCommonParams(baseUrlBuilder)

        // Node names are joined with commas and the trailing comma is cut off, so [a, b] gives
        // a,b. An empty list leaves length 0, and substring(0, -1) then throws, so callers must
        // pass at least one node.
        val nodeBuffer = StringBuffer()
        for (node in nodeName) {
            nodeBuffer.append(node)
            nodeBuffer.append(",")
        }

        baseUrlBuilder.append(UrlBuilder.getAnd())
                .append("reqDataNodes")
                .append(UrlBuilder.getEquals())
                .append(nodeBuffer.substring(0, nodeBuffer.length - 1))

        // The limit is sent only when it is positive, so the -1 from loadMySubscribedData leaves
        // the parameter out.
        if (0 < subscribeLimit) {
            baseUrlBuilder.append(UrlBuilder.getAnd())
                    .append("subscribeLimit")
                    .append(UrlBuilder.getEquals()).append(subscribeLimit)
        }

        // Subscription rows per page are fixed at 20, and pageNum chooses which page is returned.
        baseUrlBuilder.append(UrlBuilder.getAnd())
                .append("subscribeIsOn")
                .append(UrlBuilder.getEquals()).append(subscribeIsOn)
                .append(UrlBuilder.getAnd())
                .append("subscribeRows")
                .append(UrlBuilder.getEquals())
                .append(20)
                .append(UrlBuilder.getAnd())
                .append("subscribePageNum")
                .append(UrlBuilder.getEquals())
                .append(pageNum)// 取pageNum页的数据
        val target = baseUrlBuilder.toString()

        // Common parameters were already appended above, automatic parameter addition is turned
        // off, and MyCenterMixerDataParser turns the response body into the result.
        val request = Request.Builder<MyCenterMixerData>().url(target)
                .disableAutoAddParams()
                .parser(MyCenterMixerDataParser())
                .build(MyCenterMixerData::class.java)
        request.sendRequest(object : IHttpCallback<MyCenterMixerData> {

            override fun onErrorResponse(e: HttpException?) {
                // A null exception or a null message reaches the caller as an empty string.
                callback.onFailed(e?.message ?: "")
                RequestUtils.cancelRequest(request)
            }

            override fun onResponse(data: MyCenterMixerData?) {
                // The caller's callback runs first, and the request is cancelled only after it
                // returns.
                callback.onSuccess(data)
                RequestUtils.cancelRequest(request)
            }

        })
    }

    /**
     * 通过网络请求，获取我的界面的数据
     *
     * @param nodeName  数据节点名
     * @param pageNum   请求页数
     * @param callback  请求回调
     */
    override fun loadMyCenterMixerData(nodeName: List<String>,
                                       pageNum: Int,
                                       subscribeLimit: Int,
                                       subscribeIsOn: Int,
                                       callback: ResultCallback<MyCenterMixerData>) {

        loadMixerData(nodeName, pageNum, subscribeLimit, subscribeIsOn, callback)
    }

    /**
     * 刷新我的订阅流
     *
     * @param pageNum   请求页数
     * @param callback  请求结果回调
     */
    override fun loadMySubscribedData(pageNum: Int, subscribeIsOn: Int, callback: ResultCallback<MyCenterMixerData>) {

        // A one-element list holding mySubscribe meets the non-empty node list that loadMixerData
        // needs.
        val NODE_NAME_LIST: MutableList<String> = ArrayList()
        NODE_NAME_LIST.add("mySubscribe")

        loadMixerData(NODE_NAME_LIST, pageNum, -1, subscribeIsOn, callback)
    }
}
