/*
 * Builds and drives a two-button ad overlay shown over a portrait video. loadConfig pulls creative
 * values from AdsClientWrapper into fields and may load a zipped Lottie composition.
 * setBottomMargin and setClickListener store values that attachToContainer reads, so all three
 * must run before it. attachToContainer inflates the layout into the given container, fills the
 * title and both buttons, and positions the button row. After that, callers pass the current play
 * time to updateVisibility and the remaining time to updateCountdown; these show, hide or finally
 * dismiss the overlay and fill in the countdown text.
 */
package com.velreren.video.qysplashscreen.ad

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.resid.LayoutIds
import app.resid.ViewIds

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.velreren.baselib.utils.NumberUtils

import io.DensityUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.HashMap
import java.util.zip.ZipInputStream

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils

class DoubleChoiceGuide {

    private val tag = "DoubleChoiceGuide"
    private var container: ViewGroup? = null
    private var clickListener: View.OnClickListener? = null
    private var creativeTitle: String? = null
    private var firstClickTitle: String? = null
    private var firstClickUrl: String? = null
    private var secondClickTitle: String? = null
    private var secondClickUrl: String? = null
    private var btnLottieId: String? = null
    private var btnAtY: Int = 0
    /**
     * -1 means unset; only a positive value overrides the dp margin derived from btnAtY.
     */
    private var bottomMargin = -1
    /**
     * Play-time window, in the units passed to updateVisibility, during which the guide is shown;
     * loadConfig replaces both values.
     */
    private var titleStartTime: Int = 0
    private var titleEndTime: Int = 5
    private var portraitVideoTitle: String? = null
    /**
     * Remaining time at or below which the countdown appears; loadConfig defaults it to
     * Int.MAX_VALUE, which lets every update through.
     */
    private var videoTitleShowTime: Int = 5

    private var guideView: View? = null
    private var lottieView: LottieAnimationView? = null
    private var composition: LottieComposition? = null
    private var titleView: TextView? = null
    private var buttonLayout: RelativeLayout? = null
    private var firstButton: TextView? = null
    private var secondButton: TextView? = null
    private var timerContainer: View? = null
    private var countdownView: TextView? = null
    /**
     * False until the first countdown render, which shows videoTitleShowTime instead of the time
     * passed in.
     */
    private var countdownStarted: Boolean = false

    /**
     * 加载配置
     */
    fun loadConfig() {
        creativeTitle = AdsClientWrapper.getInstance().getCreativeObjectValue("creativeTitle")
        var indexParams = HashMap<String, Any>()
        var creativeObject: Map<String, Any> = HashMap()

        indexParams["index"] = 1
        creativeObject =  AdsClientWrapper.getInstance().getMultiCreative(indexParams)
        firstClickTitle = creativeObject["clickTitle"] as String?
        firstClickUrl = creativeObject["clickUrl"] as String?

        indexParams["index"] = 2
        creativeObject = AdsClientWrapper.getInstance().getMultiCreative(indexParams)
        secondClickTitle = creativeObject["clickTitle"] as String?
        secondClickUrl = creativeObject["clickUrl"] as String?

        btnLottieId = AdsClientWrapper.getInstance().getCreativeObjectValue("btnLottieId")
        if (btnLottieId != null && !TextUtils.isEmpty(btnLottieId)) {
            // When a Lottie id is configured, its composition is read now from the downloaded zip;
            // null here makes attachToContainer fall back to the bundled animation.
            composition = loadLottieComposition(btnLottieId!!)
        }
        // btnAtY defaults to 158 and is halved into dp in attachToContainer, so 158 gives a 79 dp
        // bottom margin.
        btnAtY = NumberUtils.parseIntOrDefault(AdsClientWrapper.getInstance().getCreativeObjectValue("btnAtY"), 158)
        titleStartTime = NumberUtils.parseIntOrDefault(AdsClientWrapper.getInstance().getCreativeObjectValue("titleStartTime"), 0)
        titleEndTime = NumberUtils.parseIntOrDefault(AdsClientWrapper.getInstance().getCreativeObjectValue("titleEndTime"), 0)
        // The configured end is made inclusive by adding one, and a missing or zero value becomes
        // 6; a result of 6 is then widened to 100. Example: 0 becomes 6 and then 100, while 3
        // becomes 4.
        if (titleEndTime == 0) {
            titleEndTime = 6
        } else {
            titleEndTime++
        }
        if (titleEndTime == 6) {
            titleEndTime = 100
        }
        portraitVideoTitle = AdsClientWrapper.getInstance().getCreativeObjectValue("portraitVideoTitle")
        // Without a configured value the countdown shows for every remaining time, since any Int
        // is at most Int.MAX_VALUE.
        videoTitleShowTime = NumberUtils.parseIntOrDefault(AdsClientWrapper.getInstance().getCreativeObjectValue("videoTitleShowTime"), Int.MAX_VALUE)

        indexParams = HashMap()
        indexParams.put("titleStartTime", titleStartTime)
        indexParams.put("titleEndTime", titleEndTime)
        indexParams.put("videoTitleShowTime", videoTitleShowTime)
        DebugLog.d(tag, indexParams)
    }

