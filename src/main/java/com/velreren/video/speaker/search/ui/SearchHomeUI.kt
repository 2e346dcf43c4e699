/*
 * Builds the search home screen by inflating a layout into a view stub, listing search history as
 * tags and handing hot search items to SearchHotUI. The constructor runs initView,
 * calculateMaxLines and initData in that order. The line count reads the history tag view's
 * margins, and the data load needs the hot UI that initView creates. History flows from
 * mHistoryImp into mHistoryList, which refreshSearchHistory binds to a tag adapter; deleting,
 * clearing, cloud download and reconnection all end by calling it again. isDeleteMode is shared
 * state that the adapter reads when it builds each tag, so every change to it is followed by a
 * refresh.
 */
package com.velreren.video.speaker.search.ui

import android.app.Activity
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.version.Command
import com.velreren.baselib.net.NetworkChangeReceiver
import com.velreren.video.speaker.R
import com.velreren.video.speaker.search.SearchConstant
import com.velreren.video.speaker.search.bean.SearchHotData
import com.velreren.video.speaker.search.history.HistorySearchKeyTerm
import com.velreren.video.speaker.search.history.ISearchHistory
import com.velreren.video.speaker.search.history.ISearchHistoryImp
import com.velreren.video.speaker.search.mvp.ISearchDataModel
import com.velreren.video.speaker.search.mvp.ISearchView
import com.velreren.video.speaker.view.flowlayout.FlowLayout
import com.velreren.video.speaker.view.flowlayout.TagAdapter
import com.velreren.video.speaker.view.flowlayout.TagFlowLayout
import app.dialog2.ConfirmDialog
import io.DensityUtils as ScreenUtilsh
import network2.NetworkChangeListener
import network2.NetworkTypeUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.icommunication.Callback
import passport.module.PassportModuleHelper
import app.pingback2.SpeakerPingback
import app.stats2.PingbackCollector
import java.lang.ref.WeakReference

/**
 * Listens for network changes so that a reconnect reloads hot data and retries the cloud history
 * download; the listener is added in initData and removed in onActivityDestroy.
 */
class SearchHomeUI (override val activity: Activity, override val mDataModel: ISearchDataModel, override val mSearchView: WeakReference<ISearchView>) : BaseSearchUI(activity, mDataModel, mSearchView), NetworkChangeListener {

    /**
     * Backing list for the tag adapter; it is replaced only when the store returns a non-null
     * list, so a null result keeps the previous entries on screen.
     */
    private val mHistoryList = ArrayList<HistorySearchKeyTerm>()
    private var mHistoryTagView: TagFlowLayout? = null
    private var mClearOperateView: View? = null
    private var mHistoryDeleteIcon: View? = null
    private var mClearAllDialog: ConfirmDialog? = null
    /**
     * True while remove mode is shown; each tag reads it when it is built to decide whether to
     * show its own delete icon.
     */
    private var isDeleteMode: Boolean = false
    private var mHotUI: SearchHotUI? = null
    private var R_PAGE = "search_home"
    private var BLOCK_HISTORY = "search_home_history"
    /**
     * Default of 5 that calculateMaxLines overwrites during construction.
     */
    private var HISTORY_MAXLINES = 5
    private var mHistoryImp: ISearchHistory
    private var cloudSearchHistoryCallback: Callback<String>? = null


    init{
        val searchMiddleIView = activity.findViewById<ViewStub>(R.id.search_middle_layout)
        searchMiddleIView.setLayoutResource(R.layout.search_home_land_ui)
        // A ViewStub replaces itself with the inflated layout, so this lookup and inflate can
        // succeed only once per activity layout.
        mRootView = searchMiddleIView.inflate()
        mHistoryImp = ISearchHistoryImp()
        initView()
        calculateMaxLines()
        initData()
    }


