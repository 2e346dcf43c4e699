/*
 * Drives the hot-search tab area. initView wires a tab strip, a ViewPager and a
 * SearchHotTabAdapter built on the activity's FragmentManager. initHotData asks the controller for
 * tabs and renders them when the callback fires. initView must run first; otherwise the adapter
 * and strip are still null and rendering changes nothing on screen. Each render and each page
 * selection sends an instant pingback and notifies QsrDataChangeListener.
 */
package com.velreren.video.speaker.search

import android.app.Activity
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import org.velreren.speaker.LogUtils
import com.velreren.video.speaker.R

import org.velreren.android.pingback.Pingback
import org.velreren.speaker.net.SearchRequestView
import org.velreren.speaker.net.search.bean.SearchHotData
import org.velreren.speaker.net.search.hot.HotChangeCallback
import org.velreren.speaker.pingback.PingbackParams

class SearchHotUI constructor(activity: FragmentActivity?, rootView: View?, controller: SearchDataController?,
                              listener: QsrDataChangeListener?, request: SearchRequestView?) {
    private var mActivity: FragmentActivity? = activity;   // 使用 Activity 的 FragmentManager
    private var mRootView: View? = rootView
    private var mSearchDataController: SearchDataController? = controller
    private var mHotTabAdapter: SearchHotTabAdapter? = null
    private var mViewPager : ViewPager? = null
    private var mSlidingTabLayout : HotTabStrip? = null
    var mHotDataList : List<SearchHotData.HotTab>? = null
    var mRequestView: SearchRequestView? = request
    var mQsrDataChangeListener = listener
    private var rPage = "search"

    fun initHotData () {
        mSearchDataController?.getSearchHot(mRequestView, object : HotChangeCallback{
            override fun onHotChanged(hotData: List<SearchHotData.HotTab>?) {
                mHotDataList = hotData
                renderHotData()
            }
        })
    }

    private fun renderHotData () {
        // Results that arrive after the activity is finishing or destroyed are dropped, so no
        // views or fragments of a dead activity are touched.
        if (mActivity == null || mActivity!!.isFinishing() || mActivity!!.isDestroyed())
            return;
        // The same list object is handed to the adapter, so both page over one list. The cast
        // requires the callback to deliver an ArrayList.
        mHotTabAdapter?.setTabData(mHotDataList as java.util.ArrayList<SearchHotData.HotTab>)
        mHotTabAdapter?.notifyDataSetChanged()
        mHotDataList?.let {
            // Only the last tab gets the special right padding; with three tabs, for example, the
            // index is 2.
            val index = it.size - 1
            mSlidingTabLayout?.setSpecialTabPaddingRight(index, 10, true)
        }
        mSlidingTabLayout?.notifyDataSetChanged()
        mQsrDataChangeListener?.onHotTabChanged()

        Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
            .addParam(PingbackParams.T, "21")
            .addParam(PingbackParams.pingbackSeat, "0")
            .addParam(PingbackParams.BLOCK, "tab")
            .addParam(PingbackParams.rpage, "$rPage")
            .send()
    }

    fun getCurrentHotInfos() : List<SearchHotData.HotInfo> {
        // Returns the hot items of the tab the pager currently shows. It returns an empty list
        // when no data has loaded or the current index is outside the list. mViewPager must
        // already be set by initView.
        return mHotDataList?.let {
            it.getOrNull(mViewPager!!.currentItem)?.let { tab -> tab.hotInfoList as java.util.ArrayList<SearchHotData.HotInfo> }
        } ?: arrayListOf();
    }

    fun initView () {
        mSlidingTabLayout = mRootView?.findViewById(R.id.hot_tab_sliding)
        mSlidingTabLayout?.setTextColorResource(R.color.search_hot_tab_color);
        mViewPager = mRootView?.findViewById(R.id.hot_viewpager)
        mHotTabAdapter = mActivity?.getSupportFragmentManager()
                ?.let { mActivity?.let { it1 -> SearchHotTabAdapter(it1 as Activity?, it, 1) } };
        mViewPager?.setAdapter(mHotTabAdapter as PagerAdapter?)
        mSlidingTabLayout?.setViewPager(mViewPager)

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                LogUtils.i("SearchHotUI", "onPageSelected : $position")
                mQsrDataChangeListener?.onHotTabChanged()
                // The selected position indexes the same list the adapter pages over, and the
                // tab's hotQueryType is reported as the pingback block.
                mHotDataList?.let {

                    val hotInfo = it.get(position)
                    Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl)
                        .addParam(PingbackParams.T, "20")
                        .addParam(PingbackParams.pingbackSeat , "0")
                        .addParam(PingbackParams.BLOCK, "tab")
                        .addParam(PingbackParams.pingbackBlock, "${hotInfo.hotQueryType}")
                        .addParam(PingbackParams.rpage, "$rPage")
                        .send()
                }
            }
        })
    }

    interface QsrDataChangeListener {
        fun onHotTabChanged();
    }
}
