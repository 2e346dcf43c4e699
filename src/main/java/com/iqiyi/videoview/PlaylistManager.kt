/*
 * Keeps one shared playlist of panel items and turns neighbours of the current video into
 * PlayData. The current video is found by comparing the player data center's tvId for a given
 * instance index against each item's url. The neighbour found is then built into PlayData with the
 * item's title as album id and its url as tv id.
 */
package com.iqiyi.videoview

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics
import com.velreren.baselib.utils.CollectionUtils
import org.teldetix.video.mode.PlayData
import player.module.SpeakerPlayerDataCenter

object PlaylistManager {
    private var videoList: ArrayList<PanelInfo> = ArrayList()

    private fun findNextItem(i: Int): PanelInfo? {
        SpeakerPlayerDataCenter.getInstance(i).getAlbumId()
        val curTvid = SpeakerPlayerDataCenter.getInstance(i).getTvId()
        // The first matching item wins; the last item has no next one, and no match at all also
        // returns null.
        for (k in videoList.indices) {
            if (curTvid == videoList[k].getUrl()) {
                return if (k < videoList.size - 1) {
                    videoList[k + 1]
                } else {
                    null
                }
            }
        }
        return null
    }

    private fun findPreviousItem(i: Int): PanelInfo? {
        SpeakerPlayerDataCenter.getInstance(i).getAlbumId()
        val curTvid = SpeakerPlayerDataCenter.getInstance(i).getTvId()
        for (k in videoList.indices) {
            if (curTvid == videoList[k].getUrl()) {
                // The first item has no previous one, so this gives null.
                return if (k > 0) {
                    videoList[k - 1]
                } else {
                    null
                }
            }
        }
        return null
    }

    private fun toPlayData(k: PanelInfo?): PlayData? {
        if (k == null) return null
        return PlayData.Builder()
            .albumId(k.getTitle())
            .tvId(k.getUrl())
            .playerStatistics(
                PlayerStatistics.Builder()
                    .fromType(18)
                    .fromSubType(1)
                    .build()
            )
            .ctype(0)
            .build()
    }

    fun getLastPlayData(): PlayData? {
        // Needs a non-empty list; with size 0 the index is -1.
        return toPlayData(videoList[videoList.size - 1])
    }

    fun getNextPlayData(i: Int): PlayData? {
        return toPlayData(findNextItem(i))
    }

    fun getPreviousPlayData(i: Int): PlayData? {
        return toPlayData(findPreviousItem(i))
    }

    fun hasVideos(): Boolean {
        return !CollectionUtils.isEmpty(videoList)
    }

    fun clearVideos() {
        videoList.clear()
    }

    fun setVideoList(videoList: ArrayList<PanelInfo>) {
        // Stores the caller's list itself, so later changes to it, clearVideos included, are seen
        // on both sides.
        this.videoList = videoList
    }

    fun getVideoList(): ArrayList<PanelInfo> {
        return videoList
    }
}