    private fun calculateMaxLines(){
        val context = QyContext.getAppContext()
        val screenHeight: Int = ScreenUtils2.getScreenHeight(context)
        // calculate padding of search_main_Ui
        val topPadding = ScreenUtilsh.dpToPx(context, 82f)
        val bottomPadding = ScreenUtilsh.dpToPx(context, 45f)
        // there's a 1 dp divider
        val divideHeight = ScreenUtilsh.dpToPx(context, 1f)

        // Example: a 1920 px screen at density 2 gives 1920 - 164 - 90 - 2 = 1664, and a 40 px top
        // margin leaves 1624; with a 116 px row, 1624 / 116 = 14 lines.
        var history_root_max_height: Int = screenHeight - topPadding - bottomPadding - divideHeight
        // The cast throws if mHistoryTagView is still null or its params lack margins, which is
        // why this runs after initView.
        history_root_max_height -= (mHistoryTagView?.layoutParams as ViewGroup.MarginLayoutParams).topMargin

        val history_tag_item_height: Int = ScreenUtilsh.dpToPx(context, 58f)
        // Integer division drops a partial row, and the result is 0 when less than one row fits.
        HISTORY_MAXLINES = history_root_max_height / history_tag_item_height
        DebugLog.i(TAG, "calculateMaxLines historyRootMaxHeight: ${history_root_max_height} historyTagItemHeight: ${history_tag_item_height} HISTORY_MAXLINES: ${HISTORY_MAXLINES}")
        mHistoryTagView?.setMaxLines(HISTORY_MAXLINES, null)
    }

    override fun getRpage() : String{
        return R_PAGE
    }

    override fun refreshSearchHistory(){
        //清空后清空历史本地列表
        val searchHistoryList = mHistoryImp.searchHistoryList
        if(searchHistoryList != null){
            mHistoryList.clear()
            mHistoryList.addAll(searchHistoryList)
        }
        //为空时历史列表隐藏
        val empty = mHistoryList.isEmpty()
        // Empty history also forces delete mode off, so the next non-empty list starts in normal
        // mode with the clear controls hidden.
        if(empty){
            mHistoryTagView?.visibility = View.INVISIBLE
            isDeleteMode = false
            mHistoryDeleteIcon?.visibility = View.INVISIBLE
            mClearOperateView?.visibility = View.GONE
        } else {
            mHistoryList.forEach { historySearchKeyTerm ->
                DebugLog.i(SearchConstant.HISTORY_TAG, "refreshSearchHistory searchKey: ${historySearchKeyTerm.searchName}")
            }
            mHistoryTagView?.visibility = View.VISIBLE
            // In delete mode the header icon stays hidden because the clear and done buttons take
            // its place.
            if (isDeleteMode){
                mHistoryDeleteIcon?.visibility = View.GONE
            } else {
                mHistoryDeleteIcon?.visibility = View.VISIBLE
            }
            // Each refresh sets a new adapter, so every tag is rebuilt and picks up the current
            // isDeleteMode.
            mHistoryTagView?.setAdapter(object : TagAdapter<HistorySearchKeyTerm>(mHistoryList) {
                override fun getView(parent: FlowLayout, position: Int, history: HistorySearchKeyTerm): View {
                    //create the tag layout
                    val inflate = LayoutInflater.from(QyContext.getAppContext()).inflate(R.layout.search_history_item, null, false)
                    val rootView = inflate as RelativeLayout
                    val title = rootView.findViewById<TextView>(R.id.title)
                    val deleteIcon: ImageView = rootView.findViewById(R.id.delete_icon)
                    title.text = history.searchName
                    if (isDeleteMode){
                        deleteIcon.visibility = View.VISIBLE
                    } else {
                        deleteIcon.visibility = View.GONE
                    }
                    // Removes just this term from the store, then rebuilds the tags from the
                    // updated list.
                    deleteIcon.setOnClickListener{
                        deleteHistory(history)
                    }
                    adapterHistoryTagWidth(rootView, history)
                    return rootView
                }
            })
        }
    }

