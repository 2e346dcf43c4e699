/*
 * Holds, in one process-wide singleton, the state of a single ad fetched through AdsClient for
 * placement 2. requestMaxAd sends the request once, with a 2-second timeout. The result callback
 * then runs checkRequestResult to copy the creative fields into private state. Next,
 * checkLocalAndDownload resolves cached file paths before a weakly held DataCallback gets the
 * spotlight answer. Callers then read the chosen ad through the getters, report progress, events
 * and errors against its adId, and clear the fields with release.
 */
package com.velreren.video.speaker.galroto.max

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.norvabex.ads.AdsClient
import com.norvabex.ads.PriveMex
import com.norvabex.ads.ResultIdCallback
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.qysplashscreen.ad.CupidAdsFilesManager
import com.velreren.video.speaker.galroto.GalroToAd

import java.io.File
import java.lang.ref.WeakReference

import app.util4.DataCallback

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.utils.ExceptionUtils

import constant.AdEvent2
import constant.ClickThroughType
import constant.DeliverType

object MaxAdMgr {

    /**
     * The ad chosen by checkRequestResult; every event, error and progress report is sent against
     * its adId, and each of them is skipped while it is null.
     */
    var mAd: PriveMex? = null

    private const val TIME_OUT_MSG = 1
    /**
     * Only set to true, by setShowed; release leaves it as it is.
     */
    private var isAdShowed = false
    private var mAdsClient: AdsClient? = null
    private var mResultId: Int? = null
    /**
     * Copied from the creative's addDelivery value, which counts only when it is the Boolean true.
     */
    private var isAddDelivery = false
    // spotlight 广告是否有效
    private fun isSpotLightAdValid(): Boolean {
        // Same URL test as isAdValid: either a video or an image URL is enough.
        val isAdValid = !TextUtils.isEmpty(mVideoUrl) || !TextUtils.isEmpty(mImageUrl)
        val isSpotlight = mDeliverType == DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT
        DebugLog.i(TAG, "isSpotLightAdValid urlValid=$isAdValid , isSpotLight=$isSpotLight , deliver=$mDeliverType")
        // All three must hold: a URL is present, the isSpotLight field is set, and the deliver
        // type is the full-screen spotlight.
        return isAdValid && isSpotLight && isSpotlight
    }
    /**
     * Written only by checkLocalAndDownload; requestMaxAd reads it to decide whether a spotlight
     * result fails.
     */
    private var mIsLocalFileExist = false
    /**
     * Caches needWaitCallback(2, null) from requestMaxAd and isMaxAdValid, so it stays usable
     * after release sets the client to null.
     */
    var isSpotLight = false
    /**
     * Held weakly, so the caller must keep its own strong reference, or the result and error calls
     * are silently dropped.
     */
    private var mWeakCallback: WeakReference<DataCallback<Boolean>>? = null


    //check 下载 广告视频，图片文件
    @JvmStatic
    fun checkDownloadMaxAdFiles() {
        // Waits 14 seconds before downloading; downloadAdFiles does nothing unless a request has
        // already stored mResultId.
        JobManagerUtils.postDelay({
            downloadAdFiles()
        }, 14 * 1000L, "MaxAdDownloadCheck")
    }

    fun init() {
        // Lazily fetches the client; after release sets it to null, the next call fetches it
        // again.
        if (mAdsClient == null) {
            mAdsClient = GalroToAd.getAdClient()
        }
    }

    @JvmStatic
    fun checkShowMaxAd(callback: DataCallback<Boolean>?) {
        // Once the request has finished, answers at once; otherwise the callback is parked for the
        // result or timeout path in requestMaxAd to use.
        if (requestState == STATE_REQUESTED) {
            if (mAdsClient == null) { init() }

            // The answer is the client's current spotlight flag, which may be null if the client
            // could not be obtained.
            callback?.onDataCallback(mAdsClient?.needWaitCallback(2, null))

        } else {
            if (callback != null) {
                // A later call replaces any earlier parked callback, so only the most recent
                // caller is notified.
                mWeakCallback = WeakReference(callback)
            }
        }
    }


