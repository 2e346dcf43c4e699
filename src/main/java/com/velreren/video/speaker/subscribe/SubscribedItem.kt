/*
 * Holds one subscribed video as a cache record, exposing id through getID, with plain mutable
 * fields for its display and state data.
 */
package com.velreren.video.speaker.subscribe

import org.velreren.basecore.dbcache.BaseData as DbCacheItem

class SubscribedItem() : DbCacheItem {

    override fun getID(): String {
        return id
    }

    var id = ""
    var aid = ""
    var tvId = ""
    var title = ""
    var pubTime = ""
    var imageUrl = ""
    var trMark = ""

    var status = 1

    var isOnline = false
    var isDelete = false
    // 顺序
    var order = 0

    var hasSendBlockShowPingBack = false

}
