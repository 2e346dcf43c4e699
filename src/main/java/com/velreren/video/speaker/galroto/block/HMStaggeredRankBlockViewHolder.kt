/*
 * Binds a staggered feed rank card: a top banner picked by device level and up to five rank rows.
 * Meta items are read in groups of three per row (rank, title, hot value), and rows without a full
 * group are hidden. Each row styles its rank number by value, 1 to 5, and picks a hot icon from
 * the numeric hot value.
 */
package com.velreren.video.speaker.galroto.block

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page

import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.speaker.util.DeviceLevelUtils
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.ScreenUtils2

/**
 * 首页瀑布流-榜单卡
 */
class HMStaggeredRankBlockViewHolder(itemView: View) : HMStaggeredViewHolder(itemView) {
    private val mTopBannerTitle: QiyiDraweeView = itemView.findViewById(R.id.top_banner)
    /**
     * Keys are device levels from DeviceLevelUtils; a level not in the map yields a null URI for
     * the banner.
     */
    val bannerImageMap = mapOf(
        1 to "https://images.example/banners/rank_a.png",
        2 to "https://images.example/banners/rank_b.png",
        3 to "https://images.example/banners/rank_b.png"
    )
    /**
     * These five views set the maximum number of rows; bindData and bindSubRankItem both index
     * into this array.
     */
    private val mSubItems = arrayOf<View>(
        itemView.findViewById(R.id.rank_item1),
        itemView.findViewById(R.id.rank_item2),
        itemView.findViewById(R.id.rank_item3),
        itemView.findViewById(R.id.rank_item4),
        itemView.findViewById(R.id.rank_item5),
    )

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        val metaItems = block?.metaItemList ?: emptyList()
        mTopBannerTitle.setImageURI(bannerImageMap[DeviceLevelUtils.getDeviceLevel()])
        // Only large screens change the banner size; other screens keep the values from the
        // layout.
        if (ScreenUtils2.isLargeScreen()) {
            // 调整顶部 banner 的高度和上边距
            val params = mTopBannerTitle.layoutParams as ViewGroup.MarginLayoutParams
            params.height = DensityUtils.dpToPxInt(42)
            params.topMargin = DensityUtils.dpToPxInt(8)
        }
        // Meta items come in triples: rank, title and hot value. For example, 9 items give 3 rows,
        // and 17 give min(5, 5) = 5 rows with the last 2 items ignored. Rows past childNum are
        // hidden.
        val childNum = Math.min(metaItems.size / 3, mSubItems.size)
        for (i in 0..<childNum) {
            bindSubRankItem(metaItems, i)
        }
        // The unused rows must be hidden because holders are recycled, and a row shown for a
        // longer list would otherwise stay visible.
        for (i in childNum..<mSubItems.size) {
            mSubItems[i].isVisible = false
        }
    }

    private fun bindSubRankItem(metaItems: List<Meta>, index: Int) {
        val subItemView = mSubItems[index]
        subItemView.isVisible = true
        // 榜单排名数字
        val filmOrder = subItemView.findViewById<TextView>(R.id.film_order)
        filmOrder?.typeface = CardFontFamily.getTypeFace(filmOrder.context, "impact")
        //影片名称
        val title = subItemView.findViewById<TextView>(R.id.title)
        //热度标签
        val hotFlag = subItemView.findViewById<ImageView>(R.id.id_hot_flag)
        //热度值
        val hotIndex = subItemView.findViewById<TextView>(R.id.hot_index)

        // Row i reads meta items 3i, 3i+1 and 3i+2; for row 2 these are items 6, 7 and 8.
        val baseIndex = index * 3
        metaItems.getOrNull(baseIndex)?.text?.let {
            filmOrder?.text = it
            // Ranks "1" to "3" each get their own color and background drawable, while "4" and "5"
            // share a color and clear the background. Any other text keeps the recycled row's
            // previous style.
            when (it) {
                "1" -> {
                    filmOrder?.setTextColor(Color.parseColor("#FF4879"))
                    filmOrder?.setBackgroundResource(R.drawable.home_rank_bg_1)
                }

                "2" -> {
                    filmOrder?.setTextColor(Color.parseColor("#FF6000"))
                    filmOrder?.setBackgroundResource(R.drawable.home_rank_bg_2)
                }

                "3" -> {
                    filmOrder?.setTextColor(Color.parseColor("#FA7F00"))
                    filmOrder?.setBackgroundResource(R.drawable.home_rank_bg_3)
                }

                "4" -> {
                    filmOrder?.setTextColor(Color.parseColor("#668ADD"))
                    filmOrder?.background = null
                }

                "5" -> {
                    filmOrder?.setTextColor(Color.parseColor("#668ADD"))
                    filmOrder?.background = null
                }
            }
        }

        // A missing title item clears the title instead of leaving the previous one.
        title?.text = metaItems.getOrNull(baseIndex + 1)?.text ?: ""

        // A hot value that is not an integer leaves the hot text and icon as they were.
        metaItems.getOrNull(baseIndex + 2)?.text?.let { text ->
            text.toIntOrNull()?.let {
                hotIndex?.text = it.toString()
                // For example, 5200 selects rank_hot_1, 4500 selects rank_hot_2, and 3000 or any
                // negative value selects rank_hot_3.
                val resId = if (it >= 5000) {
                    R.drawable.rank_hot_1
                } else if (it in 4000..4999) {
                    R.drawable.rank_hot_2
                } else {
                    R.drawable.rank_hot_3
                }
                hotFlag?.setImageResource(resId)
            }
        }
    }
}