    private fun checkRequestResult(resultId: Int) {

        // Walks every slot of the result and keeps ads only from the slot whose zoneId equals the
        // fixed id below.
        val adSlotList = mAdsClient?.getSlotSchedules(resultId)
        if (adSlotList != null) {
            DebugLog.v(TAG, "adSlotList size: " + adSlotList.size)
            for (slot in adSlotList) {
                if ("1000000000631" == slot.zoneId) {
                    val adSchedules = mAdsClient?.getAdSchedules(slot.slotId)
                    if (adSchedules != null) {
                        for (ad in adSchedules) {
                            val creativeObject = ad.creativeObject

                            val url = creativeObject?.get("gTvUrl")?.toString()
                            val imgUrl = creativeObject.get("imageUrl")?.toString()
                            val ft = creativeObject.get("renderType").toString()
                            val duration = creativeObject.get("duration").toString()
                            // isMute becomes true only when playType equals the string "0".
                            val sound = if ("0" == creativeObject.get("playType")) true else false
                            val displayType = creativeObject.get("displayType").toString()
                            val addDelivery: Boolean = creativeObject.get("addDelivery") == true

                            DebugLog.i(TAG, "url = $url, renderType = $ft, dur = $duration, clickType: ${ad.clickThroughType}  imageUrl: $imgUrl  isAddDelivery: $addDelivery")

                            //url、imgUrl 存在
                            if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(imgUrl)) {
                                // Each ad with a video or image URL overwrites the previous one,
                                // so the last qualifying ad in the schedule wins.
                                mAd = ad
                                mVideoUrl = url
                                mImageUrl = imgUrl
                                mAdType = ft
                                // A non-numeric or missing duration becomes 0 instead of throwing.
                                mAdDuration = duration.toIntOrNull() ?: 0
                                isMute = sound
                                mDisplayType = displayType
                                mDeliverType = ad.deliverType
                                isAddDelivery = addDelivery
                            }
                        }
                    }
                }
            }

        }

