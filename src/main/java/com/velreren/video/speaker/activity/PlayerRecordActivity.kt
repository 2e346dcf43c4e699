/*
 * Shows the user's play history as a grid, and switches between a normal browsing mode and an edit
 * mode where records are selected and deleted by touch or by voice. HistoryPresenter loads,
 * refreshes, pages and deletes the records, and reports back through the HistoryView callbacks
 * here, chiefly getLocalDataSuccess, onLoadMoreSuccess, stopLoading and
 * stopPtrAndToastByLoadRemoteDataResult. Each time the visible range, the mode or the data
 * changes, sendQSRData republishes the voice commands for the records on screen under the
 * "HistoryPage" id, using the range kept in portraitFirst and portraitLast. Voice paging drives an
 * auto-scroll loop on mHandler that reposts itself every 30 ms until a touch, a wake-up event,
 * onPause or the list edge stops it.
 */
package com.velreren.video.speaker.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.velreren.video.speaker.R
import com.velreren.video.speaker.adapter.HistoryRecordAdapter
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.home.card.VoiceFooterView
import com.velreren.video.speaker.util.PageAutoScrollUtils
import com.velreren.video.speaker.voice.VoiceController

import java.lang.ref.WeakReference

import history.sync.HistoryPresenter
import history.sync.HistoryView
import app.voice.CurrentPageData
import app.history.PlayRecord
import app.version.Command
import app.version.VersionUtil
import app.stats2.PingbackCollector
import app.stats2.VoiceServerDataManager
import app.dialog2.ConfirmDialog
import app.dialog2.ToastHelper
import app.deadline.AutoTips
import app.pingback2.SpeakerPingback
import app.pingback2.PlayerPingbackController
import app.pingback2.PingbackParamProvider
import app.speaker.playback.PlayerLauncher
import app.childmode.BackDelegate
import app.browser.RouterUtils
import app.settings.flags.RuntimeFlags
import app.datetime.ColorUtils2
import passport.module.PassportModuleHelper
import playrecord.PlayRecordUtils
import playrecord.PassportUtils
import network2.NetworkTypeUtils

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.widget.ptr.header.HeaderNewView
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.context.QyContext
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

class PlayerRecordActivity : LargeScreenAdapterActivity(), View.OnClickListener, HistoryView {
    private val TAG = "PlayerRecordActivity"

    private lateinit var mPhoneViewHistoryPresenter: HistoryPresenter

    /**
     * Visible adapter positions used by getCurrentData. They start at 0..8 until the first
     * scroll-state change overwrites them, and the auto-scroll steps also shift portraitFirst.
     */
    private var portraitLast = 8
    private var portraitFirst = 0

    /**
     * Current mode. It decides which voice commands are accepted and published, whether
     * pull-to-refresh is on, and whether exposure pingbacks are sent.
     */
    private var VIEW_STATUS = ViewType.NORMAL

    private var mEditButton:TextView? = null

    private var mSelectAllButton:TextView?=null

    private var mDeleteButton:TextView?=null

    private var mExitEditButton:View?=null

    private lateinit var mBackButton: View

    private var mFilterButton:View?=null

    private var mFilterText:TextView?=null

    private var mEditLayout:View?=null

    private lateinit var checkbox:CheckBox

    private lateinit var recycleView: PtrSimpleRecyclerView

    private lateinit var recycleViewAdapter: HistoryRecordAdapter

    private var mClearAllDialog: ConfirmDialog? = null

    /**
     * The adapter sends this code through deleteCountHandler whenever its selection count changes,
     * and handleMessage then refreshes the delete button.
     */
    private val MSG_UPDATE_DELETE_COUNT = 1

    private var mIsAutoScrolling = false

    private var isScrollUp = false

    /**
     * Set when a load-more returns nothing or stopLoading is called. It is reset by a pull refresh
     * and by any deletion. doDelete needs it to tell "all records selected" from "all loaded
     * records selected", and startScrollDown uses it to stop at the real end.
     */
    private var isLoadAll = false//是否已经加载完全部内容

    /**
     * Holds adapter positions, not record ids, so after a refresh a position is counted again only
     * because onResume and onRefresh clear the set.
     */
    private var mItemPBSendedSet = HashSet<Int>()//用于记录已经发送pingback的item，已经发送过就不再发送

    /**
     * Set only when auto-scroll asks for another page, and cleared by getLocalDataSuccess or on
     * reaching the end. It keeps one loadMore request in flight per page while the 30 ms steps
     * keep firing.
     */
    private var mIsDataLoading = false

    private var BLOCK = "history"

    /**
     * Runs on the main looper. Code 1 updates the delete count, 32 runs one downward scroll step
     * and 16 runs one upward step. Each scroll step posts the next one, so removing messages 32
     * and 16 is enough to end a scroll loop.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPDATE_DELETE_COUNT) {
                updateDeleteCount()
            } else if (msg.what == 32) {
                //向下滚动
                startScrollDown()
            } else if (msg.what == 16) {
                //向上滚动
                startScrollUp()
            }
        }
    }

    /**
     * A wake-up status of 1 stops auto-scroll. The listener is registered in onResume and
     * unregistered in onPause, and only in isChannelKeyTwo builds.
     */
    private var mWeakUpListener: SimpleDirectiveDelegate = object : SimpleDirectiveDelegate() {
        override fun onWakeUpStatus(status: Int) {
            if (status == 1) {
                stopScroll()
            }
        }
    }

    enum class ViewType {
        EDIT,
        NORMAL
    }

