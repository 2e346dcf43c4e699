/*
 * Base fragment that loads one video category from CategoryDataController and shows it either in a
 * two-column RecyclerView grid (portrait) or in MainViewPager pages (landscape), chosen by
 * ScreenUtils.isLandMode. onCreateView inflates the layout, initView binds the views and then
 * initData wires them up and starts the first request. Results come back through iRequestViewImpl,
 * which drives the loading dialog, the refresh text and showCategory. The portraitFirst and
 * portraitLast fields are updated by scrolling and paging and are read by checkAndLoadNext and
 * getLocalData.
 */
package com.velreren.video.speaker.fragment

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.iqiyi.passportsdk.utils.PsdkUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.adapter.ItemRecyclerAdapter
import com.velreren.video.speaker.adapter.MainViewPager
import com.velreren.video.speaker.category.CategoryDataController
import com.velreren.video.speaker.util.LoadingProgressDialog
import com.velreren.video.speaker.voice.ParsUtil

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable
import org.velreren.speaker.LogUtils
import org.velreren.speaker.net.IRequestView
import org.velreren.speaker.net.VideoBean
import org.velreren.speaker.util.HomeCacheUtil
import org.velreren.speaker.util.ScreenUtils
import org.velreren.speaker.util.StringUtils
import org.velreren.speaker.voice.CurrentPageData

/**
 * Subclasses supply only getCurrentCategory; the views, data flow and paging all live here.
 */
abstract class BaseFragment : Fragment() {

    protected var TAG = this.javaClass.simpleName

    /**
     * Created only in portrait mode by initData, so it stays null in landscape and the methods
     * that use it with !! assume portrait.
     */
    var recycleViewAdapter: ItemRecyclerAdapter? = null
    /**
     * Created lazily by showLoadingBar and set back to null once a visible dialog is dismissed.
     */
    var mLoadingBar: LoadingProgressDialog? = null

    /**
     * Becomes true once showCategory has run, which makes onHiddenChanged skip reloading;
     * onCreateView resets it to false.
     */
    var isShow: Boolean = false

    // 对应的分类ID
    var mCategoryID: Int = getCurrentCategory()
    protected lateinit var mRootView: View

    internal lateinit var mViewPager: MainViewPager

    internal var refresh_text: TextView? = null
    lateinit var recycleView: RecyclerView
    /**
     * The first and last visible grid positions, written by the scroll listener and
     * pageLast/pageNext. getLocalData reads from portraitFirst up to, but not including,
     * portraitLast.
     */
    var portraitFirst: Int = 0
    var portraitLast = 7

    protected var mActivity: Activity? = null

    /**
     * Each error callback closes the dialog with a failure message and shows refresh_text, whose
     * click handler calls refresh() to retry.
     */
    protected var iRequestViewImpl: IRequestView = object : IRequestView {
        override fun onDataError() {
            dismissLoadingBar(false, "数据连接错误", null)
            if (refresh_text != null) {
                refresh_text!!.visibility = View.VISIBLE
            }
        }

        override fun onDataRefresh(videoList: List<VideoBean>) {
            hideLoading()
            // An empty result is handled the same way as a data error.
            if (StringUtils.isEmptyList(videoList)) {
                onDataError()
            } else {
                showCategory(videoList)
            }
        }

        override fun onHideLoading() {
            dismissLoadingBar()
        }

        override fun onNetworkError(errorLog: String) {
            dismissLoadingBar(false, "网络连接错误", null)
            if (refresh_text != null) {
                refresh_text!!.visibility = View.VISIBLE
            }
        }

        override fun onServerError() {
            dismissLoadingBar(false, "服务连接错误", null)
            if (refresh_text != null) {
                refresh_text!!.visibility = View.VISIBLE
            }
        }

        override fun onShowLoading() {
            showLoadingBar("加载中", true, true)
        }
    }

    private fun hideLoading() {
        dismissLoadingBar()
        if (refresh_text != null) {
            refresh_text!!.visibility = View.GONE
        }
    }

