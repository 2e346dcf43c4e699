/*
 * Renders a search result card as a two-column grid of item blocks, with an optional "more" button
 * below it. The init block sets up the grid's adapter, layout manager and spacing decoration once
 * per holder. Each bindData call runs the base binding first, then passes the page and card to the
 * adapter through showItems. Clicks on items and on the button both go to HMActionDispatcher with
 * the page, the card and the clicked block. resetViews hides the grid and the button, and only
 * showItems or showBottomBanner make them visible again.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUIUtil
import org.velreren.basecore.card.model.ModelHelper
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.BottomBanner
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.context.QyContext

class HMSearchResultZongyiCardViewHolder
    (itemView: View) : HMSearchBaseCardViewHolder(itemView) {

    private var mRecyclerView: RecyclerView? = null

    private var mMoreButton: View? = null
    private var mMoreText: TextView? = null

    init {

        mRecyclerView = itemView.findViewById(R.id.id_hm_recycler)

        mMoreButton = itemView.findViewById(R.id.more_btn)
        mMoreText = itemView.findViewById(R.id.more_text)

        mRecyclerView?.adapter = ItemAdapter()
        // Two spans put adapter positions 0, 2 and 4 in the left column and 1, 3 and 5 in the
        // right, which the parity check in ItemDecoration relies on.
        mRecyclerView?.layoutManager = GridLayoutManager(itemView.context, 2)

        // Adds the spacing decoration only when none is attached, so each item gets the offset at
        // most once.
        if (mRecyclerView != null && mRecyclerView!!.itemDecorationCount == 0) {
            val span = ItemDecoration()
            mRecyclerView?.addItemDecoration(span)
        }
    }

    // Takes the label and the click target from the first banner block and its first meta item. A
    // null or empty block list leaves the button as resetViews left it.
    private fun showBottomBanner(banner: BottomBanner) {
        if (banner.blockList != null && banner.blockList!!.size > 0) {
            mMoreButton?.visibility = View.VISIBLE
            val block = banner.blockList!![0]
            mMoreText?.text = block.metaItemList!![0].text

            val padding = ModelHelper.parseByLandScapeMatrix(20)

            ModelHelper.setCompoundDrawable(mMoreText, R.drawable.search_result_more_icon, padding, padding, 0)

            // The listener dispatches that first banner block, not a grid item.
            mMoreButton?.setOnClickListener {
                HMActionDispatcher.onClick(itemView.context, mPage, mCard,
                        block)
            }
        }
    }

    //绑定列表的数据
    private fun showItems() {
        // Reads the inherited mCard after super.bindData has run, and refreshes the adapter only
        // when the card has at least one block.
        if (mCard != null && mCard!!.blockList != null && mCard!!.blockList!!.size > 0) {
            //显示数据
            mRecyclerView?.visibility = View.VISIBLE
            val adapter = mRecyclerView?.adapter as ItemAdapter
            adapter.setData(mPage, mCard)
        }

        if (mCard != null && mCard!!.bottomBanner != null) {
            showBottomBanner(mCard!!.bottomBanner!!)
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)

        if (card != null) {
            showItems()
        }
    }

    override fun resetViews() {
        super.resetViews()
        mRecyclerView?.visibility = View.GONE
        mMoreButton?.visibility = View.GONE
    }

    private class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {

        var mPage: Page? = null
        var mCard: Card? = null
        var mData = ArrayList<Block>()

        /**
         * When the card or its block list is null, the old items are kept, but
         * notifyDataSetChanged still runs, so the grid redraws the previous list.
         */
        fun setData(page: Page?, card: Card?) {
            mPage = page
            mCard = card

            if (card != null && card.blockList != null) {
                mData.clear()
                mData.addAll(card.blockList!!)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val block = mData[position]

            if (holder.contentText != null) {
                //content
                val m = block.metaItemList!![0]

                holder.contentText!!.text = m?.text
            }

            // The click handler reads the block back from the view tag, so a recycled view
            // dispatches the block it was last bound to.
            holder.itemView.tag = block
            holder.itemView.setOnClickListener { v -> HMActionDispatcher.onClick(QyContext.getAppContext(), mPage, mCard, v.tag as Block) }

            //角标处理
            if (holder.mRTMark != null) {
                // The mark is hidden first so that a recycled item without image data does not
                // keep the previous item's mark.
                holder.mRTMark!!.visibility = View.GONE
            }

            if (block.imageItemList != null && block.imageItemList!!.size > 0) {
                GalroToUIUtil.renderRightTopMarks(holder.itemView, holder.mRTMark, block.imageItemList!![0])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val context = QyContext.getAppContext()
            val view = LayoutInflater.from(context).inflate(R.layout.hm_search_card_content_item, parent, false)
            return ItemViewHolder(view)
        }
    }

    open class ItemDecoration : RecyclerView.ItemDecoration() {

        private var mSpace = 12

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)

            // With mSpace at 12, a left-column item gets a 6 px right gap and every item gets a 6
            // px bottom gap. A view with no adapter position yields -1, and -1 % 2 is -1 in
            // Kotlin, so it takes the no-gap branch.
            if (position % 2 == 0) {
                outRect.left = 0
                outRect.right = mSpace / 2
            } else {
                outRect.left = 0
                outRect.right = 0
            }
            outRect.bottom = mSpace / 2
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var contentText: TextView? = null
        var mRTMark: SimpleDraweeView? = null

        init {
            contentText = itemView.findViewById(R.id.content_text)
            // The color string is ARGB, so the leading pair is the alpha of the white text.
            contentText?.setTextColor(Color.parseColor("#E6FFFFFF"))
            mRTMark = itemView.findViewById(R.id.id_rt_mark)
        }
    }
}
