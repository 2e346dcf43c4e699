/*
 * Wraps a possibly null SplashAdPlayerController, and most calls do nothing when it is absent.
 * pause and resume first ask the registered SpPortraitVideoPlayerListener's state machine and only
 * touch the player if it moved to the requested state. dispatchLifeCycle must therefore run before
 * them, and clearLifeCycle undoes that registration.
 */
package com.velreren.video.qysplashscreen.ad.portraitvideo

import android.view.View

import ad.player.SplashAdPlayerController

import com.velreren.video.qysplashscreen.ad.portraitvideo.SpPortraitVideoLifeObserver.VideoState

class SpPortraitVideoDelegate(private val player: SplashAdPlayerController?) {

    private val tag = "SpPortraitVideoDelegate"
    private var lifeCycle: SpPortraitVideoPlayerListener? = null

    fun getCurrentPosition(): Int {
        // Unlike the other accessors this has no null fallback: the cast throws when the player is
        // null.
        return (player as SplashAdPlayerController).getCurrentPosition()
    }

    fun getDuration(): Int {
        if (player != null) {
            return player.getDuration()
        }
        return 0
    }

    fun getPlayerView(): View? {
        if (player != null) {
            return player.getVideoView()
        }
        return null
    }

    fun pause() {
        // With no listener registered the safe call yields null, so the player is not paused;
        // resume behaves the same way.
        if (lifeCycle?.attachLifeObserver(VideoState.PAUSED) == VideoState.PAUSED) {
            if (player != null) {
                player.pause2()
            }
        }
    }

    fun setVideoUrl(path: String?) {
        if (player != null) {
            player.prepareVideo(path)
        }
    }

    fun dispatchLifeCycle(lifeCycle: SpPortraitVideoPlayerListener) {
        this.lifeCycle = lifeCycle
        if (player != null) {
            player.setOnCompletionListener(lifeCycle)
        }

        if (player != null) {
            player.setOnErrorListener(lifeCycle)
        }

        if (player != null) {
            player.setOnPreparedListener(lifeCycle)
        }
    }

    fun release() {
        // The state is set to IDLE, which is accepted from any state, before the player is
        // released.
        lifeCycle?.attachLifeObserver(VideoState.IDLE)
        if (player != null) {
            player.release(true)
        }
    }

    fun seekTo(time: Int) {
        if (player != null) {
            player.seekTo(time)
        }
    }

    fun resume() {
        // Only READY, PAUSED or COMPLETED can move to STARTED, so a resume before playback is
        // ready leaves the player stopped.
        if (lifeCycle?.attachLifeObserver(VideoState.STARTED) == VideoState.STARTED) {
            if (player != null) {
                player.start()
            }
        }
    }

    fun clearLifeCycle() {
        lifeCycle = null
        if (player != null) {
            player.setOnCompletionListener(null)
        }
        if (player != null) {
            player.setOnErrorListener(null)
        }
        if (player != null) {
            player.setOnPreparedListener(null)
        }
    }
}
