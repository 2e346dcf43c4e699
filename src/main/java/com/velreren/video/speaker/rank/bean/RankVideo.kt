/*
 * Holds one ranked video that RankListParser builds with Gson from each content item's "rank"
 * object. SerializedName maps snake_case JSON keys onto camelCase fields, and every field keeps
 * its default when its key is absent.
 */
package com.velreren.video.speaker.rank.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RankVideo : Serializable {
    var id = ""

    //title      媒资名称
    var title = ""

    //desc          简介
    var desc = ""

    //rank_order             序号
    @SerializedName("rank_order")
    var rankOrder = ""

    //imageUrl            视频封面
    @SerializedName("img_url")
    var imageUrl = ""

    //item_tags              媒资集标
    @SerializedName("item_tags")
    var itemTags = ""

    @SerializedName("index_type")
    var indexType = ""

    @SerializedName("main_index")
    var mainIndex = ""

    @SerializedName("badge_index")
    var badgeIndex = ""

    @SerializedName("bullet_index")
    var bulletIndex = ""

    @SerializedName("rec_index")
    var recIndex = ""

    /**
     * ru_mark has no SerializedName, so Gson reads the JSON key ru_mark by its field name.
     */
    var ru_mark = ""

    @SerializedName("tv_id")
    var tvId = ""

    @SerializedName("album_id")
    var aid = ""
}
