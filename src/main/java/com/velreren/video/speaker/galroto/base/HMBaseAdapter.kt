/*
 * Holds the shared state and paging flow of feed RecyclerView adapters and leaves item lookup and
 * list building to subclasses. setData stores the page and clears both block lists. It then has
 * insertDataToList rebuild them before a full refresh. updateData copies the paging fields into
 * the stored page, appends the new cards and notifies only the added range. The item count comes
 * from mItemCount, not from the lists, so subclasses must keep it in step when they insert or
 * remove. The attach callbacks keep mRecyclerView and forward window and recycle events to each
 * holder.
 */
package com.velreren.video.speaker.galroto.base

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.galroto.CardDataUtils
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import java.util.Collections
import org.velreren.basecore.dbcache.BaseData as CacheableItem
import org.velreren.speaker.util.StringUtils2

/**
 * Base class of adapters.
 */
abstract class HMBaseAdapter : RecyclerView.Adapter<HMBaseViewHolder>() {
    /**
     * These are synchronized wrappers; iterating over them still needs a lock on the list itself.
     */
    protected val mDataList: MutableList<CacheableItem> = Collections.synchronizedList(
        ArrayList<CacheableItem>()
    )
    /**
     * Waterfall blocks are kept apart from mDataList; both lists are passed together to the
     * empty-ad lookups.
     */
    protected val mWaterfallBlocks: MutableList<CacheableItem> = Collections.synchronizedList(
        ArrayList<CacheableItem>()
    )
    var fragmentId: String = ""
    protected var mPage: Page? = null

    protected var mItemCount = 0

    var mRecyclerView: RecyclerView? = null

    val dataList: MutableList<CacheableItem>
        get() = mDataList

    fun getFirstWaterfallCard(): Card? {
        if (mWaterfallBlocks.isEmpty()) {
            return null
        }
        // Expects the first waterfall entry to be a Block.
        return (mWaterfallBlocks.get(0) as Block).card
    }

    fun getItems(start: Int, end: Int): MutableList<Any> {
        val items: MutableList<Any> = ArrayList<Any>()
        // Both ends are inclusive, and positions whose item is null are skipped, so the result can
        // be shorter than end - start + 1.
        for (i in start..end) {
            val item: Any? = getItem(i)
            if (item != null) {
                items.add(item)
            }
        }
        return items
    }

    fun getNextEmptyAdBlocks(id: Int): MutableList<CacheableItem> {
        return CardDataUtils.getNextEmptyAdBlocks(id, mDataList, mWaterfallBlocks)
    }

    fun getPreEmptyAdBlocks(id: Int): MutableList<CacheableItem> {
        return CardDataUtils.getPreEmptyAdBlocks(id, mDataList, mWaterfallBlocks)
    }

    fun getPage(): Page? {
        return mPage
    }

    abstract fun getItem(position: Int): Any?

    override fun getItemCount(): Int {
        return mItemCount
    }

    fun isFooter(position: Int): Boolean {
        return position == itemCount - 1
    }

    fun isHeader(position: Int): Boolean {
        return position == 0
    }

    fun isLastBlock(position: Int): Boolean {
        // Compares with the last index of mDataList, not of the adapter. It counts as last only
        // when the page has an empty next_url and hasNext is false.
        if (position == mDataList.size - 1) {
            val s: String? = mPage?.pageBase?.next_url

            val isResultNextEmptyUrl: Boolean = StringUtils2.isEmptyString(s)

            if (isResultNextEmptyUrl && mPage != null && mPage?.pageBase != null && !mPage?.pageBase?.hasNext!!) {
                return true
            }
        }
        return false
    }

    open fun onCategoryTagClick(card: Card?) {}

    fun isPositionValid(position: Int): Boolean {
        return position >= 0 && position < itemCount
    }

    abstract fun insertDataToList(page: Page?)

    @SuppressLint("NotifyDataSetChanged")
    open fun setData(page: Page?) {
        // mPage is set before insertDataToList so the subclass can read it while rebuilding.
        mPage = page
        mDataList.clear()
        mWaterfallBlocks.clear()
        insertDataToList(page)
        notifyDataSetChanged()
    }

    abstract fun removeItemAt(position: Int)

    abstract fun resetPb()

    open fun updateData(page: Page?) {
        if (page != null) {
            if (mPage != null && mPage?.pageBase != null) {
                mPage?.pageBase?.next_url = page.pageBase?.next_url
            }
            if (mPage != null && mPage?.pageBase != null) {
                // A new page without pageBase sets has_next to 0.
                mPage?.pageBase?.has_next = page.pageBase?.has_next ?: 0
            }
            val cardList: List<Card>? = page.cardList
            if (cardList != null) {
                // The count is taken before the insert so the notified range starts at the old
                // end; the second argument is the number of items added.
                val thisItemCount: Int = itemCount
                // With mPage null the cards are not stored, though insertDataToList still receives
                // them.
                mPage?.cardList?.addAll(cardList)
                insertDataToList(page)
                notifyItemRangeInserted(thisItemCount, itemCount - thisItemCount)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }

    override fun onViewAttachedToWindow(holder: HMBaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: HMBaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow()
    }

    override fun onViewRecycled(holder: HMBaseViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewHolderRecycled()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun reset() {
        // Only the page's card list is emptied; mDataList, mWaterfallBlocks and mItemCount stay as
        // they are before the refresh.
        if (mPage != null && mPage?.cardList != null) {
            mPage?.cardList?.clear()
        }
        notifyDataSetChanged()
    }
}
