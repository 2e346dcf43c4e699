/*
 * Shows a vertically swiped feed of short videos, one fragment per page, and plays the selected
 * page through the shared video view inherited from the base player activity. onCreate wires the
 * pager and adapter, then requests the first page of feeds for the tvid extra. Responses go
 * through handleVideoList into mFeedVideo, which both the adapter and EpisodeManager read. The
 * page-change listener pauses the previous fragment, records the new index, and posts playback
 * plus a preload check to the job queue. Pull-to-refresh, load-more, end-of-video auto advance and
 * empty-view retry all lead back into requestFeeds, whose request type decides the URL parameters
 * and how the list is replaced.
 */
package org.velreren.speaker.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import androidx.viewpager.widget.ViewPager
import com.iqiyi.videoview.EpisodeManager
import com.iqiyi.videoview.model.FeedVideo
import com.iqiyi.videoview.model.FeedVideoData
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.shortvideo.viewpager.PtrVerticalViewPager
import org.velreren.speaker.shortvideo.viewpager.XVerticalViewPager
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import parser.FeedVideoParser
import app.pingback2.SpeakerPingback
import player.module.ResLayoutIds
import player.module.ResViewIds
import app.lorbero.ShortVideoItemFragment
import app.shortvideo.pager.ShortVideoPagerAdapter
import app.dialog2.ToastHelper
import player.ui.SuggestUtil
import card.url.UrlBuilder

class SVPlayerActivity : BasePlayerActivity2() {
    private var pager: PtrVerticalViewPager? = null
    private var adapter: ShortVideoPagerAdapter<FeedVideo>? =
        null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var emptyView: View? = null
    private var retryButton: View? = null
    private var closeButton: View? = null

    private var mCurrentIndex = 0
    private var offset = 0
    private var mCurrentPlayer: ShortVideoItemFragment? = null
    private var mPrevPlayer: ShortVideoItemFragment? = null

    /**
     * Base endpoint; requestFeeds appends common params, page_size, offset and, depending on the
     * request, session, feed_id, pull_type and from_category_id.
     */
    private var baseUrl = UrlBuilder.getOpenApiHost() + "audio_views_feed/3.0/feed_plt_suike?card_v=3.0"
    private val TAG = "SVPlayerActivity"
    /**
     * Request kinds are INIT 1, REFRESH 2 and LOAD_MORE 3, and PRELOAD is REFRESH + 2, so 4; the
     * values are distinct, which the equality checks in requestFeeds and its callback rely on.
     */
    private val TYPE_INIT = 1
    private val TYPE_REFRESH = TYPE_INIT + 1
    private val TYPE_LOAD_MORE = TYPE_REFRESH + 1
    private val TYPE_PRELOAD = TYPE_REFRESH + 2

    /**
     * Backing list, passed by reference to the adapter and to EpisodeManager; handleVideoList
     * changes it inside a synchronized block.
     */
    private val mFeedVideo = ArrayList<FeedVideo>()
    /**
     * Set by the page-change listener: 1 while the pixel offset grows, 2 otherwise, and -1 until
     * the first scroll.
     */
    private var mPullDirection = -1
    private var hasNext = true
    /**
     * Checked only on load-more: if appending would exceed this cap, the list is cleared first.
     */
    private var mMaxListSize = 300
    private var pageSize = 20
    private var feedId = ""
    private var categoryId = ""
    private var session = ""
    /**
     * mFirstPlay selects loadFromIntent for the very first video. mAutoPlay is false only while an
     * automatic advance is in flight, so that page change sends no swipe pingback.
     */
    private var mFirstPlay = true
    private var mAutoPlay = true
    /**
     * Blocks a second preload until the pending one answers, with either data or an error.
     */
    private var mPreloading = false

