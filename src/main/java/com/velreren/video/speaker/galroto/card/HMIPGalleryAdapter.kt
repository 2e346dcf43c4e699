/*
 * Pages through blocks stored in pairs: page i takes the block at index 2i as its image block and
 * the one at 2i + 1 as its meta block. instantiateItem inflates a fresh view, binds only the image
 * block through an HMIPGalleryBlockViewHolder, and returns the view itself as the page key. That
 * is why isViewFromObject compares the view with the key and destroyItem removes that same view.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMIPGalleryBlockViewHolder

class HMIPGalleryAdapter
    constructor() : PagerAdapter() {
    private val mBlockList: MutableList<Block> = ArrayList<Block>()

    companion object {
        private val GROUP_SIZE: Int = 2
    }

    override fun getCount(): Int {
        // An odd trailing block gets no page: five blocks give two pages.
        return mBlockList.size / GROUP_SIZE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    // A null list keeps the current blocks; a non-null list replaces all of them.
    fun setBlocks(blocks: List<Block>?) {
        if (blocks != null) {
            mBlockList.clear()
            mBlockList.addAll(blocks)
        }
    }

    fun getImageBlock(i: Int): Block? {
        if ((GROUP_SIZE * i) in 0..(mBlockList.size - 1)) {
            return mBlockList.get(GROUP_SIZE * i)
        } else {
            return null
        }
    }

    fun getMetaBlock(i: Int): Block? {
        // Returns null when a pair is incomplete; for example, page 2 of a five-block list asks
        // for index 5.
        if ((GROUP_SIZE * i + 1) in 0..(mBlockList.size - 1)) {
            return mBlockList.get(GROUP_SIZE * i + 1)
        } else {
            return null
        }
    }

    override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
        container.removeView(obj as? View)
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val itemView: View = LayoutInflater.from(container.context)
            .inflate(R.layout.hm_ip_gallery_block_item, null as ViewGroup?)
        val imageBlock: Block? = getImageBlock(i)
        // A page with no image block is still added, as an unbound view.
        if (imageBlock != null) {
            val ipGalleryBlockViewHolder: HMIPGalleryBlockViewHolder = HMIPGalleryBlockViewHolder(itemView)
            val card: Card? = imageBlock.card
            ipGalleryBlockViewHolder.bindData(
                (if (card != null) card.page else null) as Page?,
                card,
                imageBlock
            )
        }
        container.addView(itemView)
        return itemView
    }

    override fun setPrimaryItem(container: ViewGroup, i: Int, obj: Any) {
        super.setPrimaryItem(container, i, obj)
    }
}