    /**
     * initContentView must run before initRecycleView, because it assigns the lateinit checkbox
     * and recycleView that initRecycleView configures.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContentView()
        initRecycleView()

        //发送声控返回键指令监听
        if (BuildConfigUtils.isChannelKeyTwo()){
            mZentaFenImp = BackDelegate(this)
            // The voice back key follows the mode: in EDIT it returns to NORMAL, and in NORMAL it
            // closes the page.
            mZentaFenImp?.setBackListener {
                //根据当前页面状态控制
                if (VIEW_STATUS == ViewType.EDIT) {
                    // setStatus touches views, so it is posted to the UI thread.
                    runOnUiThread{
                        setStatus(ViewType.NORMAL)
                    }
                    return@setBackListener
                }
                if (VIEW_STATUS == ViewType.NORMAL) {
                    finish()
                    return@setBackListener
                }
            }
        }

    }

    /**
     * Also drops any pending scroll steps and the delayed refreshOnStart posted by deleteRecord,
     * so neither runs after the page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        recycleView.removeScrollListener(onScrollListener)
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        // Paired with the sendCounts(3,1) call in onStart, with the same first argument and a
        // different second.
        PingbackCollector.sendCounts(3,2)
    }

    override fun onStart() {
        super.onStart()
        PingbackCollector.sendCounts(3,1)
    }

    /**
     * Withdraws this page's voice commands and stops any auto-scroll before the page loses focus,
     * so a pending step cannot scroll a page that is no longer active.
     */
    override fun onPause() {
        PingbackCollector.clearPage("HistoryPage")
        if (BuildConfigUtils.isChannelKeyTwo()){
            ZentaFenSdk.getInstance(QyContext.getAppContext())
                .unregisterDirectiveListener(mWeakUpListener)
        }
        stopScroll()
        super.onPause()
        AutoTips.dismiss()
    }

    /**
     * Reloads the list only in NORMAL mode, so a resume during editing keeps the current
     * selection. Verified accounts pull from the server through onPullRefresh, while others reload
     * the local list through refreshList. The exposure set is cleared so the visible items are
     * reported again.
     */
    override fun onResume() {
        RouterUtils.scheduleLoginCheck()
        // subType lives in the companion object, so every instance shares the last value read. It
        // is 0 when the extra is absent or the intent is null.
        subType = intent?.getIntExtra(PlayerRecordActivity.Companion.PARAM_FROM_SUB_TYPE, 0) ?: 0
        VoiceController.getInstance().controller = WeakReference(this)
        PingbackCollector.setPageId("HistoryPage")
        collectAppCmds()
        if (BuildConfigUtils.isChannelKeyTwo()){
            ZentaFenSdk.getInstance(QyContext.getAppContext())
                .registerDirectiveListener(mWeakUpListener)
        }
        setRefreshModeByLoginStatus()
        if (VIEW_STATUS == ViewType.NORMAL) {
            showLoading("正在加载中...")
            mItemPBSendedSet.clear()
            if (PassportModuleHelper.isAdultVerified()) {
                mPhoneViewHistoryPresenter.onPullRefresh()
            } else{
                mPhoneViewHistoryPresenter.refreshList()
            }
            updateFilterViewVisible()
        }
        sendQSRData()
        super.onResume()
    }

    /**
     * 根据登录状态设置上拉加载和下拉刷新是否可用
     */
    private fun setRefreshModeByLoginStatus() {
        // Logged-in users get both pull-to-refresh and pull-to-load. Everyone else gets neither.
        if (PassportUtils.isLoggedIn()) {
            DebugLog.i(TAG, "setRefreshModeByLoginStatus:", true)
            recycleView.setPullLoadEnable(true)
            recycleView.setPullRefreshEnable(true)
        } else {
            recycleView.setPullLoadEnable(false)
            recycleView.setPullRefreshEnable(false)
            DebugLog.i(TAG, "setRefreshModeByLoginStatus:", false)
        }
    }

    private fun initRecycleView() {
        // The presenter is created first because the refresh, filter and delete paths below all
        // call it.
        mPhoneViewHistoryPresenter = HistoryPresenter(this, this)
        // This fires for user taps and also for programmatic isChecked changes, such as the filter
        // button in onClick. findViews sets the stored state before this listener is attached, so
        // the initial state does not trigger a reload.
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            changeFilter(isChecked)
            // 点击过滤开关时，记录点击事件
            val block = if (isChecked) "exclude_short_video" else "include_short_video"
            val singleShowPingbackBuilder = SpeakerPB2Statics()
                .rpage(getRpage())
                .block("history")
                .rseat(block)
            SpeakerPingback.sendShowPingback(singleShowPingbackBuilder,false)
        }

        createLayoutManager()
        recycleView.setRefreshView(HeaderNewView(this))
        recycleView.addItemDecoration2(
            SpaceItemDecoration(
                GalroToUtil.dp2px(
                    12
                )
            )
        )
        // The 12 dp right padding matches the 12 dp spacing decoration, so the last column has the
        // same gap as the others.
        recycleView.setPadding(0, 0, GalroToUtil.dp2px(12), 0)
        recycleViewAdapter = HistoryRecordAdapter(this)
        recycleViewAdapter.setPingbackData(getRpage(), "history")
        // Lets the adapter post MSG_UPDATE_DELETE_COUNT back to mHandler when items are checked or
        // unchecked.
        recycleViewAdapter.deleteCountHandler = mHandler
        recycleView.setAdapter(recycleViewAdapter)
        recycleView.addScrollListener(onScrollListener)
        recycleView.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onLoadMore() {
                DebugLog.i(TAG, "onLoadMore")
                mPhoneViewHistoryPresenter.loadMore()
            }

