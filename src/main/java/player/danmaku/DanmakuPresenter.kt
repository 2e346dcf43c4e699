/*
 * Keeps a danmaku engine in step with video playback. bindPlayer must run first: it stores the
 * player model, video view, anchor and speed config, and it watches the anchor's layout so that
 * the shared videoRect and the engine size follow it. onMovieStart rebuilds the engine for each
 * movie. The playback callbacks update danmakuState, a session that is attached to the current
 * engine so that the engine picks up the pause or resume state. Seek, progress, show and hide
 * calls go straight to the engine and do nothing while no engine exists.
 */
package player.danmaku

import android.graphics.Rect
import android.util.Log
import android.view.ViewGroup
import app.danmaku.DanmakuFactory
import passport.VipStatus
import com.iqiyi.video.qyplayersdk.model.PlayerInfo
import com.iqiyi.video.qyplayersdk.view.QYVideoView
import com.velreren.video.iv.danmaku.pub.DanmakuEngine
import com.velreren.video.iv.danmaku.pub.DanmakuSdk
import com.velreren.video.iv.danmaku.pub.DanmakuSession
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import player.core.PlaySpeedConfig
import player.core.PlayerModel

class DanmakuPresenter : DanmakuView2 {
    private val tag = "DanmakuPresenter"
    /**
     * Holds the play state across engines; it is reset for each movie and attached to the current
     * engine after each state change.
     */
    private val danmakuState = DanmakuSession(null)
    /**
     * The same Rect is passed to each new player when it is created and is updated in place by the
     * layout listener.
     */
    private val videoRect = Rect()

    private lateinit var videoPlayerModel: PlayerModel
    private var videoView: QYVideoView? = null
    private var status: PlaySpeedConfig? = null
    private lateinit var anchorView: ViewGroup
    private var viewListener: CastController? = null
    private var danmaku: DanmakuEngine? = null

    /**
     * Needs bindPlayer to have run, because the lateinit fields and videoView!! throw otherwise.
     * The engine is prepared, started and made visible only when the current video info asks for
     * danmaku content and the engine's player is a DanmakuPlayerImpl. Otherwise it is returned
     * idle, and fetchCurrentPlayDetailSuccess may make it visible later.
     */
    private fun createDanmaku(): DanmakuEngine {
        val passport = VipStatus.getPassportAdapter()
        val player = DanmakuPlayerImpl.create(passport, videoPlayerModel, status, videoRect)
        val factory = DanmakuSdk.getFactory()
        val danmakuEngine = factory.createEngine(anchorView, player, true, true)

        if (videoView!!.nullablePlayerInfo?.videoInfo?.isShowDanmakuContent == true) {
            val danmakuPlayer = danmakuEngine.player
            if (danmakuPlayer is DanmakuPlayerImpl) {
                danmakuPlayer.setVisible(true)
                danmakuEngine.prepare()
                danmakuEngine.start()
                danmakuEngine.resume()
                Log.i(tag, "onMovieStart: init and start")
            } else {
                Log.i(tag, "onMovieStart: ignore if player is not the set one")
            }
        } else {
            Log.i(tag, "onMovieStart: do nothing because of movie state is invisible")
        }
        return danmakuEngine
    }

    private fun updateDanmakuSize() {
        danmaku?.let {
            // Copies the rect into the player's bounds and passes its size; for example, a rect of
            // (0,0,1080,608) gives 1080 by 608.
            it.player.videoBounds.set(videoRect)
            it.onVideoSizeChanged(videoRect.width(), videoRect.height())
        }
    }

