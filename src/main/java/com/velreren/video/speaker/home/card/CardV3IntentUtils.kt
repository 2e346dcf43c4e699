/*
 * Opens the player for a clicked card event. It takes the source pair from the statistics of the
 * block's card and extracts the album and episode ids from the event data. It then picks one of
 * four PlayerLauncher.launch calls, depending on whether that pair is valid and on isShowAD.
 */
package com.velreren.video.speaker.home.card

import android.content.Context
import android.text.TextUtils

import app.speaker.playback.PlayerLauncher

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.event.EventData

object CardV3IntentUtils {

    @JvmStatic
    fun openPlayer(context: Context?, data: EventData<*, *>?, isShowAD: Boolean) {
        if (data == null) {
            return
        }
        var fv: String? = null
        if (data?.event?.data?.fv != null) {
            fv = data.event?.data?.fv
        }

        var fromType = -1
        var fromSubType = -1

        // 点击播放数据埋点
        val blockData = data?.data
        val cardData = if ((blockData != null) && blockData is Block) {
            blockData.card
        } else {
            null
        }

        val cardStatics = cardData?.cardStatistics

        // from_type and from_subtype are kept only if both parse as positive integers. Any other
        // value, or a parse error, resets both to -1, and in debug builds the parse error is
        // rethrown after its stack trace is printed.
        if (cardStatics != null && !TextUtils.isEmpty(cardStatics.from_type)
                && !TextUtils.isEmpty(cardStatics.from_subtype)) {
            try {
                fromType = cardStatics.from_type.toInt()
                fromSubType = cardStatics.from_subtype.toInt()
                if (fromType > 0 && fromSubType > 0) {

                } else {
                    fromType = -1
                    fromSubType = -1
                }
            } catch (e: Exception) {
                fromType = -1
                fromSubType = -1
                e.printStackTrace()
                if (DebugLog.isDebug()) {
                    throw e
                }
            }

        }

        // 跳转参数albumId, tvId, ctype
        var albumId: String? = ""
        var tvId: String? = ""
        var ctype = "0"
        if (data?.event?.data != null) {
            // When both zone_id and ad are set, the ids are parsed from the ad string after its
            // scheme prefix, and ctype stays "0". For example, prefix + "albumId=12&tvId=34" gives
            // albumId "12" and tvId "34". Without the prefix, both ids stay empty strings.
            // Otherwise album_id, tv_id and ctype are read directly, and a null ctype becomes the
            // string "null" through toString.
            if ((!TextUtils.isEmpty(data.event?.data?.zone_id) && !TextUtils.isEmpty(data.event?.data?.ad))) {
                if (data.event?.data?.ad!!.contains("iqiyi_video://")) {
                    val params = data.event?.data?.ad!!.substring("iqiyi_video://".length)
                    if (params.contains("&")) {
                        // Empty trailing pieces are dropped, and a later piece containing the same
                        // key overwrites an earlier one.
                        val param = params.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (i in param.indices) {
                            if (param[i].contains("albumId=")) {
                                albumId = param[i].substring("albumId=".length)
                            }
                            if (param[i].contains("tvId=")) {
                                tvId = param[i].substring("tvId=".length)
                            }
                        }
                    } else {
                        if (params.contains("albumId=")) {
                            albumId = params.substring("albumId=".length)
                        }
                        if (params.contains("tvId=")) {
                            tvId = params.substring("tvId=".length)
                        }
                    }
                }
            } else {
                albumId = data.event?.data?.album_id
                tvId = data.event?.data?.tv_id
                ctype = data.event?.data?.ctype.toString()
            }
        }

        // Without a context nothing is launched. An invalid source pair falls back to the fixed
        // values 57 and 0, and ctype is passed only when isShowAD is false.
        if (context != null) {
            if (fromType > 0 && fromSubType > 0) {
                if (isShowAD)
                    PlayerLauncher.launch(context, albumId, tvId, fromType, fromSubType)
                else
                    PlayerLauncher.launch(context, albumId, tvId, fromType, fromSubType, ctype)
            } else {
                if (isShowAD)
                    PlayerLauncher.launch(context, albumId, tvId, 57,0)
                else
                    PlayerLauncher.launch(context, albumId, tvId, 57,0,ctype)
            }
        }

    }
}
