/*
 * Gson-mapped model of the default search keywords: the data array becomes keyList, and each entry
 * carries display and query text, a style icon, a link, an id, a type, an order and a weight.
 */
package com.velreren.video.speaker.search.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SearchDefaultKeyData : Serializable {

    class DefaultKey : Serializable {
        @SerializedName("display_query")
        var displayQuery: String? = null //搜索的关键字

        @SerializedName("query")
        var query: String? = null

        @SerializedName("show_reason")
        var showReason: String? = null

        @SerializedName("show_style_info")
        var styleInfo: StyleInfo? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("qipu_id")
        var qipuId: Long? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("order")
        var order: Int = 0

        @SerializedName("weight")
        var weight: Int = 0
    }

    class StyleInfo : Serializable {
        // 样式中图标地址；
        @SerializedName("icon_n")
        var icon_n: String = ""
    }

    @SerializedName("data")
    var keyList: List<DefaultKey>? = null

    /**
     * Has no SerializedName, so Gson binds it by its own field name; it defaults to 0.
     */
    var showIndex: Int = 0

    @SerializedName("bucket")
    var bucket: String? = null
}
