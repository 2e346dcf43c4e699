/*
 * Holds one rank tag deserialized by Gson; the JSON key "tagList" maps onto tagGroups, so tags
 * nest into a tree of this same type, and being Serializable lets whole instances be passed along.
 */
package com.velreren.video.speaker.rank.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RankTagItem : Serializable {
    //channel          剧集频道
    var channel = ""

    //cid                 频道的唯一标识
    var cid = -1

    var rankType = ""

    //title       标签名称
    var title = ""

    //榜单显示的名字
    var shortTitle = ""

    var tagName = ""

    //selected         是否是选中过的
    var selected = false

    var valid = false

    @SerializedName("tagList")
    var tagGroups: List<RankTagItem>? = null

    var id = ""

    @SerializedName("c_rclktp")
    var cRclktp = 0

    var pageSubId = ""

    //是否是默认
    var isDefault = 0

    var tagId = ""
}
