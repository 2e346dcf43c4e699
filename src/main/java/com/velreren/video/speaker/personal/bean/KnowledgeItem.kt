/*
 * Holds one knowledge product entry as a database cache item whose identity, as returned by getID,
 * is the id field.
 */
package com.velreren.video.speaker.personal.bean

import org.velreren.basecore.dbcache.BaseData as DbCacheItem

class KnowledgeItem: DbCacheItem {
    var id: String = ""
    var tvId: String = ""
    //专辑ID
    var aid: String = ""
    //封面地址
    var image: String = ""
    //标题
    var title: String = ""
    //副标题
    var subTitle: String = ""

    override fun getID(): String {
        return id
    }
}
