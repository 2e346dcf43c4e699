/*
 * Runs the search screen, which switches among a home view, a related-keyword view and a result
 * view. Each view is built the first time its status is needed, cached by status, and is the only
 * one shown while it is current. Typing in the edit box requests related keywords. Submitting from
 * the icon, the keyboard action or an intent "key" extra runs a search through SearchDataModelImp,
 * and its callback shows the result view or falls back to home. Voice commands and touch-down
 * events are passed to the current view. Resume and pause register and unregister this activity
 * with the voice controller, pingback collectors and, on one build channel, a wake-up listener.
 */
package com.velreren.video.speaker.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.search.bean.SearchSuggest
import com.velreren.video.speaker.search.bean.SearchSuggestNode
import com.velreren.video.speaker.search.callback.ISearchRelatedKeyCallback
import com.velreren.video.speaker.search.callback.ISearchResultDataCallback
import com.velreren.video.speaker.search.history.ISearchHistoryImp
import com.velreren.video.speaker.search.mvp.ISearchView
import com.velreren.video.speaker.search.mvp.SearchDataModelImp
import com.velreren.video.speaker.search.ui.BaseSearchUI
import com.velreren.video.speaker.search.ui.SearchHomeUI
import com.velreren.video.speaker.search.ui.SearchRelatedKeyUI
import com.velreren.video.speaker.search.ui.SearchResultUI
import com.velreren.video.speaker.search.ui.SearchStatus
import com.velreren.video.speaker.voice.VoiceController

import device.KeyboardUtils

import java.lang.ref.WeakReference

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.activity.BasePingbackActivity
import org.velreren.speaker.ui.material.MaterialTextView
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringStore
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import app.voice.CurrentPageData
import app.stats2.PingbackCollector
import app.pingback2.SpeakerPingback
import app.deadline.AutoTips
import app.dialog2.ToastHelper
import player.module.VoiceCommandRouter
import contract.ContentActivityContract

class SearchActivity : BasePingbackActivity(), ISearchView,ContentActivityContract {
    private val TAG = "SearchTag"
    /**
     * The view now shown. It is null until the first changeSearchUI call, so every forward through
     * ?. does nothing before then.
     */
    private var mSearchUI : BaseSearchUI?= null
    /**
     * Status of mSearchUI. It starts at NONE so that the first changeSearchUI(HOME) always builds
     * a view.
     */
    private var CURRENT_STATUS = SearchStatus.NONE
    /**
     * Views built so far, one per status, reused on later switches. onDestroy notifies every
     * entry, not only the current view.
     */
    private var mStatusHolder = HashMap<SearchStatus, BaseSearchUI>()

    private var mSearchEdit: EditText? = null
    private lateinit var mSearchIcon: View
    private var mBackView: TextView? = null

    private var mDataModel  = SearchDataModelImp()

    private var BLOCK_TOP = "top"
    private var mSearchKey = ""
    /**
     * setEditText sets this to false so the afterTextChanged raised by its own setText skips one
     * related-keyword request. That callback then sets it back to true.
     */
    private var isNeedShowRelate:Boolean = true

    /**
     * Set in onCreate from hashCode() and used as this instance's key in VoiceCommandRouter. It
     * stays 0 before onCreate.
     */
    private var mVoiceId: Long = 0L
    override fun getVoiceId(): Long {
        return this.mVoiceId
    }

    /**
     * Registered only on channel-key-two builds, from onResume to onPause. A wake-up status of 1
     * stops scrolling in the current view.
     */
    private var mWeakUpListener = object :SimpleDirectiveDelegate(){
        override fun onWakeUpStatus(status: Int) {
            if (status == 1) {
                stopScroll()
            }
        }
    }

    /**
     * Each paging override runs the base behaviour first and then forwards to the current view.
     */
    override fun stopScroll() {
        super.stopScroll()
        mSearchUI?.pageStop()
    }

    override fun pageLast() {
        super.pageLast()
        mSearchUI?.pageLast()
    }

    override fun pageNext() {
        super.pageNext()
        mSearchUI?.pageNext()
    }

    override fun pageStop() {
        super.pageStop()
        mSearchUI?.pageStop()
    }

    override fun voicePlayNum(index: Int) {
        super.voicePlayNum(index)
        mSearchUI?.voicePlayNum(index)
    }

