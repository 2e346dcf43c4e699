/*
 * Full-screen transparent activity that plays a portrait video ad and turns either the first user
 * interaction or the end of playback into a single landing launch. The first handlerOf call in
 * onCreate lazily creates the PortraitVideoHandler from a VideoInfo built out of
 * PortraitVideoManager config. That handler supplies the content view and backs a
 * SpPortraitVideoLifeObserver registered on the lifecycle. Scroll, confirmed tap, the action views
 * and the completion runnable all check the clickHandled flag, so only one of them launches,
 * reports a click event and finishes. onDestroy reports a stop event with the play duration and
 * releases the manager.
 */
package com.velreren.video.qysplashscreen.ad.portraitvideo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import app.resid.ViewIds

import com.velreren.baselib.immersion.ImmersionBar

import org.velreren.android.corejar.debug.DebugLog

import constant.AdEvent2 as AdEvent
import constant.AdnKey

import video.portrait.GestureType
import video.portrait.PortraitVideoManager
import video.portrait.VideoInfo

class SpPortraitVideoActivity : FragmentActivity(), View.OnClickListener {

    private val tag = "SpPortraitVideoActivity"
    private lateinit var lifeObserver: SpPortraitVideoLifeObserver
    /**
     * Built on first access, at which point buildConfig reads the manager's config; the manager
     * must therefore be configured before onCreate.
     */
    private val handler: Lazy<PortraitVideoHandler> = lazy {
        PortraitVideoHandler.create(buildConfig())
    }
    /**
     * Guards against launching twice: whichever interaction fires first sets it, and onResume
     * clears it.
     */
    private var clickHandled: Boolean = false
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {

        // Returning true claims the gesture, so the detector goes on to deliver scroll and tap
        // callbacks.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        // Any scroll counts as a click, just like a tap: it uses click type 4 and the manager's
        // last touch point.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!isClickHandled()) {
                setClickHandled(true)
                handlerOf().launchFromUrl(
                    PortraitVideoManager.getInstance().getTouchX(),
                    PortraitVideoManager.getInstance().getTouchY(),
                    0,
                    PortraitVideoManager.getInstance().getScreenHeight()
                )
                reportClickEvent(4)
                finish()
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (!isClickHandled()) {
                setClickHandled(true)
                handlerOf().launchFromUrl(
                    PortraitVideoManager.getInstance().getTouchX(),
                    PortraitVideoManager.getInstance().getTouchY(),
                    0,
                    PortraitVideoManager.getInstance().getScreenHeight()
                )
                reportClickEvent(4)
                finish()
            }
            return true
        }
    }

    private fun handlerOf(): PortraitVideoHandler {
        return handler.value
    }

    fun isClickHandled(): Boolean {
        return clickHandled
    }

    fun setClickHandled(handled: Boolean) {
        clickHandled = handled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).init()
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This first handlerOf call builds the handler and its VideoInfo.
        setContentView(handlerOf().getPlayerView())
        lifeObserver = SpPortraitVideoLifeObserver(handlerOf())
        lifecycle.addObserver(lifeObserver)
    }

    override fun onResume() {
        super.onResume()
        // Cleared on every resume, which re-enables the first interaction after coming back to
        // this screen.
        clickHandled = false
    }

    override fun onStop() {
        super.onStop()
        if (PortraitVideoManager.getInstance().getPlayerController() != null) {
            PortraitVideoManager.getInstance().getPlayerController().updateState(1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugLog.d(tag, "onDestroy" + PortraitVideoManager.getInstance().getPlayDuration())
        var params: MutableMap<Any, Any> = mutableMapOf(
            AdnKey.KEY_PORTRAIT_VIDEO_PLAY_DURATION.value() to PortraitVideoManager.getInstance().getPlayDuration()
        )
        // The stop event carries the total play duration before the manager is released.
        PortraitVideoManager.getInstance().trackEvent(AdEvent.AD_EVENT_STOP, params)

        PortraitVideoManager.getInstance().release()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id

        viewId?.let {
            // Only these four views are handled; clicks on any other id fall through with no
            // effect.
            if (it == ViewIds.portrait_close_button
                || it == ViewIds.portrait_action_area
                || it == ViewIds.portrait_action_button
                || it == ViewIds.portrait_back_button
            ) {
                // Close and back only finish the activity; the action area and action button
                // launch the same way a gesture does.
                if (it == ViewIds.portrait_close_button || it == ViewIds.portrait_back_button) {
                    finish()
                    overridePendingTransition(0, PortraitVideoManager.getInstance().getScreenHeight())
                } else {
                    if (!clickHandled) {
                        clickHandled = true
                        handlerOf().launchFromUrl(
                            PortraitVideoManager.getInstance().getTouchX(),
                            PortraitVideoManager.getInstance().getTouchY(),
                            0,
                            PortraitVideoManager.getInstance().getScreenHeight()
                        )
                        reportClickEvent(4)
                        finish()
                    }
                }
                return
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, PortraitVideoManager.getInstance().getScreenHeight())
    }

    companion object

    private fun buildConfig(): VideoInfo {
        val url: String = PortraitVideoManager.getInstance().getConfig("portraitUrl")
        val coverUrl: String = PortraitVideoManager.getInstance().getConfig("portraitCoverUrl")
        val buttonTitle: String = PortraitVideoManager.getInstance().getConfig("videoButtonTitle")
        val videoTitle: String = PortraitVideoManager.getInstance().getConfig("portraitVideoTitle")
        val titleShowTime: String =
            PortraitVideoManager.getInstance().getConfig("videoTitleShowTime")
        val gestureType: GestureType =
            if (PortraitVideoManager.getInstance().getConfig("portraitVideoStyle") == "1")
                GestureType.CLICK else GestureType.TOUCH
        // Runs when playback completes and launches with click type 3 rather than the type 4 used
        // for user interactions, unless an interaction has already launched.
        val onCompleteAction: Runnable = Runnable {
            if (!clickHandled) {
                clickHandled = true
                handlerOf().launchFromUrl(
                    PortraitVideoManager.getInstance().getTouchX(),
                    PortraitVideoManager.getInstance().getTouchY(),
                    0,
                    PortraitVideoManager.getInstance().getScreenHeight()
                )
                reportClickEvent(3)
                finish()
            }
        }
        return VideoInfo(url, coverUrl, buttonTitle, videoTitle, titleShowTime, gestureType, this,
            this, this, onCompleteAction, GestureDetector(this, gestureListener))
    }

    /**
     * Each click event carries its click type and the play duration at the moment of the click.
     */
    fun reportClickEvent(clickType: Int) {
        var params: MutableMap<Any, Any> = mutableMapOf(AdnKey.KEY_INTER_CLICK_TYPE.value() to clickType)
        params.put(
            AdnKey.KEY_PORTRAIT_VIDEO_PLAY_DURATION.value(),
            PortraitVideoManager.getInstance().getPlayDuration()
        )
        PortraitVideoManager.getInstance().trackEvent(AdEvent.AD_EVENT_CLICK, params)
    }
}
