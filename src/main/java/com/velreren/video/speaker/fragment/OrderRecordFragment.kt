/*
 * Lists the user's orders in a pull-to-refresh list, fetching them page by page from the URL held
 * in mPageData.desc. Refresh resets paging and asks for page 1; it runs on each onResume, on
 * pull-down and on the retry button. Load-more asks for the next page. renderData filters each
 * response to the kept product types and keeps requesting pages until mPageSize kept orders are
 * buffered or the server has no more. It then hands the buffer to the adapter, replacing the list
 * on refresh and appending on load-more, and clears the buffer.
 */
package com.velreren.video.speaker.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.home.card.VoiceFooterView
import com.velreren.video.speaker.personal.adapter.OrderAdapter
import com.velreren.video.speaker.personal.bean.OrderInfo
import com.velreren.video.speaker.personal.bean.OrderPage
import com.velreren.video.speaker.personal.bean.OrderParser

import app.vip.AppIds

import java.util.UUID


import org.velreren.basecore.widget.ptr.header.HeaderNewView
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.speaker.util.RequestUtils

import app.dialog2.ToastHelper

import card.url.UrlBuilder

import app.stats2.PingbackCollector

import app.pingback2.SpeakerPingback

import passport.module.PassportModuleHelper

/**
 * 功能描述:用户订单Fragment
 */
class OrderRecordFragment : PageFragment() {

    var TAG = "OrderRecordFragment"
    private var mRecycleView: PtrSimpleRecyclerView? = null
    private var mOrderAdapter: OrderAdapter? = null
    private var mTitleView: TextView? = null
    private var mBackButton: View? = null
    /**
     * Number of the last page requested; doLoadMore pre-increments it and a failed load-more rolls
     * it back.
     */
    private var mPageIndex = 1;
    /**
     * Copied from the server's mHasNext; decides whether the footer stays usable or shows the
     * no-more message.
     */
    private var mHasNextPage = true;
    private var mPageSize = 10;
    /**
     * Filtered orders not yet given to the adapter; may span several pages and is cleared after
     * each handoff.
     */
    private var mOrderList = mutableListOf<OrderInfo>()
    /**
     * Selects addData or setData, and whether an empty result shows the empty view.
     */
    private var mIsLoadMore = false

    private fun doLoadMore() {
        mIsLoadMore = true
        // The index already names the page in flight, which onErrorResponse compares against to
        // roll back.
        requestData(++mPageIndex)
    }

    private fun doRefresh() {
        mIsLoadMore = false
        mPageIndex = 1
        mHasNextPage = true
        // Clearing the buffer keeps orders from an unfinished page chain out of the fresh list.
        mOrderList.clear()
        requestData(1)
    }

    private fun renderData(orderPage: OrderPage) {
        // 只保留指定类型的订单
        orderPage.mOrderList?.forEach {
            // Kept: every productType 0, plus productType 1 with subtype 1 or 4; any other order
            // is dropped.
            if (it.productType == 0) {
                mOrderList.add(it)
            } else if (it.productType == 1 &&
                    (it.productSubType == 1 || it.productSubType == 4)) {
                mOrderList.add(it)
            }
        }
        mHasNextPage = orderPage.mHasNext
        // With mPageSize 10: page 1 keeps 4 and has a next page, so page 2 is requested; if it
        // adds 7, the 11 buffered orders are shown at once. Returning before dismissLoading keeps
        // the loader up across the chained pages.
        if (orderPage.mHasNext && mOrderList.size < mPageSize) {
            requestData(++mPageIndex)
            return
        }
        dismissLoading()
        // The empty view appears only on refresh; an empty load-more falls through, adds nothing
        // and just stops the footer.
        if (!mIsLoadMore && mOrderList.size == 0) {
            val string = getString(R.string.order_data_empty)
            showEmptyView(false, string)
        } else {
            hideEmptyView()
            if (mIsLoadMore) {
                mOrderAdapter?.addData(mOrderList)
            } else {
                mOrderAdapter?.setData(mOrderList)
            }
            // The buffer is emptied right after the handoff, so the next page starts counting from
            // zero.
            mOrderList.clear()
            if (mHasNextPage) {
                mRecycleView?.stop()
            } else {
                mRecycleView?.stopWithMessage(getString(R.string.pulltorefresh_no_more), 500)
            }
        }

    }

