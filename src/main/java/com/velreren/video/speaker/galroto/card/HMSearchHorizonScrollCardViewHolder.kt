/*
 * Shows one tab's slice of a search card's blocks in a nested horizontal RecyclerView. A preceding
 * HMSearchResultTabsCardViewHolder supplies a group key per rpage, and the holder registers itself
 * there through a weak reference. findBlocks turns the key's "start,end" range from block_group
 * into mBlockList. The inner Adapter reads that list directly, so each refresh ends with
 * notifyDataSetChanged. A tab change goes through setRefrectData or switchContent, and
 * switchContent also tells the outer SearchResultAdapter 300 ms later.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velreren.baselib.utils.NumberUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.search.adapter.SearchResultAdapter
import com.velreren.video.speaker.search.card.SearchCardUtil
import java.lang.ref.WeakReference
import org.velreren.speaker.util.StringUtils2

class HMSearchHorizonScrollCardViewHolder(itemView: View) : HMSearchBaseCardViewHolder(itemView) {

    private var mRecyclerView: RecyclerView? = null

    // 内部的adapter
    private var mInnerAdapter: Adapter?

    private var mRpage: String? = null
    /**
     * Width for three blocks across the screen: with a screen width of 1080, padding 30 and gap
     * 15, (1080 - 60 - 30) / 3 = 330.
     */
    var mBlockWidth: Int = 0
    /**
     * Stays empty until a tabs holder supplies a key, and findBlocks does nothing while it is
     * empty.
     */
    private var mGroupKey = ""

    /**
     * Maps each rpage to a weak reference of the current block list, so the map never keeps the
     * list alive on its own.
     */
    private var cWeakBlocksMap: HashMap<String, WeakReference<List<Block?>>?> = HashMap()

    init {
        calcBlockWidth()
        mRecyclerView = itemView.findViewById(R.id.id_hm_recycler)
        mInnerAdapter = Adapter()
        mRecyclerView?.adapter = mInnerAdapter
        mRecyclerView?.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // The check ensures only one spacing decoration is added to the inner list.
        if (mRecyclerView?.itemDecorationCount == 0) {
            mRecyclerView?.addItemDecoration(HorizontalItemDecoration())
        }
    }

    private fun calcBlockWidth(){
        mBlockWidth = (GalroToGlobal.screenWidth - mRowPadingLeft * 2 - mBlockGap * 2) / 3
    }

    /**
     * 初始化tab的缓存数据
     */
    private fun initPreViewHolderData() {
        val preViewHolder = getPreViewHolder()
        if (preViewHolder != null && preViewHolder is HMSearchResultTabsCardViewHolder) {
            // The weak reference lets the tabs holder reach this holder without keeping a recycled
            // holder alive, and a missing key falls back to "default".
            preViewHolder.sWeakContentMap.put(getRpage(), WeakReference(this))
            mGroupKey = preViewHolder.sGroupKeyMap[getRpage()] ?: "default"
        }
    }

    /**
     * 刷新数据，如果有内容组内容变化
     */
    private fun notifyContentChanged() {
        val adapter = mAdapter
        // Only an outer SearchResultAdapter is told about the change, and any other adapter type
        // is ignored.
        if (adapter != null && adapter is SearchResultAdapter) {
            adapter.onContentChanged()
        }
    }

    override fun getRpage(): String =
        if (mRpage == null) {
            "search"
        } else mRpage!!

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        resetViews()
        super.bindData(page, card, block)
        // rpage must be read before initPreViewHolderData, because registration and the group key
        // lookup are both keyed by getRpage.
        mRpage = GalroToUtil.getStringValueFromMap(page?.pageBase?.statisticsMap,
            "rpage")

        initPreViewHolderData()
        findBlocks()
        mInnerAdapter?.notifyDataSetChanged()
    }

    /**
     * 获取Block列表
     */
    override fun findBlocks() {
        if(StringUtils2.isEmptyString(mGroupKey)) {
            return
        }
        if (mCard?.block_group != null) {
            val groupBlock = mCard?.block_group!![mGroupKey]
            if (groupBlock != null) {
                // The value is read as a "start,end" range with an exclusive end: "2,5" copies
                // blocks 2, 3 and 4, and the copy also stops at the end of blockList. Values such
                // as "5,2" or "x,3" (parsed as -1) leave mBlockList unchanged.
                val arr = groupBlock.split(",")
                if (2 == arr.size) {
                    var start = NumberUtils.toInt(arr[0], -1)
                    val end = NumberUtils.toInt(arr[1], -1)
                    if (start >= 0 && start < end) {
                        if (mBlockList == null) {
                            mBlockList = ArrayList()
                        }
                        mBlockList?.clear()
                        if (mCard?.blockList != null) {
                            while (start < end && start < mCard!!.blockList!!.size) {
                                mBlockList?.add(mCard?.blockList!!.get(start))
                                start++
                            }
                        }
                    }
                }
            }
        }
        cWeakBlocksMap.put(getRpage(), WeakReference(mBlockList))
    }

    /**
     * 关联tab的缓存数据并刷新
     */
    fun setRefrectData(holder: HMSearchResultTabsCardViewHolder) {
        holder.sWeakContentMap.put(getRpage(), WeakReference(this))
        mGroupKey = holder.sGroupKeyMap[getRpage()] ?: "default"
        findBlocks()
        mInnerAdapter?.notifyDataSetChanged()
    }

    /**
     * tab切换内容
     */
    fun switchContent() {
        // Rebinding recomputes the slice for the tab's new key, and the 300 ms delay runs the
        // outer refresh after that.
        bindData(mPage, mCard, mBlock)
        itemView?.postDelayed({ notifyContentChanged() }, 300)
    }

    inner class Adapter : RecyclerView.Adapter<HMBaseViewHolder>() {
        override fun getItemCount(): Int {
            return if(mBlockList != null) mBlockList!!.size else 0
        }

        override fun getItemViewType(position: Int): Int {
            // Positions outside the list map to view type 0.
            return if (position in 0 until itemCount) {
                SearchCardUtil.getHMBlockViewType(mBlockList?.get(position))
            } else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
            val item = SearchCardUtil.createViewHolderByType(parent, viewType)
            item.mAdapter = this
            return item
        }

        override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
            mBlockList?.let { items ->
                if (position in items.indices) {
                    holder.bindData(mPage, mCard, items[position])
                    // A pingback is sent every time a position is bound, which includes rebinding
                    // after the item scrolls back into view.
                    GalroToUtil.sendPingback(items[position], rpage)
                }
            }
        }

    }

    private class HorizontalItemDecoration : RecyclerView.ItemDecoration() {

        private var mSpace = 14

        /**
         * Spreads 14 px between neighbours, 7 on each side, with no outer gap at the first and
         * last items. The 0 branch wins for a single item, and an unattached view (position -1)
         * takes the else branch.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val childPosition = parent.getChildAdapterPosition(view)
            val totalCount = parent.adapter?.itemCount
            when(childPosition) {
                0 -> {
                    outRect.left = 0
                    outRect.right = mSpace / 2
                }
                totalCount!!.minus(1) -> {
                    outRect.left = mSpace / 2
                    outRect.right = 0
                }
                else -> {
                    outRect.left = mSpace / 2
                    outRect.right = mSpace / 2
                }
            }
        }
    }
}
