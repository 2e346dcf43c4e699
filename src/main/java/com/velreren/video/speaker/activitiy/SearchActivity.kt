/*
 * Search screen for video content: the user can type a query, tap a history tag, tap a hot term,
 * pick a related suggestion or give a voice command, and results are shown for the chosen key.
 * Every route ends in doSearch, which puts the key in the input box, saves it to local history,
 * switches to result mode and asks SearchDataController for data that comes back through
 * showSearch. The layout depends on orientation: landscape pages results through a MainViewPager
 * of GridViews, and portrait lists them in a two-column RecyclerView. onScreenChange must run
 * before init, because init uses the views that findViews binds. The isShowResult flag and the
 * portraitFirst/portraitLast window are shared state that the voice commands, paging and back
 * handling all read.
 */
package com.velreren.video.speaker.activitiy

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.iqiyi.passportsdk.utils.PsdkUtils
import com.iqiyi.pay.qrcode.utils.PlayerUtil
import com.velreren.baselib.utils.StringUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.adapter.ItemRecyclerAdapter
import com.velreren.video.speaker.adapter.MainViewPager
import com.velreren.video.speaker.category.HomePageAdapter
import com.velreren.video.speaker.search.SearchDataController
import com.velreren.video.speaker.search.SearchGridViewAdapter
import com.velreren.video.speaker.search.SearchHotAdapter
import com.velreren.video.speaker.search.SearchPresenter
import com.velreren.video.speaker.search.SearchRelatedAdapter
import com.velreren.video.speaker.search.model.SearchSuggest
import com.velreren.video.speaker.util.LoadingProgressDialog
import com.velreren.video.speaker.view.flowlayout.FlowLayout
import com.velreren.video.speaker.view.flowlayout.TagAdapter
import com.velreren.video.speaker.view.flowlayout.TagFlowLayout
import com.velreren.video.speaker.voice.ParsUtil
import com.velreren.video.speaker.voice.VoiceController

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable
import org.velreren.speaker.LogUtils
import org.velreren.speaker.VerticalTextView
import org.velreren.speaker.net.IRequestView
import org.velreren.speaker.net.VideoBean
import org.velreren.speaker.net.search.hot.ISearchHotDataCallback
import org.velreren.speaker.net.search.related.ISearchRelatedDataCallback
import org.velreren.speaker.net.search.related.SearchRelatedPresenterImpl
import org.velreren.speaker.net.search.result.ISearchResultDataCallback
import org.velreren.speaker.util.HomeCacheUtil
import org.velreren.speaker.util.ScreenUtils
import org.velreren.speaker.voice.CurrentPageData
import org.velreren.video.IVoiceMessage

/**
 * Implements IVoiceMessage so that VoiceController, which is given this activity in onResume, can
 * page, play by number, go back and clear history on this screen.
 */
class SearchActivity : BaseContentActivity(), IVoiceMessage {

    val TAG = "SearchActivity"

    var search_back: TextView? = null
    var mViewPager: MainViewPager? = null
    var recycleView: RecyclerView? = null
    var history_taglayout: TagFlowLayout? = null
    var search_clear_icon: ImageView? = null
    var search_clear: TextView? = null
    var search_icon: ImageView? = null
    var search_et: EditText? = null
    var related_lv: ListView? = null
    var search_history_total_layout: View? = null
    var search_hot_total_layout: View? = null
    var search_hot_grid: GridView? = null
    var mLoadingBar: LoadingProgressDialog? = null
    var recycleViewAdapter: ItemRecyclerAdapter? = null
    private var mHomePageAdapter: HomePageAdapter? = null
    private var mSearchRelatedAdapter: SearchRelatedAdapter? = null
    private var mSearchHotAdapter: SearchHotAdapter? = null

    /**
     * True while results are shown instead of the history and hot panels; only changeSearchView
     * sets it.
     */
    private var isShowResult = false
    /**
     * Tag clicks index into this list, so it must be the same list given to the current tag
     * adapter; refreshHistory replaces both together.
     */
    private var mHistoryList: List<String> = ArrayList()

    /**
     * Portrait visible window: portraitFirst is inclusive and portraitLast is exclusive
     * (getCurrentData iterates first until last). The scroll listener and pageNext update it.
     */
    var portraitFirst = 0
    var portraitLast = 8
    /**
     * One-shot flag. setEditText clears it so the afterTextChanged caused by a programmatic
     * setText skips the suggestion request and sets the flag back to true.
     */
    var isNeedShowRelate = true
    /**
     * Mirrors the box text through afterTextChanged. The IME search action reads it, and init
     * restores it into the rebuilt box after a rotation.
     */
    var searchEdittext = ""


