/*
 * A card page shows voice-navigable cards in a pull-to-refresh recycler list and keeps a reporter
 * told which items can be spoken or opened. Data binding, scroll-idle callbacks and visibility
 * changes all lead to updateUtterances. That method calls getCurrentData to gather the visible
 * album items and tip commands, compares them with mCurrentDataList and passes any new list to
 * mQSRReporter. A PageHandler holds the page only weakly and drives the delayed work: stepwise
 * auto-scrolling, a delayed utterance refresh, and a tips switch that repeats every five seconds
 * while the page is visible. onPause and setVisibleToUser(false) clear that work and the cached
 * list, so the next visible pass rebuilds it.
 */
package com.velreren.video.speaker.home.card

import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.stats2.PingbackCollector as PageStatisticsUtil
import com.velreren.video.speaker.R
import com.velreren.video.speaker.card.TipsAutoSwitcherRowModel
import com.velreren.video.speaker.util.TipsPbUtil
import com.velreren.video.speaker.util.TipsPbUtil.PbItem
import app.version.Command as QsrTipItem
import org.velreren.card.newpage.config.BasePageConfig
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.pingback.Pingback
import org.velreren.basecard.v3.data.Page
import org.velreren.basecard.v3.eventbus.CardEventBusManager
import org.velreren.basecard.v3.request.bean.RequestResult
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.card.v3.eventBus.Block101MessageEvent
import org.velreren.speaker.activity.ActivityRouter2
import app.deadline.AutoTips as HintDialog
import org.velreren.speaker.collection.CollectionHelper
import org.velreren.speaker.pingback.PingbackParams
import voice.VoiceTtsController2 as ToastManager
import org.velreren.speaker.util.NetworkUtils
import org.velreren.speaker.util.ScreenUtils
import org.velreren.speaker.util.StringUtils
import org.velreren.speaker.voice.AlbumItem
import app.speaker.playback.PlayerLauncher
import java.lang.ref.WeakReference

class VoiceBaseV3PageNew : AbstractBaseV3Page {

    /**
     * Taken from the bound page's pageBase. startTipsSwtich and switchNextTips do nothing while it
     * is null, so the tips cycle can only run after bindViewData.
     */
    private var mPageId : String? = null
    /**
     * The bound page's rpage statistic, sent by the back-to-top pingback. It is null until
     * bindViewData runs.
     */
    private var mRPage : String? = null
    private var mRetryBtn: View? = null
    /**
     * onScrolled sets both fields when a step moves more than 2 px. onPageScrolled resets
     * isScrolled, while isScrollUp keeps the direction of the last real movement.
     */
    internal var isScrolled: Boolean = false
    internal var isScrollUp: Boolean = false

    /**
     * isAutoScrolling is set by each auto-scroll step and isStopAutoCalled marks a stop request.
     * onPageScrolled clears isAutoScrolling only when it sees both set, so the idle callback that
     * follows an auto-scroll still shows no manual-scroll hint.
     */
    internal var isAutoScrolling: Boolean = false
    internal var isStopAutoCalled: Boolean = false
    /**
     * True from onResume until onPause. isPageVisible combines it with the user-visible hint.
     */
    private var isResumed: Boolean = false
    private var mQSRReporter: IQSRPageReporter? = null
    /**
     * Set when the page becomes visible. While it is set, getCurrentData collects the first tip of
     * each type 101 block as a first batch, and it clears the flag once a non-empty batch has been
     * enqueued.
     */
    private var mIsPageVisibleFirsttime: Boolean = false

    /**
     * Built with the page, but it reaches the page only after onCreate calls setPage. Until then
     * every message is dropped.
     */
    val mPageHandler = PageHandler()

    /**
     * The last album list sent to the reporter. When it is empty, the next updateUtterances
     * reports without comparing.
     */
    private val mCurrentDataList = ArrayList<AlbumItem>()

    private var TAG = "VoiceBaseV3PageNew"
    /**
     * Captured once at construction. It is only used in debug logs to tell page instances apart.
     */
    private var mHashCode = hashCode()

