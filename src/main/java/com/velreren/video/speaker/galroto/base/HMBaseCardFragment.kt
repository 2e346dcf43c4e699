/*
 * Base fragment for a card feed page that loads a Page of cards over HTTP, hands it to an adapter
 * built by the subclass, and drives pull-to-refresh, preloading, auto-scrolling and pingbacks
 * around one RecyclerView. Network work runs on an IO coroutine scope, and each outcome is pushed
 * to a main-thread scope, where handleResult or handleError updates the adapter and the loading
 * and error views. mNetDataRequestFlag keeps requestNetData to one request in flight: it is set
 * before the IO launch and cleared on the main thread just before the outcome is handled. onCreate
 * must run before onCreateView, because initRecycler attaches the adapter made in onCreate.
 * Visibility changes from onResume, onPause and setUserVisibleHint open and close the page
 * pingback and clear pending handler work and image memory caches.
 */
package com.velreren.video.speaker.galroto.base

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.reflect.TypeToken
import com.iqiyi.passportsdk.model.PassportExBean
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToAd
import com.velreren.video.speaker.galroto.GalroToAdapter
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMStaggeredViewHolder
import com.velreren.video.speaker.galroto.card.HMRankListR2CNCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSuikeFocusCardViewHolder
import com.velreren.video.speaker.home.FirstStartUtil
import com.velreren.video.speaker.home.card.IPingBackReporter
import com.velreren.video.speaker.home.card.IQSRPageReporter
import com.velreren.video.speaker.home.card.VoiceFooterView
import com.velreren.video.speaker.home.player.HomeAutoPlayerManager
import app.passport.LoginListener
import app.passport.LoginListenerHelper
import app.dialog2.ToastHelper
import app.response.GsonResponseConvert
import app.vip.ReportKeys
import app.pingback2.SpeakerPingback
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CustomAdapt
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.widget.SpinLoadingView
import org.velreren.basecore.widget.ptr.header.HeaderNewView
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.JsonUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.icommunication.ModuleManager
import player.module.TestConfig
import player.module.TimerUtil2
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements LoginListener so it can pass itself to the passport module, and CustomAdapt so
 * AutoSize scales its layout by screen width.
 */
abstract class HMBaseCardFragment : Fragment(), LoginListener, CustomAdapt {

    /**
     * First-page URL, read from the arguments in onCreate; loadFirstFrameData builds its first
     * request from it.
     */
    var mPageUrl: String? = null
    /**
     * Overwritten from the latest page's pageBase.next_url in handleResult; when it is null or
     * empty, requestNetData shows the no-more message instead of requesting.
     */
    var mNextPageUrl: String? = null
    /**
     * Created once in onCreate by createAdapter and attached to the RecyclerView in initRecycler;
     * it also holds the current Page that the page getter and updateRpage read.
     */
    var mAdapter: HMBaseAdapter? = null
    private var mPageTitle: String? = null
    var mRootView: View? = null
    /**
     * Pull-to-refresh wrapper whose content view is the RecyclerView; stop() ends its refresh or
     * load-more animation after each result or error.
     */
    var mPtrView: PtrSimpleRecyclerView? = null
    private var mLoadingView: View? = null
    var mCircleLoadingView: SpinLoadingView? = null
    var mLoadingMessageView: TextView? = null
    private var mErrorView: View? = null
    private var mRetryBtn: View? = null
    var mRecyclerView: RecyclerView? = null
    /**
     * Stays null until the first non-load-more result calls createLayoutManager;
     * onConfigurationChanged resets it so the next first page builds a new one.
     */
    var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * -1 means no usable channel id; both -1 and ID_RECOMMEND skip the per-channel first-frame
     * page cache on read and on write.
     */
    var mChannelId = -1L

    /**
     * Base statistics for page pingbacks, rebuilt by updateRpage from the page's rpage each time
     * sendPageShowPb runs.
     */
    var mPbStatistics: SpeakerPB2Statics? = null
    /**
     * Reset to 0 by every scroll pingback and during auto-scrolling, so it holds only the distance
     * of the current manual gesture.
     */
    private var mDy = 0//累积滑动距离，上滑为正，下滑为负
    /**
     * Keeps the page-show pingback to one per visible period; sendPageClosePb clears it so the
     * next show is reported again.
     */
    private var isPageShowPbSend = false
    /**
     * Start time of the open page-show; 0 means none is open, so a duration is sent only after a
     * matching show. Example: shown at 10000 ms and hidden at 13500 ms sends 3500 ms.
     */
    private var mPageShowTimeStamp: Long = 0

    private var mQSRReporter: IQSRPageReporter? = null
    /**
     * Last visible range handed to the QSR reporter; -1 forces the next checkContentChanged to
     * rebuild the utterance list even if the range looks unchanged.
     */
    private var mPreviousFirst = -1
    private var mPreviousLast = -1

    /**
     * Marked volatile so a read on any thread sees the latest value written by
     * onWindowFocusChanged.
     */
    @Volatile
    var hasWindowFocus = false
    /**
     * ScrollHandler created in onCreate and set to null in onDestroy; every post through it is
     * skipped once it is null.
     */
    var mHandler: Handler? = null