    /**
     * Given to getSearchData so that request lifecycle events drive the loading dialog. Errors
     * close it as failed with a message, and onDataRefresh closes it as successful. The video list
     * is not used here, because results arrive through the separate result callback.
     */
    private val mSearchRequestView: IRequestView = object : IRequestView {
        override fun onShowLoading() {
            this@SearchActivity.showLoading("加载中")
        }

        override fun onHideLoading() {
            this@SearchActivity.hideLoading()
        }

        override fun onDataError() {
            this@SearchActivity.dismissLoadingBar(false, "数据连接错误", null)
        }

        override fun onNetworkError(errorLog: String) {
            this@SearchActivity.dismissLoadingBar(false, "网络连接错误", null)
        }

        override fun onServerError() {
            this@SearchActivity.dismissLoadingBar(false, "服务连接错误", null)
        }

        override fun onDataRefresh(videoList: List<VideoBean>) {
            this@SearchActivity.dismissLoadingBar(true, "", null)
        }
    }


    override fun changeCategory(category: Int) {

    }

    /**
     * In landscape this moves the pager one page left. In portrait it moves the window back by one
     * page size, clamped at 0. For example, with a page size of 8, portraitFirst 4 becomes -4 and
     * is clamped to 0.
     */
    override fun pageLast() {
        if (ScreenUtils.isLandMode) {
            mViewPager?.arrowScroll(View.FOCUS_LEFT)
        } else {
            LogUtils.e(TAG, "portraitFirst:$portraitFirst")
            portraitFirst -= ScreenUtils.getSearchPageCount()
            if (portraitFirst < 0) {
                portraitFirst = 0
            }
            recycleView?.scrollToPosition(portraitFirst)
        }
    }

    /**
     * Portrait paging has no upper clamp. With a page size of 8 and portraitFirst 0, it sets first
     * to 8, sets last to 16 and scrolls to position 12.
     */
    override fun pageNext() {
        if (ScreenUtils.isLandMode) {
            mViewPager?.arrowScroll(View.FOCUS_RIGHT)
        } else {
            LogUtils.e(TAG, "portraitFirst:$portraitFirst")
            portraitFirst += ScreenUtils.getSearchPageCount()
            portraitLast = portraitFirst + ScreenUtils.getSearchPageCount()
            recycleView?.scrollToPosition(portraitFirst + 4)
        }
    }

    override fun refresh() {

    }

    override fun refreshAwakeName(nickName: String?) {
        if (nickName != null) {
            refreshAleart(nickName)
        }
    }

    /**
     * Voice prompts built around the wake nickname: back, clear search, and play item number *.
     */
    override fun getAleartData(nickName: String): Array<String> {
        return arrayOf("您可以说" + nickName + ",返回", "您可以说" + nickName + ",清空搜索", "您可以说" + nickName + ",第*个")
    }

    override fun getVoicePageTag(): String {
        return "HomePage"
    }

    override fun voiceBack() {
        onBack()
    }

    /**
     * i is 1-based. In result mode the index is currentPage * pageSize + i - 1; for example, page
     * 1, size 8 and i = 3 give index 10. getOrNull ignores numbers past the end. Outside result
     * mode, i picks a hot term instead.
     */
    override fun voicePlayNum(i: Int) {
        if (isShowResult) {
            val dataList = SearchDataController.getInstance().getSearchDataList()
            if (mViewPager == null || StringUtils.isEmpty(dataList)) {
                return
            }
            val bean = dataList.getOrNull(mViewPager!!.getCurrentItem() * ScreenUtils.getSearchPageCount() + i - 1) ?: return
            PlayerUtil.doPlayFromAidHistory(applicationContext, bean.a_id, bean.tv_id)
        } else {
            val hotList = SearchDataController.getInstance().mHotDataList
            if (StringUtils.isEmptyList(hotList)) {
                return
            }
            // Accepts only 1..13, and never more than the hot list size; for example, i = 2
            // searches hotList[1].
            if (i < 14 && i != 0 && i <= hotList.size) {
                val key = hotList[i - 1]
                doSearch(key)
            }

        }
    }

