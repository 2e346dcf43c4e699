/*
 * Plays a vertically paged feed of short videos through one shared BaselineVPlayer. The player
 * sits over the pager and moves with translationY as pages scroll, instead of each page owning a
 * player. Feed pages come from an HTTP request that carries a session and offset cursor; results
 * land in videoList, the adapter is notified, and scrollToCurrentPage replays the selection logic
 * so the current item starts. Page selection stops the old playback, swaps the current
 * ShortVideoItemFragment2, plays the video at currentIndex and may preload more data near the end
 * of the list. Player callbacks update the item fragment and advance to the next page on
 * completion, and initView must run initPlayer, initFeedAdapter and initViewPagerSettings in that
 * order.
 */
package app.lorbero

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.pingback2.SpeakerPingback
import app.shortvideo.pager.VerticalVideoPagerAdapter
import card.url.UrlBuilder
import com.iqiyi.videoview.model.FeedVideo
import com.iqiyi.videoview.model.FeedVideoData
import com.iqiyi.videoview.model.PlayExtraData
import com.velreren.vertical.player.BaseVPlayer
import com.velreren.vertical.player.baseline.BaselineVPlayer
import com.velreren.vertical.player.utils.StringUtils2
import parser.FeedVideoParser
import java.util.Timer
import java.util.TimerTask
import network.NetworkUtils
import org.teldetix.video.data.PlayerError
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.corejar.model.BuyInfo
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.shortvideo.view.TouchEventCatchView
import org.velreren.speaker.shortvideo.viewpager.PtrVerticalViewPager
import org.velreren.speaker.shortvideo.viewpager.XVerticalViewPager
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import player.data.PlayDataFactory
import player.module.ResDrawableIds
import player.module.ResLayoutIds
import player.module.ResStringIds
import player.module.ResViewIds
import player.module.SpeakerLog
import player.module.SpeakerPlayerDataCenter
import player.state2.PlayerHolder
import player2.PlayerListener

/**
 * Serves as PlayerProvider by exposing the shared player, and as the click listener for the retry
 * button inflated in showEmptyView.
 */
class LorbeRoFragment : BaseFragment, PlayerProvider, View.OnClickListener {

    /**
     * Frame animation of the loading guide overlay; it is non-null only between showLoading
     * starting it and stopLoadingAnimation stopping it.
     */
    private var loadingAnimation: AnimationDrawable? = null
    /**
     * Task scheduled 5000 ms after showLoading to stop the guide animation on the UI thread.
     */
    private var loadingHideTask: TimerTask? = null

    private var emptyView: View? = null
    private var viewPager: PtrVerticalViewPager? = null
    /**
     * The single player reused for every page. It is found in initView, and most methods
     * dereference it with !!, so they must not run before initView.
     */
    private var player: BaselineVPlayer? = null
    private var playerListener: PlayerListener? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    private var feedAdapter: VerticalVideoPagerAdapter<FeedVideo>? = null

    private var canLoadMore = true
    /**
     * True while a background PULL_PREVIOUS request is in flight, so onPageScrollIdle starts at
     * most one; both response paths reset it.
     */
    private var preloading = false
    /**
     * Index of the page whose video the shared player plays. onPageSelected compares the new
     * position with it before overwriting it, which is how forward and backward swipes are told
     * apart.
     */
    private var currentIndex = 0

    private var currentItemFragment: ShortVideoItemFragment2? = null
    /**
     * Set in onPageSelected to the fragment that was current before the switch; when it is
     * non-null, the old playback is stopped first.
     */
    private var nextItemFragment: ShortVideoItemFragment2? = null

    /**
     * Session and offset form the cursor returned by the server and sent back on the next request;
     * they stay empty and 0 until the first non-empty response.
     */
    private var session = ""
    private var feedOffset = 0
    private var categoryId = ""
    private val videoList = ArrayList<FeedVideo>()

    /**
     * Play context passed to PlayDataFactory. Some fields come once from extraParams and are
     * cleared after the first play; others are overwritten for each page.
     */
    private val playExtraData = PlayExtraData()
    private var feedId = ""

    private var TAG = "LorbeRoFragment"
    private var PLAYER_TAG = "LorbeRoFragment_Player"
    private var feedUrl = "https://openapi.m.iqiyi.com/audio_views_feed/3.0/feed_plt_bi?card_v=3.0"
    /**
     * PULL_REFRESH is 1, PULL_LOAD_MORE is 2 and PULL_PREVIOUS is 3. PULL_REFRESH is the initial
     * or retry load, PULL_LOAD_MORE replaces the list on success, and PULL_PREVIOUS appends to it.
     */
    private val PULL_REFRESH = 1
    private val PULL_LOAD_MORE = PULL_REFRESH + 1
    private val PULL_PREVIOUS = PULL_LOAD_MORE + 1