    /**
     * Runs on the main looper; each auto-scroll step re-posts its own message until scrollUp or
     * scrollDown reaches the end or stopScroll removes the pending messages.
     */
    @SuppressLint("HandlerLeak")
    inner class ScrollHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLER_MSG_SCROLL_UP -> {//自动上滑浏览
                    scrollUp()
                }
                HANDLER_MSG_SCROLL_DOWN -> {//自动下滑浏览
                    scrollDown()
                }
            }
        }
    }

    /**
     * True while requestNetData has a request in flight; checkIfTriggerPreload and requestNetData
     * both skip while it is set, while loadFirstFrameData neither checks nor sets it.
     */
    internal val mNetDataRequestFlag = AtomicBoolean(false)

    /**
     * A synchronized list that checkContentChanged refills with the visible items and then hands
     * to the QSR reporter.
     */
    private val mQsrList = Collections.synchronizedList(ArrayList<Any>())
    private var mPingBackReporter: IPingBackReporter? = null
    /**
     * Both scopes are cancelled in onDestroy, which also cancels any suspended requestAsync
     * through its invokeOnCancellation hook.
     */
    protected val mIOThreadScope = CoroutineScope(Dispatchers.IO)
    protected val mMainThreadScope = CoroutineScope(Dispatchers.Main)

    /**
     * Falls back to "video_library" until updateRpage has set mPbStatistics.
     */
    open val rpage: String
        get() {
            val p = mPbStatistics?.getRpage()
            return p ?: "video_library"
        }

    val page: Page?
        get() = mAdapter?.getPage()


    /**
     * False before the fragment is attached and once the host activity is finishing or destroyed;
     * handleResult drops results in that state.
     */
    protected val isActivityAlive: Boolean
        get() = activity != null && !activity!!.isDestroyed && !activity!!.isFinishing

    /**
     * Starts at 5, and resetPreloadNoneCardRetryTimes restores it to 5.
     */
    var preLoadNoneCardRetryTimes = 5

    open fun preloadMore(page: Page?) {

    }

    fun isRecommendChannel(): Boolean = mChannelId == ID_RECOMMEND


    /**
     * Does nothing if Fresco was never initialized, and swallows any exception, so clearing caches
     * on pause or on idle scroll cannot crash the page.
     */
    private fun clearFrescoCaches() {
        try {
            if (Fresco.hasBeenInitialized()) {
                //页面不可见或滑动停止时，主动清理内存缓存
                Fresco.getImagePipeline().clearMemoryCaches()
            }
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e)
        }

    }

    /**
     * Removes every pending auto-scroll step and every delayed content check posted through
     * mHandler.
     */
    private fun clearHandler() {
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Searches only the currently visible adapter items for the block whose other["p_order"]
     * equals pOrder, and the first match in adapter order wins. Cards of card_Type 51 take their
     * blocks from HMRankListR2CNCardViewHolder for the page's rpage instead of their own
     * blockList. A missing p_order counts as 0, and a pOrder of 0 or less returns null at once, so
     * unordered blocks can never match. Example: pOrder 3 with visible blocks ordered 1, 2, 3
     * returns the third.
     */
    private fun findItemByPOrder(pOrder: Int): Block? {
        if (pOrder <= 0) return null
        val firstVisibleItem = GalroToUtil.getFirstVisibleItemPosition(mLayoutManager)
        val lastVisibleItem = GalroToUtil.getLastVisibleItemPosition(mLayoutManager)
        val items = mAdapter?.getItems(firstVisibleItem, lastVisibleItem)
        if (items != null) {
            for (item in items) {
                if (item is Card) {
                    val blockList: List<Block?>?
                    if (51 == item.card_Type) {
                        // Uses "qy_home" when the page's statistics map has no rpage.
                        val rPage = GalroToUtil.getStringValueFromMap(item.page?.pageBase?.statisticsMap, "rpage")
                            ?: "qy_home"
                        blockList = HMRankListR2CNCardViewHolder.getBlockList(rPage)
                    } else {
                        blockList = item.blockList
                    }
                    if (blockList != null) {
                        for (block in blockList) {
                            val pOrderStr = block?.other?.get("p_order")
                            val p = if (pOrderStr != null) Integer.parseInt(pOrderStr) else 0
                            if (pOrder == p) {
                                return block
                            }
                        }
                    }
                } else if (item is Block) {
                    val block = item
                    val pOrderStr = block.other?.get("p_order")
                    val p = if (pOrderStr != null) Integer.parseInt(pOrderStr) else 0
                    if (pOrder == p) {
                        return block
                    }
                }
            }
        }
        return null
    }

    /**
     * Called from the scroll listener after mDy and the QSR reporter are updated and before the
     * preload check.
     */
    abstract fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)

    /**
     * Called once in onCreate; the result becomes mAdapter.
     */
    abstract fun createAdapter(): HMBaseAdapter

    /**
     * handleResult calls this with the page's page_st and page_t only while mLayoutManager is
     * null, so it runs again after onConfigurationChanged resets that field.
     */
    abstract fun createLayoutManager(cell: String?, type: String?)

    /**
     * Receives the built card URL in requestNetData; a null return is requested as an empty URL.
     */
    abstract fun appendParams(url: String): String?

    abstract fun createParser(url: String?): IResponseConvert<Page>

    /**
     * Called from every onResume, and also from onViewCreated when GalroToUtil.needPreloadPage is
     * set.
     */
    abstract fun loadData()

    /**
     * Layout inflated in onCreateView; views whose ids are looked up there or in initErrorView and
     * are absent from it stay null.
     */
    abstract fun getLayoutId(): Int

    /**
     * This and configSwipRefresh run at the end of initRecycler, after the scroll listener is
     * attached.
     */
    abstract fun addDecoration()

    abstract fun configSwipRefresh()

    /**
     * 首页数据展示后通知语音页面上报
     */
    internal fun notifyFirstPageDataShowed() {
        // Reports only while the fragment is resumed, so data that arrives for a page in the
        // background triggers no report.
        if (isResumed) {
            if (mQSRReporter != null) mQSRReporter!!.onFirstPageDataShowed()
        }
    }

    open fun resetPreloadNoneCardRetryTimes() {
        preLoadNoneCardRetryTimes = 5
    }


    /**
     * One downward auto-scroll step: moves 10 px and schedules the next step, and once the last
     * item is fully visible it calls stopScroll, which ends auto-scrolling and reports the visible
     * content. startNestedScroll with TYPE_NON_TOUCH lets nested-scrolling parents follow this
     * programmatic movement.
     */
    private fun scrollDown() {
        if (seeLastItemCompletely()) {
            stopScroll()
            return
        }
        mRecyclerView?.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        mRecyclerView?.smoothScrollBy(0, AUTO_SCROLL_OFFSET)
        mHandler?.sendEmptyMessageDelayed(HANDLER_MSG_SCROLL_DOWN, HANDLER_AUTO_SCROLL_DURATION)
    }

    /**
     * Mirror of scrollDown with a negative offset, ending once the first item is fully visible.
     */
    private fun scrollUp() {
        if (seeFirstItemCompletely()) {
            stopScroll()
            return
        }
        mRecyclerView?.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        mRecyclerView?.smoothScrollBy(0, -AUTO_SCROLL_OFFSET)
        mHandler?.sendEmptyMessageDelayed(HANDLER_MSG_SCROLL_UP, HANDLER_AUTO_SCROLL_DURATION)
    }

    /**
     * True only when adapter position 0 is completely on screen.
     */
    private fun seeFirstItemCompletely() = GalroToUtil.getFirstCompletelyVisibleItemPosition(mLayoutManager) == 0

    /**
     * Compares with itemCount - 1, which is -1 when there is no adapter.
     */
    private fun seeLastItemCompletely() =
        GalroToUtil.getLastCompletelyVisibleItemPosition(mLayoutManager) == (mAdapter?.itemCount ?: 0) - 1

    /**
     * Sends ad events for the empty ad blocks the adapter reports before this position, and, when
     * the position holds the last block, also for those after it.
     */
    private fun sendEmptyAdTracking(position: Int) {
        val preEmptyAds = mAdapter?.getPreEmptyAdBlocks(position)
        DebugLog.i(TAG, "sendEmptyAdTracking position: $position preEmptyAds size: ${preEmptyAds?.size}")
        if (preEmptyAds != null && preEmptyAds.isNotEmpty()) {
            preEmptyAds.forEach {
                GalroToAd.sendAdEvent(it, position, mRecyclerView)
            }
        }
        // pageSize here is true only when the adapter reports this position as its last block.
        val pageSize = mAdapter?.isLastBlock(position) == true
        if (pageSize) {
            val nextEmptyAds = mAdapter?.getNextEmptyAdBlocks(position)
            DebugLog.i(TAG, "sendEmptyAdTracking position: $position nextEmptyAds size: ${nextEmptyAds?.size}")
            if (nextEmptyAds != null && nextEmptyAds.isNotEmpty()) {
                nextEmptyAds.forEach {
                    GalroToAd.sendAdEvent(it, position, mRecyclerView)
                }
            }
        }
    }


    /**
     * Ends a visible period: clears the remembered visible range and the adapter's pingback state
     * so the next show reports again, then sends the time since sendPageShowPb. A second call
     * sends no duration, because the timestamp is zeroed by the first.
     */
    private fun sendPageClosePb() {
        //重置记录的可见位置
        mPreviousFirst = -1
        mPreviousLast = -1
        mAdapter?.resetPb()
        isPageShowPbSend = false
        if (mPageShowTimeStamp > 0) {
            val duration = System.currentTimeMillis() - mPageShowTimeStamp
            mPageShowTimeStamp = 0
            val statistics = mPbStatistics
            if (statistics != null) {
                SpeakerPingback.sendDurationPingback(statistics, duration)
            }
        }
    }

    /**
     * Direction comes from the sign of mDy accumulated since the last idle state: positive reports
     * scroll_up, negative reports scroll_down, and zero sends nothing. The accumulator is reset in
     * every case.
     */
    private fun sendScrollPingback() {
        val rpage = rpage
        if (mDy > 0) {
            val statistics = SpeakerPB2Statics()
                .rpage(rpage)
                .block("slide")
                .rseat("scroll_up")
            SpeakerPingback.sendShowPingback(statistics, false)
        } else if (mDy < 0) {
            val statistics = SpeakerPB2Statics()
                .rpage(rpage)
                .block("slide")
                .rseat("scroll_down")
            SpeakerPingback.sendShowPingback(statistics, false)
        }
        mDy = 0
    }

    /**
     * Gives each block whose p_order is missing or below 1 a p_order taken from its hashCode, so
     * blocks added to the QSR list carry an order value. For a block with a null other map nothing
     * is stored, except that block_type 933 first gets an empty map.
     */
    private fun setOrderSpecialItem(item: Any?) {
        if (item is Card) {
            val blockList = item.blockList
            if (blockList != null) {
                for (block in blockList) {
                    val pOrderStr = block?.other?.get("p_order")
                    val pOrder = if (pOrderStr != null) Integer.parseInt(pOrderStr) else 0
                    if (pOrder < 1) {
                        block?.other?.put("p_order", block.hashCode().toString())
                    }
                }
            }
        } else if (item is Block) {
            if (item.block_type == 933) {
                if (item.other == null) item.other = HashMap()
            }
            val pOrderStr = item.other?.get("p_order")
            val pOrder = if (pOrderStr != null) Integer.parseInt(pOrderStr) else 0
            if (pOrder < 1) {
                item.other?.put("p_order", item.hashCode().toString())
            }
        }
    }

    /**
     * Needs both an adapter and a loaded page; otherwise mPbStatistics keeps its previous value,
     * and while that is null rpage falls back to "video_library".
     */
    private fun updateRpage() {
        val adapter = mAdapter ?: return
        val page = adapter.getPage() ?: return
        val rpage = GalroToUtil.getStringValueFromMap(page.pageBase?.statisticsMap, "rpage")
            ?: "qy_home"
        mPbStatistics = SpeakerPB2Statics().rpage(rpage)
    }

    /**
     * Does nothing when the adapter has no valid position 0, so an empty list neither scrolls nor
     * sends the "top" pingback.
     */
    fun backToPageTop(notifyLog: Boolean) {
        if (true == mAdapter?.isPositionValid(0)) {
            mRecyclerView?.scrollToPosition(0)
            // opType is "2" when notifyLog is true, otherwise "0".
            val opType = if (notifyLog) "2" else "0"
            val statistics = SpeakerPB2Statics()
                .rpage(rpage)
                .block(null)
                .rseat("top")
                .setOpType(opType)
            SpeakerPingback.sendShowPingback(statistics, false)
        }
    }

    /**
     * Captures the visible range now, then on the main scope sends an ad event for each visible
     * item (plus empty-ad tracking on the recommend and Talte Rio channels), rebuilds the QSR list
     * only when the range differs from the previous one, and finally sends block show pingbacks.
     * Example: range 4..7 after 4..7 skips the rebuild but still sends ad events and pingbacks,
     * and a following 5..8 rebuilds it.
     */
    open fun checkContentChanged() {
        val firstVisibleItem = GalroToUtil.getFirstVisibleItemPosition(mLayoutManager)
        val lastVisibleItem = GalroToUtil.getLastVisibleItemPosition(mLayoutManager)
        mMainThreadScope.launch {
            val items = ArrayList<Any>()
            // The loop ends through the break when i reaches lastVisibleItem; the while condition
            // only keeps it from starting when first is greater than last.
            var i = firstVisibleItem
            while (firstVisibleItem <= lastVisibleItem) {
                val item = mAdapter?.getItem(i)
                if (item != null) {
                    items.add(item)
                    GalroToAd.sendAdEvent(item, i, mRecyclerView)

                    if (isRecommendChannel() || isTalteRioChannel()) {
                        sendEmptyAdTracking(i)
                    }
                }
                if (i == lastVisibleItem) {
                    break
                }
                i++
            }
            if (mPreviousFirst != firstVisibleItem || mPreviousLast != lastVisibleItem) {
                mPreviousFirst = firstVisibleItem
                mPreviousLast = lastVisibleItem
                mQsrList.clear()
                for (item in items) {
                    setOrderSpecialItem(item)
                    GalroToUtil.add2QsrList(mQsrList, item)
                }
                if (mQSRReporter != null) {
                    mQSRReporter!!.updateUtterances(mQsrList)
                }
            }
            sendCardBlockShowPB(firstVisibleItem, lastVisibleItem)
        }
    }

    /**
     * Requests the next page when the last item is fully visible, or otherwise whenever the
     * fragment is user-visible outside the Talte Rio channel; requestNetData itself skips the call
     * if a request is already in flight.
     */
    open fun preloadNextPage() {
        //如果滑动到了最后一个item，则加载下一页内容
        val lastVisibleItem = GalroToUtil.getLastCompletelyVisibleItemPosition(mLayoutManager)
        if (lastVisibleItem == (mAdapter?.itemCount ?: 0) - 1) {
            if (!TextUtils.isEmpty(mNextPageUrl)) {
                requestNetData(mNextPageUrl, true)
            }
        } else if (userVisibleHint && !isTalteRioChannel()) {
            if (!TextUtils.isEmpty(mNextPageUrl)) {
                TimerUtil2.logLap("preloadNextPage")
                requestNetData(mNextPageUrl, true)
            }
        }
    }

    open fun stopToPreview() {
    }

    open fun triggerToPreview(from: String) {

    }

    /**
     * Hides the loading view first, then onRequestError chooses between a toast and the error
     * view.
     */
    open fun handleError() {
        showLoading(false)
        onRequestError()
    }

    /**
     * Load-more results are appended with updateData; a first page replaces the data with setData,
     * after building the layout manager if none exists. mNextPageUrl is overwritten on each
     * accepted result, so a page without next_url ends paging. When visible and resumed, 600 ms
     * later it reports the visible items, starts auto-play for first pages only, and triggers
     * preview.
     */
    open fun handleResult(page: Page?, isLoadMore: Boolean) {
        if (!isActivityAlive) {
            return
        }
        val nextPageUrl = page?.pageBase?.next_url
        this.mNextPageUrl = nextPageUrl
        if (isLoadMore) {
            mAdapter?.updateData(page)
        } else {
            TimerUtil2.logLap("createLayoutManager")
            if (mLayoutManager == null) {
                createLayoutManager(page?.pageBase?.page_st, page?.pageBase?.page_t)
            }
            mAdapter?.setData(page)
        }
        showLoading(false)
        showError(false)
        mPtrView?.stop()

        if (userVisibleHint && isResumed) {
            mHandler?.postDelayed({
                checkContentChanged()
                if (!isLoadMore) {
                    HomeAutoPlayerManager.checkAndStartAutoPlay("From_new_data: $mPageTitle")
                }
                triggerToPreview("From_new_data")
            }, 600)
        }

    }

    open fun refreshNetData(orientationChanged: Boolean) {
    }

    /**
     * False for a null page, a null card list or an empty one.
     */
    open fun hasCards(page: Page?): Boolean {
        return null != page && null != page.cardList && page.cardList!!.isNotEmpty()
    }

    open fun resetStaggeredItemHeight() {
        if (mAdapter != null && mAdapter is GalroToAdapter) {
            (mAdapter as GalroToAdapter).resetStaggeredItemHeight()
        }
    }

    /**
     * Visits each position from first to last inclusive; when first is greater than last nothing
     * is sent.
     */
    open fun sendCardBlockShowPB(firstVisibleItem: Int, lastVisibleItem: Int) {
        var position = firstVisibleItem
        while (position <= lastVisibleItem) {
            sendCardBlockShowPB(position)
            if (position == lastVisibleItem){
                break
            }
            position++
        }
    }

    /**
     * Positions with no bound view holder are skipped. A staggered holder also sends the adapter's
     * first waterfall card pingback, but only while that card's isPbSend flag is still false.
     */
    private fun sendCardBlockShowPB(position: Int) {
        val viewHolder = mRecyclerView?.findViewHolderForLayoutPosition(position) ?: return
        if (viewHolder is HMBaseViewHolder) {
            viewHolder.sendViewHolderShowPB(rpage)
        }
        if (viewHolder is HMStaggeredViewHolder) {
            val waterfallCard = if (mAdapter != null) mAdapter!!.getFirstWaterfallCard() else null
            if (waterfallCard != null && !waterfallCard.isPbSend) {
                DebugLog.i(TAG, "Send pingback for firstWaterfallCard, r_page: " + rpage)
                GalroToUtil.sendPingback(waterfallCard, rpage)
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
     */
    internal fun showLoading(show: Boolean) {
        mLoadingView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    protected fun onLoadMore() {
        if (!TextUtils.isEmpty(mNextPageUrl)) {
            requestNetData(mNextPageUrl, true)
        }
    }

    /**
     * Inflates the error view on first use, so even hiding it creates the view.
     */
    protected fun showError(show: Boolean) {
        initErrorView()
        mErrorView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Posted to the main-looper handler: with items already shown only a network toast appears and
     * the list stays, while an empty list shows the error view. Nothing runs once onDestroy has
     * cleared the handler.
     */
    internal fun onRequestError() {
        mHandler?.post {
            if ((mAdapter?.itemCount ?: 0) > 0) {
                ToastHelper.showResToast(QyContext.getAppContext(), R.string.dialog_network_off)
            } else {
                showError(true)
            }
            mPtrView?.stop()
        }
    }

    /**
     * The ViewStub is inflated once, and later calls reuse mErrorView.
     */
    protected fun initErrorView() {
        if (mErrorView == null) {
            val errorViewStub = mRootView?.findViewById<ViewStub>(R.id.id_hm_card_error)
            errorViewStub?.setLayoutResource(R.layout.voice_card_page_error_view)
            mErrorView = errorViewStub?.inflate()
            mRetryBtn = mErrorView?.findViewById(R.id.id_retry_button)
            // Retry reloads through loadFirstFrameData(true, false), so a cached page for the
            // channel, if one exists, is shown instead of a network request.
            mRetryBtn?.setOnClickListener {
                showError(false)
                showLoading(true)
                loadFirstFrameData(true, false)
            }
        }
    }

    /**
     * Takes the RecyclerView from the pull-to-refresh view, attaches the adapter and the refresh
     * and load views, and installs the scroll listener that drives preloading, pingbacks, preview
     * and auto-play.
     */
    open fun initRecycler() {
        mRecyclerView = mPtrView?.contentView as RecyclerView?
        mRecyclerView?.setAdapter(mAdapter)
        mPtrView?.setRefreshView(HeaderNewView(activity))
        mPtrView?.setLoadView(VoiceFooterView(activity))
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //自动滑动过程中直接忽略
                if (isAutoScrolling) {
                    // Discards distance gathered during auto-scroll so it is not reported as a
                    // manual scroll.
                    mDy = 0
                    return
                }
                try {
                    // Idle resumes image loading, reports scroll direction and visible content,
                    // releases image memory, and restarts preview and auto-play; any other state
                    // pauses image loading and stops preview and auto-play.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mQSRReporter?.onPageScroll(0)
                        ImageLoader.setPauseWork(false)
                        sendScrollPingback()
                        checkContentChanged()
                        clearFrescoCaches()

                        triggerToPreview("From_RecyclerView_IDLE")
                        HomeAutoPlayerManager.checkAndStartAutoPlay("SCROLL_STATE_IDLE")
                    } else {
                        ImageLoader.setPauseWork(true)
                        stopToPreview()
                        HomeAutoPlayerManager.stopAutoPlay("SCROLL_STATE: $newState")
                    }
                } catch (ex: Exception) {
                    // Rethrows while DebugLog is in debug mode so the error surfaces, and only
                    // prints the stack trace otherwise.
                    if (DebugLog.isDebug()) {
                        throw ex
                    } else {
                        ex.printStackTrace()
                    }
                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Grows with each callback until the next idle state resets it through
                // sendScrollPingback.
                mDy += dy
                mQSRReporter?.onPageScroll(mDy)
                this@HMBaseCardFragment.onRecyclerScrolled(recyclerView, dx, dy)

                checkIfTriggerPreload()
            }
        })
        addDecoration()
        configSwipRefresh()
    }

    /**
     * Loads more when at most 7 items remain after the last visible one, with a limit of 0 on the
     * Talte Rio channel. Example: 40 items with position 33 visible leaves 7 and triggers;
     * position 32 leaves 8 and does not. A last position of 0 or less never triggers.
     */
    private fun checkIfTriggerPreload() {
        if (mNetDataRequestFlag.get()) {//当前正在请求网络，跳过
            DebugLog.i(TAG, "checkIfTriggerPreload isLoadingMore=true, skip")
            return
        }
        val lastVisibleItemPosition =
            GalroToUtil.getLastVisibleItemPosition(mRecyclerView?.layoutManager)
        val itemCount = mAdapter?.itemCount ?: 0
        val preloadLimitCount = if (isTalteRioChannel()) 0 else 7  //提前7个item预加载
        if (lastVisibleItemPosition > 0 && itemCount - lastVisibleItemPosition <= preloadLimitCount) {
            requestNetData(mNextPageUrl, true)
        }
    }

    /**
     * An empty URL stops loading with the no-more message shown for 500 ms. Otherwise the URL is
     * built and passed through appendParams, the page is fetched and processed on IO, then the
     * flag is cleared and handleResult runs on the main scope; a null page or any exception goes
     * to handleError the same way.
     */
    open fun requestNetData(url: String?, isLoadMore: Boolean) {
        DebugLog.i(TAG, "requestNetData url: $url  isLoadMore: $isLoadMore")
        if (TextUtils.isEmpty(url)) {
            //没有加载更多
            mPtrView?.stopWithMessage(getString(R.string.pulltorefresh_no_more), 500)
            return
        }
        if (mNetDataRequestFlag.get()) {
            //当前正在请求网络，跳过
            DebugLog.i(TAG, "requestNetData loadMore=true but isLoadingMore=true, skip")
            return
        }
        // Set on the caller's thread before launching, so a second call made before the coroutine
        // starts is already rejected.
        mNetDataRequestFlag.set(true)

        mIOThreadScope.launch {
            try {
                val requestUrl =
                    appendParams(GalroToUtil.buildCardUrl(QyContext.getAppContext(), url) ?: "")
                        ?: ""
                val page = requestAsync(requestUrl)
                if (page != null) {
                    GalroToUtil.processResult(page)
                    mMainThreadScope.launch {
                        // Cleared on the main thread in each outcome, so the next request is
                        // allowed only once this result or error is being delivered.
                        mNetDataRequestFlag.set(false)
                        handleResult(page, isLoadMore)
                    }
                } else {
                    mMainThreadScope.launch {
                        mNetDataRequestFlag.set(false)
                        handleError()
                    }
                }
            } catch (httpException: HttpException) {
                mMainThreadScope.launch {
                    mNetDataRequestFlag.set(false)
                    handleError()
                }
                Log.e(TAG, "requestNetData HttpException: " + httpException.message)
            } catch (e: Exception) {
                mMainThreadScope.launch {
                    mNetDataRequestFlag.set(false)
                    handleError()
                }
                Log.e(TAG, "requestNetData Exception: " + e.message)
            }
        }
    }

    /**
     * Turns the callback-based HTTP request into a suspend call: a response resumes with the
     * parsed Page, which may be null, an HttpException is thrown to the caller, and cancelling the
     * coroutine cancels the request. Requests use GET with at most one retry and no automatically
     * added parameters.
     */
    suspend fun requestAsync(url: String): Page? {
        return suspendCancellableCoroutine { continuation ->
            val request = Request.Builder<Page>()
                .url(url)
                .parser(GsonResponseConvert<Page>(object : TypeToken<Page>() {}.type))
                .disableAutoAddParams()
                .maxRetry(1)
                .method(Request.Method.GET)
                .build(Page::class.java)

            // Registered before sending so a cancellation at any point also cancels the network
            // request.
            continuation.invokeOnCancellation {
                request.cancel()
            }
            request.sendRequest(object : IHttpCallback<Page> {
                override fun onResponse(response: Page?) {
                    continuation.resume(response)
                }

                override fun onErrorResponse(error: HttpException) {
                    continuation.resumeWithException(error)
                }
            })
        }
    }

    /**
     * When showLoading is false, a cached page for a real channel (not -1 or ID_RECOMMEND) is
     * shown at once and no request is made. Otherwise it closes the page pingback, fetches the
     * first page and, when that page has a next_url, fetches that page too and appends its cards,
     * so the first screen holds two pages and next_url points past both. The merged page is cached
     * per channel and, for a first-page URL, saved globally as JSON.
     */
    protected fun loadFirstFrameData(forceRefresh: Boolean, showLoading: Boolean) {
        if (!showLoading) {
            var cachePage: Page? =
                if (mChannelId == -1L || mChannelId == ID_RECOMMEND) null else FirstStartUtil.getPageFromCid(
                    mChannelId
                )
            if (cachePage != null) {
                val cache = cachePage
                mMainThreadScope.launch {
                    showLoading(false)
                    handleResult(cache, false)
                }
                return
            }
        }
        if (forceRefresh) {
            mMainThreadScope.launch {
                showLoading(true)
            }
        }
        mIOThreadScope.launch {
            try {
                // Closes any open page pingback before the new data replaces the page, so its
                // duration belongs to the old data.
                sendPageClosePb()
                val page = requestAsync(
                    GalroToUtil.buildCardUrl(QyContext.getAppContext(), mPageUrl) ?: ""
                )
                // 首屏同时请求下一页，并把卡片合并到首页数据中
                var firstPage: Page? = null
                // A failure of this second request throws and sends the whole load to handleError,
                // even though the first page arrived.
                if (!StringUtils2.isEmptyString(page?.pageBase?.next_url)) {
                    firstPage = requestAsync(
                        GalroToUtil.buildCardUrl(QyContext.getAppContext(), page?.pageBase?.next_url ?: "")
                            ?: ""
                    )
                }

                if (firstPage != null) {
                    // A second page with a null cardList adds no cards, and page 1 is still
                    // shown.
                    firstPage.cardList?.let { page?.cardList?.addAll(it) }

                    // Overwritten even when the second page has no next_url, which then ends
                    // paging after the merged pages.
                    page?.pageBase?.next_url = firstPage.pageBase?.next_url
                }

                GalroToUtil.processResult(page)
                // Recommend and unset channels are not cached, matching the lookup at the start of
                // this method.
                if (mChannelId != ID_RECOMMEND && mChannelId != -1L) {
                    FirstStartUtil.setPage(mChannelId, page)
                }
                if (GalroToUtil.isFirstPage(mPageUrl)) {
                    GalroToGlobal.saveCachePage(JsonUtils.toJson(page))
                }

                mMainThreadScope.launch {
                    showLoading(false)
                    handleResult(page, false)
                }

            } catch (httpException: HttpException) {
                mMainThreadScope.launch {
                    handleError()
                }
                Log.e(TAG, "loadFirstFrameData HttpException: " + httpException.message)
            } catch (e: Exception) {
                mMainThreadScope.launch {
                    handleError()
                }
                Log.e(TAG, "loadFirstFrameData Exception: " + e.message)
            }
        }
    }

    /**
     * Stops any running auto-scroll without the content report, marks auto-scrolling so
     * scroll-state callbacks are ignored, and starts stepping upward.
     */
    fun lastPage() {
        mHandler?.post {
            stopScroll(false)
            isAutoScrolling = true
            scrollUp()
        }
    }

    /**
     * Same as lastPage but steps downward.
     */
    fun nextPage() {
        mHandler?.post {
            stopScroll(false)
            isAutoScrolling = true
            scrollDown()
        }
    }

    fun refresh() {
    }

    /**
     * While true the scroll listener ignores state changes and clears mDy, so automatic movement
     * sends no scroll pingback and changes no preview or auto-play.
     */
    private var isAutoScrolling = false

    fun stopScroll() {
        stopScroll(true)
    }

    /**
     * Acts only while auto-scrolling; with notifyLog it reports the content now visible once the
     * movement ends.
     */
    private fun stopScroll(notifyLog: Boolean) {
        if (isAutoScrolling) {
            isAutoScrolling = false
            mHandler?.removeMessages(HANDLER_MSG_SCROLL_DOWN)
            mHandler?.removeMessages(HANDLER_MSG_SCROLL_UP)
            if (notifyLog) {
                checkContentChanged()
            }
        }
    }

    /**
     * Drops the layout manager so the next first-page result builds a new one, notifies the focus
     * card holders for this rpage, then asks the subclass to reload with refreshNetData(true).
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        mLayoutManager = null
        HMSuikeFocusCardViewHolder.onFragmentDestroy(rpage)
        super.onConfigurationChanged(newConfig)
        DebugLog.i(TAG, "onConfigurationChanged new orientation ==== " + newConfig.orientation)
        refreshNetData(true)
    }

    /**
     * Loads data and makes this fragment the QSR reporter's current page before sending the
     * page-show pingback.
     */
    override fun onResume() {
        super.onResume()
        loadData()
        if (mQSRReporter != null) {
            mQSRReporter!!.onUserVis(true)
            mQSRReporter!!.setCurrentPage(this)
        }
        sendPageShowPb()
    }

    /**
     * Closes the page pingback with its duration, removes pending handler work and clears image
     * memory caches.
     */
    override fun onPause() {
        super.onPause()
        if (mQSRReporter != null) {
            mQSRReporter!!.onUserVis(false)
        }
        sendPageClosePb()
        clearHandler()
        clearFrescoCaches()
    }

    /**
     * A missing channel id becomes -1 only when the arguments bundle is null; Bundle.getLong
     * returns 0 for an absent key, which equals ID_RECOMMEND. The adapter and handler are created
     * here, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPageUrl = arguments?.getString(PARAM_URL)
        mPageTitle = arguments?.getString(PARAM_NAME)
        mChannelId = arguments?.getLong(CHANNEL_ID) ?: -1L
        mAdapter = createAdapter()
        mHandler = ScrollHandler()
        TestConfig.testCount++
        DebugLog.i(TAG, javaClass.simpleName + " onCreate :" + this.hashCode())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DebugLog.i(TestConfig.testTag, "onCreateView ======= PageTitle: $mPageTitle  fragment size: ${TestConfig.testCount}")
        val start = System.currentTimeMillis()
        // Applies AutoSize density for this fragment before inflating, so the layout is measured
        // with the adapted density.
        AutoSize.autoConvertDensityOfCustomAdapt(requireActivity(), this)
        val stop = System.currentTimeMillis()
        DebugLog.i(TestConfig.testTag, "HMBaseCardFragment autoConvertDensityOfCustomAdapt cost time = ${stop - start}")

        mRootView = inflater.inflate(getLayoutId(), container, false)
        mPtrView = mRootView?.findViewById(R.id.id_hm_recycler)
        mLoadingView = mRootView?.findViewById(R.id.id_hm_card_loading)
        mCircleLoadingView = mRootView?.findViewById(R.id.lab_footer_circle_loading)
        mLoadingMessageView = mRootView?.findViewById(R.id.loading_message)
        // initRecycler needs mPtrView found above and the adapter made in onCreate.
        initRecycler()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DebugLog.i(TestConfig.testTag, "onViewCreated ======= PageTitle: $mPageTitle")
        // Loads early only when global preloading is on; onResume calls loadData in any case.
        if (GalroToUtil.needPreloadPage) {
            loadData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        DebugLog.i(TestConfig.testTag, "onHiddenChanged ======= PageTitle: $mPageTitle  hidden: $hidden")
    }

    /**
     * Becoming visible sends the page-show pingback and may preload the next page; becoming hidden
     * closes the pingback and clears handler work and image caches, as onPause does.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        DebugLog.i(TestConfig.testTag, "setUserVisibleHint ======= PageTitle: $mPageTitle  isVisibleToUser: $isVisibleToUser")
        mQSRReporter?.onUserVis(isVisibleToUser) ?: Unit
        if (isVisibleToUser) {
            mQSRReporter?.setCurrentPage(this) ?: Unit
            sendPageShowPb()
            //当前页面切换为可见时，进行预加载
            preloadNextPage()
        } else {
            sendPageClosePb()
            clearHandler()
            clearFrescoCaches()
        }
    }

    /**
     * Nulls the handler so later posts are skipped, removes scroll listeners, and cancels both
     * scopes, which also cancels in-flight requests.
     */
    override fun onDestroy() {
        super.onDestroy()
        TestConfig.testCount--
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mRecyclerView?.clearOnScrollListeners()
        mIOThreadScope.cancel()
        mMainThreadScope.cancel()
        DebugLog.i(TAG, javaClass.simpleName + " onDestroy :" + this.hashCode())
        DebugLog.i(TestConfig.testTag, "onDestroy ======= PageTitle: $mPageTitle")
    }

    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }

    override fun onLogout() {
    }

    override fun onLogin() {

    }

    override fun onLoginUserInfoChanged() {

    }

    /**
     * AutoSize scales this fragment by screen width, with the design size taken from ScreenUtils2.
     */
    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getSizeInDp(): Float {
        return ScreenUtils2.getSizeInDp(isBaseOnWidth())
    }

    /**
     * Hands this fragment to the passport module as the callback of a bean built with one action
     * code; unregisterLoginListener does the same with another code.
     */
    protected fun registerLoginListener() {
        DebugLog.i(TAG, "registerLoginListener")
        val module = ModuleManager.getInstance()
            .getPassportModule()
        val passportExBean = PassportExBean.obtain(10009)
        passportExBean.passportCallback = this
        module.sendDataToModule(passportExBean)
    }

    protected fun unregisterLoginListener() {
        DebugLog.i(TAG, "unregisterLoginListener")
        val module = ModuleManager.getInstance()
            .getPassportModule()
        val passportExBean = PassportExBean.obtain(10010)
        passportExBean.passportCallback = this
        module.sendDataToModule(passportExBean)
    }

    /**
     * Refreshes mPbStatistics first, then, only when visible, resumed and not yet sent, sends the
     * page pingback with optional from_category_id and outplyback parameters, records the start
     * time for the duration, and sends block and category button pingbacks. With no page loaded
     * yet the flag stays false, so a call after data arrives can still send it.
     */
    fun sendPageShowPb() {
        if (null == mAdapter) return
        updateRpage()
        if (!userVisibleHint || !isResumed) return
        if (!isPageShowPbSend) {
            val page = mAdapter?.getPage()
            if (page != null) {
                isPageShowPbSend = true
                val statistics = mPbStatistics
                if (statistics != null) {
                    val fromCat = GalroToUtil.getStringValueFromMap(
                        page.pageBase?.statisticsMap,
                        "from_category_id"
                    ) ?: ""
                    if (!StringUtils2.isEmptyString(fromCat)) {
                        statistics.addParam("from_category_id", fromCat)
                    }
                    val outplyback = page.pageBase?.getParamFromPbStr("outplyback") ?: ""
                    if (!StringUtils2.isEmptyString(outplyback)) {
                        statistics.addParam("outplyback", outplyback)
                    }
                    mPageShowTimeStamp = System.currentTimeMillis()
                    SpeakerPingback.sendPagePingback(statistics)
                    sendBlockShowPingBack()
                    mPingBackReporter?.sendCategoryButtonShowPingBack("sendPageShowPb")
                }
            }
        }
        // Scheduled 800 ms later on every call that passes the visibility check, even when the
        // page pingback was already sent.
        mHandler?.postDelayed({
            //手动触发可见卡片上报
            checkContentChanged()
        }, 800)
    }

    open fun sendBlockShowPingBack() {
    }

    /**
     * Once true it stays true; a false value never clears it.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        hasWindowFocus = hasFocus || hasWindowFocus
    }

    fun notifyDataChanged() {
        mAdapter?.notifyDataSetChanged()

    }

    fun setPingBackReporter(reporter: IPingBackReporter) {
        mPingBackReporter = reporter
    }

    fun setQsrReporter(mQSRReporter: IQSRPageReporter?) {
        this.mQSRReporter = mQSRReporter
    }

    /**
     * 重置记录的可见位置
     */
    fun resetPosition() {
        // Forces the next checkContentChanged to rebuild the QSR list and pass it to the reporter
        // again.
        mPreviousFirst = -1
        mPreviousLast = -1
    }

    fun updateLoadingViewColor(colorRes: Int) {
        DebugLog.i(TAG, "updateSwipeRefreshColor: $colorRes  hashCode: ${hashCode()}")
        mLoadingMessageView?.setTextColor(ContextCompat.getColor(requireActivity(), colorRes))
    }

    /**
     * Finds the visible block whose p_order equals pos, runs its click_event action, and sends a
     * pingback whose rseat is the zero-based index. Example: pos 3 gives rseat "2" and position
     * "3". Nothing happens if no visible block matches or it has no click_event.
     */
    fun voicePlayNum(pos: Int) {
        val block = findItemByPOrder(pos)
        if (block != null) {
            val clickEvent = block.actions?.get("click_event")
            if (clickEvent != null) {
                val card = block.card
                val page = card?.page
                HMActionDispatcher.handleClickEvent(context, page, card, block, clickEvent)
                val statistics = SpeakerPB2Statics()
                    .rpage(rpage)
                    .block("AIvoice_play")
                    .rseat((pos - 1).toString())
                    .addParam(ReportKeys.position, pos.toString())
                    .setOpType("2")
                SpeakerPingback.sendShowPingback(statistics, true)
            }
        }
    }

    protected fun isTalteRioChannel(): Boolean {
        return mChannelId == 1006L
    }

    companion object {
        private const val TAG = "HMBaseCardFragment"

        const val PARAM_URL = "param_url"
        const val PARAM_NAME = "param_name"
        const val CHANNEL_ID = "channel_id"
        /**
         * Excluded from the first-frame page cache, like the unset id -1.
         */
        const val ID_RECOMMEND = 0L

        private const val HANDLER_MSG_SCROLL_UP = 1
        private const val HANDLER_MSG_SCROLL_DOWN = 2
        /**
         * Milliseconds between auto-scroll steps; with the 10 px offset this moves about 333 px
         * per second.
         */
        private const val HANDLER_AUTO_SCROLL_DURATION = 30L
        private const val AUTO_SCROLL_OFFSET = 10
    }
}
