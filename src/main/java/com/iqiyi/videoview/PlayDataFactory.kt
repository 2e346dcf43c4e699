/*
 * Builds PlayData requests for the player, either from album and video ids or from an H5 address,
 * and wraps the caller's statistics map in PlayerStatistics. The id-based builders first register
 * a PlayerStatsHolder with the SpeakerPlayerDataCenter for the given player id. Every builder
 * finishes through applyDefaults, which adds the saved bit rate and the init lock timeout.
 */
package com.iqiyi.videoview

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils
import org.teldetix.video.mode.PlayData
import org.velreren.context.QyContext
import app.platform.PlayerStatsHolder
import player.module.SpeakerPlayerDataCenter

object PlayDataFactory {
    private var tag = "PlaydataUtil"

    /**
     * Adds the saved bit rate and a lock timeout of 60 to each builder, after the builder-specific
     * fields are set.
     */
    private fun applyDefaults(builder: PlayData.Builder){
        builder.bitRate(getSavedBitRate())
        builder.tryLockInitTimeOut(60)
    }

    fun getSavedBitRate(): Int {
        // Reads the saved code rate through the application context, passing 1 as the second
        // argument.
        return QYPlayerRateUtils.getSavedCodeRate(QyContext.getAppContext(),1)
    }

    /**
     * Unlike createBuilder, this version also sets playScene from playSource and returns a built
     * PlayData rather than a builder.
     */
    fun buildSaveRcPlayData(
        playerId: Int,
        vvMap: HashMap<String, String>,
        ctype: Int,
        playSource: Int,
        aid: String,
        tId: String,
        rSource: String
    ): PlayData? {
        val statistics = PlayerStatistics.Builder().vv2Map(vvMap).vv2BizNewMap(vvMap).build()
        // Stores the aid, tvid and statistics for this player id in the data center before the
        // request is built.
        SpeakerPlayerDataCenter.getInstance(playerId).setPlayerCallback(
            PlayerStatsHolder(
                aid,
                tId,
                statistics
            )
        )
        val builder = PlayData.Builder()
            .albumId(aid)
            .tvId(tId)
            .playerStatistics(statistics)
            .ctype(ctype)
            .playScene(playSource)
            .isSaveRC(true)

        this.applyDefaults(builder)

        return builder.build()
    }

    /**
     * Returns the builder unbuilt so callers can still add rcCheckPolicy, playTime or playSource;
     * map may be null and is passed as-is to both statistics maps.
     */
    fun createBuilder(playerId: Int,aid : String,tvid: String,ctype: Int,map : HashMap<String,String>?) : PlayData.Builder {
        var vvMap =  PlayerStatistics.Builder().vv2Map(map).vv2BizNewMap(map).build()
        // keep the statistics of the video about to play in the player's data center
        SpeakerPlayerDataCenter.getInstance(playerId).setPlayerCallback(PlayerStatsHolder(aid, tvid,vvMap))
        val builder  = PlayData.Builder()
            .albumId(aid)
            .tvId(tvid)
            .playerStatistics(vvMap)
            .ctype(ctype)
            .isSaveRC(true)
        this.applyDefaults(builder)

        return builder
    }

    fun buildH5PlayData(ctype: Int,
                        h5Url: String,
                        playSource: Int,
                        vvMap: HashMap<String, String>,
    ): PlayData? {
        val statistics = PlayerStatistics.Builder().vv2Map(vvMap).vv2BizNewMap(vvMap).build()
        // An H5 request uses the URL as both h5Url and playAddr, with address type 100 and
        // rcCheckPolicy 2, and registers nothing in the data center.
        val builder = PlayData.Builder()
            .h5Url(h5Url)
            .rcCheckPolicy(2)
            .playAddressType(100)
            .playAddr(h5Url)
            .playerStatistics(statistics)
            .ctype(ctype)
            .playSource(playSource)
            .isSaveRC(true)

        this.applyDefaults(builder)

        return builder.build()
    }


}
