/*
 * Holds one page of a feed response: a status code plus an optional Data page carrying the video
 * list and its paging fields such as hasNext and offset.
 */
package com.iqiyi.videoview.model

import java.io.Serializable

class FeedVideoData : Serializable {
    var code: Int = 0
    var data: Data? = null

    inner class Data : Serializable {
        var hasNext: Int = 1
        var vipIcon: String? = null
        var session: String = ""
        var evid: String = ""
        var offset: Int = 0
        var pageId: Int = 0
        var videoList: List<FeedVideo>? = null
    }
}
