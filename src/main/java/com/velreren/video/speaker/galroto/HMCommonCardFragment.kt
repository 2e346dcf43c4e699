/*
 * Shows a paged card feed in a RecyclerView grid, optionally filling the first frame from a
 * process-wide cached Page before the network response arrives. loadData acts only while the
 * adapter is empty; on the first load of the recommend channel's first page it either consumes
 * GalroToGlobal.mCachePage at once or registers a callback that consumes it when ready, then
 * starts the first-frame network load. createLayoutManager picks the column count from screen
 * size, orientation and page_st, and installs a span lookup in which a few view types take one
 * column and the rest a full row. Lifecycle and visibility callbacks drive focus-card video, ad
 * holders and auto-play, all keyed by rpage or by this fragment's hashCode string.
 */
package com.velreren.video.speaker.galroto

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.card.HMMaxAdViewHolder
import com.velreren.video.speaker.galroto.card.HMSuikeFocusCardViewHolder
import com.velreren.video.speaker.galroto.specialcontent.HMSpecialContentAdapter
import com.velreren.video.speaker.home.player.HomeAutoPlayerManager

import io.ScreenUtils

import app.imagefx.ImageUtils
import app.passport.LoginListenerHelper
import app.response.GsonResponseConvert
import app.util4.DataCallback

import com.velreren.baselib.utils.CollectionUtils

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.net.convert.IResponseConvert
import org.velreren.speaker.util.DeviceUtils

import player.module.TimerUtil2

open class HMCommonCardFragment : HMBaseCardFragment() {
    /**
     * Grid span count, 3 until createLayoutManager computes it from screen and page_st.
     */
    protected var mStaggeredColumnNum: Int = 3

    /**
     * The cache is applied only when the cached page's orientation mode is one ScreenUtils allows
     * caching for; otherwise nothing changes and the network load fills the list.
     */
    private fun consumeCache() {
        val isVericalAndLargeScreen =
            GalroToUtil.isVerticalModePageData(GalroToGlobal.mCachePage) && ScreenUtils.canUseVerticalCache()
        val isHorAndLargeScreen =
            !GalroToUtil.isVerticalModePageData(GalroToGlobal.mCachePage) && ScreenUtils.canUseHorizontalCache()
        if (isVericalAndLargeScreen || isHorAndLargeScreen) {
            HMMaxAdViewHolder.isCachePage = true
            val pageSt = GalroToGlobal.mCachePage?.pageBase?.page_st
            val pageT = GalroToGlobal.mCachePage?.pageBase?.page_t
            // The layout manager is rebuilt from the cached page_st before data is set, so the
            // column count matches the cached page.
            createLayoutManager(pageSt, pageT)
            injectCacheFlag(GalroToGlobal.mCachePage)
            // Taking next_url from the cached page lets load-more continue after the cached
            // content.
            mNextPageUrl = GalroToGlobal.mCachePage?.pageBase?.next_url
            mAdapter?.setData(GalroToGlobal.mCachePage)
        }
    }

    /**
     * Sets isPbSend on every card and on every block of those cards; a null page or empty card
     * list is a no-op, and cards with no blocks get only their own flag.
     */
    fun injectCacheFlag(response: Page?) {
        if (response != null && !CollectionUtils.isNullOrEmpty(response.cardList)) {
            for (card in response.cardList) {
                card.isPbSend = true
                if (!CollectionUtils.isNullOrEmpty(card.blockList)) {
                    for (block in card.blockList) {
                        block.isPbSend = true
                    }
                }
            }
        }
    }

    /**
     * Used when the cache is not ready yet: the result hops to the UI thread and reruns
     * loadCacheData, which consumes the cache if set or registers again if still null. Errors are
     * ignored, leaving the list to the network load started in loadData.
     */
    private var mCacheCallback = object : DataCallback<Int> {
        override fun onDataCallback(integer: Int?) {
            activity?.runOnUiThread {
                TimerUtil2.logLap("HMCommonCardFragment load cache page callback")
                loadCacheData()
            }
        }

        override fun onDataCallbackError(s: String?) {
        }
    }

    /**
     * True when the URL contains the special content path or its page_st query parameter is
     * "categorylib"; a null mPageUrl yields false.
     */
    private fun isSpecialContentChannel(): Boolean {
        return (mPageUrl?.contains(
            "/3.0/special_content"
        ) == true) || mPageUrl?.let {
            Uri.parse(it)
        }?.getQueryParameter("page_st") == "categorylib"
    }

    /**
     * A null pageSt yields false.
     */
    private fun isSuiKeChannel(pageSt: String?): Boolean {
        return "8196" == pageSt
    }

