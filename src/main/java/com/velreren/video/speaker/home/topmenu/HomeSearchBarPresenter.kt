/*
 * Fetches default search keywords for each channel and rotates them through a HomeSearchBar with
 * animations. switchTab calls requestDefaultKeyWord, which stores the response in mQueryCache
 * under its channel id and shows it only if that channel is still current. showDefaultKeyWord
 * picks the next key by the cached showIndex, animates it in, then posts a delayed message. The
 * handler answers that message by calling showDefaultKeyWord(false) again, which makes a 10-second
 * rotation loop. onPause stops the loop, onResume restarts it from the cache, and release cancels
 * the request, the timer and the animations and clears the cache.
 */
package com.velreren.video.speaker.home.topmenu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.home.SearchPingBack
import com.velreren.video.speaker.search.bean.SearchDefaultKeyData
import com.velreren.video.speaker.search.parser.SearchDataParser

import app.imagefx.ImageUtils

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.context.utils.DynamicIconResolver
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.VersionUtils

import player.module.SpeakerLog

import user.UserManager

class HomeSearchBarPresenter {
    private val TAG = "HomeSearchBarPresenter"
    private val HOME_DEFAULT_KEY_URL = "http://search.video.example/q?if=defaultQuery"
    /**
     * Only the latest request is kept; requestDefaultKeyWord cancels the previous one before
     * building a new one.
     */
    private var request: Request<SearchDefaultKeyData>? = null

    //按频道 id 缓存默认关键词
    private val mQueryCache: LongSparseArray<SearchDefaultKeyData?> =
        LongSparseArray<SearchDefaultKeyData?>()
    /**
     * This is the channel most recently requested. Responses for any other channel are cached but
     * not displayed.
     */
    private var mCurrentChannelId: Long = 0
    private var mSearchKeyChangeAnimSet: AnimatorSet? = null
    private var mSearchAlphaAnim: ValueAnimator? = null
    private var mSearchAlphaShowAnim: ValueAnimator? = null
    private var mSearchHotAnimator: ValueAnimator? = null
    private var homeSearchBar: HomeSearchBar? = null

    private val MSG_UPDATE_DEFAULT_SEARCH_KEY = 0x10000
    /**
     * 10 * 1000 ms, so a new key is shown every ten seconds.
     */
    private val UPDATE_DELAY_TIME = (10 * 1000).toLong()

    private val mHandler: Handler

    /**
     * Eighteen dp in pixels. The rotation animator runs from 0 to twice this: the first half
     * slides the content up and fades it out, and the second half brings it back from below.
     */
    private val translateY = DensityUtils.dpToPx(18f)

