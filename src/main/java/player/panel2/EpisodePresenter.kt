/*
 * Presents the episode panel for one player. It pushes the current episode cards to
 * PlayerDataController as "select" commands and turns a tapped card into playback. When a DLAN
 * session is active, playback goes to the remote player; otherwise the card becomes PlayData for
 * the local PlayerModel. The episode list is looked up by the player's hash code, so every lookup
 * depends on videoPlayerModel.
 */
package player.panel2

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import app.pingback2.PlayerPingbackController
import app.player2.DlanPlayDataCenter
import app.speaker.episode.EpisodePanelContract
import app.version.Command
import com.baidu.duershow.PlayerDataController
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics
import com.iqiyi.video.qyplayersdk.view.QYVideoView
import com.iqiyi.videoview.EpisodeManager
import com.iqiyi.videoview.util.PlayTools
import com.velreren.baselib.utils.CollectionUtils
import com.velreren.video.speaker.galroto.v2.bean._B
import dlan.module.DlanSessionHolder
import hessian.Qimo
import org.teldetix.video.mode.PlayData
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.BuildConfigUtils
import player.core.PlayerModel
import player.episode.EpisodePanelView
import playerdata.PingbackParams

open class EpisodePresenter(activity: Activity?, anchorView: ViewGroup, videoPlayerModel: PlayerModel) :
    BasePresenter<EpisodePanelContract?>(), EpisodePanelContract {
    private val logTag = "episodePresenter"
    private var activity: Activity? = null
    private var anchorView: ViewGroup
    lateinit var videoPlayerModel: PlayerModel

    /**
     * The view is built and given this presenter before videoPlayerModel is assigned, so anything
     * that reaches getVideoHashCode or episodeList during that time hits the uninitialized
     * lateinit.
     */
    init {
        this.activity = activity;
        this.anchorView = anchorView
        view = EpisodePanelView(this.activity, this.anchorView) as PanelView<EpisodePanelContract?>
        view!!.setPresenter(this)
        this.videoPlayerModel = videoPlayerModel
    }

    override fun onClosed() {
        manager?.hidePanel(true)
    }

    /**
     * Logs every time, but clears the shared episode data only when
     * BuildConfigUtils.isChannelKeyTwo is true.
     */
    override fun onDetached() {
        Log.e(logTag, "clearEpisodeFromQsr")
        if (!BuildConfigUtils.isChannelKeyTwo()) {
            return
        }
        PlayerDataController.clearEpisodes()
    }

    /**
     * Each card becomes a "select" command: subtitle and code hold the card's 1-based position in
     * episodeList, url holds the album id and extra holds the tv id.
     */
    override fun updateEpisodes(viewDataProvider: List<_B?>?) {
        try {
            val commands = ArrayList<Command>()
            val episodes = episodeList
            // An empty or null episode list returns without pushing anything, so the previously
            // pushed commands stay in place.
            if (CollectionUtils.isEmpty(episodes)) {
                return
            }
            // If episodes exist but the provider is null, an empty command list is still pushed.
            if (viewDataProvider != null) {
                for (cardItem in viewDataProvider) {
                    val albumid: String = cardItem!!.click_event.data.album_id
                    val tvid: String = cardItem.click_event.data.tv_id
                    val command = Command()
                    command.setMessage("select")
                    if (cardItem.meta != null && cardItem.meta.size != 0) {
                        command.setTitle(cardItem.meta[0].text)
                    }
                    command.setType("play_num")
                    // A card missing from episodeList gives indexOf -1, so the subtitle is "0" and
                    // the code 0; the third episode gives "3" and 3.
                    command.setSubtitle((episodes!!.indexOf(cardItem) + 1).toString())
                    command.setCode(episodes.indexOf(cardItem) + 1)
                    command.setUrl(albumid)
                    command.setExtra(tvid)
                    commands.add(command)
                }
            }
            PlayerDataController.updateEpisodes(commands)
        } catch (e: Exception) {
            // Exceptions are rethrown in debug builds and only printed otherwise.
            e.printStackTrace()
            if (DebugLog.isDebug()) {
                throw e
            }
        }
    }

    override fun getVideoHashCode(): Int
        = this.videoPlayerModel.getHashcode()

    /**
     * Closes the panel first, then either pushes the episode to the active DLAN player or builds
     * play data from the card and plays it locally.
     */
    override fun onEpisodeClick(bObj: _B, nextData: PingbackParams) {
        onClosed()
        if (DlanSessionHolder.isDlanActive()) {
            val data = bObj.click_event.data
            val quimo: Qimo = Qimo.Builder(data.album_id, data.tv_id).build()
            // The title from the "_t" entry is applied only when it is not empty.
            val title: String? = bObj.other.get("_t")
            if (!TextUtils.isEmpty(title)) {
                quimo.setVideoName(title)
            }
            if (this.videoPlayerModel.getQYVideoView() != null) {
                val qiyuPlayer: QYVideoView? = this.videoPlayerModel.getQYVideoView()
                if (qiyuPlayer != null) {
                    qiyuPlayer.hidePlayerMaskLayer()
                }
                this.videoPlayerModel.showLayerAlbum(false)
            }
            // Resets the DLAN play time to 0 before the new video is pushed.
            DlanPlayDataCenter.getInstance().setCurrentPlayTime(0)
            if (DlanSessionHolder.getInstance().getDlanPlayer() != null) {
                DlanSessionHolder.getInstance().getDlanPlayer().pushVideoToDlan(quimo, true)
            }
        } else {
            // The statistics are built from the card and the pingback parameters and are carried
            // into the PlayData.
            val playerStatistics: PlayerStatistics =
                PlayerPingbackController.buildPlayerStatisticsFromBlock(
                    this.videoPlayerModel.getHashcode(),
                    bObj,
                    nextData
                )
            val playData: PlayData = PlayTools.getPlayDataFromB(
                this.videoPlayerModel.getHashcode(),
                playerStatistics,
                bObj
            )
            this.videoPlayerModel.doPlay(playData)
        }
    }

    /**
     * Open so that subclasses can supply another list; by default it is fetched by this player's
     * hash code.
     */
    open val episodeList: List<_B>?
        get() = EpisodeManager.getEpisodeList(this.videoHashCode)
}
