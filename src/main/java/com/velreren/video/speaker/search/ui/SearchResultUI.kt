/*
 * Drives the landscape search-result list. It inflates its layout from a ViewStub and fills a
 * pull-to-load RecyclerView through SearchResultAdapter, loading further pages when the user pulls
 * up or scrolls near the end. After each idle scroll or content change, it gathers the blocks in
 * visible rows that carry p_order, text, tv_id and album_id, caches them in mCurrentBlocks, and
 * publishes them as Command items to PingbackCollector under "SearchPage". Voice handlers then
 * look blocks up by that p_order to open, collect or uncollect them, so the cache must be
 * refreshed first. A main-looper Handler runs the step-wise auto-scroll, the preload and the
 * publishing on the UI thread.
 */
package com.velreren.video.speaker.search.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.card.HMBaseCardViewHolder
import com.velreren.video.speaker.home.card.VoiceFooterView
import com.velreren.video.speaker.search.adapter.SearchResultAdapter
import com.velreren.video.speaker.search.callback.IContentChangedCallback
import com.velreren.video.speaker.search.callback.ISearchResultDataCallback
import com.velreren.video.speaker.search.mvp.ISearchDataModel
import com.velreren.video.speaker.search.mvp.ISearchView
import com.velreren.video.speaker.util.PageAutoScrollUtils
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.context.QyContext
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.dialog2.ToastHelper
import app.collection4.CollectionFacade
import app.stats2.PingbackCollector
import app.version.Command
import app.pingback2.SpeakerPingback
import app.vip.ReportKeys
import player.module.StartCallback as IStartCallback
import player.module.VoiceCommandRouter
import voice.VoiceTtsController2

/**
 * Registers itself as the adapter's IContentChangedCallback, so adapter content changes republish
 * the visible blocks.
 */
