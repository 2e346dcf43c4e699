/*
 * Flattens the blocks of every card in a page into one item list for the grid, and GalroToUtil
 * builds each block's holder from its view type.
 */
package com.velreren.video.speaker.galroto.second

import android.view.ViewGroup

import com.velreren.video.speaker.galroto.GalroToAdapter
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Page

open class HMSecondPageAdapter : GalroToAdapter() {

    override fun getItemCount(): Int {
        return mItemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {

        return GalroToUtil.createViewHolderByType(parent, viewType)
    }

    override fun resetPb() {
        mPage?.cardList?.forEach {listItem->
            listItem.blockList?.forEach {
                it.isPbSend = false
            }
        }
    }

    /**
     * Appends without clearing, so a later page's blocks follow the ones already held; a null page
     * or card list adds nothing.
     */
    override fun insertDataToList(page : Page?){
        page?.cardList?.forEach {
            it.blockList?.forEach { block->
                mDataList.add(block!!)
            }
        }
        // Both branches give the list size, for example 0 for an empty list and 7 for seven
        // blocks.
        mItemCount = if (mDataList.isNotEmpty()) mDataList.size else 0
    }
}
