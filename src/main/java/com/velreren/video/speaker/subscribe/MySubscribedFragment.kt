/*
 * Shows the user's subscriptions in a grid split into two tabs, online and unline, and lets the
 * user delete them by touch or by voice. loadData fetches the first page into mData,
 * loadTabMoreData appends later pages for the current tab, and renderData copies the current tab's
 * list into MySubscribedAdapter and refreshes the tab counts and the empty tip. VIEW_STATUS
 * switches between normal browsing and an edit mode in which items are marked and then removed by
 * deleteSubscribeData in batches. After every render, mode change or idle scroll, sendQSRData
 * publishes the visible items as voice commands under the "HistoryPage" id, and doInRecord,
 * voicePlayNum and the page methods act on the commands that come back. A main-looper Handler
 * drives step-by-step auto scrolling and receives delete-count updates from the adapter.
 */
package com.velreren.video.speaker.subscribe

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.SpaceItemDecoration
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.home.card.VoiceFooterView
import com.velreren.video.speaker.personal.data.MyCenterDataModelImp
import com.velreren.video.speaker.personal.data.MyCenterMixerData
import com.velreren.video.speaker.util.PageAutoScrollUtils
import com.velreren.video.speaker.voice.VoiceController

import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue

import app.stats2.PingbackCollector
import app.stats2.RequestConfig as VoiceAction
import app.stats2.VoiceServerDataManager
import app.version.Command
import app.version.VersionUtil
import app.voice.CurrentPageData
import app.dialog2.ConfirmDialog
import app.dialog2.ToastHelper
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher
import app.datetime.ColorUtils2
import callback2.ResultCallback
import contract.ContentActivityContract
import listutils.ListPositionUtils

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.widget.ptr.header.HeaderNewView
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.context.QyContext
import org.velreren.speaker.activity.VoiceBaseActivity
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

/**
 * The lateinit views and mAdapter are assigned only in initView and initRecyclerView, so every
 * method that touches them assumes those have already run.
 */
class MySubscribedFragment : PageFragment() {
    private lateinit var recycleView: PtrSimpleRecyclerView
    private lateinit var mBackButton: View
    private lateinit var mEditButton: TextView
    private lateinit var mSelectAllButton: TextView
    private lateinit var mDeleteButton: TextView
    private lateinit var mExitEditButton: View
    private lateinit var mEditLayout: View
    private lateinit var mNoDataTipView: TextView
    /**
     * Built on the first delete that selects every item and reused after that; onDestroy dismisses
     * it and drops the reference only when it is showing at that moment.
     */
    private var mClearAllDialog: ConfirmDialog? = null

    private lateinit var mUnLineTag: TextView
    private lateinit var mOnlineTag: TextView

    /**
     * Set true only by startScrollDown just before it calls loadTabMoreData, and cleared in both
     * callbacks of either load, so the 30 ms scroll loop cannot start a second page load while one
     * is pending. Pull-to-load never sets it.
     */
    private var mIsDataLoading: Boolean = false
    private var mIsAutoScrolling: Boolean = false

    private val TAG = "MySubscribedFragment"

    enum class ViewType {
        EDIT,
        NORMAL,
    }

    enum class TagType {
        ON_LINE,
        UN_LINE
    }

    /**
     * Gates most behaviour: whether pull refresh and pull load are on, whether voice paging
     * scrolls, which voice commands sendQSRData publishes, and which branches of doInRecord act.
     */
    private var VIEW_STATUS = ViewType.NORMAL
    private lateinit var mAdapter: MySubscribedAdapter
    /**
     * Holds both tab lists, their totals and their page indexes. loadData replaces it,
     * loadTabMoreData appends into it and renderData only reads it, so switching tabs needs no
     * request.
     */
    private var mData: MyCenterMixerData? = null

    /**
     * Loads pages of subscriptions; deletion goes through mSubscribeDataModel instead.
     */
    private val mMySubscribedDataModel: MyCenterDataModelImp = MyCenterDataModelImp()


    private val rPage: String = "my_subscribe"
    private val BLOCK: String = "my_subscribe"

    /**
     * Block name for pingbacks, chosen by the current tab. Example: on the online tab it returns
     * "my_subscribe_online", on the other tab "my_subscribe_unline".
     */
    private fun getBlock(): String {
        return if (mCurrentTag == TagType.ON_LINE) {
            "$BLOCK" + "_online"
        } else
            "$BLOCK" + "_unline"
    }

    /**
     * Edit-mode command names are added to the "HistoryPage" collector while editing and removed
     * again in normal mode; sendQSRData calls whichever matches VIEW_STATUS.
     */
    private fun collectEditCmdList(){
        PingbackCollector.collectCommands("HistoryPage", getEditCmdList())
    }

    private fun clearEditCmdList(){
        getEditCmdList().forEach {
            PingbackCollector.removeItems("HistoryPage", it)
        }
    }

