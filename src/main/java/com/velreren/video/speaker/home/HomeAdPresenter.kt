/*
 * Coordinates the ads shown when the home screen opens: an optional splash ad first, then either a
 * full-screen spotlight video ad or a max ad inside the home page. checkSplashAd decides whether
 * the splash runs; if it does, it registers iSplashCallback and starts the splash observer, and
 * onSplashFinished hands control back to the home view and schedules a background job that
 * refreshes ad data. checkHomeAd asks MaxAdMgr for the home ad; the answer arrives in
 * homeAdCallBack, is cached, and showHomeAdAfterMaxAdCallBack picks the spotlight, the max ad or
 * the plain main page on the UI thread. The spotlight path inflates a ViewStub once, shows a
 * background image through Fresco and then plays a local video. closeSpotLight tears the spotlight
 * down, and mForceCloseSpotlight keeps late player or resume callbacks from reviving it.
 */
package com.velreren.video.speaker.home

import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper
import com.velreren.video.speaker.ActGlobalController
import com.velreren.video.speaker.CountDownHandler
import com.velreren.video.speaker.R
import com.velreren.video.speaker.ad.spotlight.SpotLightAdPlayerController
import com.velreren.video.speaker.galroto.card.HMMaxAdViewHolder
import com.velreren.video.speaker.galroto.card.HMSuikeFocusCardViewHolder
import com.velreren.video.speaker.galroto.max.IOnMaxCloseListener
import com.velreren.video.speaker.galroto.max.MaxAdMgr

import org.teldetix.video.utils.ScreenUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.taskmanager.TaskManager
import org.velreren.context.QyContext
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.ui.image.HMQiyiDraweeView
import org.velreren.speaker.ui.ripple.RippleBackButton
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.video.module.api.ISplashCallback
import org.velreren.video.module.api.ISplashScreenApi
import org.velreren.video.module.v2.ModuleManager

import license.popup.PrivacyUtils
import app.log4.SpeakerLog
import app.splashscreen.ConfigurationObserver
import app.splashscreen.SplashScreenManager
import app.util4.DataCallback
import app.childmode.ChildModeController
import lifecycle.LifecycleDispatcher
import lifecycle.LifecycleInitializer
import player.module.AdImageLauncher
import constant.AdEvent2
import constant.ClickThroughType as ClickType
import common.ModuleHub

/**
 * Takes the activity for view lookups and runOnUiThread, and the home view for every page-level
 * decision; as a LifecycleInitializer it reports mActivity and splash_ad_container as its host.
 */