    companion object {
        // Each auto-scroll step moves 10 px and the next step follows 30 ms later, about 333 px
        // per second at best. Utterance refresh waits 1000 ms and the tips cycle repeats every
        // 5000 ms.
        private const val HANDLER_MSG_START_SCROLL_UP = 1
        private const val HANDLER_MSG_START_SCROLL_DOWN = 2
        private const val HANDLER_MSG_SCHEDULE_UPDATE_UTTERANCES = 3
        private const val HANDLER_MSG_TIPS_SWITCH_NEXT_TIPS = 4
        private const val HANDLER_START_SCROLL_DURATION = 30L
        private const val HANDLER_SCHEDULE_UPDATE_DURATION = 1000L
        private const val HANDLER_SWITCH_NEXT_TIPS_DELAY = 5 * 1000L
        private const val AUTO_SCROLL_OFFSET = 10
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the page. A pending delayed message does not keep the page alive; if the page has
     * been collected, the message does nothing.
     */
    class PageHandler : Handler() {

        var weakPage: WeakReference<VoiceBaseV3PageNew>? = null

        /**
         * A null page is ignored, so any earlier reference is kept.
         */
        fun setPage(page: VoiceBaseV3PageNew?) {
            if (page != null) {
                weakPage = WeakReference(page)
            }
        }

        /**
         * Each known code calls one page method, and only if the page can still be reached. Any
         * other code is ignored.
         */
        override fun handleMessage(message: Message) {
            when (message?.what) {
                HANDLER_MSG_START_SCROLL_UP -> {
                    weakPage?.let {
                        it.get()?.startScrollUp()
                    }
                }
                HANDLER_MSG_START_SCROLL_DOWN -> {
                    weakPage?.let {
                        it.get()?.startScrollDown()
                    }
                }
                HANDLER_MSG_SCHEDULE_UPDATE_UTTERANCES -> {
                    weakPage?.let {
                        it.get()?.updateUtterances()
                    }
                }
                HANDLER_MSG_TIPS_SWITCH_NEXT_TIPS -> {
                    weakPage?.let {
                        it.get()?.switchNextTips()
                    }
                }
            }
        }
    }

    /**
     * The presenter is built with this page and the base class's config. The reporter may be null,
     * and every use of it goes through a safe call.
     */
    constructor(qsrReporter: IQSRPageReporter?, pageConfig: BasePageConfig) : super(pageConfig) {
        mPresenter = VoicePagePresenter(this, mPageConfig)
        mQSRReporter = qsrReporter
    }

    /**
     * Adds the next page's cards after the current ones, then schedules an utterance refresh one
     * second later so the reporter sees the appended items.
     */
    override fun appendViewData(result: RequestResult<Page>?) {
        toggleDataViewVisibility(result)
        mCardAdapter.addCards(result?.modelList, true)

        scheduleUpdateUtterances()
    }

    /**
     * Scrolls to the first item and sends a "top" pingback. Its seat is "2" when the call comes
     * from the top button and "0" otherwise, and it carries the bound page's rpage.
     */
    fun backToPageTop(fromTopButton: Boolean) {
        mPtr?.scrollToFirstItem(false)
        val seat: String = if (fromTopButton) {
            "2"
        } else {
            "0"
        }
        Pingback.instantPingback()
                .initUrl(PingbackParams.pingbackUrl)
                .addParam(PingbackParams.pingbackPageType, "20")
                .addParam(PingbackParams.rpage, mRPage)
                .addParam(PingbackParams.pingbackSeat, seat)
                .addParam(PingbackParams.pingbackBlock, "top")
                .send()
    }

    /**
     * Replaces the page content. Clearing mCurrentDataList forces the next updateUtterances to
     * report in full, even if the new items equal the old ones.
     */
    override fun bindViewData(result: RequestResult<Page>?) {
        super.bindViewData(result)
        mPageId = result?.page?.pageBase?.pageId
        mRPage = result?.page?.pageBase?.statistics?.rpage
        mCurrentDataList.clear()
        if (isPageVisible()) {
            mIsPageVisibleFirsttime = true
        }
        scheduleUpdateUtterances()

        // In portrait, 500 ms later tryLoadmoreData asks for the next page if the last item is
        // already on screen, for example a first page too short to fill the list. onPause removes
        // this runnable if it is still pending.
        if (ScreenUtils.isPortrait()) {
            mPageHandler.postDelayed(object : Runnable {
                override fun run() {
                    tryLoadmoreData()
                }
            }, 500)
        }

        // Runs after mPageId has been set above, because startTipsSwtich needs it.
        startTipsSwtich()
    }

    /**
     * Pull-to-load is enabled only when nextPageUrl is neither null nor empty.
     */
    private fun checkCanPullLoad() {
        var nextPageUrl = mPageConfig.nextPageUrl
        if (nextPageUrl != null && nextPageUrl.isNotEmpty()) {
            mPtr?.setPullLoadEnable(true)
        } else {
            mPtr?.setPullLoadEnable(false)
        }
    }

    /**
     * Called on every scroll callback. With 40 cards it fires once the last visible position
     * reaches 35 or more, so it can fire again on each step while the list stays in that range.
     */
    internal fun checkPreload() {
        if (mPtr != null && mPtr.lastVisiblePosition >= mCardAdapter.dataCount - 5) {
            // 触发请求
            mPresenter?.triggerPreLoadTask()
        }
    }

    /**
     * At the top of the list it speaks a first-page notice only when the user is scrolling up and
     * the list cannot move further up, and it returns in every case. Otherwise it speaks a bottom
     * notice only when the last item is visible, the direction is down, the list cannot scroll
     * further and there is no next page URL.
     */
    internal fun checkVoiceFeedBack() {
        val scrollTarget : View? = mPtr?.contentView
        if (scrollTarget is RecyclerView && scrollTarget.layoutManager != null) {
            if (RecyclerViewUtils.getFirstVisiblePosition(scrollTarget) == 0) {
                if (isScrollUp && !scrollTarget.canScrollVertically(-1)) {
                    ToastManager.getInstance().speak("已经是第一页啦", null)
                }
                return
            }
            if (!seeLastItemCompletely()
                    || isScrollUp || scrollTarget.canScrollVertically(1)
                    || !StringUtils.isEmpty((mPresenter as VoicePagePresenter).getPageConfig()?.nextPageUrl)) {
                return
            }
            ToastManager.getInstance().speak("已经到底啦", null)
        }
    }

    /**
     * Inflates the voice error layout from its ViewStub once; later calls reuse mErrorView. The
     * retry button hides the error view and refreshes only when a network info is available, so a
     * tap while offline does nothing.
     */
    private fun infalteVoiceErrorView() {
        if (mErrorView == null) {
            var viewStub : ViewStub = mRootView.findViewById(R.id.error_layout_sub)
            viewStub.setLayoutResource(R.layout.voice_card_page_error_view)
            mErrorView = viewStub.inflate()
            mRetryBtn = mErrorView.findViewById(R.id.id_retry_button)
            mRetryBtn?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    var info : NetworkInfo? = NetworkUtils.getAvailableNetWorkInfo(activity)
                    if (info != null) {
                        toggleErrorViewVisibility(false)
                        refresh()
                    }
                }
            })
        }
    }

    /**
     * Inflates the voice loading layout from its ViewStub on the first call only.
     */
    private fun infalteVoiceLoadView() {
        if (mLoadingView == null) {
            var viewStub : ViewStub = mRootView.findViewById(R.id.progress_layout_sub)
            viewStub.setLayoutResource(R.layout.voice_card_page_loading_view)
            mLoadingView = viewStub.inflate()
        }
    }

    /**
     * Runs 200 ms after scrolling goes idle. During a load or refresh it drops the pending scroll
     * flag, so list movement caused by that load never produces a page hint.
     */
    internal fun onPageScrolled() {
        if (mPtr?.status == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING || mPtr?.status == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING) {
            isScrolled = false
            return
        }
        // Acts at most once per scroll gesture, because onScrolled must set the flag again before
        // the next hint.
        if (!isScrolled) {
            return
        }
        isScrolled = false
        // Auto-scrolling gets no hint or pingback. The auto flag is cleared only after a stop
        // request, so the steps still in progress stay silent.
        if (isAutoScrolling) {
            if (isStopAutoCalled) {
                isAutoScrolling = false
            }
            return
        }

        // Shows a "previous page" hint for upward movement and a "next page" hint for downward
        // movement. It then sends a scroll pingback whose block names the direction.
        HintDialog.show(activity, if (isScrollUp) "上一页" else "下一页", null)

        var pingbackBlock = if (isScrollUp) "scroll_up" else "scroll_down"
        Pingback.instantPingback()
                .initUrl(PingbackParams.pingbackUrl)
                .addParam(PingbackParams.pingbackPageType, "20")
                .addParam(PingbackParams.rpage, "category_univ")
                .addParam(PingbackParams.pingbackSeat, "0")
                .addParam(PingbackParams.pingbackBlock, pingbackBlock)
                .send()
    }

    /**
     * Binds the handler to this page. Messages handled before this point do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPageHandler.setPage(this)
    }

    /**
     * Sets the page background and the voice footer view. The scroll listener is attached only
     * when mPtr is a PtrSimpleRecyclerView, so with any other type no scroll-driven updates, hints
     * or preloads happen.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view : View = super.onCreateView(inflater, container, savedInstanceState)
        mRootView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bg_color_new))
        mPtr?.setLoadView(VoiceFooterView(activity))
        if (mPtr is PtrSimpleRecyclerView) {
            (mPtr as PtrSimpleRecyclerView).addScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // On idle, utterances are refreshed unless an auto-scroll is still running
                    // with no stop request. The `or` is Kotlin's non-short-circuit boolean or. The
                    // page hint check then follows 200 ms later.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!isAutoScrolling or isStopAutoCalled) {
                            updateUtterances()
                        }
                        mPageHandler.postDelayed(object : Runnable {
                            override fun run() {
                                onPageScrolled()
                            }
                        }, 200)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Moves of 2 px or less are ignored as jitter. The sign of dy gives the
                    // direction; a negative dy means the content moved up.
                    if (Math.abs(dy) > 2) {
                        isScrolled = true
                        isScrollUp = dy < 0
                    }

                    // Preloading is checked on every callback. Voice feedback waits until a real
                    // move has set isScrolled, which stays set until onPageScrolled consumes it.
                    checkPreload()
                    if (isScrolled) {
                        checkVoiceFeedBack()
                    }
                }
            })
        }
        return view
    }

    /**
     * Cancels only the two auto-scroll codes here; onPause already removes all messages. It also
     * detaches the adapter from the card event bus and clears its actions and state.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPageHandler.removeMessages(HANDLER_MSG_START_SCROLL_DOWN)
        mPageHandler.removeMessages(HANDLER_MSG_START_SCROLL_UP)
        if (mCardAdapter != null) {
            mCardAdapter.unregisterCardEventBus()
            mCardAdapter.clearCardActions()
            mCardAdapter.reset()
        }
    }

    /**
     * Resets the resume and first-batch state, drops the cached list and stops any auto-scroll. It
     * then removes every pending message and runnable, including the delayed load-more and
     * scroll-hint runnables, and dismisses the hint.
     */
    override fun onPause() {
        super.onPause()
        DebugLog.i(TAG, "onPause mHashCode = $mHashCode")
        isResumed = false
        mIsPageVisibleFirsttime = false
        if (mCurrentDataList != null) {
            mCurrentDataList.clear()
        }
        stopScroll()
        mPageHandler.removeCallbacksAndMessages(null)
        HintDialog.dismiss()
        stopTipsSwitch()
    }

    /**
     * The flags are set before super.onResume so any visibility check made during the base resume
     * sees the page as resumed.
     */
    override fun onResume() {
        isStopAutoCalled = false
        isResumed = true
        // Data loads here only while the adapter has no cards. On the reporter's first open, the
        // presenter loads built-in data for pageUrl and the flag is cleared; this happens only
        // when the presenter is a VoicePagePresenter, otherwise nothing loads and the flag stays
        // set. Later opens request pageUrl through loadData.
        if (mCardAdapter.isEmpty) {
            toggleLoadViewVisibility(true)
                if (true == mQSRReporter?.isFirstTimeOpen()) {
                    if (mPresenter != null && mPresenter is VoicePagePresenter) {
                        (mPresenter as VoicePagePresenter).loadBuildinData(mPageConfig.pageUrl)
                        mQSRReporter?.setFirstTimeOpen(false)
                    }
                } else {
                    mPresenter?.loadData(RequestResult(mPageConfig.pageUrl))
                }
        }
        super.onResume()
        // When the page is visible to the user, it arms the first batch, registers itself with the
        // reporter as the current page, reports the visible items and starts the tips cycle.
        if (isUserVisibleHint) {
            mIsPageVisibleFirsttime = true
            mQSRReporter?.setCurrentPage(this)
            updateUtterances()
            startTipsSwtich()
        }
    }

    /**
     * Scans the visible rows for blocks whose other["p_order"], parsed as an Int, equals pOrder.
     * Every matching block, not just the first, is collected or uncollected and sends its own
     * pingback with rpage "qy_home" and seat "2".
     */
    fun onVoiceFavor(pOrder: Int, collect: Boolean) {
        if (mPtr != null) {
            for (item in mCardAdapter.getVisibleModelList(mPtr.firstVisiblePosition, mPtr.lastVisiblePosition)) {
                if (item is AbsRowModelBlock<*>) {
                    for (block in item.blockList) {

                        var other = block.other
                        if (other != null) {
                            var blockPOrder = other.get("p_order")?.toInt()
                            if (blockPOrder != null && pOrder == blockPOrder) {
                                var pingbackBlock : String
                                if (collect) {
                                    CollectionHelper.collect(block, null)
                                    pingbackBlock = "collect"
                                } else {
                                    CollectionHelper.uncollect(block, false)
                                    pingbackBlock = "uncollect"
                                }

                                Pingback.instantPingback()
                                        .initUrl(PingbackParams.pingbackUrl)
                                        .addParam(PingbackParams.pingbackPageType, "20")
                                        .addParam(PingbackParams.rpage, "qy_home")
                                        .addParam(PingbackParams.pingbackSeat, "2")
                                        .addParam(PingbackParams.pingbackBlock, pingbackBlock)
                                        .send()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新页面内数据
     */
    fun refresh() {
        // The retry button on the error view also calls this.
        mPresenter.onRefreshData()
    }

    /**
     * Forwards the visibility to the presenter when it is a VoicePagePresenter.
     */
    override fun setVisibleToUser(visibleToUser: Boolean) {
        super.setVisibleToUser(visibleToUser)
        DebugLog.i(TAG, "setVisibleToUser visibleToUser  = $visibleToUser" + "  >> hashCode = $mHashCode")
        if (mPresenter != null && mPresenter is VoicePagePresenter) {
            (mPresenter as VoicePagePresenter).setVisibleToUser(visibleToUser)
        }
        // When shown, the first batch is armed only if the page is resumed; otherwise onResume
        // arms it later. When hidden, the tips cycle stops and the cache is cleared, so the next
        // show reports the full list.
        if (visibleToUser) {
            if (isResumed) {
                mIsPageVisibleFirsttime = true
            }
            updateUtterances()
            mQSRReporter?.setCurrentPage(this)
            startTipsSwtich()
        } else {
            mIsPageVisibleFirsttime = false
            stopTipsSwitch()
            mCurrentDataList.clear()
        }
    }

    /**
     * Performs one 10 px step down and schedules the next one 30 ms later. When the last item is
     * visible and there is no next page URL, it marks the stop, reports utterances and schedules
     * nothing more. If a next page exists, it starts a load and keeps stepping.
     */
    fun startScrollDown() {
        if (mPtr == null) {
            return
        }
        isStopAutoCalled = false
        isAutoScrolling = true
        var mPtr = mPtr
        mPtr.scrollByOffset(AUTO_SCROLL_OFFSET)
        if (seeLastItemCompletely()) {
            if (TextUtils.isEmpty(mPageConfig.nextPageUrl)) {
                // 停止自动滚动
                isStopAutoCalled = true
                updateUtterances()
                return
            }
            mPtr.startLoad()
        }
        mPageHandler.sendEmptyMessageDelayed(HANDLER_MSG_START_SCROLL_DOWN, HANDLER_START_SCROLL_DURATION)
    }

    /**
     * Steps 10 px up every 30 ms until the first position is 0. It then marks the stop and reports
     * utterances without scheduling another step.
     */
    fun startScrollUp() {
        if (mPtr == null) {
            return
        }
        isStopAutoCalled = false
        isAutoScrolling = true
        var mPtr = mPtr
        mPtr.scrollByOffset(-AUTO_SCROLL_OFFSET)
        if (!seeFirstItemCompletely()) {
            mPageHandler.sendEmptyMessageDelayed(HANDLER_MSG_START_SCROLL_UP, HANDLER_START_SCROLL_DURATION)
            return
        }
        // 停止自动滚动
        isStopAutoCalled = true
        updateUtterances()

    }

    /**
     * Schedules the first switch 5 s ahead only when the page is visible, mPageId is set and no
     * switch is pending. This lets getCurrentData call it on every pass without stacking cycles or
     * resetting the timer.
     */
    fun startTipsSwtich() {
        if (isPageVisible() && mPageId != null && mPageHandler != null) {
            if (!mPageHandler.hasMessages(HANDLER_MSG_TIPS_SWITCH_NEXT_TIPS)) {
                mPageHandler.sendEmptyMessageDelayed(HANDLER_MSG_TIPS_SWITCH_NEXT_TIPS, HANDLER_SWITCH_NEXT_TIPS_DELAY)
            }
        }
    }

    /**
     * Resolves the string resource into a hint, or uses an empty hint when the page has no
     * activity.
     */
    fun stopRefreshListView(resId : Int) {
        val activity = activity
        if (activity == null) {
            stopRefreshListView("")
        } else {
            stopRefreshListView(activity.getString(resId))
        }
    }

    protected fun stopRefreshListView(hint : String) {
        // Stops the pull-to-refresh state with the hint and a 200 argument.
        mPtr.stopWithMessage(hint, 200)
    }

    fun stopRefreshListViewImmediately(immediately: Boolean) {
        // Stops the pull-to-refresh state with an empty message; the flag is passed on unchanged.
        mPtr.stopImmediately("", immediately)
    }

    /**
     * Always records a stop request. Pending steps are cancelled and utterances reported only when
     * an auto-scroll is running. isAutoScrolling itself stays set until onPageScrolled sees the
     * stop.
     */
    fun stopScroll() {
        isStopAutoCalled = true
        if (isAutoScrolling) {
            mPageHandler.removeMessages(HANDLER_MSG_START_SCROLL_DOWN)
            mPageHandler.removeMessages(HANDLER_MSG_START_SCROLL_UP)
            updateUtterances()
        }
    }

    /**
     * Cancels the pending switch. Only startTipsSwtich restarts the cycle.
     */
    fun stopTipsSwitch() {
        if (mPageHandler != null) {
            mPageHandler.removeMessages(HANDLER_MSG_TIPS_SWITCH_NEXT_TIPS)
        }
    }

    /**
     * The error view is shown only when asked and the adapter is empty, so an error after content
     * has loaded leaves the content in place.
     */
    override fun toggleErrorViewVisibility(show: Boolean) {
        infalteVoiceErrorView()
        mErrorView.visibility = if (show && isAdapterEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Same rule as the error view: the loader appears only over an empty adapter.
     */
    override fun toggleLoadViewVisibility(show: Boolean) {
        infalteVoiceLoadView()
        mLoadingView.visibility = if (show && isAdapterEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Finds visible blocks whose other["p_order"] matches pOrder and acts on the first one with a
     * click_event of type 301 or 303, then returns. Type 301 starts playback with the event's
     * album_id and tv_id, and type 303 opens the event's data URL. Matching blocks with other
     * action types are skipped and the scan goes on.
     */
    fun voicePlayNum(pOrder: Int) {
        if (mPtr != null) {
            for (item in mCardAdapter.getVisibleModelList(mPtr.firstVisiblePosition, mPtr.lastVisiblePosition)) {
                if (item is AbsRowModelBlock<*>) {
                    for (block in item.blockList) {
                        var other = block.other
                        if (other != null) {
                            var blockPOrder = other.get("p_order")?.toInt()
                            if (blockPOrder != null && pOrder == blockPOrder) {
                                var events = block.actions
                                if (events != null) {
                                    var clickEvent = events.get("click_event")
                                    if (clickEvent != null && 301 == clickEvent.action_type) {
                                        var albumId: String? = clickEvent.getData("album_id") as String?
                                        var tvId: String? = clickEvent.getData("tv_id") as String?
                                        PlayerLauncher.play(getContext(), albumId, tvId, 57, 65)
                                        return
                                    }
                                    if (clickEvent != null && 303 == clickEvent.action_type) {
                                        ActivityRouter2.open(getActivity(), clickEvent.data?.url, "")
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the first visible position is 0. It is false when the content is not a
     * RecyclerView with a layout manager.
     */
    private fun seeFirstItemCompletely() : Boolean {
        val scrollTarget = mPtr?.contentView
        if (scrollTarget is RecyclerView && scrollTarget.layoutManager != null) {
            return RecyclerViewUtils.getFirstVisiblePosition(scrollTarget) == 0
        }
        return false
    }

    /**
     * Compares the last visible position with the last adapter index; with 20 items it is true at
     * position 19. It is false when there is no RecyclerView, layout manager or adapter.
     */
    private fun seeLastItemCompletely() : Boolean {
        val scrollTarget = mPtr?.contentView
        if (scrollTarget is RecyclerView && scrollTarget.layoutManager != null) {
            if (scrollTarget.adapter != null) {
                return RecyclerViewUtils.getLastVisiblePosition(scrollTarget) == scrollTarget.adapter!!.itemCount - 1
            }
        }
        return false
    }

    /**
     * Does not remove an earlier pending message, so two calls give two refreshes. The second
     * refresh usually returns early because it finds nothing new.
     */
    private fun scheduleUpdateUtterances() {
        mPageHandler?.sendEmptyMessageDelayed(
                HANDLER_MSG_SCHEDULE_UPDATE_UTTERANCES, HANDLER_SCHEDULE_UPDATE_DURATION)
    }

    /**
     * Posts a Block101MessageEvent whose action is the page id, then schedules itself again in 5
     * s. The cycle ends when a run finds the page hidden or the message is removed.
     */
    private fun switchNextTips() {
        if (isPageVisible()) {
            if (mPageId != null) {
                var event = Block101MessageEvent()
                event.setAction(mPageId)
                CardEventBusManager.getInstance().post(event)
                mPageHandler.sendEmptyMessageDelayed(
                        HANDLER_MSG_TIPS_SWITCH_NEXT_TIPS, HANDLER_SWITCH_NEXT_TIPS_DELAY)
            }
        }
    }

    /**
     * Asks the presenter for more data, passing false, only while the last item is visible.
     */
    private fun tryLoadmoreData() {
        var visible = seeLastItemCompletely()
        if (visible) {
            mPresenter?.onLoadMoreData(false)
        }
    }

    /**
     * Does nothing while the hosting fragment is hidden. getCurrentData is called on every run
     * that gets this far, so its tip and statistics side effects happen even when nothing is
     * reported.
     */
    internal fun updateUtterances() {
        if (fragment != null && !fragment.userVisibleHint) {
            return
        }
        val newDataList = getCurrentData()
        if (newDataList != null) {
            // With an empty cache, the full list is reported.
            if (mCurrentDataList.isEmpty()) {
                mCurrentDataList.addAll(newDataList)
                mQSRReporter?.updateUtterances(newDataList)
            } else {
                // Otherwise the list is reported only if it holds an item that is not in the
                // cache, as judged by AlbumItem equality. For example, with cache [A,B,C], the new
                // list [B,C] is not reported, while [B,C,D] replaces the cache and reports all
                // three.
                val diffDataList = ArrayList<AlbumItem>()
                diffDataList.addAll(newDataList)
                diffDataList.removeAll(mCurrentDataList)
                if (diffDataList.isEmpty()) {
                    return
                }
                mCurrentDataList.clear()
                mCurrentDataList.addAll(newDataList)
                mQSRReporter?.updateUtterances(newDataList)
            }
        }
    }

    /**
     * Walks the visible rows once. Tips rows feed a first batch, block 230 buttons feed the
     * more-button tips and category tips, and other blocks with a 301 or 303 click_event become
     * AlbumItems in display order. After the walk it publishes the tips, and it starts or stops
     * the tips cycle depending on whether a tips row is on screen.
     */
    fun getCurrentData() : ArrayList<AlbumItem> {
        val rst = ArrayList<AlbumItem>()
        val tips = ArrayList<QsrTipItem>()
        val tipsPb = ArrayList<PbItem>()
        val categoryTips = ArrayList<QsrTipItem>()

        val firstBatchTips = ArrayList<QsrTipItem>()
        val firstBatchPbItems = ArrayList<PbItem>()

        var hasTipsModel = false
        // Null when mPtr is null. In that case only the tips stop runs and an empty list is
        // returned.
        val itemList : List<AbsRowModel<*>>? = mPtr?.let { mCardAdapter.getVisibleModelList(mPtr.firstVisiblePosition, mPtr.lastVisiblePosition) }
        if (itemList != null) {
            for (vm in itemList) {
                if (vm is TipsAutoSwitcherRowModel) {
                    val blockList = vm.blockList
                    for (block in blockList) {
                        // Only the first meta item of a type 101 block is taken, and only while
                        // the first batch is armed.
                        if (101 == block.block_type) {
                            if (mIsPageVisibleFirsttime) {
                                val metaItemList = block.metaItemList
                                if (metaItemList != null) {
                                    if (metaItemList.size > 0) {
                                        var tip = metaItemList.get(0)
                                        var action = tip.actions?.get("click_event")
                                        if (action != null) {
                                            var uri = "iqiyi://com.velreren.video.speaker/homepage?command=category_lib&param=" + action.data?.url
                                            val tipItem = QsrTipItem()
                                            tipItem.title = tip.text
                                            tipItem.getArguments().add(tip.text)
                                            tipItem.setType("category_lib")
                                            tipItem.url = uri
                                            firstBatchTips.add(tipItem)

                                            val pbitem = PbItem()
                                            pbitem.url = action.data?.url
                                            if (block.other != null) {
                                                // First-batch pingback fields come from the block's
                                                // other map, while block 230 buttons take theirs
                                                // from the action's statisticsMap.
                                                pbitem.rpage = block.other["rpage"]
                                                pbitem.rseat = block.other["rseat"]
                                            }
                                            firstBatchPbItems.add(pbitem)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Set for any tips row on screen, even one that has no type 101 blocks, so the
                    // tips cycle keeps running.
                    hasTipsModel = true
                } else if (vm is AbsRowModelBlock<*>) {
                    var blockList = vm.blockList
                    for (block in blockList) {
                        // Block 230 with a b122_button is handled here: action 306 sub_type 3 goes
                        // to tips and tipsPb, and sub_type 4 goes to categoryTips.
                        if (230 == block.block_type) {
                            var buttonItemList = block.buttonItemList
                            if (buttonItemList != null) {
                                if (buttonItemList.size > 0) {
                                    var button = block.buttonItemList.get(0)
                                    if ("b122_button".equals(button.item_class)) {
                                        var action = button.actions?.get("click_event")
                                        if (action != null) {
                                            if (action.action_type == 306) {
                                                if (3 == action.sub_type) {
                                                    var pageName = action.data.page_name
                                                    var url = action.data.url

                                                    // The block's uri, or an empty string when it is
                                                    // missing, is put in front of the action URL. A
                                                    // missing uri therefore leaves just the URL.
                                                    var uri = block.other?.get("uri")
                                                    if (uri == null) {
                                                        uri = ""
                                                    }
                                                    var tipItem = QsrTipItem()
                                                    tipItem.title = button.text
                                                    tipItem.setType("category_lib")
                                                    tipItem.url = uri + url
                                                    // With title "A" and page name "B", the arguments
                                                    // become ["B", "A", "AB"]. When there is no page
                                                    // name, no arguments are added at all.
                                                    if (pageName != null) {
                                                        tipItem.getArguments().add(pageName)
                                                        if (tipItem.title != null) {
                                                            tipItem.getArguments().add(tipItem.title)
                                                            tipItem.getArguments().add(tipItem.title + pageName)
                                                        }
                                                    }
                                                    tips.add(tipItem)

                                                    val pbitem = PbItem()
                                                    pbitem.url = url
                                                    pbitem.rpage = action.statisticsMap?.get("rpage")?.toString()
                                                    pbitem.rseat = action.statisticsMap?.get("rseat")?.toString()
                                                    tipsPb.add(pbitem)
                                                } else if (4 == action.sub_type) {
                                                    var tipItem = QsrTipItem()
                                                    tipItem.title = button.text
                                                    tipItem.setType("home_category")
                                                    tipItem.getArguments().add(button.text)
                                                    // When page_name equals the fixed value, two extra
                                                    // spoken phrases are added as arguments.
                                                    if ("儿童".equals(action.data.page_name)) {
                                                        tipItem.getArguments().add("更多儿童节目")
                                                        tipItem.getArguments().add("更多儿童")
                                                    }
                                                    tipItem.url = "iqiyi://com.velreren.video.speaker/homepage?command=home_category&param=" + action.data.cid
                                                    categoryTips.add(tipItem)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Blocks other than type 230 that have block.other yield an AlbumItem.
                            // Action 301 fills the album id, tv id, name and order, while 303
                            // fills only the name and order. p_order is parsed only when present.
                            var action = block.actions?.get("click_event")
                            if (action != null && action.action_type == 301) {
                                if (block.other != null) {
                                    val item = AlbumItem()
                                    item.setAlbumId(block.other.get("album_id"))
                                    item.setTvid(block.other.get("tv_id"))
                                    item.setName(block.other.get("text"))
                                    val pOrder = block.other.get("p_order")
                                    if (pOrder != null) {
                                        item.setOrder(pOrder.toInt())
                                    }
                                    rst.add(item)
                                }
                            }
                            if (action != null && action.action_type == 303) {
                                if (block.other != null) {
                                    val item = AlbumItem()
                                    var pOrder = block.other.get("p_order")
                                    if (pOrder != null) {
                                        item.setOrder(pOrder.toInt())
                                    }
                                    item.setName(block.other.get("text"))
                                    rst.add(item)
                                }
                            }
                        }
                    }
                }
            }

            // Both lists are passed on every pass, even when empty.
            TipsPbUtil.updateMoreBtnPbItems(tipsPb)
            TipsPbUtil.updateMoreBtnQSRTips(tips)
            // The first batch is enqueued once per visibility arm. The flag is cleared only when a
            // batch held at least one tip, so a pass with no tips row leaves it armed for a later
            // pass.
            if (mIsPageVisibleFirsttime) {
                if (firstBatchTips.size > 0) {
                    mIsPageVisibleFirsttime = false
                    TipsPbUtil.enqueueFirstBatchQSRTips(firstBatchTips)
                    TipsPbUtil.enqueueFirstBatchPbItems(firstBatchPbItems)
                }
            }
            // Category tips are recorded under "HomePage" and "home_category" on every pass.
            mQSRReporter?.collectMenuData()
            PageStatisticsUtil.addItemsAndRecord("HomePage", "home_category", categoryTips, false)
        }

        // The tips cycle follows whether a tips row is on screen in this pass.
        if (hasTipsModel) {
            startTipsSwtich()
        } else {
            stopTipsSwitch()
        }

        return rst
    }

    /**
     * Shows the error view whatever the arguments are; it is still hidden when the adapter already
     * has cards.
     */
    override fun handleDataError(clean: Boolean, e: Exception?, errorMsg: Bundle?) {
        toggleErrorViewVisibility(true)
    }

    override fun isPageVisible() : Boolean {
        // Both conditions must hold; a page that is resumed but hidden does not count as visible.
        return isUserVisibleHint && isResumed
    }

    fun lastPage() {
        // Runs the first upward step immediately on the calling thread.
        startScrollUp()
    }

    fun nextPage() {
        // Posts the first downward step to the handler instead of running it directly; later steps
        // come as handler messages.
        mPageHandler.post(object : Runnable {
            override fun run() {
                startScrollDown()
            }
        })
    }
}