    private fun loadCacheData() {
        if (GalroToGlobal.mCachePage == null) {
            GalroToGlobal.setCacheCallback(mCacheCallback)
        } else {
            TimerUtil2.logLap("HMCommonCardFragment load cache page direct")
            consumeCache()
        }
    }

    override fun addDecoration() {
        mRecyclerView?.addItemDecoration(HMItemDecoration())
    }

    /**
     * Load-more requests mNextPageUrl as a follow-up page; pull-to-refresh resets staggered item
     * heights and reloads without clearing the shown page.
     */
    override fun configSwipRefresh() {
        DebugLog.i(TAG, "setSwipeRefreshColor hashCode: ${hashCode()}")
        if (ImageUtils.isEnabledMode()) {
            mLoadingMessageView?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.hm_to_gray_color))
            mCircleLoadingView?.setLoadingColor(ContextCompat.getColor(requireActivity(), R.color.hm_to_gray_color))
        } else {
            mLoadingMessageView?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.hm_card_loadmore_loading_color))
        }
        mPtrView?.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onLoadMore() {
                DebugLog.i(TAG, "onLoadMore")
                requestNetData(mNextPageUrl, true)
            }

            override fun onRefresh() {
                resetStaggeredItemHeight()
                refreshNetData(false)
            }
        })
    }

    /**
     * Special content channels get HMSpecialContentAdapter instead of the default adapter. PREVENT
     * holds back restoring saved layout state into this adapter, and fragmentId is the same
     * hashCode string passed to HomeAutoPlayerManager.
     */
    override fun createAdapter(): HMBaseAdapter {
        var adapter: GalroToAdapter = GalroToAdapter()
        if (isSpecialContentChannel()) {
            adapter = HMSpecialContentAdapter()
        }
        adapter.mRecyclerView = mRecyclerView
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT)
        adapter.fragmentId = hashCode().toString()
        return adapter
    }

    override fun createLayoutManager(pageSt: String?, pageT: String?) {

        // Example: a large screen in landscape with page_st other than "8196" gets 7 columns; a
        // small screen with page_st "8196" gets 3.
        mStaggeredColumnNum = if (DeviceUtils.isLargeScreen()) {
            if (isSuiKeChannel(pageSt)) {
                if (ScreenUtils.isLandscape(requireActivity())) 4 else 3
            } else {
                if (ScreenUtils.isLandscape(requireActivity())) 7 else 4
            }
        } else {
            if (isSuiKeChannel(pageSt)) {
                3
            } else {
                5
            }
        }

        mLayoutManager = GridLayoutManager(activity, mStaggeredColumnNum)
        setSpanCount(mAdapter, mLayoutManager as GridLayoutManager)
        resetStaggeredItemHeight()
        mRecyclerView?.layoutManager = mLayoutManager
        // Clearing the pool and swapping the adapter with removal keeps view holders laid out for
        // the old span count from being reused.
        mRecyclerView?.recycledViewPool?.clear()
        mRecyclerView?.swapAdapter(mAdapter, true)
    }

    /**
     * First-page URLs are parsed with GalroToCacheParser, later pages with GsonResponseConvert,
     * both into Page.
     */
    override fun createParser(url: String?): IResponseConvert<Page> {
        val type = object : TypeToken<Page>(){}.type
        return if(GalroToUtil.isFirstPage(url)){
            GalroToCacheParser(type)
        }else{
            GsonResponseConvert(type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.hm_fragment_card
    }

    override val rpage: String get() {
        // Falls back to "qy_home" when there is no statistics object or it has no rpage.
        return mPbStatistics?.getRpage() ?: "qy_home"
    }

    override fun appendParams(buildUrl: String): String {
        return buildUrl
    }

    override fun handleError() {
        super.handleError()
        mPtrView?.stop()
    }

    /**
     * The visible rpage is updated before the base class handles the page; stopping mPtrView here
     * and in handleError ends the refresh or load-more indicator on either outcome.
     */
    override fun handleResult(result: Page?, isConsume: Boolean) {
        updateVisibleRpage(result)
        super.handleResult(result, isConsume)
        mPtrView?.stop()
    }

    /**
     * Runs only while the adapter has no items, so a filled list is not reloaded.
     */
    override fun loadData() {
        if (mAdapter?.itemCount == 0) {
            if(loadCacheForCodeStart ) {
                if( GalroToUtil.isFirstPage(mPageUrl)) {
                    if(isRecommendChannel()) {
                        // The flag lives in the companion object, so once cleared no later
                        // instance uses the cache path.
                        loadCacheForCodeStart = false
                        loadCacheData()
                    }
                }

            }
            loadFirstFrameData(!isRecommendChannel(), false)
        }
    }


    /**
     * Example: in a 5-column grid, view type 901 takes 1 span and any other type takes all 5; a
     * null adapter gives -1, which also takes the full row.
     */
    private fun setSpanCount(adapter: HMBaseAdapter?, gridLayoutManager: GridLayoutManager) {
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType: Int = adapter?.getItemViewType(position) ?: -1
                val spanCount = gridLayoutManager.spanCount
                return when (viewType) {
                    // these item types occupy a single column, all others span the full row
                    901, 4315, 7642, 10003, 4311, 4312, 4313 -> 1
                    else -> spanCount
                }
            }
        }
    }

    companion object {
        private const val TAG = "HMCommonCardFragment"
        /**
         * Shared by every instance in the process; cleared on the first cached load.
         */
        var loadCacheForCodeStart : Boolean = true;
    }


    /**
     * Empties the card list and shows loading before the base class handles the change, so items
     * sized for the old span count are not shown; a null page skips this.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        mAdapter?.getPage()?.let {
            it.cardList = ArrayList()
            mAdapter?.setData(it)
            showLoading(true)
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Reads rpage once to release focus-card video for this page; the ad holder is destroyed only
     * for the recommend channel, and the adapter is detached from the RecyclerView.
     */
    override fun onDestroy() {
        super.onDestroy()
        val rpage = rpage
        DebugLog.d(TAG, "onDestroy, rpage = $rpage")
        HMSuikeFocusCardViewHolder.onFragmentDestroy(rpage)
        if (isRecommendChannel()) {
            HMMaxAdViewHolder.onDestroy()
        }
        mRecyclerView?.adapter = null
        HomeAutoPlayerManager.onFragmentDestroyed(hashCode().toString())
    }

    /**
     * Pausing stops and mutes focus-card video through a global mute flag and reports the pause to
     * the auto-play manager under this fragment's id.
     */
    override fun onPause() {
        super.onPause()
        if (isRecommendChannel()) {
            HMMaxAdViewHolder.onFragmentPause()
        }
        HMSuikeFocusCardViewHolder.stopVideo(rpage, false)
        HMSuikeFocusCardViewHolder.gIsMute = true
        HomeAutoPlayerManager.onFragmentPaused(hashCode().toString())
    }

    override fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    override fun onResume() {
        TimerUtil2.logLap("HMCommonCardFragment onresume")
        super.onResume()
        DebugLog.i(TAG, "onResume mChannelId: $mChannelId hashCode: ${this.hashCode()}")
        // Playback and ads resume only when the fragment is also the visible page.
        if (userVisibleHint) {
            if (isRecommendChannel()) {
                HMMaxAdViewHolder.resumeAD()
            }
            updateVisibleRpage(mAdapter?.getPage())
            HMSuikeFocusCardViewHolder.startVideo(rpage)
            HomeAutoPlayerManager.onFragmentResumed(hashCode().toString())
        }
    }

    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }

    /**
     * Another preload is scheduled 100 ms later when the result had cards or retries remain; the
     * counter drops on each run. Example: with one retry left, an empty page schedules one preload
     * and brings it to 0, so the next empty page stops preloading.
     */
    override fun preloadMore(result: Page?) {
        if (hasCards(result) || preLoadNoneCardRetryTimes > 0) {
            mHandler?.postDelayed({
                preloadNextPage()
                preLoadNoneCardRetryTimes--
            }, 100)
        }
    }

    override fun refreshNetData(isClearPage: Boolean) {
        if (isClearPage) {
            showLoading(true)
        }
        // Restoring the retry budget lets preloading resume after a refresh.
        resetPreloadNoneCardRetryTimes()
        loadFirstFrameData(false, true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Video and auto-play start only if the fragment is already resumed; becoming invisible
        // stops and mutes focus video whatever the lifecycle state.
        if (isVisibleToUser) {
            if (isResumed) {
                updateVisibleRpage(mAdapter?.getPage())
                HMSuikeFocusCardViewHolder.startVideo(rpage)
                HomeAutoPlayerManager.checkAndStartAutoPlay("setUserVisibleHint: $isVisibleToUser")
            }
        } else {
            if (isRecommendChannel()) {
                HMMaxAdViewHolder.onInvisible()
            }
            HMSuikeFocusCardViewHolder.stopVideo(rpage, false)
            HMSuikeFocusCardViewHolder.gIsMute = true
        }
    }

    /**
     * Updates only while resumed and visible; a page without an rpage entry sets an empty string.
     */
    private fun updateVisibleRpage(result: Page?) {
        if (isResumed ?: false && userVisibleHint) {
            HMSuikeFocusCardViewHolder.gVisibleRpage = (
                GalroToUtil.getStringValueFromMap(
                    result?.pageBase?.statisticsMap,
                    "rpage"
                ) ?: ""
            )
        }
    }
}
