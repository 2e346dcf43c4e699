/*
 * Tracks the playback state of a portrait video ad and reacts to activity lifecycle, player and
 * intro-animation events by calling the PortraitVideoHandler. The video counts as READY only after
 * two independent signals have both arrived, in either order: the player's prepared callback and
 * the end of the animation. Player-side calls go through attachLifeObserver, which applies a
 * transition and returns the resulting state, so callers can tell whether it was accepted.
 */
package com.velreren.video.qysplashscreen.ad.portraitvideo

import android.animation.Animator
import android.media.MediaPlayer
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.velreren.video.qysplashscreen.ad.AdsClientWrapper
import com.velreren.video.qysplashscreen.ad.CupidAdsFilesManager

import org.velreren.android.corejar.debug.DebugLog

import video.portrait.PortraitVideoManager

class SpPortraitVideoLifeObserver(private val handler: PortraitVideoHandler) : LifecycleObserver,
    SpPortraitVideoPlayerListener, Animator.AnimatorListener {

    private val tag = "SpPortraitVideoLifeObserver"
    private var state: VideoState = VideoState.IDLE

    override fun attachLifeObserver(target: VideoState): VideoState {
        transitionState(target)
        return state
    }

    /**
     * A rejected transition leaves the state unchanged. IDLE and ERROR are reachable from any
     * state. INIT and PREPARED each lead to READY when the other arrived first, so INIT followed
     * by PREPARED gives READY. STARTED needs READY, PAUSED or COMPLETED, while PAUSED and
     * COMPLETED need STARTED. A target of READY is ignored.
     */
    fun transitionState(nextState: VideoState) {
        val currentState = state
        DebugLog.d(tag, "current " + state + " target  " + nextState)
        when(nextState) {
            VideoState.IDLE, VideoState.ERROR -> {
                state = nextState
            }
            VideoState.INIT -> {
                when(state) {
                    VideoState.PREPARED -> {
                        state = VideoState.READY
                    }
                    VideoState.IDLE, VideoState.ERROR -> {
                        state = nextState
                    }
                    else -> {
                    }
                }
            }
            VideoState.PREPARED -> {
                when(state) {
                    VideoState.INIT -> {
                        state = VideoState.READY
                    }
                    VideoState.IDLE -> {
                        state = nextState
                    }
                    else -> {
                    }
                }
            }

            VideoState.STARTED -> {
                when(state) {
                    VideoState.READY, VideoState.PAUSED, VideoState.COMPLETED -> {
                        state = nextState
                    }
                    else -> {
                    }
                }
            }

            VideoState.PAUSED -> {
                when(state) {
                    VideoState.STARTED -> {
                        state = nextState
                    }
                    else -> {
                    }
                }
            }

            VideoState.COMPLETED -> {
                when(state) {
                    VideoState.STARTED -> {
                        state = nextState
                    }
                    else -> {
                    }
                }
            }
            else -> {}
        }
        // A target equal to the current state is also logged as unsupported.
        if (currentState != state) {
            DebugLog.log(tag, "videoState " + currentState.name + " to " + state)
        } else {
            DebugLog.log(tag, "not support videoState transfer " + currentState.name + " to " + state)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onVideo() {
        // Binds this observer to the handler and passes it the local path of the video, resolved
        // for the configured render type.
        handler.attachDefaultView()
        handler.bindLifecycle(this)
        val renderType: String = AdsClientWrapper.getInstance().getCreativeObjectValue("renderType")
        val filePath = CupidAdsFilesManager.getInstance()
            .getLocalPath(handler.getVideoInfo().getUrl(), renderType)
        handler.updateText(filePath)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onView() {
        handler.bindListeners()
        handler.startPlayer()
        // Registering as the animator listener is what later delivers onAnimationEnd and its INIT
        // signal.
        handler.addAnimatorListener(this)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun pauseVideo() {
        DebugLog.log(tag, "pauseVideo")
        handler.resetState()
        handler.cancelWatchJob()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun resumeVideo() {
        if (state == VideoState.PAUSED) {
            handler.hideView()
            if (state == VideoState.STARTED) {
                handler.startWatchingProgress()
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        DebugLog.log(tag, "onDestroy")
        handler.markReady()
        handler.onAdFinished()
        handler.addAnimatorListener(null)
        handler.resetView()
    }

    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        DebugLog.log(tag, "error what " + what + " extra " + extra)
        // These three code pairs count as handled and are ignored: true is returned, and the state
        // and playback stay as they are.
        if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -19) ||
            (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -38) ||
            (what == -38 && extra == 0)) {
            return true
        }
        // Any other error moves the state to ERROR, releases the player and stops progress
        // watching.
        transitionState(VideoState.ERROR)
        handler.setPlayerState(View.VISIBLE)
        handler.releasePlayer()
        handler.cancelWatchJob()
        handler.showControls()
        handler.setProgress(View.GONE)
        return false
    }

    override fun onPrepared(player: MediaPlayer?) {
        transitionState(VideoState.PREPARED)
        handler.setViewState(
            PortraitVideoManager.getInstance().getVideoDurationSeconds() * 1000 + 100
        )
        handler.setPlayerState(View.GONE)
        player?.run {
            handler.updateLayout(videoWidth, videoHeight)
        }
        // Reaches READY here only when the animation already set INIT; otherwise the state is
        // PREPARED and the animation end reaches READY.
        if (state == VideoState.READY) {
            handler.hideView()
            handler.showControls()
            handler.setProgress(0)
        }
        // Progress watching starts whether or not READY was reached.
        handler.startWatchingProgress()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        DebugLog.log(tag, "onCompletion")
        transitionState(VideoState.COMPLETED)
        // Runs the completion action supplied in VideoInfo, then mutes the player and stops
        // progress watching.
        handler.getVideoInfo().getOnCompleteAction().run()
        handler.setVolume(0)
        handler.cancelWatchJob()
    }

    override fun onAnimationEnd(animation: Animator) {
        // Other half of the READY handshake: INIT becomes READY only if PREPARED arrived first;
        // otherwise the state waits at INIT for onPrepared.
        transitionState(VideoState.INIT)
        if (state == VideoState.READY) {
            handler.hideView()
            handler.showControls()
            handler.setProgress(0)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
    }

    enum class VideoState {
        IDLE, INIT, PREPARED, READY, STARTED, PAUSED, COMPLETED, ERROR
    }
}
