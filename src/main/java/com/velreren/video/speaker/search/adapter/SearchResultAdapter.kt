/*
 * Turns a search result Page into RecyclerView rows. When the page's other map marks an empty
 * search, one header row sits at position 0 and every data lookup is shifted by that header count.
 * setData clears the view pool, processes the page and only then recomputes the header flag. Card
 * and Block items take their view types and binding from SearchCardUtil. Tag clicks are forwarded
 * to the search view, which is held through a weak reference.
 */
package com.velreren.video.speaker.search.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velreren.baselib.utils.NumberUtils
import com.velreren.video.speaker.galroto.GalroToAdapter
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.card.HMSearchBaseCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchResultHeaderCardViewHolder
import com.velreren.video.speaker.search.callback.IContentChangedCallback
import com.velreren.video.speaker.search.card.SearchCardUtil
import com.velreren.video.speaker.search.mvp.ISearchView

import java.lang.ref.WeakReference

import org.velreren.android.corejar.debug.DebugLog

class SearchResultAdapter() : GalroToAdapter() {

    var TAG = "SearchResultAdapter"
    var mHasHeader: Boolean = false

    var mContentChangedCallback: IContentChangedCallback? = null

    var mKeyWord: String = ""

    private var mSearchView: WeakReference<ISearchView>? = null

    private fun getHeadCount(): Int {
        return if (mHasHeader) 1 else 0
    }

    private fun initHeaderInfo() {
        val other = mPage?.other ?: return
        val searchResultType = NumberUtils.toInt(other["no_search_result"], -1)
        // Values 1 and 2 switch the header on; any other value, including the -1 default, leaves
        // the flag as it was.
        if (searchResultType == 1 || searchResultType == 2) {
            // 没有搜索结果
            mHasHeader = true
        }
    }


    private fun isHeaderPosition(position: Int): Boolean {
        return mHasHeader && position == 0
    }

    private fun setTopMargin(holder: HMBaseViewHolder, position: Int) {
        // Positions 0 and 1 never get a margin. Beyond them the margin is 0 when a row repeats the
        // previous view type, or when it is 6003 after 6001 or 6004 after 6003, and 6dp otherwise;
        // for example 6001 then 6003 gives 0, while 6003 then 6001 gives 6dp.
        val marginBottomPx = if (position <= 1) {
            // 第一行数据
            0
        } else {
            val preViewType = getItemViewType(position - 1)
            val viewType = getItemViewType(position)
            val topMargin: Int
            topMargin = when {
                (viewType == 6004 && preViewType == 6003) ||
                        (viewType == 6003 && preViewType == 6001) ||
                        viewType == preViewType -> {
                    0
                }
                else -> {
                    GalroToUtil.dp2px(6)
                }
            }
            topMargin
        }
        (holder as? HMSearchBaseCardViewHolder)?.setTopMargin(marginBottomPx)
    }

    override fun getItem(position: Int): Any? {
        // With a header, position 3 reads mDataList[2] and position 0 yields index -1, so null.
        val index = position - getHeadCount()
        if (index in 0 until mDataList.size) {
            return mDataList[index]
        }
        return null
    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows even when the header flag is set, so the header never
        // appears alone.
        if (mDataList.isNotEmpty()) {
            return mDataList.size + getHeadCount()
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        if (isPositionValid(position)) {
            // The header row is type 6000; any other item type, and any invalid position, falls
            // back to 0.
            if (position == 0 && mHasHeader) {
                return 6000
            } else {
                getItem(position)?.let {
                    return when (it) {
                        is Card -> {
                            SearchCardUtil.getGalroToViewType(it)
                        }
                        is Block -> {
                            SearchCardUtil.getHMBlockViewType(it)
                        }
                        else -> {
                            0
                        }
                    }
                }
            }
        }
        return 0
    }

    fun clearCardList() {
        // Clears cards by replacing the page's list and sending the same page through the full
        // setData path.
        mPage?.cardList = ArrayList()
        setData(mPage)
    }

    override fun setData(page: Page?) {
        // Dropping recycled holders and swapping the adapter first stops holders from the previous
        // results being reused; initHeaderInfo runs last as it reads mPage.
        mRecyclerView?.recycledViewPool?.clear()
        mRecyclerView?.swapAdapter(this, true)
        GalroToUtil.processResult(page)
        super.setData(page)
        initHeaderInfo()
    }

    override fun updateData(page: Page?) {
        super.updateData(page)
        GalroToUtil.processResult(mPage)
    }

    /**
     * Each key is used as the index into both mPage.cardList and mDataList, and offset by the
     * header count as the adapter position refreshed; a key outside either list throws.
     */
    fun updateCardData(cardMap: HashMap<Int, Card>) {
        cardMap.forEach {
            mPage?.cardList?.set(it.key, it.value)
            mDataList[it.key] = it.value
        }
        GalroToUtil.processResult(mPage)
        cardMap.keys.forEach {
            notifyItemChanged(it + getHeadCount())
        }
    }

    override fun resetPb() {

    }

    override fun removeItemAt(position: Int) {

    }

    override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
        if (isPositionValid(position)) {
            // The header row receives the keyword before binding and is bound with the page and no
            // card.
            if (isHeaderPosition(position)) {
                (holder as HMSearchResultHeaderCardViewHolder).setKeyWord(mKeyWord)
                SearchCardUtil.bindViewHolder(holder, mPage, null)
            } else {
                // Data rows get their top margin before binding; a Block row binds with its own
                // card plus the block.
                setTopMargin(holder, position)
                getItem(position)?.let {
                    if (it is Card) {
                        SearchCardUtil.bindViewHolder(holder, mPage, it)
                    }
                    if (it is Block) {
                        SearchCardUtil.bindViewHolder(holder, mPage, it.card, block = it)
                    }
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        val holder = SearchCardUtil.createViewHolderByType(parent, viewType)
        holder.setMAdapter(this)

        return holder
    }

    override fun onCategoryTagClick(card: Card?) {
        super.onCategoryTagClick(card)
        // The selected leaf of the first category group only feeds the log line; the click goes to
        // the search view while it is still referenced.
        val integer = card?.categoryGroups?.get(0)?.selectIndex
        val leaf = card?.categoryGroups?.get(0)?.categoryLeafList?.get(integer!!)

        DebugLog.i(TAG, "clicked tag name: ${leaf?.leafName}")
        mSearchView?.get()?.onSearchIntentResultTagClick(card)
    }

    fun onContentChanged() {
        mContentChangedCallback?.onContentChanged()
    }

    fun resetData() {
        // Clearing the header flag here is the only way to turn it off once initHeaderInfo has set
        // it.
        mKeyWord = ""
        mHasHeader = false
    }

    fun setKeyWord(key: String) {
        mKeyWord = key

    }

    fun setCallBack(callback: IContentChangedCallback) {
        mContentChangedCallback = callback
    }

    fun setSearchView(searchView: WeakReference<ISearchView>) {
        mSearchView = searchView
    }
}
