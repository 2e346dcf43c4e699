/*
 * Shows hot-search tabs in a ViewPager driven by a sliding tab strip. initView binds the views,
 * adapter and page listener, and initHotData asks the data model for tabs. The success callback
 * stores the tab list and renders it, so initView must run before data arrives or the adapter and
 * strip stay null and nothing is drawn. After each render and each page switch, the first query of
 * the visible tab is passed to the search view as its default keyword, and a pingback is sent.
 */
package com.velreren.video.speaker.search.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.device2.Logger2
import app.dialog2.ToastHelper
import app.pingback2.SpeakerPingback
import com.velreren.video.speaker.R
import com.velreren.video.speaker.search.adapter.SearchHotTabAdapter
import com.velreren.video.speaker.search.bean.SearchHotData
import com.velreren.video.speaker.search.callback.ISearchHotDataCallback
import com.velreren.video.speaker.search.mvp.ISearchDataModel
import com.velreren.video.speaker.search.mvp.ISearchView
import java.lang.ref.WeakReference
import org.velreren.context.QyContext
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

class SearchHotUI(
        private val mActivity: FragmentActivity,
        private val mRootView: View,
        private val mDataModel: ISearchDataModel,
        private val mSearchView: WeakReference<ISearchView>) {

    /**
     * Page name sent with every pingback from this class.
     */
    private var rPage = "search_home"

    /**
     * Block name for the pingback sent when a tab is selected.
     */
    var BLOCK_HOT_KEY = "search_home_rec"

    private var mSlidingTabLayout: HotTabStrip? = null

    private var mViewPager: ViewPager? = null

    private var mHotTabAdapter: SearchHotTabAdapter? = null

    /**
     * Tabs in pager order, so a pager position indexes straight into this list.
     */
    var mHotDataList: List<SearchHotData.HotTab>? = null

    fun getCurrentHotInfos(): List<SearchHotData.HotInfo> {
        mHotDataList?.let {
            // Expects initView to have set the pager. The current page index picks the tab, and an
            // index with no tab gives the empty list below.
            it.getOrNull(mViewPager?.currentItem!!)?.let { tab -> return tab.hotInfoList as java.util.ArrayList<SearchHotData.HotInfo> }
        }
        return arrayListOf()
    }

    fun getDefaultKeyWord(): String {
        // Gives an empty string when there is no tab or the tab has no items. For example, with
        // tabs [A, B] on page 1, this returns the first query of B.
        return getCurrentHotInfos().firstOrNull()?.query ?: ""
    }

    fun initHotData() {
        mDataModel.requestSearchHotKeyWord(object : ISearchHotDataCallback {
            override fun onHotChanged(list: List<SearchHotData.HotTab>) {
                mHotDataList = list
                renderHotData()
            }

            // On failure only a toast appears, and the previously shown tabs stay as they were.
            override fun onDataFailed(message: String) {
                ToastHelper.showTextToast(QyContext.getAppContext(), "网络错误，请检查网络后重试！")
            }
        }, mSearchView)
    }

    fun initView() {
        mSlidingTabLayout = mRootView.findViewById(R.id.hot_tab_sliding)
        mSlidingTabLayout?.setTextColorResource(R.color.search_hot_tab_color)
        mViewPager = mRootView.findViewById(R.id.hot_viewpager)
        // With this behavior only the visible page's fragment reaches the resumed state.
        mHotTabAdapter = SearchHotTabAdapter(mActivity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        mViewPager?.adapter = mHotTabAdapter
        mSlidingTabLayout?.setViewPager(mViewPager)
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Refreshes the default keyword for the newly visible tab, then reports that tab's hot
            // query type as the rseat.
            override fun onPageSelected(position: Int) {
                Logger2.info("SearchHotUI", "onPageSelected : $position")
                mSearchView.get()?.onHotTabChanged(getDefaultKeyWord())
                mHotDataList?.let {
                    SpeakerPingback.sendShowPingback(SpeakerPB2Statics()
                            .rpage(rPage).block(BLOCK_HOT_KEY).rseat(it[position].hotQueryType.toString()),
                            false)
                }

            }
        })
    }

    private fun renderHotData() {
        // The request callback can arrive after the activity has closed, so updating its fragments
        // and views is skipped then.
        if (!mActivity.isFinishing && !mActivity.isDestroyed) {
            mHotTabAdapter?.setTabData(mHotDataList as java.util.ArrayList<SearchHotData.HotTab>)
            mHotTabAdapter?.notifyDataSetChanged()
            // Extra right padding goes on the last tab only. With 3 tabs, index 2 gets 10.
            mHotDataList?.let { mSlidingTabLayout?.setSpecialTabPaddingRight(it.size - 1, 10, true) }
            mSlidingTabLayout?.notifyDataSetChanged()
            // Pager position is still the old one here, so the keyword comes from whichever tab is
            // current after the data swap.
            mSearchView.get()?.onHotTabChanged(getDefaultKeyWord())
            SpeakerPingback.sendClickPingback(SpeakerPB2Statics().rpage(rPage).block("tab"))
        }
    }

}
