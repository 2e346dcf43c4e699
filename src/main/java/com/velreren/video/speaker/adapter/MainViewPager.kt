/*
 * Shows a video list as swipeable pages, each page a MyGridView holding up to
 * ScreenUtils.getPageCount() items. init must run first. It installs the HomePageAdapter and the
 * request view, and its page listener asks CategoryDataController for more data as the user nears
 * the last page. showViewPager slices a list into grid pages and passes all page views built so
 * far to the adapter, and refreshList does the same and then takes focus. Tapping a grid cell
 * starts playback through PlayerUtil with that item's ids.
 */
package com.velreren.video.speaker.adapter

import android.content.Context
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView

import com.iqiyi.pay.qrcode.utils.PlayerUtil
import com.velreren.video.speaker.R
import com.velreren.video.speaker.category.CategoryDataController
import com.velreren.video.speaker.category.GridViewAdapter
import com.velreren.video.speaker.category.HomePageAdapter
import com.velreren.video.speaker.view.MyGridView

import org.velreren.speaker.LogUtils
import org.velreren.speaker.net.IRequestView
import org.velreren.speaker.net.VideoBean
import org.velreren.speaker.util.ScreenUtils

class MainViewPager : ViewPager {
    /**
     * Items per page, read again at the start of every showViewPager call.
     */
    private var pageSize = ScreenUtils.getPageCount()

    companion object {
        private var TAG = "MainActivityViewPager"
    }

    var mContext: Context

    /**
     * Grid views built so far, in page order; showViewPager appends to it and hands the whole list
     * to the adapter.
     */
    internal var mPagerList: MutableList<View> = ArrayList()

    internal var mAdapter: HomePageAdapter? = null
    internal lateinit var mIRequestView: IRequestView

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    /**
     * Builds one page: it picks the landscape or vertical grid layout and inflates it without
     * attaching, so the pager adapter can add it. It then binds this page's slice of videos for
     * the current category.
     */
    internal fun gridView(dataList: List<VideoBean>): MyGridView {
        var gridView: MyGridView
        //实例化GridView对象
        if (ScreenUtils.isLandMode) {
            gridView = LayoutInflater.from(mContext).inflate(R.layout.category_grid, this, false) as MyGridView
        } else {
            gridView = LayoutInflater.from(mContext).inflate(R.layout.category_grid_vertical, this, false) as MyGridView
        }


        //创建一个用于填充GridView子项的适配器对象
        gridView.adapter = GridViewAdapter(mContext, dataList, CategoryDataController.instance.mCurrentCategory);
        // The item id p3, not the position p2, indexes this page's slice to find the video to
        // play.
        gridView.setOnItemClickListener({ p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long ->
            PlayerUtil.doPlayFromAidHistory(mContext, dataList[p3.toInt()].a_id, dataList[p3.toInt()].tv_id)

        })
        return gridView
    }


    //设置适配器，并在翻到倒数第三页时加载下一页数据
    fun init(iRequestView: IRequestView) {
        mAdapter = HomePageAdapter()
        adapter = mAdapter
        mIRequestView = iRequestView
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (mAdapter == null) return
                // With 5 pages, selecting index 2 triggers the next-page request, so new items can
                // arrive before the user reaches the last page.
                if (position == mAdapter!!.getCount() - 3) {
                    CategoryDataController.instance.getLastPage(mIRequestView)
                }
                LogUtils.i(TAG, "onPageSelected:" + position)
            }
        })
    }

    fun refreshList(dataList: List<VideoBean>) {
        showViewPager(dataList)
        requestFocus()
    }

    fun showViewPager(dataList: List<VideoBean>) {
        pageSize = ScreenUtils.getPageCount()
        // Page count rounds up: 25 items at 12 per page gives 3 pages holding 12, 12 and 1.
        val count: Int = Math.ceil(dataList.size * 1.0 / pageSize).toInt()
        for (i in 0 until count) {
            var list: MutableList<VideoBean> = ArrayList()

            for (j in 0 until pageSize) {
                val index: Int = i * pageSize + j
                if (index < dataList.size)
                    list!!.add(dataList[index])
            }
            mPagerList.add(gridView(list))
        }
        mAdapter?.setData(mPagerList!!)
        mAdapter?.notifyDataSetChanged()
    }
}
