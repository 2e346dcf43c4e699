/*
 * Shows a paged grid of card blocks loaded from a URL, using HMBaseCardFragment's loading flow.
 * The URL arrives as the "param_url" argument, Gson parses each response into a Page, and
 * HMSecondPageAdapter flattens that Page into grid items. The card type and channel set the span
 * count, which grows by two on large wide screens. Pull-to-refresh reloads the first frame and
 * load-more requests mNextPageUrl. Each preload schedules the next one 100 ms later, and the
 * refresh view stops after every result or error.
 */
package com.velreren.video.speaker.galroto.second

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.passport.LoginListenerHelper
import app.response.GsonResponseConvert
import app.response.LayoutSizes

import com.google.gson.reflect.TypeToken
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment
import com.velreren.video.speaker.galroto.bean.Page

import io.DisplayState

import java.lang.reflect.Type

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.net.convert.IResponseConvert
import org.velreren.speaker.util.ScreenUtils2

open class HMSecondPageFragment : HMBaseCardFragment() {

    private val TAG = "HMSecondPageFragment"

    private val DEFAULT_SPANCOUNT = 3

    private var mRowPadingLeft = GalroToUtil.dp2px(LayoutSizes.getBodySize()) // 卡片行左右两侧padding宽度
    private var mBlockGap = GalroToUtil.dp2px(12)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The left side gets the full row padding, but the right side is reduced by mBlockGap
        // because the decoration adds that gap to the right of every item; for example, 16 px
        // padding with a 12 px gap gives 16 px on the left and 4 + 12 px on the right.
        mRecyclerView?.setPadding(mRowPadingLeft, 0, mRowPadingLeft-mBlockGap, 0)
        return mRootView
    }

    companion object {

        /**
         * Creates a new instance that loads the given url.
         */
        fun newInstance(url: String?): HMSecondPageFragment {
            val f = HMSecondPageFragment()

            val args = Bundle()
            // The URL goes in the arguments bundle, so it is still there when the system recreates
            // the fragment.
            args.putString("param_url", url)
            f.arguments = args

            return f
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.hm_fragment_card
    }

    override fun appendParams(buildUrl: String): String {
        // The URL is returned unchanged, with no extra query parameters.
        return buildUrl
    }

    override fun createAdapter(): HMBaseAdapter {
        return HMSecondPageAdapter()
    }

    override fun onRecyclerScrolled(recyclerView: RecyclerView, newState: Int, dy: Int) {

    }

    override fun handleResult(page: Page?, isPreLoad: Boolean) {
        super.handleResult(page, isPreLoad)
        // Stops the pull-to-refresh indicator once a result arrives, for both preloaded and normal
        // loads.
        mPtrView?.stop()
    }

    override fun preloadMore(page: Page?) {
        super.preloadMore(page)
        // The next preload runs 100 ms later through mHandler, and nothing is scheduled while
        // mHandler is null.
        mHandler?.postDelayed({
            preloadNextPage()
        }, 100)
    }

    override fun handleError() {
        super.handleError()
        mPtrView?.stop()
    }

    override fun createLayoutManager(channelId: String?, cardType: String?) {
        // "kid_role_cartoon" gives 5 spans, "category_sub" gives 4 only on the "rank_sub" channel
        // and 3 otherwise, and any other or null card type gives 3.
        val space = when (cardType) {
            "kid_role_cartoon" -> 5
            "category_sub" -> {
                if ("rank_sub" == channelId) {
                    4
                } else {
                    DEFAULT_SPANCOUNT
                }
            }
            else -> {
                DEFAULT_SPANCOUNT
            }
        }
        // For example, a "category_sub" card on "rank_sub" shown on a large wide screen gets 4 + 2
        // = 6 spans.
        updateLayoutManager(if(ScreenUtils2.isLargeScreen() && DisplayState.isWideLayout()) space+2 else space)
    }

    private fun updateLayoutManager(spanCount: Int) {
        mLayoutManager = GridLayoutManager(activity, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // the position after the last item takes the whole row
                    if (position == mAdapter?.itemCount ?: 0) {
                        return spanCount
                    }
                    return 1
                }
            }
        }
        // A new GridLayoutManager replaces the old one each time createLayoutManager runs.
        mRecyclerView?.layoutManager = mLayoutManager
    }

    override fun configSwipRefresh() {
        mPtrView?.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onLoadMore() {
                DebugLog.i(TAG, "onLoadMore")
                requestNetData(mNextPageUrl, true)
            }

            override fun onRefresh() {
                // Pull-to-refresh first clears the stored staggered item heights, then reloads
                // without showing a toast.
                resetStaggeredItemHeight()
                refreshNetData(false)
            }
        })
    }


    override fun createParser(cardJson: String?): IResponseConvert<Page> {
        // The anonymous TypeToken subclass captures Page as the target type that
        // GsonResponseConvert parses into.
        val type: Type = object :
            TypeToken<Page>() {}.type
        return GsonResponseConvert(type)
    }

    override fun loadData() {
        // The first frame loads only when the adapter exists and is empty, so returning to a
        // filled page does not load it again.
        if (mAdapter != null && mAdapter!!.itemCount == 0) {
            loadFirstFrameData(true, false)
        }
    }

    override fun addDecoration() {
        mRecyclerView?.addItemDecoration(HMSeconPageItemDecoration())
    }

    override fun refreshNetData(showToast: Boolean) {
        super.refreshNetData(showToast)
        // After the base refresh runs, the first frame is loaded with the flag values swapped from
        // the ones loadData uses.
        loadFirstFrameData(false, true)
    }

    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }
}
