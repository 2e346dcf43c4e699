/*
 * Bridges voice directives from the ZentaFen SDK to the video player identified by playerId, and
 * reports player events back to the SDK. Incoming directives such as play, pause, seek, speed,
 * episode and resolution become PlayerControlEvent posts on EventBus2, and most also send a show
 * pingback. In the other direction, PlayerCallbackEvent posts are received on a background thread
 * and turned into SDK callbacks through ZentaFenSdk.execute tasks. A cached playerInfo is
 * refreshed only for pre-ad, prepare and playing statuses. Pause, error, completion and exit
 * callbacks reuse that last snapshot. Construction registers the delegate on the bus, and release
 * must be called to report exit and unregister.
 */
package zentafen.player

import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher.VideoTask
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo
import com.baidu.duershow.zentafen.model.payload.TokenResult
import com.iqiyi.videoview.EpisodeManager
import com.iqiyi.videoview.util.AiTipsManager
import app.stats2.PingbackCollector
import app.pingback2.SpeakerPingback
import dlan.module.DlanSessionHolder
import eventbus.EventBus2
import player.PlayerInfoProvider
import player.PlayerStatusMapper
import player.module.DeferredQueue
import player.module.SpeakerPlayerDataCenter
import player.module.VoiceCommandRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.teldetix.video.player.PlayerStatusChangeListener.PlayerStatus
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.activity.BasePlayerActivity
import org.velreren.speaker.event.PlayerCallbackEvent
import org.velreren.speaker.event.PlayerControlEvent
import org.velreren.speaker.event.PlayerControlStickyEvent
import org.velreren.speaker.util.PlayParamHelper
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

/**
 * playerId selects which player's info, playing state, session id and episode visibility this
 * delegate reads.
 */
