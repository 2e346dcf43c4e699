/*
 * A serializable feed video record that the db cache can also store through the aliased base type.
 * getID gives the cache tId as the record's key, and Gson maps JSON keys onto the properties.
 */
package com.iqiyi.videoview.model

import com.google.gson.annotations.SerializedName
import org.velreren.basecore.dbcache.BaseData as DbCacheable
import java.io.Serializable

class FeedVideo : Serializable, DbCacheable {
    var aId: String? = null
    /**
     * Gson fills this from the feedId key, not from a key named tId.
     */
    @SerializedName("feedId")
    var tId: String = ""
    var userIcon: String? = null
    var nickName: String? = null
    var isSubscribed: String? = null
    var likeCount: Long = 0
    var isLike: Int = 0
    var coverImg: String? = null
    var videoImg: String? = null
    var firsFrameImg: String? = null
    var feedTitle: String? = null
    var description: String? = null
    var rSource: String? = null
    var longAlbumId: Long = 0
    var longFeedId: Long = 0
    var longFeedTitle: String? = null
    var ruMark: String = ""
    var rdMark: String = ""
    var screenSize: String? = null
    /**
     * Gson fills this from the uid key.
     */
    @SerializedName("uid")
    var userId: Long = 0

    override fun getID(): String {
        return tId ?: ""
    }
}
