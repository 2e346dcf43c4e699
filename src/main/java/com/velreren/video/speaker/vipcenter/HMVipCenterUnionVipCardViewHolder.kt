/*
 * Shows a card as a horizontal row of fixed-width membership blocks, each with a background image,
 * a left icon, one line of text and a button image. At construction the outer holder fixes the
 * block width at 293 dp and derives the icon width from it. UnionVipBlockViewHolder reads that
 * icon width in its own init, so calcBlockWidth must finish in the outer init before any block
 * holder is created. bindData stores page, card and block in inherited fields and refreshes the
 * inner Adapter. The Adapter reads mCard's blockList live and sizes each block view to
 * mBlockWidth.
 */
package com.velreren.video.speaker.vipcenter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.R.id as Id
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import org.velreren.speaker.util.StringUtils2

class HMVipCenterUnionVipCardViewHolder constructor(itemView: View) : VipCenterBaseCardViewHolder(itemView) {
    var mBlockWidth: Int = 0
    private var mIconWidth: Int = 0

    /**
     * Divisor that turns the block width into the icon's base size in calcBlockWidth.
     */
    private var mBackgroundImageAspectRatio = 1.972549f
    private var mRecycler: RecyclerView? = null

    private var mInnerAdapter: Adapter? = null

    init {
        mCardBodyViewR1 = itemView.findViewById(Id.id_hm_card_body_r1) as LinearLayout?
        itemView.setPadding(mRowPadingLeft, 0, 0, mBlockPadingBottom)

        calcBlockWidth()
        mRecycler = itemView.findViewById(Id.id_hm_recycler) as RecyclerView?
        mInnerAdapter = Adapter()
        mRecycler?.adapter = mInnerAdapter
        mRecycler?.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    private fun calcBlockWidth() {
        mBlockWidth = GalroToUtil.dp2px(293)

        // The block width divided by the ratio, truncated to an int, minus 25 dp on each side.
        // Example at 3 px per dp: 879 / 1.972549 ≈ 445.6, truncated to 445, minus 150 gives 295
        // px.
        mIconWidth = (mBlockWidth / mBackgroundImageAspectRatio).toInt()- GalroToUtil.dp2px(25)* 2

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        resetViews()

        mPage = page
        mCard = card
        mBlock = block
        bindCardTitle(mPage, mCard, mBlock)
        setMoreButtonInVisible()

        // 刷新
        mInnerAdapter?.notifyDataSetChanged()
    }

    inner class UnionVipBlockViewHolder constructor(itemView: View) :
        HMCommonBlockViewHolder(itemView) {
        private var mBackGroundImage: SimpleDraweeView
        private var mLeftIcon: SimpleDraweeView
        private var metaText1: TextView
        private var mConfirmButton: SimpleDraweeView

        init{
            mBackGroundImage = itemView.findViewById(Id.id_background)
            mLeftIcon = itemView.findViewById(Id.left_icon)
            metaText1 = itemView.findViewById(Id.meta_info1)
            // The left icon's width is applied once per holder from the outer mIconWidth; the cast
            // throws unless the icon's layout params are RelativeLayout ones.
            mConfirmButton =
                itemView.findViewById(Id.id_button)

            (mLeftIcon.layoutParams as RelativeLayout.LayoutParams).width = mIconWidth
        }

        override fun bindData(page: Page?, card: Card?, block: Block?) {
            // A null block leaves every view and the click listener exactly as they were.
            if (null == block) return
            // 处理块上各项数据
            run {
                // 处理图片项（左侧图标和背景图）
                val imgList = block.imageItemList

                // Only images whose item_class is b930_img_1 (left icon) or b930_img_2
                // (background) are used. Any other class is skipped, and a later item of the same
                // class overwrites an earlier one.
                imgList?.let { imgList ->
                    for (imgItem in imgList) {
                        imgItem.let {
                            if (it.item_class == "b930_img_1") {
                                 mLeftIcon.setImageURI(it.url)
                            }else if (it.item_class == "b930_img_2") {
                                mBackGroundImage.setImageURI(it.url)
                            }
                        }

                    }
                }
            }

            val metaItemList = block.metaItemList
            if (metaItemList != null && !metaItemList.isEmpty()) {
                // Only the first meta item's text is shown; a null or empty list keeps the text
                // the view already had.
                metaText1.text = (block.metaItemList[0]).text
            }

            val buttonItemList = block.buttonItemList
            if (buttonItemList != null && !buttonItemList.isEmpty()) {
                // Only the first button item is read; an item that isn't a Button becomes null, so
                // it yields no URL.
                val button = block.buttonItemList[0] as? Button
                val confirmBtnUrl = button?.background?.getUrl()
                // The image changes only when StringUtils2 finds the URL non-empty; otherwise the
                // previous button image stays.
                if (!StringUtils2.isEmptyString(confirmBtnUrl)) {
                    mConfirmButton.setImageURI((block.buttonItemList[0] as? Button)?.background?.getUrl())
                }
            }


            // Rebound on every bind so the click always carries the block currently shown.
            itemView.setOnClickListener {
                VipCenterActionDispatcher.onClick(itemView.context, page, card, block,null)
            }
        }
    }


    /**
     * viewType is ignored, so every block inflates the same layout.
     */
    fun createBlockHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.hm_vip_center_unionvip_block_item, parent, false)
        return UnionVipBlockViewHolder(view)
    }

    inner class Adapter : RecyclerView.Adapter<HMBaseViewHolder>() {
        override fun getItemCount(): Int {
            if (mCard != null && mCard?.blockList != null) {
                return mCard!!.blockList!!.size
            }
            return 0
        }

        override fun getItemViewType(position: Int): Int {
            // Out-of-range positions get type 0; otherwise GalroToUtil picks the type from that
            // position's block.
            if (position < 0 || position >= itemCount) {
                return 0
            }

            return GalroToUtil
                .getHMBlockViewType(if (mCard != null && mCard?.blockList != null) mCard?.blockList!![position] else null)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
            var vh = createBlockHolder(parent, viewType)

            val params = LinearLayout.LayoutParams(
                mBlockWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.width = mBlockWidth
            // Right margin only, spacing consecutive blocks mBlockGap apart.
            params.setMargins(0, 0, mBlockGap, 0)
            vh.itemView.layoutParams = params

            vh.mAdapter = this
            return vh
        }

        override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
            if (mCard != null && mCard?.blockList != null) {
                val blockList = mCard!!.blockList!!
                // Positions outside the current list are skipped, so the holder keeps its earlier
                // content.
                if (position >= 0 && position < blockList.size) {
                    holder.bindData(mPage, mCard, blockList[position])
                }
            }
        }
    }
}