class PlayerDirectiveDelegate(private var activity: BasePlayerActivity, private val playerId: Int) :
    SimpleDirectiveDelegate() {
    /**
     * Last snapshot built by getCurrentPlayerInfo. It stays null until the first refresh, so
     * callbacks sent before then pass null.
     */
    private var playerInfo: ZentaFenPlayerInfo? = null

    companion object {
        private val TAG: String = javaClass.simpleName
    }

    /**
     * Set only when a wake-up status paused a playing video. It is cleared by the status-7 resume
     * or by a manual pause.
     */
    private var pausedByWakeUp = false

    init {
        // From here on handlePlayerCallbackEvent receives events; release is the only place that
        // unregisters.
        EventBus2.getInstance().register(this)
        DeferredQueue.enqueue(this)
    }

    /**
     * The incoming int is compared with PlayerStatus ordinals, so callers must send an ordinal.
     * Statuses outside the five handled ones build no task, and nothing is sent to the SDK.
     */
    private fun dispatchPlayerStatus(status: Int) {
        var videoTask: VideoTask? = null
        when (status) {
            PlayerStatus.PLAYING_PRE_ADS.ordinal -> {
                // The snapshot is rebuilt inside the task, so it reflects player state at the
                // moment the SDK runs the task, not when the status arrived.
                videoTask = VideoTask { proxy ->
                    getCurrentPlayerInfo()
                    proxy.onPreAdPlaying(playerInfo)
                }
            }
            PlayerStatus.ONPREPARE.ordinal -> {
                AiTipsManager.enableTips()
                videoTask = VideoTask { proxy ->
                    getCurrentPlayerInfo()
                    proxy.onPrepare(playerInfo)
                }
            }
            PlayerStatus.PLAYING.ordinal -> {
                AiTipsManager.onPlaybackStart(playerId)
                DebugLog.i("youhua", "send playing2")
                videoTask = VideoTask { proxy ->
                    getCurrentPlayerInfo()
                    proxy.onPlaying(playerInfo)
                }
            }
            PlayerStatus.PAUSE.ordinal -> {
                // Pause does not refresh, so the SDK receives whatever snapshot the last prepare
                // or playing status stored.
                videoTask = VideoTask { proxy -> proxy.onPause(playerInfo) }
            }
            // Error reports the current session id from this player's data center together with an
            // empty message.
            PlayerStatus.ERROR.ordinal -> {
                videoTask = VideoTask {
                    proxy ->
                    proxy.onError(
                        playerInfo,
                        SpeakerPlayerDataCenter.getInstance(playerId).sessionId,
                        ""
                    )
                }
            }
            else -> { }
        }
        if (videoTask != null) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(videoTask)
        }
    }

    /**
     * Only these exact float values are matched, and every other value maps to normal speed. For
     * example, 1.5f becomes "150" and 1.75f becomes "100". The percent value is posted as control
     * code 8, and its label is used as the pingback seat.
     */
    override fun changeSpeed(speed: Float) {
        DebugLog.i(TAG, "speed, value = $speed")
        val speedValue = when (speed) {
            0.75f -> 75
            1.25f -> 125
            1.5f -> 150
            2f -> 200
            else -> 100
        }
        EventBus2.getInstance().post(PlayerControlEvent(8, speedValue.toString()))
        var pb2 = SpeakerPB2Statics()
                .setRpage("full_ply")
                .setBlock("speed")
                .setRseat(PlayParamHelper.speedToLabel(speedValue))
                .setOpType("2")
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    /**
     * Posts control code 10 with "true" and sends no pingback.
     */
    override fun enableSkip() {
        DebugLog.i(TAG, "skip, isSkip")
        EventBus2.getInstance().post(PlayerControlEvent(10, "true"))
    }

    /**
     * Posts the offset in milliseconds as code 4; fastForward uses code 3 and seekTo uses code 7.
     * Each is logged under its own seat.
     */
    override fun fastBackward(ms: Long) {
        DebugLog.i(TAG, "fastBackward, ms = $ms")
        EventBus2.getInstance().post(PlayerControlEvent(4, ms.toString()))
        val pb2 = SpeakerPB2Statics()
                .setRpage("full_ply")
                .setBlock("central")
                .setRseat("seek_b")
                .setOpType("2")
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    override fun fastForward(ms: Long) {
        DebugLog.i(TAG, "fastForward, ms = $ms")
        EventBus2.getInstance().post(PlayerControlEvent(3, ms.toString()))
        val pb2 = SpeakerPB2Statics()
                .setRpage("full_ply")
                .setBlock("central")
                .setRseat("seek_f")
                .setOpType("2")
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    /**
     * Besides returning a fresh snapshot, this stores it in playerInfo, which the later pause,
     * error, completion and exit callbacks reuse.
     */
    override fun getCurrentPlayerInfo(): ZentaFenPlayerInfo? {
        playerInfo = VoiceZentaFenUtil.toZentaFenPlayerInfo(
            PlayerInfoProvider.buildPlayerInfo(
                QyContext.getAppContext(),
                playerId
            )
        )
        VoiceZentaFenUtil.INSTANCE.fillLaunchType(playerInfo)
        return playerInfo
    }

    /**
     * EventBus BACKGROUND mode keeps SDK calls off the main thread. Every branch parses
     * event.content, so malformed content throws and lands in the catch below.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun handlePlayerCallbackEvent(event: PlayerCallbackEvent?) {
        if (event == null) {
            return
        }
        try {
            when (event.type) {
                1 -> {
                    // toInt throws NumberFormatException on non-numeric content; that exception is
                    // caught below.
                    val status = event.content.toInt()
                    DebugLog.i(TAG, "onPlayerStatusChanged, status = $status")
                    dispatchPlayerStatus(status)
                }
                4 -> {
                    // Only "true", ignoring case, yields true; any other content reports
                    // completion without the flag.
                    val isPlayRec = event.content.toBoolean()
                    DebugLog.i(TAG, "onPlayerEvent, onCompletion")
                    ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { proxy ->
                        proxy.onComplete(
                            playerInfo, isPlayRec
                        )
                    }
                }
                6 -> {
                    DebugLog.i(TAG, "onPlayerEvent, onExtBtnClicked")
                    ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { proxy -> proxy.onMoreContentClick() }
                }
                7 -> {
                    DebugLog.i(TAG, "onPlayerEvent, onPlayerActivityExit")
                    ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { proxy -> proxy.onPlayerExit(playerInfo) }
                }
                // A casting-session status is re-posted as a type-1 status change with the PLAYING
                // or PAUSE ordinal. Whenever postIfEnabled posts it, it comes back through the
                // type-1 branch, so the SDK gets onPlaying or onPause just as it does for local
                // playback.
                8 -> {
                    DebugLog.i(TAG, "onPlayerEvent, TYPE_PLAYER_STATUS_FOR_DLNA")
                    val isDlna = event.content.toBoolean()
                    if (isDlna) {
                        PlayerCallbackEvent.postIfEnabled(
                            1,
                            PlayerStatus.PLAYING.ordinal
                        )
                        PingbackCollector.sendEvent(
                            PlayerStatus.PLAYING.ordinal,
                            PlayerInfoProvider.getVideoSummary()
                        )
                    } else {
                        PlayerCallbackEvent.postIfEnabled(
                            1,
                            PlayerStatus.PAUSE.ordinal
                        )
                        PingbackCollector.sendEvent(
                            PlayerStatus.PAUSE.ordinal,
                            PlayerInfoProvider.getVideoSummary()
                        )
                    }
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures are only printed in release builds. Debug builds rethrow them so that parse
            // and dispatch errors surface.
            if (DebugLog.isDebug()) {
                throw e
            }
        }
    }

    /**
     * Next episode is control code 5 and previous is code 22; neither carries content.
     */
    override fun next() {
        DebugLog.i(TAG, "next")
        EventBus2.getInstance().post(PlayerControlEvent(5, null))
        val pb2 = SpeakerPB2Statics()
                .setRpage("full_ply")
                .setBlock("bottom")
                .setRseat("next_ep")
                .setOpType("2")
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    /**
     * Logs the result and leaves all handling to the base class.
     */
    override fun onGetTokenResult(result: TokenResult?) {
        DebugLog.i(TAG, "onGetTokenResult, result = $result")
        super.onGetTokenResult(result)
    }

    /**
     * When an activity exists, this returns true as soon as the UI work is scheduled. The actual
     * back navigation runs later on the UI thread, and its failures are only printed.
     */
    override fun onGoBack(): Boolean {
        DebugLog.i(TAG, "back")
        return try {
            PlayerInfoProvider.getActivity()?.let { currentActivity ->
                val pb2 = SpeakerPB2Statics()
                        .setRpage("full_ply")
                        .setBlock("top")
                        .setRseat("back")
                        .setOpType("2")
                // Unlike the other pingbacks here, this one passes true as the second argument.
                SpeakerPingback.sendShowPingback(pb2, true)

                currentActivity.runOnUiThread {
                    try {
                        val isCastMode = DlanSessionHolder.isDlanActive()
                        // While a casting session is active, the activity is finished outright
                        // instead of going through back-press handling.
                        if (isCastMode) {
                            currentActivity.finish()
                            return@runOnUiThread
                        }

                        // If a controller for album_detail_close is registered, the command is
                        // routed to it and the activity's back press is skipped.
                        if (VoiceCommandRouter.isControllerRegistered("album_detail_close")) {
                            VoiceCommandRouter.postCommand("album_detail_close", null)
                        } else {
                            currentActivity.onBackPressed()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true
            }
            super.onGoBack()
        } catch (e: Exception) {
            e.printStackTrace()
            super.onGoBack()
        }
    }

    /**
     * Statuses 1 and 3 pause playback, and 7 resumes it; all other statuses are ignored. For
     * example, if status 1 arrives while playing, code 2 "transient" is posted and the flag is
     * set; then status 7 posts code 1 and clears it. If status 1 arrives while already paused, the
     * flag stays false and status 7 does nothing.
     */
    override fun onWakeUpStatus(status: Int) {
        DebugLog.i(TAG, "onWakeUpStatus $status")
        if (status == 1 || status == 3) {
            // Pause only while playing, and remember it so status 7 can resume
            if (PlayerStatusMapper.isPlayerPlaying(playerId)) {
                EventBus2.getInstance().post(PlayerControlEvent(2, "transient"))
                pausedByWakeUp = true
            }
        } else if (status == 7 && pausedByWakeUp) {
            EventBus2.getInstance().post(PlayerControlEvent(1, null))
            pausedByWakeUp = false
        }
    }

    /**
     * Uses the same control code 2 as the wake-up pause, but with a different reason string.
     */
    override fun pause() {
        DebugLog.i(TAG, "pause")
        pausedByWakeUp = false  // 用户手动暂停，清除唤醒暂停标记
        // User-initiated pause should not be treated as transient,
        // so later wake-up events won't auto-resume playback.
        EventBus2.getInstance().post(PlayerControlEvent(2, "user_voice"))
        val pb2 = SpeakerPB2Statics()
                .setRpage("full_ply")
                .setBlock("bottom")
                .setRseat("pause")
                .setOpType("2")
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    /**
     * Posts code 1, the same code the status-7 wake-up resume uses. It does not touch
     * pausedByWakeUp.
     */
    override fun play() {
        DebugLog.i(TAG, "play")
        EventBus2.getInstance().post(PlayerControlEvent(1, null))
        val pb2 = SpeakerPB2Statics()
                .setRpage("full_ply")
                .setBlock("bottom")
                .setRseat("resume")
                .setOpType("2")
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    /**
     * The episode number is always posted as code 19, and only the pingback differs. -1 is logged
     * under last_ep. Any other number is logged with the number as the seat, under "suggestion"
     * when the player's episode list is hidden and under "episode" otherwise. For example, 3 with
     * hidden episodes gives block "suggestion" and seat "3".
     */
    override fun playEpisode(episode: Int) {
        DebugLog.i(TAG, "playEpisode, episode = $episode")
        EventBus2.getInstance().post(PlayerControlEvent(19, episode.toString()))
        if (episode == -1) {
            val pb2 = SpeakerPB2Statics()
                    .setRpage("full_ply")
                    .setBlock("last_ep")
                    .setRseat("last_ep")
                    .setOpType("2")
            SpeakerPingback.sendShowPingback(pb2, false)
        } else {
            val blockName = if (EpisodeManager.isEpisodeHidden(playerId))
                "suggestion" else "episode"
            val pb2 = SpeakerPB2Statics()
                    .setRpage("full_ply")
                    .setBlock(blockName)
                    .setRseat(episode.toString())
                    .setOpType("2")
            SpeakerPingback.sendShowPingback(pb2, false)
        }
    }

    override fun previous() {
        DebugLog.i(TAG, "previous")
        EventBus2.getInstance().post(PlayerControlEvent(22, null))
        val pb2 = SpeakerPB2Statics()
                .setRpage("full_ply")
                .setBlock("bottom")
                .setRseat("prev_ep")
                .setOpType("2")
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    override fun seekTo(ms: Long) {
        DebugLog.i(TAG, "seek, ms = $ms")
        EventBus2.getInstance().post(PlayerControlEvent(7, ms.toString()))
        val pb2 = SpeakerPB2Statics()
                .setRpage("full_ply")
                .setBlock("central")
                .setRseat("seek")
                .setOpType("2")
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    /**
     * Posted sticky, so a subscriber that registers later still receives the latest visibility.
     * Code 1 carries the button label text, and code 2 hides the button.
     */
    override fun setExtensionButtonVisibile(visible: Boolean) {
        if (visible) {
            DebugLog.i(TAG, "setExtensionButtonVisibile true")
            EventBus2.getInstance().postSticky(PlayerControlStickyEvent(
                    1, "更多内容")
            )
        } else {
            DebugLog.i(TAG, "setExtensionButtonVisibile false")
            EventBus2.getInstance().postSticky(PlayerControlStickyEvent(2, null))
        }
    }

    /**
     * The resolution name is mapped through one of two tables, depending on whether a casting
     * session is active. Null and unknown names map to 16. For example, "1080p" becomes 5 when
     * casting and 512 locally, and "480p" becomes 2 versus 8. The result is posted as code 9.
     */
    override fun switchResolution(resolution: String?) {
        val num2Resolution = if (DlanSessionHolder.isDlanActive()) {
            when (resolution) {
                "流畅" -> 1
                "高清" -> 2
                "超清" -> 4
                "360p" -> 1
                "480p" -> 2
                "720p" -> 4
                "1080p" -> 5
                "省流" -> 96
                "蓝光" -> 5
                else -> 16
            }
        } else {
            when (resolution) {
                "1080P", "1080p", "高清" -> 512
                "480P", "480p", "标清" -> 8
                "流畅" -> 4
                "4K", "4k", "超高清", "帧绮映画" -> 2048
                else -> 16
            }
        }
        EventBus2.getInstance().post(PlayerControlEvent(9, num2Resolution.toString()))
    }

    fun release() {
        // Reports exit with the last cached snapshot before unregistering. After this, no further
        // player callbacks reach the SDK through this delegate.
        ZentaFenSdk.getInstance(QyContext.getAppContext()).execute{ proxy -> proxy.onPlayerExit(playerInfo) }
        EventBus2.getInstance().unregister(this)
    }
}
