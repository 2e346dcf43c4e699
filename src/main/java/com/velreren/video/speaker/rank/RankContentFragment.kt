/*
 * Shows one ranking list inside a pull-to-refresh recycler with a single-column grid.
 * initArguments takes the channel and tag from the "tagItem" argument, bindData loads the first
 * page with a loading view, pull-to-refresh reloads page 1 and load-more fetches the next page.
 * requestData and renderRankVideoList share mPageNum and mHasMore: the response updates mHasMore
 * before rendering, and rendering uses it to decide whether to show the "no more" footer. The
 * refresh title from each refreshed page is kept and pushed to RankObserver both on refresh and on
 * every onResume.
 */
package com.velreren.video.speaker.rank

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.R.id as ViewId
import com.velreren.video.speaker.home.card.VoiceFooterView
import com.velreren.video.speaker.rank.bean.RankContentData
import com.velreren.video.speaker.rank.bean.RankTagItem
import com.velreren.video.speaker.rank.request.RankRequest
import com.velreren.video.speaker.rank.viewpager.RankVideoAdapter
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.ptr.header.HeaderNewView
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.SpeakerPingback

/**
 * 展示单个排行榜列表的 Fragment
 */
class RankContentFragment : PageFragment() {
    var mRecycleView: PtrSimpleRecyclerView? = null
    private var mRankVideoAdapter: RankVideoAdapter? = null

    /**
     * Holds the last page requested; 0 means nothing has been requested yet, and each request
     * increments it before sending.
     */
    private var mPageNum = 0
    var mRankRequest = RankRequest()
    private var position = -1
    private var mTagItem: RankTagItem? = null
    /**
     * -100 stays until arguments are read; a null tag item gives -1 instead.
     */
    var channelId = -100
        private set
    var tagId = ""
        private set
    var mRefreshTitle: String? = null
    private var TAG = "RankContentFragment"
    private var mHasMore = true // 是否还有更多数据可以加载更多

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_rank_content
    }

    override fun initArguments() {
        super.initArguments()
        arguments?.let {
            position = it.getInt("position")
            // The non-null cast makes the "tagItem" argument required; a missing one throws here.
            mTagItem = it.getSerializable("tagItem") as RankTagItem
            channelId = mTagItem?.cid ?: -1
            tagId = mTagItem?.tagId ?: ""
        }
    }

    override fun initView() {
        initRecycleView()
    }

    private fun initRecycleView() {
        mRecycleView = mRootView.findViewById(ViewId.recycler_view)

        mRecycleView?.run {
            // A span count of 1 makes the grid lay items out in a single column.
            setLayoutManager(GridLayoutManager(activity, 1))
        }
        mRecycleView?.addItemDecoration2(SpaceItemDecoration())

        mRecycleView?.run {
            setRefreshView(HeaderNewView(activity))
            setLoadView(VoiceFooterView(activity))
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    DebugLog.i(TAG, "onRefresh")
                    requestData(isRefresh = true,isShowLoading = false)
                }

                override fun onLoadMore() {
                    DebugLog.i(TAG, "onLoadMore")
                    requestData(isRefresh = false,isShowLoading = false)
                }
            })
        }

        mRankVideoAdapter = RankVideoAdapter(requireActivity())
        mRecycleView?.setAdapter(mRankVideoAdapter)
    }

    override fun bindData() {
        requestData(isRefresh = true, isShowLoading = true)
    }

    private fun requestData(isRefresh: Boolean, isShowLoading: Boolean) {
        if (isRefresh){
            // A refresh resets the counter so the increment below requests page 1; after pages 1
            // and 2, a load-more requests page 3.
            mPageNum = 0
            mHasMore = true
            if (isShowLoading) showLoading()
        }
        mPageNum += 1
        mRankRequest.requestRankVideoList(channelId, tagId, mPageNum, object : IHttpCallback<RankContentData> {
            override fun onResponse(t: RankContentData?) {
                dismissLoading()
                t?.let {
                    t.let {
                        // Responses with any other code still render their list but leave mHasMore
                        // unchanged.
                        if(it.code == 0) {
                            // 只有返回数据正确才更新 mHasMore
                            mHasMore = it.hasMore
                        }
                        renderRankVideoList(isRefresh, it)
                    }
                }
            }

            // Any failure, even on load-more, replaces the list area with the error empty view.
            override fun onErrorResponse(httpException: HttpException?) {
                dismissLoading()
                mRecycleView?.stop()
                activity?.let {
                    showEmptyView(true, it.getString(R.string.rank_data_error))
                }
            }

        })
    }

    private fun renderRankVideoList(isRefresh: Boolean, data: RankContentData?) {
        // 最后一页情况下显示已经到底
        if (!isRefresh && !mHasMore) {
            // mHasMore has already been set from this response, so a load-more that returns the
            // last page shows the "no more" message for 500 ms, while a refresh always just stops.
            mRecycleView?.let { it.stopWithMessage(it.context.getString(R.string.pulltorefresh_no_more), 500) }
        } else {
            mRecycleView?.stop()
        }

        data?.mRankList?.let {
            // An empty refresh page replaces the list with the error view.
            if (it.isEmpty()) {
                // On load-more an empty page returns without touching the list or the empty view.
                if (isRefresh) activity?.let {
                    it.getString(R.string.rank_data_error)?.let { showEmptyView(true, it) }
                }
                return
            } else {
                hideEmptyView()
                if (isRefresh) {
                    mRefreshTitle = data.refreshTitle
                    updateRefreshTitle() // 在下拉刷新时更新 title
                    // The adapter gets false on refresh and true on load-more, together with the
                    // current channel and tag.
                    mRankVideoAdapter?.setData(false, it, channelId, tagId)
                } else {
                    mRankVideoAdapter?.setData(true, it, channelId, tagId)
                }
            }
        } ?: activity?.let {
            // A response with no list at all shows the error view on both refresh and load-more.
            it.getString(R.string.rank_data_error)?.let { showEmptyView(true, it) }
        }
    }


    override fun onClick(v: View?) {
        val id = v?.id

        if (id == ViewId.retry_button) {
            requestData(isRefresh = true, isShowLoading = true)
        }
    }

    override fun onResume() {
        super.onResume()

        // The pingback goes out only when this fragment's channel matches the channel RankObserver
        // currently reports.
        if (channelId == RankObserver.getChannelId()) {
            DebugLog.i(TAG, "onResume send block PingBack channelId = " + channelId + "  tagId=" + tagId)
            SpeakerPingback.sendClickPingback(SpeakerPB2Statics().page("rank_list.$channelId").block("detailrank.$tagId"))
        }
        updateRefreshTitle() // 重新进入界面时更新 title
    }

    /**
     * 通知 RankObserver 更新排行榜的刷新标题
     */
    private fun updateRefreshTitle() {
        // The emptiness check runs before the !! on mRefreshTitle, so nothing is sent until a
        // refresh has supplied a title.
        if (!StringUtils2.isEmptyString(mRefreshTitle)) {
            RankObserver.notifyRankTitle(mRefreshTitle!!, channelId, tagId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugLog.i(TAG, "onDestroy ==== ")
    }

    fun doRefresh() {
        mRecycleView?.doAutoRefresh()
    }

    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // 控制列表间的间距
            outRect.bottom = 16
        }
    }
}
