/*
 * Adapts the base block holder for Suike tiles. It fixes the poster ratio, rounds the corners,
 * sizes the bottom mark text, and overrides the reset and bind hooks for the marks and meta lines.
 * resetViews hides these views, and each bind hook makes a view visible again only when it has
 * data for it.
 */
package com.velreren.video.speaker.galroto.block

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Mark
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.speaker.util.ScreenUtils2

open class HMSuikeViewHolder(itemView: View): HMBaseBlockViewHolder(itemView) {
    init {
        // Both mark fields are taken from this layout's ids; mLBMark gets text only when it is a
        // TextView.
        mLTMarkTxt = itemView.findViewById(R.id.id_lt_mark_txt)
        mLBMark = itemView.findViewById(R.id.id_lb_mark)

        GalroToUIUtil.setViewWithRoundCorner(mBottomMask, mCommonBlockCornerRadius)
        GalroToUIUtil.setViewWithRoundCorner(mPosterImg, mCommonBlockCornerRadius)

        // The bottom-left and bottom-right marks are 16 dip on large screens and 18 otherwise.
        val textSize = if (ScreenUtils2.isLargeScreen()) 16f else 18f
        (mLBMark as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        mRBMark?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    /**
     * Every image gets the same ratio of about 16:9, whatever its own size.
     */
    override fun getImageRatio(image: Image): Float = 1.776f

    /**
     * Meta1 and Meta2 become INVISIBLE, so they keep their space, while Meta3 and the marks become
     * GONE.
     */
    override fun resetViews() {
        mRTMark ?.apply {
            isVisible = false
            setAspectRatio(0f)
        }
        mRBMark?.isVisible = false
        mLBMark?.isVisible = false
        mMeta1?.isInvisible = true
        mMeta2?.isInvisible = true
        mMeta3?.isVisible = false
    }

    /**
     * Shows the ld_mark text bottom-left; if the text is null or blank, the view is left
     * untouched.
     */
    override fun bindLBMark(marks: Map<String, Mark>?) {
        marks
            ?.get("ld_mark")
            ?.t
            ?.takeIf { it.isNotBlank() }
            ?.let {
                (mLBMark as? TextView)?.let { txt ->
                    txt.isVisible = true
                    txt.text = it
                }
            }
    }

    /**
     * Works like bindLBMark, but puts rd_mark into the bottom-right view.
     */
    override fun bindRBMark(marks: Map<String, Mark>?) {
        marks
            ?.get("rd_mark")
            ?.t
            ?.takeIf { it.isNotBlank() }
            ?.let {
                mRBMark?.let { txt ->
                    txt.isVisible = true
                    txt.text = it
                }
            }
    }

    /**
     * At most three meta items are used, with newlines turned into spaces and blank text mapped to
     * null. Index 0 fills mMeta1, 1 fills mMeta2 and 2 fills mMeta3. A slot with null text is
     * still made visible but shows no text: with items "A" and " ", Meta1 shows A and Meta2 is
     * visible and empty.
     */
    override fun bindMeta(page: Page?, card: Card?, block: Block) {
        (block.metaItemList ?: emptyList()).take(3)
            .map { it.text?.replace("\n", " ")?.takeIf { s -> s.isNotBlank() } }
            .forEachIndexed { index, s ->
                when (index) {
                    0 -> mMeta1?.apply {
                        isVisible = true
                        text = s
                    }
                    1 -> mMeta2?.apply {
                        isVisible = true
                        text = s
                    }
                    2 -> mMeta3?.apply {
                        isVisible = true
                        text = s
                    }
                    else -> Unit
                }
            }
    }
}