    /**
     * Preloads when the user is swiping forward and at most two pages remain. With 20 videos at
     * index 18, 20 - 18 = 2 triggers TYPE_PRELOAD; index 17 gives 3 and does not.
     */
    fun onPageScrollIdle() {
        DebugLog.i(TAG, "onPageScrollIdle mPullDirection = $mPullDirection")
        val count = mFeedVideo.size
        if (count > 0 && hasNext && mPullDirection == 1 && !mPreloading) {
            if (count - mCurrentIndex <= 2) {
                mPreloading = true
                requestFeeds(TYPE_PRELOAD)
            }
        }
    }

    /**
     * Selecting another feed item restarts the feed from it: session and offset are cleared so the
     * TYPE_INIT request sends the new feed_id from a fresh start.
     */
    override fun onFeedVideoSelected(data: FeedVideo?) {
        super.onFeedVideoSelected(data)
        if (data == null) {
            return
        }
        feedId = data.tId
        session = ""
        offset = 0
        requestFeeds(TYPE_INIT)
    }

    override fun handlePrepared() {
        super.handlePrepared()
        mCurrentPlayer?.onMoviePrepared()
    }

    override fun handleMovieStart() {
        super.handleMovieStart()
        mCurrentPlayer?.onMovieStart(videoView)
    }

    /**
     * Called when playback ends; autoPlayNext decides whether to replay or advance.
     */
    override fun onAutoNextEpisode(epi: Any?) {
        super.onAutoNextEpisode(epi)
        // 自动联播
        autoPlayNext()
    }

    /**
     * Returns null for an empty list or for any index outside 0 until size.
     */
    private fun getVideoAt(index: Int): FeedVideo? {
        if (mFeedVideo.size == 0) return null
        return if (index in 0 until mFeedVideo.size) mFeedVideo[index] else null
    }

    private fun initAdapter() {
        // The adapter is built over mFeedVideo itself, so later addAll and clear calls show up
        // after notifyDataSetChanged.
        adapter = ShortVideoPagerAdapter(mFeedVideo, supportFragmentManager, 1)
        adapter?.setViewPager(pager)
    }

