/*
 * Base RecyclerView adapter that turns play-history records (PlayRecord) and collection entries
 * (QidanInfor) into the text shown in an RCViewHolder row. For history rows, subclasses call
 * renderVideoName, renderRBMark, getViewHistoryProgress and getPlaytimeProgress. For collection
 * rows, bindSubTitle gets progress text by looking up the matching play record through the
 * play-record module. Times are counted in seconds and compact dates are yyyyMMdd strings. Missing
 * or invalid values give an empty string rather than an error. All strings come from the
 * Activity's resources.
 */
package com.velreren.video.speaker.adapter

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velreren.video.speaker.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.video.module.collection.exbean.QidanInfor
import org.velreren.video.module.icommunication.ModuleManager
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean

import app.history.PlayRecord
import app.playlist.PlaylistType

abstract class RCBaseAdapter(private val mContext: Activity) : RecyclerView.Adapter<RCViewHolder>() {

    /**
     * Picks the update text by video type. Type 0 with bitrate 2 gives the complete text with
     * fileSize as the count, and other type 0 gives the updated-to text. Type 1 reads fileSize as
     * a yyyyMMdd number and shows characters four to eight, e.g. 12345678 gives 56-78. A fileSize
     * of 0 or less gives an empty string. renderRBMark passes the record's status as bitrate.
     */
    private fun convert2UpdateInfo(
        bitrate: Int,
        fileSize: Int,
        videoType: Int
    ): String {
        return if (videoType == 0 && bitrate == 2 && fileSize > 0) {
            String.format(
                mContext.resources.getString(R.string.phone_my_collect_drama_complete),
                fileSize)
        } else if (videoType == 0 && fileSize > 0) {
            String.format(
                mContext.resources.getString(R.string.phone_my_collect_drama_update_info),
                fileSize)
        } else if (videoType == 1 && fileSize > 0) {
            val updatePeriodInfo = getUpdatePeriodInfo("" + fileSize)
            if (StringUtils2.isEmptyString(updatePeriodInfo)) {
                ""
            } else String.format(
                mContext.resources.getString(R.string.phone_history_update_period_info),
                updatePeriodInfo)
        } else {
            ""
        }
    }

    /**
     * Parses dateString with inPattern in the default locale and reformats it with outPattern. A
     * blank pattern, an invalid pattern (IllegalArgumentException) or unparseable text all give an
     * empty string; the last two are logged.
     */
    private fun formatDate(dateString: String, inPattern: String?, outPattern: String?): String {
        if (StringUtils2.isEmptyString(inPattern) || StringUtils2.isEmptyString(outPattern)) {
            return ""
        }
        val simpleDateFormat = SimpleDateFormat(inPattern, Locale.getDefault())
        return try {
            val date = simpleDateFormat.parse(dateString)
            com.velreren.baselib.utils.StringUtils2.formatDate(date, outPattern)
        } catch (e: IllegalArgumentException) {
            ExceptionUtils.printStackTrace(e)
            ""
        } catch (e2: ParseException) {
            ExceptionUtils.printStackTrace(e2)
            ""
        }
    }

    /**
     * Joins characters 4–5 and 6–7 with a dash; a blank string or one shorter than 8 gives an
     * empty string, and characters after the eighth are ignored.
     */
    private fun getUpdatePeriodInfo(updateInfo: String): String {
        return if (com.velreren.baselib.utils.StringUtils2.isBlank(updateInfo) || updateInfo.length < 8) {
            ""
        } else updateInfo.substring(4, 6) + "-" + updateInfo.substring(6, 8)
    }

    /**
     * Hides mMeta2 when there is no progress text, then fills the bottom-right mark.
     */
    fun bindSubTitle(viewHolder: RCViewHolder, qidanInfor: QidanInfor) {
        val viewProgress = getViewProgress(qidanInfor)
        if (StringUtils2.isEmptyString(viewProgress)) {
            viewHolder.mMeta2.visibility = View.GONE
        } else {
            viewHolder.mMeta2.visibility = View.VISIBLE
            viewHolder.mMeta2.text = viewProgress
        }
        bindVideoSubTitle(viewHolder, qidanInfor)
    }

