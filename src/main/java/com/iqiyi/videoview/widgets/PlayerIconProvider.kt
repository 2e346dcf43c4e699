/*
 * Picks a pair of icon drawables for the player from the album info held in a PlayerModel.
 * getDrawables reads the album's cid through getAlbumCid first. Only when that matches neither
 * special value does it ask isExclusivePlay and then isQiyiPro. If neither is true, it falls back
 * to a default pair.
 */
package com.iqiyi.videoview.widgets

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils
import com.iqiyi.videoview.DrawableResIds
import org.velreren.context.QyContext
import player.core.PlayerModel

object PlayerIconProvider {

    /**
     * Returns -1 when either currentPlayerInfo or its albumInfo is null, so a missing album never
     * matches the 17 or 15 branches and goes on to the flag checks.
     */
    private fun getAlbumCid(playerModel: PlayerModel): Int {
        return when {
            playerModel.currentPlayerInfo != null && playerModel.currentPlayerInfo.albumInfo != null -> {
                playerModel.currentPlayerInfo.albumInfo.cid
            }
            else -> -1
        }
    }

    @JvmStatic
    @SuppressLint("UseCompatLoadingForDrawables")
    fun getDrawables(videoModel: PlayerModel): Array<Drawable?> {
        // Every branch returns a two-element array. For cid 17 and 15 both slots hold the same
        // icon; otherwise slot 0 is commonIcon and only slot 1 varies. The checks run in order, so
        // an album that is both exclusive and pro gets exclusivePlayIcon.
        return when (getAlbumCid(videoModel)) {
            17 -> arrayOf(
                QyContext.getAppContext().getDrawable(DrawableResIds.cid17Icon),
                QyContext.getAppContext().getDrawable(DrawableResIds.cid17Icon))
            15 -> arrayOf(
                QyContext.getAppContext().getDrawable(DrawableResIds.cid15Icon),
                QyContext.getAppContext().getDrawable(DrawableResIds.cid15Icon))
            else -> when {
                isExclusivePlay(videoModel) -> arrayOf(
                    QyContext.getAppContext().getDrawable(DrawableResIds.commonIcon),
                    QyContext.getAppContext().getDrawable(DrawableResIds.exclusivePlayIcon))
                isQiyiPro(videoModel) -> arrayOf(
                    QyContext.getAppContext().getDrawable(DrawableResIds.commonIcon),
                    QyContext.getAppContext().getDrawable(DrawableResIds.qiyiProIcon))
                else -> arrayOf(
                    QyContext.getAppContext().getDrawable(DrawableResIds.commonIcon),
                    QyContext.getAppContext().getDrawable(DrawableResIds.defaultIcon))
            }
        }
    }

    /**
     * Returns false without player info; otherwise the answer comes from PlayerInfoUtils applied
     * to the album info.
     */
    private fun isExclusivePlay(playerModel: PlayerModel): Boolean {
        return when {
            playerModel.currentPlayerInfo == null -> false
            else -> PlayerInfoUtils.isExclusivePlay(playerModel.currentPlayerInfo.albumInfo)
        }
    }

    private fun isQiyiPro(playerModel: PlayerModel): Boolean {
        return when {
            playerModel.currentPlayerInfo == null -> false
            else -> PlayerInfoUtils.isQiyiPro(playerModel.currentPlayerInfo.albumInfo)
        }
    }
}
