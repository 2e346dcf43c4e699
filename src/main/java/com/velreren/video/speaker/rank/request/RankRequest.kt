/*
 * Builds the URLs for the rank tag list and for one page of rank videos, and attaches the matching
 * parser to each. Each request is sent with a callback wrapper that forwards the result and then
 * cancels the request. Both requests append common parameters through UrlBuilder themselves and
 * then call disableAutoAddParams.
 */
package com.velreren.video.speaker.rank.request

import android.text.TextUtils
import com.velreren.video.speaker.rank.bean.RankContentData
import com.velreren.video.speaker.rank.bean.RankTagResponse
import debuglog.Logger
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import card.url.UrlBuilder

class RankRequest {
    var TAG = "RankRequest"

    private fun getHost(): String {
        return HOST
    }

    var HOST = "https://cards.videoportal.example"

    var RANK_LIST_TAG = "/views_category/3.0/com_rank_list_tab"
    var RANK_LIST_VIDEO = "/views_category/3.0/com_sec_rank_list"

    //获取榜单的标签列表
    fun requestRankTagList(
        cardUrl: String?,
        callback: IHttpCallback<RankTagResponse>
    ) {
        val url = StringBuilder()
        // A null or empty cardUrl falls back to the host plus RANK_LIST_TAG. Otherwise cardUrl is
        // used as given. Common parameters are appended in either case.
        if (TextUtils.isEmpty(cardUrl)) {
            url.append(getHost()).append(RANK_LIST_TAG)
        } else {
            url.append(cardUrl)
        }
        UrlBuilder.appendCommonParams(url)
        val request = Request.Builder<RankTagResponse>()
            .url(url.toString()).disableAutoAddParams()
            .parser(RankTagParser())
            .build(RankTagResponse::class.java)
        request.sendRequest(RankTagListCallback(callback, request))
    }

    //获取榜单列表
    //需要的参数：  channelId:    剧集频道的id   tagId
    fun requestRankVideoList(
        channelId: Int, tagId: String,
        pageNum: Int, callback: IHttpCallback<RankContentData>
    ) {
        Logger.info(
            TAG,
            "requestRankVideoList channelId: $channelId  tagId: $tagId"
        )
        val url = StringBuilder()
        url.append(getHost()).append(RANK_LIST_VIDEO)
        UrlBuilder.appendCommonParams(url)
        // Extra query pairs follow the common ones, each joined with UrlBuilder's separators.
        // tagId is sent twice, as page_st and as tag. The page size is fixed at 20. For example,
        // pageNum 1 yields the pairs page_st, tag, category_id, pg_num with 1, and web_pg_size
        // with 20.
        url.append(UrlBuilder.getAnd()).append("page_st").append(UrlBuilder.getEquals())
            .append(tagId).append(UrlBuilder.getAnd()).append("tag")
            .append(UrlBuilder.getEquals()).append(tagId).append(UrlBuilder.getAnd())
            .append("category_id").append(UrlBuilder.getEquals()).append(channelId)
            .append(UrlBuilder.getAnd()).append("pg_num").append(UrlBuilder.getEquals())
            .append(pageNum).append(UrlBuilder.getAnd()).append("web_pg_size")
            .append(UrlBuilder.getEquals()).append(20)
        val request = Request.Builder<RankContentData>()
            .url(url.toString())
            .disableAutoAddParams()
            .parser(RankListParser())
            .build(
                RankContentData::class.java
            )
        // RankVideoListCallback also receives the request so that it can cancel it after
        // forwarding the result.
        request.sendRequest(
            RankVideoListCallback(
                callback,
                request
            )
        )
    }
}