    private fun requestData(pageNo: Int) {
        // Parameters are appended to desc as given, so desc must already end where a new parameter
        // can start, for example with ? or &.
        val urlBuilder = StringBuilder(mPageData?.desc)
        showLoading()
        // A UUID without its four dashes, giving a fresh 32-character trace id per request.
        val traceId = UUID.randomUUID().toString().replace("-", "")
        val platformCodes: StringBuffer = StringBuffer().append(AppIds.slotIdOne).append(",").append(AppIds.slotIdTwo)
        urlBuilder.append("pageNo").append(UrlBuilder.EQUALS).append(pageNo).append(UrlBuilder.AND)
                .append("pageSize").append(UrlBuilder.EQUALS).append(mPageSize).append(UrlBuilder.AND)
                .append("_device").append(UrlBuilder.EQUALS).append(QyContext.getQiyiId(QyContext.getAppContext())).append(UrlBuilder.AND)
                .append("_channel").append(UrlBuilder.EQUALS).append("play_platform_homemedia").append(UrlBuilder.AND)
                .append("_traceId").append(UrlBuilder.EQUALS).append(traceId).append(UrlBuilder.AND)
                .append("P00001").append(UrlBuilder.EQUALS).append(PassportModuleHelper.getUserId()).append(UrlBuilder.AND)
                .append("platformCodes").append(UrlBuilder.EQUALS).append(platformCodes.toString())

        // The same value, 5000, is passed for all three timeout arguments.
        val orderRequest = Request.Builder<OrderPage>().url(urlBuilder.toString())
                .parser(OrderParser()).timeOut(5000,
                        5000, 5000).build(OrderPage::class.java)
        orderRequest.sendRequest(object : IHttpCallback<OrderPage?> {
            override fun onErrorResponse(httpException: HttpException?) {
                // Rolls back only a load-more that is still the latest request; page 1 failures
                // and stale ones leave the index. E.g. load-more moves 2 to 3, page 3 fails, the
                // index returns to 2 and the next load-more asks for 3 again.
                if (pageNo > 1 && mPageIndex == pageNo) {
                    mPageIndex = pageNo - 1
                }
                // UI is touched only while the fragment is alive; the request is cancelled in
                // either case.
                if (isFragmentAlive) {
                    ToastHelper.showTextToast(QyContext.getAppContext(), getString(R.string.net_error_tips))
                    val string = getString(R.string.order_data_empty)
                    showEmptyView(true, string)
                }
                RequestUtils.cancelRequest(orderRequest)
            }

            override fun onResponse(response: OrderPage?) {
                if (isFragmentAlive) {
                    // A null body shows the empty view without the network-error toast.
                    if (response != null) {
                        renderData(response)
                    } else {
                        val string = getString(R.string.order_data_empty)
                        showEmptyView(false, string)
                    }
                }
                RequestUtils.cancelRequest(orderRequest)
            }
        })

    }

    override fun bindData() {
        // The title comes from the page data's url field, while desc holds the request URL.
        mTitleView?.text = mPageData?.url
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_order_record
    }

    override fun initView() {
        mBackButton = mRootView?.findViewById<View>(R.id.btn_back)
        mBackButton?.setOnClickListener(this)
        mTitleView = mRootView?.findViewById(R.id.id_title)
        mRecycleView = mRootView?.findViewById(R.id.recycler_view)
        // A one-column grid, so orders stack as a plain vertical list.
        mRecycleView?.setLayoutManager(GridLayoutManager(getActivity(), 1))
        mRecycleView?.setRefreshView(HeaderNewView(getActivity()))
        mRecycleView?.addItemDecoration2(SpaceItemDecoration())
        mRecycleView?.setLoadView(VoiceFooterView(getActivity()))
        mRecycleView?.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onLoadMore() {
                DebugLog.i(TAG, "onLoadMore")
                doLoadMore()
            }

            override fun onRefresh() {
                DebugLog.i(TAG, "onRefresh")
                doRefresh()
            }
        })
        mOrderAdapter = OrderAdapter(getActivity())
        mRecycleView?.setAdapter(mOrderAdapter)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> activity?.finish()
            R.id.retry_button -> doRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1, so returning to this screen drops any load-more
        // progress.
        doRefresh()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, which sends 2 for the same first argument.
        PingbackCollector.sendCounts(13, 1)
    }

    override fun onStop() {
        super.onStop()
        PingbackCollector.sendCounts(13, 2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SpeakerPingback.sendPagePingback(SpeakerPB2Statics().rpage("purchase_record"))
    }

    class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Adds 18 px below each item, in raw pixels rather than dp; other edges keep the default
         * offsets.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = 18
        }
    }
}
