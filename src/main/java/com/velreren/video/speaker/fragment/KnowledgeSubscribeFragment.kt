/*
 * Shows the user's purchased items as a paged grid, with pull-to-refresh, load-more, voice
 * playback by number and a timer-driven auto scroll. loadData builds a URL from mPageData.desc
 * plus a pg_num of mPageIndex and sends the request. The response is bound on the UI thread by
 * bindPageData, which replaces or extends mBlocks, hands them to the adapter and advances the
 * page. After scrolls and binds, the visible range is turned into voice commands for
 * PingbackCollector, and one item-show event is sent per position not yet in mItemPBSendedSet.
 * Auto scroll reposts handler messages every 30 ms until stopScroll removes them; a touch, a
 * wake-up or a page command stops it.
 */
package com.velreren.video.speaker.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.SpaceItemDecoration
import com.velreren.video.speaker.activity.VoiceReceiverActivity
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.home.card.VoiceFooterView
import com.velreren.video.speaker.personal.adapter.PurchasedAdapter
import com.velreren.video.speaker.util.PageAutoScrollUtils
import com.velreren.video.speaker.voice.VoiceController

import passport.module.PassportModuleHelper

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import playrecord.PassportUtils

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.widget.ptr.header.HeaderNewView
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import app.deadline.AutoTips
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.stats2.PingbackCollector
import app.version.Command
import app.voice.CurrentPageData
import app.response.GsonResponseConvert
import app.speaker.playback.PlayerLauncher
import card.url.UrlBuilder
import network2.NetworkTypeUtils
import voice.VoiceTtsController2

/**
 * 已购列表页面
 */
class KnowledgeSubscribeFragment : PageFragment() {
    private var mPurchasedAdapter: PurchasedAdapter? = null
    /**
     * Accumulated blocks of every page loaded so far; only a refresh clears it, so load-more
     * responses are appended after the existing items.
     */
    private var mBlocks: MutableList<Block> = ArrayList()
    /**
     * Value sent as pg_num. A refresh resets it to 1 and each bound response increments it, so
     * after a refresh the next load-more asks for page 2.
     */
    private var mPageIndex: Int = 1
    /**
     * Only startScrollDown sets this before calling loadData(false), and both request callbacks
     * clear it. It keeps auto scroll from starting a second load while one is pending;
     * pull-to-load-more does not set it.
     */
    private var mIsDataLoading = false
    /**
     * Set in bindPageData when a non-refresh response reports no next page; startScrollDown then
     * stops at the last item instead of requesting more.
     */
    private var isLoadAll = false
    private var mTitleView: TextView? = null
    private var mRecycleView: PtrSimpleRecyclerView? = null
    private var mBackButton: View? = null
    var BLOCK = "purchased"
    private var mIsAutoScrolling = false
    /**
     * Adapter positions whose item-show pingback was already sent; a refresh clears it so the same
     * positions report again for the new data.
     */
    var mItemPBSendedSet: HashSet<Int> = HashSet()
    /**
     * First and last visible positions cached by findPosition; getCurrentData uses them as the
     * inclusive range of items it reports.
     */
    private var firstVisibleIndex: Int = 0
    private var lastVisibleIndex: Int = 0
    private var firstCompleteVisibleIndex = 0
    private var lastCompletelyVisibleIndex = 0
    var TAG = "KnowledgeSubscribeFragment"

    /**
     * Drives auto scroll on the main thread: message 16 runs one upward step and 32 one downward
     * step, and each step re-sends its own message after 30 ms until its stop condition holds.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                16 -> startScrollUp()
                32 -> startScrollDown()
            }
        }
    }
    var portraitLast = 8
    var portraitFirst = 0
    /**
     * Direction of the latest onScrolled delta; a negative dy counts as up, and zero counts as
     * down.
     */
    var isScrollUp = false

