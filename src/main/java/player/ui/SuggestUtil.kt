/*
 * Decides when to offer the next suggested episode and which video it is. setEte sets state to 0,
 * the next shouldShow call runs firstCheck, and firstCheck either disables checking (-1) or arms
 * it (1) with a trigger point from calculatePoint. Later calls return true once the position
 * passes that point. getNextAroundVideo picks the candidate from a per-player cache. Apart from
 * that cache, every field is shared across all player ids.
 */
package player.ui

import com.iqiyi.videoview.EpisodeManager
import com.velreren.video.speaker.galroto.v2.bean._B
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2 as SpeakerStringUtils2
import player.module.SpeakerLog
import player.module.SpeakerPlayerDataCenter

/**
 * 下一个建议观看的剧集
 */
object SuggestUtil {
    @get:JvmName("getTag")
    val TAG = "SuggestUtil"

    private val TV_TYPE = 1

    private var eteTime = -1

    private var mctoEndTime = 0
    private var finalTime = 0

    private var aroundListCache = HashMap<Int, List<_B>>()

    /**
     * A value of -1 disables checking, 0 means a first check is pending, and 1 means checking is
     * armed with finalTime.
     */
    private var state = -1

    private var timeOffset = 30

    private var percent = 95

    private var suppressed = false
    private var movieShowing = false

    @JvmStatic
    fun clearCache() {
        aroundListCache.clear()
    }

    @JvmStatic
    fun getNextAroundVideo(playerId: Int, aid: String, tvId: String): _B? {
        val rankingList = getAroundList(playerId)
        if (rankingList != null && !rankingList.isEmpty()) {
            DebugLog.i(TAG, "getNextAroundVideo ==== is not null")
            var isNext = false
            for (card in rankingList) {
                if (isNext) {
                    return card
                }
                if (tvId.equals(card.click_event.data.tv_id, true)) {
                    isNext = true
                }
            }
            return rankingList[0]
        } else {
            return null
        }
    }

    @JvmStatic
    fun getAroundList(playerId: Int): List<_B>? {
        return aroundListCache[playerId]
    }

    @JvmStatic
    fun setPlayAroundList(playerId: Int, aroundList: List<_B>) {
        // An empty list is ignored, so the player's earlier list stays cached.
        if (!aroundList.isEmpty()) {
            DebugLog.i(TAG, "setPlayAroundList ==== ")
            aroundListCache[playerId] = aroundList
        }
    }

    /**
     * 计算触发建议观看的进度点（毫秒）
     */
    fun calculatePoint(playerId: Int) {
        // The mcto end time is used first, then ete, each in seconds minus timeOffset: (2400 - 30)
        // * 1000 = 2370000 ms. Otherwise percent of startTime is used: 3000000 / 100.0 * 95 =
        // 2850000.
        if (mctoEndTime != -1) {
            finalTime = (mctoEndTime - timeOffset) * 1000
            SpeakerLog.info(TAG, "caculatePoint use mctoEndTime :$mctoEndTime  finalTIme :$finalTime")
        } else if (eteTime != -1) {
            finalTime = (eteTime - timeOffset) * 1000
            SpeakerLog.info(TAG, "caculatePoint use ete :$eteTime  finalTIme :$finalTime")
        } else {
            val duration: Long =
                SpeakerPlayerDataCenter.getInstance(playerId).startTime
            finalTime = (duration / 100.0 * percent).toInt()
            SpeakerLog.info(TAG, "caculatePoint use duration:$duration final time = $finalTime")
        }
        // A point of zero counts as failure and disables checking.
        if (finalTime == 0) {
            state = -1
            SpeakerLog.info(TAG, "caculatePoint error")
        }
    }

    /**
     * 数据准备好时初始化状态
     * 此为第一次检测，需要计算进度点
     */
    fun initCheck(playerId: Int) {
        if (EpisodeManager.isNextEpiNeedSuggest(playerId)) {
            state = 1
            calculatePoint(playerId)
        } else {
            state = -1
        }
    }

    /**
     * 初始化数据
     * 此为第一次检测，需要重刷配置及判断一些不适合检测的类型
     */
    fun firstCheck(playerId: Int) {
        if (SpeakerPlayerDataCenter.getInstance(playerId).playerInfo.albumInfo.ctype == 3) {
            state = -1
            SpeakerLog.info(TAG, "first check ctype3 :$state")
            return
        }
        // These values are reloaded on every first check, which overrides anything set through
        // setPercent and setTimeOffset.
        percent = SpeakerConfigUtils.getPlayerSuggestPercent()
        timeOffset = SpeakerConfigUtils.getPlayerSuggestTimes()
        SpeakerLog.info(
            TAG, "first check refresh percent and time :$percent , $timeOffset"
        )
        // Cleared so that a point from the previous video cannot trigger; only the TV-type path
        // sets it again.
        finalTime = 0
        val type = SpeakerPlayerDataCenter.getInstance(playerId).playerInfo.albumInfo.tvType
        SpeakerLog.info(TAG, "first check type:$type")
        if (type == TV_TYPE) {
            SpeakerLog.info(TAG, "first check:$state")
            initCheck(playerId)
        } else {
            state = -1
            SpeakerLog.info(TAG, "first check:$state")
        }
    }

    fun shouldShow(playerId: Int, duration: Long): Boolean {
        if (suppressed) {
            return false
        }
        SpeakerLog.info(
            TAG, "begin check:$state  position:$duration  mCurrentMovieIsShow:$movieShowing"
        )

        if (movieShowing) {
            return false
        }
        if (state == -1) {
            return false
        }
        // This call only prepares state, so the earliest true comes from a later call.
        if (state == 0) {
            firstCheck(playerId)
            return false
        }
        if (state == 1 && duration > finalTime) {
            // Once set, this blocks further true results until setMovieShowing(false) clears it.
            movieShowing = true
            return true
        }

        return false
    }

    /**
     * 设置ete时间并重置检测状态
     */
    fun setEte(ete: Int) {
        eteTime = ete
        SpeakerLog.info(TAG, "set ete reset")
        state = 0
    }

    fun setTimeOffset(timeOffset: Int) {
        this.timeOffset = timeOffset
    }

    fun setPercent(percent: Int) {
        this.percent = percent
    }

    fun setSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
    }

    /**
     * 标记当前影片的建议是否已展示
     *
     * @param isShow
     */
    fun setMovieShowing(isShow: Boolean) {
        movieShowing = isShow
    }

    /**
     * 刷新mcto 获得最新结束时间
     *
     * @param playerId
     */
    fun refreshMctoEndTime(playerId: Int) {
        val dataCenter = SpeakerPlayerDataCenter.getInstance(playerId)
        val endTime = dataCenter.playerInfo?.videoInfo?.endTime
        SpeakerLog.info(
            TAG, "begin mcto time -> $endTime"
        )

        // An empty value becomes -1, so calculatePoint falls through to ete. Any other value must
        // be a decimal integer, or Integer.valueOf throws NumberFormatException.
        if (SpeakerStringUtils2.isEmptyString(endTime)) {
            mctoEndTime = -1
        } else {
            mctoEndTime = Integer.valueOf(endTime)
        }
        SpeakerLog.info(TAG, "end mcto time -> $mctoEndTime")
    }

    fun setState(state: Int) {
        this.state = state
    }
}
