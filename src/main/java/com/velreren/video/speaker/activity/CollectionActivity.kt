/*
 * Shows the locally stored collection list in a paged grid, with an edit mode for selecting and
 * deleting entries, voice commands, timed auto-scroll and pingback reporting. loadData reads every
 * entry on a background job into mAllData. getPageDataByPageIndex then cuts pages of mPageSize
 * from it, and renderPageData appends each page to mDataList, the list the adapter shows; loadMore
 * moves to the next page. setStatus switches VIEW_STATUS between NORMAL and EDIT, redraws the
 * controls and re-registers the voice commands for the visible window
 * (portraitFirst..portraitLast) through sendQSRData. mHandler, on the main looper, runs the
 * repeating auto-scroll ticks and refreshes the delete count when the adapter reports a change.
 */
package com.velreren.video.speaker.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.velreren.baselib.immersion.ImmersionHelper
import com.velreren.baselib.utils.CollectionUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.home.card.VoiceFooterView
import com.velreren.video.speaker.personal.adapter.CollectionAdapter
import com.velreren.video.speaker.util.PageAutoScrollUtils
import com.velreren.video.speaker.voice.VoiceController
import playrecord.PassportUtils
import app.callback.ResultCallback
import app.collection4.CollectionFacade
import app.datetime.ColorUtils2
import app.version.Command
import app.version.VersionUtil
import contract.ContentActivityContract
import app.dialog2.ConfirmDialog
import app.dialog2.ToastHelper
import app.voice.CurrentPageData
import passport.module.PassportModuleHelper
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher
import app.browser.RouterUtils
import app.statusbar.WindowFlag
import app.deadline.AutoTips
import voice.VoiceTtsController2
import app.childmode.BackDelegate
import app.stats2.PingbackCollector
import app.stats2.VoiceServerDataManager
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.widget.ptr.header.HeaderNewView
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.context.QyContext
import org.velreren.speaker.ui.VerticalTextView
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.collection.exbean.QidanInfor

class CollectionActivity : LargeScreenAdapterActivity(), View.OnClickListener {
    /**
     * Main-looper handler shared with the adapter through deleteCountHandler. Auto-scroll messages
     * re-post themselves every AUTOSCROLL_INTERVAL ms until stopScroll removes them. onDestroy
     * clears all of its messages and delayed runnables.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE_DELETE_COUNT -> updateDeleteCount()
                MSG_AUTOSCROLL_DOWN -> startScrollDown()
                MSG_AUTOSCROLL_UP -> startScrollUp()
            }
        }
    }

    /**
     * Page size used both to slice mAllData and to detect the last page: any page shorter than
     * this sets isLoadAll.
     */
    private var mPageSize = 20

    // Views
    private var recycleView: PtrSimpleRecyclerView? = null
    private var mEmptyView: View? = null
    private var mBackButton: View? = null
    private var mEditButton: TextView? = null
    private var mExitEditButton: View? = null
    private var mSelectAllButton: TextView? = null
    private var mDeleteButton: TextView? = null
    private var mFilterText: TextView? = null
    private var mEditLayout: View? = null
    private var mAdapter: CollectionAdapter? = null
    private var mClearAllDialog: ConfirmDialog? = null
    /**
     * 1-based page index; loadData resets it to 1 and loadMore increments it before rendering, so
     * page 2 is the first one reached by paging.
     */
    private var mCurrentPageIndex = 1
    /**
     * 已经发送过的展示点的记录
     */
    private var mItemPBSendSet: MutableSet<Int> = HashSet()
    /**
     * mDataList accumulates the pages rendered so far and is handed to the adapter, while mAllData
     * holds the whole result of the last load; loadData clears both before refilling.
     */
    private var mDataList: ArrayList<QidanInfor> = ArrayList()
    private var mAllData: ArrayList<QidanInfor> = ArrayList()

    /**
     * Current screen mode; only setStatus assigns it, so a mode change always also redraws the
     * controls and re-registers voice commands.
     */
    private var VIEW_STATUS: ViewType = ViewType.NORMAL

    /**
     * Set from the sign of dy in onScrolled and read when scrolling goes idle to pick which page
     * tip is shown.
     */
    private var isScrollUp = false

    enum class ViewType {
        EDIT,
        NORMAL
    }

    /**
     * isVisual true is the normal layout (back and edit shown, edit controls and bottom bar
     * hidden, filter title in full white); false is the reverse with a dimmed title. The adapter
     * gets the inverse, so true here means edit status off.
     */
    private fun changeViewVisible(isVisual: Boolean) {
        mBackButton?.visibility = if (isVisual) View.VISIBLE else View.GONE
        mEditButton?.visibility = if (isVisual) View.VISIBLE else View.GONE
        mExitEditButton?.visibility = if (isVisual) View.GONE else View.VISIBLE
        mSelectAllButton?.visibility = if (isVisual) View.GONE else View.VISIBLE
        mDeleteButton?.visibility = if (isVisual) View.GONE else View.VISIBLE
        mFilterText?.setTextColor(resources.getColor(if (isVisual) R.color.white else R.color.white_with_alpha_30))
        // 下面底栏的
        mEditLayout?.visibility = if (isVisual) View.GONE else View.VISIBLE
        setAdapterStatus(!isVisual)
    }