class HomeAdPresenter(
    val mActivity: Activity,
    val mHomeView: IHomeView
) : LifecycleInitializer() {

    val TAG_AD = "HM_AD_HomeAdPresenter"

    /**
     * Assigned only in launchSplashAd; onSplashFinished removes the observer from it, which relies
     * on iSplashCallback being registered only next to launchSplashAd in checkSplashAd.
     */
    private lateinit var mLifecycleObservable: LifecycleDispatcher
    private var mSpotLightContainer: ViewGroup? = null
    private var mSpotLightController: SpotLightAdPlayerController? = null
    /**
     * Set after the ViewStub is inflated and never reset, so the stub is inflated at most once per
     * presenter.
     */
    private var isSpotLightViewInit = false
    /**
     * Together with maxAdCallSuccess, caches the first successful MaxAdMgr answer so later
     * checkHomeAd calls replay it without a new request.
     */
    private var isSpotlightAd: Boolean = false
    /**
     * Only the success callback sets this; after an error it stays false, so the next checkHomeAd
     * requests again.
     */
    private var maxAdCallSuccess: Boolean = false
    /**
     * Set when showMaxAd runs while the activity is not resumed; onActivityResume clears it and
     * retries showMaxAd.
     */
    private var maxHasDelay = false
    private var mSpotLightBg: HMQiyiDraweeView? = null
    private var mSpotRootView: ViewGroup? = null
    private var backIcon: RippleBackButton? = null
    /**
     * Recreated for each spotlight in initSpotLight; started on the first rendered frame and
     * cancelled on completion, error or close.
     */
    var countDownHandler: CountDownHandler? = null
    private var mForceCloseSpotlight = false
    /**
     * Stored by checkSplashAd and passed unchanged to every showMainPage and onSplashAdFinished
     * call.
     */
    var mLaunchMainNeedLifecycle = false
    /**
     * Starts true so a spotlight can show when no splash runs; it is false between onAdStarted and
     * onSplashFinished, and during that span showSpotLight returns early.
     */
    var mIsSplashAdFinished = true

    var cupidLifecycleObserver: ConfigurationObserver? = null

    /**
     * Id of the pending post-splash job, 0 when none is pending.
     */
    private var mSplashJobID: Long = 0

    /**
     * The observer is added before dispatchStart so it receives the start event; the cast throws
     * ClassCastException if the splash API returns another observer type.
     */
    private fun launchSplashAd() {
        cupidLifecycleObserver = ModuleHub.getSplashScreenApi().getWALifecycleObserver(this)
                as ConfigurationObserver
        TaskManager.getInstance().triggerEvent(R.id.event_privacy_terms_granted)
        mLifecycleObservable = LifecycleDispatcher()
        mLifecycleObservable.addObserver(cupidLifecycleObserver)
        mLifecycleObservable.dispatchStart()
    }

    private val iSplashCallback: ISplashCallback = object : ISplashCallback {
        override fun onAdAnimationStarted() {
            DebugLog.i(TAG_AD, "iSplashCallback, onAdAnimationStarted")
        }

        override fun onAdOpenDetailVideo() {
            DebugLog.i(TAG_AD, "iSplashCallback, onAdOpenDetailVideo")
        }

        override fun onAdStarted(adType: String) {
            DebugLog.i(TAG_AD, "iSplashCallback, onAdStarted")
            // While the splash is up, HMMaxAdViewHolder is told a startup ad exists; if privacy is
            // not yet accepted, the home ad check starts now instead of waiting for the splash to
            // end.
            mIsSplashAdFinished = false
            HMMaxAdViewHolder.setHasStartupAd(true)
            if (!PrivacyUtils.isPrivacyAccepted()) {
                checkHomeAd(mLaunchMainNeedLifecycle)
            }
        }

        override fun onAdCountdown(i: Int) {
            DebugLog.i(TAG_AD, "iSplashCallback, onAdCountdown remainingTime: $i")
        }

        override fun onSplashFinished(i: Int) {
            DebugLog.i(TAG_AD, "iSplashCallback, onSplashFinished")
            SpeakerLog.instance.printInfo("system", "isChildeMode:" + ChildModeController.isChildMode() + ";isQibubbleMode:" + ChildModeController.isChildModeEnabled())
            // Destroys and detaches the splash observer, clears the splash flags, then lets the
            // home view continue.
            if (cupidLifecycleObserver != null) {
                cupidLifecycleObserver?.onDestroy()
            }
            mLifecycleObservable.removeObserver(cupidLifecycleObserver)
            mIsSplashAdFinished = true
            HMMaxAdViewHolder.setHasStartupAd(false)
            mHomeView.onSplashAdFinished(mLaunchMainNeedLifecycle)
            // Cancelling the previous id before posting means a repeated onSplashFinished leaves
            // at most one pending refresh job.
            JobManagerUtils.cancelJobById(this@HomeAdPresenter.mSplashJobID)
            this@HomeAdPresenter.mSplashJobID = 0L
            this@HomeAdPresenter.mSplashJobID = JobManagerUtils.postDelay(
                {
                    AdsClientWrapper.getInstance().updateStatus2()
                    ModuleManager.getModule("splash_screen", ISplashScreenApi::class.java)
                        .requestAdAndDownload()
                    // Inside this lambda, this is the enclosing ISplashCallback object, so the job
                    // unregisters the same callback that checkSplashAd registered.
                    SplashScreenManager.getInstance().unregisterSplashCallback(this)
                    MaxAdMgr.checkDownloadMaxAdFiles()
                }, 500, 5000L,
                "splashAD_requestad", TAG_AD
            )
        }

    }

    /**
     * When the max ad closes, the home page float view is restored.
     */
    private val maxAdCloseListener: IOnMaxCloseListener = object : IOnMaxCloseListener {
        override fun onClose() {
            DebugLog.i(TAG_AD, "Max Ad closed!!!")
            mHomeView.showHomePageFloatView()
        }
    }

    /**
     * Only onFailure and onFinalImageSet act; the other overrides call super and log. A failed
     * background load closes the spotlight.
     */
    private val spotBackgroundImageCallBack: BaseControllerListener<ImageInfo?> =
        object : BaseControllerListener<ImageInfo?>() {
            override fun onFailure(s: String?, throwable: Throwable?) {
                super.onFailure(s, throwable)
                DebugLog.i(TAG_AD, "spotBackgroundImageCallBack onFailure")
                closeSpotLight()
            }

            override fun onIntermediateImageFailed(s: String?, throwable: Throwable?) {
                super.onIntermediateImageFailed(s, throwable)
                DebugLog.i(TAG_AD, "spotBackgroundImageCallBack onIntermediateImageFailed")
            }

            override fun onRelease(s: String?) {
                super.onRelease(s)
                DebugLog.i(TAG_AD, "spotBackgroundImageCallBack onRelease")
            }

            override fun onSubmit(s: String?, o: Any?) {
                super.onSubmit(s, o)
                DebugLog.i(TAG_AD, "spotBackgroundImageCallBack onSubmit")
            }

            override fun onFinalImageSet(s: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                DebugLog.i(TAG_AD, "spotBackgroundImageCallBack onFinalImageSet")

                // The video starts 1000 ms after the image is set, so the image is shown alone
                // first; if mSpotRootView is null, nothing is posted and the video never starts.
                mSpotRootView?.postDelayed({
                        playVideo()
                }, 1000)
            }

            override fun onIntermediateImageSet(s: String?, imageInfo: ImageInfo?) {
                super.onIntermediateImageSet(s, imageInfo)
                DebugLog.i(TAG_AD, "spotBackgroundImageCallBack onIntermediateImageSet")
            }
        }

    /**
     * The back button closes the spotlight and reports a close event. A click on the container or
     * the background does nothing while the click type is UNKNOWN.
     */
    private val spotLightClick = View.OnClickListener { view ->
        when (view.getId()) {
            R.id.btn_back -> {
                closeSpotLight()
                MaxAdMgr.onAdEvent(AdEvent2.AD_EVENT_CLOSE, null)
            }
            R.id.spotlight_container, R.id.spotLight_bg -> {
                DebugLog.i(TAG_AD, "on spotlight ad click ClickType: " + MaxAdMgr.clickType)
                val clickType = MaxAdMgr.clickType
                if (clickType == ClickType.UNKNOWN) {
                    return@OnClickListener
                }
                val clickUrl = MaxAdMgr.clickUrl
                DebugLog.i(TAG_AD, "spot click:$clickUrl")
                // The click event is reported only when a click URL exists, but the spotlight
                // closes either way once the type is known; an IMAGE type opens the image launcher
                // and any other type opens the web view.
                if (!StringUtils2.isEmptyString(clickUrl)) {
                    if (clickType == ClickType.IMAGE) {
                        AdImageLauncher.launchAdImage(clickUrl, getActivity())
                    } else {
                        WebViewLauncher.openSpeakerWebView(
                            QyContext.getAppContext(),
                            MaxAdMgr.clickUrl,
                            "广告"
                        )
                    }
                    MaxAdMgr.onAdEvent(AdEvent2.AD_EVENT_CLICK, null)
                }
                closeSpotLight()
            }
        }
    }

    /**
     * Both paths switch to the UI thread through runOnUiThread, which runs at once if the caller
     * is already on it.
     */
    private val homeAdCallBack: DataCallback<Boolean> = object : DataCallback<Boolean> {
        override fun onDataCallback(o: Boolean) {
            DebugLog.i(TAG_AD, "onDataCallback isSpotlight: $o")
            maxAdCallSuccess = true
            isSpotlightAd = o
            showHomeAdAfterMaxAdCallBack(isSpotlightAd)
        }

        // On error, the main page and float view are shown and any spotlight is cleared;
        // maxAdCallSuccess stays false, so the next checkHomeAd asks MaxAdMgr again.
        override fun onDataCallbackError(s: String) {
            DebugLog.i(TAG_AD, "onDataCallbackError :$s")
            mActivity.runOnUiThread(Runnable {
                mHomeView.showMainPage(mLaunchMainNeedLifecycle)
                closeSpotLight()
                mHomeView.showHomePageFloatView()
            })
        }
    }


    /**
     * Spotlight takes priority; otherwise a valid max ad is shown. Example: isSpotlight=false with
     * isMaxAdValid()=false shows the main page and float view only.
     */
    private fun showHomeAdAfterMaxAdCallBack(isSpotlight: Boolean) {
        mActivity.runOnUiThread(Runnable {
            DebugLog.i(
                TAG_AD,
                "homeAdCallBack  isSpotlight:" + isSpotlight + " isMaxAdValid: " + MaxAdMgr.isMaxAdValid()
            )
            if (isSpotlight) {
                showSpotLight()
            } else {
                if (MaxAdMgr.isMaxAdValid()) {
                    showMaxAd("From max ad callback")
                } else {
                    mHomeView.showMainPage(mLaunchMainNeedLifecycle)
                    mHomeView.showHomePageFloatView()
                }
            }
        })
    }

    /**
     * The main page is refreshed or shown before the ad plays. If the activity is paused, playback
     * waits: maxHasDelay is set, and onActivityResume calls this again, so the main page step runs
     * a second time.
     */
    private fun showMaxAd(from: String?) {
        DebugLog.i(TAG_AD, "showMaxAd from: $from")
        if (mHomeView.isMainPageShowing()) {
            mHomeView.notifyAdDataChanged()
        } else {
            mHomeView.showMainPage(mLaunchMainNeedLifecycle)
        }
        if (mHomeView.isActivityOnResumed()) {
            HMMaxAdViewHolder.apply {
                setOnMaxCloseListener(maxAdCloseListener)
                showAD()
                startPlayMaxAd(null)
            }
        } else {
            maxHasDelay = true
        }
    }

    /**
     * While the splash runs this returns before showing the main page. Otherwise the main page is
     * shown after either branch, behind a ready spotlight or alone when the spotlight is not
     * ready.
     */
    private fun showSpotLight() {
        DebugLog.i(TAG_AD, "showSpotLight")
        if (!mIsSplashAdFinished) {
            return
        }
        if (MaxAdMgr.isSpotLightAdReady()) {
            DebugLog.i(TAG_AD, "showSpotLight isSpotLightAdReady thread: " + Thread.currentThread())
            MaxAdMgr.onAdEvent(AdEvent2.AD_EVENT_IMPRESSION, null)
            // Cleared before the views and player are built so that onPrepared and
            // onActivityResume accept the new spotlight.
            mForceCloseSpotlight = false
            initSpotLightView()
            initSpotLight()
            showSpotLightImageAndPlayVideo()
        } else {
            DebugLog.i(TAG_AD, "showSpotLight isSpotLightAd not Ready")
            closeSpotLight()
            MaxAdMgr.onAdError(23, null)
        }
        mHomeView.showMainPage(mLaunchMainNeedLifecycle)
    }

    /**
     * Posts the request to the job queue so the caller does not run it directly.
     */
    private fun requestMaxAd() {
        JobManagerUtils.postRunnable(
            { MaxAdMgr.requestMaxAd() },
            "requestMaxAd"
        )
    }

    /**
     * Every step is null-guarded, so repeated calls from click, completion, error and load failure
     * are harmless. The root view and back icon are only hidden, not dropped, and
     * isSpotLightViewInit is left set.
     */
    private fun closeSpotLight() {
        DebugLog.v(TAG_AD, "closeSpotLight")
        // This is set first so that a pending onPrepared and onActivityResume will not bring the
        // spotlight back. showSpotLight sets it back to false when a new spotlight starts.
        mForceCloseSpotlight = true
        if (countDownHandler != null) {
            countDownHandler?.cancel()
        }
        if (mSpotLightController != null) {
            mSpotLightController?.release(true)
        }
        mSpotLightContainer?.let {
            it.removeAllViews()
            it.visibility = View.GONE
        }

        mSpotRootView?.visibility = View.GONE
        mSpotLightController = null
        mSpotLightBg = null
        mSpotLightContainer = null
        DebugLog.v(TAG_AD, "closeSpotLight finish")
    }

    /**
     * Returns without inflating if the stub was already inflated or no spotlight is ready. The
     * flag matters because an inflated ViewStub leaves the view hierarchy, so a second lookup
     * would fail the non-null cast.
     */
    fun initSpotLightView() {
        DebugLog.i(TAG_AD, "initSpotLightView isSpotLightViewInit: $isSpotLightViewInit")
        if (isSpotLightViewInit || !MaxAdMgr.isSpotLightAdReady()) {
            return
        }

        val spotlight = mActivity.findViewById<View>(R.id.id_home_spotLight) as ViewStub
        mSpotRootView = spotlight.inflate() as ViewGroup
        // The root stays INVISIBLE until setSpotLightBgVisible or onPrepared reveals it.
        mSpotRootView?.visibility = View.INVISIBLE

        mSpotLightContainer = mSpotRootView?.findViewById(R.id.spotlight_container)
        backIcon = mSpotRootView?.findViewById(R.id.btn_back)
        mSpotLightBg = mSpotRootView?.findViewById(R.id.spotLight_bg)

        mSpotLightContainer?.setOnClickListener(spotLightClick)
        backIcon?.setOnClickListener(spotLightClick)
        mSpotLightBg?.setOnClickListener(spotLightClick)
        isSpotLightViewInit = true
        DebugLog.i(
            TAG_AD,
            "initSpotLightView =====mSpotRootView visible: " + (mSpotRootView != null && mSpotRootView?.visibility == View.VISIBLE)
        )
    }

    /**
     * Builds a new player controller for each spotlight and wires its listeners, which drive the
     * countdown, visibility and the final close.
     */
    private fun initSpotLight() {

        mSpotLightController = SpotLightAdPlayerController(
            mActivity,
            SpotLightAdPlayerController.ZoomMode.FIX_SCALE, false
        )
        // The tick value is scaled to milliseconds, for example 3 becomes 3000. The null check
        // reads the property at tick time.
        countDownHandler = CountDownHandler { i ->
            if (countDownHandler != null) {
                MaxAdMgr.updateAdProgress(i * 1000)
            }
        }

        mSpotLightController!!.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            override fun onInfo(mediaPlayer: MediaPlayer?, what: Int, b: Int): Boolean {
                DebugLog.i(TAG_AD, "onInfo, what = \$what")
                // The first rendered frame starts the countdown and shows the main page behind the
                // video; only this info code is reported as handled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    countDownHandler?.beigin()

                    //video play.
                    mHomeView.showMainPage(mLaunchMainNeedLifecycle)
                    DebugLog.v(TAG_AD, "onInfo, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START")
                    return true
                } else {
                    return false
                }
            }
        })
        mSpotLightController?.setOutOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer?) {
                DebugLog.v(TAG_AD, "SpotLight onPrepare already force close:$mForceCloseSpotlight")
                // Returns if closeSpotLight ran while the player was preparing, so a closed
                // spotlight is not made visible again.
                if (mForceCloseSpotlight) {
                    return;
                }
                MaxAdMgr.onAdEvent(AdEvent2.AD_EVENT_START, null)
                backIcon?.visibility = View.VISIBLE
                mSpotRootView?.visibility = View.VISIBLE
                mSpotLightContainer?.visibility = View.VISIBLE
            }
        })
        mSpotLightController?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            // Normal end of the video: stops the countdown, closes the spotlight, reports a stop
            // event and restores the float view.
            override fun onCompletion(mediaPlayer: MediaPlayer?) {
                DebugLog.i(TAG_AD, "onCompletion")
                countDownHandler?.cancel()
                closeSpotLight()
                MaxAdMgr.onAdEvent(AdEvent2.AD_EVENT_STOP, null)
                mHomeView.showHomePageFloatView()
            }
        })
        mSpotLightController?.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                DebugLog.i(TAG_AD, "onError")
                countDownHandler!!.cancel()
                mHomeView.showMainPage(mLaunchMainNeedLifecycle)
                closeSpotLight()
                mHomeView.showHomePageFloatView()
                return true
            }
        })

    }

    /**
     * show spotlight image first and communicate with fresco via imagerequest
     */
    private fun showSpotLightImageAndPlayVideo() {
        // Returns early when the background view is missing, for example when the stub was never
        // inflated. A local image URI is preferred over the remote URL; with neither, the video
        // plays without an image, and otherwise playVideo runs from onFinalImageSet.
        if (mSpotLightBg == null) {
            return
        }
        val localImgUri: Uri? = MaxAdMgr.localImgUri
        val imageUrl: String? = MaxAdMgr.imgUrl
        if (localImgUri != null && !StringUtils2.isEmptyString(localImgUri.toString())) {
            setSpotLightBgVisible()
            mSpotLightBg?.setImageURI(localImgUri, spotBackgroundImageCallBack)
            DebugLog.i(TAG_AD, "showSpotLightBg local image url: $localImgUri")
        } else if (!StringUtils2.isEmptyString(imageUrl)) {
            setSpotLightBgVisible()
            mSpotLightBg?.setImageURI(Uri.parse(imageUrl), spotBackgroundImageCallBack)
            DebugLog.i(TAG_AD, "showSpotLightBg imageUrl: $imageUrl")
        } else {
            playVideo()
        }
    }

    /**
     * Reveals the root, back button and background before the image loads; the video container
     * stays hidden until onPrepared.
     */
    private fun setSpotLightBgVisible() {
        mSpotRootView?.visibility = View.VISIBLE
        backIcon?.visibility = View.VISIBLE
        mSpotLightBg?.visibility = View.VISIBLE
    }

    private fun playVideo() {
        val videoLP: ViewGroup.LayoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        videoLP.width = ScreenUtils.getScreenWidth()
        // The height keeps a 1920x1080 ratio to the screen width; a 1080 px wide screen gives 1080
        // / 1920.0 * 1080 = 607.5, truncated to 607.
        videoLP.height = (ScreenUtils.getScreenWidth() / 1920.0 * 1080).toInt()

        val windowToken: IBinder? = mSpotLightController?.videoView?.getWindowToken()
        // The video view is attached only when it has no window token, meaning it is not yet in a
        // window; otherwise error state 11 is reported and the spotlight closes.
        if (windowToken == null) {
            DebugLog.i(TAG_AD, "attachVideoView addView")

            val container = mSpotLightContainer
            if (container != null) {
                if (container.childCount > 0) {
                    container.removeAllViews()
                }
                container.addView(mSpotLightController?.videoView, 0, videoLP)
                // Only a local video file is played; without one the spotlight closes and the main
                // page shows, with no error reported.
                if (MaxAdMgr.isLocalVideoExist()) {
                    mSpotLightController?.onPlayVideo(MaxAdMgr.videoUrl)
                } else {
                    closeSpotLight()
                    mHomeView.showMainPage(mLaunchMainNeedLifecycle)
                    DebugLog.i(TAG_AD, "closeSpotLight because local video file is not ready!")
                }
            } else {
                AdsClientWrapper.getInstance().onAdErrorWithState(11, null)
                closeSpotLight()
                mHomeView.showMainPage(mLaunchMainNeedLifecycle)
            }
        } else {
            DebugLog.i(TAG_AD, "windowToken is not null")
            AdsClientWrapper.getInstance().onAdErrorWithState(11, null)
            closeSpotLight()
            mHomeView.showMainPage(mLaunchMainNeedLifecycle)
        }
    }

    /**
     * The parameter is only logged. The callback is handed to MaxAdMgr before the request job is
     * posted, so the answer has a receiver.
     */
    fun checkHomeAd(isNeedCallLifecycle: Boolean) {
        DebugLog.i(
            TAG_AD,
            "checkAD isNeedCallLifecycle:" + isNeedCallLifecycle + "  maxAdCallSuccess: " + maxAdCallSuccess + "  isSpotlightAd: " + isSpotlightAd
        )
        if (maxAdCallSuccess) {
            showHomeAdAfterMaxAdCallBack(isSpotlightAd)
        } else {
            MaxAdMgr.checkShowMaxAd(homeAdCallBack)
            requestMaxAd()
        }
    }

    /**
     * The splash runs when config allows it and debugOnFlag is false, or when only one activity is
     * open; debugOnFlag is then set, so on later calls only the single-activity condition can
     * start it again.
     */
    fun checkSplashAd(isNeedCallLifecycle: Boolean) {
        mLaunchMainNeedLifecycle = isNeedCallLifecycle
        Log.i(TAG_AD, "checkSplashAd isNeedCallLifecycle: $mLaunchMainNeedLifecycle")
        if ((SpeakerConfigUtils.isAdSplashAdBackShow() && !SpeakerConfigUtils.debugOnFlag) || ActGlobalController.getInstance()
                .getCurrentActivitySize() == 1
        ) {
            DebugLog.i(TAG_AD, "show splash ad")
            SpeakerConfigUtils.debugOnFlag = true
            // The callback is registered before launchSplashAd so events fired during the launch
            // reach it.
            SplashScreenManager.getInstance().registerSplashCallback(iSplashCallback)
            launchSplashAd()
        } else {
            SpeakerLog.instance
                .printInfo(
                    "system",
                    "isChildeMode:" + ChildModeController.isChildMode() + ";isQibubbleMode:" + ChildModeController.isChildModeEnabled()
                )
            // Without a splash, the home view is told at once that the splash has finished.
            mHomeView.onSplashAdFinished(mLaunchMainNeedLifecycle);
        }
    }

    fun onActivityDestroy() {
        // The post-splash job may already have removed this callback.
        SplashScreenManager.getInstance().unregisterSplashCallback(iSplashCallback);
    }

    /**
     * Pause reaches only the parts that exist: the spotlight player and the splash observer.
     */
    fun onActivityPause() {
        if (mSpotLightController != null) {
            mSpotLightController?.onPause()
        }
        if (cupidLifecycleObserver != null) {
            cupidLifecycleObserver?.onPause()
        }
    }

    fun onActivityResume() {
        // A max ad held back while paused is shown first.
        if (maxHasDelay) {
            maxHasDelay = false
            showMaxAd("From activity resume")
        }
        // The player restarts only when MaxAdMgr reports a spotlight and it was not closed; after
        // closeSpotLight the controller is null, so this does nothing.
        if (MaxAdMgr.isSpotLight && !mForceCloseSpotlight) {
            mSpotLightController?.onStart()
        }
        if (cupidLifecycleObserver != null) {
            cupidLifecycleObserver?.onResume();
        }
    }

    /**
     * Besides forwarding the change to the splash observer, it closes the max ad and stops the
     * focus card video.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        if (cupidLifecycleObserver != null) {
            cupidLifecycleObserver?.onConfigurationChanged(newConfig);
        }
        HMMaxAdViewHolder.closeAD()
        HMSuikeFocusCardViewHolder.stopVideo("", false)
    }

    /**
     * Host activity reported to LifecycleInitializer.
     */
    override fun getActivity(): Activity? {
        return mActivity
    }

    /**
     * Container view id reported to LifecycleInitializer as the root.
     */
    override fun getRootViewId(): Int {
        return R.id.splash_ad_container
    }

    /**
     * This hook and the three after it have empty bodies, so the activity can call them without
     * effect.
     */
    fun onActivityCreate() {
    }

    fun onActivityStart() {
    }

    fun onActivityStop() {
    }

    fun onActivityFinish() {
    }

    /**
     * Only logs; no initialization work happens here.
     */
    override fun onPerformInitialize(isFromUser: Boolean) {
        DebugLog.i(TAG_AD, "performInitializeInternal")
    }


}