class SearchResultUI(override val activity: Activity, override val mDataModel: ISearchDataModel, override val mSearchView: WeakReference<ISearchView>) : BaseSearchUI(activity, mDataModel, mSearchView), IContentChangedCallback {
    /**
     * Cache of the blocks found visible at the last publish. Only sendQrsRunnable fills it, under
     * a lock on the list itself. findBlockByOrder reads it for doFavor and voicePlayNum.
     */
    private var mCurrentBlocks: ArrayList<Block> = ArrayList()
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    var mRecyclerView: PtrSimpleRecyclerView? = null
    var mAdapter: SearchResultAdapter? = null
    private var onScrollListener: RecyclerView.OnScrollListener? = null
    private lateinit var sendQrsRunnable: Runnable
    private lateinit var unFavorController: IStartCallback
    private lateinit var doFavorController: IStartCallback
    private var firstCompleteVisibleIndex: Int = 0
    private var lastCompletelyVisibleIndex: Int = 0
    /**
     * Refreshed by findPosition. Both stay -1 until the first call, which findCurrentQsrItems
     * treats as no visible range.
     */
    private var firstVisibleIndex: Int = -1
    private var lastVisibleIndex: Int = -1
    // 16 scrolls up, 32 scrolls down
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    /**
     * Bound to the main looper, so scroll steps and posted runnables run on the UI thread. Any
     * other message code is ignored.
     */
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                16 -> startScrollUp()
                32 -> startScrollDown()
            }
        }
    }
    //滚动到下一页
    private fun startScrollDown() {
        // Each step scrolls by 10 and reschedules itself 30 ms later. The chain keeps going until
        // the last item is completely visible.
        mRecyclerView?.smoothScrollContentBy(10)
        // Checked after the step, so the final step still runs before the chain ends through
        // stopScroll.
        if (PageAutoScrollUtils.seeLastItemCompletely(mRecyclerView!!.contentView as RecyclerView)) {
            stopScroll()
            return
        }
        mHandler.sendEmptyMessageDelayed(32, 30L)
    }
    //滚动到上一页
    private fun startScrollUp() {
        // Mirror of startScrollDown: steps by -10 until the first item is completely visible.
        mRecyclerView?.smoothScrollContentBy(-10)
        if (PageAutoScrollUtils.seeFirstItemCompletely(mRecyclerView!!.contentView as RecyclerView)) {
            stopScroll()
            return
        }
        mHandler.sendEmptyMessageDelayed(16, 30L)
    }
    /**
     * Removes both codes, so any pending step in either direction is dropped. pageNext and
     * pageLast call this first, so two scroll chains never run at once.
     */
    private fun stopScroll() {
        DebugLog.i(TAG, "stopScroll")
        mHandler.removeMessages(32)
        mHandler.removeMessages(16)
    }
    /**
     * Block name used in favor pingbacks and returned by getBlock.
     */
    var BLOCK_RESULT: String = "result"
    private var R_PAGE = "search_result"
    /**
     * One-shot preload. buildPreloadTask sets it after each data set or update, and
     * checkIfTriggerPreload posts it once and nulls it. The result is at most one preload per
     * batch of data.
     */
    private var mPreLoadTask: Runnable? = null
    init {
        // Must run before initView, because initRecyclerView looks up recycler_view under
        // mRootView.
        mRootView = activity.findViewById<ViewStub>(R.id.search_result_layout)
                .also {
                    it.setLayoutResource(R.layout.search_result_land_ui)
                }
                .inflate()
        initView()

        // Rebuilds the cache and republishes it. Example: a block whose other has p_order "3" and
        // text "X" becomes a Command with title "X", subtitle "3" and code 3, and adds
        // itemDatas["3"] = "X".
        sendQrsRunnable = Runnable {
            synchronized(mCurrentBlocks) {
                // Cleared before the lookup. If findCurrentQsrItems returns null, the cache stays
                // empty and voice lookups find nothing.
                mCurrentBlocks.clear()
                val items = findCurrentQsrItems()
                if (items != null) {
                    mCurrentBlocks.addAll(items)

                    val commandItems = ArrayList<Command>()
                    val itemDatas = HashMap<String, String>()
                    items.forEach {
                        val command = Command()
                        command.title = it.other?.get("text")
                        command.subtitle = it.other?.get("p_order").toString()
                        // A missing p_order gives code 0.
                        command.code = it.other?.get("p_order")?.toInt() ?: 0
                        command.message = "select"
                        command.type = "home_play_num"
                        commandItems.add(command)

                        // Only blocks with a non-null title enter itemDatas, keyed by the p_order
                        // string.
                        command.title?.let { t -> itemDatas[it.other?.get("p_order").toString()] = t }
                    }
                    // Nothing is registered when no block qualifies. Otherwise home_favor and
                    // home_unfavor receive the same p_order-to-title map.
                    if (!commandItems.isNullOrEmpty() && !itemDatas.isNullOrEmpty()) {
                        PingbackCollector.collectParamItems("SearchPage", "home_favor", itemDatas)
                        PingbackCollector.collectParamItems("SearchPage", "home_unfavor", itemDatas)

                        PingbackCollector.updateItems("SearchPage", commandItems)
                        PingbackCollector.registerPage("SearchPage")
                    }
                }
            }
        }

        // The voice argument is parsed as an int p_order. A null argument is ignored.
        doFavorController = IStartCallback { s -> s?.let { doFavor(it.toInt(), true) } }
        unFavorController = IStartCallback { s -> s?.let { doFavor(it.toInt(),false) } }
    }

    /**
     * Does nothing when the cache is empty or no block has this p_order. Otherwise it adds or
     * saves the block through CollectionFacade, then sends a pingback with rseat "collect" or
     * "uncollect".
     */
    private fun doFavor(id: Int, add: Boolean) {
        if (!mCurrentBlocks.isNullOrEmpty()) {
            findBlockByOrder(id)?.let {
                val rseat: String
                if (add) {
                    CollectionFacade.addBlockWithCallback(it, null)
                    rseat = "collect"
                } else {
                    CollectionFacade.saveBlock(it, false)
                    rseat = "uncollect"
                }
                val t = SpeakerPB2Statics().setRpage(getRpage())
                    .setBlock(BLOCK_RESULT)
                    .setRseat(rseat)
                    .setOpType("2")
                SpeakerPingback.sendShowPingback(t, false)
            }
        }
    }

    /**
     * Linear scan of the cache that returns the first block whose p_order parses to id. Blocks
     * without p_order are skipped.
     */
    private fun findBlockByOrder(id: Int): Block? {
        mCurrentBlocks.forEach {
            it.other?.get("p_order")?.let {s ->
                if(id ==s.toInt()){
                    return it
                }
            }
        }
        return null
    }
    /**
     * Returns null when either visible index is negative or not below the adapter's item count.
     * Otherwise it walks each visible position and reads only HMBaseCardViewHolder rows. Rows with
     * no bound holder are skipped.
     */
    private fun findCurrentQsrItems(): List<Block>? {
        findPosition()
        if (firstVisibleIndex < 0 || lastVisibleIndex < 0 || firstVisibleIndex >= mAdapter?.itemCount!! || lastVisibleIndex >= mAdapter?.itemCount!!) {
            return null
        }
        val list: MutableList<Block> = ArrayList()
        // An inverted range yields an empty list rather than null, so the cache ends up empty
        // either way.
        if (firstVisibleIndex <= lastVisibleIndex) {
            for (i in firstVisibleIndex..lastVisibleIndex) {
                DebugLog.i(TAG, "visible position at: $i")

                // get view by item position
                val holder = (mRecyclerView!!.contentView as RecyclerView).findViewHolderForAdapterPosition(i)
                if (holder is HMBaseCardViewHolder) {
                    val blocks = holder.getBlockList()
                    if (blocks != null) {
                        for (block in blocks) {
                            val other = block.other
                            if (other != null) {
                                // All four keys are required, so blocks lacking any of them cannot
                                // be targeted by voice commands.
                                if (!other.containsKey("p_order") ||
                                    !other.containsKey("text") ||
                                    !other.containsKey("tv_id") ||
                                    !other.containsKey("album_id")) {
                                    continue
                                }
                                list.add(block)
                            }
                        }
                    }
                }
            }
        }
        return list
    }
    /**
     * Stores both the partially visible range and the completely visible range from the
     * LinearLayoutManager.
     */
    private fun findPosition() {
        val layoutManager = (mRecyclerView?.contentView as RecyclerView?)?.layoutManager
        firstVisibleIndex = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        lastVisibleIndex = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        DebugLog.i(TAG, "firstVisibleIndex = $firstVisibleIndex  lastVisibleIndex = $lastVisibleIndex  ")
        firstCompleteVisibleIndex = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        lastCompletelyVisibleIndex = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
        DebugLog.i(TAG, "firstCompleteVisibleIndex = $firstCompleteVisibleIndex lastCompletelyVisibleIndex = $lastCompletelyVisibleIndex  ")
    }
    private fun buildPreloadTask() {
        mPreLoadTask = Runnable { loadNextPageData(false) }
    }
    /**
     * Example: with 20 items and last visible position 18, 20 - 18 = 2 ≤ 2, so the preload fires.
     * A last visible position of 0 or less never triggers.
     */
    private fun checkIfTriggerPreload() {
        val lastVisiblePos = GalroToUtil.getLastVisibleItemPosition((mRecyclerView?.contentView as RecyclerView?)?.layoutManager)
        val totalItemCount = mAdapter?.itemCount ?: 0
        if (lastVisiblePos > 0 && totalItemCount - lastVisiblePos <= 2) {
            mPreLoadTask?.let {
                // Posted rather than run inline, so the load starts after the current onScrolled
                // callback returns.
                mHandler.post(it)
            }
            mPreLoadTask = null
        }
    }
    private fun initRecyclerView() {
        mRecyclerView = mRootView?.findViewById(R.id.recycler_view)
        onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling settles, republishes the visible blocks and sends item-show
                // pingbacks after 100 ms.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendDataToQSR()
                    sendItemShowPingBack(100)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll delta. The null check on mPreLoadTask keeps it from loading
                // more than once per batch.
                checkIfTriggerPreload()
            }
        }
        mRecyclerView?.apply {
            setLoadView(VoiceFooterView(activity))
            mLayoutManager = LinearLayoutManager(activity)
            setLayoutManager(mLayoutManager)
            mAdapter = SearchResultAdapter().apply {
                setSearchView(mSearchView)
                setCallBack(this@SearchResultUI)
            }
            setAdapter(mAdapter)
            addScrollListener(onScrollListener)
            // Only pull-up loading is enabled, so onRefresh merely logs.
            setPullLoadEnable(true)
            setPullRefreshEnable(false)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onLoadMore() {
                    DebugLog.i(TAG, "onLoadMore")
                    // Load errors are rethrown only when DebugLog.isDebug() is true; otherwise
                    // they are swallowed.
                    try {
                        loadNextPageData(true)
                    } catch (e: Exception) {
                        if (DebugLog.isDebug()) {
                            throw e
                        }
                    }
                }
                override fun onRefresh() {
                    DebugLog.i(TAG, "onRefresh")
                }
            })
        }
    }
    private fun initView() {
        initRecyclerView()
    }
    /**
     * Requests the current page's next_url. With no next_url, it only stops the list's loading
     * state. shouldShowNoMoreTip is true for a user pull-up and false for the automatic preload,
     * so only explicit pulls speak or toast.
     */
    private fun loadNextPageData(shouldShowNoMoreTip: Boolean) {
        val pageNextUrl = mPage?.pageBase?.next_url
        if (pageNextUrl != null) {
            mDataModel.requestNextSearchPage(
                pageNextUrl,
                mKeyWord,
                object : ISearchResultDataCallback {
                    override fun onSearchResultChanged(
                        page: Page?,
                        keepPreData: Boolean
                    ) {
                        // The callback can arrive after the activity is gone, so it returns before
                        // touching any views.
                        if (!isActivityAlive()) {
                            return
                        }
                        // Called before the null check, so the list's loading state is stopped
                        // even when no page arrives.
                        mRecyclerView?.stop()
                        if (page == null) {
                            return
                        }
                        if (page.cardList.size > 0) {
                            updatePageData(page)
                        } else {
                            stopScroll()
                            if (shouldShowNoMoreTip) {
                                VoiceTtsController2.getInstance().speak("已经到底了", null)
                                ToastHelper.showTextToast(QyContext.getAppContext(), "已经没有更多数据了")
                            }
                        }
                    }

                    override fun onSearchResultFailed(errorMsg: String?) {
                        if (!isActivityAlive()) {
                            return
                        }
                        mRecyclerView?.stop()
                        // Failure also ends any auto-scroll chain. The toast shows only for a user
                        // pull.
                        stopScroll()
                        if (shouldShowNoMoreTip) {
                            ToastHelper.showTextToast(QyContext.getAppContext(), "数据加载失败，请重试")
                        }
                    }
                },
                mSearchView
            )
        } else {
            mRecyclerView?.stop()
        }
    }


    /**
     * Rebuilds the preload task, so reaching the end of the new data can trigger another load.
     */
    override fun updatePageData(page: Page) {
        super.updatePageData(page)
        mAdapter?.updateData(page)
        buildPreloadTask()
        sendItemShowPingBack(500)
    }
    /**
     * Stops the list immediately. 300 ms later, it resets the adapter and fills it with the new
     * page and keyword.
     */
    override fun setPageData(page: Page, keyword: String) {
        super.setPageData(page, keyword)
        mRecyclerView?.also {
            it.stopImmediately("", true)
            it.postDelayed({
                mAdapter?.resetData()
                mAdapter?.setData(page)
                mAdapter?.setKeyWord(keyword)
                buildPreloadTask()
                sendItemShowPingBack(500)
            }, 300)
        }
    }
    /**
     * Passes changed cards, keyed by Int, to the adapter and re-sends item-show pingbacks.
     */
    override fun updateCardData(cards: HashMap<Int, Card>) {
        super.updateCardData(cards)
        mAdapter?.updateCardData(cards)
        sendItemShowPingBack(500)
    }
    /**
     * Registers both favor controllers under the view's voiceId. If the view reference has been
     * cleared, nothing is registered.
     */
    override fun bindVoiceCommand() {
        super.bindVoiceCommand()
        mSearchView.get()?.let {
            val cid: Long = it.voiceId
            VoiceCommandRouter.also { router ->
                router.registerController(cid, "home_favor", doFavorController)
                router.registerController(cid, "home_unfavor", unFavorController)
            }
        }
    }
    /**
     * Uses the same voiceId as bindVoiceCommand, so the controllers registered there are removed.
     */
    override fun unbindVoiceCommand() {
        super.unbindVoiceCommand()
        mSearchView.get()?.let {
            val cid: Long = it.voiceId
            VoiceCommandRouter.also { router ->
                router.unregisterController(cid, "home_favor")
                router.unregisterController(cid, "home_unfavor")
            }
        }
    }
    /**
     * Looks the block up by p_order in the cache and acts on its click_event. Action type 303
     * opens the event's url when it is a non-empty String. Action type 301 dispatches through
     * HMActionDispatcher with the block's card and page. Other types do nothing, but the pingback
     * is still sent whenever click_event exists.
     */
    override fun voicePlayNum(orderNum: Int) {
        findBlockByOrder(orderNum)?.also {
            it.actions?.also { actions ->
                actions.get("click_event")?.also { event ->
                    when (event.action_type) {
                        303 -> {
                            val urlValue: Any? = event.getEventData()?.get("url")
                            var url: String? = null
                            if (urlValue is String) {
                                url = urlValue
                            }
                            if (!TextUtils.isEmpty(url)) {
                                WebViewLauncher.openSpeakerWebView(activity, url, "")
                            }
                        }
                        301 ->{
                            val activity = this@SearchResultUI.activity
                            val card: Card? = it.card
                            HMActionDispatcher.onClick(activity, card?.page, card, it)
                        }
                    }
                    val t = SpeakerPB2Statics().setRpage(getRpage())
                        .setBlock(getBlock())
                        .setRseat(orderNum.toString())
                        .addParam(ReportKeys.position, orderNum.toString())
                        .setOpType("2")
                    SpeakerPingback.sendShowPingback(t, true)
                }
            }
        }
    }
    /**
     * Stops any running chain before starting a downward one.
     */
    override fun pageNext() {
        stopScroll()
        startScrollDown()
    }
    override fun pageLast() {
        stopScroll()
        startScrollUp()
    }
    override fun pageStop() {
        super.pageStop()
        stopScroll()
    }
    /**
     * Clearing the cache keeps voice commands from reaching blocks of a hidden list.
     */
    override fun hide() {
        super.hide()
        mCurrentBlocks.clear()
        mAdapter?.clearCardList()
    }
    /**
     * Removes the scroll listener and every pending handler message and runnable, including scroll
     * steps, preloads and publishes.
     */
    override fun onActivityDestroy() {
        super.onActivityDestroy()
        mRecyclerView?.removeScrollListener(onScrollListener)
        mHandler.removeCallbacksAndMessages(null)
    }
     /**
      * After the delay, it reads the visible range from mLayoutManager and skips when either index
      * is negative or the last exceeds the item count. It then sends one pingback per adapter item
      * with this rpage. Exceptions are only printed.
      */
     private fun sendItemShowPingBack(delay: Long) {
         mRootView?.apply {
             postDelayed({
             val firstVisiblePosition = GalroToUtil.getFirstVisibleItemPosition(mLayoutManager)
             val lastVisiblePosition = GalroToUtil.getLastVisibleItemPosition(mLayoutManager)

             DebugLog.i(TAG, "sendItemShowPingBack firstVisiblePosition: $firstVisiblePosition  lastVisiblePosition:$lastVisiblePosition")
             if (firstVisiblePosition < 0 || lastVisiblePosition < 0 || lastVisiblePosition > mAdapter?.itemCount ?: 0) {
                 return@postDelayed
             }
             val cards = ArrayList<Any>()
             try {
                 for (i in firstVisiblePosition..lastVisiblePosition){
                     mAdapter?.getItem(i)?.let {
                         cards.add(it)
                     }
                 }
                 for (card in cards){
                     GalroToUtil.sendPingback(card, getRpage())
                 }
             } catch (e: java.lang.Exception) {
                 ExceptionUtils.printStackTrace(e)
             }

             }, delay)
         }
     }
    /**
     * Adapter callback that republishes the visible blocks.
     */
    override fun onContentChanged() {
        sendDataToQSR()
    }
    override fun sendDataToQSR() {
        // Posting runs the publish on the UI thread after the current work. Each post runs the
        // runnable again.
        mHandler.post(sendQrsRunnable)
    }

    /**
     * Uses the same block name as the favor pingbacks.
     */
    override fun getBlock(): String {
        return BLOCK_RESULT
    }

    /**
     * The rpage shared by every pingback this class sends.
     */
    override fun getRpage(): String {
        return R_PAGE
    }
}
