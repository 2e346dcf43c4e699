/*
 * Shows the vip-center page as a grid of cards. The response is parsed into a Page with Gson and
 * bound through GalroToAdapter. A GridLayoutManager with 4 or 6 columns lays the cards out, and
 * its span lookup lets some view types fill a whole row. Pull-to-refresh reloads the first frame,
 * load-more requests mNextPageUrl, and every result stops the refresh indicator. Logging in hides
 * the QR-code popup and reloads. A configuration change re-handles the page the adapter already
 * holds. Destruction unregisters the login listener, detaches the adapter and releases the shared
 * popup.
 */
package com.velreren.video.speaker.vipcenter

import android.content.res.Configuration
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToAdapter
import com.velreren.video.speaker.galroto.HMItemDecoration
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment
import com.velreren.video.speaker.galroto.bean.Page
import io.ScreenConfig
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.net.convert.IResponseConvert
import org.velreren.speaker.util.ScreenUtils2
import app.passport.LoginListenerHelper
import app.response.GsonResponseConvert

/**
 * Desc： VIP官网
 */
open class VipCenterFragment : HMBaseCardFragment() {

    companion object {
        private const val TAG = "VipCenterFragment"

        /**
         * The url is stored in the arguments under "param_url".
         */
        fun newInstance(url: String?): VipCenterFragment {
            val f = VipCenterFragment()
            val args: Bundle = Bundle()
            args.putString("param_url", url)
            f.arguments = args
            return f
        }
    }

    /**
     * Assigned in createAdapter; onConfigurationChanged reads it, and reading it before
     * createAdapter has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mVipCenterAdapter: GalroToAdapter
    private var mStaggeredColumnNum: Int = 4

    override fun getLayoutId(): Int = R.layout.hm_fragment_vip_center

    override fun createParser(rPageDefaultUrl: String?): IResponseConvert<Page> {
        val type = object : TypeToken<Page>() {}.type
        return GsonResponseConvert(type)
    }

    override fun createAdapter(): HMBaseAdapter {
        mVipCenterAdapter = GalroToAdapter()
        return mVipCenterAdapter
    }

    override fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

    /**
     * The count is reset to 4 on each call, so a previous 6 does not carry over; it becomes 6 only
     * when the screen is both large and wide.
     */
    override fun createLayoutManager(rPageDefaultUrl: String?, nextPageUrl: String?) {
        mStaggeredColumnNum = 4
        if (ScreenUtils2.isLargeScreen()) {
            if (ScreenConfig.isWideScreen()) {
                mStaggeredColumnNum = 6
            }
        }
        mLayoutManager = GridLayoutManager(activity, mStaggeredColumnNum)
        mRecyclerView?.layoutManager = mLayoutManager
        setSpanCount(mAdapter, mLayoutManager as GridLayoutManager)
    }

    override fun addDecoration() {
        mRecyclerView?.addItemDecoration(HMItemDecoration())
    }

    override fun configSwipRefresh() {
        mPtrView?.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onLoadMore() {
                DebugLog.i(TAG, "onLoadMore")
                requestNetData(mNextPageUrl, true)
            }

            override fun onRefresh() {
                resetPreloadNoneCardRetryTimes()
                loadFirstFrameData(false, true)
            }
        })
    }

    override fun appendParams(buildUrl: String): String = buildUrl

    override fun loadData() {
        loadFirstFrameData(true, false)
    }

    override fun handleResult(page: Page?, needRefresh: Boolean) {
        super.handleResult(page, needRefresh)
        mPtrView?.stop()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerLoginListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterLoginListener()
        mRecyclerView?.adapter = null
        // Releases the dispatcher's singleton popup, so it does not keep a reference to this
        // fragment's Activity.
        VipCenterActionDispatcher.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val page = mVipCenterAdapter.getPage()
        if (page != null) {
            // Re-handling the same page rebuilds the cards for the new configuration without a
            // network request.
            handleResult(page, false)
        }
    }

    /**
     * Example: with 6 columns, an item of view type 8001 spans 6 and fills its row, while an item
     * of type 8003 spans 1, so six such items share a row; a null adapter yields -1 and a span of
     * 1.
     */
    fun setSpanCount(adapter: HMBaseAdapter?, layoutManager: GridLayoutManager) {
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter?.getItemViewType(position) ?: -1
                return when (viewType) {
                    1001,
                    3401,
                    8000,
                    8001,
                    8002
                    -> layoutManager.spanCount // 单独一行
                    else -> 1
                }
            }
        })
    }

    /**
     * Registers this fragment again as a login listener when the account is switched.
     */
    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }

    override fun onLogin() {
        super.onLogin()
        // 登录之后隐藏 二维码面板
        VipCenterActionDispatcher.dismissBenefitQRCodePanel()
        loadData()
    }

    override fun preloadMore(page: Page?) {
        super.preloadMore(page)
        // Schedules a preload of the next page 500 ms later when the page has cards, or while the
        // retry counter is still positive; each delayed run lowers the counter by one, and
        // onRefresh resets it.
        if (hasCards(page) || preLoadNoneCardRetryTimes > 0) {
            mHandler?.postDelayed({
                preloadNextPage()
                preLoadNoneCardRetryTimes = preLoadNoneCardRetryTimes - 1
            }, 500L)
        }
    }
}
