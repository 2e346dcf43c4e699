/*
 * Shows a windowed episode picker for the album id passed as the "aid" intent extra. onCreate
 * sizes the window, binds the views and then reads the id. An empty id finishes the activity at
 * once; otherwise SearchDataModelImp is asked for the episode Page. A usable result is stored in
 * mPage, which getPage returns, and its first card drives a click pingback, the tab titles and the
 * pager adapter. Any failed or empty result shows a toast and finishes.
 */
package com.velreren.video.speaker.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.search.adapter.EpisodePagerAdapter
import com.velreren.video.speaker.search.adapter.EpisodeType
import com.velreren.video.speaker.search.callback.ISearchEpisodeDataCallback
import com.velreren.video.speaker.search.mvp.IEpisodeView
import com.velreren.video.speaker.search.mvp.ISearchEpisodeModel
import com.velreren.video.speaker.search.mvp.SearchDataModelImp
import com.velreren.video.speaker.search.ui.EpisodeTopSlideTab
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.FixedViewPager
import org.velreren.context.QyContext
import org.velreren.speaker.activity.VoiceBaseActivity
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.dialog2.ToastHelper
import app.pingback2.SpeakerPingback
import app.stats2.PingbackCollector
import player.module.SpeakerLog

class SearchEpisodeActivity : VoiceBaseActivity(), ISearchEpisodeModel, IEpisodeView {


    /**
     * Log tag for both DebugLog and SpeakerLog output.
     */
    var TAG = "SearchEpisodeActivity"

    
    /**
     * Stays null until renderData runs, which happens only for a page whose card list is
     * non-empty.
     */
    var mPage : Page? = null
    
    override fun getPage() = mPage

    /**
     * Default rpage for the click pingback, replaced by the parent page's "rpage" statistic when
     * that value is non-null.
     */
    var mRpage = "search"

    /**
     * Default block for the click pingback, replaced by the first card's "block" statistic when
     * that value is non-null.
     */
    var mBlock = "episode_variety"

    var mTitleView: TextView? = null

    var mCloseView : View? = null
    var mSlideTab: EpisodeTopSlideTab? = null
    var mViewPager: FixedViewPager? = null
    var mPageAdapter: EpisodePagerAdapter? = null
    var mAid: String = ""
    var mSearchDataModel = SearchDataModelImp()

    var mRecyclerView : RecyclerView? = null

    override fun isSupportSensorOrientation(): Boolean {
       return false
     }

    /**
     * Card classes that decide which episode layout is used.
     */
    var PLAY_EPISODE_COLLECTION_CLASS = "card_r1_cN_ratio_132"

