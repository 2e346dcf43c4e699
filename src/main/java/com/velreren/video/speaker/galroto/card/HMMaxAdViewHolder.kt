/*
 * Drives a one-off large ad overlay on a card. It checks the ad state held by MaxAdMgr, inflates
 * the overlay once, sizes it from the card's block width, plays a video or shows an image with a
 * per-second countdown, and tears everything down on close. All state sits in static fields of the
 * companion, so one overlay and one player are shared by every card holder. Control normally runs
 * onDataBind, checkAd, checkMaxAd, showAD, then startPlayMaxAd; with a startup ad present, showAD
 * only prepares the video and playback waits for a later startPlayMaxAd call. Countdown ticks
 * arrive through CountHandler, and closeAD reverses the block animation before the overlay is
 * removed and the close listener is told.
 */
package com.velreren.video.speaker.galroto.card

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.Animatable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.norvabex.cupid.constant.CupidPlaySource
import com.velreren.video.qysplashscreen.ad.AdViewSizeProvider
import com.velreren.video.qysplashscreen.ad.SplashAdUiLayer
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import com.velreren.video.speaker.galroto.max.IOnMaxCloseListener
import com.velreren.video.speaker.galroto.max.ImageMaxAdPlayerController
import com.velreren.video.speaker.galroto.max.MaxAdMgr

import java.lang.ref.WeakReference

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.corejar.utils.Utility
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ScreenUtils
import org.velreren.speaker.util.StringUtils2

import constant.ClickThroughType as AdClickType
import constant.AdEvent2 as AdEvent

import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.speaker.playback.PlayerLauncher
import player.module.AdImageLauncher

/**
 * Views are kept in static fields here, which is what the lint suppression covers; closeAD and
 * removeAdView release them.
 */
@SuppressLint("StaticFieldLeak")
class HMMaxAdViewHolder {