    /**
     * Caps the title width so the text fits in the fixed tag width beside the delete icon.
     * Example: width 300, container margins 10+10, title margins 8+8, icon 40 with margins 4+4
     * gives 216, so a title measuring 250 is set to 216; shorter titles keep their layout width.
     */
    private fun adapterHistoryTagWidth(rootView: RelativeLayout, history: HistorySearchKeyTerm){
            val historyLayoutParams = activity.resources.getDimensionPixelSize(R.dimen.search_history_layout_width)
            val titleContainer = rootView.findViewById<LinearLayout>(R.id.tag_root)
            val titleContainerParam = titleContainer.layoutParams as ViewGroup.MarginLayoutParams

            val title = rootView.findViewById<TextView>(R.id.title)
            val titleParam = title.layoutParams as ViewGroup.MarginLayoutParams

            val deleteIcon = rootView.findViewById<ImageView>(R.id.delete_icon)
            val deleteParam = deleteIcon.layoutParams as ViewGroup.MarginLayoutParams

            // rootView的width - padding - titleMargin - deleteIconWith - deleteIconMargin
            val maxTitleWith = historyLayoutParams - titleContainerParam.leftMargin - titleContainerParam.rightMargin -
                    titleParam.leftMargin - titleParam.rightMargin - deleteParam.width - deleteParam.leftMargin - deleteParam.rightMargin
            val searchName = history.searchName
            val textWidth = calculateTextWidth(title, searchName)
            if (textWidth > maxTitleWith){
                titleParam.width = maxTitleWith
            }
    }


    /**
     * Measures with the TextView's own paint so font size and typeface match the drawn text; the
     * float width is truncated.
     */
    private fun calculateTextWidth(text: TextView ,textStr: String) : Int{
        val paint: TextPaint = text.paint
        return paint.measureText(textStr).toInt()
    }

    override fun sendDataToQSR() {
        super.sendDataToQSR()
        val currentHotInfos = mHotUI?.getCurrentHotInfos()
        if (currentHotInfos != null) {
            var index = 1
            // Numbers hot items from 1, so the third item gets subtitle "3" and code 3, the same
            // numbering that voicePlayNum accepts.
            val commands = currentHotInfos.map {
                val command = Command()
                command.title = it.query
                command.subtitle = index.toString()
                command.code = index
                command.message  = "select"
                command.type = "home_play_num"
                index++
                command
            }
            // Items are updated before the page is registered with the collector.
            PingbackCollector.updateItems("SearchPage", commands)
            PingbackCollector.registerPage("SearchPage")
        }
        
    }

