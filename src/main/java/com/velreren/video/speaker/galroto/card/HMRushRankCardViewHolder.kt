/*
 * Lays out a two-column ranking card: the constructor sizes two equal columns from the screen
 * width, puts one banner at the top of each column, and then adds six row views, three per column.
 * bindData passes the card's blocks to the row holders in order and hands the card's top-banner
 * lists to the two banner holders. A show pingback goes to the card only when its sent flag is
 * explicitly false, and then to every row holder. Banners must be created before rows so that they
 * sit above the rows in each column.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.speaker.util.ScreenUtils2
import kotlin.math.min

/**
 * The holder lists are filled once in init and reused on every bind, so nothing here creates or
 * removes views after construction.
 */
class HMRushRankCardViewHolder(itemView: View) : HMBaseViewHolder(itemView) {

    private val mLeftBlockParentView: LinearLayout
    private val mRightBlockParentView: LinearLayout
    /**
     * Gap between the two columns; it is subtracted once from the width available to both columns.
     */
    private val blocksGap = GalroToUtil.dp2px(18)
    private val mBlockWidth: Int
    /**
     * Number of row holders created, and also the upper bound on how many blocks get bound.
     */
    private val mBlockCount = 6

    private val mBlockHolders = mutableListOf<RushRankBlockViewHolder>()
    private val mBannerHolders = mutableListOf<RushRankTopBannerViewHolder>()

    init {
        mLeftBlockParentView = itemView.findViewById(R.id.block_1)
        mRightBlockParentView = itemView.findViewById(R.id.block_2)
        // Each column gets half of what is left after padding on both sides and the gap; for
        // example, a 1080 px screen with 40 px padding and a 54 px gap gives (1080 - 80 - 54) / 2
        // = 473 px.
        mBlockWidth = (GalroToGlobal.getScreenWidth() - mRowPadingLeft * 2 - blocksGap) / 2
        // Top padding is 8dp smaller than bottom padding, which tightens the space above the card.
        val paddingTop = mBlockPadingBottom - GalroToUtil.dp2px(8);
        itemView.setPadding(mRowPadingLeft, paddingTop, mRowPadingLeft, mBlockPadingBottom)
        val blockLayoutParams1 = mLeftBlockParentView.layoutParams
        blockLayoutParams1.width = mBlockWidth
        val blockLayoutParams2 = mRightBlockParentView.layoutParams
        blockLayoutParams2.width = mBlockWidth
        GalroToUIUtil.setViewWithRoundCorner(mLeftBlockParentView, 10)
        GalroToUIUtil.setViewWithRoundCorner(mRightBlockParentView, 10)
        // Banners are added first so that each one becomes the top child of its column, ahead of
        // the rows that initBlocksViewHolders adds.
        initTopBannerViewHolders()
        initBlocksViewHolders()
    }

    enum class BannerType {
        TOP_LEFT, TOP_RIGHT
    }

    override fun sendViewHolderShowPB(rPage: String) {
        super.sendViewHolderShowPB(rPage)
        // A null card or a null flag fails the == false test, so in those cases no card pingback
        // is sent.
        if (mCard?.isPbSend == false) {
            GalroToUtil.sendPingback(mCard, rPage)
        }
        mBlockHolders.forEach {
            it.sendViewHolderShowPB(rPage)
        }
    }