    // 手势滑动方向，用于判断是否需要后台加载更多数据
    private var pullDirection = -1

    // 是否由手势翻页，自动播放下一条时为 false
    private var touchSwitch = true

    // 尚未开始过播放时为 true
    private var firstPlay = true
    /**
     * Updated by checkLastPage when a video completes; when true, the finished video is replayed
     * instead of advancing.
     */
    private var lastPageReached = false
    private var loadingText: TextView? = null
    private var loadingContainer: View? = null
    private var errorStubView: View? = null
    private var retryButton: View? = null

    /**
     * Entry parameters, read by initPlayExtraData and by the first playVideo, then set to null so
     * later plays do not carry them.
     */
    private var extraParams: HashMap<String, String>? = null
    private var fromType = 0
    private var fromSubtype = 0

    constructor() : super()

    /**
     * qipuid becomes feedId, sent as feed_id on PULL_REFRESH requests; fromType and fromSubtype
     * reach playExtraData in initFeedAdapter.
     */
    constructor(qipuid: String,fromType:Int,fromSubtype:Int,extraParams: HashMap<String,String>?) : super() {
        this.feedId = qipuid
        this.fromType=fromType
        this.fromSubtype=fromSubtype
        this.extraParams=extraParams
    }

    /**
     * Asks the pager to scroll with direction 1; any page change that follows is handled by
     * onPageSelected, which starts that page's video.
     */
    private fun playNextPage() {
        DebugLog.i(TAG, "autoPlayNext")
        viewPager?.setScrollDirection(1)
    }

    /**
     * Replays the selection callbacks for the page already shown, posted so they run after pending
     * work such as the adapter update. This is how the first item starts after data arrives and
     * how playOrResume restarts playback; it does nothing before the listener is installed.
     */
    private fun scrollToCurrentPage() {
        viewPager!!.post(Runnable {
            if (pageChangeListener == null) return@Runnable
            pageChangeListener!!.onPageSelected(viewPager!!.currentItem)
            pageChangeListener!!.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
        })
    }

    /**
     * Returns null for an empty list or for an index outside 0 to size - 1, so playVideo can pass
     * any index without throwing; for example, size 3 with index 3 gives null.
     */
    private fun getVideoAt(index: Int): FeedVideo? {
        return if (videoList.size == 0) null else if (index >= 0 && index < videoList.size) videoList.get(
            index
        ) else null
    }

    /**
     * Throws if called before initView assigns the pager.
     */
    private fun requireViewPager(): PtrVerticalViewPager {
        return viewPager!!
    }

    /**
     * Runs in onCreate, before initView and the first playVideo, so the first play uses these
     * values. A missing key or a null extraParams gives an empty string, and rpage, block and
     * rseat all read the ps2 key.
     */
    private fun initPlayExtraData() {
        val data = playExtraData
        data.ps2 = if (extraParams?.get("ps2") == null) "" else extraParams?.get("ps2")
        data.ps3 = if (extraParams?.get("ps3") == null) "" else extraParams?.get("ps3")
        data.ps4 = if (extraParams?.get("ps4") == null) "" else extraParams?.get("ps4")
        data.rpage =  if (extraParams?.get("ps2") == null) "" else extraParams?.get("ps2")
        data.block =  if (extraParams?.get("ps2") == null) "" else extraParams?.get("ps2")
        data.rseat =  if (extraParams?.get("ps2") == null) "" else extraParams?.get("ps2")
        categoryId = extraParams?.get("from_category_id") ?: ""
    }