    companion object {
        val TAG: String = "HM_AD_MaxAdView"

        /**
         * Countdown tick period in milliseconds; each tick re-sends HANDLER_MSG_COUNT, the only
         * message CountHandler acts on.
         */
        private const val HANDLER_COUNT_INTERVAL: Long = 1000
        private const val HANDLER_MSG_COUNT = 1

        /**
         * Overlay size in pixels, computed by calcMaxAdSize and reported to the splash layer
         * through mMaxAdViewHolderListener.
         */
        private var mMaxAdWidth = 0
        private var mMaxAdHeight = 0

        /**
         * Created in checkMaxAd when null, and released and nulled in closeAD, so the next
         * checkMaxAd builds a fresh player with its listeners.
         */
        private var mMaxAdController: ImageMaxAdPlayerController? = null

        /**
         * Views of the inflated overlay. Inflation and click wiring in checkMaxAd run only while
         * maxAdLayout is null, and removeAdView sets it back to null.
         */
        private var maxAdLayout: View? = null
        private var maxAdContainer: RelativeLayout? = null
        private var maxAdImgView: QiyiDraweeView? = null
        private var maxAdCount: TextView? = null
        private var maxAdClose: TextView? = null
        private var maxAdMute: ImageView? = null

        /**
         * Item view type of the bound card, set in checkAd; the value 30414 changes the slide
         * offset in calcMaxAdSize.
         */
        private var mCardType: Int = 30411
        /**
         * Horizontal distance the blocks slide apart to make room for the overlay, set in
         * calcMaxAdSize.
         */
        private var mMoveOffset: Int = 0
        /**
         * Remaining seconds shown on the countdown; zero makes resumeAD close the ad and makes
         * onInvisible skip closing.
         */
        private var mCountValue: Int = 0
        /**
         * Total seconds at the start, kept so onCountDown can report elapsed time.
         */
        private var mDuration: Int = 0

        private var mCardViewHolder: HMR1C4MaxAdViewHolder? = null

        /**
         * Set once checkMaxAd has built the views and the player; showAD does nothing before that.
         */
        private var isAdViewReady: Boolean = false
        private var isNeedShowAdAfterViewReady: Boolean = false
        /**
         * Set when the overlay is tapped, so a fragment pause that follows pauses the ad instead
         * of closing it; resumeAD clears it.
         */
        private var isOpenADClicked: Boolean = false
        /**
         * Starts true so the first checkAd call is treated as the cached-page bind; checkAd sets
         * it to false on that call.
         */
        @JvmField
        var isCachePage: Boolean = true
        /**
         * Set by setHasStartupAd. When true, showAD only prepares the video, animations take 10
         * ms, and playback starts later from startPlayMaxAd.
         */
        private var mHasStartupAd: Boolean = false
        /**
         * Guards attachVideoView so the player view is inserted into the container at most once.
         */
        private var mIsVideoViewAttached: Boolean = false

        /**
         * Stream volume read when the overlay is inflated for a video ad; the unmute button and
         * closeAD restore it.
         */
        private var systemVolume: Int = 0
        /**
         * Set by startPlayMaxAd; closeAD returns at once while this is false.
         */
        private var mIsMaxAdPlayStarted: Boolean = false
        /**
         * Weak, so this static holder does not keep the listener alive; it is notified when the
         * hide animation ends.
         */
        private var mWeakListener: WeakReference<IOnMaxCloseListener>? = null

        private var mCountHandler: CountHandler? = null


        /**
         * Returns early unless MaxAdMgr reports a valid ad that has not been shown. Otherwise it
         * records the holder, ensures a count handler, inflates and wires the overlay if none
         * exists, and builds the player if none exists. It then marks the view ready and calls
         * showAD, so the bind path reaches showAD only through here.
         */
        private fun checkMaxAd(holder: HMR1C4MaxAdViewHolder) {
            if (!MaxAdMgr.isMaxAdValid()) {
                DebugLog.d(TAG, "both url is null, return")
                return
            }

            if (MaxAdMgr.isShowed()) {
                DebugLog.d(TAG, "MaxAdMgr isShowed, return")
                return
            }

            DebugLog.d(TAG, "checkMaxAd success")

            // Must be set before calcMaxAdSize and the animations, which read the block width and
            // the block holders from this holder.
            mCardViewHolder = holder

            // closeAD nulls the handler, so a later check builds a new one; Handler() binds to the
            // Looper of the thread calling here.
            if (mCountHandler == null) {
                mCountHandler = CountHandler()
            }

            if (maxAdLayout == null) {
                // inflate max ad layout
                calcMaxAdSize()

                mCardViewHolder?.itemView?.context?.run {
                    maxAdLayout = LayoutInflater.from(this)
                            .inflate(R.layout.voice_maxad_layout, null)
                    maxAdContainer = maxAdLayout?.findViewById(R.id.id_maxad_container)
                    maxAdCount = maxAdLayout?.findViewById(R.id.id_maxad_count)
                    maxAdClose = maxAdLayout?.findViewById(R.id.id_maxad_close)
                    maxAdMute = maxAdLayout?.findViewById<ImageView>(R.id.id_maxad_mute)

                    // On large screens the count area is widened to 140 dp and both labels use 14
                    // dp text.
                    if (ScreenUtils.isLargeScreen()) {
                        maxAdLayout?.findViewById<View>(R.id.id_count_root)?.run { this.layoutParams?.width = GalroToUtil.dp2px(140) }
                        maxAdCount?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                        maxAdClose?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    }

                    // The mute button is shown only for video ads; its tag string records the
                    // current state, and the click handler reads it to decide which way to toggle.
                    if (MaxAdMgr.isVideo()) {
                        maxAdMute?.visibility = View.VISIBLE
                        systemVolume = Utility.getCurrentVolume(mCardViewHolder?.itemView?.context)
                        if (MaxAdMgr.isMute) {
                            maxAdMute?.setImageResource(R.drawable.maxad_mute_off)
                            maxAdMute?.tag = "mute_off"
                        } else {
                            maxAdMute?.setImageResource(R.drawable.maxad_mute_on)
                            maxAdMute?.tag = "mute_on"
                        }
                    } else {
                        maxAdMute?.visibility = View.GONE
                    }
                    maxAdImgView = maxAdLayout?.findViewById<QiyiDraweeView>(R.id.id_maxad_img)

                    DebugLog.d(TAG, "checkMaxAd success ======= ")
                }

                // Close reports the close event before tearing down; closeAD still returns early
                // if playback never started.
                maxAdClose?.setOnClickListener(View.OnClickListener {
                    MaxAdMgr.onAdEvent(AdEvent.AD_EVENT_CLOSE, null)
                    DebugLog.i(TAG, "maxAdClose button clicked")
                    closeAD()
                })

                // Tapping anywhere else on the overlay marks it clicked, so the pause caused by
                // leaving for the landing page keeps the ad paused instead of closed.
                maxAdLayout?.setOnClickListener(View.OnClickListener {
                    isOpenADClicked = true

                    handleAdClick()
                })

                maxAdMute?.setOnClickListener(View.OnClickListener {
                    // Unmuting passes the volume saved at inflation; muting passes 0.
                    if ("mute_off" == maxAdMute?.tag) {
                        maxAdMute?.setImageResource(R.drawable.maxad_mute_on)
                        mMaxAdController?.setStreamMute(false, systemVolume)
                        maxAdMute?.tag = "mute_on"
                    } else {
                        maxAdMute?.setImageResource(R.drawable.maxad_mute_off)
                        mMaxAdController?.setStreamMute(true, 0)
                        maxAdMute?.tag = "mute_off"
                    }
                })
            }

            DebugLog.d(TAG, "mMaxAdController = " + mMaxAdController.toString())

            if (mMaxAdController == null) {
                // The channel check decides whether the player renders into a texture.
                val useTexture = BuildConfigUtils.isChannelKeySix()
                Log.i(TAG, "useTexture = $useTexture")

                mMaxAdController = ImageMaxAdPlayerController(mCardViewHolder?.itemView?.context,
                        ImageMaxAdPlayerController.ZoomMode.FULL_SCREEN, useTexture)

                mMaxAdController?.run {
                    // Completion reports the stop event and closes the overlay.
                    setOnCompletionListener { mp ->
                        MaxAdMgr.onAdEvent(AdEvent.AD_EVENT_STOP, null)
                        DebugLog.i(TAG, "mMaxAdController onCompletion")
                        closeAD()
                    }
                    // On prepare, the player applies the mute flag, seeks to a positive start
                    // position from MaxAdMgr, then reports the impression and start events in that
                    // order.
                    setOutOnPreparedListener { mp ->
                        val ismute = MaxAdMgr.isMute
                        DebugLog.d(TAG, "OnPrepared， ismute = $ismute")
                        if (ismute) {
                            mMaxAdController?.setStreamMute(true, 0)
                        }
                        val pos = MaxAdMgr.startPosition
                        DebugLog.d(TAG, "OnPrepared， startPos = $pos")
                        if (pos > 0) {
                            mMaxAdController?.onSeek(pos)
                        }
                        MaxAdMgr.onAdEvent(AdEvent.AD_EVENT_IMPRESSION, null)
                        MaxAdMgr.onAdEvent(AdEvent.AD_EVENT_START, null)
                    }
                    // Any player error is passed to MaxAdMgr with code 11, and the lambda returns
                    // true to mark the error as handled.
                    setOnErrorListener { mp, what, extra ->
                        DebugLog.d(TAG, "onError, what = $what")
                        MaxAdMgr.onAdError(11, null)
                        true
                    }
                    setOnVideoSizeChangedListener { mp, width, height ->
                        DebugLog.v(TAG, "onVideoSizeChanged, width = $width, height = $height")
                    }
                    // The video countdown starts only when the first frame renders: the
                    // placeholder image is hidden and the count is loaded from MaxAdMgr.duration.
                    // Returning true marks that info code as handled; every other code returns
                    // false.
                    setOnInfoListener(object : MediaPlayer.OnInfoListener {
                        override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                            DebugLog.v(TAG, "onInfo, what = $what")
                            when (what) {
                                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                                    DebugLog.v(TAG, "onInfo, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START")
                                    maxAdImgView?.visibility = View.GONE
                                    mCountValue = MaxAdMgr.duration
                                    startCountDown()
                                    return true
                                }
                                else -> return false
                            }
                        }
                    })
                }
            }