    override fun bindPlayer(
        videoPlayerModel: PlayerModel,
        videoView: QYVideoView,
        danmakuAnchor: ViewGroup,
        status: PlaySpeedConfig
    ) {
        this.videoPlayerModel = videoPlayerModel
        this.videoView = videoView
        this.anchorView = danmakuAnchor
        this.status = status

        DanmakuFactory.init(QyContext.getAppContext())
        // Resize the danmaku area only when the anchor's size really changes.
        anchorView.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            if (right - left == videoRect.width() && bottom - top == videoRect.height()) {
                return@addOnLayoutChangeListener
            }
            videoRect.set(left, top, right, bottom)
            updateDanmakuSize()
        }
    }

    override fun releaseView() {
        danmaku?.seekTo(videoView?.currentPosition)
    }

    override fun isDanmakuVisible(): Boolean {
        return danmaku?.player?.isPrepared == true
    }

    override fun onResumeSurface() {
        DebugLog.i(tag, "onSkipTitle")

        val tail = videoView?.titleTailInfo
        // Moves danmaku past the opening titles. At position 5000 with a title end of 90000, the
        // seek goes to 90000; at 120000 it stays where it is. With no view, the seek uses 0.
        var seekPosition = videoView?.currentPosition ?: 0L
        val endTime = tail?.titleInfo?.end
        if (endTime != null && seekPosition < endTime) {
            seekPosition = endTime.toLong()
        }
        danmaku?.seekTo(seekPosition)
    }

    /**
     * Covers detail that arrives after the engine was created hidden. Each check below returns
     * early, and only a hidden DanmakuPlayerImpl on a video that shows danmaku content is made
     * visible and synced.
     */
    override fun fetchCurrentPlayDetailSuccess(playInfo: PlayerInfo?) {
        if (playInfo == null) return
        val danmaku = danmaku
        if (danmaku == null) {
            DebugLog.i(
                tag,
                "fetchCurrentPlayDetailSuccess: ignore before movie started : ${playInfo.videoInfo.isShowDanmakuContent}"
            )
            return
        }
        val danmakuPlayer = danmaku.player
        if (danmakuPlayer == null) {
            DebugLog.w(
                tag,
                "fetchCurrentPlayDetailSuccess: player is null, danmaku state is : ${danmaku.state}"
            )
            return
        }
        if (danmakuPlayer.isVisible) {
            DebugLog.i(tag, "fetchCurrentPlayDetailSuccess: ignore if player visible")
            return
        }
        if (danmakuPlayer !is DanmakuPlayerImpl) {
            DebugLog.i(tag, "fetchCurrentPlayDetailSuccess: ignore if player is not the set one")
            return
        }
        if (!danmakuPlayer.isVisible && playInfo.videoInfo?.isShowDanmakuContent == true) {
            danmakuPlayer.setVisible(true)
            danmakuState.attach(danmaku)
            DebugLog.i(tag, "fetchCurrentPlayDetailSuccess: sync state to ${danmakuState.state}")
        }
    }

    override fun hideDanmaku() {
        danmaku?.hide()
        DebugLog.i(tag, "hideDanmaku")
    }

    override fun setView(viewListener: CastController?) {
        this.viewListener = viewListener
    }

    override fun onMovieStart() {
        // The session state is set before the new engine exists, so the attach below gives the
        // engine the state that matches whether the model is playing.
        danmakuState.reset()
        danmakuState.start()
        if (videoPlayerModel.isPlaying) {
            danmakuState.resume()
        } else {
            danmakuState.pause()
        }
        // The previous engine is released before it is replaced, so the presenter keeps at most
        // one engine.
        danmaku?.release()
        danmaku = createDanmaku()
        // Attaches only when the session has reached CREATED and createDanmaku made the new player
        // visible.
        if (danmakuState.state.isAtLeast(DanmakuEngine.State.CREATED)) {
            danmaku?.let { if (it.player?.isVisible == true) danmakuState.attach(it) }
        }
    }

    override fun onPaused() {
        danmakuState.pause()
        // Attaching after each state change pushes that state to the current engine.
        danmaku?.let { danmakuState.attach(it) }
    }

    override fun onPlaying() {
        danmakuState.start()
        danmakuState.resume()
        danmaku?.let { danmakuState.attach(it) }
    }

    override fun onProgressChanged(time: Long) {
        danmaku?.onProgressChanged(time)
    }

    override fun onSeekComplete() {
        danmaku?.seekTo(videoView?.currentPosition)
    }

    override fun showDanmaku() {
        danmaku?.show()
        DebugLog.i(tag, "showDanmaku")
    }

    override fun isPlayingAd(): Boolean {
        // True only when an engine exists and reports that it is showing.
        return danmaku?.isShowing == true
    }
}