    /**
     * 在滑动列表的时候检查是否需要加载下一页
     */
    fun checkAndLoadNext() {
        // Integer division rounds the threshold down: with 40 items, 40 / 4 * 3 = 30, so the next
        // page is requested once the first visible position passes 30; with 10 items the threshold
        // is 6.
        if (portraitFirst > recycleViewAdapter!!.itemCount / 4 * 3) {
            CategoryDataController.getInstance().getLastPage(iRequestViewImpl)
        }
    }

    fun dismissLoadingBar() {
        if (mLoadingBar != null) {
            // A dialog that exists but is not showing is kept, so showLoadingBar can reuse it.
            if (mLoadingBar!!.isShowing()) {
                mLoadingBar!!.dismiss()
                mLoadingBar = null
            }
        }
    }

    fun dismissLoadingBar(isSuccess: Boolean, message: String, listener: ProgressLoadingDrawable.LoadListener?) {
        if (mLoadingBar != null) {
            if (mLoadingBar!!.isShowing()) {
                mLoadingBar!!.dismiss(isSuccess, message, listener)
                mLoadingBar = null
            }
        }
    }

    /**
     * Converts the on-screen items of the controller's current category into CurrentPageData, or
     * returns null when portraitLast is past the end of the list.
     */
    fun getLocalData(): ArrayList<CurrentPageData>? {
        val categoryList = CategoryDataController.getInstance()
                .getCategoryList(CategoryDataController.getInstance().mCurrentCategory)
        val currentPageDatas = ArrayList<CurrentPageData>()
        if (portraitLast > categoryList!!.size) {
            return null
        }
        if (!ScreenUtils.isLandMode) {
            // In portrait, with portraitFirst 0 and portraitLast 7 this returns items 0 to 6.
            var currentPage = portraitFirst
            while (currentPage < portraitLast) {
                val mMainDataItem = categoryList[currentPage]
                currentPageDatas.add(ParsUtil.changeVideoBeanToLocal(mMainDataItem))
                currentPage++
            }
        } else {
            val currentItem = mViewPager.getCurrentItem()
            var currentPage = 0
            // Landscape reads the block of up to 8 items for the current pager page; page 2 reads
            // indices 16 to 23, and a shorter last page only the items it has.
            while (currentPage < 8 && currentItem * 8 + currentPage < categoryList.size) {
                val mMainDataItem = categoryList.get(currentItem * 8 + currentPage)
                currentPageDatas.add(ParsUtil.changeVideoBeanToLocal(mMainDataItem))
                currentPage++
            }
        }

        return currentPageDatas
    }

    abstract fun getCurrentCategory(): Int

    fun refresh() {
        CategoryDataController.getInstance().doClickCategory(CategoryDataController.getInstance().mCurrentCategory, iRequestViewImpl)
    }

