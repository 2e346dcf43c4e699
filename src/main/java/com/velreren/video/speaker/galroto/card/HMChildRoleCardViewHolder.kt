/*
 * Shows a card's blocks as a horizontal row of child-role items, each with a fixed width worked
 * out from the screen width. bindData stores the page, card and block, reads the "rpage"
 * statistics value and refreshes the inner Adapter, which reads blockList from mCard on demand.
 * Show pingbacks go out for each item currently on screen in two cases: when the card itself
 * reports showing, and each time scrolling stops. Both paths share sendBlockShowPB and the rPage
 * captured at bind time.
 */
package com.velreren.video.speaker.galroto.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMChildRoleViewHolder
import io.DisplayUtils
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.speaker.util.ScreenUtils2

class HMChildRoleCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {


    private val mRecycler: RecyclerView by lazy {
        itemView.findViewById(R.id.id_hm_recycler)
    }
    
    private val mInnerAdapter: Adapter by lazy {
        Adapter()
    }

    /**
     * Pixel width of each item, set once in init and applied to every item view the adapter
     * inflates.
     */
    var mBlockWidth = 0
    /**
     * The "rpage" value cached from the last bind and read by the scroll listener; it stays empty
     * until bindData runs.
     */
    private var rPage = ""

    init {
        itemView.setPadding(mRowPadingLeft, 0, 0, mBlockPadingBottom)
        // The width must be computed before the adapter inflates any items, because
        // onCreateViewHolder reads mBlockWidth.
        calcBlockWidth()
        mRecycler.adapter = mInnerAdapter
        mRecycler.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        mRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only when scrolling settles, so a fling triggers a single pass over the
                // visible items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    JobManagerUtils.postRunnable({ sendBlockShowPB(rPage) }, "BlockPBSend")
                }
            }
        })
    }

    //计算块占用的空间，默认6个
    private fun calcBlockWidth() {
        val largeScreen = ScreenUtils2.isLargeScreen()
        val wideScreen = DisplayUtils.isWideScreenDevice()
        val blockCounts = if (largeScreen){ if (wideScreen) 7 else 4 } else 6
        // Screen width minus both side paddings and one gap per item, split evenly; for example,
        // 1080px wide, 40px padding, a 20px gap and 6 items give (1080 - 80 - 120) / 6 = 146px
        // after integer truncation.
        mBlockWidth = (GalroToGlobal.getScreenWidth() - (mRowPadingLeft * 2) - mBlockGap * blockCounts) / blockCounts
    }

    private fun sendBlockShowPB(rPage: String) {
        val layoutManager = mRecycler.layoutManager
        if (layoutManager != null){
            val firstVisible = GalroToUtil.getFirstVisibleItemPosition(layoutManager)
            val lastVisible = GalroToUtil.getLastVisibleItemPosition(layoutManager)
            // An inverted range is empty, and holders that are not laid out come back null, so
            // those positions are skipped.
            for (position in firstVisible..lastVisible) {
                val holder = mRecycler.findViewHolderForLayoutPosition(position)
                (holder as? HMBaseViewHolder)?.let {
                    it.sendViewHolderShowPB(rPage)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        resetViews()
        mPage = page
        mCard = card
        mBlock = block
        bindCardTitle(mPage, mCard, mBlock)
        // A missing map or key yields an empty rpage.
        rPage = GalroToUtil.getStringValueFromMap(page?.pageBase?.statisticsMap, "rpage") ?: ""
        mInnerAdapter.notifyDataSetChanged()
    }

    override fun sendViewHolderShowPB(rPage: String) {
        super.sendViewHolderShowPB(rPage)
        sendBlockShowPB(rPage)
    }

    inner class Adapter : RecyclerView.Adapter<HMChildRoleViewHolder>() {

        override fun getItemCount(): Int {
            return mCard?.blockList?.size?:0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): HMChildRoleViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.hm_child_role_item, viewGroup, false)
            // A fixed width plus a right margin of one gap matches the per-item share that
            // calcBlockWidth subtracts.
            view.layoutParams = LinearLayout.LayoutParams(mBlockWidth, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                width = mBlockWidth
                setMargins(0, 0, mBlockGap, 0)
            }
            return HMChildRoleViewHolder(view)
        }

        override fun onBindViewHolder(holder: HMChildRoleViewHolder, position: Int) {
            mCard?.blockList?.let {
                val block: Block? = it.getOrNull(position)
                block?.let {
                    holder.bindData(mPage, mCard, it)
                }
            }
        }
    }
}
