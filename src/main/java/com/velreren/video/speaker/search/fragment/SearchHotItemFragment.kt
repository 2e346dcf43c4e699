/*
 * Shows one tab of hot search queries in a two-column grid and turns a tap into a search plus two
 * show pingbacks. The tab arrives as a serialized argument and is read in initArguments, and
 * bindData hands its hotInfoList to the adapter; initView builds the grid, the adapter and the
 * click listener. The search itself is delegated to the host activity, which onAttach keeps only
 * when it implements ISearchView.
 */
package com.velreren.video.speaker.search.fragment

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.SpaceItemDecoration
import com.velreren.video.speaker.search.adapter.SearchHotAdapter
import com.velreren.video.speaker.search.bean.SearchHotData
import com.velreren.video.speaker.search.mvp.ISearchView

import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import app.pingback2.SpeakerPingback

class SearchHotItemFragment():BaseFragment() {

    private var mHotTab: SearchHotData.HotTab? = null
    private var mHotInfoList: List<SearchHotData.HotInfo>? = null
    private var mSearchHotAdapter: SearchHotAdapter? = null
    private var recycleView: RecyclerView? = null
    private var mSearchView: ISearchView? = null
    private var rPage="search"

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_search_hot_view
    }

    override fun initArguments() {
        super.initArguments()
        // A missing argument leaves both tab and list null, and the adapter then receives a null
        // list.
        mHotTab = arguments?.getSerializable("hot_info_list") as SearchHotData.HotTab?
        mHotInfoList=mHotTab?.hotInfoList

    }

    override fun bindData() {
        // Safe calls mean nothing happens while the adapter has not yet been created by initView.
        mSearchHotAdapter?.apply {
            setData(mHotInfoList)
        }
        mSearchHotAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        recycleView = mRootView.findViewById(R.id.search_hot_grid)
        recycleView?.layoutManager = GridLayoutManager(requireContext(), 2)
        recycleView?.addItemDecoration(SpaceItemDecoration(0))
        mSearchHotAdapter= SearchHotAdapter(requireActivity())
        recycleView?.adapter = mSearchHotAdapter
        // Items without a query are ignored entirely: no search and no pingback.
        mSearchHotAdapter?.setOnItemClickListener(object :SearchHotAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, info: SearchHotData.HotInfo) {
                info?.let {
                    val query=info.query
                    val order=info.order
                    query?.let {
                        // If the host does not implement ISearchView this call does nothing, yet
                        // the pingback below is still sent.
                        mSearchView?.doSearch(it)
                        sendPingBack(it,order)
                    }

                }
            }

        })
    }

    //埋点
    private fun sendPingBack(query:String, order:Int?){
        // Builds the seat as type_order_query; for example, hotQueryType "hot", order 3 and query
        // "abc" give "hot_3_abc". A null type or order is appended as the text "null".
        var seat=StringBuffer()
            .append(mHotTab?.hotQueryType)
            .append("_")
            .append(order)
            .append("_")
            .append(query)
            .toString()
        val suggestShow = SpeakerPB2Statics().rpage(rPage).block(
            "top"
        ).rseat(seat)
        SpeakerPingback.sendShowPingback(
            suggestShow,
            false
        )
        // A second show event with the fixed seat suggest_query is sent on every tap, alongside
        // the per-item seat.
        val suggestShow1 = SpeakerPB2Statics().rpage(rPage).block(
            "top"
        ).rseat("suggest_query")
        SpeakerPingback.sendShowPingback(
            suggestShow1,
            false
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ISearchView){
            mSearchView=context
        }
    }
}
