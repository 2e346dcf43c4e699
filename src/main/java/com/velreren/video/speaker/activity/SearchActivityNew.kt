/*
 * Runs a voice-driven search page that switches among three panes: a home pane with history and
 * hot queries, a related-word list while typing, and a three-column result grid. Typing fetches
 * related words through SearchRelatedPresenter, and any submit path goes through doSearch, which
 * saves history and asks SearchDataController for results. Whatever is on screen is published to
 * PingbackCollector as numbered commands, so spoken numbers map to result positions or hot
 * queries. Voice paging runs a Handler loop that scrolls in small steps. Views must be found by
 * onScreenChange before init wires listeners to them, and both steps run again on every
 * configuration change.
 */
package com.velreren.video.speaker.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.IDirectiveDelegate
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import app.speaker.playback.PlayerLauncher
import app.statusbar.WindowFlag
import com.velreren.baselib.immersion.ImmersionBar
import com.velreren.baselib.utils.StringUtils
import com.velreren.baselib.utils.keyboard.KeyboardUtils
import app.version.Command
import app.stats2.PingbackCollector
import com.velreren.video.speaker.R
import com.velreren.video.speaker.adapter.ItemRecyclerAdapterNew
import com.velreren.video.speaker.search.SearchDataController
import com.velreren.video.speaker.search.SearchHotUI
import com.velreren.video.speaker.search.SearchPresenter
import com.velreren.video.speaker.search.SearchRelatedAdapter
import com.velreren.video.speaker.util.PageAutoScrollUtils
import com.velreren.video.speaker.view.flowlayout.FlowLayout
import com.velreren.video.speaker.view.flowlayout.TagAdapter
import com.velreren.video.speaker.view.flowlayout.TagFlowLayout
import com.velreren.video.speaker.voice.VoiceController

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.pingback.Pingback
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import player.module.StartCallback
import player.module.VoiceCommandRouter
import app.deadline.AutoTips as HintDialog
import org.velreren.speaker.collection.CollectionHelper
import app.callback.AddCallback as FavoriteCallback
import app.childmode.ChildModeController as ChildModeUtils
import app.childmode.BackListener as ZentaFenCallback
import org.velreren.speaker.pingback.PingbackParams
import voice.VoiceTtsController2 as ToastManager
import org.velreren.speaker.voice.tips.ToastTips
import org.velreren.speaker.net.SearchRequestView
import org.velreren.speaker.net.VideoBean
import org.velreren.speaker.net.search.related.RelatedCallback
import org.velreren.speaker.net.search.related.SearchRelatedPresenter
import org.velreren.speaker.net.search.result.SearchResultCallback
import org.velreren.speaker.util.HomeCacheUtil
import org.velreren.speaker.util.ScreenChangeState
import org.velreren.speaker.util.ScreenUtils
import app.dialog2.ToastHelper
import org.velreren.speaker.ui.VerticalTextView
import org.velreren.speaker.voice.AlbumItem
import contract.ContentActivityContract
import com.velreren.video.speaker.search.model.SearchSuggest
import java.lang.ref.WeakReference

/**
 * Implements QsrDataChangeListener so SearchHotUI can report hot-tab switches through
 * onHotTabChanged.
 */
class SearchActivityNew : BaseContentActivity(), SearchHotUI.QsrDataChangeListener {
    /**
     * View references are filled by findViews and replaced each time a layout is inflated, so a
     * listener set on an old view is lost unless init runs again. They are nullable because safe
     * calls allow an id to be missing from a layout.
     */
    var search_clear: TextView? = null
    var search_et: EditText? = null
    var mActivity: Activity? = null
    var clear_icon: View? = null
    var icon: ImageView? = null
    var clearLayout: View? = null
    var recycleView: RecyclerView? = null

    var related_lv: ListView? = null
    var recycleViewAdapter: ItemRecyclerAdapterNew? = null
    var search_icon: ImageView? = null
    var can_not_find: View? = null

    var history_taglayout: TagFlowLayout? = null


    /**
     * mSearchPageStatus holds exactly one of these strings, and the strings are only compared for
     * equality, so they only need to be distinct. The status gates voice paging, numbered
     * playback, favor lookups and what onResume republishes.
     */
    private val STATUS_HOME = "STARTU_HOME"
    private val STATUS_RESULT = "STARTU_RESULT"
    private val STATUS_RELATED = "STARTU_RELATED"
    private var mSearchPageStatus = STATUS_HOME

