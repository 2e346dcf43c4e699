/*
 * A two-row rank-list card whose visible blocks are one slice of the card's block list, chosen by
 * a group key stored per rpage in HMTabsCardViewHolder. The rows and block holders are built once
 * in the constructor. bindData records the page's rpage and weakly registers this holder in
 * HMTabsCardViewHolder.sWeakContentMap before running the base binding. findBlocks looks up the
 * range for the group key, copies that slice into mBlockList and publishes it in a static weak map
 * that getBlockList reads. Recycling clears that map and removes this holder's registration.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velreren.baselib.utils.NumberUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMRankListBlockViewHolder
import org.velreren.speaker.util.ScreenUtils2
import java.lang.ref.WeakReference

/**
 * 每行两行block
 */
open class HMRankListR2CNCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {
    private var mRpage: String? = null
    var mRowBlockCounts = 5 // 每行block的个数
    var mBlockWidth = 0

    init {
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, mBlockPadingBottom)
        // The block count and width must be set before initRowBlocks, which sizes each cell with
        // mBlockWidth. getRowBlockCounts is open and called during construction.
        mRowBlockCounts = getRowBlockCounts()
        calcBlockWidth()
        initRowBlocks()
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        val statisticsMap = page?.pageBase?.statisticsMap
        // Read from the page's statistics map. While mRpage is null, getRpage returns "qy_home"
        // instead.
        mRpage = GalroToUtil.getStringValueFromMap(statisticsMap, "rpage")
        // Keyed by getRpage(), the same key that findBlocks uses to look up the group key.
        HMTabsCardViewHolder.sWeakContentMap[getRpage()] = WeakReference(this)
        super.bindData(page, card, block)
    }

    open fun getRowBlockCounts(): Int {
        // Rows hold 7 blocks only when both the large-screen check and the special-model check
        // pass; otherwise they hold 5.
        return if (ScreenUtils2.isLargeScreen() && io.ScreenUtils2.isSpecialModel()) {
            7
        } else 5
    }

    open fun calcBlockWidth() {
        mBlockWidth =
            (GalroToGlobal.screenWidth - mRowPadingLeft * 2 - mBlockGap * (mRowBlockCounts - 1)) / mRowBlockCounts
    }

    override fun getRpage(): String {
        return if (mRpage == null) "qy_home" else mRpage!!
    }

    fun switchContent() {
        // Repeats the last bind using the page, card and block stored by the previous bindData
        // call.
        bindData(mPage, mCard, mBlock)
    }

    /**
     * 选择当前的列表需要显示什么样的数据？
     */
    override fun findBlocks() {
        // If no group key is stored for this rpage, the key "default" is used.
        var groupKey = HMTabsCardViewHolder.sGroupKeyMap[getRpage()] as String?
        if (groupKey == null) {
            groupKey = "default"
        }

        val groups = mCard?.block_group
        if (groups != null) {
            // 范围格式为 "start,end"
            val range = groups[groupKey]
            // Example: the range "0,5" copies blocks 0 to 4. The range "3,10" on a list of 6
            // blocks copies blocks 3 to 5, because the loop stops at the end of the list.
            if (range != null) {
                val arr = range.split(",")
                if (arr.size == 2) {
                    var start = NumberUtils.toIntOrDefault(arr[0], -1)
                    val end = NumberUtils.toIntOrDefault(arr[1], -1)
                    // A malformed range, a negative start, or an empty or reversed range such as
                    // "5,5" leaves mBlockList untouched.
                    if (start >= 0 && start < end) {
                        if (mBlockList == null) {
                            mBlockList = ArrayList()
                        }
                        // The list is cleared in place, so the same list object is reused across
                        // binds.
                        mBlockList?.clear()
                        val blockList = mCard?.blockList
                        if (blockList != null) {
                            while (start < end && start < blockList.size) {
                                mBlockList?.add(blockList[start])
                                start++
                            }
                        }
                    }
                }
            }
        }
        // Published even when no range matched, so getBlockList returns whatever mBlockList
        // currently holds, possibly null.
        cWeakBlocksMap[getRpage()] = WeakReference(mBlockList)
    }

    override fun initRowBlockHolders(rowItem: LinearLayout?) {
        super.initRowBlockHolders(rowItem)
        var i = 0
        // Each row gets exactly mRowBlockCounts cells. Every cell except the last gets a right gap
        // of mBlockGap, matching the gaps subtracted in calcBlockWidth.
        while (i < mRowBlockCounts) {
            val item =
                LayoutInflater.from(itemView.context).inflate(R.layout.hm_block_item, null)
            val params =
                LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.width = mBlockWidth
            if (i < mRowBlockCounts - 1) {
                params.setMargins(0, 0, mBlockGap, 0)
            } else {
                params.setMargins(0, 0, 0, 0)
            }
            rowItem?.addView(item, params)
            // Holders are appended row after row, so the first row holds indexes 0 to
            // mRowBlockCounts - 1.
            val h = HMRankListBlockViewHolder(item)
            mBlockHolders.add(h)
            i++
        }
    }

    open fun initRowBlocks() {
        mCardBodyViewR1 = itemView.findViewById(R.id.id_hm_card_body_r1)
        mCardBodyViewR2 = itemView.findViewById(R.id.id_hm_card_body_r2)
        initRowBlockHolders(mCardBodyViewR1)
        initRowBlockHolders(mCardBodyViewR2)
    }

    override fun onViewHolderRecycled() {
        super.onViewHolderRecycled()
        // Clears the entries for every rpage, not only this holder's, and then removes only this
        // holder's rpage registration.
        cWeakBlocksMap.clear()
        HMTabsCardViewHolder.sWeakContentMap.remove(getRpage())
    }

    companion object {
        /**
         * Weak references let the lists be garbage-collected. getBlockList returns null once a
         * list is collected or when there is no entry for the given rpage.
         */
        private val cWeakBlocksMap = HashMap<String, WeakReference<List<Block>?>>()
        fun getBlockList(rpage: String): List<Block>? {
            val reference = cWeakBlocksMap[rpage]
            return reference?.get()
        }
    }
}