    /**
     * 建立和调用layoutManager
     */
    private fun createLayoutManager() {
        // Re-reads the column count on every call so a configuration change can update spanCount
        // on the existing GridLayoutManager; only the first call installs a new manager.
        val columnNum = GalroToUIUtil.getRCColumnNum()
        if (recycleView?.contentView?.layoutManager == null) {
            recycleView?.setLayoutManager(GridLayoutManager(this, columnNum))
        }else {
            (recycleView?.contentView?.layoutManager as GridLayoutManager).spanCount = columnNum
        }
    }

    /**
     * number is the 1-based spoken index, so "3" selects adapter position 2. Out-of-range numbers
     * are ignored, and an already selected item returns early so the adapter's delete count is not
     * raised twice for it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun deleteByNum(number: Int) {
        val currentData = mAdapter?.getData()
        if (currentData != null && number-1 in currentData.indices) {
            if (currentData[number-1].isSelected) {
                return
            }
            currentData[number-1].isSelected = true
            mAdapter?.setDeleteItemCount(true)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Removes each edit-mode voice command from the page's collected commands; sendQSRData calls
     * this when building commands for normal mode.
     */
    private fun clearEditCmdList() {
        for (item in editCmdList) {
            PingbackCollector.removeItems(PAGE_NAME, item)
        }
    }

    /**
     * 收集对应页面的普通命令
     */
    private fun collectEditCmdList() {
        // Registers the edit-mode command names for the page; sendQSRData calls it in edit mode
        // before adding the numbered delete items.
        PingbackCollector.collectCommands(PAGE_NAME, editCmdList)
    }

    /**
     * Builds a fresh list on each read. The names match cases handled in doInRecord, except
     * "history_edit", which is not in this list.
     */
    private val editCmdList: ArrayList<String>
        get() {
            val list = ArrayList<String>()
            list.add("history_select_all")
            list.add("history_select_all_cancel")
            list.add("history_delete_by_num")
            list.add("history_record_clear_ok")
            list.add("history_record_clear_cancel")
            list.add("history_edit_exit")
            list.add("history_delete_record")
            return list
        }