            // A pull refresh starts paging over, so the end-of-data flag and the sent-exposure
            // positions are reset before reloading.
            override fun onRefresh() {
                DebugLog.i(TAG, "onRefresh")
                isLoadAll = false
                mItemPBSendedSet.clear()
                mPhoneViewHistoryPresenter.onPullRefresh()
                AutoTips.dismiss()
            }
        })
    }

    /**
     * Takes the column count from getRCColumnNum. On the first call it installs a
     * GridLayoutManager. Later calls, such as after a configuration change, only update the span
     * count on the existing manager, which sendItemShowPingBack relies on when it casts to
     * GridLayoutManager.
     */
    private fun createLayoutManager() {
        val spanCount = GalroToUIUtil.getRCColumnNum()
        if (recycleView.contentView.layoutManager == null) {
            recycleView.setLayoutManager(GridLayoutManager(this, spanCount))
        } else {
            val layoutManager: GridLayoutManager =
                recycleView.contentView.layoutManager as GridLayoutManager
            layoutManager.spanCount = spanCount
        }
    }

    /**
     * The seven command names valid only in edit mode. collectEditCmdList registers them while
     * editing, and clearEditCmdList removes each one when back in NORMAL. "history_edit" and the
     * filter commands are not in the list.
     */
    private fun getEditCmdList(): ArrayList<String> {
        val editCmdList = ArrayList<String>()
        editCmdList.add("history_select_all")
        editCmdList.add("history_select_all_cancel")
        editCmdList.add("history_delete_by_num")
        editCmdList.add("history_record_clear_ok")
        editCmdList.add("history_record_clear_cancel")
        editCmdList.add("history_edit_exit")
        editCmdList.add("history_delete_record")
        return editCmdList
    }

    private fun clearEditCmdList() {
        val editCmdList = getEditCmdList()
        for (value in editCmdList) {
            PingbackCollector.removeItems("HistoryPage", value)
        }
    }

    private fun collectEditCmdList() {
        val editCmdList = getEditCmdList()
        PingbackCollector.collectCommands("HistoryPage", editCmdList)
    }

    private fun initContentView() {
        setContentView(R.layout.activity_history_record)
        findViews()
    }

    private fun findViews() {
        mFilterButton = findViewById(R.id.filter)
        aleart = findViewById(R.id.aleart)
        checkbox = findViewById(R.id.check_box)
        recycleView = findViewById(R.id.recycler_view)
        mBackButton = findViewById(R.id.back)
        mBackButton.setOnClickListener(this)
        // The checkbox takes its state from the stored short-video filter preference.
        checkbox.isChecked = PlayRecordUtils.isFilterShortVideo()
        mFilterButton?.setOnClickListener(this)
        mEditButton = findViewById(R.id.btn_edit)
        mSelectAllButton = findViewById(R.id.btn_select_all)
        mDeleteButton = findViewById(R.id.btn_delete)
        mExitEditButton = findViewById(R.id.btn_cancel)
        mFilterText = findViewById(R.id.filter_title)
        mEditButton?.setOnClickListener(this)
        mExitEditButton?.setOnClickListener(this)
        mSelectAllButton?.setOnClickListener(this)
        mDeleteButton?.setOnClickListener(this)
        mEditLayout = findViewById(R.id.edit_layout)

        // This footer view is shown while pull-to-load fetches the next page.
        recycleView.setLoadView(VoiceFooterView(this))
    }

    override fun doInSearch(
        subAction: String?,
        value: String?
    ) {
    }

    /**
     * Dispatches voice commands for this page. Edit-mode actions are ignored unless the page is in
     * EDIT and the list is not empty. "history_edit_exit" in NORMAL closes the page. View changes
     * are posted with runOnUiThread.
     */
    override fun doInRecord(subAction: String?, value: String?) {
        if (subAction != null) {
            when (subAction) {
                "history_edit_exit" -> {//退出编辑
                    if (VIEW_STATUS == ViewType.NORMAL) {
                        finish()
                        return
                    }
                    if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty()) {
                        runOnUiThread{
                            setStatus(ViewType.NORMAL)
                        }
                    }
                }
                "history_record_clear_ok" -> {//确认清空
                    // confirmDialog only acts if the clear-all dialog is showing, so a confirm or
                    // cancel without an open dialog does nothing.
                    runOnUiThread{
                        confirmDialog(true)
                    }
                }
                "history_record_clear_cancel" -> {//取消清空
                    runOnUiThread{
                        confirmDialog(false)
                    }
                }
                "history_select_all", "history_select_all_cancel" -> {//全选，取消全选
                    if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty()) {
                        runOnUiThread{
                            doOrCancelSelectAll()
                        }
                    } else {
                        return
                    }
                }
                "history_delete_record" -> {//删除
                    if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty()) {
                        runOnUiThread{
                            doDelete()
                        }
                    } else {
                        return
                    }
                }
                "history_edit" -> {//编辑
                    if (VIEW_STATUS == ViewType.EDIT || isHistoryDataEmpty()) {
                        return
                    }
                    runOnUiThread{
                        setStatus(ViewType.EDIT)
                    }
                }
                "history_delete_by_num" -> {//删除num
                    // value is the spoken 1-based number, so "3" selects the third record. A
                    // non-numeric value throws NumberFormatException. In debug builds it is
                    // rethrown, and otherwise a toast is shown.
                    if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty()) {
                        runOnUiThread{
                            if (value != null) {
                                try {
                                    deleteByNum(value.toInt())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    if (DebugLog.isDebug()) {
                                        throw e
                                    }
                                    ToastHelper.showTextToast(this, "发生异常")
                                }
                            }
                        }
                    } else {
                        return
                    }
                }
                "record_filter_short" -> {//过滤短视频
                    // A voice filter change is recorded with op type "2". It then sets the
                    // checkbox and applies the filter directly.
                    val singleShowPingbackBuilder = SpeakerPB2Statics()
                        .rpage(getRpage())
                        .block("history")
                        .rseat("exclude_short_video")
                        .setOpType("2")
                    SpeakerPingback.sendShowPingback(singleShowPingbackBuilder,false)
                    checkbox.isChecked = true
                    changeFilter(true)

                }
                "record_filter_full" -> {//过滤无短视频
                    val singleShowPingbackBuilder = SpeakerPB2Statics()
                        .rpage(getRpage())
                        .block("history")
                        .rseat("include_short_video")
                        .setOpType("2")
                    SpeakerPingback.sendShowPingback(singleShowPingbackBuilder,false)
                    checkbox.isChecked = false
                    changeFilter(false)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun deleteByNum(num: Int) {
        val items = recycleViewAdapter.getData()
        val index = num - 1
        // Marks one more record for deletion, then rebinds every row so the checkbox shows.
        if (!(index < 0 || index >= items.size)) {
            val item: PlayRecord = items[index]
            if (item.isChecked) {
                return
            }
            item.isChecked = true
            recycleViewAdapter.setDeleteItemCount(true)
            recycleViewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * order is the 0-based adapter position. A null record gives a CurrentPageData with none of
     * these fields set.
     */
    private fun changeViewHistoryToCurrentPageData(
        viewHistory: PlayRecord?,
        position: Int
    ): CurrentPageData {
        val currentPageData = CurrentPageData()
        if (viewHistory != null) {
            currentPageData.name = viewHistory.videoName
            currentPageData.aid = viewHistory.albumId
            currentPageData.tvId = viewHistory.tvId
            currentPageData.order = position
        }
        return currentPageData
    }

    private val onScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A zero delta counts as downward, so the hint after an idle stop shows the
                // next-page text unless the last movement was upward.
                isScrollUp = dy < 0
            }

            // The visible range is refreshed on every scroll-state change. Only on IDLE does it
            // show the paging hint, republish the voice commands for the new range, and send
            // exposures after 200 ms so the layout has settled.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                portraitLast = layoutManager.findLastVisibleItemPosition()
                portraitFirst = layoutManager.findFirstVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isScrollUp) {
                        AutoTips.show(
                            this@PlayerRecordActivity,
                            """上一页""",
                            null
                        )
                    } else {
                        AutoTips.show(
                            this@PlayerRecordActivity,
                            """下一页""",
                            null
                        )
                    }
                    sendQSRData()
                    sendItemShowPingBackAsync(200L)
                }
            }
        }

    /**
     * Any finger-down cancels auto-scroll before the event is dispatched. An exception during
     * dispatch is rethrown in debug builds, and otherwise it is printed and the event is reported
     * as not consumed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
                stopScroll()
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            if (DebugLog.isDebug()) {
                throw e
            }
            e.printStackTrace()
        }
        return false
    }

    fun getOnScrollListener(): RecyclerView.OnScrollListener {
        return onScrollListener
    }

    override fun getRpage(): String {
        return "history"
    }

    override fun voiceBack() {
        onBackPressed()
    }

    override fun getVoicePageTag(): String {
        return "HomePage"
    }

    override fun getBstp(): String {
        return "0"
    }

    override fun enableZentaFen(): Boolean {
        return true
    }

    /**
     * The filter row only flips the checkbox. The checkbox listener does the reload and the
     * pingback.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_edit -> {
                setStatus(ViewType.EDIT)
            }
            R.id.btn_select_all -> {
                doOrCancelSelectAll()
            }
            R.id.btn_cancel -> {
                setStatus(ViewType.NORMAL)
            }
            R.id.back -> {
                finish()
            }
            R.id.filter -> {
                checkbox.isChecked = !checkbox.isChecked
            }
            R.id.btn_delete -> {
                doDelete()
            }
        }
    }

    /**
     * An empty selection only shows a toast. If every loaded record is selected and isLoadAll says
     * no more pages exist, deletion goes through the clear-all dialog instead. For example, with
     * 20 loaded, 20 selected and isLoadAll false, the records are deleted one by one without the
     * dialog.
     */
    private fun doDelete() {
        val items = recycleViewAdapter.getDeleteItems()
        if (items.isEmpty()) {
            ToastHelper.showResToast(this, R.string.phone_download_no_choose_data)
            return
        }
        val deleteCount = recycleViewAdapter.getDeleteCount()
        if (deleteCount == recycleViewAdapter.getData().size && isLoadAll) {
            // The dialog is built once and reused. Its negative button reads the selection again
            // at click time and deletes with deleteAll set, while the positive button only
            // dismisses it.
            if(mClearAllDialog==null){
                mClearAllDialog =  ConfirmDialog.Builder()
                    .setContent(getString(R.string.history_clear_tips))
                    .setNegativeText(getString(R.string.history_clear))
                    .setPositiveText(getString(R.string.history_clear_cancel))
                    .setTitle(getString(R.string.history_clear))
                    .setPositiveListener(View.OnClickListener {
                        mClearAllDialog?.dismiss()
                    })
                    .setNegativeListener(View.OnClickListener {
                        deleteRecord(recycleViewAdapter.getDeleteItems(), true)
                        mClearAllDialog?.dismiss()
                    })
                    .setDismissOnClick(true)
                    .build(this)
            }
            mClearAllDialog?.show()
            return
        }
        deleteRecord(items, false)
    }

    /**
     * Leaves edit mode immediately, then asks the presenter for refreshOnStart after 500 ms
     * through mHandler, so onDestroy can cancel that request. isLoadAll is cleared because the
     * list is about to change.
     */
    private fun deleteRecord(items: List<PlayRecord>, deleteAll: Boolean) {
        isLoadAll = false
        this.mPhoneViewHistoryPresenter.deleteRecords(items, deleteAll,false)
        setStatus(ViewType.NORMAL)
        mHandler.postDelayed(Runnable { this.mPhoneViewHistoryPresenter.refreshOnStart() }, 500)
    }


    private fun updateSelectAllButton() {
        if (recycleViewAdapter.isInSelectAllMode()) {
            mSelectAllButton?.text = getString(R.string.history_cancel_select_all)
        } else {
            mSelectAllButton?.text = getString(R.string.history_select_all)
        }
    }

    /**
     * Runs from handler message 1. A count above zero shows the number, colours the button and
     * makes it clickable. Zero restores the plain label and makes it unclickable. The select-all
     * label is then synced to the adapter's mode.
     */
    private fun updateDeleteCount() {
        val count=recycleViewAdapter.getDeleteCount()
        if (count > 0) {
            mDeleteButton?.text = getString(R.string.history_delete_count,count)
            mDeleteButton?.setTextColor(ColorUtils2.parseColor("#D44033"))
            mDeleteButton?.setClickable(true)
        } else {
            mDeleteButton?.text = getString(R.string.history_delete)
            mDeleteButton?.setTextColor(resources.getColor(R.color.white_with_alpha_30))
            mDeleteButton?.setClickable(false)
        }
        updateSelectAllButton()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun doOrCancelSelectAll() {
        if (recycleViewAdapter.isInSelectAllMode()) {
            recycleViewAdapter.setIsSelectAllMode(false)
            recycleViewAdapter.setSelectAll(false)
        } else {
            recycleViewAdapter.setIsSelectAllMode(true)
            recycleViewAdapter.setSelectAll(true)
        }
        recycleViewAdapter.notifyDataSetChanged()
    }

    /**
     * The mode is set first so refreshViewStatus and sendQSRData both see it. Clearing and
     * re-registering the page drops the old mode's commands before the new set is collected and
     * published.
     */
    private fun setStatus(status:ViewType) {
        VIEW_STATUS = status
        refreshViewStatus()
        PingbackCollector.clearPage("HistoryPage")
        PingbackCollector.setPageId("HistoryPage")
        collectAppCmds()
        sendQSRData()
    }

    //删除切换
    private fun refreshViewStatus() {
        when (VIEW_STATUS) {
            ViewType.NORMAL -> {
                changeViewVisible(true)
                recycleView.setPullRefreshEnable(true)
            }
            ViewType.EDIT -> {
                changeViewVisible(false)
                recycleView.setPullRefreshEnable(false)
                recycleViewAdapter.setDeleteCount(0)
            }
        }
    }

    /**
     * visible is true for NORMAL. The back button becomes INVISIBLE rather than GONE, so the
     * header layout does not shift. The filter controls are disabled during editing, and the
     * adapter's edit flag is the inverse of visible.
     */
    private fun changeViewVisible(visible: Boolean) {
        mBackButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        mEditButton?.visibility = if (visible) View.VISIBLE else View.GONE
        mExitEditButton?.visibility = if (visible) View.GONE else View.VISIBLE
        mSelectAllButton?.visibility = if (visible) View.GONE else View.VISIBLE
        mDeleteButton?.visibility = if (visible) View.GONE else View.VISIBLE

        //切换按钮  单选按钮 选项  选项文案
        mFilterButton?.isClickable = visible
        checkbox.isClickable = visible
        updateFilterCheckBox(visible)
        mFilterText?.setTextColor(resources.getColor(if (visible) R.color.white else R.color.white_with_alpha_30))
        mEditLayout?.visibility = if (visible) View.GONE else View.VISIBLE
        setAdapterStatus(!visible)
        if (visible) {
            updateFilterViewVisible()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setAdapterStatus(bEdit: Boolean) {
        recycleViewAdapter.setEditStatus(bEdit)
        recycleViewAdapter.notifyDataSetChanged()
    }


    /**
     * 根据是否登录设置过滤按钮的显示状态
     */
    private fun updateFilterViewVisible() {
        // INVISIBLE rather than GONE keeps the header layout the same whether or not the filter is
        // offered.
        mFilterButton?.visibility = if (PassportModuleHelper.isAdultVerified()) View.VISIBLE else View.INVISIBLE
    }

    private fun enableEditButton(enable: Boolean) {
        mEditButton?.visibility= if (enable) View.VISIBLE else View.GONE
    }

    private fun hideEmptyView() {
        mEmptyView?.visibility = View.GONE
        recycleView.visibility = View.VISIBLE
    }

    /**
     * Presses a dialog button only when the page is in EDIT, the list is not empty and the
     * clear-all dialog exists and is showing. Otherwise the voice confirmation is ignored.
     */
    private fun confirmDialog(confirm: Boolean) {
        if (VIEW_STATUS == ViewType.EDIT && !isHistoryDataEmpty() && mClearAllDialog != null) {
            if (mClearAllDialog!!.isShowing()) {
                if (confirm) {
                    mClearAllDialog!!.clickButtons(false, true)
                } else {
                    mClearAllDialog!!.clickButtons(true, false)
                }
            }
        }
    }

    /**
     * Before the empty-view stub has been inflated this returns false, even when the adapter holds
     * no data.
     */
    private fun isHistoryDataEmpty() = mEmptyView != null && mEmptyView?.visibility == View.VISIBLE


    /**
     * Saves the preference, then mirrors the saved value into RuntimeFlags. It reloads from the
     * server when logged in and network info is available, and otherwise reloads the local list.
     */
    private fun changeFilter(filterShort: Boolean) {
        DebugLog.i("PhoneViewHistoryAdapter#onCheckedChanged")
        PlayRecordUtils.setFilterShortVideo(filterShort)
        RuntimeFlags.setEnabled(PlayRecordUtils.isFilterShortVideo())
        if (PassportUtils.isLoggedIn() && NetworkTypeUtils.getNetworkInfo(
                this
            ) != null
        ) {
            this.mPhoneViewHistoryPresenter.onPullRefresh()
        } else {
            this.mPhoneViewHistoryPresenter.refreshList()
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun getLocalDataSuccess(playRecordList: MutableList<PlayRecord>?) {
        DebugLog.i(TAG, "getLocalDataSuccess: ${playRecordList?.size}")
        hideLoading()
        mIsDataLoading = false
        val list = filterComicAndBook(playRecordList)
        if (list.isNotEmpty()) {
            hideEmptyView()
            // filterComicAndBook returns an ArrayList, so this cast to a mutable list holds.
            recycleViewAdapter.setData(list as MutableList<PlayRecord>)
            recycleViewAdapter.notifyDataSetChanged()
            if (VIEW_STATUS == ViewType.NORMAL) {
                enableEditButton(true)
            }
            sendQSRData()
            if (!PassportModuleHelper.isAdultVerified()) {
                showBottomLoginTips()
            } else {
                hideBottomLoginTips()
            }
            sendItemShowPingBackAsync(500)
        } else {
            enableEditButton(false)
            showEmptyView()
        }
        enableFilterButton(true)
    }

    private fun hideBottomLoginTips() {
        findViewById<View>(R.id.bottom_tips)?.visibility = View.GONE
    }

    /**
     * The login banner opens the login screen. The listener is set again on every call.
     */
    private fun showBottomLoginTips() {
        val button = findViewById<View>(R.id.bottom_tips)
        button.visibility = View.VISIBLE
        button.findViewById<TextView>(R.id.login_button).setOnClickListener {
            RouterUtils.openLogin(this)
        }
    }

    private fun enableFilterButton(enable: Boolean) {
        mFilterButton?.isClickable=enable
        checkbox.isClickable=enable
        updateFilterCheckBox(enable)
        mFilterText?.setTextColor(resources.getColor(if(enable)R.color.white else R.color.white_with_alpha_30))
    }

    /**
     * Keeps only records whose type is 1, and keeps the first record for each getID() value in the
     * original order. For example, A(type 1, id x), B(type 2), C(type 1, id x), D(type 1, id y)
     * gives A, D. A null list gives an empty list.
     */
    private fun filterComicAndBook(playRecordList: List<PlayRecord>?): List<PlayRecord> {
        val map = LinkedHashMap<String?, PlayRecord>()
        if (playRecordList != null) {
            for (item in playRecordList) {
                if (item.type == 1) {
                    val id = item.getID()
                    if(!map.containsKey(id)){
                        map[id] = item
                    }
                }
            }
        }
        return ArrayList(map.values)
    }

    /**
     * Inflated lazily by showEmptyView from the empty_root stub.
     */
    private var mEmptyView:View?=null

    /**
     * The stub is inflated once. If it cannot be found, the method returns without changing
     * anything. Verified users see one tip, and others see another tip plus a login button. The
     * list and the bottom banner are hidden while the empty view shows.
     */
    private fun showEmptyView() {
        if (this.mEmptyView == null) {
            val stub = findViewById<ViewStub>(R.id.empty_root)?:return
            mEmptyView = stub.inflate()
        }
        val btnLogin = mEmptyView?.findViewById<TextView>(R.id.btn_login)
        if (PassportModuleHelper.isAdultVerified()) {
            mEmptyView?.findViewById<TextView>(R.id.empty_tips)?.text=getString(R.string.history_empty_tips)
            btnLogin?.visibility = View.GONE
        } else {
            mEmptyView?.findViewById<TextView>(R.id.empty_tips)?.text=getString(R.string.history_empty_tips2)
            btnLogin?.visibility = View.VISIBLE
            btnLogin?.setOnClickListener(View.OnClickListener {
                RouterUtils.openLogin(this)
            })
        }
        hideBottomLoginTips()
        mEmptyView?.visibility = View.VISIBLE
        recycleView.visibility = View.GONE
    }

    /**
     * 延迟发送可见item的展示pingback
     */
    fun sendItemShowPingBackAsync(delayMillis: Long) {
        if (VIEW_STATUS != ViewType.NORMAL) {
            return
        }
        JobManagerUtils.postDelayed(
            Runnable { sendItemShowPingBack() },
            delayMillis,
            "sendItemShowPingBack"
        )
    }

    /*
       * 上报私有协议
       * */
    fun sendQSRData() {
        val currentDatas: Iterable<CurrentPageData>? = getCurrentData()
        val commands = ArrayList<Command>()
        when (VIEW_STATUS) {
            ViewType.EDIT -> {
               if(currentDatas != null){
                   for (currentData in currentDatas) {
                       val voiceTexts = arrayListOf<String>().apply {
                           val num = (currentData.order + 1)
                           add(getString(R.string.history_delete_by_num, VersionUtil.toChineseNumeral(num.toString())))
                           add(getString(R.string.history_delete_by_num,num.toString()))
                       }
                       val action = VoiceServerDataManager.getAction(
                           "HistoryPage",
                           "history_delete_by_num"
                       )
                       val command = Command()
                       command.title = currentData.name
                       command.url = currentData.aid
                       command.extra = currentData.tvId
                       command.subtitle = (currentData.order + 1).toString()
                       command.code = currentData.order + 1
                       // The number is appended to the action's secret, so each record's command
                       // gets its own value.
                       command.packageName = action?.secret + command.subtitle
                       command.arguments.addAll(voiceTexts)
                       command.message = "select"
                       command.type = "history_delete_by_num"
                       commands.add(command)
                   }
               }
                collectEditCmdList()
                PingbackCollector.addItems(
                    "HistoryPage",
                    "history_delete_by_num",
                    commands
                )
            }
            ViewType.NORMAL -> {
                if(currentDatas != null){
                    for (currentData in currentDatas) {
                        val command = Command()
                        command.title = currentData.name
                        command.url = currentData.aid
                        command.extra = currentData.tvId
                        command.subtitle = (currentData.order + 1).toString()
                        command.code = currentData.order + 1
                        command.message = "select"
                        command.type = "home_play_num"
                        commands.add(command)
                    }
                }
                clearEditCmdList()
                PingbackCollector.updateItems("HistoryPage", commands)
            }
        }
        PingbackCollector.registerPage("HistoryPage")
    }

    /**
     * Returns the records between portraitFirst and portraitLast, with the end clamped to the last
     * index. For example, a range of 6..11 with 9 records gives positions 6..8. A start past the
     * end gives an empty list, no data gives null, and position -1 (no visible item) is skipped.
     */
    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        val list = ArrayList<CurrentPageData>()
        val playRecordDataList = recycleViewAdapter.getData()
        val data = if (playRecordDataList.isEmpty())null else ArrayList(
            playRecordDataList
        )
        if (data != null && data.isNotEmpty()) {
            var end = portraitLast
            if (end >= data.size) {
                end = data.size - 1
            }
            var start = portraitFirst
            if (start > end) {
                return list
            }
            for (i in start..end) {
                if (i != -1) {
                    list.add(changeViewHistoryToCurrentPageData(data[i], i))
                }
            }
            return list
        }
        return null
    }

    /**
     * Stopping first removes any pending step, so two scroll loops never run at once. Paging is
     * ignored in EDIT.
     */
    override fun pageNext() {
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
            startScrollDown()
        }
    }

    override fun pageLast() {
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
            startScrollUp()
        }
    }

    override fun pageStop() {
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
        }
    }

    override fun changeCategory(categoryId: Long?) {
    }

    /**
     * 发送item展示的pingback
     */
    private fun sendItemShowPingBack() {
        DebugLog.i(TAG, "sendItemShowPingBack")
        val firstPos =
            (recycleView.contentView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        val lastPos =
            (recycleView.contentView.layoutManager as GridLayoutManager)
                .findLastVisibleItemPosition()
        if (firstPos == -1 && lastPos == -1 || firstPos > lastPos) {
            return
        }
        for (i in firstPos .. lastPos) {
            if (!mItemPBSendedSet.contains(i)){
                if (recycleViewAdapter.isValidatePosition(i)) {
                    val itemData: PlayRecord? = recycleViewAdapter.getItemData(i)
                    val tvId = if (itemData != null) itemData.tvId else ""
                    val singleShowPingbackBuilder = SpeakerPB2Statics()
                        .rpage(getRpage())
                        .block(BLOCK)
                        .rseat(i.toString())
                    SpeakerPingback.sendEventPingback(singleShowPingbackBuilder,"0", tvId)
                    mItemPBSendedSet.add(i)
                }
            }
        }
    }

    override fun refreshPageAfterClearSuccess() {
        DebugLog.i(TAG, "refreshPageAfterClearSuccess: ")
    }

    /**
     * An empty or null page marks the end of the data. This method does not add records to the
     * adapter. It ends the footer animation.
     */
    override fun onLoadMoreSuccess(playRecordList: MutableList<PlayRecord>?) {
        DebugLog.i(TAG, "onLoadMoreSuccess: ${playRecordList?.size}")
        if (playRecordList.isNullOrEmpty()) {
            isLoadAll = true
        }
        this.recycleView.stop()
    }

    override fun refreshAwakeName(name: String?) {
        if (name != null) {
            this.refreshAleart(name)
        }
    }

    /**
     * Three hint lines, each built around the given name.
     */
    override fun getAleartData(name: String): Array<String> {
        return arrayOf(
            """您可以说${name},返回""",
            """您可以说${name},清空搜索""",
            """您可以说${name},第*个"""
        )
    }

    /**
     * Rotation returns the page to NORMAL, recomputes the column count and rebinds every row for
     * the new span.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setStatus(ViewType.NORMAL)
        createLayoutManager()
        recycleViewAdapter.notifyDataSetChanged()
    }

    override fun setPtrStatusByLoginStatus() {
        DebugLog.i(TAG, "setPtrStatusByLoginStatus: ")
    }

    /**
     * Treats the data as complete, so auto-scroll stops at the bottom and doDelete can offer
     * clear-all. It also ends the pull animation and the loading indicator.
     */
    override fun stopLoading() {
        DebugLog.i(TAG, "stopLoading: ")
        isLoadAll = true
        this.recycleView.stop()
        this.hideLoading()
    }

    override fun onAdShow() {

    }

    /**
     * Returns false, so long clicks are not consumed here.
     */
    override fun onViewHistoryLongClicked(view: View?): Boolean {
        return false
    }

    override fun onGetMarkInfoSuccess(markInfoMap: HashMap<String, Any>?) {
        DebugLog.i(TAG, "onGetMarkInfoSuccess: ")
    }

    override fun clickLoadMore() {

    }

    override fun setImportVerticalDataLoading(state: Int) {
        DebugLog.i(TAG, "setImportVerticalDataLoading: ")
    }

    override fun updateDelPopup(
        selectCount: Int,
        totalCount: Int
    ) {
        DebugLog.i(TAG, "updateDelPopup: ")
    }

    /**
     * After a failed remote load with nothing already shown, the empty view appears. A success, or
     * a failure while records are on screen, leaves the list as it is.
     */
    override fun stopPtrAndToastByLoadRemoteDataResult(succ: Boolean, code: Int) {
        this.recycleView.stop()
        this.hideLoading()
        if (!succ && recycleViewAdapter.getData().size == 0) {
            showEmptyView()
        }
        DebugLog.i(TAG, "stopPtrAndToastByLoadRemoteDataResult: $succ")
    }

    override fun onFilterButtonCheckedChanged() {
        DebugLog.i(TAG, "onFilterButtonCheckedChanged: ")
    }

    /**
     * On large screens the three edit-bar buttons are set to 20 dp text.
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
     * 开始自动向下滚动操作
     */
    private fun startScrollDown() {
        recycleView.smoothScrollContentBy(10)
        //最后一个完全出现在屏幕上时，启动加载更多操作
        if (PageAutoScrollUtils.seeLastItemCompletely(
                recycleView.contentView
            )
        ) {
            if (!isLoadAll && !mIsDataLoading) {
                mIsDataLoading = true
                mPhoneViewHistoryPresenter.loadMore()
            }
        }
        if (isLoadAll) {
            if (PageAutoScrollUtils.seeLastItemCompletely(
                    recycleView.contentView
                )
            ) {
                mIsAutoScrolling = false
                mIsDataLoading = false
                stopScroll()
            } else {
                mIsAutoScrolling = true
                mHandler.sendEmptyMessageDelayed(
                    32,
                    30L
                )
            }
        } else {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(
                32,
                30L
            )
        }
        portraitFirst += ScreenUtils2.getDefaultGridSpan()
    }

    /**
     * Exposes mHandler so callers can post to the same queue that carries the scroll steps.
     */
    override fun getMainHandler(): Handler {
        return mHandler
    }

    /**
     * 开始自动向上滚动操作
     */
    private fun startScrollUp() {
        recycleView.smoothScrollContentBy(-10)
        //第一个不完全出现在屏幕上，启动向上翻滚动转操作
        if (!PageAutoScrollUtils.seeFirstItemCompletely(
                recycleView.contentView
            )
        ) {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(
                16,
                30L
            )
        } else {
            //已经滚动到顶部，停止向上滚动
            mIsAutoScrolling = false
            stopScroll()
        }
        portraitFirst -= ScreenUtils2.getDefaultGridSpan()
        if (portraitFirst < 0) {
            portraitFirst = 0
        }
    }

    /**
     * Removes only the two scroll-step codes. The delete-count message and the delayed
     * refreshOnStart runnable stay queued.
     */
    override fun stopScroll() {
        DebugLog.i(TAG, "stopScroll")
        mIsAutoScrolling = false
        mHandler.removeMessages(32)
        mHandler.removeMessages(16)
    }

    companion object{
        private const val PARAM_FROM_SUB_TYPE = "from_sub_type"

        /**
         * Shared by every instance of this page, and overwritten from the launching intent on each
         * onResume.
         */
        var subType = 0
    }

    /**
     * Versions above M use history_filter_back, and M and below use the _v23 variant. Both use the
     * same disabled drawable.
     */
    private fun updateFilterCheckBox(visible: Boolean) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            checkbox.setButtonDrawable(
                if (visible) R.drawable.history_filter_back else R.drawable.history_filter_back_disable)
        } else {
            checkbox.setButtonDrawable(
                if (visible) R.drawable.history_filter_back_v23 else R.drawable.history_filter_back_disable)
        }
    }

    /**
     * num is 1-based and anything outside 1..size is ignored. For example, num 1 plays the first
     * record and reports rseat "0". The record's albumId and tvId are passed to the player
     * together with stat data marked as coming from voice.
     */
    override fun voicePlayNum(num: Int) {
        val items = recycleViewAdapter.getData()
        if (num in 1..items.size) {
            val index = num - 1
            val item: PlayRecord = items[index]
            val singleShowPingbackBuilder = SpeakerPB2Statics()
                .rpage(getRpage())
                .block("history")
                .rseat(index.toString())
                .setOpType("2")
            SpeakerPingback.sendShowPingback(singleShowPingbackBuilder,true)
            val params = PlayerPingbackController.createStatData(
                getRpage(),
                null,
                index.toString(),
                PingbackParamProvider.playSourceVoice
            )
            PlayerLauncher.playWithCtype(
                baseContext,
                item.albumId,
                item.tvId,
                null,
                params
            )
        }
    }

    /**
     * Returns true, so the page follows the sensor orientation. onConfigurationChanged then resets
     * the mode and the column count.
     */
    override fun isSupportSensorOrientation(): Boolean {
        return true
    }
}