    /**
     * Runs at the start of every sendQSRData, so these two command names are removed each time the
     * voice commands are republished.
     */
    private fun clearUnUsefulCmd(){
        PingbackCollector.removeItems("HistoryPage", "record_filter_short")
        PingbackCollector.removeItems("HistoryPage", "record_filter_full")
    }

    /**
     * Built fresh on each call; collectEditCmdList and clearEditCmdList both use it, so they
     * always add and remove the same seven names.
     */
    private fun getEditCmdList(): ArrayList<String>{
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
     * Starts on the online tab and is changed only by the two tab click listeners; getBlock,
     * renderData and loadTabMoreData read it.
     */
    private var mCurrentTag = TagType.ON_LINE
    private var mSubscribeDataModel: SubscribeDataModelImp = SubscribeDataModelImp()

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_my_subscribed
    }

    override fun initView() {
        recycleView = mRootView.findViewById(R.id.recycler_view)
        mBackButton = mRootView.findViewById(R.id.back)
        mBackButton.setOnClickListener(this)
        mEditButton = mRootView.findViewById(R.id.btn_edit)
        mSelectAllButton = mRootView.findViewById(R.id.btn_select_all)
        mDeleteButton = mRootView.findViewById(R.id.btn_delete)
        mExitEditButton = mRootView.findViewById(R.id.btn_cancel)
        mEditButton.setOnClickListener(this)
        mExitEditButton.setOnClickListener(this)
        mSelectAllButton.setOnClickListener(this)
        mDeleteButton.setOnClickListener(this)
        (mRootView.findViewById<View>(R.id.id_title) as TextView).text =
            getString(R.string.my_subscribed)
        mEditLayout = mRootView.findViewById(R.id.edit_layout);
        recycleView.loadView = VoiceFooterView(activity)
        mNoDataTipView = mRootView.findViewById(R.id.no_subscribe_tips)

        mOnlineTag = mRootView.findViewById(R.id.online_tag)
        mUnLineTag = mRootView.findViewById(R.id.unline_tag)
        // Neither tag shows as selected until the first renderData sets the selection from
        // mCurrentTag.
        mUnLineTag.isSelected = false
        mOnlineTag.isSelected = false

        // A tab switch only re-renders the cached mData; no request is sent, and each tab keeps
        // its own page index.
        mUnLineTag.setOnClickListener {
            mCurrentTag = TagType.UN_LINE
            renderData()
        }

        mOnlineTag.setOnClickListener {
            mCurrentTag = TagType.ON_LINE
            renderData()
        }

        initRecyclerView()

    }

    /**
     * The default is replaced in initRecyclerView; needAutoLoadMore uses it as the number of items
     * in the last row.
     */
    private var columnNum: Int = 3

    private fun initRecyclerView() {
        columnNum = GalroToUIUtil.getRCColumnNum()
        recycleView.setLayoutManager(GridLayoutManager(activity, columnNum))
        recycleView.setRefreshView(HeaderNewView(activity))
        recycleView.addItemDecoration2(
            SpaceItemDecoration(
                GalroToUtil.dp2px(12)
            )
        )
        // The 12 dp right padding uses the same 12 dp value passed to SpaceItemDecoration.
        recycleView.setPadding(0, 0, GalroToUtil.dp2px(12), 0)
        mAdapter = MySubscribedAdapter(requireActivity())
        // Lets the adapter post SubscribeConstant.MSG_UPDATE_DELETE_COUNT to mHandler, which
        // refreshes the delete button and the select-all label.
        mAdapter.deleteCountHandler = mHandler
        recycleView.setAdapter(mAdapter)
        recycleView.addScrollListener(onScrollListener)
        // Pull-down reloads page 1 through loadData, replacing mData; pull-up loads only the next
        // page of the current tab.
        recycleView.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
            }