    val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            isScrollUp = dy < 0
        }

        // The cast holds because createLayoutManager installs a GridLayoutManager, which extends
        // LinearLayoutManager.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            (recyclerView.layoutManager as LinearLayoutManager).let {
                val mLayoutManager = it
                run {
                    portraitLast = mLayoutManager.findLastVisibleItemPosition()
                    portraitFirst = mLayoutManager.findFirstVisibleItemPosition()
                }

            }
            // Only when scrolling comes to rest does it announce the direction, refresh the voice
            // command items and send item-show pingbacks 200 ms later.
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (isScrollUp) {
                        AutoTips.show(activity, "上一页", null)
                    } else {
                        AutoTips.show(activity, "下一页", null)
                    }
                    sendQSRData()
                    sendItemShowPingBackAsync(200)
                }
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, only on the channel where
     * isChannelKeyTwo is true; a wake-up status of 1 halts auto scroll.
     */
    private val mWeakUpListener: SimpleDirectiveDelegate = object : SimpleDirectiveDelegate() {
        override fun onWakeUpStatus(status: Int) {
            if (status == 1) {
                stopScroll()
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_knowledge_subscribe
    }

    /**
     * Builds the grid before the adapter is attached. A pull-down maps to loadData(true) and a
     * pull-up to loadData(false), and both gestures are then enabled or disabled by login state.
     */
    override fun initView() {
        mBackButton = mRootView.findViewById(R.id.btn_back)
        mBackButton?.setOnClickListener(this)
        mTitleView = mRootView.findViewById(R.id.title)
        mRecycleView = mRootView.findViewById(R.id.recycler_view)
        createLayoutManager()
        mRecycleView?.setRefreshView(HeaderNewView(activity))
        mRecycleView?.addItemDecoration2(SpaceItemDecoration(GalroToUtil.dp2px(12)))
        mRecycleView?.setPadding(0, 0, GalroToUtil.dp2px(12), 0)
        mRecycleView?.setLoadView(VoiceFooterView(activity))
        mPurchasedAdapter = PurchasedAdapter(requireActivity())
        mRecycleView?.setAdapter(mPurchasedAdapter)
        mRecycleView?.addScrollListener(onScrollListener)
        mRecycleView?.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onLoadMore() {
                DebugLog.i(TAG, "onLoadMore")
                doLoadMore()
            }

            override fun onRefresh() {
                DebugLog.i(TAG, "onRefresh")
                doRefresh()
                AutoTips.dismiss()
            }

        })
        setRefreshModeByLoginStatus()
    }

    override fun bindData() {
        mTitleView?.text = mPageData?.url
        mPurchasedAdapter?.setPingbackData("purchased", "purchased")
        // When the page data has no height, the adapter's sub type is left unchanged.
        mPageData?.height?.let { mPurchasedAdapter?.setFromSubType(it.toInt()) }
    }

    private fun setRefreshModeByLoginStatus() {
        val isLogin = PassportUtils.isLoggedIn()
        if (isLogin) {
            DebugLog.i(TAG, "setRefreshModeByLoginStatus:", true)
            mRecycleView?.setPullLoadEnable(true)
            mRecycleView?.setPullRefreshEnable(true)
        } else {
            mRecycleView?.setPullLoadEnable(false)
            mRecycleView?.setPullRefreshEnable(false)
            DebugLog.i(TAG, "setRefreshModeByLoginStatus:", false)
        }
    }

    /**
     * num is 1-based: num 3 plays the block at index 2, and zero, negative or out-of-range numbers
     * do nothing. Album and tv ids come from the block's click_event event data and become "" when
     * absent.
     */
    override fun voicePlayNum(num: Int) {
        DebugLog.i(TAG, "voicePlayNum: " + num)
        mPurchasedAdapter?.getData()?.let {
            if (num <= 0 || num > it.size) {
                return@voicePlayNum
            } else {
                val block: Block? = it.get(num - 1)
                val statsBean = PlayerPingbackController.createStatData("purchased", null, num.toString(),
                    PingbackParamProvider.playSourceVoice)
                var albumId = ""
                var tvId = ""
                block?.let {
                    albumId = block?.actions?.get("click_event")?.eventData?.get("album_id") as String? ?: ""
                    tvId = block?.actions?.get("click_event")?.eventData?.get("tv_id") as String? ?: ""
                }
                PlayerLauncher.playWithCtype(context, albumId, tvId, null, statsBean)
            }
        }
    }

    /**
     * A touch-down anywhere stops auto scroll; the event is not otherwise handled here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?) {
        if (ev != null&& ev.actionMasked == MotionEvent.ACTION_DOWN) {
            stopScroll()
        }
    }

    /**
     * Only the first card's blockList is read, and a missing or empty list becomes an empty one. A
     * refresh first clears both the blocks and the sent-pingback set. With data, the voice
     * commands are sent after 1000 ms and item pingbacks after 500 ms. With no data, the empty
     * view appears only once the server says there is no next page.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindPageData(pageData: Page, isRefresh: Boolean) {
        val temp: java.util.ArrayList<Block> = (if (pageData.cardList == null || pageData.cardList?.size == 0 || pageData.cardList?.get(0)?.blockList == null || pageData.cardList?.get(0)?.blockList?.size == 0) {
            java.util.ArrayList<Block>()
        } else {
            pageData.cardList?.get(0)?.blockList as java.util.ArrayList<Block>
        })

        if (isRefresh) {
            mBlocks.clear()
            mItemPBSendedSet.clear()
        }
        if (temp.size > 0) {
            mBlocks.addAll(temp)
        }

        if (mBlocks.size > 0) {
            hideEmptyView()
            mPurchasedAdapter?.setData(mBlocks)
            mPurchasedAdapter?.notifyDataSetChanged()
            sendResultToQSRDelay()
            sendItemShowPingBackAsync(500)
        } else {
            pageData.pageBase?.let {
                if (!it.hasNext) {
                    showEmptyView(false, getString(R.string.knowledge_subscribe_empty_tips))
                }
            }
        }

        // For example, a load-more response with hasNext false sets isLoadAll, shows the no-more
        // message for 500 ms and speaks. A refresh always takes the plain stop, even for a single
        // last page.
        if (pageData.pageBase == null || isRefresh || pageData.pageBase?.hasNext == true) {
            mRecycleView?.stop()
        } else {
            isLoadAll = true
            mRecycleView?.stopWithMessage(getString(R.string.pulltorefresh_no_more), 500)
            VoiceTtsController2.getInstance().speak("已经到底了", null)
        }
        // Incremented on every bound response, including an empty one.
        mPageIndex++
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pb = SpeakerPB2Statics().rpage("purchased")
        SpeakerPingback.sendPagePingback(pb)
    }

    /**
     * After a configuration change the span count is recomputed for the new column number, and
     * existing items are redrawn.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        createLayoutManager()
        val retList: List<Block>? = mPurchasedAdapter?.getData()
        if (retList != null && retList.isNotEmpty()) {
            mPurchasedAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRecycleView?.removeScrollListener(onScrollListener)
    }

    /**
     * Each resume makes this fragment the voice controller through a weak reference, reloads from
     * page 1 and republishes the voice commands.
     */
    override fun onResume() {
        super.onResume()
        VoiceController.getInstance().controller = WeakReference(this)
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).registerDirectiveListener(mWeakUpListener)
        }
        // Because this is a refresh, every resume drops previously appended pages and starts again
        // from page 1.
        loadData(true)
        PingbackCollector.setPageId("KnowledgeSubscribe")
        val act = activity
        if (act is VoiceReceiverActivity) {
            act.collectAppCmds()
        }
        sendQSRData()
    }

    override fun onPause() {
        super.onPause()
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).unregisterDirectiveListener(mWeakUpListener)
        }

        PingbackCollector.clearPage("KnowledgeSubscribe")
    }

    override fun onStart() {
        super.onStart()
        PingbackCollector.sendCounts(6, 1)
    }

    override fun onStop() {
        super.onStop()
        PingbackCollector.sendCounts(6, 2)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> activity?.finish()
            R.id.retry_button -> loadData(true)

        }
    }

    private fun doRefresh() {
        loadData(true)
    }

    private fun doLoadMore() {
        loadData(false)
    }

    /**
     * On the first call a GridLayoutManager is created. Later calls reuse the installed manager
     * and only change its span count, so the adapter and scroll state stay.
     */
    private fun createLayoutManager() {
        val layoutManager: GridLayoutManager
        val columnNum = GalroToUIUtil.getRCColumnNum()
        if (mRecycleView?.contentView?.layoutManager == null) {
            layoutManager = GridLayoutManager(activity, columnNum)
            mRecycleView?.setLayoutManager(layoutManager)
        } else {
            layoutManager = mRecycleView?.contentView?.layoutManager as GridLayoutManager
            layoutManager.spanCount = columnNum
        }
    }

    /**
     * Fails early with the empty view when adult verification is missing (no retry) or the network
     * is down (with retry). Otherwise it requests page mPageIndex; a refresh first resets that
     * index to 1.
     */
    private fun loadData(isRefresh: Boolean) {
        if (!PassportModuleHelper.isAdultVerified()) {
            showEmptyView(false, getString(R.string.knowledge_subscribe_empty_tips))
            return
        } else if (!NetworkTypeUtils.isConnected(activity)) {
            showEmptyView(true, getString(R.string.knowledge_subscribe_empty_tips))
            return
        }

        run {
            // 刷新
            if (isRefresh) {
                mPageIndex = 1
            }

            // The elvis return leaves loadData without a request when there is no page data or
            // description.
            val desc = StringBuilder(mPageData?.desc ?: return)
            UrlBuilder.appendCommonParams(desc)

            // Appends the separator, pg_num, the equals sign and the page number after the common
            // parameters; with mPageIndex 3 the parameter reads pg_num=3.
            val urlBuilder = desc.append(UrlBuilder.getAnd()).append("pg_num")
                .append(UrlBuilder.getEquals()).append(mPageIndex)
            val request: Request<Page> = Request.Builder<Page>()
                .url(urlBuilder.toString())
                .parser(GsonResponseConvert(Page::class.java))
                .build(Page::class.java)
            request.sendRequest(object : IHttpCallback<Page> {
                // The loading flag is cleared and the footer stopped, and the empty view offers a
                // retry, which onClick maps to loadData(true).
                override fun onErrorResponse(httpException: HttpException?) {
                    mIsDataLoading = false
                    showEmptyView(true, getString(R.string.knowledge_subscribe_empty_tips))
                    mRecycleView?.stop()
                    if (DebugLog.isDebug() && httpException != null) {
                        httpException.printStackTrace()
                    }
                    RequestUtils.cancelRequest(request)
                }

                // A null response only clears the loading flag, so the page index does not
                // advance; binding is posted to the UI thread and may run after the flag is
                // cleared.
                override fun onResponse(response: Page?) {
                    DebugLog.i(TAG, "pageDate: " + response)
                    if (response != null) {
                        activity?.runOnUiThread {
                            bindPageData(response, isRefresh)
                        }
                    }
                    mIsDataLoading = false
                    RequestUtils.cancelRequest(request)
                }
            })
        }
    }

    /**
     * stopScroll runs first to remove pending step messages, so the two directions never loop at
     * the same time.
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
        stopScroll()
    }

    private fun sendResultToQSRDelay() {
        JobManagerUtils.postDelay({ sendQSRData() }, 1000, "sendResultToQSRDelay")
    }

    fun sendItemShowPingBackAsync(delayMillis: Long) {
        JobManagerUtils.postDelay({ sendItemShowPingBack() }, delayMillis, "sendItemShowPingBack")
    }


    /**
     * Reads the visible range from the grid, and returns when both ends are -1 because nothing is
     * laid out. Each new, valid position sends one event with rseat set to the position and e_id
     * taken from tv_id, then album_id, else "". For example, range 0..5 sends six events, and a
     * later 3..8 sends only 6, 7 and 8.
     */
    private fun sendItemShowPingBack() {
        DebugLog.i(TAG, "sendItemShowPingBack")
        if (null != mRecycleView) {
            var first = 0
            (mRecycleView!!.contentView.layoutManager as GridLayoutManager).let {
                run {
                    first = it.findFirstVisibleItemPosition()
                }
            }
            var last = 0
            (mRecycleView!!.contentView.layoutManager as GridLayoutManager).let {
                run {
                    last = it.findLastVisibleItemPosition()
                }
            }
            if (first == -1 && last == -1) {
                return
            }
            if (first <= last) {
                for (i in first..last) {
                    if (mItemPBSendedSet.contains(i)) {
                        continue
                    }
                    val adapter = mPurchasedAdapter
                    if (adapter == null || !adapter.isValidatePosition(i)) {
                        continue
                    }
                    val item = adapter.getItemData(i)
                    var e_id: String = ""
                    if (item != null) {
                        e_id = item.actions?.get("click_event")?.eventData?.get("tv_id")?.toString() ?: item.actions?.get("click_event")?.eventData?.get("album_id")?.toString() ?: ""
                    }
                    SpeakerPingback.sendEventPingback(SpeakerPB2Statics().rpage("purchased").block(BLOCK).rseat(i.toString()),
                        "0", e_id)
                    mItemPBSendedSet.add(i)
                }
            }
        }
    }


    /**
     * Each step moves 10 px up, roughly 333 px per second at one step every 30 ms, and the loop
     * ends once the first item is fully visible.
     */
    private fun startScrollUp() {
        mRecycleView?.smoothScrollContentBy(-10)
        if (!PageAutoScrollUtils.seeFirstItemCompletely(mRecycleView?.contentView as RecyclerView)) {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(16, 30)
        } else {
            mIsAutoScrolling = false
            stopScroll()
        }
    }

    /**
     * Each step moves 10 px down. When the last item is fully visible and more pages exist, one
     * load-more starts, guarded by mIsDataLoading.
     */
    private fun startScrollDown() {
        mRecycleView?.smoothScrollContentBy(10)
        if (PageAutoScrollUtils.seeLastItemCompletely(mRecycleView?.contentView as RecyclerView)
            && !isLoadAll
            && !mIsDataLoading) {
            mIsDataLoading = true
            loadData(false)
        }

        // The loop ends only when the last item is fully visible, everything is loaded and no load
        // is pending; in every other case it keeps stepping, including while a page is loading.
        if (PageAutoScrollUtils.seeLastItemCompletely(mRecycleView?.contentView as RecyclerView)
            && isLoadAll
            && !mIsDataLoading) {
            mIsAutoScrolling = false
            stopScroll()
        } else {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(32, 30)
        }
    }

    /**
     * Removes both pending step messages, so no further auto scroll step runs until startScrollUp
     * or startScrollDown is called again.
     */
    fun stopScroll() {
        DebugLog.i(TAG, "stopScroll")
        mIsAutoScrolling = false
        mHandler.removeMessages(32)
        mHandler.removeMessages(16)
    }

    /**
     * Caches the visible and completely visible ranges from the layout manager; sendQSRData calls
     * it first so getCurrentData reads the current range.
     */
    private fun findPosition() {
        (mRecycleView!!.contentView.layoutManager as LinearLayoutManager).let {
            run {
                firstVisibleIndex = it.findFirstVisibleItemPosition()
                lastVisibleIndex = it.findLastVisibleItemPosition()
                DebugLog.i(TAG,
                    "firstVisibleIndex = " + firstVisibleIndex + "  lastVisibleIndex = " + lastVisibleIndex + "  "
                )
            }
        }
        (mRecycleView!!.contentView.layoutManager as LinearLayoutManager).let {
            run {
                firstCompleteVisibleIndex = it.findFirstCompletelyVisibleItemPosition()
                lastCompletelyVisibleIndex = it.findLastCompletelyVisibleItemPosition()
                DebugLog.i(TAG,
                    "firstCompleteVisibleIndex = " + firstCompleteVisibleIndex + " lastCompletelyVisibleIndex = " + lastCompletelyVisibleIndex + "  "
                )
            }
        }

    }

    /**
     * Builds one command per visible item, with code set to its adapter position and type
     * home_play_num, then hands the list to PingbackCollector and registers the page.
     */
    fun sendQSRData() {
        findPosition()
        val cmds = ArrayList<Command>()
        val mItemMap = HashMap<String, String>()
        getCurrentData()?.let {
            for (pageData in it) {
                val cmd = Command()
                cmd.title = pageData.name
                cmd.subtitle = pageData.order.toString()
                cmd.code = pageData.order
                cmd.message = "select"
                cmd.type = "home_play_num"
                cmds.add(cmd)
                val index = pageData.order + 1
                pageData.name?.let { it1 ->
                    index.let{it2->mItemMap.put(it2.toString(), it1)
                    }
                }
            }

        }

        PingbackCollector.updateItems("KnowledgeSubscribe", cmds)
        PingbackCollector.registerPage("KnowledgeSubscribe")
    }

    /**
     * Returns null when the adapter has no data or either cached bound lies outside 0 until size.
     * Otherwise it lists first through last inclusive; for example, first 2 and last 5 with 10
     * items give orders 2 to 5, with ids from click_event and the name from the first meta item.
     */
    fun getCurrentData(): ArrayList<CurrentPageData>? {
        val temp: List<Block>? = mPurchasedAdapter?.getData()
        if (temp == null || temp.isEmpty()) {
            return null
        } else {
            val list: ArrayList<CurrentPageData> = ArrayList<CurrentPageData>()
            if (firstVisibleIndex >= temp.size || firstVisibleIndex < 0) {
                return null
            } else if (lastVisibleIndex < 0 || lastVisibleIndex >= temp.size) {
                return null
            } else {
                for (i in firstVisibleIndex until lastVisibleIndex + 1) {
                    if (lastVisibleIndex > temp.size - 1) {
                        return list
                    } else {
                        val item = temp[i]
                        val pageData = CurrentPageData()
                        pageData.aid = item.actions?.get("click_event")?.eventData?.get("album_id") as String? ?: ""
                        pageData.tvId = item.actions?.get("click_event")?.eventData?.get("tv_id") as String? ?: ""
                        pageData.name = item.metaItemList[0].text
                        pageData.order = i
                        list.add(pageData)
                    }
                }
                return list
            }
        }
    }

}