    /**
     * initView must run first, because this uses mViewPager, recycleView and refresh_text.
     */
    protected open fun initData() {
        if (ScreenUtils.isLandMode) {
            mViewPager.init(iRequestViewImpl)
        } else {
            recycleView.layoutManager = GridLayoutManager(mActivity, 2)
            recycleViewAdapter = ItemRecyclerAdapter(mActivity, CategoryDataController.getInstance().mCurrentCategory, false)
            recycleView.adapter = recycleViewAdapter
            // The grid is filled from HomeCacheUtil's cached list before any network result
            // arrives.
            recycleViewAdapter?.setCacheData(
                    HomeCacheUtil.getCacheData().data.video_list)

            recycleViewAdapter?.notifyDataSetChanged()

            val mOnScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // GridLayoutManager extends LinearLayoutManager, so this cast holds for the
                    // grid set above.
                    val linearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                    // Positions are refreshed only when the scroll state changes, not on every
                    // onScrolled call.
                    portraitFirst = linearLayoutManager.findFirstVisibleItemPosition()
                    portraitLast = linearLayoutManager.findLastVisibleItemPosition()
                    checkAndLoadNext()
                }
            }
            recycleView.addOnScrollListener(mOnScrollListener)
        }
        refresh_text!!.visibility = View.GONE
        refresh_text!!.setOnClickListener {
            refresh()
        }
        // MovieFragment starts with the controller's home-data initialisation; every other
        // subclass requests its own category.
        if (this is MovieFragment) {
            CategoryDataController.getInstance().HomeDataInit(iRequestViewImpl)
        } else {
            CategoryDataController.getInstance().doClickCategory(getCurrentCategory(), iRequestViewImpl)
        }
    }

    protected fun initView() {
        mViewPager = mRootView.findViewById(R.id.viewpager)
        recycleView = mRootView.findViewById(R.id.recycler_view)
        refresh_text = mRootView.findViewById(R.id.main_refresh)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Every subclass inflates the same fragment_movie layout.
        mRootView = inflater.inflate(R.layout.fragment_movie, container, false)
        isShow = false
        initView()
        initData()
        return mRootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // After the base teardown, this clears Fragment's private mChildFragmentManager field
            // by reflection. If the field is missing or inaccessible, a RuntimeException is
            // thrown.
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtils.i(TAG, "onHiddenChanged:$hidden")
        // The first time the fragment is shown, it uses the cached category list when one exists
        // and otherwise requests it.
        if (!hidden && !isShow) {
            var categoryList: List<VideoBean>? = CategoryDataController.getInstance()
                    .getCategoryList(getCurrentCategory())
            if (StringUtils.isEmptyList(categoryList)) {
                CategoryDataController.getInstance().doClickCategory(getCurrentCategory(), iRequestViewImpl)
            } else {
                showCategory(categoryList!!)
            }
        }
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
    }

    open fun showData() {
    }

    /**
     * 上一页
     */
    fun pageLast() {
        if (ScreenUtils.isLandMode) {
            // 手动主动加载
            mViewPager.arrowScroll(View.FOCUS_LEFT)
        } else {
            LogUtils.e(TAG, "portraitFirst:" + portraitFirst)
            portraitFirst -= ScreenUtils.getPageCount()
            if (portraitFirst < 0) {
                portraitFirst = 0
            }
            recycleView.scrollToPosition(portraitFirst)
        }
    }

    /**
     * 下一页
     */
    fun pageNext() {
        if (ScreenUtils.isLandMode) {
            // 手动主动加载
            mViewPager.arrowScroll(View.FOCUS_RIGHT)
        } else {
            LogUtils.e(TAG, "portraitFirst:" + portraitFirst)
            portraitFirst += ScreenUtils.getPageCount()
            recycleView.scrollToPosition(portraitFirst + 4)
            checkAndLoadNext()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility is applied to the root view only when the view exists.
        view?.visibility = if (isVisibleToUser) View.VISIBLE else View.GONE
    }

    protected fun showCategory(dataList: List<VideoBean>) {
        LogUtils.i("gzy", "showCategory");
        if (ScreenUtils.isLandMode) {
            mViewPager.refreshList(dataList)
        } else {
            // If the adapter does not exist yet, initData creates it, and also issues another
            // category request.
            if (recycleViewAdapter == null) {
                initData()
                LogUtils.i("gzy", "initData");
            }
            LogUtils.i("gzy", "addData");
            // addData appends the new list to what the adapter already holds.
            recycleViewAdapter!!.addData(dataList)
            recycleViewAdapter!!.notifyDataSetChanged()
        }
        isShow = true
    }

    /**
     * Empty messages fall back to a default text. An already visible dialog is left unchanged, and
     * any exception thrown while building or showing the dialog is swallowed.
     */
    fun showLoadingBar(message: String, cancelable: Boolean, isLooginStyle: Boolean) {
        var message = message
        if (PsdkUtils.isEmpty(message)) {
            message = "请稍后..."
        }
        try {
            if (mLoadingBar == null) {
                mLoadingBar = LoadingProgressDialog(mActivity, R.style.psdk_Theme_dialog)
            }
            if (mLoadingBar!!.isShowing()) {
                return
            } else {
                mLoadingBar!!.window!!.setGravity(Gravity.CENTER)
                mLoadingBar!!.setIsLoginStyle(isLooginStyle)
                mLoadingBar!!.setMessage(message)
                mLoadingBar!!.setCancelable(cancelable)
                mLoadingBar!!.setCanceledOnTouchOutside(cancelable)
                if (!PsdkUtils.isEmpty(message)) {
                    mLoadingBar!!.setDisplayedText(message)
                }
                mLoadingBar!!.show()
            }
        } catch (e: Exception) {
        }

    }
}