    private fun initBlocksViewHolders() {
        for (i in 0 until mBlockCount) {
            // Inflated without a parent, so the row's width and height come only from the params
            // passed to addView below: full column width and wrapped height.
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.hm_card_rush_rank_sub_item, null)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val holder = RushRankBlockViewHolder(view)
            mBlockHolders.add(holder)
            // first three blocks go to the left column, the rest to the right
            if (i < 3) {
                mLeftBlockParentView.addView(view, layoutParams)
            } else {
                mRightBlockParentView.addView(view, layoutParams)
            }
        }
    }

    private fun initTopBannerViewHolders() {
        val viewStubs = listOf(mLeftBlockParentView, mRightBlockParentView)
        viewStubs.forEach {
            // attachToRoot is false and the view is added on the next line, so the banner is
            // appended to the column exactly once.
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.hm_card_rush_rank_top_banner, it, false)
            it.addView(view)
            val holder = RushRankTopBannerViewHolder(view)
            mBannerHolders.add(holder)
        }
    }

    override fun bindData(
        page: Page?,
        card: Card?,
        block: Block?
    ) {
        super.bindData(page, card, block)
        val cardBean = card ?: return
        val blocks = cardBean.blockList ?: return
        // Only the smallest of the three counts is bound; with 4 blocks, holders 4 and 5 are not
        // rebound and keep whatever they last showed.
        val count = min(mBlockCount, min(blocks.size, mBlockHolders.size))
        for (i in 0 until count) {
            val block = mBlockHolders[i]
            block.bindData(page, cardBean, blocks[i])
        }
        // getOrNull keeps binding from failing if fewer banner holders exist than expected.
        mBannerHolders.getOrNull(0)?.bindBannerData(BannerType.TOP_LEFT, page, cardBean)
        mBannerHolders.getOrNull(1)?.bindBannerData(BannerType.TOP_RIGHT, page, cardBean)
    }

    /**
     * A plain wrapper rather than a base view holder, so banners take part in neither binding
     * through the base class nor show pingbacks.
     */
    class RushRankTopBannerViewHolder(val itemView: View) {
        val mBannerBg: TextView
        val mBannerName: TextView

        init {
            mBannerBg = itemView.findViewById(R.id.banner_bg)
            mBannerName = itemView.findViewById(R.id.banner_title)
        }

        fun bindBannerData(bannerType: BannerType, page: Page?, card: Card?) {
            // Takes the first block of the matching side's list; if the card, banner, list or
            // element is missing, the view is left as it was, including its old text and click
            // listener.
            val block = when (bannerType) {
                BannerType.TOP_LEFT -> {
                    card?.topBanner?.leftBlockList?.firstOrNull()
                }
                BannerType.TOP_RIGHT -> {
                    card?.topBanner?.rightBlockList?.firstOrNull()
                }
            }
            if (block != null) {
                val bgRes = when (bannerType) {
                    BannerType.TOP_LEFT -> {
                        R.drawable.rush_rank_banner_bg_biaosheng
                    }
                    BannerType.TOP_RIGHT -> {
                        R.drawable.rush_rank_banner_bg_bikan
                    }
                }
                mBannerBg.setBackgroundResource(bgRes)
                // Uses the first meta item's text, and falls back to an empty string when the list
                // is empty.
                val title = block.metaItemList.firstOrNull()?.text ?: ""
                mBannerName.text = title
                itemView.setOnClickListener {
                    HMActionDispatcher.onClick(itemView.context, page, card, block)
                }
                // The text size is only raised on large screens and is never set back otherwise,
                // so the layout's default size holds there.
                if (ScreenUtils2.isLargeScreen()) {
                    mBannerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                }
            }
        }
    }

    class RushRankBlockViewHolder(itemView: View) : HMBaseViewHolder(itemView) {

        val mPosterImage: QiyiDraweeView
        val filmOrder: TextView
        val filmTitle: TextView
        val filmSubTitle: TextView
        val hotFlag: ImageView
        val hotIndex: TextView
        val rankTips: TextView

        init {
            mPosterImage = itemView.findViewById(R.id.id_poster)
            filmOrder = itemView.findViewById(R.id.film_order)
            filmTitle = itemView.findViewById(R.id.rank_title)
            filmSubTitle = itemView.findViewById(R.id.sub_title)
            hotFlag = itemView.findViewById(R.id.id_hot_flag)
            hotIndex = itemView.findViewById(R.id.main_index)
            rankTips = itemView.findViewById(R.id.rank_tips)
            itemView.setPadding(0, 0, 0, GalroToUtil.dp2px(16))
            GalroToUIUtil.setViewWithRoundCorner(mPosterImage, 3)
            // The poster width is 23/512 of the screen width, and its height follows from the
            // 23:30 ratio; on a 1024 px screen that is 46 px wide and 60 px tall.
            mPosterImage.layoutParams.width = (ScreenUtils2.getScreenWidth(itemView.context) * (23 / 512f)).toInt()
            mPosterImage.setAspectRatio(23 / 30f)
        }

        override fun bindData(page: Page?, card: Card?, block: Block?) {
            super.bindData(page, card, block)
            val tag = block?.other?.get("tag")
            val image = block?.imageItemList?.firstOrNull()
            val url = image?.url
            if (url != null) {
                mPosterImage.setImageURI(url)
            }
            // indexOf finds the block in the card's list by equality and returns the first match
            // for duplicates. Positions 0 to 2 map to ranks 1 to 3, and positions 3 to 5 map to 1
            // to 3 again, so each column counts from 1. A block that is not found, or a missing
            // list, gives rank 1.
            val blockIndex = card?.blockList?.indexOf(block) ?: -1
            val rankNum = when {
                blockIndex < 0 -> 1
                else -> blockIndex % 3 + 1
            }
            // Each rank selects both a digit colour and a badge background, so the two always
            // change together.
            val (numColor, numBg) = when (rankNum) {
                1 -> Color.parseColor("#FF4879") to R.drawable.home_rank_bg_1
                2 -> Color.parseColor("#FF6000") to R.drawable.home_rank_bg_2
                3 -> Color.parseColor("#FA7F00") to R.drawable.home_rank_bg_3
                else -> Color.parseColor("#FA7F00") to R.drawable.home_rank_bg_3
            }
            val orderH = GalroToUtil.dp2px(26)
            filmOrder.visibility = View.VISIBLE
            filmOrder.text = rankNum.toString()
            filmOrder.setTextColor(numColor)
            filmOrder.setBackgroundResource(numBg)
            filmOrder.gravity = Gravity.CENTER_HORIZONTAL
            filmOrder.typeface = CardFontFamily.getTypeFace(itemView.context, "impact")
            // top padding that centres the rank digit vertically in the badge
            val rankIndicatorFontMetrics = filmOrder.paint?.fontMetrics
            rankIndicatorFontMetrics?.also {
                filmOrder.setPadding(
                    0,
                    ((orderH - (it.descent - it.ascent)) / 2 - GalroToUtil.dp2px(2)).toInt(),
                    0, 0
                )
            }
            filmOrder.setPadding(GalroToUtil.dp2px(1), 0, 0, 0)

            // Meta items are read by position: 0 is the title, 1 the subtitle, 2 the hot index and
            // 3 the tips. A missing item writes an empty string, which clears stale text from an
            // earlier bind.
            val title = block?.metaItemList?.getOrNull(0)?.text ?: ""
            filmTitle.text = title
            val subTitle = block?.metaItemList?.getOrNull(1)?.text ?: ""
            filmSubTitle.text = subTitle
            val index = block?.metaItemList?.getOrNull(2)?.text ?: ""
            hotIndex.text = index
            val tips = block?.metaItemList?.getOrNull(3)?.text ?: ""
            rankTips.text = tips

            // Only tag "-1" selects the rising indicator; "-6", any other tag and a missing tag
            // all show the hot indicator.
            val indicatorDrawable = when(tag) {
                "-6" -> R.drawable.rank_hot_1
                "-1" -> R.drawable.rank_up_1
                else -> R.drawable.rank_hot_1
            }
            hotFlag.setImageResource(indicatorDrawable)
            // Rebinding replaces the listener, so a click always dispatches the block from the
            // latest bind.
            itemView.setOnClickListener {
                HMActionDispatcher.onClick(itemView.context, page, card, block)
            }
        }

        override fun sendViewHolderShowPB(rPage: String) {
            // super is not called here, so a row sends only this single pingback for its block.
            GalroToUtil.sendPingback(mBlock, rPage)
        }
    }
}
