/*
 * Turns the rank-list response bytes into RankContentData. The body is decoded to a string and the
 * top-level code is copied. Only the first entry of cardNodeList is read, for the refresh title
 * and the video list. Each content item's "rank" object is mapped to a RankVideo by Gson.
 * isSuccessData accepts a result only when code is 0.
 */
package com.velreren.video.speaker.rank.request

import com.google.gson.Gson
import com.velreren.video.speaker.rank.bean.RankContentData
import com.velreren.video.speaker.rank.bean.RankVideo
import org.json.JSONException
import org.json.JSONObject
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class RankListParser : IResponseConvert<RankContentData> {
    @Throws(JSONException::class)
    override fun convert(bs: ByteArray?, charsetName: String?): RankContentData {
        val json = ConvertTool.convertToString(bs, charsetName)
        val jsonObject = JSONObject(json)
        val code = jsonObject.optInt("code")
        var infoModel = RankContentData()
        infoModel.code = code
        val cardNodeList = jsonObject.optJSONArray("cardNodeList")
        // When cardNodeList is missing or empty, or the first node's data has no content array,
        // control falls through to mark hasMore false.
        if (cardNodeList != null && cardNodeList.length() > 0 && cardNodeList.get(0) != null) {
            val firstObject = cardNodeList[0] as JSONObject
            val data = firstObject.optJSONObject("data")
            val refreshTitle = data.optString("subCardTitle", "")
            infoModel!!.refreshTitle = refreshTitle
            val jsonArray = data.optJSONArray("content")
            if (jsonArray != null) {
                val gson = Gson()
                val iteSize = jsonArray.length()
                var index = 0
                while (index < iteSize) {
                    val js = jsonArray.getJSONObject(index)
                    val rankJsonObject = js.optJSONObject("rank")
                    val rankVideo = gson.fromJson(
                        rankJsonObject.toString(),
                        RankVideo::class.java
                    )
                    infoModel.mRankList.add(rankVideo)
                    ++index
                }
                // Returning here leaves hasMore at its default true, even when content is an empty
                // array.
                return infoModel
            }
        }
        infoModel!!.hasMore = false
        return infoModel
    }

    override fun isSuccessData(data: RankContentData?): Boolean {
        return data != null && data.code == 0
    }
}