            // Ready is set only after the views and the player exist, since showAD relies on both.
            isAdViewReady = true
            showAD()
        }

        /**
         * Only drops the close listener; the player and views are left to closeAD.
         */
        fun onDestroy() {
            mWeakListener = null
        }

        /**
         * Image load callbacks only log; they do not change overlay state.
         */
        private val adImageCallBack = object : BaseControllerListener<ImageInfo?>() {
            override fun onFailure(id: String?, throwable: Throwable?) {
                super.onFailure(id, throwable)
                DebugLog.i(TAG, "adImageCallBack onFailure")
            }

            override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                super.onIntermediateImageFailed(id, throwable)
                DebugLog.i(TAG, "adImageCallBack onIntermediateImageFailed")
            }

            override fun onRelease(id: String?) {
                super.onRelease(id)
                DebugLog.i(TAG, "adImageCallBack onRelease")
            }

            override fun onSubmit(id: String?, callerContext: Any?) {
                super.onSubmit(id, callerContext)
                DebugLog.i(TAG, "adImageCallBack onSubmit")
            }

            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                DebugLog.i(TAG, "adImageCallBack onFinalImageSet")
            }

            override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                super.onIntermediateImageSet(id, imageInfo)
                DebugLog.i(TAG, "adImageCallBack onIntermediateImageSet")
            }
        }

        /**
         * Adds the overlay to the card's item view at the top, centred horizontally, sized to the
         * computed width and height. The add happens only when the overlay has no window token and
         * no parent, because adding a view that already has a parent throws. If the item view is
         * not a ViewGroup, the return inside run exits the whole method.
         */
        private fun attachMaxLayout(fromWhere: String) {
            DebugLog.i(TAG, "attachMaxLayout === fromWhere: $fromWhere")
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            layoutParams.width = mMaxAdWidth
            layoutParams.height = mMaxAdHeight
            DebugLog.i(TAG, "attachMaxLayout mMaxAdWidth: $mMaxAdWidth mMaxAdHeight: $mMaxAdHeight")
            mCardViewHolder?.itemView.run {
                if (maxAdLayout?.windowToken == null && maxAdLayout?.parent == null) {
                    if (this !is ViewGroup) {
                        return
                    }
                    DebugLog.i(TAG, "attachMaxLayout === addView")
                    addView(maxAdLayout, layoutParams)
                }
            }
        }

        /**
         * Attaches the overlay first so the container is in the hierarchy. It then inserts the
         * player's view at index 0 of the container, so the count, close and mute children draw
         * above it.
         */
        private fun attachVideoView(fromWhere: String) {
            if (!mIsVideoViewAttached) {
                DebugLog.i(TAG, "attachVideoView fromWhere: $fromWhere")
                // 为视频添加view
                attachMaxLayout("attachVideoView")
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.width = mMaxAdWidth
                layoutParams.height = mMaxAdHeight
                mCardViewHolder?.itemView.run {
                    if (this !is ViewGroup) {
                        return
                    }
                    // A video view that already has a window token is taken as attached and is not
                    // added again.
                    if (mMaxAdController?.getVideoView()?.windowToken == null) {
                        mIsVideoViewAttached = true
                        DebugLog.i(TAG, "attachVideoView addView")
                        maxAdContainer?.addView(
                                mMaxAdController?.getVideoView(), 0, layoutParams)
                    }
                }
            }
        }

        /**
         * 关闭浮层广告并释放播放器和view
         */
        @JvmStatic
        fun closeAD() {
            // Nothing is torn down before startPlayMaxAd has run, so close clicks and early calls
            // from resumeAD or onInvisible do nothing until then.
            if (!mIsMaxAdPlayStarted) {
                return
            }
            // Restores the saved volume only when a positive one was read.
            if (systemVolume > 0) {
                mMaxAdController?.setStreamMute(false, systemVolume)
            }
            mMaxAdController?.release(true)
            mMaxAdController = null

            // Pending ticks are removed before the handler is dropped, so no onCountDown runs
            // against cleared views.
            mCountHandler?.removeMessages(HANDLER_MSG_COUNT)
            mCountHandler?.removeCallbacksAndMessages(null)
            mCountHandler = null

            // doHideAnim runs before mCardViewHolder is cleared because it reads the block holders
            // from it; the overlay itself is removed later, when its scale animation ends.
            doHideAnim()

            // 重置倒计时变量
            mCountValue = 0

            maxAdImgView = null
            maxAdClose?.setOnClickListener(null)
            maxAdClose = null
            maxAdCount = null
            // Index 0 is where attachVideoView inserts the player's view.
            maxAdContainer?.removeViewAt(0)
            maxAdContainer = null
            maxAdLayout?.setOnClickListener(null)
            maxAdLayout?.visibility = View.GONE
            maxAdMute?.setOnClickListener(null)
            maxAdMute = null
            mCardViewHolder = null
            // Clears the size provider registered in calcMaxAdSize.
            SplashAdUiLayer.setMaxAdViewHolderListener(null)
            MaxAdMgr.release()
            DebugLog.i(TAG, "Max Ad closed!")
        }

        /**
         * Returns the overlay's on-screen x and y; if the overlay is null the array stays [0, 0],
         * since Kotlin zero-fills IntArray.
         */
        private fun getAdViewLocation(): IntArray {
            val maxAdViewLocation = IntArray(2)
            maxAdLayout?.getLocationOnScreen(maxAdViewLocation)
            DebugLog.i(TAG,
                    "getAdViewLocation: maxAdLayout visible: ${maxAdLayout != null && maxAdLayout?.visibility == View.VISIBLE} " +
                            "maxAdViewLocation: ${maxAdViewLocation[0]}  ${maxAdViewLocation[1]}")
            return maxAdViewLocation
        }

        /**
         * Slides the card's blocks apart from the centre to open room for the overlay. Without a
         * startup ad, it then shows the overlay and scales it in from zero. With 8 blocks
         * centerPos is 4, so indices 0 to 3 move left by mMoveOffset and 4 to 7 move right. With 7
         * blocks centerPos is 3, so 0 to 2 move left, 3 shrinks to zero and 4 to 6 move right.
         * Returns without animating when there are no blocks.
         */
        private fun doAnim() {
            try {
                DebugLog.i(TAG, "doAnim ==== mCardType:$mCardType")
                val moveOffset = mMoveOffset.toFloat()
                // 10 ms makes the move nearly instant when a startup ad is present; otherwise it
                // takes 1500 ms.
                val animDur: Long = if (mHasStartupAd) 10L else 1500

                val blockHolderSize: Int = mCardViewHolder?.mBlockHolders?.size ?: 0
                if (0 == blockHolderSize) {
                    return
                }

                val isBlockHolderSizeEven = blockHolderSize % 2 == 0
                val centerPos: Int = blockHolderSize / 2
                if (isBlockHolderSizeEven) {
                    // 偶数移动, 例如偶数8个板块，4个向左移动，4个向右移动
                    var blockIndex = 0
                    // Each block holder is cast to HMCommonBlockViewHolder; a holder of another
                    // type throws ClassCastException, which the catch below rethrows only when
                    // debug logging is on.
                    mCardViewHolder?.mBlockHolders?.forEach { holder ->
                        val item = holder as HMCommonBlockViewHolder

                        if (blockIndex < centerPos) {
                            ObjectAnimator.ofFloat(item.itemView, "translationX", 0f, -moveOffset)
                                    .setDuration(animDur).start()
                        } else if (blockIndex >= centerPos) {
                            ObjectAnimator.ofFloat(item.itemView, "translationX", 0f, moveOffset)
                                    .setDuration(animDur).start()
                        }
                        blockIndex++
                    }
                } else {
                    // 奇数移动， 例如奇数7个板块，3个向左移动，3个向右移动, 中间消失
                    var index = 0
                    mCardViewHolder?.mBlockHolders?.forEach { holder ->
                        val item = holder as HMCommonBlockViewHolder

                        if (index < centerPos) {
                            ObjectAnimator.ofFloat(item.itemView, "translationX", 0f, -moveOffset)
                                    .setDuration(animDur).start()
                        } else if (index == centerPos) {
                            ObjectAnimator.ofFloat(item.itemView, "scaleX", 1f, 0f)
                                    .setDuration(animDur).start()
                            ObjectAnimator.ofFloat(item.itemView, "scaleY", 1f, 0f)
                                    .setDuration(animDur).start()
                        } else if (index > centerPos) {
                            ObjectAnimator.ofFloat(item.itemView, "translationX", 0f, moveOffset)
                                    .setDuration(animDur).start()
                        }
                        index++
                    }
                }

                // With a startup ad, the overlay is made visible by showAD or startPlayMaxAd
                // instead of here.
                if (!mHasStartupAd) {
                    if (MaxAdMgr.isVideo()) {
                        attachVideoView("doAnim")
                    }
                    maxAdLayout?.run {
                        visibility = View.VISIBLE
                        ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f)
                                .setDuration(animDur).start()
                        ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f)
                                .setDuration(animDur).start()
                    }
                }

                DebugLog.i(TAG, "doAnim end animDur:$animDur")
            } catch (e: Exception) {
                e.printStackTrace()
                if (DebugLog.isDebug()) {
                    throw e
                }
            }
        }

        /**
         * Reverses doAnim over 1500 ms using the same centerPos split: blocks slide from their
         * offsets back to 0, and a middle block grows back from zero.
         */
        private fun doHideAnim() {
            DebugLog.i(TAG, "doHideAnim ==== mCardType:$mCardType")
            val moveOffset = mMoveOffset.toFloat()

            val blockHolderSize: Int = mCardViewHolder?.mBlockHolders?.size ?: 0
            if (0 == blockHolderSize) {
                return
            }

            val isBlockHolderSizeEven = blockHolderSize % 2 == 0
            val centerPos: Int = blockHolderSize / 2
            if (isBlockHolderSizeEven) {
                // 偶数移动, 例如偶数8个板块，4个向左移动，4个向右移动
                var index = 0
                mCardViewHolder?.mBlockHolders?.forEach { holder ->
                    val item = holder as HMCommonBlockViewHolder

                    if (index < centerPos) {
                        ObjectAnimator.ofFloat(item.itemView, "translationX", -moveOffset, 0f)
                                .setDuration(1500).start()
                    } else if (index >= centerPos) {
                        ObjectAnimator.ofFloat(item.itemView, "translationX", moveOffset, 0f)
                                .setDuration(1500).start()
                    }
                    index++
                }
            } else {
                // 奇数移动， 例如奇数7个板块，3个向左移动，3个向右移动, 中间消失
                var index = 0
                mCardViewHolder?.mBlockHolders?.forEach { holder ->
                    val item = holder as HMCommonBlockViewHolder

                    if (index < centerPos) {
                        ObjectAnimator.ofFloat(item.itemView, "translationX", -moveOffset, 0f)
                                .setDuration(1500).start()
                    } else if (index == centerPos) {
                        ObjectAnimator.ofFloat(item.itemView, "scaleX", 0f, 1f)
                                .setDuration(1500).start()
                        ObjectAnimator.ofFloat(item.itemView, "scaleY", 0f, 1f)
                                .setDuration(1500).start()
                    } else if (index > centerPos) {
                        ObjectAnimator.ofFloat(item.itemView, "translationX", moveOffset, 0f)
                                .setDuration(1500).start()
                    }
                    index++
                }
            }


            // Only scaleX is animated on the overlay. Its end callback hides and removes the
            // overlay, then notifies the close listener.
            maxAdLayout?.run {
                val animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f)
                        .setDuration(1500)

                animatorX.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = View.GONE
                        // 此处释放view
                        removeAdView()
                        // The weak reference may already be cleared, in which case nobody is
                        // notified.
                        mWeakListener?.get()?.onClose()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })

                animatorX.start()
            }
        }

        /**
         * Height is the block width divided by 0.75 plus 18 dp. Width is the height times 1.777
         * for 16:9 ads or 2.5 otherwise, and the blocks move by half the width. Example: block
         * width 300 with 18 dp at 54 px gives height 454, width 806 for 16:9 and offset 403; for
         * card type 30414 the offset drops by 150 to 253. Without a holder the block width is 0,
         * and only the 18 dp remains.
         */
        private fun calcMaxAdSize() {
            val blockWidth = mCardViewHolder?.getBlockWidth() ?: 0
            mMaxAdHeight = (blockWidth / 0.75f).toInt() + GalroToUtil.dp2px(18)
            mMaxAdWidth = (mMaxAdHeight * if (MaxAdMgr.is16x9()) 1.777 else 2.5).toInt()
            mMoveOffset = mMaxAdWidth / 2
            if (mCardType == 30414) {
                mMoveOffset -= blockWidth / 2
            }
            DebugLog.i(TAG, "calcMaxAdSize, mMaxAdWidth: $mMaxAdWidth  mMaxAdHeight: $mMaxAdHeight")

            // Registered on every size calculation; closeAD unregisters it.
            SplashAdUiLayer.setMaxAdViewHolderListener(mMaxAdViewHolderListener)
        }

        /**
         * 向开屏广告提供浮层广告的尺寸和屏幕位置
         */
        private val mMaxAdViewHolderListener: AdViewSizeProvider = object : AdViewSizeProvider {
            override fun getMaxAdViewHeight(): Int {
                return mMaxAdHeight
            }

            override fun getMaxAdViewWidth(): Int {
                return mMaxAdWidth
            }

            // The location is read fresh on each call, so it follows the overlay after layout.
            override fun getMaxAdViewLocationOfScreen(): IntArray {
                return getAdViewLocation()
            }
        }

        /**
         * 处理广告点击
         */
        private fun handleAdClick() {
            // Chooses the action from MaxAdMgr.clickType. DEFAULT picks a target from the click
            // URL, IMAGE opens the URL as an ad image, and any other type does nothing and reports
            // no click.
            when (MaxAdMgr.clickType) {
                AdClickType.DEFAULT -> {
                    val clickUrl = MaxAdMgr.clickUrl
                    if (clickUrl != null) {
                        // A URL containing both aid and tvid anywhere in its text is parsed as a
                        // URI, and its aid and tvid query parameters start native playback; for
                        // example, a query aid=1&tvid=2 passes 1 and 2 to playWithSource.
                        if (clickUrl.contains("aid")
                                && clickUrl.contains("tvid")) {
                            val parsedUri = Uri.parse(clickUrl)
                            val aid = parsedUri.getQueryParameter("aid")
                            val vid = parsedUri.getQueryParameter("tvid")

                            val stat = PlayerPingbackController.createStatData(
                                    "qy_home",
                                    "bigshow_ad",
                                    null,
                                    PingbackParamProvider.playSourceClick)
                            PlayerLauncher.playWithSource(
                                    QyContext.getAppContext(),
                                    aid,
                                    vid,
                                    CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value(),
                                    stat)
                        } else if (clickUrl.contains("iqiyi.com/v_")
                                || clickUrl.contains("iqiyi.com/w_")) { // 点击播放本地的h5
                            // Player h5 next, pingback param设置
                            val stat =
                                    PlayerPingbackController.createStatData(
                                            "qy_home",
                                            "bigshow_ad",
                                            null,
                                            PingbackParamProvider.playSourceClick)

                            // URLs matching either video page pattern go to the player's H5 flow
                            // with the same stat data.
                            PlayerLauncher.playH5Next(QyContext.getAppContext(), clickUrl, stat,
                                    CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value())
                        } else {
                            // Everything else opens a web view with a fixed title.
                            WebViewLauncher.openSpeakerWebView(QyContext.getAppContext(), clickUrl, "广告")
                        }
                    }

                    // The click event is reported even when the click URL is null and nothing was
                    // opened.
                    MaxAdMgr.onAdEvent(AdEvent.AD_EVENT_CLICK, null)
                }

                AdClickType.IMAGE -> {
                    AdImageLauncher.launchAdImage(MaxAdMgr.clickUrl, QyContext.getAppContext())
                    MaxAdMgr.onAdEvent(AdEvent.AD_EVENT_CLICK, null)
                }

                else -> {}
            }
        }

        /**
         * Must be called before showAD to take effect, since checkAd, showAD, doAnim and
         * startPlayMaxAd read the flag when they run.
         */
        @JvmStatic
        fun setHasStartupAd(hasStartupAd: Boolean) {
            mHasStartupAd = hasStartupAd
            DebugLog.i(TAG, "setHasStartupAd mHasStartupAd: $mHasStartupAd")
        }

        /**
         * If the ad is not valid yet, the check is retried once 1500 ms later on the item view's
         * message queue. That retry runs checkAd even if the ad is still not valid, and checkMaxAd
         * then returns early.
         */
        fun onDataBind(viewHolder: HMR1C4MaxAdViewHolder) {
            DebugLog.i(TAG, "bindData, isCachePage = $isCachePage, mHasStartupAd = $mHasStartupAd")

            if (MaxAdMgr.isMaxAdValid()) {
                checkAd(viewHolder)
            } else {
                viewHolder.itemView.postDelayed({ checkAd(viewHolder) }, 1500)
            }
        }

        /**
         * The first call, on the cached page, goes on only with a startup ad; every later call
         * goes on only without one. Example: with a startup ad, the first bind checks and later
         * binds skip; without one, the first bind skips and the second checks. isCachePage becomes
         * false on the first call either way.
         */
        fun checkAd(viewHolder: HMR1C4MaxAdViewHolder) {
            mCardType = viewHolder.getItemViewType()

            if (isCachePage) {
                isCachePage = false
                if (mHasStartupAd) {
                    checkMaxAd(viewHolder)
                }
            } else {
                if (!mHasStartupAd) {
                    checkMaxAd(viewHolder)
                }
            }
        }

        /**
         * Shows the current count and schedules the first tick in 1000 ms, removing any pending
         * tick first so ticks never double up; a count of zero or less closes the ad at once.
         */
        private fun startCountDown() {
            if (mCountValue > 0) {
                maxAdCount?.text = mCountValue.toString()
                DebugLog.i(TAG, "startCountDown, mCountValue : $mCountValue")

                mCountHandler?.removeMessages(HANDLER_MSG_COUNT)
                mCountHandler?.sendEmptyMessageDelayed(HANDLER_MSG_COUNT, HANDLER_COUNT_INTERVAL)
            } else {
                closeAD()
            }
        }

        /**
         * Image ads count down by one each tick and, on reaching 0, report stop and close; from 3
         * that takes three ticks. Video ads take the player's remaining milliseconds and floor
         * them to seconds, so 7400 gives 7 and 800 gives 0; a non-positive remaining time keeps
         * the previous count. Progress is elapsed seconds times 1000, so duration 15 and count 7
         * send 8000.
         */
        private fun onCountDown() {
            DebugLog.i(TAG, "onCountDown")
            if (MaxAdMgr.isImage()) {
                mCountValue--
                maxAdCount?.text = mCountValue.toString()
                DebugLog.i(TAG, "onCountDown isImage mCountValue: $mCountValue")
                if (mCountValue <= 0) {
                    MaxAdMgr.onAdEvent(AdEvent.AD_EVENT_STOP, null)
                    closeAD()
                }
            } else {
                // 视频从播放器取时间
                mMaxAdController?.run {
                    DebugLog.d(TAG, "it.remainTime = $remainTime")
                    if (remainTime > 0) {
                        mCountValue = remainTime / 1000
                    }
                }
                DebugLog.i(TAG, "onCountDown, is video , mCountValue : $mCountValue")
                maxAdCount?.text = mCountValue.toString()
            }

            MaxAdMgr.updateAdProgress((mDuration - mCountValue) * 1000)

            // Ticks continue only while seconds remain; for video, a count of 0 stops them and
            // leaves the close to the completion listener.
            if (mCountValue > 0) {
                mCountHandler?.sendEmptyMessageDelayed(HANDLER_MSG_COUNT, HANDLER_COUNT_INTERVAL)
            }
        }

        /**
         * Routes HANDLER_MSG_COUNT to onCountDown; other message codes are ignored.
         */
        class CountHandler : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    HANDLER_MSG_COUNT -> onCountDown()
                }
            }
        }


        /**
         * Runs only for a valid ad already marked shown, so it must follow showAD's setShowed. It
         * marks playback started, which closeAD requires. For video it attaches the player view
         * and either resumes the prepared player (startup ad) or plays loadUrl; for an image it
         * starts the countdown from MaxAdMgr.duration.
         */
        @JvmStatic
        fun startPlayMaxAd(loadUrl: String?) {
            DebugLog.d(TAG, "startPlayAd")

            if (MaxAdMgr.isMaxAdValid()) {
                if (!MaxAdMgr.isShowed()) {
                    DebugLog.d(TAG, "startPlayAd， MaxAdMgr.isShowed() = false, return")
                    return
                }
                mIsMaxAdPlayStarted = true
                // 视频还是图片
                if (MaxAdMgr.isVideo()) {
                    attachVideoView("startPlayAd")
                    if (mHasStartupAd) {
                        maxAdLayout?.run { visibility = View.VISIBLE }
                        mMaxAdController?.onStart()
                    } else {
                        mMaxAdController?.onPlayVideo(loadUrl)
                    }
                } else {
                    mCountValue = MaxAdMgr.duration
                    startCountDown()
                }

                // The overlay ends visible on every path that gets past the checks.
                maxAdLayout?.visibility = View.VISIBLE
            }
        }

        /**
         * Prefers the local image URI and falls back to parsing imgUrl when that is not empty. The
         * aspect ratio matches the overlay, so 806 by 454 gives about 1.775. For video ads this
         * image is the placeholder until the first frame renders.
         */
        private fun showAdImage() {
            var uri = MaxAdMgr.localImgUri
            val urlString = MaxAdMgr.imgUrl
            if (uri == null && !StringUtils2.isEmptyString(urlString)) {
                uri = Uri.parse(urlString)
            }
            DebugLog.i(TAG, "Ad Image Uri: $uri")
            maxAdImgView?.aspectRatio = mMaxAdWidth.toFloat() / mMaxAdHeight
            maxAdImgView?.setImageURI(uri, adImageCallBack)
        }

        /**
         * Returns unless checkMaxAd has finished and the ad is not yet shown, and marks the ad
         * shown so repeat calls stop at that check. A video ad with a URL copies the duration to
         * both counters and loads the placeholder image. It then either prepares and shows the
         * overlay (startup ad) or starts playback, and animates. An image ad with a URL adds the
         * overlay and animates; without a startup ad it then starts the countdown. A null URL
         * leaves the ad unmarked and unshown.
         */
        @JvmStatic
        fun showAD() {
            DebugLog.i(TAG, "showAD, isAdViewReady:$isAdViewReady  adType: ${MaxAdMgr.adType}" +
                    "  isNeedShowAdAfterViewReady: $isNeedShowAdAfterViewReady")

            if (!isAdViewReady || MaxAdMgr.isShowed()) {
                return
            }

            // Recomputed so the size reflects the holder bound at this point.
            calcMaxAdSize()

            if (MaxAdMgr.isVideo()) {
                val url = MaxAdMgr.videoUrl
                if (url != null) {
                    MaxAdMgr.setShowed()
                    DebugLog.d(TAG, "isVideo url = $url")

                    mCountValue = MaxAdMgr.duration
                    mDuration = mCountValue

                    showAdImage()
                    if (mHasStartupAd) {
                        mMaxAdController?.prepareVideo(url)
                        attachMaxLayout("showAD")
                        maxAdLayout?.visibility = View.VISIBLE
                    } else {
                        startPlayMaxAd(url)
                    }
                    DebugLog.d(TAG, "call prepareVideo")
                    doAnim()
                    return
                }
            } else if (MaxAdMgr.isImage()) {
                val imgUrl = MaxAdMgr.imgUrl
                if (imgUrl != null) {
                    MaxAdMgr.setShowed()
                    DebugLog.d(TAG, "isImage url = $imgUrl  mHasStartupAd: $mHasStartupAd")

                    DebugLog.d(TAG, "set count value dur = ${MaxAdMgr.duration} , pos = ${MaxAdMgr.startPosition}")
                    mCountValue = MaxAdMgr.duration
                    mDuration = mCountValue

                    showAdImage()
                    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                    layoutParams.width = mMaxAdWidth
                    layoutParams.height = mMaxAdHeight
                    mCardViewHolder?.itemView.run {
                        // Same attach rule as attachMaxLayout, written inline.
                        if (this is ViewGroup && maxAdLayout?.windowToken == null && maxAdLayout?.parent == null) {
                            DebugLog.d(TAG, "addView maxAdLayout ==== ")
                            addView(maxAdLayout, layoutParams)
                        }
                    }

                    doAnim()
                    if (!mHasStartupAd) {
                        startPlayMaxAd(null)
                    }
                }
            }
        }

        /**
         * Called at the end of the hide animation. It detaches the overlay from its parent and
         * clears it and the holder, so the next checkMaxAd inflates a fresh overlay.
         */
        private fun removeAdView() {
            maxAdLayout?.parent.run {
                if (maxAdLayout != null && this is ViewGroup) {
                    removeView(maxAdLayout)
                }
            }

            mCardViewHolder = null
            maxAdLayout = null
        }

        /**
         * Pauses the player and drops pending ticks; mCountValue is kept for resumeAD.
         */
        fun pauseAD() {
            DebugLog.i(TAG, "pauseAD")
            mMaxAdController?.onPause()
            mCountHandler?.removeMessages(HANDLER_MSG_COUNT)
        }

        /**
         * Restarts the player and the countdown while seconds remain; with none left it closes the
         * ad instead.
         */
        fun resumeAD() {
            DebugLog.i(TAG, "resumeAD mCountValue: $mCountValue")

            isOpenADClicked = false
            if (mCountValue > 0) {
                mMaxAdController?.onStart()
                startCountDown()
            } else {
                closeAD()
            }
        }

        /**
         * Closes only while a countdown is still running; with a count of zero nothing happens
         * here.
         */
        fun onInvisible() {
            DebugLog.i(TAG, "onInvisible mCountValue: $mCountValue")
            if (mCountValue > 0) {
                closeAD()
            }
        }

        /**
         * After an overlay tap, the pause is treated as leaving for the landing page and the ad is
         * paused; otherwise the ad is closed through onInvisible.
         */
        fun onFragmentPause() {
            if (isOpenADClicked) {
                pauseAD()
            } else {
                onInvisible()
            }
        }

        /**
         * A null listener still produces a reference, one whose get returns null.
         */
        fun setOnMaxCloseListener(listener: IOnMaxCloseListener?) {
            this.mWeakListener = WeakReference<IOnMaxCloseListener>(listener)
        }
    }
}