    private fun initPageListener() {
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            // isNewScroll is true from the start of a drag until a page is selected, which limits
            // player tracking to that window; mLastOffset keeps the previous pixel offset for
            // direction detection.
            private var isNewScroll = true
            private var mLastOffset = -1

            /**
             * 调整 Player 位置
             */
            private fun adjustTranslation(position: Int, positionOffsetPixels: Int) {
                // The callback position is the upper page of the two in view. If it equals
                // currentIndex, the next page is coming in and the player moves up by the offset.
                // Otherwise the previous page is coming in, and the player sits that far above the
                // bottom: height 2000 with offset 1500 gives translationY 500.
                if (isNewScroll) {
                    if (position == currentIndex) {
                        setPlayerTranslationY(-positionOffsetPixels)
                    } else {
                        if (viewPager != null) {
                            setPlayerTranslationY(viewPager!!.getMeasuredHeight() - positionOffsetPixels)
                        }
                    }
                }
            }

            /**
             * 判断手指滑动方向
             */
            private fun updateDirection(positionOffset: Float, positionOffsetPixels: Int) {
                // A zero offset means the pages are settled, so it gives no direction and is
                // skipped.
                if (positionOffset == 0f) {
                    return
                }
                // Compares against the previous callback: an offset going from 100 to 150 sets
                // PULL_REFRESH, while 150 to 100 (or no change) sets PULL_LOAD_MORE. The initial
                // -1 makes the first move PULL_REFRESH, and only PULL_REFRESH lets
                // onPageScrollIdle preload.
                if (mLastOffset >= positionOffsetPixels) {
                    pullDirection = PULL_LOAD_MORE
                } else if (mLastOffset < positionOffsetPixels) {
                    pullDirection = PULL_REFRESH
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // A new finger drag reopens player tracking in adjustTranslation.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isNewScroll = true
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                DebugLog.i(TAG, "onPageScrolled: $positionOffset  +  $positionOffsetPixels")
                adjustTranslation(position, positionOffsetPixels)
                updateDirection(positionOffset, positionOffsetPixels)
                // Stored after updateDirection so that the next comparison uses this callback's
                // value as the previous one.
                mLastOffset = positionOffsetPixels
            }

            override fun onPageSelected(position: Int) {
                DebugLog.i(TAG, "onPageSelected: $position")
                // Runs before currentIndex is updated, so it still holds the old page. A forward
                // move sends touch_next or auto_next depending on touchSwitch and stores that seat
                // in playExtraData.rseat for the coming playVideo. A backward move sends
                // prev_feed, and reselecting the same position sends nothing.
                if (currentIndex < position) {
                    var seat = "auto_next"
                    if (touchSwitch) {
                        seat = "touch_next"
                    }
                    playExtraData.rseat = seat
                    val pingbackData = SpeakerPB2Statics().rpage("feed_play_rec").block("blankarea")
                        .rseat(seat)
                    SpeakerPingback.sendShowPingback(pingbackData, false)
                } else if (currentIndex > position) {
                    val pingbackData = SpeakerPB2Statics().rpage("feed_play_rec").block("blankarea")
                        .rseat("prev_feed")
                    SpeakerPingback.sendShowPingback(pingbackData, false)
                }
                // Reset so that only an advance started from onCompletion, which clears the flag,
                // is counted as auto_next.
                touchSwitch = true
                currentIndex = position
                // The fragment that was current moves into nextItemFragment. If there was one, the
                // player is put back in place and its old playback and pending request are stopped
                // before the new video loads.
                nextItemFragment = currentItemFragment
                if (nextItemFragment != null) {
                    setPlayerTranslationY(0)
                    player!!.stopPlay("0")
                    player!!.cancelRequest()
                }
                currentItemFragment = feedAdapter!!.getFragment(position)
                // If the adapter has no fragment for this position yet, nothing is attached or
                // played for it.
                currentItemFragment ?: return
                // Taps toggle play and pause, and seek gestures are passed to the item fragment
                // with the two gesture values unchanged.
                currentItemFragment!!.setPlayerClickListener(object :
                    TouchEventCatchView.PlayerClickListener {
                    override fun onSingleTap() {
                        togglePlayPause()
                    }

                    override fun onStopScroll(paramInt1: Int, paramInt2: Int) {
                        if (currentItemFragment != null) {
                            currentItemFragment!!.stopPlayback()
                        }
                    }

                    override fun onGestureSeekScroll(paramInt1: Int, paramInt2: Int) {
                        if (currentItemFragment != null) {
                            currentItemFragment!!.startPlaying(paramInt1, paramInt2)
                        }
                    }

                    override fun onLongPress(paramMotionEvent: MotionEvent) {

                    }

                    override fun onDoubleTap2(paramMotionEvent: MotionEvent?) {
                    }
                })
                // Ends player tracking for this drag and snaps the player to zero, since the new
                // page is now fully in view.
                isNewScroll = false
                currentItemFragment!!.onPlaybackEnded()
                setPlayerTranslationY(0)
                playExtraData.vvauto = "1"

                // 播放视频
                playVideo()
                // showLoading shows the guide overlay, but after its first display it only stops
                // the animation; onPageScrollIdle then decides whether to preload.
                showLoading()
                onPageScrollIdle()
            }
        }
        requireViewPager().setOnPageChangeListener(pageChangeListener)
    }

