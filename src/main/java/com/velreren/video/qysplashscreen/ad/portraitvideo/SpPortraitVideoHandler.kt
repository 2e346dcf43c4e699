/*
 * Wraps a portrait video UI and a playback delegate built over one SplashAdPlayerController, and
 * forwards each call to one or the other. create builds the controller, ties its mute setting to a
 * LiveData held in the companion, and gives that same LiveData to the UI. watchPlayProgress starts
 * a coroutine that polls the delegate every 500 ms. Each pass records played time into
 * PortraitPlayState, removes the cover once playback passes a threshold, and pushes a countdown to
 * the UI on the main thread. openLandingPage builds a full-screen portrait WebView configuration,
 * opens it, and then applies transition animations on the calling Activity.
 */
package com.velreren.video.qysplashscreen.ad.portraitvideo

import adconfig.AdConstants
import ad.player.SplashAdPlayerController
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration
import app.resid.AttrIds
import app.resid.ViewIds
import splashvideo.PortraitPlayState
import video.portrait.VideoInfo
import video.portrait.VideoPortraitUi
import webjump.PlayerCoreException
import webjump.WebConfigFactory
import webjump.WebJumpHelper

/**
 * 闪屏转全屏视频播放
 */
class SpPortraitVideoHandler private constructor(
    val videoInfo: VideoInfo,
    private val player: VideoPortraitUi,
    private val view: SpPortraitVideoDelegate
) {
    private var watchJob: Job? = null
    /**
     * Whole seconds, computed on first read and never recomputed, so the delegate must already
     * know the length by then; e.g. 15 500 ms gives 15.
     */
    private  val duration: Int by lazy { (view.duration / 1000) }

    fun releasePlayer() {
        player.removeCover()
    }

    fun updateLayout(width: Int, height: Int) {
        player.fitCover(width, height)
    }

    fun markReady() {
        // The observer registered in create receives true and unmutes the controller;
        // LiveData.setValue must be called on the main thread.
        stateFlow.setValue(true)
    }

    fun setViewState(position: Int) {
        view.seekTo(position)
    }

    fun setPlayerState(i: Int) {
        player.setCloseVisible(i)
    }

    fun setVolume(i: Int) {
        player.onTick(i)
    }

    fun showControls() {
        player.setBlackBackground()
    }

    fun setProgress(i: Int) {
        player.setSoundVisibility(i)
    }

    fun hideView() {
        view.resume()
    }

    fun cancelWatchJob() {
        // Does nothing if the loop was never started.
        watchJob?.cancel()
    }

    fun closeAd() {
        player.toggleMuted()
    }

    fun resetView() {
        view.clearLifeCycle()
    }

    fun watchPlayProgress() {
        // Cancelling first keeps at most one polling loop per handler.
        watchJob?.cancel()
        // GlobalScope.launch runs the body on Dispatchers.Default and ties it to no lifecycle, so
        // only cancelWatchJob or a restart stops it.
        watchJob = GlobalScope.launch {
            while (isActive) {
                // Updates stop once the stored value reaches duration; with duration 15, a reading
                // of 14 999 is stored, but after 15 000 is stored it stays fixed.
                if (PortraitPlayState.get().playedMillis / 1000 < duration) {
                    PortraitPlayState.get().playedMillis = view.currentPosition
                }
                if (player.cover != null) {
                    withContext(Dispatchers.Main) {
                        // The cover is checked again on the main thread because it may have been
                        // removed between the outer check and the switch; e.g. 5 duration seconds
                        // removes it at 5 100 ms.
                        if (player.cover != null && view.currentPosition >= PortraitPlayState.get().getDurationSeconds() * 1000 + 100) {
                            player.removeCover()
                        }
                    }
                }

                // Integer division; e.g. duration 15 and position 3 700 ms give 15 - 3 = 12.
                val remainSeconds = duration - view.currentPosition / 1000
                withContext(Dispatchers.Main) {
                    player.updateCountdown(remainSeconds)
                }
                DebugLog.log(
                    tag,
                    "fullScreenVideoTime=" + PortraitPlayState.get().playedMillis + "，videoDuration=" + duration
                )

                // delay is a cancellation point, so a cancel stops the loop within about 500 ms.
                delay(500)
            }
        }
    }

    fun attachView(mRootView: View?) {
        player.addToParent(mRootView)
    }

    fun attachDefaultView() {
        attachView(getDefaultView())
    }

    fun getDefaultView(): View = view.playerView

    fun bindListeners() {
        // handleClick acts only on the view whose id is ViewIds.CLOSE_BUTTON and ignores other
        // clicks.
        player.setClickListener { v -> handleClick(this, v) }
        player.bindViews()
    }

    fun launchFromUrl(enter: Int, exit: Int, width: Int, height: Int) {
        val url = PortraitPlayState.get().videoUrl
        // Does nothing when PortraitPlayState holds no URL; otherwise the page opens with no
        // title, backType 1 and style 0.
        if (url != null) {
            openLandingPage(videoInfo.context,url,null,false,1,0,enter,exit,width,height)
        }
    }

    fun startPlayer() {
        player.loadCover()
    }

    /**
     * 获取播放器View
     */
    fun getPlayerView(): View {
        return player.createView()
    }

    fun openLandingPage(
        context: Context,
        url: String,
        logTitle: String? = null,
        type: Boolean = false,
        backType: Int,
        style: Int = 0,
        enter: Int = AttrIds.ENTER_ANIM,
        exit: Int = AttrIds.EXIT_ANIM,
        screenWidth: Int = 0,
        screenHeight: Int = 0
    ) {
        val uri = Uri.parse(url)
        PlayerCoreException.verify(uri)
        val realUrl = uri.toString()
        val configuration = WebViewConfiguration.Builder()
            .setTitle(logTitle)
            .setShowMenu(false)
            .setLoadUrl(realUrl)
            .setBackType(backType)
            .setStyle(style)
            .setOrientation("portrait")
            .setPlayHashCode(AdConstants.PLAY_HASH_CODE)
            .setPlayIndex(AdConstants.PLAY_INDEX)
            .setCallerClass("HugeAdsJumpUtil")
            .setScreenWidth(screenWidth)
            .setScreenHeight(screenHeight)
            .build()
        val webViewConfig = WebConfigFactory.create(configuration).setFullScreen(true).build()
        // The context must be an Activity: it is cast after the page is opened, so any other
        // Context throws ClassCastException after the launch.
        WebJumpHelper.getInstance().open(context, webViewConfig, -1)
        (context as Activity).overridePendingTransition(enter, exit)
    }

    fun onAdFinished() {
        view.release()
    }

    fun setDataSource(source: String?) {
        view.setDataSource(source)
    }

    fun setAnimatorListener(listener: Animator.AnimatorListener?) {
        player.setAnimatorListener(listener)
    }

    /**
     * 设置Observer
     *
     * @param lifeCycle      view生命周期observer，绑定view的生命周期
     */
    fun bindLifecycle(lifeCycle: PortraitVideoPlayerListener) {
        view.dispatchLifeCycle(lifeCycle)
    }

    fun pause() {
        view.pause()
    }

    val tag = "SpPortraitVideoHandler"

    companion object {
        /**
         * Shared by every handler: each create adds another observer, so one markReady call
         * reaches every controller whose lifecycle owner is active. Because LiveData replays its
         * latest value, a later create whose owner becomes active unmutes right away if true was
         * already set.
         */
        private val stateFlow: MutableLiveData<Boolean> by lazy {
            MutableLiveData<Boolean>()
        }

        private fun handleClick(fullScreenVideoHandler: SpPortraitVideoHandler, v: View?) {
            if (v?.id == ViewIds.CLOSE_BUTTON) {
                fullScreenVideoHandler.closeAd()
            }
        }

        fun create(spVideoInfo: VideoInfo): SpPortraitVideoHandler {
            val controller = SplashAdPlayerController(spVideoInfo.context,false)

            stateFlow.observe(spVideoInfo.lifecycleOwner, Observer<Boolean> { i ->
                if (i) controller.setMuted(false) else controller.setMuted(true)
            })

            val uiView = VideoPortraitUi(stateFlow,spVideoInfo)
            volumeIndex = controller.volume
            // The UI and the delegate are built separately but share stateFlow, and the delegate
            // owns the controller.
            return SpPortraitVideoHandler(spVideoInfo,uiView,SpPortraitVideoDelegate(controller))
        }

        private var volumeIndex = 0
    }
}