    /**
     * Only this card class switches the pager to OLD_PROGRAM; every other class, including the one
     * above, keeps COLLECTION.
     */
    var PLAY_MULTI_COLLECTION_CLASS = "card_r1_cN_ratio_290"

    

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result_episode)

        setWindowSize()

        initView()

        // Runs last because it may call finish() or start the request, and the request's callback
        // later uses the views bound in initView.
        fetchParamsFromIntent()

    }

    private fun fetchParamsFromIntent(){
        val aid = intent.getStringExtra("aid")
        // A missing extra becomes "", so the empty check below handles both a missing id and an
        // empty one.
        mAid = aid ?: ""
        DebugLog.i(TAG, "aid: $mAid")
        //如果专辑ID不存在
        if(StringUtils2.isEmptyString(mAid)){
            ToastHelper.showTextToast(QyContext.getAppContext(), "专辑ID为空, 打开选集面板失败！！")
            finish()
        }else{
            requestEpisodeData()
        }

    }

    
    private fun initView(){
        mTitleView = findViewById<TextView>(R.id.title)
        mCloseView = findViewById<View>(R.id.btn_close)
        mCloseView?.setOnClickListener {
            finish()
        }
        mSlideTab = findViewById(R.id.episode_tab_strip)
        mViewPager = findViewById(R.id.episode_pager)
    }

    /**
     * Loading UI is only touched while the activity is alive, because model callbacks can arrive
     * after it has gone.
     */
    override fun onShowLoading() {
        if(isActivityAlive()) showLoading("加载中")
    }

    override fun onHideLoading() {
        if(isActivityAlive()) dismissLoadingBar()
    }

    private fun renderData(page: Page){

        mPage = page

        val cards = page.cardList
        if(cards != null && cards.isNotEmpty()) {
            showEpisodePage(page)
        }
    }


    private fun setWindowSize() {
        // Worked example: if dp2px(60) returns 180 and dp2px(15) returns 45, the portrait width is
        // 1620 + 90 + 144 = 1854. A 2400-pixel screen gives heights of 1200 in portrait and 1920
        // in landscape, because toInt truncates the result.
        val params = window.attributes
        // width: nine 60dp cells, 15dp padding on each side, plus a fixed extra margin
        if(BuildConfigUtils.isPortrait()){
            params.width = GalroToUtil.dp2px(60)*9 + GalroToUtil.dp2px(15)*2 + 144
            params.height = (ScreenUtils2.getScreenHeight(QyContext.getAppContext()) * 0.5).toInt()
        }else{
            params.width = GalroToUtil.dp2px(60)*9 + GalroToUtil.dp2px(15)*2 + 108
            params.height = (ScreenUtils2.getScreenHeight(QyContext.getAppContext()) * 0.8).toInt()
        }
        window.attributes = params
    }

    
    private fun showEpisodePage(page: Page){
        val cards = page.cardList
        if(cards != null && cards.isNotEmpty()){
            // Only the first card is used for statistics, tab titles and the choice of layout.
            val card = cards[0]

            val pageBase = page.pageBase
            //使用返回的父page的rpage
            var rpageStr = GalroToUtil.getStringValueFromMap(pageBase?.statisticsMap, "rpage")
            if(rpageStr != null){
                mRpage = rpageStr
            }
            //block
            rpageStr = GalroToUtil.getStringValueFromMap(card.statisticsMap, "block")
            if(rpageStr != null){
                mBlock = rpageStr
            }

            val statics = SpeakerPB2Statics().rpage(mRpage).block(mBlock)
            // A click pingback is sent every time a page is shown, using the rpage and block
            // resolved just above.
            SpeakerPingback.sendClickPingback(statics)

            // Stays empty when the card has no tab, no float data or no blocks; each block adds
            // its title, so duplicate titles are kept.
            val tabData = ArrayList<String>()
            val tab = card.mCardTab
            if(tab != null){
                val float = tab.mFloatData
                if(float != null && float.blocks != null && float.blocks.isNotEmpty()){
                    for (item in float.blocks){
                        val tabTitle: kotlin.String = item.title
                        tabData.add(tabTitle)
                    }
                }
            }

            // With zero or one title there is nothing to switch between, so the strip is hidden.
            if(tabData.size <= 1){
                mSlideTab?.visibility = View.GONE
            }else{
                mSlideTab?.visibility = View.VISIBLE
            }

            var episodeType = EpisodeType.COLLECTION
            if(card.card_Class == PLAY_EPISODE_COLLECTION_CLASS){
                //stays EpisodeType.COLLECTION
            }else if(card.card_Class == PLAY_MULTI_COLLECTION_CLASS){
                episodeType = EpisodeType.OLD_PROGRAM
            }else if(card.card_Class == PLAY_MULTI_COLLECTION_CLASS){
                episodeType = EpisodeType.OLD_PROGRAM
            }

            // A new adapter is built on every call and replaces any earlier one on the pager.
            mPageAdapter = EpisodePagerAdapter(episodeType, supportFragmentManager, 1)

            mPageAdapter?.setTabData(tabData)

            mViewPager?.adapter = mPageAdapter

            // The strip is attached after the adapter is assigned, so it binds to the pager
            // already holding the new adapter.
            mSlideTab?.setViewPager(mViewPager)
            
        }

    }

    /**
     * Every failure path ends here: a toast, then the activity closes.
     */
    private fun showErrorTips(){
        ToastHelper.showTextToast(QyContext.getAppContext(), "选集数据请求失败，请重新尝试！")
        finish()
    }


    private fun requestEpisodeData(){
        // The activity is handed over as a WeakReference. Each callback first returns if the
        // activity is no longer alive, and a page with a null or empty card list counts as a
        // failure.
        mSearchDataModel.requestEpisodeData(mAid, object : ISearchEpisodeDataCallback {
            override fun onSuccess(page: Page?) {
                if(!isActivityAlive())
                    return

                if(page != null){
                    SpeakerLog.info(TAG, "requestEpisodeData result:$page")
                    if(page.cardList != null && page.cardList.size > 0){
                        renderData(page)
                    }else{
                        showErrorTips()
                    }
                }else{
                    SpeakerLog.info(TAG, "requestEpisodeData result is null")
                    showErrorTips()
                }
            }

            override fun onFailed(reason: String?) {
                if(!isActivityAlive())
                    return

                showErrorTips()
                SpeakerLog.info(TAG, "requestEpisodeData failed: $reason")
            }
        }, WeakReference(this))
    }

    
    override fun onResume() {
        super.onResume()
        // Sets the page id, collects app commands and then registers the page; onPause clears the
        // same "CommonPage" id.
        PingbackCollector.setPageId("CommonPage")
        collectAppCmds()
        PingbackCollector.registerPage("CommonPage")
    }

    override fun onPause() {
        super.onPause()
        PingbackCollector.clearPage("CommonPage")
    }

}