    private fun initFeedAdapter() {
        // fromType and fromSubtype become the initial play context and are handed to the adapter;
        // playVideo overwrites the play-context values after the first play.
        playExtraData.from_type = fromType
        playExtraData.from_subtype = fromSubtype
        // Each page gets a ShortVideoItemFragment2 built from its FeedVideo. videoList is passed
        // in, and every change to it in this class is followed by notifyDataSetChanged.
        feedAdapter = VerticalVideoPagerAdapter(
            getChildFragmentManager(),
            videoList,
            { _, video -> ShortVideoItemFragment2.newInstance(video as FeedVideo) },
            playExtraData.from_type,
            playExtraData.from_subtype
        )
        // Needs viewPager already assigned, which initView does before calling this.
        feedAdapter!!.setViewPager(viewPager)
    }

    private fun initPlayer() {
        // The listener is attached before initPlayer runs. The data-center entry keyed by the
        // video hash code is removed in onDestroy.
        initPlayerListener()
        player!!.setVPlayerListener(playerListener)
        player!!.initPlayer(false)
        SpeakerPlayerDataCenter.create(player!!.getVideoHashCode())
    }

    private fun initPlayerListener() {
        // Callbacks from the shared player are routed to currentItemFragment, which changes on
        // every page selection, so events go to the page currently selected.
        playerListener = object : PlayerListener {

            override fun onFinishBuffering() {
                DebugLog.i(PLAYER_TAG, "Player onFinishBuffering::")
                hideLoading()
            }

            override fun onStartBuffering() {
                DebugLog.i(PLAYER_TAG, "Player onStartBuffering::")
                notifyBufferingStart()
            }

            // Saves the player info in the data center under the same hash code used in
            // initPlayer; stopAndResetPlayer then cancels the player's pending request and hides
            // the item's controls.
            override fun onStart() {
                DebugLog.i(PLAYER_TAG, "Player onStart::")
                if (player != null) {
                    val playerInfo = player!!.getPlayerInfo()
                    if (playerInfo != null) {
                        SpeakerPlayerDataCenter.getInstance(player!!.getVideoHashCode())
                            .setPlayerInfo(playerInfo)
                    }
                }
                stopAndResetPlayer()
            }

            // checkLastPage must run first because isLastPage only reads the flag it sets.
            // Clearing touchSwitch makes the next onPageSelected report auto_next.
            override fun onCompletion() {
                DebugLog.i(PLAYER_TAG, "Player onCompletion::")
                checkLastPage()
                // 播放完毕，如果是最后一页，则重新播放
                if (isLastPage()) {
                    playVideo()
                } else {
                    touchSwitch = false
                    playNextPage()
                }
            }

            override fun onProgressChanged(progress: Long, duration: Long) {
                if (currentItemFragment != null) {
                    currentItemFragment!!.updateProgress(progress, duration)
                }
            }

            override fun onShowVipTip(info: BuyInfo) {
                DebugLog.i(PLAYER_TAG, "Player onShowVipTip::")
                hideLoading()
            }

            override fun onError(error: PlayerError) {
                DebugLog.i(PLAYER_TAG, "Player onError::$error")
                hideLoading()
                if (currentItemFragment != null) {
                    currentItemFragment!!.onPlayerError(error)
                }
            }

            override fun onNetDataOver() {
                DebugLog.i(PLAYER_TAG, "Player onNetDataOver::")
                hideLoading()
            }

            override fun onPlaying() {
            }

            override fun onPrepareMovie() {
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                DebugLog.i(TAG, "onVideoSizeChanged width = $width  height = $height")
            }

        }
    }