            override fun onLoadMore() {
                loadTabMoreData()
            }
        })
    }



    /**
     * Toggles select-all: the adapter's select-all mode flag and the selection of every item move
     * together, then the whole grid is rebound so every cell redraws its mark.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun doOrCancelSelectAll() {
        if (mAdapter.isInSelectAllMode()) {
            mAdapter.setIsSelectAllMode(false)
            mAdapter.setSelectAll(false)
        } else {
            mAdapter.setIsSelectAllMode(true)
            mAdapter.setSelectAll(true)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * A full rebind, so every cell switches between the edit and the normal look at once;
     * changeViewVisible calls it on each mode change.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setAdapterStatus(isEdit: Boolean) {
        mAdapter.isEditStatus = isEdit
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Requests the page after the current tab's stored index, with type 1 for online and 0 for
     * unline. Example: onLinePageIndex 2 on the online tab asks for page 3 with type 1; a missing
     * index counts as 0 and asks for page 1.
     */
    private fun loadTabMoreData() {
        DebugLog.i(TAG, "loadTabMoreData")
        // Both tag branches overwrite these defaults before the request.
        var type = 2
        var nextPageIndex = 1
        when (mCurrentTag) {
            TagType.ON_LINE -> {
                nextPageIndex = (mData?.mSubscribeData?.onLinePageIndex ?: 0) + 1
                type = 1
            }
            TagType.UN_LINE -> {
                nextPageIndex = (mData?.mSubscribeData?.unLinePageIndex ?: 0) + 1
                type = 0
            }
        }
        mMySubscribedDataModel.loadMySubscribedData(
            nextPageIndex,
            type,
            object : ResultCallback<MyCenterMixerData> {
                override fun onSuccess(data: MyCenterMixerData?) {
                    // Cleared before the liveness check, so the flag is reset even when the result
                    // is dropped.
                    mIsDataLoading = false
                    if (data != null && isActivityAlive()) {
                        if (type == 1) {
                            // The index advances before the list is checked, so an empty page
                            // still counts as loaded and the next pull asks for the page after it.
                            mData?.mSubscribeData?.onLinePageIndex = nextPageIndex
                            val onlineList = data.mSubscribeData?.mSubscribeOnlineList
                            if (onlineList != null && !onlineList.isEmpty()) {
                                mData?.mSubscribeData?.mSubscribeOnlineList?.addAll(onlineList)
                                recycleView.stop()
                            } else {
                                // An empty page ends the pull with the "no more" message shown for
                                // 500 ms.
                                recycleView.stopWithMessage(getString(R.string.pulltorefresh_no_more), 500)
                            }

                        } else if (type == 0) {
                            mData?.mSubscribeData?.unLinePageIndex = nextPageIndex
                            val unlineList = data.mSubscribeData?.mSubscribeUnlineList
                            if (unlineList != null && !unlineList.isEmpty()) {
                                mData?.mSubscribeData?.mSubscribeUnlineList?.addAll(unlineList)
                                recycleView.stop()
                            } else {
                                recycleView.stopWithMessage(getString(R.string.pulltorefresh_no_more), 500)
                            }
                        }
                        // Rebuilds the adapter's list from mData, which now includes the appended
                        // items.
                        renderData()
                    }
                }

                // Failure leaves the page index unchanged, so the same page is asked for again
                // next time.
                override fun onFailed(errorCode: String) {
                    mIsDataLoading = false
                    if (isActivityAlive()) {
                        ToastHelper.showTextToast(QyContext.getAppContext(),"网络错误，请重试！");
                        recycleView.stop()
                    }
                }
            })
    }


    /**
     * Requests page 1 with type 2, unlike the 1 and 0 used by loadTabMoreData; the result replaces
     * mData as a whole, dropping any pages appended before.
     */
    private fun loadData() {
        mMySubscribedDataModel.loadMySubscribedData(1, 2, object : ResultCallback<MyCenterMixerData> {
            override fun onSuccess(data: MyCenterMixerData?) {
                mIsDataLoading = false
                if (data != null && isActivityAlive()) {
                    mData = data
                    // Only the online index is reset to 1 here; the unline index is whatever the
                    // new result carries.
                    mData?.mSubscribeData?.onLinePageIndex = 1
                    renderData()
                    recycleView.stop()
                }
            }

            override fun onFailed(errorCode: String) {
                mIsDataLoading = false
                if (isActivityAlive()) {
                    // Failure keeps the previous mData and adapter contents and shows the retry
                    // text through showEmptyView.
                    showEmptyView(true, getString(R.string.empty_data_and_retry))
                    recycleView.stop()
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun renderData() {
        if (mData != null) {
            // The online text is the default; only the unline branch replaces it.
            var noDataTip = getString(R.string.my_subscribed_no_online_data)
            // A fresh list, separate from the lists in mData; items appended to mData later reach
            // the adapter only through the next renderData.
            var targetList:ArrayList<SubscribedItem> = ArrayList()
            when (mCurrentTag) {
                TagType.ON_LINE -> {
                    if (mData?.mSubscribeData?.mSubscribeOnlineList.isNullOrEmpty()){
                        noDataTip = getString(R.string.my_subscribed_no_online_data)
                    }else{
                        targetList.addAll(mData?.mSubscribeData?.mSubscribeOnlineList!!)
                    }
                }

                TagType.UN_LINE -> {
                    if (mData?.mSubscribeData?.mSubscribeUnlineList.isNullOrEmpty()){
                        noDataTip = getString(R.string.my_subscribed_no_unline_data)
                    }else{
                        targetList.addAll(mData?.mSubscribeData?.mSubscribeUnlineList!!)
                    }
                }
            }

            // Tab labels show the server totals rather than the sizes of the loaded lists, so they
            // do not grow as more pages arrive.
            mOnlineTag.setText(
                getString(
                    R.string.my_subscribed_on_line_button_text,
                    mData?.mSubscribeData?.onLineTotalNum ?: 0
                )
            )
            mUnLineTag.setText(
                getString(
                    R.string.my_subscribed_un_line_button_text,
                    mData?.mSubscribeData?.unLineTotalNum ?: 0
                )
            )

            // Either the tip or the grid is visible, never both; the tip text is set in both
            // branches.
            if (targetList.isNullOrEmpty()){
                mNoDataTipView.visibility = View.VISIBLE
                mNoDataTipView.text = noDataTip
                recycleView.visibility = View.GONE
            }else {

                mNoDataTipView.visibility = View.GONE
                mNoDataTipView.text = noDataTip
                recycleView.visibility = View.VISIBLE
            }
            // The adapter receives both the whole mData and the current tab's list.
            mAdapter.setData(mData!!, targetList)
            mAdapter.notifyDataSetChanged()
            if (mAdapter.getTotalItemSize() == 0) {
                mEditButton.isEnabled = true
            } else {
                mEditButton.isEnabled = true
            }
        }
        // Runs even when mData is null, so the tab selection always follows mCurrentTag.
        mOnlineTag.isSelected = TagType.ON_LINE == mCurrentTag
        mUnLineTag.isSelected = TagType.UN_LINE == mCurrentTag
        // Delayed by 300 ms rather than run inline: getCurrentData reads the visible positions
        // from the RecyclerView, which reflect the new list only after it has been laid out.
        recycleView.postDelayed({ sendQSRData() }, 300)
    }

    /**
     * When the fragment has no activity, the runnable is not run at all.
     */
    private fun runOnUiThread(runnable: Runnable) {
        activity?.runOnUiThread(runnable)
    }

    /**
     * Receives clicks from the views that initView gave this fragment as listener; edit and cancel
     * switch the mode through setStatus.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> activity?.finish()
            R.id.retry_button -> loadData()
            R.id.btn_edit -> setStatus(ViewType.EDIT)
            R.id.btn_cancel -> setStatus(ViewType.NORMAL)
            R.id.btn_select_all -> {
                doOrCancelSelectAll()
            }
            R.id.btn_delete -> {
                doDelete()
            }
        }
    }

    /**
     * Collects the marked items' ids into idList, then either deletes them at once or, when every
     * item in the list is marked, asks for confirmation first.
     */
    private fun doDelete() {
        val needDeleteList = mAdapter.getNeedToDeleteItem()
        // The shared queue is emptied first, so ids left over from an earlier failed batch are
        // dropped before the new selection is queued.
        idList.clear()
        needDeleteList.forEach {
            idList.add(it.id)
        }
        if (idList.size == 0) {
            ToastHelper.showResToast(QyContext.getAppContext(), R.string.my_subscribed_no_choose_data)
            return
        }
        // Deleting everything asks for confirmation; any smaller selection is deleted at once.
        // Example: 12 items with 12 marked opens the dialog, 5 marked starts deletion directly.
        if (idList.size == mAdapter.getTotalItemSize()) {
            if (mClearAllDialog == null) {
                // The negative button, labelled with the clear text, runs the deletion; the
                // positive button, labelled cancel, only dismisses.
                mClearAllDialog = ConfirmDialog.Builder()
                    .setContent(getString(R.string.my_subscribed_clear_tips))
                    .setNegativeText(getString(R.string.history_clear))
                    .setPositiveText(getString(R.string.history_clear_cancel))
                    .setTitle(getString(R.string.history_clear))
                    .setPositiveListener { mClearAllDialog?.dismiss();}
                    .setNegativeListener {
                        // Reads the idList field when clicked, so the reused dialog always deletes
                        // the queue most recently filled by doDelete.
                        deleteSubscribeData(idList)
                        mClearAllDialog?.dismiss();
                    }
                    .setDismissOnClick(true)
                    .build(activity)
            }
            mClearAllDialog?.show()
        } else {
            deleteSubscribeData(idList)
        }
    }

    /**
     * Shared by doDelete, the clear-all dialog and the batching in deleteSubscribeData; each batch
     * polls ids out of it.
     */
    val idList: Queue<String> = LinkedList()

    /**
     * Sends at most 99 ids per request and calls itself from the success callback until the queue
     * is empty. Example: 250 ids go out as 99, 99 and 52, one request after another.
     */
    internal fun deleteSubscribeData(idList: Queue<String>){
        // When fewer than 99 ids remain, the batch takes all of them.
        var pullSize = 99
        if (pullSize >= idList.size) {
            pullSize = idList.size
        }
        val pullList: MutableList<String> = java.util.ArrayList<String>()
        for (i in 0 until pullSize) {
            // Each poll removes the id from the queue whether or not it is kept; empty strings are
            // discarded here.
            idList.poll()?.let { if (!StringUtils2.isEmptyString(it)) pullList.add(it) }
        }

        DebugLog.i(TAG, "deleteSubscribeData size: " + idList.size)
        // If every polled id was empty, no request is sent and the chain stops without leaving
        // edit mode.
        if (pullList.isNotEmpty()) {
            mSubscribeDataModel.deleteSubscribedByBatch(pullList,
                object : ResultCallback<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        // The next batch starts only after this one succeeds, so requests never
                        // overlap.
                        if (!idList.isEmpty()) {
                            DebugLog.i(TAG, "Continue to delete subscribe data, left size = ${idList.size}")
                            deleteSubscribeData(idList)
                        } else if (idList.isEmpty() && isActivityAlive()) {
                            // After the last batch the page returns to normal mode and reloads 500
                            // ms later through mHandler, whose pending callbacks onDestroy
                            // removes.
                            setStatus(ViewType.NORMAL)
                            mHandler.postDelayed({ loadData() }, 500)
                        }
                    }

                    // A failed batch ends the chain: its ids are already polled and the remaining
                    // ids stay queued until doDelete clears the queue again.
                    override fun onFailed(errorCode: String) {
                        if (isActivityAlive()){
                            ToastHelper.showTextToast(QyContext.getAppContext(),"网络错误，请重试！");
                        }
                    }

                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Stops the scroll loop and removes every pending mHandler message and posted runnable,
     * including the delayed reload queued by deleteSubscribeData.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopScroll()
        recycleView.removeScrollListener(onScrollListener)
        mHandler.removeCallbacksAndMessages(null)
        if (mClearAllDialog != null && mClearAllDialog!!.isShowing) {
            mClearAllDialog?.dismiss()
            mClearAllDialog = null
        }
    }

    override fun onStart() {
        super.onStart()
        PingbackCollector.sendCounts(15, 1)
    }

    override fun onStop() {
        super.onStop()
        PingbackCollector.sendCounts(15, 2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page pingback with rpage "my_subscribe", sent once each time the view is created.
        val p = SpeakerPB2Statics().rpage(rPage)
        SpeakerPingback.sendPagePingback(p)

    }

    /**
     * First load of page 1 for both tabs.
     */
    override fun bindData() {
        loadData()
    }

    /**
     * Sends a show pingback for each visible item, with the block of the current tab and rseat as
     * the 0-based adapter position.
     */
    private fun sendItemShowPingBack() {
        DebugLog.i(TAG, "sendItemShowPingBack")
        var firstPosition = ListPositionUtils.getFirstVisiblePosition(recycleView.contentView as RecyclerView)
        var lastPosition = ListPositionUtils.getLastVisiblePosition(recycleView.contentView as RecyclerView)
        // Both positions at -1 means nothing is laid out, so nothing is sent.
        if (firstPosition == -1 && lastPosition == -1) {
            return
        }
        for (i in firstPosition..lastPosition) {
            if (mAdapter.isValidatePosition(i)) {
                val data = mAdapter.getItem(i) ?: continue
                // Items already flagged with hasSendBlockShowPingBack are skipped.
                if (!data.hasSendBlockShowPingBack) {
                    val p1: SpeakerPB2Statics =
                        SpeakerPB2Statics().rpage(rPage).block(getBlock()).rseat(i.toString())
                    SpeakerPingback.sendEventPingback(p1, i.toString(), data.id)
                }
            }
        }
    }


    /**
     * Registers this fragment with VoiceController through a WeakReference, so voice actions reach
     * it without keeping it alive, then resets the page id, collects the activity's app commands
     * and republishes the visible items.
     */
    override fun onResume() {
        super.onResume()
        VoiceController.getInstance().controller = WeakReference<ContentActivityContract>(this)
        PingbackCollector.setPageId("HistoryPage")
        (activity as? VoiceBaseActivity)?.collectAppCmds()
        if (BuildConfigUtils.isChannelKeyTwo()) {
            // The wake-up listener is registered only when BuildConfigUtils.isChannelKeyTwo(), and
            // onPause removes it under the same check.
            ZentaFenSdk.getInstance(QyContext.getAppContext()).registerDirectiveListener(mWeakUpListener)
        }
        sendQSRData()
    }

    override fun onPause() {
        // Clears the "HistoryPage" commands and stops the scroll loop so voice input has nothing
        // left to act on while paused.
        PingbackCollector.clearPage("HistoryPage")
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).unregisterDirectiveListener(mWeakUpListener)
        }
        super.onPause()
        stopScroll()
    }

    /**
     * Dispatches voice commands by name; view work is posted through runOnUiThread, and most
     * commands do nothing unless the mode and adapter data fit.
     */
    override fun doInRecord(cmd:String?, extra: String?) {
        if (cmd == null) return
        when (cmd) {
            "history_edit_exit" -> {
                // Exit in normal mode closes the activity; in edit mode with data it returns to
                // normal mode.
                if (VIEW_STATUS == ViewType.NORMAL) {
                    activity?.finish()
                    return
                }
                if (VIEW_STATUS == ViewType.EDIT && !mAdapter.getData().isEmpty()) {
                    runOnUiThread(Runnable { setStatus(ViewType.NORMAL) })
                }
                return
            }
            "history_delete_by_num" -> {
                // Delete-by-number acts only in edit mode with data; extra holds the spoken
                // 1-based number.
                if (VIEW_STATUS != ViewType.EDIT || mAdapter.getData().isEmpty()) return
                runOnUiThread(Runnable { extra?.toInt()?.let { deleteByNum(it) } })
                return
            }
            "history_edit" -> {
                // Entering edit mode needs data and normal mode.
                if (VIEW_STATUS == ViewType.EDIT || mAdapter.getData().isEmpty()) return
                runOnUiThread(Runnable { setStatus(ViewType.EDIT) })
                return
            }
            "history_delete_record" -> {
                if (VIEW_STATUS != ViewType.EDIT || mAdapter.getData().isEmpty()) return
                runOnUiThread(Runnable {
                    doDelete()
                })
                return
            }
            "history_record_clear_cancel" -> {
                // Voice confirm and cancel reach the clear-all dialog only when confirmDialog
                // finds it showing in edit mode.
                runOnUiThread(Runnable { confirmDialog(false) })
                return
            }
            "history_record_clear_ok" -> {
                runOnUiThread(Runnable { confirmDialog(true) })
                return
            }
            "history_select_all", "history_select_all_cancel" -> {
            }
            else -> return
        }
        // Both select-all commands end here and call the same toggle, so either one flips the
        // current select-all state.
        if (VIEW_STATUS == ViewType.EDIT && !mAdapter.getData().isEmpty()) {
            runOnUiThread(Runnable { doOrCancelSelectAll() })
        }
    }


    /**
     * Marks one item by its 1-based spoken number. Example: 3 marks index 2; numbers outside 1 to
     * the list size are ignored, and an item already marked stays marked, so voice only adds to
     * the selection.
     */
    private fun deleteByNum(targetNum: Int) {
        val adapterData = mAdapter.getData()
        val index = targetNum - 1
        if (index >= 0 && index < adapterData.size) {
            if (!adapterData[index].isDelete) {
                adapterData[index].isDelete = true
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Presses the dialog's buttons through clickButtons, with opposite flag pairs for confirm and
     * cancel, so its listeners run as they would for a touch; nothing happens unless the dialog is
     * showing in edit mode with data.
     */
    private fun confirmDialog(boolean: Boolean) {
        if (VIEW_STATUS == ViewType.EDIT && !mAdapter.getData().isEmpty() && mClearAllDialog?.isShowing == true) {
            if (boolean) {
                mClearAllDialog?.clickButtons(false, true)
            } else {
                mClearAllDialog?.clickButtons(true, false)
            }
        }
    }

    /**
     * Order matters: the views and adapter change first, then the "HistoryPage" collector is
     * cleared, re-registered and given the activity's app commands again, and sendQSRData finally
     * adds the commands for the new mode.
     */
    internal fun setStatus(newViewType: ViewType) {
        VIEW_STATUS = newViewType
        refreshViewStatus()
        PingbackCollector.clearPage("HistoryPage")
        PingbackCollector.setPageId("HistoryPage")
        (activity as VoiceBaseActivity?)?.collectAppCmds()
        sendQSRData()
    }

    /**
     * In edit mode pull refresh and pull load are both turned off; normal mode turns them back on.
     */
    private fun refreshViewStatus() {
        when (VIEW_STATUS) {
            ViewType.NORMAL -> {
                changeViewVisible(true)
                recycleView.setPullRefreshEnable(true)
                recycleView.setPullLoadEnable(true)
            }
            ViewType.EDIT -> {
                changeViewVisible(false)
                recycleView.setPullRefreshEnable(false)
                recycleView.setPullLoadEnable(false)
            }
        }
    }

    /**
     * Normal mode shows back and edit; edit mode shows cancel, select-all, delete and the edit
     * bar, and the adapter switches to its edit look.
     */
    private fun changeViewVisible(isNormal: Boolean) {
        mBackButton.visibility = if (isNormal) View.VISIBLE else View.GONE
        mEditButton.visibility = if (isNormal) View.VISIBLE else View.GONE
        mExitEditButton.visibility = if (isNormal) View.GONE else View.VISIBLE
        mSelectAllButton.visibility = if (isNormal) View.GONE else View.VISIBLE
        mDeleteButton.visibility = if (isNormal) View.GONE else View.VISIBLE
        mEditLayout.visibility = if (isNormal)  View.GONE else View.VISIBLE
        setAdapterStatus(!isNormal)
    }

    /**
     * When scrolling settles, the voice commands are rebuilt for the new visible range and item
     * pingbacks follow 200 ms later.
     */
    val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                sendQSRData()
                sendItemShowPingBackAsync(200)
            }
        }
    }

    /**
     * Runs on the main looper, so both the adapter's delete-count messages and the auto-scroll
     * steps touch views on the UI thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SubscribeConstant.MSG_UPDATE_DELETE_COUNT -> {
                    updateDeleteCount()
                }
                // Message 32 is the repeating step of the downward auto-scroll and 16 the upward
                // one; each step posts the next itself.
                32 -> {
                    startScrollDown()
                }
                16 -> {
                    startScrollUp()
                }
            }
        }
    }

    /**
     * The label follows the adapter's select-all mode flag.
     */
    private fun updateSelectAllButton() {
        if (mAdapter.isInSelectAllMode()) {
            mSelectAllButton.setText(getString(R.string.history_cancel_select_all))
        } else {
            mSelectAllButton.setText(getString(R.string.history_select_all))
        }
    }

    /**
     * With nothing marked the delete button shows the plain text and is not clickable; with a
     * count it shows the number and becomes clickable.
     */
    private fun updateDeleteCount() {
        val count = mAdapter.getDeleteCount()
        if (count > 0) {
            mDeleteButton.text = getString(R.string.history_delete_count, count)
            mDeleteButton.setTextColor(ColorUtils2.parseColor("#D44033"))
            mDeleteButton.setClickable(true)
        } else {
            mDeleteButton.text = getString(R.string.history_delete)
            mDeleteButton.setTextColor(getResources().getColor(R.color.white_with_alpha_30))
            mDeleteButton.setClickable(false)
        }
        //文本需要变化，所以每次选中时都需要更新
        updateSelectAllButton()
    }

    private var mPreLoadTask: Runnable? = null
    /**
     * Used only by the voice auto-scroll; a negative last visible position, as in an empty grid,
     * never asks for more.
     */
    private fun needAutoLoadMore(): Boolean {
        val currentPosition = ListPositionUtils.getLastVisiblePosition(recycleView.contentView as RecyclerView)
        if (currentPosition >= 0) {
            // Triggers once the last visible position reaches the last row. Example: 30 items in
            // 3 columns gives position 27 or later.
            return if (currentPosition >= mAdapter.getData().size - columnNum) {
                true
            } else false
        }
        return false
    }

    /**
     * Voice paging acts only in normal mode; stopScroll first cancels a loop in either direction,
     * so only one runs at a time.
     */
    override fun pageLast() {
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
            startScrollUp()
        }
    }

    override fun pageNext() {
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
            startScrollDown()
        }
    }

    /**
     * Stops the auto-scroll in normal mode only.
     */
    override fun pageStop() {
        if (VIEW_STATUS == ViewType.NORMAL) {
            stopScroll()
        }
    }

    /**
     * One step of the downward loop: scroll by 10, stop once the last item is fully visible,
     * otherwise maybe load more and post message 32 for the next step 30 ms later.
     */
    internal fun startScrollDown() {
        recycleView.smoothScrollContentBy(10)
        if (PageAutoScrollUtils.seeLastItemCompletely((recycleView.contentView as RecyclerView)!!)) {
            mIsAutoScrolling = false
            stopScroll()
        } else {
            // Load-more starts as soon as the last row is visible, and mIsDataLoading keeps later
            // steps from repeating it until a callback clears the flag.
            if (needAutoLoadMore() && !mIsDataLoading) {
                mIsDataLoading = true
                loadTabMoreData()
            }
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(32, 30)
        }
    }

    /**
     * Mirror of startScrollDown using message 16; it stops once the first item is fully visible
     * and never loads data.
     */
    internal fun startScrollUp() {
        recycleView.smoothScrollContentBy(-10)
        if (!PageAutoScrollUtils.seeFirstItemCompletely((recycleView.contentView as RecyclerView)!!)) {
            mIsAutoScrolling = true
            mHandler.sendEmptyMessageDelayed(16, 30)
        } else {
            mIsAutoScrolling = false
            stopScroll()
        }
    }

    /**
     * Removing both message codes ends either loop, because each step only continues by posting
     * its own code again.
     */
    private fun stopScroll() {
        DebugLog.i(TAG, "stopScroll")
        mIsAutoScrolling = false
        mHandler.removeMessages(32)
        mHandler.removeMessages(16)
    }

    /**
     * Does nothing in edit mode; otherwise sendItemShowPingBack runs through JobManagerUtils after
     * the given delay, under the job name "sendItemShowPingBack".
     */
    fun sendItemShowPingBackAsync(delay: Long) {
        if (VIEW_STATUS != ViewType.NORMAL) {
            return
        }
        JobManagerUtils.postDelayed(Runnable { sendItemShowPingBack() }, delay, "sendItemShowPingBack")
    }

    /**
     * Rebuilds the voice commands for the visible items in the current mode and registers the
     * "HistoryPage" page.
     */
    private fun sendQSRData() {
        clearUnUsefulCmd()
        val data = getCurrentData()
        val cmdList = ArrayList<Command>()
        when (VIEW_STATUS) {
            // Normal mode: one "home_play_num" command per visible item replaces the page's items,
            // and the edit-mode commands are removed.
            ViewType.NORMAL -> {
                data.forEach {
                    val cmd = Command()
                    cmd.title = it.name
                    cmd.url = it.aid
                    cmd.extra = it.tvId
                    // The spoken number is the 1-based adapter position; voicePlayNum and
                    // deleteByNum subtract 1 to index mAdapter.getData(), so these commands rely on
                    // positions and data indices lining up. Example: the item at position 4 is
                    // offered as "5".
                    cmd.subtitle = "" + (it.order + 1)
                    // code keeps the 0-based position while subtitle carries the 1-based number.
                    cmd.code = it.order
                    cmd.message = "select"
                    cmd.type = "home_play_num"
                    cmdList.add(cmd)
                }
                clearEditCmdList()
                PingbackCollector.updateItems("HistoryPage", cmdList)
            }
            // Edit mode: each visible item gets a "history_delete_by_num" command whose arguments
            // hold the delete phrase with its number both as a Chinese numeral and as digits, so
            // either spoken form matches. Example: position 2 is offered as "3".
            ViewType.EDIT -> {
                data.forEach {
                    val nums = java.util.ArrayList<String>()
                    nums.add(getString(R.string.history_delete_by_num, VersionUtil.toChineseNumeral((it.order + 1).toString())))
                    nums.add(getString(R.string.history_delete_by_num, (it.order + 1).toString()))
                    val action: VoiceAction? = VoiceServerDataManager.getAction("HistoryPage",
                        "history_delete_by_num")
                    val cmd = Command()
                    cmd.title = it.name
                    cmd.url = it.aid
                    cmd.extra = it.tvId
                    cmd.subtitle = "" + (it.order + 1)
                    cmd.code = it.order
                    // packageName joins the server action's secret with the 1-based number.
                    cmd.packageName = action?.secret + cmd.subtitle
                    cmd.getArguments().addAll(nums)
                    cmd.message = "select"
                    cmd.type = "history_delete_by_num"
                    cmdList.add(cmd)
                }
                collectEditCmdList()
                PingbackCollector.addItems("HistoryPage", "history_delete_by_num", cmdList)
            }
        }
        // Registered after the items are set, for both modes.
        PingbackCollector.registerPage("HistoryPage")
    }

    //可见
    fun getCurrentData(): ArrayList<CurrentPageData> {
        // Converts each visible adapter position into CurrentPageData with order set to that
        // position. Example: positions 3 to 8 visible give six entries with order 3 through 8;
        // both positions at -1 give an empty list.
        val itemList = ArrayList<CurrentPageData>()
        val firstPosition = ListPositionUtils.getFirstVisiblePosition(recycleView.contentView as RecyclerView)
        val lastPosition = ListPositionUtils.getLastVisiblePosition(recycleView.contentView as RecyclerView)
        DebugLog.i(TAG, "getCurrentData firstPosition: $firstPosition  lastPosition: $lastPosition")
        if (firstPosition == -1 && lastPosition == -1) {
            return itemList
        }
        for (i in firstPosition..lastPosition) {
            if (mAdapter.isValidatePosition(i)) {
                val data = mAdapter.getItem(i) ?: continue
                itemList.add(convertToCurrentPageData(data, i))
            }
        }
        return itemList
    }

    /**
     * A null record yields a CurrentPageData with only its default fields.
     */
    private fun convertToCurrentPageData(
        historyRecord: SubscribedItem?,
        order: Int
    ): CurrentPageData {
        val pageData = CurrentPageData()
        if (historyRecord != null) {
            pageData.name = historyRecord.title
            pageData.aid = historyRecord.aid
            pageData.tvId = historyRecord.tvId
            pageData.order = order
        }
        return pageData
    }

    /**
     * Voice back behaves like the system back key for the activity.
     */
    override fun voiceBack() {
        activity?.onBackPressed()
    }

    /**
     * Plays the item at a 1-based spoken number; the pingbacks use the 0-based index. Example: 5
     * plays index 4 with rseat "4", and numbers outside 1 to the list size are ignored.
     */
    override fun voicePlayNum(targetNum: Int) {
        val adapterData = mAdapter.getData()
        if (targetNum <= 0 || targetNum > adapterData.size) {
            return
        }
        val historyRecord: SubscribedItem = adapterData[targetNum - 1]
        val p1: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block(getBlock())
            .rseat((targetNum - 1).toString()).setOpType("2")
        SpeakerPingback.sendShowPingback(p1, true)
        val statData =
            PlayerPingbackController.createStatData(rPage, getBlock(), (targetNum - 1).toString(), PingbackParamProvider.playSourceVoice)
        PlayerLauncher.playWithCtype(activity, historyRecord.aid, historyRecord.tvId, null, statData)
    }
    /**
     * Registered in onResume and removed in onPause, both only on channel key two; a wake-up
     * status of 1 halts the auto-scroll.
     */
    private var mWeakUpListener = object : SimpleDirectiveDelegate() {
        override fun onWakeUpStatus(status: Int) {
            if (status == 1) {
                stopScroll()
            }
        }
    }
}