    /**
     * 确认or取消删除弹窗
     *
     * @param isOk 确定or取消
     */
    private fun confirmDialog(isOk: Boolean) {
        // A voice confirm or cancel acts only in edit mode with a non-empty list, and only while
        // the clear-all dialog exists and is showing; in any other case it does nothing.
        if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty) {
            val dialog = mClearAllDialog
            if (dialog != null && dialog.isShowing) {
                if (isOk) {
                    dialog.clickButtons(false, true)
                } else {
                    dialog.clickButtons(true, false)
                }
            }
        }
    }

    /**
     * order is the 0-based adapter position; sendQSRData adds 1 to it for the spoken number. A
     * null item gives a CurrentPageData with default fields.
     */
    private fun convertToCurrentPageData(item: QidanInfor?, order: Int): CurrentPageData {
        val data = CurrentPageData()
        if (item != null) {
            data.name = item.name
            data.aid = item.aid
            data.tvId = item.tvId
            data.order = order
        }
        return data
    }

    private fun deleteCollection(deleteItems: List<QidanInfor>?, isClearAll: Boolean) {
        // isLoadAll is reset so paging starts over after the reload. The mode returns to NORMAL at
        // once, and the reload runs 500 ms later through mHandler whatever the callback reports;
        // the callback only logs.
        isLoadAll = false
        CollectionFacade.deleteCollections(deleteItems, object : ResultCallback {
            override fun onSuccess() {
                DebugLog.i(TAG,"deleteCollection success!!!!")
            }

            override fun onError() {
                DebugLog.i(TAG,"deleteCollection error!!!!")
            }
        }, isClearAll)

        setStatus(ViewType.NORMAL)

        mHandler.postDelayed({ loadData() }, 500)
    }

    /**
     * 删除
     */
    private fun doDelete() {
        // An empty selection shows a toast and stops. A null result, which happens when there is
        // no adapter, falls through to the count check.
        val deleteItems = mAdapter?.getDeleteItems()
        if (deleteItems != null && deleteItems.size == 0) {
            ToastHelper.showResToast(this, R.string.phone_download_no_choose_data)
            return
        }
        // 全部删除时弹窗确认
        // 获取删除总数
        val deleteCount = mAdapter?.deleteCount
        val totalCount = mAdapter?.getData()?.size
        // The confirmation appears only when every row in the adapter is selected and isLoadAll is
        // true, meaning all pages are loaded. Example: 25 entries with only the first 20 loaded
        // and all 20 selected leaves isLoadAll false, so those 20 are deleted without a dialog.
        if (deleteCount == totalCount && isLoadAll) {
            // The dialog is built once and reused. Its listener reads the adapter's current
            // selection when clicked.
            if (mClearAllDialog == null) {
                mClearAllDialog = ConfirmDialog.Builder()
                    .setContent(getString(R.string.collection_clear_tips))
                    .setNegativeText(getString(R.string.history_clear))
                    .setPositiveText(getString(R.string.history_clear_cancel))
                    .setTitle(getString(R.string.history_clear))
                    .setPositiveListener { mClearAllDialog?.dismiss() }
                    .setNegativeListener {
                        // The negative button performs the clear with isClearAll = true, while the
                        // positive button only dismisses the dialog.
                        deleteCollection(mAdapter?.getDeleteItems(), true)
                        mClearAllDialog?.dismiss()
                    }
                    .setDismissOnClick(true)
                    .build(this)
            }
            mClearAllDialog?.show()
        } else {
            deleteCollection(deleteItems, false)
        }
    }

    /**
     * Toggles select-all mode and the selection of every row together, then redraws the whole
     * list; the delete count label is refreshed separately through mHandler.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun doOrCancelSelectAll() {
        val collectionAdapter = mAdapter
        if (collectionAdapter != null) {
            if (collectionAdapter.isInSelectAllMode()) {
                collectionAdapter.setIsSelectAllMode(false)
                collectionAdapter.setSelectAll(false)
            } else {
                collectionAdapter.setIsSelectAllMode(true)
                collectionAdapter.setSelectAll(true)
            }
            collectionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Routes the back, edit, cancel, select-all and delete buttons to onClick. The empty view is
     * not looked up here, because showEmptyView inflates it lazily from its ViewStub.
     */
    private fun findViews() {
        val mVerticalTextView = findViewById<VerticalTextView>(R.id.aleart)
        aleart = mVerticalTextView

        recycleView = findViewById(R.id.recycler_view)
        mBackButton = findViewById(R.id.back)
        mBackButton?.setOnClickListener(this)
        mEditButton = findViewById(R.id.btn_edit)
        mSelectAllButton = findViewById(R.id.btn_select_all)
        mDeleteButton = findViewById(R.id.btn_delete)
        mExitEditButton = findViewById(R.id.btn_cancel)
        mFilterText = findViewById(R.id.filter_title)

        mEditButton?.setOnClickListener(this)
        mExitEditButton?.setOnClickListener(this)
        mSelectAllButton?.setOnClickListener(this)
        mDeleteButton?.setOnClickListener(this)

        (findViewById<View>(R.id.id_title) as TextView).text = getString(R.string.personal_center_collection)

        mEditLayout = findViewById(R.id.edit_layout)

        recycleView?.setLoadView(VoiceFooterView(this))
    }

    /**
     * Returns one page, or an empty list for an index outside 1..totalPage. Example: 45 entries at
     * 20 per page gives mod 5 and totalPage 3; page 3 covers 40 until 45, and page 4 returns
     * empty, which renderPageData treats as the end. The result is copied because subList is a
     * view over mAllData, which loadData clears.
     */
    private fun getPageDataByPageIndex(pageIndex: Int): List<QidanInfor> {
        val totalSize = mAllData.size
        val pageSize = mPageSize
        val mod = totalSize % pageSize
        var totalPage = totalSize / pageSize
        if (mod > 0) {
            totalPage += 1
        }

        var pageData: MutableList<QidanInfor> = ArrayList()
        if (pageIndex in 1..totalPage) {
            if (mod == 0) { // 剛好完整展現
                val fromIndex = (pageIndex - 1) * pageSize
                val toIndex = fromIndex + pageSize
                pageData = mAllData.subList(fromIndex, toIndex)
            } else {
                if (pageIndex == totalPage) {
                    val fromIndex = (pageIndex - 1) * mPageSize
                    val toIndex = totalSize
                    pageData = mAllData.subList(fromIndex, toIndex)
                } else {
                    val fromIndex = (pageIndex - 1) * pageSize
                    val toIndex = fromIndex + pageSize
                    pageData = mAllData.subList(fromIndex, toIndex)
                }
            }
        }

        return ArrayList(pageData)
    }

    /**
     * Uses a null-safe call, so a layout without bottom_tips is tolerated here.
     */
    private fun hideBottomLoginTips() {
        val tips = findViewById<View>(R.id.bottom_tips)
        tips?.visibility = View.GONE
    }

    /**
     * Switches the screen back from the empty state to the list; renderPageData calls it whenever
     * mAllData has entries.
     */
    private fun hideEmptyView() {
        mEmptyView?.visibility = View.GONE
        recycleView?.visibility = View.VISIBLE
    }

    /**
     * findViews must run after setContentView, because it looks up views in that layout.
     */
    private fun initContentView() {
        setContentView(R.layout.activity_collection_land_new)
        findViews()
    }

    /**
     * The layout manager must exist before the adapter and scroll listener are attached. A
     * pull-to-refresh reloads from page 1 and hides any tip, while a load-more request waits 1 s
     * and then renders the next page from memory.
     */
    private fun initRecycleView() {
        createLayoutManager()
        recycleView?.setRefreshView(HeaderNewView(this))
        val spaceItemDecoration = SpaceItemDecoration(GalroToUtil.dp2px(12))
        recycleView?.addItemDecoration2(spaceItemDecoration)
        recycleView?.setPadding(0, 0, GalroToUtil.dp2px(12), 0)
        mAdapter = CollectionAdapter(this)
        mAdapter?.setPingbackData(BLOCK, BLOCK)
        mAdapter?.deleteCountHandler = mHandler
        recycleView?.setAdapter(mAdapter)
        recycleView?.addScrollListener(onScrollListener)
        recycleView?.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onRefresh() {
                isLoadAll = false
                loadData()
                AutoTips.dismiss()
            }

            override fun onLoadMore() {
                mHandler.postDelayed(Runnable { loadMore() }, 1000)
            }
        })
    }

    /**
     * 判断历史列表是否数据全空
     *
     * @return true: 为空数据
     */
    private val isHistoryDataEmpty: Boolean
        /**
         * Emptiness is read from the empty view's visibility, so before showEmptyView has inflated
         * it, mEmptyView is null and this returns false.
         */
        private get() = mEmptyView?.visibility == View.VISIBLE

    /**
     * Reads on a background job. Resetting paging to page 1, clearing the shown-pingback set so
     * show pingbacks can fire again for the new list, and rendering are posted back to the UI thread.
     */
    private fun loadData() {
        JobManagerUtils.postRunnable({
            val list = CollectionFacade.getLocalCollections()
            // A click pingback for the page is sent on every load, from the background job.
            val autoPingBack = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK)

            SpeakerPingback.sendClickPingback(autoPingBack)

            runOnUiThread {
                mAllData.clear()
                mDataList.clear()
                mItemPBSendSet.clear()
                // mDataList is cleared in the same UI-thread block, so page 1 is not appended to
                // rows from the previous load.
                mAllData.addAll(list)
                mCurrentPageIndex = 1
                renderPageData(getPageDataByPageIndex(mCurrentPageIndex))
            }
            DebugLog.i(TAG, "loadCollectionData size = ${list.size}")
        }, "LoadCollectionData")
    }

    /**
     * No bounds check here: past the last page getPageDataByPageIndex returns an empty list, and
     * renderPageData then marks the end.
     */
    private fun loadMore() {
        mCurrentPageIndex = mCurrentPageIndex + 1
        renderPageData(getPageDataByPageIndex(mCurrentPageIndex))
    }

    /**
     * Entering EDIT disables pull-to-refresh and zeroes the adapter's delete count. Returning to
     * NORMAL re-enables pull-to-refresh whatever setRefreshModeByLoginStatus set before.
     */
    private fun refreshViewStatus() {
        when (VIEW_STATUS) {
            ViewType.NORMAL -> {
                changeViewVisible(true)
                recycleView?.setPullRefreshEnable(true)
            }

            ViewType.EDIT -> {
                changeViewVisible(false)
                recycleView?.setPullRefreshEnable(false)
                mAdapter?.deleteCount = 0
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun renderPageData(pageData: List<QidanInfor>) {
        // 数据是空的，显示空图
        if (mAllData.isEmpty()) {
            showEmptyView()
            // 编辑按钮隐藏
            mEditButton?.visibility = View.GONE
            return
        } else {
            hideEmptyView()
        }
        if (ViewType.NORMAL == VIEW_STATUS) {
            mEditButton?.visibility = View.VISIBLE
        }

        // The bottom login tip follows adult verification on every render.
        if (PassportModuleHelper.isAdultVerified()) {
            hideBottomLoginTips()
        } else {
            showBottomLoginTips()
        }

        val list = pageData
        if (recycleView != null) {
            // An empty page means paging went past the end: isLoadAll is set, the footer shows the
            // no-more message and a spoken notice plays. A non-empty but short page also sets
            // isLoadAll but is still appended; for example, 5 rows when 20 fit per page.
            if (CollectionUtils.isEmpty(list)) {
                // 数据加载完,后面没有更多数据了
                isLoadAll = true
                //当数据加载完成，显示footerview
                recycleView?.stopWithMessage(getString(R.string.pulltorefresh_no_more), 500)
                VoiceTtsController2.getInstance().speak("已经到底了", null)
            } else {
                if (list.size < mPageSize) {
                    isLoadAll = true
                }
                mDataList.addAll(pageData)
                mAdapter?.setData(mDataList)
                mAdapter?.notifyDataSetChanged()

                recycleView?.stop()
                // Show pingbacks for the new rows are scheduled 500 ms later, and only in normal
                // mode.
                sendItemShowPingBackAsync(500)
            }
        }
        // 数据加载完了
        mIsDataLoading = false
    }

    /**
     * 发送打点
     * sendItemShowPingBack
     */
    private fun sendItemShowPingBack() {
        // Walks the visible adapter positions and sends one show event per valid position, with
        // rseat set to the position. Each position sent is recorded in mItemPBSendSet, so it
        // reports once per load until loadData clears the set. When both positions are -1, nothing
        // is visible and nothing is sent.
        DebugLog.i(TAG,"sendItemShowPingBack")
        val rv = recycleView ?: return
        var firstShow = (rv.contentView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        val lastShow  = (rv.contentView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
        if (!(firstShow == -1 && lastShow == -1)) {
            if (firstShow > lastShow) {
                return
            }
            while (firstShow <= lastShow) {
                if (mItemPBSendSet.contains(firstShow)) { // 发过了就不发了
                    if (firstShow == lastShow) {
                        break
                    }
                    firstShow++
                    continue
                }
                if (mAdapter?.isValidatePosition(firstShow) == true) {
                    val itemData = mAdapter?.getItemData(firstShow)
                    // An item without data is reported with an empty tvid.
                    val tvid = if (itemData != null) itemData.tvId else ""
                    val autoPingBack = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK).rseat(firstShow.toString())
                    SpeakerPingback.sendEventPingback(autoPingBack, "0", tvid)
                    mItemPBSendSet.add(firstShow)
                }
                if (firstShow == lastShow) {
                    break
                }
                firstShow++
            }
        }
    }

    /**
     * Ignored outside normal mode. Otherwise the scan is posted to the job manager after the given
     * delay in ms.
     */
    fun sendItemShowPingBackAsync(delay: Long) {
        if (VIEW_STATUS != ViewType.NORMAL) {
            return
        }
        JobManagerUtils.postDelay(Runnable { sendItemShowPingBack() }, delay, "sendItemShowPingBack")
    }

    /**
     * status true puts the adapter in edit status; every row is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setAdapterStatus(status: Boolean) {
        mAdapter?.setEditStatus(status)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 根据登录状态开关下拉刷新和上拉加载
     */
    private fun setRefreshModeByLoginStatus() {
        // Pull-to-load and pull-to-refresh are both enabled only for a logged-in user; otherwise
        // both are disabled, and paging then comes from auto-scroll or voice.
        if (PassportUtils.isLoggedIn()) {
            DebugLog.i(TAG, "setRefreshModeByLoginStatus:", true)
            recycleView?.setPullLoadEnable(true)
            recycleView?.setPullRefreshEnable(true)
        } else {
            recycleView?.setPullLoadEnable(false)
            recycleView?.setPullRefreshEnable(false)
            DebugLog.i(TAG, "setRefreshModeByLoginStatus:", false)
        }
    }

    /**
     * VIEW_STATUS is assigned first, because refreshViewStatus and sendQSRData both read it. The
     * page's collected commands are then cleared and rebuilt from the page id, the app commands
     * and the current items.
     */
    private fun setStatus(status: ViewType) {
        VIEW_STATUS = status
        refreshViewStatus()
        PingbackCollector.clearPage(PAGE_NAME)
        PingbackCollector.setPageId(PAGE_NAME)
        collectAppCmds()
        sendQSRData()
    }

    /**
     * Unlike hideBottomLoginTips, this dereferences bottom_tips without a null check.
     */
    private fun showBottomLoginTips() {
        val tips = findViewById<View>(R.id.bottom_tips)
        tips.visibility = View.VISIBLE

        val loginButton = tips.findViewById<TextView>(R.id.login_button)
        loginButton.setOnClickListener(View.OnClickListener { RouterUtils.openLogin(this) })
    }

    /**
     * The ViewStub is inflated once and kept in mEmptyView. If neither exists, the method returns
     * silently and the list stays visible. The tip text and the login button depend on adult
     * verification.
     */
    private fun showEmptyView() {
        if (mEmptyView == null) {
            val mViewStub = findViewById<ViewStub>(R.id.empty_root)
            if (mViewStub == null) {
                return
            } else {
                mEmptyView = mViewStub.inflate()
            }
        }
        val btnLogin = mEmptyView?.findViewById<TextView>(R.id.btn_login)
        if (PassportModuleHelper.isAdultVerified()) {
            mEmptyView?.findViewById<TextView>(R.id.empty_tips)?.text = getString(R.string.collection_empty_tips)
            btnLogin?.visibility = View.GONE
        } else {
            mEmptyView?.findViewById<TextView>(R.id.empty_tips)?.text = getString(R.string.collection_empty_tips2)
            btnLogin?.visibility = View.VISIBLE
            btnLogin?.setOnClickListener(View.OnClickListener { RouterUtils.openLogin(this) })
        }
        hideBottomLoginTips()
        mEmptyView?.visibility = View.VISIBLE
        recycleView?.visibility = View.GONE
    }

    /**
     * Window of adapter positions that getCurrentData turns into voice items. The scroll listener
     * sets it from the layout manager, and each auto-scroll tick shifts portraitFirst by one grid
     * span. It starts as positions 0 to 8.
     */
    private var portraitFirst = 0
    private var portraitLast = 8
    /**
     * Each tick scrolls 10 px. When the last item is fully visible, more pages remain and no load
     * is running, the next page is rendered. Once isLoadAll is set and the last item is fully
     * visible, the loop stops; otherwise it re-posts itself after AUTOSCROLL_INTERVAL ms.
     */
    private fun startScrollDown() {
        recycleView?.smoothScrollContentBy(10)
        val contentView = recycleView?.contentView!!
        // 滑到底且还有数据时加载下一页
        if (PageAutoScrollUtils.seeLastItemCompletely(contentView) && !isLoadAll && !mIsDataLoading) {
            mIsDataLoading = true
            loadMore()
        }
        if (isLoadAll) {
            if (PageAutoScrollUtils.seeLastItemCompletely(
                    recycleView?.contentView!!
                )
            ) {
                mIsAutoScrolling = false
                mIsDataLoading = false
                stopScroll()
            } else {
                mIsAutoScrolling = true
                mHandler.sendEmptyMessageDelayed(
                    MSG_AUTOSCROLL_DOWN,
                    AUTOSCROLL_INTERVAL.toLong()
                )
            }
        } else {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(MSG_AUTOSCROLL_DOWN, AUTOSCROLL_INTERVAL.toLong())
        }
        portraitFirst += ScreenUtils2.getDefaultGridSpan()
    }

    /**
     * Each tick scrolls 10 px back and re-posts itself until the first item is fully visible.
     * portraitFirst drops by one grid span per tick and is clamped at 0.
     */
    private fun startScrollUp() {
        recycleView?.smoothScrollContentBy(-10)

        // 检查是否滑动到首项
        val contentView = recycleView?.contentView!!
        if (!PageAutoScrollUtils.seeFirstItemCompletely(contentView)) {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(MSG_AUTOSCROLL_UP, AUTOSCROLL_INTERVAL.toLong())
        } else {
            mIsAutoScrolling = false
            stopScroll()
        }
        portraitFirst -= ScreenUtils2.getDefaultGridSpan()
        if (portraitFirst < 0) {
            portraitFirst = 0
        }
    }

    /**
     * Runs on MSG_UPDATE_DELETE_COUNT. A positive count puts the number in the label and makes the
     * button clickable; zero restores the plain dimmed label and blocks clicks. The select-all
     * label is refreshed in both cases.
     */
    private fun updateDeleteCount() {
        val deleteCount = mAdapter?.deleteCount
        if (deleteCount != null) {
            if (deleteCount > 0) {
                mDeleteButton?.text = getString(R.string.history_delete_count, deleteCount)
                mDeleteButton?.setTextColor(ColorUtils2.parseColor("#D44033"))
                mDeleteButton?.isClickable = true
            } else {
                mDeleteButton?.text = getString(R.string.history_delete)
                mDeleteButton?.setTextColor(resources.getColor(R.color.white_with_alpha_30))
                mDeleteButton?.isClickable = false
            }
        }
        updateSelectAllButton()
    }

    private fun updateSelectAllButton() {
        val adapter = mAdapter
        if (adapter != null) {
            if (adapter.isInSelectAllMode()) {
                mSelectAllButton?.text = getString(R.string.history_cancel_select_all)
            } else {
                mSelectAllButton?.text = getString(R.string.history_select_all)
            }
        }
    }

    /**
     * On large screens the three edit-bar labels are set to 20 dp text.
     */
    override fun adapterLargeScreenUI() {
        super.adapterLargeScreenUI()
        if (ScreenUtils2.isLargeScreen()) {
            mSelectAllButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            mEditButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            mDeleteButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        }
    }

    /**
     * Any touch-down cancels auto-scroll before normal dispatch. Exceptions from dispatch are
     * rethrown in debug builds; otherwise they are printed and the event is reported as not
     * handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // 手指按下时停止自动滚动
            if (ev != null && ev.actionMasked == MotionEvent.ACTION_DOWN) {
                stopScroll()
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            if (DebugLog.isDebug()) {
                throw e
            }
            e.printStackTrace()
            return false
        }
    }

    /**
     * Edit commands act only in EDIT mode with a non-empty list, and UI changes go through
     * runOnUiThread. "history_edit_exit" in normal mode finishes the page directly. For
     * "history_delete_by_num", value carries the 1-based item number.
     */
    override fun doInRecord(cmd: String?, value: String?) {
        when (cmd) {
            "history_edit" -> {
                if (VIEW_STATUS != ViewType.EDIT && !isHistoryDataEmpty) {
                    runOnUiThread { setStatus(ViewType.EDIT) }
                }
            }
            "history_select_all", "history_select_all_cancel" -> {
                if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty) {
                    runOnUiThread { doOrCancelSelectAll() }
                }
            }
            "history_record_clear_ok" -> runOnUiThread { confirmDialog(true) }
            "history_record_clear_cancel" -> runOnUiThread { confirmDialog(false) }
            "history_delete_by_num" -> {
                if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty) {
                    runOnUiThread {
                        if (value != null) {
                            deleteByNum(value.toInt())
                        }
                    }
                }
            }
            "history_delete_record" -> {
                if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty) {
                    runOnUiThread { doDelete() }
                }
            }
            "history_edit_exit" -> {
                if (VIEW_STATUS == ViewType.NORMAL) {
                    finish()
                } else if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty) {
                    runOnUiThread { setStatus(ViewType.NORMAL) }
                }
            }
        }
    }

    /**
     * Three prompt lines, each built around the given wake word.
     */
    override fun getAleartData(cornerWord: String): Array<String> {
        return arrayOf(
            "您可以说" + cornerWord + ",返回",
            "您可以说" + cornerWord + ",清空搜索",
            "您可以说" + cornerWord + ",第*个"
        )
    }

    override fun getBstp(): String {
        return "0"
    }

    /**
     * Returns an empty list when there is no adapter and null when the adapter holds no rows.
     * Otherwise it converts positions portraitFirst through min(portraitLast, size - 1). Example:
     * 12 rows with a window of 4 to 8 gives positions 4 to 8; if portraitFirst is past the end,
     * the loop adds nothing.
     */
    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        val list = ArrayList<CurrentPageData>()
        val arrayList = ArrayList<QidanInfor>()
        val currentData = mAdapter?.getData() ?: return list
        if (currentData.isNotEmpty()) {
            arrayList.addAll(currentData)
        } else {
            return null
        }

        var lastVisibleItemPosition: Int = portraitLast
        if (lastVisibleItemPosition >= arrayList.size) {
            lastVisibleItemPosition = arrayList.size - 1
        }
        val firstVisibleItemPosition: Int = portraitFirst
        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            if (i != -1 && i >= 0 && i < arrayList.size) {
                list.add(convertToCurrentPageData(arrayList[i], i))
            }
        }
        return list
    }

    fun getOnScrollListener(): RecyclerView.OnScrollListener {
        return onScrollListener
    }

    /**
     * The rpage is the same value as BLOCK, so pingbacks from this page carry it as both rpage and
     * block.
     */
    override fun getRpage(): String {
        return BLOCK
    }

    override fun getVoicePageTag(): String {
        return "HomePage"
    }

    /**
     * Buttons switch modes through setStatus, so each click also re-registers the voice commands.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_edit -> setStatus(ViewType.EDIT)
            R.id.btn_cancel -> setStatus(ViewType.NORMAL)
            R.id.btn_select_all -> doOrCancelSelectAll()
            R.id.btn_delete -> doDelete()
            R.id.back -> finish()
        }
    }

    /**
     * A rotation always drops back to normal mode, updates the span count on the existing layout
     * manager and redraws.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setStatus(ViewType.NORMAL)
        createLayoutManager()
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * The back delegate exists only when isChannelKeyTwo is true; a back event leaves edit mode,
     * or finishes the page in normal mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContentView()
        initRecycleView()
        if (BuildConfigUtils.isChannelKeyTwo()) {
            mZentaFenImp = BackDelegate(this)
            mZentaFenImp?.setBackListener {
                when (VIEW_STATUS) {
                    ViewType.EDIT -> {
                        runOnUiThread {
                            setStatus(ViewType.NORMAL)
                        }
                    }
                    ViewType.NORMAL -> {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * A wake-up status of 1 stops auto-scroll. The listener is registered in onResume and
     * unregistered in onPause under the same channel condition.
     */
    private val mWeakUpListener: SimpleDirectiveDelegate = object : SimpleDirectiveDelegate() {
        override fun onWakeUpStatus(status: Int) {
            if (status == 1) { //唤醒
                stopScroll()
            }
        }
    }

    /**
     * Removing every handler message also drops any pending delayed loadData or loadMore runnable.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionHelper.with(this).destroy()
        stopScroll()
        recycleView?.removeScrollListener(onScrollListener)
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The page's voice commands are cleared before pausing, and onResume collects them again.
     */
    override fun onPause() {
        PingbackCollector.clearPage(PAGE_NAME)
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).unregisterDirectiveListener(mWeakUpListener)
        }
        super.onPause()
        stopScroll()
        AutoTips.dismiss()
    }

    /**
     * subType is stored in the companion, so it is shared by all instances. mDeletedState is a
     * constant false, so every resume reloads. sendQSRData runs before the asynchronous load
     * finishes, so it registers commands from the rows already in the adapter.
     */
    override fun onResume() {
        RouterUtils.scheduleLoginCheck()
        setRefreshModeByLoginStatus()
        subType = intent?.getIntExtra(PARAM_FROM_SUB_TYPE, 0) ?: 0
        VoiceController.getInstance().controller = WeakReference<ContentActivityContract>(this)
        PingbackCollector.setPageId(PAGE_NAME)
        collectAppCmds()
        ImmersionHelper.with(this).fullScreen(true).hideBar(WindowFlag.FLAG_HIDE_BAR).init()
        if (!mDeletedState) {
            loadData()
        }
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).registerDirectiveListener(mWeakUpListener)
        }
        sendQSRData()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        PingbackCollector.sendCounts(9, 1)
    }

    override fun onStop() {
        super.onStop()
        PingbackCollector.sendCounts(9, 2)
    }

    private var mIsAutoScrolling = false
    private var mIsDataLoading = false
    /**
     * True once the final page has been rendered; cleared on refresh and delete, so auto-scroll
     * and deletion re-check paging.
     */
    private var isLoadAll = false
    private val mDeletedState = false

    /**
     * 上一页
     */
    override fun pageLast() {
        // Works only in normal mode. Any running loop is stopped first, so up and down ticks never
        // run together.
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
            startScrollUp()
        }
    }

    /**
     * 下一页
     */
    override fun pageNext() {
        // Works only in normal mode; any running loop is stopped before downward auto-scroll
        // starts.
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
            startScrollDown()
        }
    }

    /**
     * 停止页
     */
    override fun pageStop() {
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
        }
    }

    override fun refreshAwakeName(newAleart: String?) {
        if (newAleart != null) {
            refreshAleart(newAleart)
        }
    }

    /**
     * In NORMAL mode, each visible item becomes a "home_play_num" command numbered from 1. In EDIT
     * mode, each becomes a delete-by-number command with two spoken forms, one with a Chinese
     * numeral and one with digits, and packageName set to the action's secret followed by the
     * number. Example: order 2 gives subtitle "3" and code 3.
     */
    fun sendQSRData() {
        val data = getCurrentData()
        when (VIEW_STATUS) {
            ViewType.NORMAL -> {
                val preCommands: MutableList<Command> = ArrayList()
                data?.forEach {
                    val command = Command().apply {
                        title = it.name
                        url = it.aid
                        extra = it.tvId
                        subtitle = (it.order + 1).toString()
                        code = it.order + 1
                        message = "select"
                        type = "home_play_num"
                    }
                    preCommands.add(command)
                }
                // Normal mode removes the edit command names before updating the play items; edit
                // mode adds them back instead.
                clearEditCmdList()
                PingbackCollector.updateItems(PAGE_NAME, preCommands)
            }
            ViewType.EDIT -> {
                val editCommands: MutableList<Command> = ArrayList()
                data?.forEach {
                    val indexStr = (it.order + 1).toString()
                    val number = mutableListOf<String>()
                    number.add(getString(R.string.history_delete_by_num,
                        VersionUtil.toChineseNumeral(indexStr)))
                    number.add(getString(R.string.history_delete_by_num, indexStr))
                    val action = VoiceServerDataManager.getAction(PAGE_NAME, "history_delete_by_num")
                    val command = Command().apply {
                        title = it.name
                        url = it.aid
                        extra = it.tvId
                        subtitle = (it.order + 1).toString()
                        code = it.order + 1
                        packageName = "${action?.secret}$subtitle"
                        arguments.addAll(number)
                        message = "select"
                        type = "history_delete_by_num"
                    }
                    editCommands.add(command)
                }
                collectEditCmdList()
                PingbackCollector.addItems(PAGE_NAME, "history_delete_by_num", editCommands)
            }
        }
        // Runs in both modes, after the mode's items are in place.
        PingbackCollector.registerPage(PAGE_NAME)
    }

    /**
     * Removing both message kinds ends either auto-scroll loop, because each tick only continues
     * by re-posting itself.
     */
    override fun stopScroll() {
        DebugLog.i(TAG,"stopScroll")
        mIsAutoScrolling = false
        mHandler.removeMessages(MSG_AUTOSCROLL_DOWN)
        mHandler.removeMessages(MSG_AUTOSCROLL_UP)
    }

    override fun voiceBack() {
        onBackPressed()
    }

    /**
     * order is 1-based and must lie in 1..size. Example: order 1 plays the row at index 0 and
     * sends rseat "0" in both the show pingback and the play stats.
     */
    override fun voicePlayNum(order: Int) {
        val adapter = mAdapter ?: return
        val data = adapter.getData()
        if (data == null || order > 0 && order <= data.size) {
            val item = data?.get(order - 1)
            val autoPingBack = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK)
                .rseat((order - 1).toString())
                .setOpType("2")

            SpeakerPingback.sendShowPingback(autoPingBack, true)

            val statData = PlayerPingbackController.createStatData(getRpage(), BLOCK, (order - 1).toString(), PingbackParamProvider.playSourceVoice)
            PlayerLauncher.playWithCtype(baseContext, item?.aid, item?.tvId, null, statData)
        }
    }

    override fun enableZentaFen(): Boolean {
        return true
    }

    override fun isSupportSensorOrientation(): Boolean {
        return true
    }

    /**
     * The cast to LinearLayoutManager works because GridLayoutManager extends it. When scrolling
     * goes idle, the page tip follows the last direction, voice commands are rebuilt for the new
     * window and show pingbacks are scheduled after 200 ms.
     */
    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            isScrollUp = dy < 0
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val manager = recyclerView.layoutManager as LinearLayoutManager
            portraitLast = manager.findLastVisibleItemPosition()
            portraitFirst = manager.findFirstVisibleItemPosition()
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isScrollUp) {
                    AutoTips.show(this@CollectionActivity, "上一页", null)
                } else {
                    AutoTips.show(this@CollectionActivity, "下一页", null)

                }
                sendQSRData()
                sendItemShowPingBackAsync(200)
            }
        }
    }

    /**
     * The two auto-scroll message codes differ from MSG_UPDATE_DELETE_COUNT, which mHandler also
     * dispatches on.
     */
    companion object {
        private const val PARAM_FROM_SUB_TYPE = "from_sub_type"
        private const val PAGE_NAME = "HistoryPage"
        private const val MSG_AUTOSCROLL_DOWN = 32
        private const val MSG_AUTOSCROLL_UP = 16
        private const val AUTOSCROLL_INTERVAL = 30

        var subType = 0

        private const val TAG = "CollectionActivity"
    }

    /**
     * Message code that mHandler dispatches to updateDeleteCount.
     */
    private val MSG_UPDATE_DELETE_COUNT = 1

    /**
     * Used as the rpage and the block in every pingback here, and passed as both values to the
     * adapter's pingback data.
     */
    private val BLOCK = "collection"
}