    /**
     * 设置临时缓存的bottom height
     */
    fun setBottomMargin(height: Int) {
        DebugLog.d(tag, "set bottom margin $height")
        bottomMargin = height
    }

    /**
     * 更新点击监听
     */
    fun setClickListener(listener: View.OnClickListener) {
        this.clickListener = listener
    }

    /**
     * 设置container
     * 传递container进来，[DoubleChoiceGuide]自己负责添加双选[View]
     */
    fun attachToContainer(container: ViewGroup) {
        this.container = container
        if (container != null) {
            // 添加双选view
            val context = container.context
            // Inflated with attachToRoot false and then added with match-parent params, so the
            // overlay covers the whole container.
            val guideRootView = LayoutInflater.from(context).inflate(LayoutIds.double_choice_guide, container, false)
            container.addView(guideRootView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // 找到对应的view
            guideView = guideRootView.findViewById(ViewIds.guide_layout)
            lottieView = guideRootView.findViewById(ViewIds.guide_lottie)
            if (lottieView != null) {
                // Without a downloaded composition, the animation bundled under lottie/ is played,
                // with its images taken from the images asset folder.
                if (composition == null) {
                    lottieView?.run {
                        imageAssetsFolder = "images"
                        setAnimation("lottie/double_choice.json")
                        playAnimation()
                    }
                } else {
                    lottieView!!.setComposition(composition!!)
                    lottieView!!.playAnimation()
                }
            }
            titleView = guideRootView.findViewById(ViewIds.guide_title)
            titleView?.text = creativeTitle
            buttonLayout = guideRootView.findViewById(ViewIds.guide_button_layout)
            // A non-positive btnAtY leaves the layout's own bottom margin in place.
            if (buttonLayout != null && btnAtY > 0) {
                val params = buttonLayout!!.layoutParams as RelativeLayout.LayoutParams
                val bottomMarginDp = btnAtY / 2
                // A positive cached bottomMargin is used as pixels unchanged; otherwise btnAtY/2
                // is converted from dp. That conversion casts the container's context to Activity,
                // so the container must belong to an Activity.
                val btnAtBottom = if (bottomMargin > 0) bottomMargin else DensityUtils.dpToPx(this.container?.context as Activity, bottomMarginDp.toFloat())
                params.bottomMargin = btnAtBottom
                buttonLayout!!.layoutParams = params
            }

            firstButton = guideRootView.findViewById(ViewIds.guide_first_button)
            if (firstButton != null) {
                firstButton!!.text = firstClickTitle ?: ""
                // Each button carries its click URL as the view tag, and both share the listener
                // from setClickListener; a listener set after this call is not applied.
                firstButton!!.tag = firstClickUrl
                firstButton!!.setOnClickListener(clickListener)
            }
            secondButton = guideRootView.findViewById(ViewIds.guide_second_button)
            if (secondButton != null) {
                secondButton!!.text = secondClickTitle ?: ""
                secondButton!!.tag = secondClickUrl
                secondButton!!.setOnClickListener(clickListener)
            }
            timerContainer = guideRootView.findViewById(ViewIds.guide_timer_layout)
            countdownView = guideRootView.findViewById(ViewIds.guide_countdown_text)
        }
        // A start time above 1 keeps the guide hidden at attach time until updateVisibility
        // reaches the window.
        if (titleStartTime > 1) {
            guideView?.visibility = View.GONE
        }
    }

    /**
     * 根据竖屏视频时间更新倒计时View
     *
     * @param time 剩余时长
     */
    fun updateCountdown(time: Int) {
        DebugLog.d(tag, "portrait $time")
        if (time <= videoTitleShowTime) {
            showCountdown(time)
        }
    }

    /**
     * 根据竖屏视频播放时间显示隐藏双选
     *
     * @param playTime 视频播放时间
     */
    fun updateVisibility(playTime: Int) {
        DebugLog.d(tag, "showed $playTime")
        // Example with start 0 and end 100: play time 50 shows the guide and 101 dismisses it. A
        // dismissed guide drops its view reference, so later calls can no longer make it visible.
        if (playTime < titleStartTime) {
            hideGuide()
        } else if (playTime in titleStartTime..titleEndTime) {
            showGuide()
        } else if (playTime > titleEndTime) {
            dismissGuide()
        }
    }

    /**
     * 获取对应位置的click url
     */
    fun getFirstClickUrl(): String? {
        return firstClickUrl
    }

    /**
     * 获取对应位置的click url
     */
    fun getSecondClickUrl(): String? {
        return secondClickUrl
    }

    private fun loadLottieComposition(path: String): LottieComposition? {
        val file = File(CupidAdsFilesManager.getInstance().getLottiePath(path))
        // Returns null when the file is absent or when Lottie reports a failure, in which case
        // result.value is null.
        if (file.exists()) {
            try {
                val fis = FileInputStream(file)
                val zipStream = ZipInputStream(fis)
                val result: LottieResult<LottieComposition> = LottieCompositionFactory.fromZipStreamSync(zipStream, null)
                return result.value
            } catch (e: FileNotFoundException) {
                ExceptionUtils.printStackTrace(e)
            }
        }
        return null
    }

    private fun showCountdown(time: Int) {
        DebugLog.d(tag, "time left -- $time")
        timerContainer?.visibility = View.VISIBLE
        // The X placeholder in the title becomes videoTitleShowTime on the first call and the
        // passed time afterwards. With title "X s" and show time 5, calls with 5 and then 4
        // display "5 s" and then "4 s". A null title clears the text.
        countdownView?.text = portraitVideoTitle?.run {
            replace("X", if (countdownStarted) "$time" else "$videoTitleShowTime")
        }
        countdownStarted = true
    }

    private fun showGuide() {
        // Returns while the guide is already visible, so repeated calls during the window don't
        // restart the animation from frame 0.
        if (guideView != null && guideView?.visibility == View.VISIBLE) {
            return
        }
        guideView?.visibility = View.VISIBLE
        lottieView?.run {
            progress = 0f
            playAnimation()
        }
        guideView?.invalidate()
    }

    private fun hideGuide() {
        guideView?.visibility = View.GONE
        lottieView?.pauseAnimation()
    }

    private fun dismissGuide() {
        guideView?.visibility = View.GONE
        // Dropping the reference makes dismissal final for both showGuide and hideGuide.
        guideView = null
        lottieView?.pauseAnimation()
    }
}
