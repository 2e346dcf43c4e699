/*
 * Decides whether a splash guide image may be shown and which URL to use, from a server strategy
 * string, an image list fetched over HTTP, and a per-day show counter kept in shared preferences.
 * init parses the strategy and starts the request. A successful response stores its data array as
 * JSON in preferences and prefetches those images into Fresco's bitmap cache. needShowSplashGuide
 * reloads the stored list into the in-memory cache and checks the date limits. The counter
 * advances only through updateStampAndShowTimes. All state lives in this process-wide singleton.
 */
package com.velreren.video.speaker.splash.guide

import android.net.Uri
import android.text.format.DateUtils
import card.url.UrlBuilder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.velreren.baselib.utils.StringUtils2
import org.teldetix.video.utils.ScreenUtils
import org.json.JSONArray
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.SpeakerConfigUtils
import java.util.Calendar
import java.util.Date

object GuideController {
    private const val TAG = "GuideController"

    /**
     * 每天最大显示次数
     */
    private var showTimesPerDay = 1
    /**
     * 显示频率，天数
     */
    private var frequency = 1

    private const val SPLASH_GUIDE_STAMP_OF_TODAY = "splash_guide_stamp_of_today"
    private const val SPLASH_GUIDE_SHOW_COUNT_OF_TODAY = "splash_guide_show_count_of_today"
    private const val SPLASH_GUIDE_RES_KEY = "splash_guide_res_key"

    /**
     * In-memory copy of the image URLs, refilled only by isSplashGuideResReady and read by
     * getRandomImageUrl.
     */
    private val imageList = ArrayList<String>()
    /**
     * Set only after init has parsed a non-empty strategy, so needShowSplashGuide returns false
     * until then.
     */
    private var isInit = false
    @JvmField
    var isResLoaded = false