    /**
     * Stores the status first, then shows exactly one pane. The not-found tip is hidden on every
     * call, so a caller that wants the tip must make it visible after this call, as the
     * empty-result callback in doSearch does.
     */
    private fun changeSearchView(status: String) {
        DebugLog.i(TAG, "changeSearchView status = $status")
        mSearchPageStatus = status
        can_not_find?.visibility = View.GONE
        if (status == STATUS_HOME) {
            // Entering home reloads stored history and republishes the hot list, so spoken numbers
            // refer to hot queries again.
            showHomeView(true)
            showSearchResultView(false)
            showRelatedView(false)
            refreshHistory()
            sendHotToQSR()
        } else if (status == STATUS_RELATED) {
            // The related and result panes each send a display pingback whose block names the
            // pane.
            Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl).addParam(PingbackParams.T, "21")
                .addParam(PingbackParams.rpage, rPage)
                .addParam(PingbackParams.BLOCK, "prediction").send()
            showHomeView(false)
            showSearchResultView(false)
            showRelatedView(true)
        } else if (status == STATUS_RESULT) {
            Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl).addParam(PingbackParams.T, "21")
                .addParam(PingbackParams.rpage, rPage)
                .addParam(PingbackParams.BLOCK, "result").send()
            showHomeView(false)
            showSearchResultView(true)
            showRelatedView(false)
        }
    }

    val TAG = "SearchActivity"

    /**
     * Created during construction, so the Handler uses the looper of the thread that builds the
     * activity. Codes 16 and 32 drive self-rescheduling scroll loops upward and downward, and
     * stopScroll cancels them by removing both codes.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                16 -> startScrollUp()
                32 -> startScrollDown()
            }
        }
    }
    /**
     * Replaced together with the tag adapter in refreshHistory, so a tag click position indexes
     * the same list the tags were built from.
     */
    private var mHistoryList: List<String> = ArrayList()
    /**
     * Ensures the bottom-reached phrase is spoken once per arrival at the bottom rather than on
     * every idle scroll state.
     */
    private var isNeedSpeak = true

    /**
     * Turns the visible slice of results into numbered select commands. Each code and subtitle is
     * the adapter position plus one, so visible positions 3 to 5 become codes 4, 5 and 6.
     * getCurrentData returns null outside the result state or when visible indices fall outside
     * the data, and in that case nothing is published and earlier items stay registered.
     */
    fun sendResultToQSR() {
        DebugLog.i(TAG, "sendResultToQSR")
        findPosition()
        val currentData = getCurrentData()
        if (currentData != null) {
            val items = ArrayList<Command>()
            val map = HashMap<String, String>()
            for (item in currentData) {
                val tipItem = Command()
                tipItem.setTitle(item.name)
                tipItem.setSubtitle((item.order + 1).toString() + "")
                tipItem.setCode(item.order + 1)
                tipItem.setMessage("select")
                tipItem.setType("home_play_num")
                items.add(tipItem)
                // The favor map is keyed 1-based, like the tip code: the item at
                // order 0 is stored under "1". doFavor subtracts 1 again, so "1" selects
                // dataList[0].
                val num = item.order + 1
                if (item.name != null) {
                    map[num.toString()] = item.name
                }
            }
            // The same map is registered under both the favor and unfavor names, so a spoken
            // number resolves to the same title for either command.
            PingbackCollector.collectItem("SearchPage", "home_favor", map)
            PingbackCollector.collectItem("SearchPage", "home_unfavor", map)
            PingbackCollector.updateItems("SearchPage", items)
            // The page is registered after its items are replaced, so the collector sees the new
            // list under SearchPage.
            PingbackCollector.registerPage("SearchPage")
        }
    }

    /**
     * True while a scroll loop message is pending. Every path that ends a loop resets it.
     */
    var mIsAutoScrolling = false

    /**
     * Caches the visible range from the grid's layout manager. The cast holds because init
     * installs a GridLayoutManager, which extends LinearLayoutManager. The non-null cast fails if
     * recycleView or its manager is null, so this requires views found and init run.
     */
    fun findPosition() {
        val manager = recycleView?.layoutManager as LinearLayoutManager
        // RecyclerView reports -1 when no item is laid out, and getCurrentData rejects negative
        // indices.
        firstVisibleIndex = manager.findFirstVisibleItemPosition()
        lastVisibleIndex = manager.findLastVisibleItemPosition()
        DebugLog.i(
            TAG,
            "firstVisibleIndex = " + firstVisibleIndex + "  lastVisibleIndex = " + lastVisibleIndex + "  "
        )
        firstCompleteVisibleIndex = manager.findFirstCompletelyVisibleItemPosition()
        lastCompletelyVisibleIndex = manager.findLastCompletelyVisibleItemPosition()
        DebugLog.i(
            TAG,
            "firstCompleteVisibleIndex = " + firstCompleteVisibleIndex + " lastCompletelyVisibleIndex = " + lastCompletelyVisibleIndex + "  "
        )
    }

    /**
     * Written only by findPosition. showSearch also resets firstCompleteVisibleIndex to 0 when new
     * data arrives.
     */
    var lastVisibleIndex: Int = 0
    var lastCompletelyVisibleIndex: Int = 0
    var firstVisibleIndex: Int = 0

    var firstCompleteVisibleIndex: Int = 0
    /**
     * Sent as the page parameter in most pingbacks. doFavor writes its own literal instead.
     */
    var rPage = "search"

    /**
     * One step moves 10 px up and reschedules after 30 ms, so the loop advances about 10 px per 30
     * ms until the first item is fully visible. At that point the flag is cleared and both codes
     * are removed.
     */
    private fun startScrollUp() {
        recycleView?.smoothScrollBy(0, -10)
        if (!PageAutoScrollUtils.seeFirstItemCompletely(recycleView!!)) {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(16, 30)
        } else {
            mIsAutoScrolling = false
            stopScroll()
        }
    }

    /**
     * Mirror of startScrollUp: 10 px down per step, 30 ms apart, ending once the last item is
     * fully visible.
     */
    private fun startScrollDown() {
        recycleView?.smoothScrollBy(0, 10)
        if (PageAutoScrollUtils.seeLastItemCompletely(recycleView!!)) {
            mIsAutoScrolling = false
            stopScroll()
        } else {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(32, 30)
        }
    }

    /**
     * Returns the visible results as AlbumItems whose order is their adapter position. Example:
     * with visible positions 2 to 4 and 10 results, it returns three items with orders 2, 3 and 4.
     * If any visible index is negative or lies past the data list, it returns null rather than a
     * partial slice.
     */
    override fun getCurrentData(): ArrayList<AlbumItem>? {
        findPosition()
        if (mSearchPageStatus != STATUS_RESULT) return null
        val dataList = mSearchController.searchDataList
        if (dataList == null || dataList.size == 0) return null
        val mCurrentDataList = ArrayList<AlbumItem>()
        if (firstVisibleIndex < dataList.size && firstVisibleIndex >= 0 && lastVisibleIndex >= 0 && lastVisibleIndex <= dataList.size - 1) {
            var i = firstVisibleIndex
            while (i < lastVisibleIndex + 1 && lastVisibleIndex <= dataList.size - 1) {
                val info = dataList.get(i)
                val localAlbum = changeVideoBeanToLocal(info)
                localAlbum.order = i
                mCurrentDataList.add(localAlbum)
                i++
            }
        } else {
            return null
        }
        return mCurrentDataList
    }

    /**
     * Copies only the album id, episode id and short title. Other AlbumItem fields keep their
     * defaults.
     */
    fun changeVideoBeanToLocal(info: VideoBean): AlbumItem {
        val localAlbum = AlbumItem()
        localAlbum.albumId = info.a_id
        localAlbum.tvid = info.tv_id
        localAlbum.name = info.short_title
        return localAlbum
    }

    /**
     * Builds three command hints around key. Kotlin string concatenation writes a null key as the
     * text null.
     */
    override fun getAleartData(key: String?): Array<String> = arrayOf(
        "您可以说" + key + ",返回",
        "您可以说" + key + ",清空搜索",
        "您可以说" + key + ",第*个"
    )

    /**
     * Reports HomePage as the voice page tag, which differs from the SearchPage id used with
     * PingbackCollector.
     */
    override fun getVoicePageTag(): String {
        return "HomePage"
    }


    /**
     * Re-inflates the layout for the new orientation and rewires it. Fresh views start empty, so
     * when results were showing, the result pane is re-selected and the cached data is re-bound in
     * a posted task that runs after the current message. The query text survives because init
     * restores it from searchEdittext.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        onScreenChange()
        init()
        if (mSearchPageStatus == STATUS_RESULT && !StringUtils.isEmptyList(mSearchController.searchDataList)) {
            changeSearchView(STATUS_RESULT)
            Handler().post { showSearch(mSearchController.searchDataList) }
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Locks the orientation to whichever orientation is current and inflates the matching layout,
     * then rebinds every view field. The shared ScreenChangeState flag is set on each call.
     */
    fun onScreenChange() {
        DebugLog.d(TAG, "onScreenChange")
        val layoutId: Int
        if (ScreenUtils.isPortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            layoutId = R.layout.activity_search_port_new
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            layoutId = R.layout.activity_search_land_new
        }
        setContentView(layoutId)
        ScreenChangeState.changed = true
        findViews()
    }

    /**
     * Builds a new SearchHotUI on each call, bound to the same data controller and request view.
     * It then wires the input, history, restored text, grid, hot data and related list in that
     * order, all against the views found most recently.
     */
    private fun init() {
        mHotUI = SearchHotUI(
            mActivity as FragmentActivity?,
            findViewById(R.id.search_root),
            mSearchController,
            this,
            mSearchRequestView
        )
        mHotUI?.initView()
        // The back button hides the keyboard before finishing, so the soft keyboard does not
        // outlive the page.
        search_back?.setOnClickListener {
            Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                .addParam(PingbackParams.T, "20")
                .addParam(PingbackParams.pingbackSeat, "0")
                .addParam(PingbackParams.pingbackBlock, "cancel")
                .addParam(PingbackParams.rpage, rPage).send()
            if (search_et != null) {
                KeyboardUtils.hideSoftKeyboard(search_et!!)
            }
            finish()
        }
        initInputBox()
        initHistory()
        clear_icon?.setOnClickListener {
            search_et?.setText(null)
            Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                .addParam(PingbackParams.T, "20")
                .addParam(PingbackParams.pingbackSeat, "0")
                .addParam(PingbackParams.pingbackBlock, "clear_query")
                .addParam(PingbackParams.rpage, rPage).send()
        }
        // With no cached text, the hint shows the cached hot keyword. Otherwise the text is
        // restored through setEditText, which keeps the watcher from starting a related lookup.
        if (StringUtils.isEmpty(searchEdittext)) {
            var spanString = SpannableString(HomeCacheUtil.getSearchHotCache())
            search_et?.setHint(spanString)
        } else {
            setEditText(searchEdittext)
        }
        recycleView?.let { recycler ->
            val manager = GridLayoutManager(this, 3)
            recycler.layoutManager = manager
            recycler.addItemDecoration(SpaceItemDecoration(13))
            recycleViewAdapter = ItemRecyclerAdapterNew(this, 0, true)
            recycler.adapter = recycleViewAdapter
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (true == recycleViewAdapter?.isFooter(position)) {
                        return manager.getSpanCount()
                    }
                    return 1
                }

            }
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When scrolling settles, a page hint is chosen by the last scroll direction,
                    // the bottom check runs, and the now-visible results are republished as
                    // numbered commands.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        HintDialog.show(this@SearchActivityNew,
                            if (isScrollUp) "上一页" else "下一页", null
                        )
                        // Adding one turns the last visible index into a count. Example: with 12
                        // items and last visible index 11, the value is 12, which equals
                        // itemCount, so the bottom has been reached.
                        val lastVisibleItemIndex = manager.findLastVisibleItemPosition() + 1
                        if(recycleViewAdapter != null && lastVisibleItemIndex == recycleViewAdapter!!.itemCount){ //到达底部
                            if (isNeedSpeak) {
                                ToastManager.getInstance().speak("已经到底了", null)
                                isNeedSpeak = false
                            }
                        } else {
                            isNeedSpeak = true
                        }
                        sendResultToQSR()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Records the direction of the latest scroll delta. Scrolls started by the
                    // voice loop through smoothScrollBy also arrive here.
                    isScrollUp = dy < 0
                }
            })
        }
        initHot()
        initRelated()
    }

    private var mSearchController = SearchDataController()
    var mHotUI: SearchHotUI? = null

    private fun initHot() {
        mHotUI?.initHotData()
    }


    var search_clear_icon: ImageView? = null

    var search_back: TextView? = null
    var search_history_total_layout: View? = null
    var search_hot_total_layout: View? = null
    var search_history_title: View? = null
    /**
     * Allows at most five lines of history tags. Returning true from the tag click consumes the
     * event.
     */
    private fun initHistory() {
        history_taglayout?.setMaxLines(5, null)
        history_taglayout?.setOnTagClickListener { view, position, parent ->
            doSearch(mHistoryList[position])
            Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                .addParam(PingbackParams.T, "20")
                .addParam(PingbackParams.pingbackSeat, "0")
                .addParam(PingbackParams.pingbackBlock, "history_query")
                .addParam(PingbackParams.rpage, rPage).send()
            true
        }
        clearLayout?.setOnClickListener {
            // Clearing goes through doInSearch, the same path the home_history_clear command uses,
            // which wipes stored history and reloads the tags.
            doInSearch("home_history_clear", null)
            Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                .addParam(PingbackParams.T, "20")
                .addParam(PingbackParams.pingbackSeat, "0")
                .addParam(PingbackParams.pingbackBlock, "clear_history")
                .addParam(PingbackParams.rpage, rPage).send()
        }
        refreshHistory()
    }

    /**
     * The search icon reads the box directly, while the IME search action reads searchEdittext.
     * The watcher keeps both in step.
     */
    private fun initInputBox() {
        search_icon?.setOnClickListener {
            doSearch(search_et?.text.toString())
            Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                .addParam(PingbackParams.T, "20")
                .addParam(PingbackParams.pingbackSeat, "0")
                .addParam(PingbackParams.pingbackBlock, "search")
                .addParam(PingbackParams.rpage, rPage).send()
        }
        search_et?.setOnClickListener {
            Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                .addParam(PingbackParams.T, "20")
                .addParam(PingbackParams.pingbackSeat, "0")
                .addParam(PingbackParams.pingbackBlock, "input")
                .addParam(PingbackParams.rpage, rPage).send()
        }
        search_et?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    doSearch(searchEdittext)
                    Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                        .addParam(PingbackParams.T, "20")
                        .addParam(PingbackParams.pingbackSeat, "0")
                        .addParam(PingbackParams.pingbackBlock, "search")
                        .addParam(PingbackParams.rpage, rPage).send()
                }
            }
            // Returning false leaves the editor's default action handling in place after the
            // search starts.
            false
        }
        search_et?.addTextChangedListener(object : TextWatcher {
            // Drives pane changes from typing. Empty text returns to home, releases the
            // controller's result data and hides the clear icon after 300 ms. Non-empty text shows
            // the clear icon and starts a related lookup, unless the text was set by setEditText.
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                searchEdittext = text
                if (StringUtils.isEmpty(text)) {
                    changeSearchView(STATUS_HOME)
                    mSearchController.release()
                    if (clear_icon != null) {
                        clear_icon!!.postDelayed(object : Runnable {
                            override fun run() {
                                clear_icon?.visibility = View.GONE
                            }
                        }, 300)
                    }
                } else {
                    clear_icon?.visibility = View.VISIBLE
                    // setEditText clears the flag before setting text, so exactly one programmatic
                    // change skips the lookup and re-arms the flag for the next edit.
                    if (!isNeedShowRelate) {
                        isNeedShowRelate = true
                        return
                    }
                    // A new presenter is made for each edit, and its callback captures the text of
                    // that edit for highlighting. When the box has been emptied and the page is
                    // already home, the words are dropped. Otherwise they fill the list and the
                    // related pane is shown.
                    val mSearchRelatedPresenter = SearchRelatedPresenter(object : RelatedCallback {
                        override fun onRelatedChanged(words: List<String?>?) {
                            if (StringUtils.isEmpty(search_et?.text.toString())) {
                                if (mSearchPageStatus == STATUS_HOME) {
                                    return
                                }
                            }
                            mSearchRelatedAdapter?.setData(words, text)
                            mSearchRelatedAdapter?.notifyDataSetChanged()
                            changeSearchView(STATUS_RELATED)
                        }
                    }, null)
                    mSearchRelatedPresenter.search(text)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    private var mSearchRelatedAdapter: SearchRelatedAdapter? = null

    /**
     * Tapping a suggestion runs a full search for it and sends a prediction-block pingback.
     */
    private fun initRelated() {
        mSearchRelatedAdapter = SearchRelatedAdapter(applicationContext)
        related_lv?.adapter = mSearchRelatedAdapter
        related_lv?.setOnItemClickListener { parent, view, position, id ->
            if (mSearchRelatedAdapter != null) {
                val key = mSearchRelatedAdapter!!.getItem(position)
                if (key != null) {
                    doSearch(key)
                    Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                        .addParam(PingbackParams.T, "20")
                        .addParam(PingbackParams.rpage, rPage)
                        .addParam(PingbackParams.pingbackBlock, "search")
                        .addParam(PingbackParams.BLOCK, "prediction").send()
                }
            }
        }
    }

    /**
     * Read and re-armed only by the text watcher, and cleared by setEditText.
     */
    var isNeedShowRelate = true

    /**
     * Clears the related-lookup flag before the text changes, then moves the cursor to the end.
     * Example: for the text abc, the selection is set to 3.
     */
    private fun setEditText(key: String?) {
        isNeedShowRelate = false
        search_et?.setText(key)
        val text = search_et?.text
        if (text != null) {
            val textLength = text.length
            search_et?.setSelection(textLength)
        }
    }

    /**
     * Caches the first hot query and shows it as the hint, except while results are displayed. The
     * same cache supplies the keyword when doSearch receives empty text.
     */
    private fun setDefaultKeyWord() {
        val hotInfos = mHotUI?.getCurrentHotInfos()
        if (hotInfos != null && !hotInfos.isEmpty()) {
            if (mSearchPageStatus != STATUS_RESULT) {
                val key_word = hotInfos[0].query
                HomeCacheUtil.setSearchHotCache(key_word)
                var spanString = SpannableString(HomeCacheUtil.getSearchHotCache())
                search_et?.setHint(spanString)
            }
        }
    }

    /**
     * Keeps only SearchSuggest entries. Any input that is not an ArrayList yields an empty list.
     */
    private fun convertSuggestList(data: Any?): List<SearchSuggest> {
        val list = ArrayList<SearchSuggest>()
        if (data is ArrayList<*>) {
            for (item in data) {
                if (item is SearchSuggest) {
                    list.add(item)
                }
            }
        }
        return list
    }

    /**
     * Maps the filtered suggestions to their names, in the same order.
     */
    private fun getHistoryData(data: Any?): List<String> {
        val list = ArrayList<String>()
        for (suggest in convertSuggestList(data)) {
            list.add(suggest.name)
        }
        return list
    }

    //缓存文字
    var searchEdittext: String = ""

    /**
     * Rebinds every view field after setContentView and hands the alert view to setAleart. It must
     * run before init, because init attaches listeners to these fields.
     */
    fun findViews() {
        setAleart(findViewById<VerticalTextView>(R.id.aleart))
        search_back = findViewById<View>(R.id.search_back) as TextView?
        recycleView = findViewById<View>(R.id.recycler_view) as RecyclerView?
        history_taglayout = findViewById<View>(R.id.history_taglayout) as TagFlowLayout?
        search_clear_icon = findViewById<View>(R.id.search_clear_icon) as ImageView?
        search_clear = findViewById<View>(R.id.search_clear) as TextView?
        can_not_find = findViewById(R.id.empty_result_tips)
        search_icon = findViewById<View>(R.id.search_icon) as ImageView?
        search_et = findViewById<View>(R.id.search_et) as EditText?
        related_lv = findViewById<View>(R.id.related_lv) as ListView?
        search_history_total_layout = findViewById(R.id.search_history_total_layout)
        search_hot_total_layout = findViewById(R.id.search_hot_total_layout)
        clear_icon = findViewById(R.id.clear_icon)
        icon = findViewById<View>(R.id.icon) as ImageView?
        // 拦截图标点击
        (icon as View).setOnClickListener {

        }
        clearLayout = findViewById(R.id.search_clear_layout)
        search_history_title = findViewById(R.id.search_history_title)
        // On touch-down, the cursor is shown and moved to the end of the text. Returning false
        // keeps normal focus and keyboard handling. showSearchResultView hides the cursor again.
        search_et?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    search_et?.isCursorVisible = true
                    val len = search_et?.text?.length
                    if (len != null) {
                        search_et?.setSelection(len)
                    }
                }
                return false
            }
        })
    }

    /**
     * The favor and unfavor controllers are unregistered here and registered again in onStart, so
     * voice favor commands reach this page only while it is started.
     */
    override fun onStop() {
        super.onStop()
        VoiceCommandRouter.instance.unregisterController(searchVociePlayerID, "home_favor")
        VoiceCommandRouter.instance.unregisterController(searchVociePlayerID, "home_unfavor")
        PingbackCollector.sendCounts(4, 2)
    }

    override fun onStart() {
        super.onStart()
        VoiceCommandRouter.instance.registerController(searchVociePlayerID, "home_favor", doFavorController)
        VoiceCommandRouter.instance.registerController(searchVociePlayerID, "home_unfavor", unFavorController)
        PingbackCollector.sendCounts(4, 1)

    }

    private var isScrollUp = false


    /**
     * Unregisters the router instance and removes every pending Handler message, so no scroll step
     * runs after destruction.
     */
    override fun onDestroy() {
        VoiceCommandRouter.instance.unregisterInstance(searchVociePlayerID)
        ImmersionBar.with(this).destroy()
        stopScroll()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Copies the sub type from the intent into the shared companion field. It hands
     * VoiceController a WeakReference, so the controller does not keep the activity alive. It then
     * republishes commands for the current pane; the related pane publishes none.
     */
    override fun onResume() {
        subType = intent?.getIntExtra(PARAM_FROM_SUB_TYPE, 0) ?: 0
        VoiceController.getInstance().controller = WeakReference<ContentActivityContract>(this)
        if (ScreenUtils.isZentaFenEnabled()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext())
                .registerDirectiveListener(mWeakUpListener as IDirectiveDelegate?)
        }
        PingbackCollector.setPageId("SearchPage")
        if (mSearchPageStatus == STATUS_RESULT) {
            sendResultToQSR()
        } else if (mSearchPageStatus == STATUS_HOME) {
            sendHotToQSR()
        }
        ImmersionBar.with(this).fullScreen(true).hideBar(WindowFlag.FLAG_HIDE_BAR).init()
        super.onResume()
    }

    /**
     * Listens for wake-up status from the SDK. Status 1 stops auto scrolling. It is registered in
     * onResume and unregistered in onPause, and only when the SDK is enabled.
     */
    private var mWeakUpListener = object : SimpleDirectiveDelegate() {
        override fun onWakeUpStatus(wakeUpStatus: Int) {
            // 唤醒时停止自动滚动
            when (wakeUpStatus) {
                1 -> stopScroll()
            }
        }
    }

    /**
     * Undoes onResume: it clears the page's commands, drops the wake listener, stops scrolling and
     * dismisses any page hint.
     */
    override fun onPause() {
        PingbackCollector.clearPage("SearchPage")
        if (ScreenUtils.isZentaFenEnabled()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext())
                .unregisterDirectiveListener(mWeakUpListener as IDirectiveDelegate?)
        }

        super.onPause()
        stopScroll()

        HintDialog.dismiss()
    }

    /**
     * Shows and speaks the same child-mode tip only when child mode is on. onCreate calls this one
     * second after start.
     */
    private fun showChildModeTips() {
        if (ChildModeUtils.isChildMode()) {
            ToastHelper.showTextToast(
                QyContext.getAppContext(),
                getString(R.string.search_child_mode_tips)
            )
            ToastManager.getInstance().speak(getString(R.string.search_child_mode_tips), null)
        }
    }

    /**
     * A hot-tab switch updates the hint keyword and renumbers the hot queries for voice selection.
     */
    override fun onHotTabChanged() {
        setDefaultKeyWord()
        sendHotToQSR()
    }

    /**
     * Publishes the current hot queries as codes 1 to n. Example: three queries become codes 1, 2
     * and 3 with matching subtitles. When hot data is null, nothing is published and earlier items
     * stay registered.
     */
    fun sendHotToQSR() {
        val hotInfos = mHotUI?.getCurrentHotInfos()
        if (hotInfos != null) {
            // Hot tips are numbered from 1, like result tips, which add 1 to the 0-based adapter
            // position.
            var i = 1
            val items = ArrayList<Command>()
            for (hotInfo in hotInfos) {
                val item = Command()
                item.setTitle(hotInfo.query)
                item.setSubtitle(i.toString() + "")
                item.setCode(i)
                item.setMessage("select")
                item.setType("home_play_num")
                items.add(item)
                i++
            }
            PingbackCollector.updateItems("SearchPage", items)
            PingbackCollector.registerPage("SearchPage")
        }
    }

    /**
     * Reloads history from storage on every call. When it is empty, the tags and clear button
     * become INVISIBLE, so they keep their space. When it is not empty, the section is only
     * re-shown if the home pane has not set it GONE, so the refresh inside doSearch does not
     * reveal history over results.
     */
    private fun refreshHistory() {
        mHistoryList = SearchPresenter.getHistoryList(applicationContext)
        if (mHistoryList.isEmpty()) {
            history_taglayout?.visibility = View.INVISIBLE
            search_history_title?.visibility = View.VISIBLE
            clearLayout?.visibility = View.INVISIBLE
        } else {
            if (search_history_total_layout?.visibility != View.GONE) {
                history_taglayout?.visibility = View.VISIBLE
                search_history_total_layout?.visibility = View.VISIBLE
                search_history_title?.visibility = View.VISIBLE
                clearLayout?.visibility = View.VISIBLE
            }

            // The tag adapter is rebuilt on each refresh from the list just loaded, which keeps
            // tag positions aligned with mHistoryList.
            history_taglayout?.setAdapter(object : TagAdapter<String>(mHistoryList) {
                override fun getView(parent: FlowLayout, position: Int, str: String): View {
                    val layout = LayoutInflater.from(applicationContext)
                        .inflate(R.layout.search_history_item, null, false)
                    val title = layout.findViewById<View>(R.id.title) as TextView
                    title.text = str
                    return layout
                }
            })
        }
    }

    /**
     * History and hot sections always share the same visibility.
     */
    private fun showHomeView(visible: Boolean) {
        if (visible) {
            search_history_total_layout?.visibility = View.VISIBLE
        } else {
            search_history_total_layout?.visibility = View.GONE
        }
        if (visible) {
            search_hot_total_layout?.visibility = View.VISIBLE
        } else {
            search_hot_total_layout?.visibility = View.GONE
        }
    }

    /**
     * Showing results also hides the input cursor. The touch listener in findViews brings it back
     * on the next press.
     */
    private fun showSearchResultView(visible: Boolean) {
        if (null == recycleView) {
            return
        }
        if (visible) {
            recycleView?.visibility = View.VISIBLE
            search_et?.isCursorVisible = false
        } else {
            recycleView?.visibility = View.GONE
        }
    }

    private fun showRelatedView(visible: Boolean) {
        if (related_lv == null) {
            return
        }
        if (visible) {
            related_lv?.visibility = View.VISIBLE
        } else {
            related_lv?.visibility = View.GONE
        }
    }


    /**
     * Runs one search. It clears the grid, falls back to the cached hot keyword when key is empty,
     * and sets the text without a related lookup. It then hides the keyboard, saves the keyword to
     * history, switches to the result pane and releases the previous results before requesting new
     * ones.
     */
    fun doSearch(key: String) {
        recycleView?.removeAllViews()
        if(recycleViewAdapter != null) {
            recycleViewAdapter!!.clearData()
            recycleViewAdapter!!.notifyDataSetChanged()
        }

        var keyword = key
        if (StringUtils.isEmpty(keyword)) {
            keyword = HomeCacheUtil.getSearchHotCache()
        }
        setEditText(keyword)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(search_et?.windowToken, 0)
        SearchPresenter.saveLocal(applicationContext, keyword)
        changeSearchView(STATUS_RESULT)
        mSearchController.release()
        mSearchController.getSearchData(
            keyword,
            mSearchRequestView,
            object : SearchResultCallback {
                override fun onSearchResultChanged(dataList: List<VideoBean>) {
                    // An empty result returns to home first and only then shows the not-found tip,
                    // because changeSearchView hides that tip.
                    if (StringUtils.isEmptyList(dataList)) {
                        changeSearchView(STATUS_HOME)
                        can_not_find?.visibility = View.VISIBLE
                        ToastManager.getInstance().speak(ToastTips.NO_RESULT.getText(), null)
                    } else {
                        showSearch(dataList)
                    }
                }
            })
        // Reloading history here stores the new keyword in the tag list. The section stays hidden
        // until the home pane is shown again.
        refreshHistory()
        HintDialog.dismiss()
    }

    /**
     * Ignores calls made before the adapter exists or with null data. The result commands are
     * published one second later, which gives the grid time to lay out the new rows before
     * findPosition reads the visible range.
     */
    private fun showSearch(dataList: List<VideoBean>?) {
        if (recycleViewAdapter == null || dataList == null) return
        firstCompleteVisibleIndex = 0
        recycleViewAdapter?.setData(dataList as MutableList<VideoBean>)
        recycleViewAdapter?.notifyDataSetChanged()
        sendResultToQSRDelay()
    }

    fun sendResultToQSRDelay() {
        JobManagerUtils.postDelay(object : Runnable {
            override fun run() {
                sendResultToQSR()

            }
        }, 1000, "sendResultToQSRDelay")
    }

    /**
     * Shared with SearchHotUI and the data controller. It maps request progress to the loading
     * indicator, dismisses with success on new data, and dismisses with a failure message for
     * network, server or data errors.
     */
    private val mSearchRequestView = object : SearchRequestView() {
        override fun onShowLoading() {
            showLoading("加载中")
        }

        override fun onHideLoading() {
            hideLoading()
        }

        override fun onNetworkError(log: String?) {
            dismissLoadingBar(false, "网络连接错误", null)
        }

        override fun onServerError() {
            dismissLoadingBar(false, "服务连接错误", null)
        }

        override fun onDataRefresh(dataList: List<VideoBean>) {
            dismissLoadingBar(true, "", null)

        }

        override fun onDataError() {
            dismissLoadingBar(false, "数据连接错误", null)

        }

    }

    /**
     * A non-empty key extra starts a search at once, sends a seat 2 pingback and returns true. An
     * exception while reading extras returns false and does nothing else. With an empty key and
     * the box present, it requests focus and returns without a pingback. In the remaining cases it
     * focuses the box, sends a seat 0 pingback and returns false.
     */
    private fun checkIntent(intent: Intent): Boolean {
        var key: String? = null
        try {
            key = intent.extras?.getString("key")
        } catch (e: Exception) {
            return false
        }
        if (key != null) {
            if (key != "") {
                doSearch(key)
                Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                    .addParam(PingbackParams.T, "22")
                    .addParam(PingbackParams.pingbackSeat, "2")
                    .addParam(PingbackParams.rpage, rPage).send()

                return true
            }
            val requested = search_et?.requestFocusFromTouch()
            if (requested != null) return false
        }
        search_et?.requestFocusFromTouch()
        Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
            .addParam(PingbackParams.T, "22")
            .addParam(PingbackParams.pingbackSeat, "0")
            .addParam(PingbackParams.rpage, rPage).send()

        return false
    }

    /**
     * A new intent that carries a key runs a fresh search on the page that is already open.
     */
    override fun onNewIntent(intent: Intent) {
        checkIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * The view setup and intent handling run before super.onCreate, so a key passed at launch is
     * searched as soon as the views exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // This id keys every VoiceCommandRouter call: register here, add and remove callbacks in
        // onStart and onStop, unregister in onDestroy.
        searchVociePlayerID = hashCode().toLong()
        VoiceCommandRouter.instance.registerInstance(searchVociePlayerID)
        mActivity = this
        onScreenChange()
        init()
        val intent = intent
        checkIntent(intent)
        super.onCreate(savedInstanceState)
        Handler().postDelayed(object : Runnable {
            override fun run() {
                showChildModeTips()
            }
        }, 1000)

    }


    /**
     * Handles the text commands exit_search and home_history_clear; any other value is ignored.
     */
    override fun doInSearch(data: String?, params: String?) {
        when (data) {
            "exit_search" -> finish()
            "home_history_clear" -> {
                SearchPresenter.clearLocalRecord(applicationContext)
                refreshHistory()
            }
        }
    }

    var searchVociePlayerID: Long = 0
    /**
     * timeWindow is parsed as a 1-based result number. toInt throws NumberFormatException on text
     * that is not a number, and null is ignored.
     */
    private var doFavorController = object : StartCallback {
        override fun begin(timeWindow: String?) {
            if (timeWindow != null) {
                doFavor(timeWindow.toInt(), true)
            }

        }
    }
    private var unFavorController = object : StartCallback {
        override fun begin(timeWindow: String?) {
            if (timeWindow != null) {
                doFavor(timeWindow.toInt(), false)
            }
        }
    }

    /**
     * index is 1-based over the full result list, not only the visible slice. Example: index 3
     * acts on dataList[2]. An index of 0, or one larger than the list, returns without action. The
     * success and error callbacks only log.
     */
    fun doFavor(index: Int, isFavor: Boolean) {
        DebugLog.i(TAG, "SearchActivityNew onVoiceFavor: $index")
        val dataList = mSearchController.searchDataList
        if (null == dataList || 0 == dataList.size || index - 1 < 0 || index - 1 > (dataList.size - 1)) return
        val album = dataList!!.get(index - 1)
        var block: String
        if (isFavor) {
            block = "collect"
            CollectionHelper.addFavorite(album.a_id, album.tv_id, album.img,
                object : FavoriteCallback {

                    override fun onAddSuccess() {
                        DebugLog.i(TAG, "SearchActivityNew doFavor saveFromId success")
                    }

                    override fun onAddError() {
                        DebugLog.i(TAG, "SearchActivityNew doFavor saveFromId failed")
                    }
                })
        } else {
            block = "uncollect"
            CollectionHelper.removeFavorite(album.a_id, album.tv_id, album.img,
                object : FavoriteCallback {

                    override fun onAddSuccess() {
                        DebugLog.i(TAG, "SearchActivityNew doFavor deleteFromId success")
                    }

                    override fun onAddError() {
                        DebugLog.i(TAG, "SearchActivityNew doFavor deleteFromId failed")
                    }
                })
        }
        // The pingback is sent when the request is made, before the add or remove result is known,
        // and uses the literal search page.
        Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
            .addParam(PingbackParams.T, "20")
            .addParam(PingbackParams.rpage, "search")
            .addParam(PingbackParams.pingbackSeat, "2")
            .addParam(PingbackParams.pingbackBlock, block)
            .send()
    }

    override fun voiceBack() {
        onBackPressed()
    }

    /**
     * Voice paging acts only on a shown result list. Each paging command stops the running loop
     * before starting the new one, so at most one loop is pending.
     */
    override fun pageStop() {
        if (mSearchPageStatus == STATUS_RESULT && mSearchController.searchDataList != null) {
            stopScroll()
        }
    }

    override fun pageNext() {
        if (mSearchPageStatus == STATUS_RESULT && mSearchController.searchDataList != null) {
            stopScroll()
            startScrollDown()
        }
    }

    override fun pageLast() {
        if (mSearchPageStatus == STATUS_RESULT) {
            stopScroll()
            startScrollUp()
        }
    }

    /**
     * Removing both codes ends either loop at its next step and clears the running flag.
     */
    override fun stopScroll() {
        DebugLog.i(TAG, "stopScroll")
        mIsAutoScrolling = false
        mHandler.removeMessages(32)
        mHandler.removeMessages(16)
    }

    /**
     * In the result pane, playIndex is 1-based over all results. Example: 2 launches dataList[1].
     * In other panes, a number from 1 to 9 that is within the hot list searches that hot query.
     * Example: 3 with five hot queries searches hotInfos[2].query. That branch runs on the UI
     * thread, calling directly when already on it.
     */
    override fun voicePlayNum(playIndex: Int) {
        if (mSearchPageStatus == STATUS_RESULT) {
            val dataList = mSearchController.searchDataList
            if (StringUtils.isEmptyCollection(dataList)) return
            if (playIndex <= 0 || playIndex > dataList.size) {
                return
            }
            val info = dataList!!.get(playIndex - 1)
            PlayerLauncher.launch(
                applicationContext,
                info.a_id,
                info.tv_id,
                4,
                20
            )
        } else {
            val hotInfos = mHotUI?.getCurrentHotInfos()
            if (StringUtils.isEmptyList(hotInfos)) return
            if (playIndex < 10 && playIndex > 0 && hotInfos != null && playIndex <= hotInfos.size) {
                if (Looper.getMainLooper().thread === Thread.currentThread()) {
                    changeSearchView(STATUS_RESULT)
                    hotInfos!![playIndex - 1].let { doSearch(it.query) }
                } else {
                    this@SearchActivityNew.runOnUiThread(Runnable {
                        changeSearchView(STATUS_RESULT)
                        hotInfos!![playIndex - 1].let { doSearch(it.query) }
                    })
                }
            }
        }
    }

    /**
     * Any touch-down stops auto scrolling before the event is dispatched, so a finger takes over
     * from the voice loop.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                stopScroll()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun refreshAwakeName(mData: String?) {
        if (mData != null)
            refreshAleart(mData)
    }

    override fun enableZentaFen(): Boolean {
        return true
    }

    /**
     * A back from the SDK first returns from the related or result pane to home. A back on the
     * home pane hides the keyboard and finishes. runOnUiThread keeps both view changes on the main
     * thread.
     */
    override fun setZentaFenCallBack() {
        getMZentaFenImp()?.setBackListener(object : ZentaFenCallback {

            override fun onBack() {
                if (mSearchPageStatus != STATUS_HOME) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            changeSearchView(STATUS_HOME)

                        }
                    })

                } else {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            KeyboardUtils.hideSoftKeyboard(search_et)
                            if (mActivity != null) {
                                mActivity!!.finish()
                            }

                        }
                    })
                }
            }

        })
    }

    companion object {
        private const val PARAM_FROM_SUB_TYPE = "from_sub_type"

        /**
         * Shared by all instances and overwritten in each onResume from that instance's intent,
         * with 0 when the extra is absent.
         */
        var subType: Int = 0

        /**
         * Does nothing for a null context. FLAG_ACTIVITY_NEW_TASK lets a context that is not an
         * Activity start the page.
         */
        @JvmStatic
        fun callStart(context: Context?, subType: Int) {
            if (context != null) {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(PARAM_FROM_SUB_TYPE, subType)
                intent.setClass(context, SearchActivityNew::class.java)
                context.startActivity(intent)
            }
        }
    }

}