    /**
     * Only these two actions are handled. param and any other action are ignored.
     */
    override fun doInSearch(action: String?, param: String?) {
        if("home_history_clear" == action){
            mSearchUI?.clearSearchRecordKeys()
        }else if(("exit_search") == action){
            finish()
        }
    }

    /**
     * Returns three voice prompts, each "you can say <name>," followed by go back, clear search,
     * or the n-th item.
     */
    override fun getAleartData(name:String) : Array<String> {
        return arrayOf("您可以说" + name + ",返回",
                "您可以说" + name + ",清空搜索",
                "您可以说" + name + ",第*个")
    }

    override fun getBstp(): String {
        return "2"
    }

    /**
     * The same page name is used as rpage in the pingbacks built in initView.
     */
    override fun getRpage(): String {
        return "search"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is registered with the router before the layout is inflated, and it is
        // unregistered in onDestroy.
        mVoiceId = this.hashCode().toLong()
        VoiceCommandRouter.registerInstance(mVoiceId)
        setContentView(R.layout.activity_search_land)
        initView()
        checkIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        mStatusHolder.values.forEach { it.onActivityDestroy() }
        VoiceCommandRouter.unregisterInstance(mVoiceId)
    }

    companion object {
        private const val PARAM_FROM_SUB_TYPE = "from_sub_type"

        /**
         * A null context does nothing. FLAG_ACTIVITY_NEW_TASK lets a context that is not an
         * activity start the screen.
         */
        @JvmStatic
        fun callStart(context: Context?, fromType: Int) {
            if(context != null){
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(PARAM_FROM_SUB_TYPE, fromType)
                intent.setClass(context, SearchActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
    /**
     * The hint changes only while HOME is current. The current view's data is then pushed again.
     */
    override fun onHotTabChanged(defaultKeyWord:String) {
        setDefaultKeyWord(defaultKeyWord)
        sendDataToQSR()
    }
    override fun onSearchIntentResultTagClick(card: Card?) {
        // The quick-filter name comes from "qc_word", else "qc_real", else the empty string.
        val quickFilterName = card?.page?.getVauleFromKv("qc_word") ?: card?.page?.getVauleFromKv("qc_real") ?: ""
        val qcAppend = card?.kvPair?.get("append_para") ?: ""
        // Example: if the first category group has selectIndex 2, typeId becomes "<subId>=<leafId
        // of leaf 2>". Index 0 leaves typeId empty.
        val index = card?.categoryGroups?.get(0)?.selectIndex ?: 0
        var typeId = ""
        if(index != 0){
            val catagorie = card?.categoryGroups?.get(0)?.subId
            val subId = card?.categoryGroups?.get(0)?.categoryLeafList?.get(index)?.leafId
            typeId = "$catagorie=$subId"
        }
        // indexOf gives -1 when the card is not in its page's card list. The elvis default applies
        // only when a link in the chain is null.
        val pos = card?.page?.cardList?.indexOf(card) ?: 0
        mDataModel?.requestSearchIntentResultByTag(quickFilterName, typeId, qcAppend, object :
            ISearchResultDataCallback {
            override fun onSearchResultChanged(pagedata: Page?, isFirstPage:Boolean) {
                DebugLog.i(TAG,"requestSearchIntentResultByTag success!")
                if (pagedata == null) {
                    return
                }

                var cards = pagedata.cardList
                // The reply must hold exactly two cards. They replace the tapped card's slot and
                // the slot after it, so pos 3 updates keys 3 and 4.
                if(cards == null || cards.size != 2){
                    return
                }

                var updateCardData = HashMap<Int, Card>()

                var linesCard: Card? = cards[0]
                if (linesCard != null) {
                    // The tapped selection overwrites the reply's selectIndex so that the same
                    // leaf stays selected after the refresh.
                    linesCard.categoryGroups?.get(0)?.selectIndex = index
                    updateCardData.put(pos, linesCard)
                }

                var videosCard: Card? = cards[1]
                if (videosCard != null) {
                    updateCardData.put(pos + 1, videosCard)
                }
                mSearchUI?.let { ui-> ui.updateCardData(updateCardData) }
            }

            override fun onSearchResultFailed(error: String?) {
                DebugLog.i(TAG,"requestSearchIntentResultByTag failed: $error")
                ToastHelper.showTextToast(this@SearchActivity, "数据请求失败！")
            }
        }, WeakReference(this))
    }

    override fun onStart() {
        super.onStart()
        // onStart and onStop send paired counts that share the first argument and differ only in
        // the second.
        PingbackCollector.sendCounts(4, 1)
    }

    override fun onStop() {
        super.onStop()
        PingbackCollector.sendCounts(4, 2)
        mSearchUI?.onActivityStop()
    }

    override fun onResume() {
        super.onResume()
        // The controller holds this activity only weakly, so registering here does not keep it
        // alive after it is destroyed.
        VoiceController.getInstance().controller = WeakReference<ContentActivityContract>(this)

        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).registerDirectiveListener(mWeakUpListener)
        }
        PingbackCollector.setPageId("SearchPage")
        collectAppCmds()
        mSearchUI?.onActivityResume()

        // This runs last, after the current view has been resumed.
        sendDataToQSR()
    }

    override fun onPause() {
        super.onPause()
        // Mirrors the registration in onResume under the same channel check.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).unregisterDirectiveListener(mWeakUpListener)
        }
        PingbackCollector.clearPage("SearchPage")
        mSearchUI?.onActivityPause()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // Any touch-down stops voice paging in the current view before normal dispatch.
            if(ev != null && ev.actionMasked == MotionEvent.ACTION_DOWN){
                mSearchUI?.pageStop()
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            // Debug builds rethrow. Other builds print the exception and report the event as
            // unhandled.
            if (DebugLog.isDebug()) {
                throw e
            } else {
                e.printStackTrace()
                return false
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // The new intent is checked before the superclass call, using the same rules as in
        // onCreate.
        checkIntent(intent)
        super.onNewIntent(intent)
    }

    // A non-empty "key" extra starts a search right away; otherwise the home page is shown
    private fun checkIntent(intent: Intent) : Boolean{
        var key: String? = null
        val argument = intent.extras
        if (argument != null) {
            try {
                // If reading the extra throws, the method returns false without changing the view.
                key = argument.getString("key")
            } catch (e: Exception) {
                return false
            }
        }
        if (key != null) {
            if (key != "") {
                doSearch(key)
                // opType is "2" for a search started from the intent and "0" for the home path
                // below.
                opType = "2"
                return true
            }
            // Once a UI is showing, an empty key only requests focus and leaves the UI status as
            // it was. Before that, it falls through to show HOME.
            if (CURRENT_STATUS != SearchStatus.NONE && mSearchEdit?.requestFocusFromTouch() != null) {
                return false
            }
        }
        // Reached with no extras, no key, or an empty key before any view exists. changeSearchUI
        // does nothing if HOME is already current.
        changeSearchUI(SearchStatus.HOME)
        mSearchEdit?.requestFocusFromTouch()
        opType = "0"
        return false
    }

    private fun hideKeyboard(view: View?) {
        if(view != null){
            KeyboardUtils.hideKeyboard(view)
            view.clearFocus()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(){
        // The lateinit icon is assigned here, before any listener that reads it is attached.
        mSearchIcon = findViewById(R.id.searchbar_icon)
        mBackView = findViewById(R.id.search_back)
        mSearchEdit = findViewById(R.id.search_et)
        if (mSearchEdit != null) {
            // The listener returns false, so the EditText still handles the touch. On touch-down
            // it only shows the cursor and moves it to the end of the text.
            mSearchEdit?.setOnTouchListener {_,event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    mSearchEdit?.isCursorVisible = true
                    val editable: Editable? = mSearchEdit?.text
                    if (editable != null) {
                        mSearchEdit?.setSelection(editable.length)
                    }
                }
                false
            }
        }

        mSearchIcon.setOnClickListener(View.OnClickListener {
            // Searches with the text last seen by afterTextChanged. doSearch replaces an empty
            // value with the stored default keyword.
            doSearch(mSearchKey)
        })

        mSearchEdit?.setOnClickListener(View.OnClickListener {
            val clickPingback = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK_TOP).rseat("input")
            SpeakerPingback.sendShowPingback(clickPingback, false)
        })

        mSearchEdit?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (3 == actionId) {
                doSearch(mSearchKey)
                val clickPingback = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK_TOP).rseat("search")
                SpeakerPingback.sendShowPingback(clickPingback, false)
            }

            return@OnEditorActionListener false
        })
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Example: typing "a" into an empty box switches to RELATED and requests suggestions.
            // Deleting it switches back to HOME. A setText from setEditText only resets the flag.
            override fun afterTextChanged(s: Editable) {
                mSearchKey = s.toString()
                if (StringUtils2.isEmpty(mSearchKey)) {
                    changeSearchUI(SearchStatus.HOME)
                } else if(!isNeedShowRelate){
                    isNeedShowRelate = true
                } else {
                    requestRelatedKeyWords()
                }
            }

        })

        mBackView?.setOnClickListener(View.OnClickListener {
            // The rpage is the same literal that getRpage returns.
            val clickPingback = SpeakerPB2Statics().rpage("search").block(BLOCK_TOP).rseat("cancel")
            SpeakerPingback.sendShowPingback(clickPingback, true)
            hideKeyboard(mSearchEdit)
            finish()
        })

        // This runs after the views are found, because it reads their layout params.
        adjustSearchTitleBar()

        // After setup, one pingback carrying only the page and the block is sent.
        val clickPingback = SpeakerPB2Statics().rpage(getRpage()).block(BLOCK_TOP)
        SpeakerPingback.sendClickPingback(clickPingback)
    }
    /**
     * Sums the widths and horizontal margins of the logo, the back button and the search box. If
     * the total is wider than the screen, the search box alone is narrowed by the difference.
     * Example: screen 1280 and total 1400 narrow the box by 120.
     */
    private fun adjustSearchTitleBar(){
        //适配
        val screenWidth = ScreenUtils2.getScreenWidth(QyContext.getAppContext())
        val componentWidth: Int
        var mLogo = findViewById<ImageView>(R.id.icon_logo)
        var mBackKeyView = findViewById<MaterialTextView>(R.id.search_back)
        var mSearchBoxLayout = findViewById<RelativeLayout>(R.id.search_box_layout)
        var logoParams = mLogo.layoutParams as ViewGroup.MarginLayoutParams
        var mBackKeyViewParams = mBackKeyView.layoutParams as ViewGroup.MarginLayoutParams
        var mSearchBoxParams = mSearchBoxLayout.layoutParams as ViewGroup.MarginLayoutParams
        componentWidth = logoParams.width + logoParams.leftMargin + logoParams.rightMargin + mBackKeyViewParams.width + mBackKeyViewParams.leftMargin + mBackKeyViewParams.rightMargin + mSearchBoxParams.width + mSearchBoxParams.leftMargin + mSearchBoxParams.rightMargin
        Log.i(TAG, "adjustSearchTitleBar screenWidth: " + screenWidth + "  componentWidth: " + componentWidth)
        if(componentWidth > screenWidth){
            mSearchBoxParams.width -= componentWidth - screenWidth
        }
    }

    /**
     * A null key is ignored. An empty key falls back to StringStore.str, the hint saved by
     * setDefaultKeyWord. The text is set first so the edit box shows the searched word without
     * requesting related keywords, and the key is added to history before the request.
     */
    override fun doSearch(key: String?) {
        if (key == null) {
            return
        }
        var searchKey: String
        if(StringUtils2.isEmpty(key)){
            searchKey = StringStore.str
        }else{
            searchKey = key
        }
        setEditText(searchKey)
        hideKeyboard(mSearchEdit)

        ISearchHistoryImp().addSearchHistory(searchKey)

        doRealSearch(searchKey)
        // refreshSearchHistory goes to whichever view is current at this point.
        mSearchUI?.refreshSearchHistory()

        AutoTips.dismiss()
    }

    private fun doRealSearch(keyWord:String){
        mDataModel?.doSearch(keyWord, object :
                ISearchResultDataCallback {
            // A non-null page switches to RESULT. The first page replaces the view's data and
            // later pages are added to it. isChangeUI stays true only when the page is null or no
            // view exists, and then HOME is shown.
            override fun onSearchResultChanged(pagedata: Page?, isFirstPage:Boolean) {
                var isChangeUI = true
                if (pagedata != null) {
                    changeSearchUI(SearchStatus.RESULT)
                    mSearchUI?.let {
                        isChangeUI = false
                        if(isFirstPage){
                            it.setPageData(pagedata,keyWord)
                        }else{
                            it.updatePageData(pagedata)
                        }
                    }
                }
                if(isChangeUI){
                    changeSearchUI(SearchStatus.HOME)
                }
            }

            // A failed search returns to the home view.
            override fun onSearchResultFailed(error: String?) {
                changeSearchUI(SearchStatus.HOME)
            }

        }, WeakReference<ISearchView>(this))
    }

    /**
     * setText runs the TextWatcher synchronously, so the flag must be cleared before it. Clearing
     * it afterwards would start a related-keyword request for the word just searched.
     */
    private fun setEditText(key: String?){
        isNeedShowRelate = false
        mSearchEdit?.setText(key)
        if(mSearchEdit?.text != null) {
            val text = mSearchEdit?.text!!
            mSearchEdit?.setSelection(text!!.length)
        }
    }

    /**
     * Outside HOME the call does nothing. StringStore.str is shared with doSearch, which uses it
     * when the key is empty.
     */
    private fun setDefaultKeyWord(defaultKeyword: String){
        if(CURRENT_STATUS == SearchStatus.HOME){
            StringStore.str = defaultKeyword
            val hint = SpannableString(StringStore.str)
            mSearchEdit?.setHint(hint)
        }
    }

    private fun changeSearchUI(status: SearchStatus){
        // Calls for the status already current return at once, so a view is not hidden and shown
        // again needlessly. A missing view is built, and NONE also gets a home view. All other
        // cached views are then hidden and the current one shown.
        if (CURRENT_STATUS != status) {
            DebugLog.i(TAG, "changeSearchUI $status")
            var uiProvider = mStatusHolder.get(status)
            if (uiProvider == null) {
                when(status){
                    SearchStatus.HOME -> {uiProvider = SearchHomeUI(this,mDataModel, WeakReference<ISearchView>(this))}
                    SearchStatus.RELATED -> {uiProvider = SearchRelatedKeyUI(this,mDataModel, WeakReference<ISearchView>(this))}
                    SearchStatus.RESULT -> {uiProvider = SearchResultUI(this,mDataModel,WeakReference<ISearchView>(this))}
                    SearchStatus.NONE -> {uiProvider = SearchHomeUI(this,mDataModel, WeakReference<ISearchView>(this))}
                }
                mSearchUI = uiProvider
                CURRENT_STATUS = status
                mStatusHolder[status] = uiProvider
            } else {
                CURRENT_STATUS = status
                mSearchUI = uiProvider
            }

            for (value in mStatusHolder.values) {
                if (value != mSearchUI) {
                    value.hide()
                }
            }
            mSearchUI?.show()
        }
    }

    private fun sendDataToQSR(){
        mSearchUI?.sendDataToQSR()
    }

    private fun requestRelatedKeyWords(){
        DebugLog.i(TAG, "requestRelatedKeyWords")
        if(StringUtils2.isEmpty(mSearchKey)) return
        // The switch to RELATED happens before the reply arrives. A failed or empty reply leaves
        // that view showing without new suggestions.
        changeSearchUI(SearchStatus.RELATED)
        mDataModel.requestRelatedKeyWords(mSearchKey, object :
                ISearchRelatedKeyCallback {
            override fun onRelatedKeyWords(suggest: SearchSuggest) {
                val suggestNodes = suggest.data
                // Suggestions are shown only when the code equals "A00000" and the list is
                // non-null and non-empty.
                if(suggest.code =="A00000" && suggestNodes != null){
                    if(suggestNodes.isNotEmpty()){
                        // mSearchKey is read when the reply arrives, so it is the latest typed
                        // text, not necessarily the key that was requested.
                        showRelateUI(suggestNodes,mSearchKey)
                    }
                }
            }

            override fun onRelatedKeyFailed(message: String) {
            }
        })
    }

    private fun showRelateUI(list:MutableList<SearchSuggestNode>,keyWord:String){
        DebugLog.i(TAG, "showRelateUI")
        mSearchUI?.setRelatedKeyWords(list,keyWord)
    }

    /**
     * The model's loading callbacks map straight onto the base class's loading indicator.
     */
    override fun onShowLoading() {
        showLoading("加载中")
    }

    override fun onHideLoading() {
        hideLoading()
    }

    /**
     * The network, data and server error callbacks leave the screen unchanged.
     */
    override fun onNetworkError(message: String?) {
    }

    override fun onDataError() {
    }

    override fun onServerError() {
    }

    /**
     * No current page data is offered to the voice layer, and sensor orientation is turned off for
     * this screen.
     */
    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        return null
    }

    override fun isSupportSensorOrientation(): Boolean {
        return false
    }
}
