/*
 * Shows a card with a title bar and a fixed row of four content blocks. findBlocks splits the
 * card's blocks into one title block, kept in mTitleBlock, and content blocks, kept in mBlockList.
 * bindCardTitle then fills the top bar from that title block. Four holders are created at
 * construction whatever the number of content blocks.
 */
package com.velreren.video.speaker.galroto.card

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder

class HMR1C4MotorizeViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {
    private var mBlockWidth: Int = 0
    private var mTitleBlock: Block? = null

    init {
        mCardBodyViewR1 = itemView.findViewById(R.id.id_hm_card_body_r1)
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, mBlockPadingBottom)
        calcBlockWidth()
        initR1Blockholders()
    }

    private fun calcBlockWidth() {
        // Four blocks share the width left after both paddings and three gaps. For example, with
        // screen 1080, padding 24 and gap 16: (1080 - 48 - 48) / 4 = 246.
        mBlockWidth = (GalroToGlobal.getScreenWidth() - 2 * mRowPadingLeft - 3 * mBlockGap) / 4
    }

    override fun findBlocks() {
        // Reset first so that a card without a title block does not keep the previous card's
        // title.
        mTitleBlock = null
        val cards = mCard
        if (cards != null) {
            val blockList = cards.blockList
            if (blockList != null) {
                // The list is reused between binds and emptied rather than replaced.
                if (mBlockList == null) {
                    mBlockList = ArrayList()
                } else {
                    mBlockList?.clear()
                }

                val totalNum = cards.total_num
                // total_num caps how many blocks are read, and the size check keeps the index
                // inside blockList. Blocks of any other type are dropped, and if several blocks
                // have type 23 the last one wins.
                for (i in 0 until totalNum) {
                    if (i < blockList.size) {
                        val item = blockList[i]
                        val blockType = item.block_type
                        // type 23 is the title block, type 1 a content block
                        if (23 == blockType) {
                            mTitleBlock = item
                        } else if (1 == blockType) {
                            mBlockList?.add(item)
                        }
                    }
                }
            }
        }
    }

    override fun initR1Blockholders() {
        for (i in 0 until 4) {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.hm_block_item, null)
            val layoutParams = LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width = mBlockWidth
            if (3 != i) {
                layoutParams.setMargins(0, 0, mBlockGap, 0)
            } else {
                layoutParams.setMargins(0, 0, 0, 0)
            }
            mCardBodyViewR1?.addView(view, layoutParams)
            val viewHolder = HMCommonBlockViewHolder(view)
            mBlockHolders.add(viewHolder)
        }
    }

    override fun bindCardTitle(page: Page?, card: Card?, entryBlock: Block?) {
        // Nothing in the top bar is changed when findBlocks found no title block.
        val block = mTitleBlock
        if (block != null) {
            mCardTopBar?.visibility = View.VISIBLE
            val metaItemList = block.metaItemList
            if (metaItemList != null && metaItemList.isNotEmpty()) {
                // Only the first meta item is used. Its text becomes the title, and the arrow is
                // shown and wired to its action only when icon_class is not empty.
                val meta = metaItemList.get(0)
                mCardTitleTxt?.visibility = View.VISIBLE
                mCardTitleTxt?.setText(meta.text)
                if (!TextUtils.isEmpty(meta.icon_class)) {
                    mCardTitleArrow?.visibility = View.VISIBLE
                    mCardTitleArrow?.setOnClickListener(View.OnClickListener {
                        HMActionDispatcher.onMetaClick(context = itemView.context, page, card, block, meta)
                    })
                }
            }

            val buttonItemList = block.buttonItemList
            if (buttonItemList != null ) {
                if (buttonItemList.size > 0) {
                    // Only the first button is used, for both the more text and the icon's click
                    // action.
                    val button = buttonItemList.get(0)
                    mCardMoreIcon?.visibility = View.VISIBLE
                    mCardMoreTxt?.visibility = View.VISIBLE
                    mCardMoreTxt?.setText(button.text)
                    mCardMoreIcon?.setOnClickListener(View.OnClickListener {
                        HMActionDispatcher.onMetaClick(context = itemView.context, page, card, block, button)
                    })
                }
            }
        }
    }


}