    /**
     * Variety shows get their latest update date converted from yyyyMMdd to yyyy-MM-dd. Series
     * show complete or the updated-to count. Other items show their full length as a duration.
     * Items fitting none of these hide the mark.
     */
    fun bindVideoSubTitle(viewHolder: RCViewHolder, qidanInfor: QidanInfor) {
        if (qidanInfor.contentType == PlaylistType.VARIETY.getCode()) {
            if (qidanInfor.latestUpdate > 0) {
                viewHolder.mRBMark.visibility = View.VISIBLE
                viewHolder.mRBMark.text = String.format(
                    mContext.getString(R.string.my_collect_variety_update_info),
                    formatDate(
                        com.velreren.baselib.utils.StringUtils2.valueOf(qidanInfor.latestUpdate),
                        "yyyyMMdd", "yyyy-MM-dd"))
            } else {
                viewHolder.mRBMark.visibility = View.GONE
            }
        } else if (qidanInfor.seriesFlag == 1) {
            val totalEpisodes = qidanInfor.totalEpisodes
            viewHolder.mRBMark.visibility = View.VISIBLE
            // E.g. 24 of 24 shows complete; 0 of 0 falls to the update text.
            if (totalEpisodes == qidanInfor.latestUpdate && totalEpisodes != 0) {
                viewHolder.mRBMark.text = String.format(
                    mContext.getString(R.string.phone_my_collect_drama_complete), qidanInfor.totalEpisodes)
            } else {
                viewHolder.mRBMark.text =
                    String.format(
                        mContext.getString(R.string.phone_my_collect_drama_update_info),
                        qidanInfor.latestUpdate)
            }
        } else if (!StringUtils2.isEmptyString(qidanInfor.videoDuration)) {
            viewHolder.mRBMark.visibility = View.VISIBLE
            viewHolder.mRBMark.setText(convert2Readable(0, qidanInfor.videoDuration.toLong()))
        } else {
            viewHolder.mRBMark.visibility = View.GONE
        }
    }