    private fun getCountsPerDayFromSP(): Int {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SPLASH_GUIDE_SHOW_COUNT_OF_TODAY, 0)
    }

    /**
     * The stored value must be a JSON array of objects that each hold an "img" string. An empty
     * value gives an empty list, while malformed JSON or a missing "img" throws JSONException.
     */
    private fun getImageList(): ArrayList<String> {
        val imageList = ArrayList<String>()
        val resData = getResDataFromSP()
        if (StringUtils2.isEmpty(resData)) {
            return imageList
        }
        val array = JSONArray(resData)
        for (i in 0 until array.length()) {
            val entry = array[i] as JSONObject
            val url = entry.getString("img")
            imageList.add(url)
        }
        return imageList
    }

    private fun getResDataFromSP(): String {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SPLASH_GUIDE_RES_KEY, "")
    }

    private fun getTimestampFromSP(): Long {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SPLASH_GUIDE_STAMP_OF_TODAY, 0L)
    }

    @JvmStatic
    fun init() {
        val strategy: String = SpeakerConfigUtils.getSplashGuideControl()
        if (StringUtils2.isEmpty(strategy)) {
            return
        }
        // For example "2|3" gives showTimesPerDay 2 and frequency 3. A missing part or a
        // non-number throws.
        showTimesPerDay = Integer.parseInt(strategy.split("|")[0])
        frequency = Integer.parseInt(strategy.split("|")[1])
        // The request runs before isInit is set, but its own limit check already uses the values
        // parsed above.
        requestImageResource()
        isInit = true
    }

    /**
     * Compares only the day of year of the stored stamp with today's. On the same day it blocks
     * once the counter reaches showTimesPerDay. From frequency days on, it resets and allows. Days
     * in between are blocked. An unset stamp of 0 is read as a day in 1970.
     */
    private fun isOutOfLimit(): Boolean {
        val stamp = getTimestampFromSP()
        val counts = getCountsPerDayFromSP()
        val oldDate = Date()
        oldDate.time = stamp
        val oldCalendar = Calendar.getInstance()
        oldCalendar.time = oldDate
        val todayCalendar = Calendar.getInstance()
        var diffDays = todayCalendar.get(Calendar.DAY_OF_YEAR) - oldCalendar.get(Calendar.DAY_OF_YEAR)
        // Example: stamp on day 365 of a 365-day year and today on day 2 gives 2 - 365 = -363,
        // plus 365 = 2. Only one year boundary is corrected.
        if (diffDays < 0) {
            // 跨年时补上上一年的天数
            diffDays += oldCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
        }
        if (diffDays == 0) {
            return counts >= showTimesPerDay
        } else if (diffDays >= frequency) {
            // The check itself starts the new period, so the new day's count begins at zero.
            setTimestampToSP(System.currentTimeMillis())
            setCountsPerDayToSP(0)
            return false
        }
        return true
    }

    /**
     * Replaces the cache only when storage holds a non-empty list, so an earlier cached list
     * survives an empty read.
     */
    private fun isSplashGuideResReady(): Boolean {
        val imageList = getImageList()
        if (imageList.size > 0) {
            this.imageList.clear()
            this.imageList.addAll(imageList)
        }
        return this.imageList.size > 0
    }

    /**
     * Reads the list from preferences, which onResponse has just written. It prefetches each image
     * decoded at screen size, with preview-frame decoding and progressive rendering off.
     */
    internal fun preloadImageRes(array: JSONArray) {
        val list = getImageList()
        val imagePipeline = Fresco.getImagePipeline()
        val width: Int = ScreenUtils.getScreenWidth()
        val height: Int = ScreenUtils.getScreenHeight()
        for (i in list.indices) {
            imagePipeline.prefetchToBitmapCache(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(list[i])).setResizeOptions(
                    ResizeOptions(
                        width, height
                    )
                )
                    .setProgressiveRenderingEnabled(false)
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                    .build(), null
            )
        }
    }

    private fun setCountsPerDayToSP(counts: Int) {
        SharedPreferencesFactory.set(
            QyContext.getAppContext(),
            SPLASH_GUIDE_SHOW_COUNT_OF_TODAY,
            counts,
            true
        )
    }

    internal fun setResDataToSP(json: String) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), SPLASH_GUIDE_RES_KEY, json, true)
    }

    private fun setTimestampToSP(timestamp: Long) {
        SharedPreferencesFactory.set(
            QyContext.getAppContext(),
            SPLASH_GUIDE_STAMP_OF_TODAY,
            timestamp,
            true
        )
    }

    fun getRandomImageUrl(): String? {
        if (imageList.size == 0) return null
        // Math.random is in [0, 1). With 3 URLs the product lies in 0 to 2.999, and floor gives
        // index 0, 1 or 2.
        return imageList[Math.floor(Math.random() * imageList.size).toInt()]
    }

    fun needShowSplashGuide(): Boolean {
        // Because of short-circuit order, isOutOfLimit (which may reset the stamp and counter)
        // runs only after init and only when URLs exist.
        return isInit && isSplashGuideResReady() && !isOutOfLimit()
    }

    fun requestImageResource() {
        if (isResLoaded) return
        val strategy: String = SpeakerConfigUtils.getSplashGuideControl()
        if (StringUtils2.isEmpty(strategy)) return
        // Skips the network call while today's limit or the waiting days still block showing.
        if (isOutOfLimit()) return
        val urlBuilder = StringBuilder("https://api.speaker.example/follow-openapi/audio/startup_img")
        UrlBuilder.appendCommonParams(urlBuilder)
        Request.Builder<JSONObject>().url(urlBuilder.toString()).disableAutoAddParams().build(JSONObject::class.java).sendRequest(
            object : IHttpCallback<JSONObject> {
                override fun onErrorResponse(httpException: HttpException?) {
                    if (DebugLog.isDebug() && httpException != null) {
                        httpException.printStackTrace()
                    }
                }

                override fun onResponse(pageDate_: JSONObject?) {
                    DebugLog.i(TAG, "pageDate: $pageDate_")
                    // Only a response whose "code" is 0 is stored. A missing or non-array "data"
                    // makes getJSONArray throw.
                    if (pageDate_ != null && pageDate_["code"] == 0) {
                        val array = pageDate_.getJSONArray("data")
                        val resData = array.toString()
                        setResDataToSP(resData)
                        preloadImageRes(array)
                        isResLoaded = true
                    }
                }
            })
    }

    fun updateStampAndShowTimes() {
        // The stamp moves only when it is not today. The counter is incremented either way.
        if (!DateUtils.isToday(getTimestampFromSP())) {
            setTimestampToSP(System.currentTimeMillis())
        }
        setCountsPerDayToSP(getCountsPerDayFromSP() + 1)
    }
}