    /**
     * Returns early if the pager was not found in the layout.
     */
    private fun initViewPagerSettings() {
        if (viewPager == null) return
        val viewTreeObserver = requireViewPager().getViewTreeObserver()
        // Auto scroll waits for the first layout in which the pager has a height above zero; the
        // listener then removes itself, so auto scroll starts only once.
        viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (requireViewPager().getMeasuredHeight() > 0) {
                    requireViewPager().startAutoScroll()
                    requireViewPager().getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
                }
            }
        })
        requireViewPager().setAutoScrollDuration(800)
        // With one offscreen page on each side, the adapter keeps the neighbouring pages'
        // fragments while swiping.
        requireViewPager().setOffscreenPageLimit(1)
        requireViewPager().setAdapter(feedAdapter)

        // Pull gestures on the pager: onLoadMore appends through PULL_PREVIOUS, onRefresh replaces
        // the list through PULL_LOAD_MORE, and the reset and progress hooks only log.
        val listener=object : XVerticalViewPager.LoadingListener{
            override fun onPullReset() {
                DebugLog.i(TAG, "endRefresh")

            }

            override fun onPullProgress() {
                DebugLog.i(TAG, "beginToRefresh")
            }

            override fun onLoadMore() {
                requestLoadMore()
            }

            override fun onRefresh() {
                requestRefresh()
            }

        }

        requireViewPager().setLoadingListener(listener)

        // During the pager's bottom animation, the player moves up by the reported amount so it
        // stays aligned with the page.
        requireViewPager().setOnBottomAnimationCb { setPlayerTranslationY(-it) }
        // Installed last, because the listener uses the pager and the adapter set above.
        initPageListener()
    }

    private fun requestFeedList(pullType: Int) {
        // Background appends stop here when canLoadMore is false.
        if (pullType == PULL_PREVIOUS && !canLoadMore) {
            return
        }
        // A first load with no pages shows the empty-state placeholder and hides the pager until a
        // response arrives.
        if (pullType == PULL_REFRESH) {
            if (feedAdapter?.getCount() == 0) {
                showEmptyStateView()
            }
        }

        // Query order is common params, session, page_size 20, offset, feed_id (only for
        // PULL_REFRESH), pull_type, then from_category_id. A first call sends an empty session and
        // offset 0.
        val url = java.lang.StringBuilder(feedUrl)
        UrlBuilder.appendCommonParams(url)
        url.append(UrlBuilder.AND).append("session").append(UrlBuilder.EQUALS)
            .append(session)
        url.append(UrlBuilder.AND).append("page_size")
            .append(UrlBuilder.EQUALS)
            .append(20)
        url.append(UrlBuilder.AND).append("offset").append(UrlBuilder.EQUALS)
            .append(feedOffset)

        if (pullType == PULL_REFRESH) {
            url.append(UrlBuilder.AND).append("feed_id")
                .append(UrlBuilder.EQUALS).append(feedId)
        }
        // PULL_REFRESH and PULL_LOAD_MORE both send pull_type 0, PULL_PREVIOUS sends 2, and any
        // other value sends no pull_type.
        if(pullType == PULL_REFRESH  || pullType == PULL_LOAD_MORE){
            url.append(UrlBuilder.AND).append("pull_type")
                .append(UrlBuilder.EQUALS).append(0)
            SpeakerLog.info(TAG, "loadVideoListData:0")
        }else if(pullType == PULL_PREVIOUS){
            url.append(UrlBuilder.AND).append("pull_type")
                .append(UrlBuilder.EQUALS).append(2)
            SpeakerLog.info(TAG, "loadVideoListData:2")
        }

        url.append(UrlBuilder.AND).append("from_category_id").append(UrlBuilder.EQUALS).append(
            categoryId)
        val request = Request.Builder<FeedVideoData>().url(url.toString())
            .parser(FeedVideoParser())
            .build(FeedVideoData::class.java)

        request.sendRequest(object : IHttpCallback<FeedVideoData?> {
            override fun onResponse(responseData: FeedVideoData?) {
                DebugLog.i(TAG, "pageDate: $responseData")
                // Cleared first so that a later onPageScrollIdle can preload again, whatever this
                // response holds.
                if (pullType == PULL_PREVIOUS) {
                    preloading = false
                }
                // The pager and pull indicator are restored before the result is checked, so a
                // failed load still ends the pull state.
                showViewPagerHideLoading()
                handleRefreshDone(pullType)
                // Only code 0 with a non-empty list counts as data; anything else shows the error
                // view and leaves the cursor and the list unchanged.
                if (responseData?.code == 0) {
                    if (responseData?.data?.videoList != null && responseData?.data?.videoList!!.isNotEmpty()) {
                        // Session and offset are taken from the response so the next request
                        // continues from here; a missing value falls back to empty or 0.
                        session = responseData?.data?.session ?: ""
                        feedOffset = responseData?.data?.offset ?: 0
                        hideEmptyView()


                        // PULL_LOAD_MORE replaces the list, while the other types append to it.
                        if (pullType == PULL_LOAD_MORE) {
                            videoList.clear()
                        }
                        videoList.addAll(responseData?.data?.videoList!!)
                        feedAdapter?.notifyDataSetChanged()
                        // For a replaced or initial list, replaying the selection plays the
                        // current index. Appended pages need no replay because the current page is
                        // unchanged.
                        if (pullType == PULL_LOAD_MORE || pullType == PULL_REFRESH) {
                            scrollToCurrentPage()
                        }
                    } else {
                        showEmptyView()
                    }
                } else {
                    showEmptyView()
                }
                RequestUtils.cancelRequest(request)
            }

            override fun onErrorResponse(exception: HttpException) {
                // A failure gets the same cleanup as a bad response and shows the error view.
                DebugLog.e(TAG, "onErrorResponse: $exception")
                if (pullType == PULL_PREVIOUS) {
                    preloading = false
                }
                showViewPagerHideLoading()
                handleRefreshDone(pullType)
                showEmptyView()
                RequestUtils.cancelRequest(request)
            }
        })
    }

    private fun showLoading() {
        // The animated guide is shown only while the SpeakerConfigUtils flag is off, and the flag
        // is then set, so later calls just stop any running animation.
        if (!SpeakerConfigUtils.isSvAutoScrollGuideOn()) {
            loadingContainer = mRootView?.findViewById(ResViewIds.loadingContainer)
            loadingText = mRootView?.findViewById(ResViewIds.loadingText)
            loadingContainer?.setBackgroundResource(ResDrawableIds.loadingAnimation)
            loadingContainer?.visibility = View.VISIBLE
            loadingText?.visibility = View.VISIBLE
            loadingAnimation = loadingContainer?.background as AnimationDrawable
            loadingAnimation?.isOneShot = false
            loadingAnimation?.start()
            // The Timer runs its task on its own thread, so the stop is posted to the activity; if
            // the fragment has no activity by then, nothing runs. A new Timer is created for each
            // display.
            loadingHideTask = object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread(Runnable { stopLoadingAnimation() })
                }
            }
            Timer().schedule(loadingHideTask, 5000)
            SpeakerConfigUtils.setSvAutoScrollGuide(true)
        } else {
            stopLoadingAnimation()
        }
    }

    /**
     * Only tells an attached item fragment that loading ended; the guide overlay is stopped
     * separately by stopLoadingAnimation.
     */
    private fun hideLoading() {
        if (currentItemFragment != null && currentItemFragment!!.isAdded()) {
            currentItemFragment!!.onLoadingEnded()
        }
    }

    /**
     * Both resume and pause end in refreshItemFragment, so the item fragment is notified after
     * either change.
     */
    private fun resumePlayer() {
        player!!.resumePlay()
        refreshItemFragment()
    }

    private fun pausePlayer() {
        player!!.pausePlay()
        refreshItemFragment()
    }

    private fun refreshItemFragment() {
        if (currentItemFragment != null && currentItemFragment!!.isAdded()) {
            currentItemFragment!!.onPlaybackPaused()
        }
    }

    /**
     * The player may be null here, and the item fragment is touched only while it is attached.
     */
    private fun stopAndResetPlayer() {
        if (player != null) {
            player!!.cancelRequest()
        }
        if (currentItemFragment != null && currentItemFragment!!.isAdded()) {
            currentItemFragment!!.hideControls()
            currentItemFragment!!.onPlaybackPaused()
        }
    }

    /**
     * Plays only when the video at currentIndex has a tId that StringUtils2.isValidInput accepts;
     * otherwise nothing happens and firstPlay keeps its value.
     */
    private fun playVideo() {
        val video = getVideoAt(currentIndex)
        if (StringUtils2.isValidInput(video?.tId)) {
            // After the first play, the context switches to from_type 2, from_subtype 210 and
            // rpage feed_play_rec.
            if (!firstPlay) {
                playExtraData.from_type = 2
                playExtraData.from_subtype = 210
                playExtraData.rpage = "feed_play_rec"
            }
            DebugLog.i(TAG, "playVideo::::")
            val factory = PlayDataFactory()
            playExtraData.isshortv="1"
            // The play data is built before the reset below, so the rseat set in onPageSelected
            // still reaches this play.
            val data = factory.createPlayData(video, playExtraData, extraParams)
            //extraData 只在第一次加载视频的时候使用，之后就要重置
            playExtraData.rpage=null
            playExtraData.block=null
            playExtraData.rseat=null
            //设置完初始值就置位null
            extraParams=null
            // The preload list is taken relative to the current index and given to the player
            // before the play data.
            val list = feedAdapter!!.getPreloadData(currentIndex)
            if (player != null) {
                player!!.setPreloadFeeds(list)
                player!!.setPlayData(data)
                player!!.startPlay()
                // firstPlay becomes false only when a play was actually started.
                firstPlay = false
            }
        }
    }

    /**
     * Example: 20 videos at index 16 leaves 4, so a PULL_PREVIOUS append starts unless one is
     * already running; at index 15 nothing is requested.
     */
    private fun onPageScrollIdle() {
        DebugLog.i(TAG, "onPageScrollIdle mPullDirection = $pullDirection")
        val currentCount = videoList.size
        if (currentCount > 0) {
            if (PULL_REFRESH == pullDirection) { // 向后翻页且接近列表末尾时，后台加载更多数据
                if (currentCount - currentIndex <= 4 && !preloading) {
                    preloading = true
                    requestFeedList(PULL_PREVIOUS);
                }
            }
        }
    }

    /**
     * Example: 20 videos at index 19 sets the flag to true, while an empty list compares against
     * -1 and leaves it false.
     */
    private fun checkLastPage() {
        // The flag follows whether the current index is the last one in the list.
        lastPageReached = currentIndex == videoList.size - 1
    }

    private fun showEmptyView() {
        // Acts only while the fragment is attached. It pauses playback, inflates the error stub
        // once and caches it with its retry button, then picks the message by network
        // availability. If the root or the stub is missing, the error view is not shown.
        if (isAdded()) {
            pausePlayer()
            if (errorStubView == null) {
                val mRootView = mRootView ?: return
                val stub = mRootView.findViewById<ViewStub>(ResViewIds.errorStub);
                if (stub == null) {
                    return
                }
                errorStubView = stub.inflate()
                retryButton = errorStubView?.findViewById(ResViewIds.retryButton)
                retryButton?.setOnClickListener(this)
            }
            retryButton?.visibility = View.VISIBLE
            if (!NetworkUtils.isNetworkAvailable(QyContext.getAppContext())) {
                errorStubView?.findViewById<TextView>(ResViewIds.errorText)?.text = getString(ResStringIds.networkUnavailable)
            } else {
                errorStubView?.findViewById<TextView>(ResViewIds.errorText)?.text = getString(ResStringIds.loadFailed)
            }
            errorStubView?.visibility = View.VISIBLE
        }
    }

    private fun hideEmptyView() {
        errorStubView?.visibility = View.GONE
    }

    /**
     * Reverse of showViewPagerHideLoading: the placeholder is shown, the error view hidden, and
     * the pager made invisible while keeping its layout space.
     */
    private fun showEmptyStateView() {
        emptyView!!.visibility = View.VISIBLE
        hideEmptyView()
        requireViewPager().setVisibility(View.INVISIBLE)
    }

    /**
     * Does nothing when the adapter is known to be empty. A paused player resumes; in any other
     * state the selection is replayed, which stops the current video and plays it again.
     */
    private fun playOrResume() {
        if (feedAdapter != null && feedAdapter!!.getCount() == 0) {
            return
        }
        if (player!!.isPaused()) {
            resumePlayer()
        } else {
            scrollToCurrentPage()
        }
    }

    /**
     * Can run more than once: the drawable is cleared after stopping, and the views are hidden
     * only while still visible.
     */
    private fun stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation!!.stop()
            loadingAnimation = null
        }
        if (loadingContainer != null && loadingContainer!!.getVisibility() == View.VISIBLE) {
            loadingContainer?.setVisibility(View.INVISIBLE)
            loadingText?.visibility = View.INVISIBLE
        }
    }

    private fun handleRefreshDone(pullType: Int) {
        // After PULL_LOAD_MORE the pager is told to finish its refresh; every other type finishes
        // load-more instead.
        if (pullType == PULL_LOAD_MORE) {
            // A refresh replaces the list once a non-empty page arrives in the response callback.
            requireViewPager().triggerRefresh()
        } else {
            requireViewPager().triggerLoadMore()
        }
    }

    /**
     * Maps command strings to page moves and play-state changes; unknown values are ignored.
     */
    fun onPlayerCommand(pb: String?, rseat: String?) {
        when (pb) {
            "previous" -> scrollToPreviousPage()
            "next" -> playNextPage()
            "play" -> playOrResume()
            "pause" -> pausePlayer()
        }
    }

    /**
     * Asks the pager to scroll with direction 0, the value used here for the previous page.
     */
    private fun scrollToPreviousPage() {
        viewPager?.setScrollDirection(0)
    }

    /**
     * Reverse of showEmptyStateView; emptyView must already be found, because it is dereferenced
     * with !!.
     */
    fun showViewPagerHideLoading() {
        requireViewPager().setVisibility(View.VISIBLE)
        emptyView!!.visibility = View.GONE
    }

    /**
     * The refresh gesture maps to PULL_LOAD_MORE, which replaces videoList on success.
     */
    private fun requestRefresh() {
        requestFeedList(PULL_LOAD_MORE)
    }

    /**
     * The load-more gesture maps to PULL_PREVIOUS, which appends to videoList.
     */
    private fun requestLoadMore() {
        requestFeedList(PULL_PREVIOUS)
    }

    fun isLastPage(): Boolean {
        return lastPageReached
    }

    private fun notifyBufferingStart() {
        if (currentItemFragment != null && currentItemFragment!!.isAdded()) {
            currentItemFragment!!.onBufferingStart()
        }
    }

    /**
     * Retries a full load only when the network is up and the error view is on screen.
     */
    fun refreshIfEmptyVisible() {
        if (NetworkUtils.isNetworkAvailable(QyContext.getAppContext())) {
            // 如果正在显示网络错误页面，重新刷新页面
            if (errorStubView != null && errorStubView!!.isShown) {
                requestFeedList(PULL_REFRESH)
            }
        }
    }

    override fun bindData() {
    }

    override fun getPlayer(): BaseVPlayer? {
        return player
    }

    /**
     * Playing pauses and paused resumes, each with its own pingback; any other state starts
     * playVideo for the current index.
     */
    fun togglePlayPause() {
        if (player!!.isPlaying()) {
            val pingbackData = SpeakerPB2Statics().rpage("feed_play_rec").block("blankarea")
                .rseat("clik_pause")
            SpeakerPingback.sendShowPingback(pingbackData, false)
            pausePlayer()
        } else if (player!!.isPaused()) {
            val pingbackData   = SpeakerPB2Statics().rpage("feed_play_rec").block("blankarea")
                .rseat("clik_play")
            SpeakerPingback.sendShowPingback(pingbackData, false)
            resumePlayer()
        } else {
            playVideo()
        }
    }

    /**
     * Moves the shared player view: zero aligns it with the selected page, and negative values
     * move it up.
     */
    fun setPlayerTranslationY(offset: Int) {
        player!!.translationY = offset.toFloat()
    }

    override fun getContentLayoutId(): Int {
        return ResLayoutIds.lorbeRoFragment
    }

    /**
     * Order matters. The player and pager must be found before initPlayer and initFeedAdapter use
     * them, and the adapter must exist before initViewPagerSettings sets it on the pager.
     */
    override fun initView() {
        emptyView=mRootView!!.findViewById(ResViewIds.emptyView)
        player = mRootView!!.findViewById(ResViewIds.player)
        PlayerHolder.setPlayer(player)
        this.viewPager= mRootView!!.findViewById(ResViewIds.viewPager)

        initPlayer()

        initFeedAdapter()
        initViewPagerSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (currentItemFragment != null) {
            currentItemFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The retry button reloads with PULL_REFRESH, which sends feed_id again.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.getId() == ResViewIds.retryButton) {
                requestFeedList(PULL_REFRESH)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPlayExtraData()
    }

    /**
     * Stops playback synchronously before release, removes the data-center entry under the hash
     * code created in initPlayer, and clears the holder set in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player!!.stopPlaySync("7")
            player!!.releasePlayer(0)
            SpeakerPlayerDataCenter.remove(player!!.getVideoHashCode())
        }
        PlayerHolder.clearPlayer()
    }

    override fun onPause() {
        super.onPause()
        DebugLog.i(TAG, "onPause hashCode:  ${hashCode()}")
        pausePlayer()
    }

    /**
     * An empty list triggers the initial PULL_REFRESH. playOrResume then returns at once while the
     * adapter is still empty, and playback begins through scrollToCurrentPage when the response
     * arrives.
     */
    override fun onResume() {
        super.onResume()
        DebugLog.i(TAG, "onResume === ${hashCode()}")
        if (videoList.size == 0) requestFeedList(PULL_REFRESH)
        playOrResume()
    }
}