    constructor(homeSearchBar: HomeSearchBar?) {
        this.homeSearchBar = homeSearchBar
        // The handler is bound to the main looper, so the timed rotation updates views on the UI
        // thread.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MSG_UPDATE_DEFAULT_SEARCH_KEY) {
                    showDefaultKeyWord(false)
                }
            }
        }
    }

    /**
     * Loads a gray version of the image when ImageUtils reports platform mode, and the plain URI
     * otherwise.
     */
    private fun loadDraweeViewImage(view: SimpleDraweeView?, uri: Uri?): Unit {
        if (ImageUtils.isPlatformModeEnabled()) {
            ImageUtils.loadGrayImage(view, uri)
        } else {
            view?.setImageURI(uri)
        }
    }

    /**
     * Cancelling the old request and the pending rotation first keeps the previous channel's keys
     * from continuing to rotate after a tab switch.
     */
    private fun requestDefaultKeyWord(channelId: Long, switchTab: Boolean) {
        if (request != null) {
            request!!.cancel()
        }
        mHandler.removeMessages(MSG_UPDATE_DEFAULT_SEARCH_KEY)
        mCurrentChannelId = channelId

        val httpUrl = StringBuffer(HOME_DEFAULT_KEY_URL)
        var tempChannelId: Long = channelId
        // Channels 1006 and 1007 are sent to the server as channel 35. The cache key and the
        // stale-response check still use the original channelId.
        if (channelId == 1006L || channelId == 1007L) {
            tempChannelId = 35
        }
        httpUrl.append("&").append("platform=").append("75")
        httpUrl.append("&").append("is_qipu_platform=").append("1")
        httpUrl.append("&").append("channel=").append(tempChannelId)
        httpUrl.append("&").append("from=").append("homemedia_search")
        httpUrl.append("&").append("pu=").append(UserManager.getUserId())
        httpUrl.append("&").append("version=")
            .append(VersionUtils.getVersionName(QyContext.getAppContext()))
        httpUrl.append("&").append("pagesize=").append("15")
        httpUrl.append("&").append("u=")
            .append(QyContext.getQiyiId(QyContext.getAppContext()))
        // The cid parameter is added only for channels 15 and 8203.
        if (15L == channelId || 8203L == channelId) {
            httpUrl.append("&").append("cid=").append(channelId)
        }
        // The elvis operator binds tighter than the comparison, so a missing bar counts as width
        // 0. A bar that has not yet been laid out sends no width.
        if (homeSearchBar?.getEditWidth() ?: 0 > 0) {
            httpUrl.append("&").append("width=").append(homeSearchBar?.getEditWidth())
        }

        request = Request.Builder<SearchDefaultKeyData>().url(httpUrl.toString())
            .parser(SearchDataParser(SearchDefaultKeyData::class.java))
            .disableAutoAddParams().maxRetry(1)
            .method(Request.Method.GET).build(
                SearchDefaultKeyData::class.java
            )
        DebugLog.i(TAG, "URL: " + (if (request != null) request!!.getUrl() else null))
        if (request != null) {
            // The captured id files the response under the channel it was requested for, even if
            // mCurrentChannelId has changed by the time the response arrives.
            val finalChannelId: Long = channelId
            request!!.sendRequest(object : IHttpCallback<SearchDefaultKeyData> {
                override fun onResponse(defaultKeyData: SearchDefaultKeyData) {
                    SpeakerLog.info(
                        TAG,
                        "requestSearchDefaultKeyWord Default key list size:" + (if (defaultKeyData.keyList != null) defaultKeyData.keyList!!.size else null)
                    )
                    mQueryCache.put(finalChannelId, defaultKeyData)
                    // A stale response is cached but not shown. For example, if channel 1 is
                    // requested and the user then switches to channel 2, a late reply for 1 fills
                    // the cache slot for 1 while channel 2 stays on screen.
                    if (finalChannelId == mCurrentChannelId) {
                        showDefaultKeyWord(switchTab)
                    }
                    RequestUtils.cancelRequest(request)
                }

                override fun onErrorResponse(error: HttpException) {
                    SpeakerLog.info(
                        TAG,
                        "requestSearchDefaultKeyWord error: " + error.message
                    )
                    RequestUtils.cancelRequest(request)
                }
            })

        }
    }


    /**
     * Cancels both animators so a new run does not compete with an old one, then restores the
     * given view's translation and alpha.
     */
    private fun resetDefaultState(view: View?) {
        if (mSearchHotAnimator != null) {
            mSearchHotAnimator!!.cancel()
        }

        if (mSearchKeyChangeAnimSet != null) {
            mSearchKeyChangeAnimSet!!.cancel()
        }
        view?.translationY = 0f
        view?.alpha = 1f

       }

    private fun setShowDefaultKey(view: TextView?, defaultKey: SearchDefaultKeyData.DefaultKey) {

        val query = defaultKey.query
        if (query != null && view != null)
            view.text = query

    }

    private  var hasSetText: Boolean = false

    /**
     * With nothing cached for the current channel, this returns without posting a message, so the
     * rotation stops until a response arrives or onResume is called. Each successful call posts
     * exactly one next tick.
     */
    private fun showDefaultKeyWord(switchTab: Boolean) {

        val defaultKeyData = mQueryCache[mCurrentChannelId]
        if (defaultKeyData == null) {
            return
        } else {
            //调用动画
            showKeyWordViewWithAnimation(defaultKeyData, switchTab)
            //每十秒钟更换一次
            mHandler.sendEmptyMessageDelayed(
                MSG_UPDATE_DEFAULT_SEARCH_KEY,
                UPDATE_DELAY_TIME
            )
        }
    }

    private fun showKeyWordViewWithAnimation(defaultKeyData: SearchDefaultKeyData, switchTab: Boolean) {

        val contentView = homeSearchBar?.getContentView()
        val keyWordTextView = homeSearchBar?.getKeyWordTextView()
        val showReasonView = homeSearchBar?.getShowReasonView()
        val styleIcon = homeSearchBar?.getStyleIconView();
         // An empty list shows nothing. The caller still schedules the next tick, so the same
         // empty entry is checked again ten seconds later.
         if (defaultKeyData.keyList != null && defaultKeyData.keyList!!.isEmpty()) {
             return
         }

         val data: SearchDefaultKeyData = defaultKeyData
         val mKeyContentView: ViewGroup? = contentView
         val mKeyTextView: TextView? = keyWordTextView

         var key: SearchDefaultKeyData.DefaultKey? = null
         // The index wraps around. With 3 keys and showIndex 3, the index is out of range, so it
         // resets to 0, key 0 is shown and showIndex becomes 1. A null list counts as size 0, and
         // the key stays null.
         if (defaultKeyData.showIndex >= 0 && defaultKeyData.showIndex < (if (defaultKeyData.keyList != null) defaultKeyData.keyList!!.size else 0)) {
             key = defaultKeyData.keyList!![defaultKeyData.showIndex]

            } else {
             defaultKeyData.showIndex = 0
             key = defaultKeyData.keyList?.get(defaultKeyData.showIndex)

         }
         // The index is advanced before any animation starts, so the next tick shows the following
         // key even if this animation is cancelled.
         defaultKeyData.showIndex = defaultKeyData.showIndex + 1


            val finalKey1 = key
            if (finalKey1 != null) {
                 homeSearchBar?.setCurrentQueryKeyData(data, finalKey1)
                // The show ping-back is sent only on a tab switch, not on timed rotations or
                // onResume.
                if (switchTab) {
                        SearchPingBack.sendDefaultKeyWordShowPingBack(
                            defaultKeyData,
                            finalKey1
                        )
                    }

                // On a tab switch the content fades out over 100 ms, the text is swapped when that
                // fade ends, and it then fades back in over 800 ms, played in sequence.
                if (switchTab) {
                        //切换栏目时使用渐变动画
                        resetDefaultState(mKeyContentView)
                        mSearchKeyChangeAnimSet = AnimatorSet()
                        mSearchAlphaShowAnim =
                            ObjectAnimator.ofFloat(mKeyContentView, "alpha", 0f, 1f)
                                .setDuration(800)
                        mSearchAlphaAnim =
                            ObjectAnimator.ofFloat(mKeyContentView, "alpha", 1f, 0f).setDuration(100)
                        if (mSearchAlphaAnim != null) {
                            val mShowReasonView = showReasonView
                            val mStyleIcon = styleIcon
                            val finalKey = finalKey1
                            mSearchAlphaAnim!!.addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    setShowDefaultKey(mKeyTextView, finalKey)
                                    showReasonText(mShowReasonView, finalKey)
                                    showStyleIcon(
                                        mStyleIcon, finalKey
                                    )
                                    if (mSearchAlphaAnim != null) {
                                        mSearchAlphaAnim!!.cancel()
                                    }
                                    if (mKeyContentView != null) {
                                        // Alpha is pinned to 0 after the swap, so the new text
                                        // stays hidden until the 800 ms fade-in raises it.
                                        mKeyContentView.alpha = 0f
                                    }

                                }
                            })
                        }

                        if (mSearchKeyChangeAnimSet != null) {
                            mSearchKeyChangeAnimSet!!.playSequentially(
                                mSearchAlphaAnim,
                                mSearchAlphaShowAnim
                            )
                        }
                        if (mSearchKeyChangeAnimSet != null) {
                            mSearchKeyChangeAnimSet!!.start()
                        }
                        return
                    }
                //重置状态
                resetDefaultState(mKeyTextView)
                mSearchHotAnimator =
                    ValueAnimator.ofFloat(0f, translateY.toFloat() * 2).setDuration(500)
                // The flag makes the views update only once per run, at the midpoint, instead of
                // on every frame after it.
                hasSetText = false;
                if (mSearchHotAnimator != null) {
                    val mShowReason = showReasonView
                    val mStyleIcon = styleIcon
                    val finalKey = key
                    mSearchHotAnimator!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        // Worked example with translateY = 54 px. At value 27 the content sits at
                        // -27 with alpha 0.5. At 81 it sits at +27 with alpha 0.5. At 108 it is
                        // back at 0 with alpha 1.
                        if (value < translateY) {
                            contentView?.translationY = -1 * value
                            contentView?.alpha = (translateY - value) / translateY
                        } else {
                            if (!hasSetText)
                            {
                                setShowDefaultKey(mKeyTextView, finalKey!!)
                                showReasonText(mShowReason, finalKey)
                                showStyleIcon(
                                    mStyleIcon, finalKey
                                )
                                hasSetText = true;
                             }
                             contentView?.translationY = translateY.toFloat() * 2 - value
                            contentView?.alpha = (value - translateY) / translateY
                        }
                    })
                }
                if (mSearchHotAnimator != null) {
                    mSearchHotAnimator!!.start()
                }
            }
    }
    @SuppressLint("SetTextI18n")
    private fun showReasonText(showReasonView: TextView?, defaultKey: SearchDefaultKeyData.DefaultKey) {

        // An empty reason hides the view. Otherwise the reason is wrapped in parentheses, so "hot"
        // is shown as "(hot)".
        if (StringUtils2.isEmptyString(defaultKey.showReason)) {
            showReasonView?.visibility = View.GONE
            return
        } else {
            showReasonView?.visibility = View.VISIBLE
            showReasonView?.text = "(" + defaultKey.showReason + ")"
        }
    }


    /**
     * The icon is shown only when styleInfo has a non-empty icon_n that DynamicIconResolver
     * already has cached; in every other case it is hidden.
     */
    private fun showStyleIcon(styleIconView:SimpleDraweeView?,defaultKey: SearchDefaultKeyData.DefaultKey){
       if (defaultKey.styleInfo != null && !StringUtils2.isEmptyString(defaultKey.styleInfo?.icon_n)) {
            val iconTypeCached = DynamicIconResolver.getCachedIcon(
                QyContext.getAppContext(),
                defaultKey.styleInfo?.icon_n
            )
            if (iconTypeCached != null) {
                //成功
                if (styleIconView != null) {
                    styleIconView.visibility = View.VISIBLE;
                }
                val layoutParams = styleIconView?.layoutParams
                if (layoutParams != null) {
                    // The icon is scaled to 18 dp high while keeping its aspect ratio. A cached
                    // icon 72 wide and 36 high gives a factor of 0.5, so it is shown at 36 dp by
                    // 18 dp. Width and height are truncated to Int before scaling.
                    val factor = 18f / iconTypeCached.height.toInt()

                    layoutParams.width = DensityUtils.dpToPxForContext(
                        styleIconView!!.context,
                        iconTypeCached.width.toInt() * factor
                    ).toInt()

                    layoutParams.height = DensityUtils.dpToPxForContext(
                        styleIconView!!.context,
                        iconTypeCached.height.toInt() * factor
                    ).toInt()
                    styleIconView.layoutParams = layoutParams
                }
                val uri = Uri.parse(iconTypeCached.url)
                loadDraweeViewImage(styleIconView,uri)
            } else {
                //未命中缓存时隐藏
                if (styleIconView != null) {
                    styleIconView.visibility = View.GONE

                }

            }
        } else {
            if (styleIconView != null) {

                styleIconView.visibility = View.GONE

            }

        }
    }

    fun onPause() {
        // Only the timer is stopped; a running animation or an in-flight request carries on.
        mHandler.removeMessages(MSG_UPDATE_DEFAULT_SEARCH_KEY)
    }

    fun onResume() {
        // Redisplays from the cache without a network call or a show ping-back, and restarts the
        // ten-second loop if data is present.
        showDefaultKeyWord(false)
    }

    fun release() {
        if (request != null) {
            request!!.cancel()
            request = null
        }
        mHandler.removeMessages(MSG_UPDATE_DEFAULT_SEARCH_KEY)
        mHandler.removeCallbacksAndMessages(null)
        if (mSearchHotAnimator != null) {
            mSearchHotAnimator!!.cancel()
        }

        if (mSearchKeyChangeAnimSet != null) {
            mSearchKeyChangeAnimSet!!.cancel()
        }
        // Once the cache is cleared, onResume shows nothing until switchTab fetches data again.
        mQueryCache.clear()
     }

    //切换 tab
    fun switchTab(channelId: Long, switchTab: Boolean) {
        // Each call issues a new network request, even when the channel is already cached. The
        // flag decides whether the fade animation and the show ping-back are used when the
        // response arrives.
        DebugLog.i(
            TAG,
            "switchTab channelId: $channelId  switchTab: $switchTab"
        )
        requestDefaultKeyWord(channelId, switchTab)
    }
}