    private fun initFeedId() {
        // A missing or empty tvid shows a toast and finishes the activity.
        feedId = intent.getStringExtra("tvid") ?: ""
        if (StringUtils2.isEmptyString(feedId)) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "播放视频ID为空！！")
            finish()
        }
    }

    private fun initPageChangeListener() {
        pageChangeListener = object : ViewPager.OnPageChangeListener {

            private var mDragging = true
            // Holds the last pixel offset seen, not a page index.
            private var mPrevPosition = -1

            override fun onPageScrollStateChanged(state: Int) {
                if (state == 1) {
                    mDragging = true
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                updatePullDirection(positionOffset, positionOffsetPixels)
                mPrevPosition = positionOffsetPixels
            }

            // Direction comes from the change in pixel offset between two scroll callbacks: 100 px
            // to 250 px sets 1, and 250 px to 100 px sets 2; equal offsets also count as 2. A zero
            // offset, when the pager rests on a page, leaves the value alone.
            private fun updatePullDirection(positionOffset: Float, positionOffsetPixels: Int) {
                if (positionOffset == 0f) {
                    return
                }
                if (mPrevPosition >= positionOffsetPixels) {
                    mPullDirection = 2
                } else {
                    if (mPrevPosition < positionOffsetPixels) {
                        mPullDirection = 1
                    }
                }
            }

            override fun onPageSelected(position: Int) {

                if (!isActivityAlive()) {
                    return
                }
                DebugLog.i(TAG, "onPageSelected: " + position)
                // The fragment that was playing is paused and told its page finished before the
                // new one takes over the video view.
                mPrevPlayer = mCurrentPlayer
                mPrevPlayer?.let {
                    pause()
                    it.onPageFinish(videoView)
                }

                // Only user swipes are reported: autoPlayNext clears mAutoPlay before scrolling,
                // so an automatic advance skips the pingback, and the flag is restored below.
                if (mAutoPlay) {
                    if (mCurrentIndex < position) {
                        // 向上滑动
                        sendPingback2("up")
                    } else {
                        // 向下滑动
                        sendPingback2("down")
                    }
                }

                // If the adapter has no fragment for this position, mCurrentIndex and mAutoPlay
                // keep their old values and nothing plays.
                mCurrentPlayer = adapter!!.getFragment(position)
                if (mCurrentPlayer != null) {
                    mAutoPlay = true
                    mCurrentIndex = position
                    mCurrentPlayer?.onPageEnter(videoView)
                    // Playback and the preload check are posted under the "playVideo" tag rather
                    // than run inside the listener callback.
                    val task = Runnable {
                        playCurrentVideo()
                        onPageScrollIdle()
                    }
                    JobManagerUtils.postRunnable(task, "playVideo")
                }
            }
        }
        pager!!.setOnPageChangeListener(pageChangeListener)
    }

    private fun initPager() {
        if (pager != null) {
            // Auto scroll starts only once the pager has a measured non-zero height; the listener
            // then removes itself so this happens once.
            pager!!.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (pager!!.measuredHeight > 0) {
                        pager!!.startAutoScroll()
                        pager?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
            })
            pager!!.setAutoScrollDuration(800)
            pager!!.setOffscreenPageLimit(1)
            pager!!.setAdapter(adapter)
            // The pager's pull-to-refresh and pull-to-load-more map to TYPE_REFRESH and
            // TYPE_LOAD_MORE requests; the other two callbacks only log.
            pager!!.setLoadingListener(object : XVerticalViewPager.LoadingListener {
                override fun onPullReset() {
                    DebugLog.i(TAG, "endRefresh")
                }

                override fun onPullProgress() {
                    DebugLog.i(TAG, "beginToRefresh")
                }

                override fun onLoadMore() {
                    loadMoreFeeds()
                }

                override fun onRefresh() {
                    refreshFeeds()
                }
            })
            initPageChangeListener()
        }
    }

    override fun getResId(): Int {
        return ResLayoutIds.svPlayerActivity
    }

    /**
     * Order matters: the adapter must exist before initPager gives it to the pager, and feedId
     * must be read before the first request because TYPE_INIT sends it as feed_id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Suppression is switched on here and back off in onDestroy.
        SuggestUtil.setSuppressed(true)
        initView()
        initAdapter()
        initPager()
        initFeedId()
        requestFeeds(TYPE_INIT)
    }

    private fun initView() {
        pager = findViewById<View>(ResViewIds.viewPager) as PtrVerticalViewPager?
    }

    override fun onDestroy() {
        super.onDestroy()
        pager?.setOnPageChangeListener(null)
        SuggestUtil.setSuppressed(false)
    }

    override fun handleAdStateChange(adState: Int) {
        super.handleAdStateChange(adState)
        when (adState) {
            // Ad state 0 shows the fragment's ad anchor and 1 hides its views; other values reach
            // only the base class.
            0 -> mCurrentPlayer?.showAdAnchor()
            1 -> mCurrentPlayer?.hideAllViews()
        }
    }

    /**
     * On the last video the current one replays. Otherwise the pager is asked to scroll in
     * direction 1, and the resulting onPageSelected plays the next item.
     */
    private fun autoPlayNext() {
        DebugLog.i(TAG, "autoPlayNext")
        if (isLastVideo()) {
            // 重播当前视频
            val task = Runnable { runPlayCurrent() }
            JobManagerUtils.postRunnable(task, "playVideo")
        } else {
            mAutoPlay = false
            //下一个
            pager?.setScrollDirection(1)
        }
    }

    private fun runPlayCurrent() {
        playCurrentVideo()
    }

    private fun scheduleResetPager() {
        // Posted to the pager, so the reset runs on a later message after notifyDataSetChanged has
        // returned.
        pager!!.post { resetPagerToFirst() }
    }

    /**
     * After the list is replaced, the pager must land on page 0 and play it. If it is already at
     * 0, no page change would fire, so onPageSelected(0) is called directly; otherwise a
     * non-animated jump to 0 goes through the pager.
     */
    private fun resetPagerToFirst() {
        if (pageChangeListener == null) {
            return
        }
        if (pager!!.currentItem == 0) {
            try {
                pageChangeListener!!.onPageSelected(0)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            pager?.setCurrentItemSmooth(0, false)
        }
        pageChangeListener!!.onPageScrollStateChanged(0)
    }

    /**
     * With an empty list this compares the index with -1, so the result is false.
     */
    private fun isLastVideo(): Boolean {
        return mCurrentIndex == mFeedVideo.size - 1
    }

    private fun requestFeeds(which: Int) {
        // INIT and REFRESH drop the session; offset is not touched here and keeps the value the
        // last response or onFeedVideoSelected set.
        if (which == TYPE_INIT || which == TYPE_REFRESH) {
            session = ""
        }
        // A load-more past the end only stops the pager's loading state and shows a toast, with no
        // request sent.
        if (which == TYPE_LOAD_MORE && !hasNext) {
            finishLoading(which)
            ToastHelper.showTextToast(QyContext.getAppContext(), "已经到底了!")
            return
        }
        if (which == TYPE_INIT) {
            // The loading indicator appears only for the initial request, while the adapter is
            // still empty.
            if (adapter?.count == 0) {
                showLoading("数据加载中...")
            }
        }
        val sb = StringBuilder(baseUrl)
        UrlBuilder.appendCommonParams(sb)
        sb.append(UrlBuilder.getAnd()).append("page_size").append(UrlBuilder.getEquals())
            .append(pageSize)
        sb.append(UrlBuilder.getAnd()).append("offset").append(UrlBuilder.getEquals())
            .append(offset)
        if (!StringUtils2.isEmptyString(session)) {
            sb.append(UrlBuilder.getAnd()).append("session").append(UrlBuilder.getEquals())
                .append(session)
        }
        if (which == TYPE_INIT) {
            sb.append(UrlBuilder.getAnd()).append("feed_id").append(UrlBuilder.getEquals())
                .append(feedId)
        }
        // pull_type is 0 for INIT and REFRESH and 2 for LOAD_MORE; PRELOAD sends no pull_type and,
        // unlike INIT, no feed_id.
        if (which == TYPE_INIT || which == TYPE_REFRESH) {
            sb.append(UrlBuilder.getAnd()).append("pull_type").append(UrlBuilder.getEquals())
                .append(0)
        } else if (which == TYPE_LOAD_MORE) {
            sb.append(UrlBuilder.getAnd()).append("pull_type").append(UrlBuilder.getEquals())
                .append(2)
        }
        sb.append(UrlBuilder.getAnd()).append("from_category_id").append(UrlBuilder.getEquals())
            .append(categoryId)
        val request = Request.Builder<FeedVideoData?>().url(sb.toString())
            .parser(FeedVideoParser()).build(FeedVideoData::class.java)
        request.sendRequest(object : IHttpCallback<FeedVideoData?> {

            override fun onResponse(pageData: FeedVideoData?) {
                DebugLog.i(TAG, "pageDate: $pageData")
                // Cleared first, so a failed or empty preload still lets the next onPageScrollIdle
                // try again.
                if (which == TYPE_PRELOAD) {
                    mPreloading = false
                }
                hideLoading()
                // finishLoading runs for every request type, before the body is examined.
                finishLoading(which)
                // Only code 0 counts as success; a null body or any other code shows the empty
                // view and leaves session, offset and hasNext unchanged.
                if (pageData != null && pageData.code == 0) {
                    if (pageData.data != null && pageData.data?.videoList != null) {
                        val videoList = pageData.data?.videoList
                        if (!videoList.isNullOrEmpty()) {
                            hideEmptyView()
                            handleVideoList(pageData.data?.videoList, which)
                        } else {
                            showEmptyView(which)
                        }
                    } else {
                        showEmptyView(which)
                    }
                    // Paging state for the next request comes from this response: a missing
                    // session becomes empty, a missing offset becomes 0, and hasNext is true only
                    // when the server sends 1.
                    session = pageData.data?.session ?: ""
                    offset = pageData.data?.offset ?: 0
                    hasNext = pageData.data?.hasNext == 1
                } else {
                    showEmptyView(which)
                }
                RequestUtils.cancelRequest(request)
            }

            override fun onErrorResponse(e: HttpException) {
                DebugLog.e(TAG, "onErrorResponse: $e")
                if (which == TYPE_PRELOAD) {
                    mPreloading = false
                }
                hideLoading()
                finishLoading(which)
                showEmptyView(which)
                RequestUtils.cancelRequest(request)
            }
        })
    }

    private fun refreshFeeds() {
        requestFeeds(TYPE_REFRESH)
    }

    private fun loadMoreFeeds() {
        requestFeeds(TYPE_LOAD_MORE)
    }

    /**
     * INIT and REFRESH replace the whole list. LOAD_MORE appends unless the result would pass
     * mMaxListSize: with 290 items and 20 new, 310 > 300, so the old items are dropped and the
     * pager goes back to page 0. PRELOAD always appends.
     */
    private fun handleVideoList(videoList: List<FeedVideo>?, which: Int) {
        synchronized(mFeedVideo) {
            if (videoList != null) {
                var needReset = false
                if (which == TYPE_INIT || which == TYPE_REFRESH) {
                    mFeedVideo.clear()
                    needReset = true
                } else if (which == TYPE_LOAD_MORE) {
                    if (mFeedVideo.size + videoList.size > mMaxListSize) {
                        mFeedVideo.clear()
                        needReset = true
                    }
                }
                mFeedVideo.addAll(videoList)
                adapter?.notifyDataSetChanged()
                // EpisodeManager receives this same list under the player's videoHashcode.
                EpisodeManager.setFeedVideos(videoHashcode, mFeedVideo)
                if (needReset) {
                    scheduleResetPager()
                }
            }
        }
    }

    /**
     * The first video loads via loadFromIntent, and later ones via prepareNextEpisode, with an
     * empty source when rSource is null. realPlay runs even when no video exists at mCurrentIndex.
     */
    private fun playCurrentVideo() {
        val video: FeedVideo? = getVideoAt(mCurrentIndex)
        video?.let {
            if (mFirstPlay) {
                loadFromIntent(it.tId, it.tId)
                mFirstPlay = false
            } else {
                prepareNextEpisode(it.tId, it.tId, it.rSource ?: "")
            }
        }
        realPlay()
    }

    private fun sendPingback2(position: String) {
        // Records the page, the suikePage block and "up" or "down" as the seat.
        val pb2 = SpeakerPB2Statics().rpage(getRpage()).block(suikePage).rseat(position)
        SpeakerPingback.sendShowPingback(pb2, false)
    }

    /**
     * Only a failed or empty TYPE_INIT shows anything. The stub is inflated once, and its close
     * and retry buttons are wired on that first call.
     */
    private fun showEmptyView(which: Int) {
        if (which == TYPE_INIT) {
            if (emptyView == null) {
                emptyView = (findViewById<View>(ResViewIds.emptyViewStub) as ViewStub).inflate()
                closeButton = emptyView?.findViewById(ResViewIds.closeButton)
                closeButton?.visibility = View.VISIBLE
                retryButton = emptyView?.findViewById(ResViewIds.retryButton)
                retryButton?.setOnClickListener { onRetryClick(it) }
                if (closeButton != null) {
                    closeButton!!.setOnClickListener { onCloseClick(it) }
                }
            }
            if (emptyView != null) {
                emptyView!!.visibility = View.VISIBLE
            }
        }
    }

    private fun onRetryClick(view: View) {
        requestFeeds(TYPE_INIT)
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Only REFRESH ends the pull-to-refresh state; every other type, including INIT and PRELOAD,
     * goes through triggerLoadMore.
     */
    private fun finishLoading(which: Int) {
        if (which == TYPE_REFRESH) {
            pager!!.triggerRefresh()
        } else {
            pager!!.triggerLoadMore()
        }
    }

    private fun hideEmptyView() {
        if (emptyView != null) {
            emptyView!!.visibility = View.GONE
        }
    }

    override fun isSupportSensorOrientation(): Boolean {
        return false
    }
}
