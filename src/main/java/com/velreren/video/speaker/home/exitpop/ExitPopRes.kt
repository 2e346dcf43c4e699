/*
 * Plain holder of a response code, session, offset and video list.
 */
package com.velreren.video.speaker.home.exitpop

import com.iqiyi.videoview.model.FeedVideo

class ExitPopRes {
    var code: Int = -1
    var session: String = ""
    var offset: Int = -1
    var videoList: ArrayList<FeedVideo>? = null
}
