/*
 * Decodes the tag-list response bytes to a string and maps it to RankTagResponse with Gson.
 */
package com.velreren.video.speaker.rank.request

import com.google.gson.Gson
import com.velreren.video.speaker.rank.bean.RankTagResponse
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class RankTagParser : IResponseConvert<RankTagResponse> {
    //字节到类的转化
    override fun convert(bs: ByteArray?, charsetName: String?): RankTagResponse {
        val data = ConvertTool.convertToString(bs, charsetName)
        return Gson().fromJson(data.toString(), RankTagResponse::class.java)
    }

    //是否是请求成功
    override fun isSuccessData(response: RankTagResponse?): Boolean {
        // A response counts as successful only when tagGroupList is present and holds at least one
        // group. A null response or an empty list fails.
        val success = (response != null &&
                response.tagGroupList != null &&
                !response.tagGroupList!!.isEmpty())
        return success
    }
}
