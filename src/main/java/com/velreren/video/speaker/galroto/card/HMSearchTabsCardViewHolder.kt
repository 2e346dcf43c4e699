/*
 * Builds a row of tappable category tabs for a card and rebuilds it whenever a different tab is
 * picked. bindData stores page, card and block, makes sure the first group has a selection, clears
 * the old tabs, reads "rpage" from the page statistics, then binds the title and tabs, or shows
 * debug info when the card has no category groups. Each tab's click goes to onTabClicked, which
 * changes the owning group's selectIndex, calls bindData again and notifies the adapter. The
 * selection lives in the card's CategoryGroup objects, so every bind derives the highlight from
 * the model.
 */
package com.velreren.video.speaker.galroto.card

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.CategoryGroup
import com.velreren.video.speaker.galroto.bean.CategoryLeaf
import com.velreren.video.speaker.galroto.bean.Page

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.ui.DrawableTextView
import org.velreren.speaker.util.ScreenUtils2

class HMSearchTabsCardViewHolder : HMBaseCardViewHolder {
    private var TAG: String = "HMSearchTabsCardViewHolder"

    private var mRpage: String? = null

    private val mTabViewList: ArrayList<TextView> = ArrayList()
    private var mTabIndicator: LinearLayout? = null

    constructor(itemView: View) : super(itemView) {
        // setPadding takes pixels, so the top 12 is not density-scaled; the bottom is half of
        // mBlockPadingBottom.
        itemView.setPadding(0, 12, 0, mBlockPadingBottom / 2)
        mCardTopBar?.setPadding(mRowPadingLeft, 0, mRowPadingLeft, 0)
        mTabIndicator = itemView.findViewById(R.id.id_hm_block_tabs)
    }

    private fun bindTags(page: Page?, card: Card?, block: Block?) {
        // A single LayoutParams instance is shared by every tab added below, giving each tab
        // mRowPadingLeft of margin on both sides.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(mRowPadingLeft, 0, mRowPadingLeft, 0)

        if (card?.categoryGroups != null) {
            for (cg: CategoryGroup in card.categoryGroups) {
                // A group whose categoryLeafList is null makes this throw a NullPointerException.
                var count = cg.categoryLeafList?.size!!
                for (i in 0 until count) {
                    val category = cg.categoryLeafList?.get(i)
                    if (category != null) {
                        val value: String? = category.leafName

                        val tab = DrawableTextView(itemView.context)

                        tab.tag = value
                        tab.text = value
                        tab.setPadding(10, 2, 10, 2)
                        tab.gravity = Gravity.CENTER
                        // Only the tab at the group's selectIndex gets the highlight background;
                        // in a group left at -1, no tab is highlighted.
                        if (cg.selectIndex == i) {
                            tab.setBackgroundResource(
                                R.drawable.hm_card_tag_bg
                            )
                        } else {
                            tab.background = null
                        }
                        // Sizes are in dp: 19 on large screens, 21 otherwise.
                        tab.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            if (ScreenUtils2.isLargeScreen()) 19f else 21f
                        )
                        mTabViewList.add(tab)

                        mTabIndicator?.addView(tab, layoutParams)
                        // The listener captures the leaf object, not its index, so onTabClicked
                        // has to look the index up again.
                        tab.setOnClickListener(View.OnClickListener {
                            onTabClicked(category)
                        })
                    }
                }
            }
        }
    }

    // Selects the first tag of the first group when nothing is selected yet
    private fun findAndSetDefaultSelectedTag(card: Card?) {
        // Only group 0 gets a default; any later group still at a negative index stays unselected.
        if (card?.categoryGroups != null && card.categoryGroups.isNotEmpty() && card.categoryGroups[0].selectIndex < 0) {
            card.categoryGroups[0].selectIndex = 0
        }
    }

    private fun onTabClicked(category: CategoryLeaf) {
        if (mCard?.categoryGroups != null) {
            for (centerGroup in mCard!!.categoryGroups) {
                // indexOf compares with equals, so this picks the first group that contains an
                // equal leaf and skips the others.
                if (centerGroup.categoryLeafList.indexOf(category) < 0) continue
                DebugLog.i(
                    TAG,
                    "Current clicked tag is " + category.leafName
                )
                // Tapping the tab that is already selected returns here, with no rebind and no
                // adapter callback.
                if (centerGroup.categoryLeafList.indexOf(category) == centerGroup.selectIndex) {
                    DebugLog.i(
                        TAG,
                        "Current click is not availible"
                    )
                    return
                }
                centerGroup.selectIndex = centerGroup.categoryLeafList.indexOf(category)
                // bindData clears and recreates every tab, which is how the highlight moves to the
                // new selection.
                bindData(mPage, mCard, mBlock)
                val adapter : HMBaseAdapter? = mAdapter as HMBaseAdapter
                // The adapter is told only after the rebind, and receives the card whose group
                // already holds the new selectIndex.
                adapter?.onCategoryTagClick(this.mCard)
                return
            }
        }
    }

    private fun showDebugInfo(card: Card?) {
        // Only when DebugLog reports debug mode; otherwise a card without groups shows nothing
        // extra.
        if (DebugLog.isDebug()) {
            mCardTopBar?.visibility = View.VISIBLE
            mCardTitleTxt?.visibility = View.VISIBLE
            mCardTitleTxt?.text = "CardType: " + card?.card_Type + ", CardClass: " + card?.card_Class + ", CardId: " + card?.id
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        mPage = page
        mCard = card
        mBlock = block
        findAndSetDefaultSelectedTag(mCard)
        // bindTags only appends views, so the old tabs and list entries must be removed first or
        // each rebind would duplicate them.
        resetViews()
        mTabIndicator?.removeAllViews()
        mTabViewList.clear()

        var statistics = mPage?.pageBase?.statisticsMap
        mRpage = GalroToUtil.getStringValueFromMap(
            statistics,
            "rpage"
        )

        // A null or empty group list falls through to the debug display instead of building tabs.
        if (mCard?.categoryGroups != null && mCard!!.categoryGroups.size > 0) {
            bindCardTitle(page, card, block)
            bindTags(page, card, block)
        } else {
            showDebugInfo(mCard)
        }
    }

    override fun getRpage(): String {
        // Falls back to "qy_home" when the statistics map is missing or has no "rpage" entry.
        return mRpage?: "qy_home"
    }
}