    /**
     * Formats duration minus playtime in seconds as HH:MM:SS when an hour or more is left,
     * otherwise MM:SS. E.g. 0 and 3725 give 01:02:05, and 600 and 725 give 02:05. Negative input
     * or playtime past duration gives an empty string.
     */
    fun convert2Readable(playtime: Long, duration: Long): String {
        if (playtime < 0 || duration < 0 || playtime > duration) {
            return ""
        }
        val leftSeconds = duration - playtime
        val hours = (leftSeconds / 3600).toInt()
        val minuteSec = (leftSeconds - hours * 3600).toInt()
        val minutes = (minuteSec / 60).toInt()
        return if (hours > 0) {
            val seconds = minuteSec - minutes * 60
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            val seconds = minuteSec - minutes * 60
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Only type 1 records get text. Type 0 shows episode progress from videoOrder, and type 1
     * shows shortTitle. Others word videoPlayTime in seconds: 0 is finished, -1 or under 60 is
     * just started, and larger values show whole minutes, e.g. 150 gives 2.
     */
    fun getViewHistoryProgress(viewHistory: PlayRecord): String {
        if (viewHistory.type != 1) {
            return ""
        }
        if (viewHistory.videoType == 0) {
            return mContext.getString(R.string.phone_collect_video_progress, viewHistory.videoOrder)!!
        }
        if (viewHistory.videoType == 1) {
            return viewHistory.shortTitle
        }
        val longPlayTime = viewHistory.videoPlayTime
        return if (longPlayTime == 0L) {
            mContext.getString(R.string.phone_my_record_play_postion_finish_no_tmnl)!!
        } else if (longPlayTime == -1L || longPlayTime < 60) {
            mContext.getString(R.string.phone_my_record_play_postion_start_no_tmnl)!!
        } else {
            mContext.getString(R.string.phone_my_record_video_play_time_minute, (longPlayTime / 60).toString())!!
        }
    }

    /**
     * Words progress by contentType. Type 2 shows the tvYear date, type 7 shows finished or the
     * remaining time, and type 1 shows finished or the episode number. Without a type 1 record
     * these give the not-played text; other content types give an empty string.
     */
    fun getViewProgress(qidanInfor: QidanInfor): String {
        // Looks up the local play record of the collected item.
        val playRecordModule = ModuleManager.getInstance().playRecordModule
        val bean = PlayRecordExBean.obtain(104)
        bean.key = qidanInfor.playRecordKey
        var videoHistory = playRecordModule.getDataFromModule(bean) as PlayRecord?

        when (qidanInfor.contentType) {
            2 -> return if (videoHistory != null
                && videoHistory.type == 1 && !com.velreren.baselib.utils.StringUtils2.isBlank(videoHistory.tvYear)
                && videoHistory.tvYear != "0"
            ) String.format(
                mContext.getString(R.string.phone_collect_variety_progess),
                formatDate(videoHistory.tvYear, "yyyyMMdd", "yyyy-MM-dd"))

            else mContext.getString(R.string.video_not_been_played)
            7 -> {
                // A missing first record is retried under fallbackRecordKey.
                val history = if (videoHistory != null) videoHistory
                else {
                    val fallbackBean = PlayRecordExBean.obtain(104)
                    fallbackBean.key = qidanInfor.fallbackRecordKey
                    playRecordModule.getDataFromModule(fallbackBean) as PlayRecord?
                }

                // A play time of 0 reads as finished; otherwise the remaining time is shown, e.g.
                // 600 of 725 seconds gives 02:05.
                return if (history != null
                    && history.type == 1
                ) if (history.videoPlayTime == 0.toLong()) mContext.getString(R.string.phone_my_record_play_postion_finish_no_tmnl) else String.format(
                    mContext.getString(R.string.phone_collect_view_rest_time),
                    convert2Readable(history.videoPlayTime, history.videoDuration)) else mContext.getString(R.string.video_not_been_played)
            }
            1      -> return if (videoHistory != null
                && videoHistory.type == 1
            ) {
                // Finished needs play time 0, a non-zero episode total and videoOrder parsed equal
                // to it, e.g. 24 of 24. A non-numeric order parses as 0 and so never matches. An
                // empty order gives an empty string.
                if (videoHistory.videoPlayTime == 0.toLong()
                    && qidanInfor.totalEpisodes != 0
                    && StringUtils2.parseIntOrDefault(videoHistory.videoOrder, 0) == qidanInfor.totalEpisodes
                ) mContext.getString(R.string.phone_my_record_play_postion_finish_no_tmnl) else if (videoHistory.videoOrder == null || videoHistory.videoOrder == "") "" else String.format(
                    mContext.getString(R.string.phone_collect_video_progress),
                    videoHistory.videoOrder)

            } else mContext.getString(R.string.video_not_been_played)

        }
        return ""
    }

    /**
     * True while the Activity is neither finishing nor destroyed.
     */
    protected val isActivityAlive: Boolean
        get() = !mContext.isFinishing && !mContext.isDestroyed

    /**
     * The full length is set first as the default mark. For type 1 records whose extraJson is not
     * "1" and whose videoType is 0 or 1, the update text replaces it and the mark is made visible.
     * Visibility is otherwise left as it was.
     */
    fun renderRBMark(
        viewHistory: PlayRecord,
        viewHolder: RCViewHolder
    ) {
        viewHolder.mRBMark.setText(convert2Readable(0, viewHistory.videoDuration))

        if (viewHistory.type == 1 && "1" != viewHistory.extraJson) {
            if (viewHistory.videoType == 0 || viewHistory.videoType == 1) {
                viewHolder.mRBMark.setVisibility(View.VISIBLE)
                viewHolder.mRBMark.setText(
                    convert2UpdateInfo(
                        viewHistory.status,
                        viewHistory.fileSize,
                        viewHistory.videoType))
            }
        }
    }

    fun renderVideoName(viewHistory: PlayRecord, viewHolder: RCViewHolder) {
        // Records of videoType 0 or 1 show albumName, others videoName.
        viewHolder.mMeta1.setText(if (viewHistory.videoType == 1 || viewHistory.videoType == 0) viewHistory.albumName else viewHistory.videoName)
    }

    /**
     * Returns thousandths of the length, 0 to 1000, e.g. 90 of 360 gives 250; negative input or
     * play past the end gives 0. Zero of zero divides to NaN, which converts to 0.
     */
    fun getPlaytimeProgress(palyTime: Long, videoTime: Long): Int {
        return if (palyTime < 0 || videoTime < 0 || palyTime > videoTime) {
            0
        } else (palyTime.toFloat() / videoTime.toFloat() * 1000.0f).toInt()
    }
}