    /**
     * Clears the stored history first, then rebuilds the tag layout from the now-empty store.
     */
    override fun clearSearchHis() {
        SearchPresenter.clearLocalRecord(applicationContext)
        refreshHistory()
    }

    /**
     * Returns null outside result mode. Otherwise it returns the items now on screen, converted by
     * ParsUtil, for the voice layer.
     */
    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        if (!isShowResult) {
            return null
        }
        val dataList = SearchDataController.getInstance().getSearchDataList()
        val list: ArrayList<CurrentPageData> = ArrayList<CurrentPageData>()
        if (ScreenUtils.isLandMode) {
            val pageIndex = mViewPager!!.getCurrentItem()
            // In landscape every filled slot of the current pager page is listed. Results are read
            // as page * pageSize + i.
            for (i in 0 until ScreenUtils.getSearchPageCount()) {
                if (pageIndex * ScreenUtils.getSearchPageCount() + i >= dataList.size) break
                list.add(ParsUtil.changeVideoBeanToLocal(dataList[pageIndex * ScreenUtils.getSearchPageCount() + i]))
            }
        } else {
            // The window is clamped to the list size: with first 8, last 16 and 12 results, it
            // lists indices 8..11.
            for (i in portraitFirst until minOf(portraitLast, dataList.size)) {
                list.add(ParsUtil.changeVideoBeanToLocal(dataList[i]))
            }
        }
        return list
    }

    /**
     * Must run again after every setContentView, because earlier references point into the
     * discarded layout. aleart is an inherited field.
     */
    fun findViews() {
        aleart = findViewById<VerticalTextView>(R.id.aleart)
        search_back = findViewById<TextView>(R.id.search_back)
        mViewPager = findViewById<MainViewPager>(R.id.viewpager)
        recycleView = findViewById<RecyclerView>(R.id.recycler_view)
        history_taglayout = findViewById<TagFlowLayout>(R.id.history_taglayout)
        search_clear_icon = findViewById<ImageView>(R.id.search_clear_icon)
        search_clear = findViewById<TextView>(R.id.search_clear)
        search_icon = findViewById<ImageView>(R.id.search_icon)
        search_et = findViewById<EditText>(R.id.search_et)
        related_lv = findViewById<ListView>(R.id.related_lv)

        search_history_total_layout = findViewById(R.id.search_history_total_layout)
        search_hot_total_layout = findViewById(R.id.search_hot_total_layout)
        search_hot_grid = findViewById(R.id.search_hot_grid)
    }

    /**
     * Picks the layout from the real orientation and publishes it in the global
     * ScreenUtils.isLandMode, which every later branch here reads.
     */
    fun onScreenChange() {
        if (ScreenUtils.isLandMode(this)) {
            setContentView(R.layout.activity_search_land)
            ScreenUtils.isLandMode = true
        } else {
            setContentView(R.layout.activity_search_port)
            ScreenUtils.isLandMode = false
        }
        findViews()
    }

    /**
     * Rebuilds the layout and listeners for the new orientation. When results were showing, it
     * restores result mode. showSearch is posted to a Handler so it runs after this call returns;
     * it reads the pager's width and height for its adapters. super is called last.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        onScreenChange()
        init()
        if (isShowResult) {
            changeSearchView(true)
            Handler().post {
                showSearch(SearchDataController.getInstance().getSearchDataList())
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Collects the names of the SearchSuggest items in a response; any other input gives an empty
     * list.
     */
    private fun getHistoryData(responseData: Any?): List<String> {
        val retList: MutableList<String> = ArrayList<String>()
        val suggest: List<SearchSuggest> = convertSuggestList(responseData)
        for (sug in suggest) {
            retList.add(sug.name)
        }
        return retList
    }

    /**
     * Keeps only the SearchSuggest elements of an ArrayList. Any other input, or element type, is
     * dropped, giving an empty list rather than null.
     */
    private fun convertSuggestList(responseData: Any?): List<SearchSuggest> {
        val retList = ArrayList<SearchSuggest>()
        if (responseData is ArrayList<*>) {
            for (obj in responseData) {
                if (obj is SearchSuggest) {
                    retList.add(obj)
                }
            }
        }
        return retList
    }

    /**
     * The layout, listeners and any intent search are set up before super.onCreate, so a "key"
     * extra starts a search at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onScreenChange()
        init()
        val intent = intent
        checkIntent(intent)
        super.onCreate(savedInstanceState)
    }


    override fun onNewIntent(intent: Intent) {
        checkIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * If there are no extras, params!! throws, the exception is caught and the method returns
     * false without focusing the box. A non-empty "key" runs a search; otherwise the input box
     * gets focus.
     */
    private fun checkIntent(intent: Intent): Boolean {
        val params = intent.extras
        val content = try {
            params!!.getString("key")
        } catch (e: Exception) {
            return false
        }
        if (!StringUtils.isEmpty(content)) {
            doSearch(content)
            return true
        }
        search_et?.requestFocusFromTouch()
        return false
    }

    override fun onResume() {
        // Registers again on every resume, so voice commands target this screen while it is in
        // front.
        VoiceController.getInstance().setController(this)
        super.onResume()
    }

    /**
     * Order matters here: the suggestion list is hidden first, then listeners, history and hint
     * are set up, and then the orientation-specific result container. An empty box gets the cached
     * first hot term as its hint; otherwise the saved text is restored through setEditText so that
     * no suggestion request fires.
     */
    private fun init() {
        changeRelatedView(false)
        search_back!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back label doubles as state: the cancel text means the suggestion list is
                // open, so the tap only closes it.
                if (search_back!!.getText() == "取消") {
                    changeRelatedView(false)
                } else {
                    this@SearchActivity.onBack()
                }

            }
        })
        initInputBox()
        initHistory()
        if (StringUtils.isEmpty(searchEdittext)) {
            search_et!!.setHint(SpannableString(HomeCacheUtil.getSearchHotCache()))
        } else {
            setEditText(searchEdittext)
        }
        if (ScreenUtils.isLandMode) {
            mHomePageAdapter = HomePageAdapter()
            mViewPager!!.setAdapter(mHomePageAdapter)
        } else {
            recycleView!!.setLayoutManager(GridLayoutManager(this, 2))
            recycleViewAdapter = ItemRecyclerAdapter(this, 0, true)
            recycleView!!.setAdapter(recycleViewAdapter)
            recycleView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // The cast works because GridLayoutManager extends LinearLayoutManager. Adding 1
                // to the last visible position makes portraitLast exclusive.
                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val manager = recyclerView!!.getLayoutManager() as LinearLayoutManager
                    portraitLast = manager.findLastVisibleItemPosition() + 1
                    portraitFirst = manager.findFirstVisibleItemPosition()
                }

                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }
        initHot()
        initRelated()
    }

    /**
     * Tapping a hot term searches its string. The hot callback stores the first term as the cache
     * that init uses for the hint and doSearch uses for empty keys, then refreshes the grid.
     */
    private fun initHot() {
        mSearchHotAdapter = SearchHotAdapter(applicationContext, search_hot_grid)
        if (search_hot_grid != null) {
            search_hot_grid?.setAdapter(mSearchHotAdapter)
        }
        if (search_hot_grid != null) {
            search_hot_grid!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val key = mSearchHotAdapter?.getItem(position).toString()
                    this@SearchActivity.doSearch(key)
                }
            })
        }
        SearchDataController.getInstance().getSearchHot(object : ISearchHotDataCallback {

            override fun onHotChanged(hotList: List<String>?) {
                HomeCacheUtil.setSearchHotCache(hotList!!.get(0))
                if (mSearchHotAdapter != null) {
                    mSearchHotAdapter?.setData(hotList)
                }
                if (mSearchHotAdapter != null) {
                    mSearchHotAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * A tapped suggestion is searched and the list is closed.
     */
    private fun initRelated() {
        mSearchRelatedAdapter = SearchRelatedAdapter(getApplicationContext())
        related_lv!!.setAdapter(mSearchRelatedAdapter)
        related_lv!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                this@SearchActivity.doSearch(mSearchRelatedAdapter!!.getItem(position))
                changeRelatedView(false)
            }
        })
    }

    /**
     * Switches the list visibility and the back label together; the back click handler reads the
     * label.
     */
    private fun changeRelatedView(isShow: Boolean) {
        if (isShow) {
            search_back!!.setText("取消")
            related_lv!!.setVisibility(View.VISIBLE)
        } else {
            search_back!!.setText("返回")
            related_lv!!.setVisibility(View.GONE)
        }
    }

    /**
     * Three triggers are wired here: the search icon searches the box text, the IME search action
     * searches searchEdittext, and the text watcher drives suggestions.
     */
    private fun initInputBox() {
        if (search_icon != null) {
            search_icon?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@SearchActivity.doSearch(search_et!!.getText().toString())
                }
            })
        }
        if (search_et != null) {
            search_et?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                        this@SearchActivity.doSearch(this@SearchActivity.searchEdittext)
                    }
                    // Returns false so the editor's default action handling still runs.
                    return false
                }

            })
        }
        if (search_et != null) {
            search_et?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // An empty text hides suggestions. Text set by setEditText only consumes the flag.
                // Any other edit starts a new SearchRelatedPresenterImpl request, and its callback
                // fills the adapter and opens the list.
                override fun afterTextChanged(s: Editable) {
                    searchEdittext = s.toString()
                    if (StringUtils.isEmpty(searchEdittext)) {
                        this@SearchActivity.changeRelatedView(false)
                    } else if (!isNeedShowRelate) {
                        isNeedShowRelate = true
                    } else {
                        SearchRelatedPresenterImpl(object : ISearchRelatedDataCallback {
                            override fun onRelatedChanged(relatedList: List<String>?) {
                                mSearchRelatedAdapter!!.setData(relatedList)
                                mSearchRelatedAdapter!!.notifyDataSetChanged()
                                this@SearchActivity.changeRelatedView(true)
                            }

                        }, null).searchRelated(searchEdittext)
                    }
                }
            })
        }
    }

    private fun initHistory() {
        // Portrait limits history tags to two lines.
        if (!ScreenUtils.isLandMode && history_taglayout != null) {
            history_taglayout!!.setMaxLines(2, null)
        }
        history_taglayout!!.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                this@SearchActivity.doSearch(mHistoryList[position])
                return true
            }

        })

        search_clear!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SearchActivity.clearSearchHis()
            }
        })
        search_clear_icon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SearchActivity.clearSearchHis()
            }
        })
        refreshHistory()
    }

    /**
     * Reloads history from the store and installs a new adapter, inflating one search_history_item
     * per entry. doSearch calls it so the new key appears at once.
     */
    private fun refreshHistory() {
        mHistoryList = SearchPresenter.getHistoryList(applicationContext)
        history_taglayout!!.setAdapter(object : TagAdapter<String>(mHistoryList) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = LayoutInflater.from(this@SearchActivity.applicationContext).inflate(R.layout.search_history_item, null, false) as LinearLayout
                val title = tv.findViewById<View>(R.id.title) as TextView
                title.setText(s)
                return tv
            }

        })
    }

    /**
     * In result mode it clears the pager, returns to the history and hot panels and releases the
     * controller's data; otherwise it performs normal back navigation.
     */
    private fun onBack() {
        if (isShowResult) {
            mViewPager!!.removeAllViews()
            changeSearchView(false)
            SearchDataController.getInstance().release()
        } else {
            onBackPressed()
        }
    }

    private fun hideLoading() {
        dismissLoadingBar()
    }

    private fun showLoading(content: String) {
        showLoadingBar(content, true, true)
    }

    /**
     * This overload also drops the reference, so the next showLoadingBar creates a new dialog; the
     * three-argument overload keeps it.
     */
    fun dismissLoadingBar() {
        if (mLoadingBar != null && mLoadingBar!!.isShowing()) {
            mLoadingBar!!.dismiss()
            mLoadingBar = null
        }
    }

    fun dismissLoadingBar(success: Boolean, content: String, loadListener: ProgressLoadingDrawable.LoadListener?) {
        if (mLoadingBar != null && mLoadingBar!!.isShowing()) {
            mLoadingBar!!.dismiss(success, content, loadListener)
        }
    }

    /**
     * Creates the dialog lazily and reuses it. An empty message falls back to a default text. Any
     * exception from building or showing the dialog is swallowed.
     */
    fun showLoadingBar(msg: String, isCanClose: Boolean, isLooginStyle: Boolean) {
        var msg = msg
        if (PsdkUtils.isEmpty(msg)) {
            msg = "请稍后..."
        }

        try {
            if (mLoadingBar == null) {
                mLoadingBar = LoadingProgressDialog(this, R.style.psdk_Theme_dialog)
            }
            mLoadingBar!!.window!!.setGravity(Gravity.CENTER)
            mLoadingBar!!.setIsLoginStyle(isLooginStyle)
            mLoadingBar!!.setMessage(msg)
            mLoadingBar!!.setCancelable(isCanClose)
            mLoadingBar!!.setCanceledOnTouchOutside(isCanClose)
            if (!PsdkUtils.isEmpty(msg)) {
                mLoadingBar!!.setDisplayedText(msg)
            }
            mLoadingBar!!.show()
        } catch (e: Exception) {
        }

    }

    private fun setEditText(key: String?) {
        // The flag must be cleared before setText so the watcher sees it during the synchronous
        // text change.
        isNeedShowRelate = false
        search_et!!.setText(key)
    }

    /**
     * An empty key falls back to the cached hot term. The steps run in this order: fill the box,
     * hide the keyboard, close suggestions, save to history, enter result mode, release old data
     * before the new request, then refresh the history tags.
     */
    private fun doSearch(key: String?) {
        val key = if (StringUtils.isEmpty(key)) HomeCacheUtil.getSearchHotCache() else key
        setEditText(key)
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(search_et!!.getWindowToken(), 0)
        changeRelatedView(false)
        SearchPresenter.saveLocal(applicationContext, key)
        changeSearchView(true)
        SearchDataController.getInstance().release()
        SearchDataController.getInstance().getSearchData(key, mSearchRequestView, object : ISearchResultDataCallback {
            override fun onSearchResultChanged(searchRusult: List<VideoBean>) {
                this@SearchActivity.showSearch(searchRusult)
            }

        })
        refreshHistory()
    }

    /**
     * Passing true hides the pager and false shows it; changeRecyclerViewVisable below follows the
     * same convention.
     */
    private fun changeViewpagerVisable(visable: Boolean) {
        if (mViewPager == null) {
            return
        }
        mViewPager!!.visibility = if (visable) View.GONE else View.VISIBLE
    }

    private fun changeRecyclerViewVisable(visable: Boolean) {
        if (recycleView == null) {
            return
        }
        recycleView!!.visibility = if (visable) View.GONE else View.VISIBLE
    }

    /**
     * Only the orientation's own container is toggled, in the opposite direction to the history
     * and hot panels.
     */
    private fun changeSearchView(isShowResult: Boolean) {
        this@SearchActivity.isShowResult = isShowResult
        if (!isShowResult) {
            if (ScreenUtils.isLandMode) {
                changeViewpagerVisable(true)
            } else {
                changeRecyclerViewVisable(true)
            }
            search_history_total_layout!!.visibility = View.VISIBLE
            search_hot_total_layout!!.visibility = View.VISIBLE
        } else {
            if (ScreenUtils.isLandMode) {
                changeViewpagerVisable(false)
            } else {
                changeRecyclerViewVisable(false)
            }
            search_history_total_layout!!.visibility = View.GONE
            search_hot_total_layout!!.visibility = View.GONE
        }
    }

    /**
     * Portrait passes the whole list to the RecyclerView adapter. Landscape builds one GridView
     * per page; for example, 17 results with a page size of 8 give ceil(2.125) = 3 pages.
     */
    private fun showSearch(search: List<VideoBean>?) {
        if (!ScreenUtils.isLandMode) {
            if (recycleViewAdapter != null && search != null) {
                recycleViewAdapter!!.setData(search as MutableList<VideoBean>)
                recycleViewAdapter!!.notifyDataSetChanged()
            }
            return
        }
        mViewPager!!.removeAllViews()
        val pageCount = Math.ceil(1.0 * search!!.size / ScreenUtils.getSearchPageCount().toDouble()).toInt()
        val viewList = ArrayList<View>()
        for (i in 0 until pageCount) {
            val gridView: GridView = LayoutInflater.from(applicationContext).inflate(R.layout.category_grid, mViewPager, false) as GridView
            gridView.setNumColumns(ScreenUtils.getNumColumns())
            // Each page adapter gets the full list and its page index, and is sized from the
            // pager's current dimensions.
            gridView.setAdapter(SearchGridViewAdapter(this@SearchActivity, search, i, ScreenUtils.getSearchPageCount(), mViewPager!!.getWidth(), mViewPager!!.getHeight()))
            viewList.add(gridView)
            gridView.setOnItemClickListener(object: AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The item id, not the page position, indexes the full result list
                    PlayerUtil.doPlayFromAidHistory(applicationContext, search!![id.toInt()].a_id, search!![id.toInt()].tv_id)
                }

            })
        }
        // Without a pager adapter, the pages are built but never attached.
        if (mHomePageAdapter == null) {
            return
        }
        mHomePageAdapter!!.setData(viewList)
        mHomePageAdapter!!.notifyDataSetChanged()
        mViewPager!!.setAdapter(mHomePageAdapter)
    }
}
