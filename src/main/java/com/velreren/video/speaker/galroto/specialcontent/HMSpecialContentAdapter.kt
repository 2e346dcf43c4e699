/*
 * Flattens every card's blocks in a page into one list that uses a single view type, and each bind
 * passes the page, the block's card and the block to GalroToUtil. setData replaces the page and
 * rebuilds the list, while insertDataToList appends blocks and then resyncs mItemCount.
 */
package com.velreren.video.speaker.galroto.specialcontent

import android.view.ViewGroup

import com.velreren.video.speaker.galroto.GalroToAdapter
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Page

class HMSpecialContentAdapter : GalroToAdapter() {

    private fun updateItemCount() {
        mItemCount = mDataList.size
    }

    override fun getItem(position: Int): Any? {
        // A position outside the list returns null instead of throwing.
        if (isPositionValid(position)) {
            return mDataList[position]
        }
        return null
    }

    override fun insertDataToList(page: Page?) {
        page?.cardList?.forEach { card ->
            if (!card.blockList.isNullOrEmpty()) {
                card.blockList?.forEach { block ->
                    mDataList.add(block!!)
                }
            }
        }
        updateItemCount()
    }

    override fun resetPb() {
        mPage?.cardList?.forEach {
            // Only the card-level flags are cleared here, while the second-page adapter clears
            // them on each block.
            it.isPbSend = false
        }
    }

    override fun setData(page: Page?) {
        mPage = page
        // Clearing before inserting makes setData a full replacement; a null page leaves an empty
        // list and a count of 0.
        mDataList.clear()
        insertDataToList(page)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
        if (isPositionValid(position)) {
            // The cast holds because insertDataToList only ever adds blocks.
            val block = mDataList[position] as Block
            GalroToUtil.bindViewHolder(holder, mPage, block.card, block)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        return GalroToUtil.createViewHolderByType(parent, viewType)
    }

    // every item is shown with the same view type
    override fun getItemViewType(position: Int): Int {
        return 10003
    }

    override fun removeItemAt(position: Int) {}
}
