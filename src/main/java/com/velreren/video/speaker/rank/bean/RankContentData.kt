package com.velreren.video.speaker.rank.bean

import java.io.Serializable

class RankContentData : Serializable {
    /**
     * Stays -1 until the parser copies the response code; only 0 counts as success.
     */
    var code = -1

    //hasMore       true 代表还有下一页  false 代表没有了
    var hasMore = true

    //mRankList        榜单视频的数据结果
    var mRankList = ArrayList<RankVideo>()

    //refreshTitle    提示刷新的数据
    var refreshTitle = ""
}
