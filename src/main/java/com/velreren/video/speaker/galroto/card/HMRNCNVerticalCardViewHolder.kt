/*
 * Lays out a card's blocks as a vertical grid of rows, with the column count and block width fixed
 * at construction and the rows rebuilt on every bind. bindData stores the page, card and block,
 * then splits the block list into full rows plus a remainder. It then rebuilds the row views and
 * block holders and only then calls the base binding. Holders are appended to mBlockHolders row by
 * row, so their order follows the blocks' order. A partial last row is built only while
 * needShowLeftItem is true.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.ScreenUtils2

open class HMRNCNVerticalCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {

    var TAG = "HMRNCNVerticalCardViewHolder"
    var mColumnNum = 0
    var mRowNum = 0
    var mBlockWidth = 0
    var mRowViews: MutableList<LinearLayout> = ArrayList()
    private var leftItems = 0
    private var mRowRootView: LinearLayout
    protected var needShowLeftItem = true

    init {
        mCardBodyViewR1 = itemView.findViewById(R.id.id_hm_card_body_r1)
        mRowRootView = itemView.findViewById(R.id.row_root)
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, mBlockPadingBottom)
        // Must run before calcBlockWidth, which divides by mColumnNum. initBlockCount is open and
        // called from init, so an override runs before a subclass's own fields are initialized.
        mColumnNum = initBlockCount()
        calcBlockWidth()
    }

    open fun initBlockCount(): Int {
        return if (ScreenUtils2.isLargeScreen()) {
            7
        } else {
            5
        }
    }

    private fun calcBlockWidth() {
        // Example: a 1080 px screen, 20 px side padding, a 10 px gap and 5 columns give (1080 - 40
        // - 40) / 5 = 200 px. Integer division drops any remainder.
        mBlockWidth =
            (GalroToGlobal.screenWidth - mRowPadingLeft * 2 - mBlockGap * (mColumnNum - 1)) / mColumnNum
    }

    private fun calculateRowNum() {
        // With no card or a null block list, mRowNum and leftItems keep their values from the
        // previous bind.
        mCard?.let {
            val list = it.blockList
            if (list != null) {
                // Example: 12 blocks in 5 columns give 2 full rows and 2 leftover items.
                mRowNum = list.size.div(mColumnNum)
                leftItems = list.size.rem(mColumnNum)
            }
        }
    }

    private fun initRowView() {
        DebugLog.i(TAG, "mRowNum: $mRowNum  mRowViews.size: ${mRowViews.size}")
        // Rows and holders are cleared first so a rebound holder does not stack new rows on old
        // ones or keep holders from an earlier card.
        mRowRootView?.removeAllViews()
        mRowViews.clear()
        mBlockHolders.clear()
        // One params object is shared by every row, and each row gets a 12 dp top margin.
        val params =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = GalroToUtil.dp2px(12)
        for (i in 0 until mRowNum) {
            val rowItem = LinearLayout(itemView.context)
            rowItem.layoutParams = params
            initRowBlockHolders(rowItem)
            mRowRootView.addView(rowItem)
            mRowViews.add(rowItem)
        }
        // The leftover blocks get a shorter last row. When needShowLeftItem is false they get no
        // views or holders.
        if (needShowLeftItem && leftItems > 0) {
            val rowItem = LinearLayout(itemView.context)
            rowItem.layoutParams = params
            initLastRowBlockHolders(rowItem)
            mRowRootView.addView(rowItem)
            mRowViews.add(rowItem)
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        mPage = page
        mCard = card
        mBlock = block
        calculateRowNum()
        initRowView()
        // The base binding runs last, after mBlockHolders has been rebuilt for this card.
        super.bindData(page, card, block)
    }

    override fun initRowBlockHolders(rowItem: LinearLayout?) {
        // The base setup runs first, then exactly mColumnNum fixed-width cells are appended to the
        // row, each with its own holder.
        super.initRowBlockHolders(rowItem)
        for (i in 0 until mColumnNum) {
            val item =
                LayoutInflater.from(itemView.context).inflate(R.layout.hm_block_item, null)
            val params = LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.width = mBlockWidth
            // Every cell except the last gets a right margin of mBlockGap. The gaps then total
            // mBlockGap * (mColumnNum - 1), which is the same amount calcBlockWidth subtracts.
            if (i < mColumnNum - 1) {
                params.setMargins(0, 0, mBlockGap, 0)
            } else {
                params.setMargins(0, 0, 0, 0)
            }
            rowItem?.addView(item, params)
            val h = HMCommonBlockViewHolder(item)
            mBlockHolders.add(h)
        }
    }

    private fun initLastRowBlockHolders(rowItem: LinearLayout?) {
        // Uses the same cell setup as a full row but creates only leftItems cells, and unlike
        // initRowBlockHolders it skips the base setup.
        for (i in 0 until leftItems) {
            val item =
                LayoutInflater.from(itemView.context).inflate(R.layout.hm_block_item, null)
            val params = LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.width = mBlockWidth
            if (i < leftItems - 1) {
                params.setMargins(0, 0, mBlockGap, 0)
            } else {
                params.setMargins(0, 0, 0, 0)
            }
            rowItem?.addView(item, params)
            val h = HMCommonBlockViewHolder(item)
            mBlockHolders.add(h)
        }
    }
}