        //重要  释放广告
        if (!isAdValid()) {
            // When no usable URL was found, the parked callback hears an error and all ad state is
            // cleared.
            if (mAdsClient != null && mWeakCallback != null && mWeakCallback?.get() != null) {
                mWeakCallback?.get()?.onDataCallbackError("ad is not valid")
            }
            // release also nulls mAdsClient, so the code in requestMaxAd after this call skips its
            // client-dependent branch.
            release()
        }
    }

    /**
     * The request moves one way: NOT_REQUEST to REQUESTING to REQUESTED. Nothing here resets it,
     * and release does not either.
     */
    private const val STATE_NOT_REQUEST = 1     //未请求
    private const val STATE_REQUESTING = 2     //请求中
    private const val STATE_REQUESTED = 3     // 请求完成
    private var requestState = STATE_NOT_REQUEST
    private fun downloadAdFiles() {
        mResultId?.let {
            // Backup creatives for the stored result are all handed to the file manager for
            // download.
            val adList = mAdsClient?.getBackupCreatives(it.toInt())
            DebugLog.d(TAG, "downloadAdFiles adList.size = ${adList?.size}")

            //下载广告资源文件
            CupidAdsFilesManager.getInstance().performDownloadMinor2(adList)
            //下载视频广告备份图片
            if (isVideo() && adList != null && adList.size > 0) {
                // For a video ad, the first backup entry is copied and turned into an image entry
                // pointing at mImageUrl, with "" if it is null, so the cover image is downloaded
                // as well.
                val adItem = HashMap<String, String>(adList[0])
                adItem["renderType"] = "image"
                adItem["url"] = mImageUrl ?: ""
                val itemList = mutableListOf<Map<String, String>?>()
                itemList.add(adItem)
                CupidAdsFilesManager.getInstance().performDownloadMinor2(itemList)
            }
        }

    }

    /**
     * Runs on the main looper and handles only the request-timeout message.
     */
    val mHandler= object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == TIME_OUT_MSG) {
                DebugLog.d(TAG, "request AD TIME_OUT_MSG ====== ")
                // On timeout, the parked callback gets an error and is cleared. requestState stays
                // REQUESTING, so a late result still updates state but notifies nobody.
                if (mWeakCallback != null && mWeakCallback?.get() != null) {
                    mWeakCallback?.get()?.onDataCallbackError("error request AD TIME_OUT ")
                }
                mWeakCallback = null
            }
            super.handleMessage(msg)
        }
    }


    @JvmStatic
    fun requestMaxAd() {
        // Guarantees at most one request per process, because the state never returns to
        // NOT_REQUEST.
        if (requestState != STATE_NOT_REQUEST) {
            DebugLog.d(TAG, "requestMaxAd, not the state, return")
            return
        }

        requestState = STATE_REQUESTING

        init()
        isSpotLight = mAdsClient?.needWaitCallback(2, null) ?: false

        DebugLog.d(TAG, "requestMaxAd isSpotLight：$isSpotLight")

        // Arms a 2-second timeout; callbackResultId removes the message if the result arrives
        // first.
        mHandler.sendEmptyMessageDelayed(TIME_OUT_MSG, 2 * 1000L)

        mAdsClient?.requestAd(2, null, object : ResultIdCallback {

            override fun callbackResultId(resultId: Int) {

                DebugLog.d(TAG, "resultId = $resultId")

                mHandler?.removeMessages(TIME_OUT_MSG)
                mResultId = resultId
                checkRequestResult(resultId)

                // Set only after checkRequestResult, so a checkShowMaxAd call made from now on
                // answers directly.
                requestState = STATE_REQUESTED

                if (mAdsClient != null) {
                    // Reads the spotlight flag again after the result, instead of using the value
                    // cached before the request.
                    val spot = mAdsClient?.needWaitCallback(2, null)!!

                    //检测本地文件
                    checkLocalAndDownload(spot)

                    // In spotlight mode a missing local video fails the request: the callback gets
                    // an error and the ad is reported with error code -1.
                    if (spot && !mIsLocalFileExist) {
                        DebugLog.d(TAG, "back max ad mode spot local fail")
                        if (mWeakCallback != null && mWeakCallback?.get() != null) {
                            mWeakCallback?.get()?.onDataCallbackError("local fail")
                        }
                        onAdError(-1, null)
                        return
                    }

                    DebugLog.d(TAG, "back max ad mode spot = $spot")
                    if (mWeakCallback != null && mWeakCallback?.get() != null) {
                        mWeakCallback?.get()?.onDataCallback(spot)
                    }
                }
            }
        })
    }

    private fun checkLocalAndDownload(spot: Boolean) {
        if (isAdValid()) {
            val path: String?
            val path2: String?
            mIsLocalFileExist = false
            // Spotlight mode needs only the local video file; the cached image only adds
            // mLocalImageUri when a path exists.
            if (spot) {
                // spotlight 模式下本地文件检测
                DebugLog.i(TAG, "checkLocalAndDownload url: $mVideoUrl  mAdType: $mAdType")
                mVideoPath = CupidAdsFilesManager.getInstance().getLocalPath(mVideoUrl, mAdType)
                path2 = CupidAdsFilesManager.getInstance().getLocalPath(mImageUrl, "image")
                mIsLocalFileExist = if (!TextUtils.isEmpty(mVideoPath)) {
                    File(mVideoPath).exists()
                } else {
                    false
                }
                DebugLog.i(TAG, "isLocalExist = $mIsLocalFileExist")
                // With no local video, both paths are cleared, so videoUrl falls back to the
                // remote URL.
                if (!mIsLocalFileExist) {
                    mVideoPath = null
                    mLocalImageUri = null
                    return
                }
                if (!StringUtils2.isEmpty(path2)) {
                    mLocalImageUri = Uri.fromFile(File(path2))
                }
            } else {
                // Outside spotlight mode a video ad needs both its video and image files cached,
                // while an image ad needs only its image. Any other type leaves mIsLocalFileExist
                // false.
                var localImgFile: File? = null
                // 非 spotlight 模式下本地文件检测
                if (isVideo()) {
                    mVideoPath = CupidAdsFilesManager.getInstance().getLocalPath(mVideoUrl, mAdType)
                    path = CupidAdsFilesManager.getInstance().getLocalPath(mImageUrl, "image")
                    if (!TextUtils.isEmpty(mVideoPath) && !TextUtils.isEmpty(path)) {
                        val videoFile = File(mVideoPath)
                        localImgFile = File(path)
                        if (!videoFile.exists() || !localImgFile.exists()) {
                            mIsLocalFileExist = false
                        } else {
                            mIsLocalFileExist = true
                        }
                    }
                } else if (isImage()) {
                    //检测图片文件
                    path = CupidAdsFilesManager.getInstance().getLocalPath(mImageUrl, mAdType)
                    if (!TextUtils.isEmpty(path)) {
                        localImgFile = File(path)
                        mIsLocalFileExist = localImgFile.exists()
                    }
                }
                DebugLog.d(TAG, "isLocalExist = $mIsLocalFileExist")
                // Only a full cache hit keeps the local paths; otherwise both are cleared.
                if (mIsLocalFileExist) {
                    mLocalImageUri = Uri.fromFile(localImgFile)
                } else {
                    mVideoPath = null
                    mLocalImageUri = null
                }
            }
        }
    }

    /**
     * 更新广告播放进度
     */
    fun updateAdProgress(curPos: Int) {
        // Progress is forwarded only while an ad is held.
        if (mAd != null) {
            mAdsClient?.updateAdProgress(mAd!!.adId, curPos)
        }
    }

    @JvmStatic
    val adType: String?
        get() = mAdType

    @JvmStatic
    fun isVideo(): Boolean {
        return "video" == mAdType
    }

    @JvmStatic
    fun isImage(): Boolean {
        return "image" == mAdType
    }

    @JvmStatic
    fun isAdValid(): Boolean {
        return !TextUtils.isEmpty(mVideoUrl) || !TextUtils.isEmpty(mImageUrl)
    }


    val startPosition: Int
        get() {
            DebugLog.v(TAG, "mAd?.resumeTime = ${mAd?.resumeTime}")
            // The resume point comes from the ad, and is 0 when there is none.
            return if (mAd != null) mAd!!.resumeTime else 0
        }

    /**
     * Subtracts whole thousands of startPosition from mAdDuration; for example, a duration of 15
     * with a resumeTime of 5500 gives 15 − 5 = 10.
     */
    val duration: Int
        get() = mAdDuration - startPosition / 1000

    /**
     * Defaults to true and returns to true on release.
     */
    var isMute = true
        private set

    val clickUrl: String?
        get() = if (mAd != null) mAd!!.clickThroughUrl else null

    val clickType: ClickThroughType?
        get() = if (mAd != null) mAd?.clickThroughType else null

    @JvmStatic
    fun onAdEvent(event: AdEvent2?, params: Map<String?, Any?>?) {
        // Any exception from the client is printed and swallowed, so event reporting never throws
        // to the caller.
        if (mAd != null) {
            try {
                mAdsClient?.onAdEvent(mAd!!.adId, event, params)
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }
        }
    }

    fun onAdError(errorCode: Int, params: Map<String?, Any?>?) {
        if (mAd != null) {
            mAdsClient?.onAdError(mAd!!.adId, errorCode, params)
        }
    }

    private var mAdType: String? = null
    private var mImageUrl: String? = null
    private var mVideoUrl: String? = null

    @JvmStatic
    val imgUrl: String?
        get() = mImageUrl

    private var mVideoPath: String? = null

    /**
     * Prefers the local cached path that checkLocalAndDownload found, and falls back to the remote
     * video URL.
     */
    @JvmStatic
    val videoUrl: String?
        get() = mVideoPath ?: mVideoUrl
    private var mDisplayType: String? = null
    private var mDeliverType: DeliverType? = null

    @JvmStatic
    fun isShowed(): Boolean {
        return isAdShowed
    }

    @JvmStatic
    fun setShowed() {
        MaxAdMgr.isAdShowed = true
    }

    //展示方式
    //"1" 16:9
    fun is16x9(): Boolean {
        // A displayType of "1" means the 16:9 layout.
        return "1" == mDisplayType
    }

    private var mLocalImageUri: Uri? = null

    val localImgUri: Uri?
        get() = mLocalImageUri


    @JvmStatic
    fun isMaxAdValid(): Boolean {
        var spotOrFull = isSpotLight
        val urlValid = !TextUtils.isEmpty(mVideoUrl) || !TextUtils.isEmpty(mImageUrl)
        if (mAdsClient != null) {
            // Refreshes the cached isSpotLight from the live client whenever one exists.
            spotOrFull = mAdsClient?.needWaitCallback(2, null)!!
            isSpotLight = spotOrFull
        }
        var isNotFullScreen = mDeliverType != DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT
        DebugLog.i(TAG, "isMaxAdValid urlValid=$urlValid , isSpotLight=$spotOrFull, deliver=$mDeliverType")
        // True only for a non-spotlight, non-full-screen-spotlight ad with a URL, so it never
        // overlaps isSpotLightAdReady.
        return urlValid && !spotOrFull && isNotFullScreen
    }


    fun isLocalVideoExist(): Boolean {
        // Checks the disk each time, so it turns false if the cached file is removed after
        // checkLocalAndDownload.
        return !StringUtils2.isEmpty(mVideoPath) && File(mVideoPath).exists()
    }


    /**
     * Spotlight playback needs the cached flag, the spotlight deliver type with a URL, and the
     * local video file on disk.
     */
    fun isSpotLightAdReady(): Boolean {
        return isSpotLight && isSpotLightAdValid() && isLocalVideoExist()
    }

    fun release() {
        mAdType = null
        mVideoUrl = null
        mImageUrl = null
        mAdDuration = 0
        isMute = true
        mAd = null
        // Nulling the client and cancelling the timeout message leaves requestState, mResultId,
        // the local paths, the deliver and display types, and the spotlight flag unchanged.
        mAdsClient = null
        mHandler.removeCallbacksAndMessages(null)
        Log.i(TAG, "MaxAdMgr release")
    }

    private const val TAG = "HM_AD_MaxAdMgr"
    private var mAdDuration = 0


}
