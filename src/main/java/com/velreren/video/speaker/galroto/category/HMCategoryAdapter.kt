/*
 * Flattens the blocks of every card in a page into one list and shows them between a header row,
 * which holds the category filter view, and a footer row. setData clears the list and refills it
 * through insertDataToList, which also recounts mItemCount. getItem, getItemViewType,
 * onCreateViewHolder and onBindViewHolder then map each position to the header, the footer or the
 * block at that position minus one.
 */
package com.velreren.video.speaker.galroto.category

import android.view.ViewGroup

import com.velreren.video.speaker.galroto.GalroToAdapter
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMFooterViewHolder
import com.velreren.video.speaker.galroto.card.HMHeaderHolder

class HMCategoryAdapter : GalroToAdapter() {
    /**
     * 分类筛选器对象
     */
    private var mCategoryFilter: HMCategoryFilter? = null

    fun setCategoryFilter(mCategoryFilter: HMCategoryFilter?) {
        this.mCategoryFilter = mCategoryFilter
    }

    // one header row plus one footer row
    private fun updateItemCount() {
        // mItemCount is stored rather than computed, so it is recounted here after each insert;
        // for example, five blocks give seven rows.
        mItemCount = mDataList.size + 2
    }

    override fun getItem(position: Int): Any? {
        if (isPositionValid(position) && !isHeader(position) && !isFooter(position)) {
            // Subtracts one to skip the header row, so adapter position 1 reads the first block.
            return mDataList[position - 1]
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        if (isPositionValid(position)) {
            return if (isHeader(position)) {
                1301
            } else if (isFooter(position)) {
                1001
            } else 10003
        }
        return super.getItemViewType(position)
    }

    override fun removeItemAt(position: Int) {}

    override fun insertDataToList(page: Page?) {
        page?.cardList?.forEach { card ->
            if (!card.blockList.isNullOrEmpty()) {
                card.blockList?.forEach {
                    // Appends without clearing, so only setData replaces the list; a null block
                    // inside a non-empty list throws here.
                    mDataList.add(it!!)
                }
            }
        }
        updateItemCount()
    }

    override fun setData(page: Page?) {
        mPage = page
        mDataList.clear()
        insertDataToList(page)
        notifyDataSetChanged()
    }

    override fun resetPb() {
        mPage?.cardList?.forEach { card -> card.isPbSend = false }
    }

    override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
        if (isPositionValid(position)) {
            if (holder is HMHeaderHolder) {
                // Binds the filter view only while triggerBindFilterData is set and then clears
                // the flag, so later rebinds of the header leave the filter view untouched.
                if (mCategoryFilter != null && true == mCategoryFilter?.triggerBindFilterData) {
                    mCategoryFilter?.bindViewData(holder.itemView)
                    mCategoryFilter?.triggerBindFilterData = false
                }
            } else if (holder is HMFooterViewHolder) {
                holder.bindData(mPage, null, null)
            } else {
                val block = mDataList[position - 1] as Block
                GalroToUtil.bindViewHolder(holder, mPage, block.card, block)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        // When no filter is set, even the header type falls through to createViewHolderByType.
        return if (1301 == viewType && mCategoryFilter != null) {
            HMHeaderHolder(mCategoryFilter!!.initFilterView(true)!!)
        } else GalroToUtil.createViewHolderByType(parent, viewType)
    }
}