    private fun initView(){
        mClearOperateView = mRootView?.findViewById(R.id.remove_operate)
        mHistoryTagView = mRootView?.findViewById<TagFlowLayout>(R.id.history_tag)
        adjustHistoryTagWidth()
        // The position is checked against mHistoryList; the listener returns true only when it
        // started a search.
        mHistoryTagView?.setOnTagClickListener { _, position, _ ->
            if (position >= 0 && position < mHistoryList.size) {
                val keyWord = mHistoryList[position].searchName
                mSearchView.get()?.doSearch(keyWord)
                val statics = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK_HISTORY).rseat("history_query")
                SpeakerPingback.sendShowPingback(statics, false)
                true
            } else {
                false
            }
        }
        mRootView?.findViewById<View>(R.id.search_clear_button)?.setOnClickListener{ clearHistory() }
        mRootView?.findViewById<View>(R.id.search_clear_done)?.setOnClickListener { exitRemoveMode() }
        mHistoryDeleteIcon = mRootView?.findViewById(R.id.search_clear_icon)
        mHistoryDeleteIcon?.setOnClickListener { showRemoveMode() }
        // Throws if the activity is not a FragmentActivity or the stub was not inflated.
        mHotUI = SearchHotUI(activity as FragmentActivity, mRootView!!, mDataModel, mSearchView)
        mHotUI?.initView()
    }

    private fun adjustHistoryTagWidth() {
        val headerView = mRootView?.findViewById<RelativeLayout>(R.id.history_header)
        val params = headerView?.layoutParams
        // Only on large screens is the header width fixed to 420 dp; other screens keep the layout
        // value.
        if (ScreenUtils2.isLargeScreen() && params != null) params.width = DensityUtils.dpToPxForContext(activity, 420f).toInt()
    }

    private fun initData(){
        mHotUI?.initHotData()
        downloadCloudSearchKeyList()
        NetworkChangeReceiver.getInstance(QyContext.getAppContext()).addListener(this)
    }

    private fun clearHistory(){
        // The dialog is built once and reused; its listeners read mClearAllDialog when clicked,
        // after it has been assigned.
        if (mClearAllDialog == null){
            val build = ConfirmDialog.Builder()
                .setContent("确定清空搜索记录吗？")
                .setNegativeText("清空")
                .setPositiveText("取消")
                .setTitle("清空")
                .setPositiveListener{ mClearAllDialog?.dismiss() }
                .setNegativeListener { mHistoryImp.clearSearchHistory()
                    refreshSearchHistory()
                    mClearAllDialog?.dismiss()
                }.setDismissOnClick(true)
                .build(activity)
            mClearAllDialog = build
        }
        mClearAllDialog?.show()
    }

    override fun clearSearchRecordKeys() {
        super.clearSearchRecordKeys()
        // Only opens the confirmation dialog; history is cleared only if the user confirms there.
        clearHistory()
    }

    private fun deleteHistory(history: HistorySearchKeyTerm){
        mHistoryImp.deleteSearchHistory(history.searchName)
        refreshSearchHistory()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        // Dismisses only a dialog that is still showing.
        if (mClearAllDialog != null && mClearAllDialog!!.isShowing ){
            mClearAllDialog?.dismiss()
        }
        // Drops this instance's reference to the cloud callback when the activity goes away.
        cloudSearchHistoryCallback = null
        NetworkChangeReceiver.getInstance(QyContext.getAppContext()).removeListener(this)
    }

    private fun showRemoveMode(){
        mHistoryDeleteIcon?.visibility = View.GONE
        mClearOperateView?.visibility = View.VISIBLE
        // The flag is set before the refresh so that the rebuilt tags show their delete icons.
        isDeleteMode = true
        refreshSearchHistory()
        val statics = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK_HISTORY).rseat("clear_history")
        SpeakerPingback.sendShowPingback(statics, false)
    }

    private fun exitRemoveMode(){
        isDeleteMode = false
        refreshSearchHistory()
        mHistoryDeleteIcon?.visibility = View.VISIBLE
        mClearOperateView?.visibility = View.GONE
    }

    override fun show() {
        super.show()
        val statics = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK_HISTORY)
        SpeakerPingback.sendClickPingback(statics)
        val recStatics = SpeakerPB2Statics().rpage(getRpage()).block("search_home_rec")
        SpeakerPingback.sendClickPingback(recStatics)
        // History is reloaded each time the screen is shown.
        loadHistoryData()
    }

    override fun voicePlayNum(index: Int) {
        super.voicePlayNum(index)
        val currentHotInfos = mHotUI?.getCurrentHotInfos()
        if (currentHotInfos == null || currentHotInfos.isEmpty()) return
        // The index is 1-based: with 4 hot items, 1 to 4 are accepted and 4 maps to element 3,
        // while 0, negatives and 5 are ignored.
        if (index > currentHotInfos.size || index <= 0) return
        // runOnUiThread runs the search at once on the UI thread, otherwise it posts it there.
        activity.runOnUiThread{
            mSearchView.get()?.doSearch(currentHotInfos[index - 1].query);
        }
    }

    private fun loadHistoryData() {
        mHistoryImp.checkInit(object : Callback<String?>() {
            override fun onSuccess(somethings: String?) {
                // Skips the refresh once the activity is gone, and hops to the UI thread because
                // the tag views are changed.
                if (isActivityAlive()) {
                    activity.runOnUiThread{ refreshSearchHistory() }
                }
            }
        })
    }

    private fun downloadCloudSearchKeyList(){
        // Downloads cloud history only for adult-verified users with a connection; on success it
        // reloads local history so the store contents are shown.
        if (PassportModuleHelper.isAdultVerified() && NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
            cloudSearchHistoryCallback = object: Callback<String>() {
                override fun onSuccess(somethings: String?) {
                    loadHistoryData()
                }
            }
            mHistoryImp.getCloudSearchList(cloudSearchHistoryCallback)
        }
    }

    override fun onNetworkChange(isConnected: Boolean) {
        DebugLog.i(TAG, "onNetworkChange: ${isConnected}")
        // Only a reconnect triggers a reload of hot data and cloud history; a disconnect is just
        // logged.
        if (isConnected) {
            mHotUI?.initHotData()
            downloadCloudSearchKeyList()
        }
    }
}
