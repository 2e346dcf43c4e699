/*
 * An abstract base for content-page fragments. It applies AutoSize density adaptation before
 * inflating the subclass layout, then runs initArguments, initView and adapterLargeScreenUI, with
 * bindData in onViewCreated. The error/empty view is inflated lazily from a ViewStub and cached in
 * mEmptyView together with its refresh button. The loading indicator is delegated to the host
 * activity when that activity is a VoiceBaseActivity. Every ContentActivityContract callback has
 * an empty default, so subclasses override only those they handle.
 */
package org.velreren.speaker.base

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.Fragment
import contract.ContentActivityContract
import app.lookup.ResLookup
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CustomAdapt
import org.velreren.speaker.activity.VoiceBaseActivity
import org.velreren.speaker.util.ScreenUtils2

abstract class PageFragment : Fragment(), ContentActivityContract, View.OnClickListener, CustomAdapt {
    /**
     * 加载错误视图
     */
    private var mEmptyView: View? = null
    /**
     * Found inside the inflated empty view; in network-error mode its clicks go to this fragment's
     * onClick.
     */
    private var mRefreshButton: View? = null
    /**
     * Filled from the "pageData" argument in initArguments.
     */
    protected var mPageData: PageInfo? = null
    private var mIsLoadingShowing = false

    /**
     * 布局根view
     */
    lateinit var mRootView: View
    /**
     * Converts using the current display density, e.g. 60 dp at density 2.0 gives 120 px; toInt
     * truncates any fraction.
     */
    private fun dp2px(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

    /**
     * 适配横屏UI
     */
    open fun adapterLargeScreenUI() {
        // On large screens only, the top bar becomes 60 dp high and the title text 24 dp; missing
        // views are skipped.
        if (ScreenUtils2.isLargeScreen()) {
            val topBar = mRootView.findViewById<View>(ResLookup.getId("top_bar"))
            if (topBar != null) {
                val layoutParams = topBar.layoutParams
                if (layoutParams != null) {
                    // Called from onCreateView before the view is attached, so the changed height
                    // applies at the first layout.
                    layoutParams.height = dp2px(60)
                }
            }
            val title = mRootView.findViewById<TextView>(ResLookup.getId("id_title"))
            if (title != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            }
        }
    }

    /**
     * 设置布局ID
     */
    abstract fun getContentLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 绑定View事件
     */
    abstract fun bindData()

    /**
     * 获取页面第一印数据
     */
    open fun initArguments() {
        val arguments = arguments
        if (null != arguments) {
            // The "pageData" argument must hold a PageInfo, or this cast throws. If the
            // argument is absent, mPageData stays null.
            val pageData = arguments.getSerializable("pageData")
            if (null != pageData) {
                mPageData = pageData as PageInfo
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Density is adapted before inflation so the layout is measured against getSizeInDp on a
        // width basis.
        AutoSize.autoConvertDensityOfCustomAdapt(requireActivity(), this)
        mRootView = inflater.inflate(getContentLayoutId(), container, false)
        // Reset on every new view, because the cached references belong to a previous view
        // hierarchy and must be rebuilt from the new stub.
        mEmptyView = null
        mRefreshButton = null
        initArguments()
        initView()
        adapterLargeScreenUI()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
    }

    fun isActivityAlive(): Boolean {
        val activity = activity
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * False when the activity is null, destroyed or finishing; otherwise it reflects isAdded.
     */
    open val isFragmentAlive: Boolean
        get() {
            val activity = activity
            if (activity == null || activity.isDestroyed) {
                return false
            }
            val activity2 = this.activity
            if (activity2 == null || activity2.isFinishing) {
                return false
            }
            return isAdded
        }

    protected fun showLoading() {
        // The flag keeps repeated calls from showing loading again, and only dismissLoading clears
        // it. Neither method touches the flag unless the host is a VoiceBaseActivity.
        if (mIsLoadingShowing) {
            return
        }
        if (activity is VoiceBaseActivity) {
            mIsLoadingShowing = true
            if (activity is VoiceBaseActivity) {
                (activity as VoiceBaseActivity).showLoading("加载中")
            }
        }
    }

    protected fun dismissLoading() {
        if (activity is VoiceBaseActivity) {
            mIsLoadingShowing = false
            if (activity is VoiceBaseActivity) {
                (activity as VoiceBaseActivity).hideLoading()
            }
        }
    }

    protected fun showEmptyView(isNetworkError: Boolean, tips: String) {
        // The empty view replaces any loading indicator, so loading is dismissed first.
        dismissLoading()

        // A detached fragment shows nothing, although loading was still dismissed above.
        if (!isAdded) {
            return
        }

        if (null == mEmptyView) {
            // A ViewStub can inflate only once, so the result is cached. If the layout has no
            // "empty_root" stub, the method returns and nothing is shown.
            val emptyStub = mRootView.findViewById<ViewStub>(ResLookup.getId("empty_root")) ?: return
            mEmptyView = emptyStub.inflate()
            mRefreshButton = mEmptyView ?.findViewById<View>(ViewIds.refreshButton)
        }
        // In network-error mode, the refresh button is shown and wired, and the fixed
        // network-error text replaces the tips argument.
        if (isNetworkError) {
            if (null != mRefreshButton) {
                mRefreshButton?.visibility = View.VISIBLE
            }
            if (null != mRefreshButton) {
                mRefreshButton?.setOnClickListener(this)
            }
            val errorTips = mEmptyView?.findViewById<TextView>(ViewIds.emptyTips)
            if (null != errorTips) {
                errorTips.text = getString(ResLookup.getStringId("network_error"))
            }
        } else {
            // Otherwise the caller's tips are shown and the refresh button is hidden.
            val errorTips = mEmptyView?.findViewById<TextView>(ViewIds.emptyTips)
            if (null != errorTips) {
                errorTips.text = tips
            }

            if (null != mRefreshButton) {
                mRefreshButton?.visibility = View.GONE
            }
        }

        mEmptyView?.visibility = View.VISIBLE
    }

    protected fun hideEmptyView() {
        // Does nothing until showEmptyView has inflated the view.
        if (null != mEmptyView) {
            mEmptyView!!.visibility = View.GONE
        }
    }

    override fun getSizeInDp(): Float {
        // Supplies AutoSize's design size, taken from ScreenUtils2 on the width basis set below.
        return ScreenUtils2.getSizeInDp(isBaseOnWidth())
    }

    /**
     * Empty by default for subclasses to override.
     */
    open fun dispatchTouchEvent(ev: MotionEvent?) {}

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    /**
     * Contract callbacks are empty defaults; subclasses override the ones they respond to.
     */
    override fun changeCategory(category_id: Long?) {}
    override fun openCategorylibPage(albumId: String?) {}
    override fun voicePlayNum(which: Int) {}
    override fun refresh() {}
    override fun pageNext() {}
    override fun pageStop() {}
    override fun pageLast() {}
    override fun voiceBack() {}
    override fun doInRecord(ttsContent: String?, asrWord: String?) {}
    override fun doInShortVideo(ttsContent: String?, asrWord: String?) {}
    override fun doInSearch(ttsContent: String?, asrWord: String?) {}
    override fun refreshAwakeName(wakeWord: String?) {}
    override fun onDisclaimerEvent(resultCode: Int) {}
}
