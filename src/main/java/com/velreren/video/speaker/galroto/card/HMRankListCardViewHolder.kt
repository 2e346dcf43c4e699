/*
 * A horizontally scrolling rank-list card whose block holders draw a rank badge in the top-left
 * mark slot. createBlockHolder inflates the common block layout into a RankItemBlockViewHolder.
 * That holder forces its item visible after the base binding. Its bindLTMark replaces the base
 * mark drawing with a fixed-size badge whose background is chosen from the mark text.
 */
package com.velreren.video.speaker.galroto.card

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.imagefx.ImageUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Mark
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import org.velreren.context.QyContext
import org.velreren.speaker.util.DrawableUtils
import org.velreren.speaker.util.ScreenUtils2

class HMRankListCardViewHolder(itemView: View) : HMHorizonScrollCardViewHolder(itemView) {

    override fun calcBlockWidth() {
        val blockCounts = if (ScreenUtils2.isLargeScreen()) {
            7
        } else {
            5
        }
        // Blocks are sized as if 7 fit across a large screen or 5 across any other. Example: a
        // 1080 px screen, 20 px side padding and a 10 px gap with 5 blocks give (1080 - 40 - 40) /
        // 5 = 200 px.
        mBlockWidth =
            (GalroToGlobal.screenWidth - mRowPadingLeft * 2 - mBlockGap * (blockCounts - 1)) / blockCounts
    }

    override fun createBlockHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        val blockItem =
            LayoutInflater.from(parent.context).inflate(R.layout.hm_block_item, parent, false)
        return RankItemBlockViewHolder(blockItem)
    }

    inner class RankItemBlockViewHolder(itemView: View) : HMCommonBlockViewHolder(itemView) {
        override fun bindData(page: Page?, card: Card?, block: Block?) {
            super.bindData(page, card, block)
            // Set after super.bindData, so it overrides any visibility the base binding set.
            itemView.visibility = View.VISIBLE
        }

        override fun bindLTMark(statisticsMap: Map<String, Mark>?) {
            statisticsMap?.let {
                // Only the "lu_mark" entry is used. With a null map or no such entry, this method
                // leaves the mark view unchanged.
                val ltMark = it["lu_mark"]
                ltMark?.let { mark ->
                    val ltTxtDimWidth = GalroToUtil.dp2px(36)
                    val ltTxtDimHeight = GalroToUtil.dp2px(31)
                    // Reuses the view's current layout params, or creates ConstraintLayout params
                    // when there are none. The cast requires any existing params to be margin
                    // params.
                    val params = (mLTMarkTxt?.layoutParams ?: ConstraintLayout.LayoutParams(
                        ltTxtDimWidth, ltTxtDimHeight
                    )) as ViewGroup.MarginLayoutParams
                    params.leftMargin = GalroToUtil.dp2px(10)
                    params.width = ltTxtDimWidth
                    params.height = ltTxtDimHeight
                    mLTMarkTxt?.layoutParams = params

                    // Mark text "1", "2" or "3" picks a dedicated background. Any other text, such
                    // as "4" or "10", uses rank_bg_n.
                    val bgId = when (mark.t) {
                        "1" -> {
                            R.drawable.rank_bg_1
                        }
                        "2" -> {
                            R.drawable.rank_bg_2
                        }
                        "3" -> {
                            R.drawable.rank_bg_3
                        }
                        else -> {
                            R.drawable.rank_bg_n
                        }
                    }
                    val shapeDrawable = ContextCompat.getDrawable(QyContext.getAppContext(), bgId)
                    // When ImageUtils.shouldShowCard returns true for this page, card and block,
                    // the badge drawable is made grayscale before it is applied.
                    if (ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
                        DrawableUtils.setGrayscale(shapeDrawable)
                    }
                    mLTMarkTxt?.background = shapeDrawable
                    // The mark text itself is shown as the rank number, centered and in the impact
                    // typeface.
                    mLTMarkTxt?.text = mark.t
                    mLTMarkTxt?.visibility = View.VISIBLE
                    mLTMarkTxt?.gravity = Gravity.CENTER
                    mLTMarkTxt?.typeface =
                        CardFontFamily.getTypeFace(itemView.context, "impact")
                }
            }
        }
    }
}
