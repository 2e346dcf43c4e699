/*
 * Shows search suggestions in a list inflated from a ViewStub in the activity layout. The ViewStub
 * is inflated in the constructor, and a ViewStub can inflate only once, so one instance per layout
 * is expected. BaseSearchUI hands over suggestion lists through setRelatedKeyWords, and this class
 * forwards them to the adapter with the typed keyword. Tapping a row starts a search with that
 * row's name through the weakly held search view and sends a pingback.
 */
package com.velreren.video.speaker.search.ui

import android.app.Activity
import android.view.ViewStub
import android.widget.ListView
import app.pingback2.SpeakerPingback
import com.velreren.video.speaker.R
import com.velreren.video.speaker.search.adapter.SearchRelatedAdapter
import com.velreren.video.speaker.search.bean.SearchSuggestNode
import com.velreren.video.speaker.search.mvp.ISearchDataModel
import com.velreren.video.speaker.search.mvp.ISearchView
import java.lang.ref.WeakReference
import org.velreren.context.QyContext
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

class SearchRelatedKeyUI(override val activity: Activity,
                         override val mDataModel: ISearchDataModel,
                         override val mSearchView: WeakReference<ISearchView>) : BaseSearchUI(activity, mDataModel, mSearchView) {

    /**
     * Block name reported through getBlock and in the row-tap pingback.
     */
    private var BLOCK_PREDICTION = "prediction"


    private var mListView: ListView? = null

    private var mAdapter: SearchRelatedAdapter? = null

    init {
        val viewStub = activity.findViewById<ViewStub>(R.id.search_key_related_layout)
        viewStub.layoutResource = R.layout.search_related_land_ui
        // mRootView is the base class's root field. It holds the inflated layout, which replaces
        // the stub in the view tree.
        mRootView = viewStub.inflate()
        mListView = mRootView?.findViewById(R.id.related_lv)

        mAdapter = SearchRelatedAdapter(QyContext.getAppContext())
        mListView?.setAdapter(mAdapter)
        // The position indexes the adapter's current data. A row with no item does nothing.
        mListView?.setOnItemClickListener { parent, view, position, id ->
            mAdapter?.getItem(position)?.let {
                // No search starts if the view has already been collected, but the pingback below
                // is still sent.
                mSearchView.get()?.doSearch(it.name)
                SpeakerPingback.sendShowPingback(SpeakerPB2Statics().rpage(getRpage()).block(BLOCK_PREDICTION)
                        .rseat("search"), false)
            }
        }
    }

    override fun getBlock(): String {
        return BLOCK_PREDICTION
    }

    /**
     * The base class handles the list first, then the adapter gets the same list plus the keyword.
     */
    override fun setRelatedKeyWords(dataList: MutableList<SearchSuggestNode>, keyWord: String) {
        super.setRelatedKeyWords(dataList, keyWord)
        mAdapter?.setData(dataList, keyWord)
    }
}
