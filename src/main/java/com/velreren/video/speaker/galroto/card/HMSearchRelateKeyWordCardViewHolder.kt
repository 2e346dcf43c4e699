/*
 * Shows related search keywords as a three-column grid of tappable text under the card title. The
 * init block sets up the RecyclerView with KeyWordAdapter, a three-span GridLayoutManager and a
 * spacing decoration. bindData sets the title, then passes page, card and block to the adapter and
 * shows the grid, but only when the block has at least one button. Each tap sends the stored page,
 * card and block, plus the Button shown in that cell, to HMActionDispatcher.onClickButton.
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
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.context.QyContext

class HMSearchRelateKeyWordCardViewHolder(itemView: View) : HMSearchBaseCardViewHolder(itemView) {
    private var mRecyclerView: RecyclerView? = null

    class KeyWordItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentText: TextView? = null

        init {
            contentText = itemView.findViewById(R.id.content_text)
            // Alpha 0x80 makes every keyword semi-transparent white, whatever the layout sets.
            contentText?.setTextColor(Color.parseColor("#80FFFFFF"))
        }
    }

    init {
        mRecyclerView = itemView.findViewById(R.id.id_hm_recycler)
        mCardTitleTxt = itemView.findViewById<TextView>(R.id.id_hm_card_title)
        mRecyclerView?.adapter = KeyWordAdapter()
        mRecyclerView?.layoutManager = GridLayoutManager(itemView.context, 3)
        // The guard stops a second decoration from being added, which would double every offset.
        if (mRecyclerView?.itemDecorationCount == 0) {
            mRecyclerView?.addItemDecoration(ItemDecoration())
        }
    }

    /**
     * Keeps the page, card and block from the last setData so that each click can send them with
     * the tapped Button.
     */
    private class KeyWordAdapter : RecyclerView.Adapter<KeyWordItemViewHolder>() {
        var mData = ArrayList<Button>()
        var mBlock: Block? = null
        var mCard: Card? = null
        var mPage: Page? = null

        override fun getItemCount(): Int {
            return mData.size;

        }

        /**
         * When block or its buttonItemList is null, the old mData is kept but the page, card and
         * block are still replaced and the list is still refreshed.
         */
        fun setData(page: Page?, card: Card?, block: Block?) {
            mPage = page;
            mCard = card;
            mBlock = block
            val blockItemList = block?.buttonItemList
            if (blockItemList != null) {
                mData.clear()
                mData.addAll(blockItemList)
            }
            notifyDataSetChanged()
        }


        override fun onBindViewHolder(holder: KeyWordItemViewHolder, position: Int) {
            val item = mData[position]
            holder.contentText?.text = item.text;
            // The tag holds the Button. The click handler reads it back from the view, so a
            // recycled cell sends the button it shows now, not the one it was first bound to.
            holder.itemView?.tag = item
            holder.itemView?.setOnClickListener { v: View? ->
                val button: Button = v?.tag  as Button
                HMActionDispatcher.onClickButton(QyContext.getAppContext(), mPage, mCard, mBlock, button)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyWordItemViewHolder {
            val view = LayoutInflater.from(QyContext.getAppContext()).inflate(R.layout.hm_search_card_content_item, parent, false)
            return KeyWordItemViewHolder(view)
        }

    }

    /**
     * Splits the 12px gap across rows of three: columns 0 and 1 get 6px on the right and column 2
     * gets none. Every item gets 6px at the bottom. For example, position 4 gives 4 % 3 = 1, so
     * 6px on the right; position 5 gives 2, so 0.
     */
    open class ItemDecoration : RecyclerView.ItemDecoration() {
        private  var mSpace = 12;

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val totalCount = parent.adapter?.itemCount ?: 0
            // A view with no adapter position (-1) gives -1 % 3 = -1 in Kotlin, so it falls to the
            // else branch with no right offset.
            if (position % 3 == 0 || position % 3 == 1) {
                outRect.left = 0
                outRect.right = mSpace / 2
            } else {
                outRect.left = 0
                outRect.right = 0
            }
            outRect.bottom = mSpace / 2
        }
    }

    private fun showKeyWords(block: Block?) {
        // A null or empty block returns before the visibility changes, so the grid stays in
        // whatever state it was in before.
        if (block == null || !((block.buttonItemList?.size ?: 0) > 0)) {
            return
        }
        mRecyclerView?.visibility = View.VISIBLE
        (mRecyclerView?.adapter as KeyWordAdapter).setData(mPage, mCard, block)
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        bindCardTitle(page, card, block)
        // Keywords are shown only when mBlock is non-null after super.bindData and the title
        // binding.
        mBlock?.let {
            showKeyWords(mBlock)
        }
    }

    override fun resetViews() {
        super.resetViews()
        mRecyclerView?.visibility = View.GONE
    }

}
