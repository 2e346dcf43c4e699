/*
 * Binds a film-subscription block in the staggered feed. Two meta strings become one mixed-size
 * banner line, a third becomes the bottom tip, and the first button supplies the label. Colors for
 * the banner text, the button text, the button fill and a gradient layer come from the block's
 * other map through getColor. The color helpers read mBlock rather than a parameter, so they use
 * whichever block the base class holds when each hook runs.
 */
package com.velreren.video.speaker.galroto.block

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Page

import app.datetime.ColorUtils2

import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.ScreenUtils2

class HMFilmSubscribeViewHolder(itemView: View) : HMStaggeredViewHolder(itemView) {
    /**
     * Looked up lazily on first use, then cached for the holder's lifetime across rebinds.
     */
    private val mBottomButton by lazy { itemView.findViewById<TextView>(R.id.more_film) }
    private val mTopBanner by lazy { itemView.findViewById<TextView>(R.id.top_banner_message) }
    private val mBottomTips by lazy { itemView.findViewById<TextView>(R.id.bottom_tip) }
    private val mSecondBg by lazy { itemView.findViewById<View>(R.id.secondBg) }

    init {
        mRBMark = itemView.findViewById(R.id.id_rb_mark)
        GalroToUIUtil.setViewWithRoundCorner(mBottomMask, mFileSubscribeCornerRadius)
        setTextSizeDp(mBottomTips, 14f)
        // Only large screens override the banner text size set in the layout.
        if (ScreenUtils2.isLargeScreen()) {
            setTextSizeDp(mTopBanner, 20f)
        }
        mTopBanner.typeface = CardFontFamily.getTypeFace(itemView.context, "impact")
        if (ScreenUtils2.isLargeScreen()) {
            val layoutParams = mBottomButton.layoutParams
            layoutParams.height = DensityUtils.dpToPxInt(36)
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        bindTextColor()
    }

    override fun bindButtons(buttons: List<Button>?) {
        super.bindButtons(buttons)
        // With a null or empty list, the label and background from any earlier bind stay as they
        // were.
        val button = buttons?.firstOrNull() ?: return
        mBottomButton.text = button.text
        setButtonBackground()
    }

    override fun bindImage(image: Image?) {
        super.bindImage(image)
        GalroToUIUtil.setViewWithRoundCorner(mPosterImg, mFileSubscribeCornerRadius)
        setSecondBackground()
    }

    override fun bindMeta(page: Page?, card: Card?, block: Block) {
        // A null list returns early and keeps texts from an earlier bind; missing positions become
        // empty strings, so a two-item list gives an empty bottom tip.
        val meta = block.metaItemList ?: return
        mBottomTips.text = meta.getOrNull(2)?.text ?: ""

        val top1 = meta.getOrNull(0)?.text ?: ""
        val top2 = meta.getOrNull(1)?.text ?: ""
        setTopBannerMessage(top1, top2)
    }

    private fun bindTextColor() {
        // The fallback color applies only when the block or its map is null; a map without the key
        // makes getColor return its default 0.
        val titleColor = mBlock?.other?.let { getColor(it, "text_title_color") } ?: 0xFFC3CCD9.toInt()
        listOf(mTopBanner).forEach { it.setTextColor(titleColor) }

        val buttonColor = mBlock?.other?.let { getColor(it, "text_btn_color") } ?: 0xFFC3CCD9.toInt()
        mBottomButton.setTextColor(buttonColor)
    }

    private fun setSecondBackground() {
        val otherData = mBlock?.other
        // Any non-null map shows the gradient layer, even when bg_color is absent, in which case
        // both stops derive from 0.
        if (otherData != null) {
            val secondBgColor = getColor(otherData, "bg_color")
            mSecondBg.visibility = View.VISIBLE
            // An existing GradientDrawable background is reused and recolored; otherwise a
            // top-to-bottom rectangle is built.
            val bg: GradientDrawable = (mSecondBg.background as? GradientDrawable)
                ?: GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null).apply {
                    shape = GradientDrawable.RECTANGLE
            }
            // Top stop is the parsed color; bottom stop is what ColorUtils2.withAlpha returns for
            // 0.1f and that color.
            val colors = IntArray(2)
            colors[0] = secondBgColor
            colors[1] = ColorUtils2.withAlpha(0.1f, secondBgColor)
            bg.colors = colors
            mSecondBg.background = bg
        } else {
            mSecondBg.visibility = View.GONE
        }
    }

    private fun setButtonBackground() {
        mBlock?.other?.let {
            val buttonBgColor = getColor(it, "bg_btn_color")
            // Reuses a GradientDrawable background or builds one with 7 dp corners, then fills it
            // with bg_btn_color.
            val bg: GradientDrawable =
                mBottomButton.background as? GradientDrawable ?: createRoundedDrawable(GalroToUtil.dp2px(7).toFloat())
            bg.setColor(buttonBgColor)
            mBottomButton.background = bg
        }
    }

    private fun setTopBannerMessage(top1: String?, top2: String?) {
        val spannableStringBuilder = SpannableStringBuilder()
        val first = top1 ?: ""
        val second = top2 ?: ""
        spannableStringBuilder.append(first)
        // Sizes are in dp because the second argument is true; an empty first string makes this
        // span cover 0 to 0.
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(30, true), 0, first.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(" ")
        // The space is drawn as a transparent 2 dp drawable, a fixed gap. For "12" and "AB" the
        // gap is 2..3 and the second part 3..5.
        spannableStringBuilder.setSpan(ImageSpan(createSpaceDrawable(DensityUtils.dpToPxInt(2))), start, start + 1, SPAN_EXCLUSIVE_EXCLUSIVE)
        val secondStart = spannableStringBuilder.length
        spannableStringBuilder.append(second)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(16, true), secondStart, spannableStringBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), secondStart, spannableStringBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // Lifts the second part by 3 pixels, not dp, relative to the shared baseline.
        spannableStringBuilder.setSpan(BaselineUpSpan(3), secondStart, spannableStringBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        mTopBanner.text = spannableStringBuilder
    }

    private fun createSpaceDrawable(widthPx: Int): Drawable {
        val drawable = ColorDrawable(Color.TRANSPARENT)
        drawable.setBounds(0, 0, widthPx, 1)
        return drawable
    }

    private fun setTextSizeDp(textView: TextView, textSizeInDp: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp)
    }

    private fun createRoundedDrawable(radius: Float): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // GradientDrawable takes eight values, an x and a y radius for each of the four
            // corners, so every corner gets the same radius.
            val cornerRadii = FloatArray(8)
            for (i in 0..7) {
                cornerRadii[i] = radius
            }

            setCornerRadii(cornerRadii)
        }
    }

    private fun getColor(
            other: Map<String, String>?,
            key: String,
            defColor: Int = 0
    ) = other?.get(key)?.let {
        // A null map, a missing key or an empty string all yield defColor; other strings go to
        // ColorUtils2.parseColor with defColor as its fallback.
        if (it.isEmpty()) {
            defColor
        } else {
            ColorUtils2.parseColor(it, defColor)
        }
    } ?: defColor

    inner class BaselineUpSpan(private val shiftPx: Int) : ReplacementSpan() {
        /**
         * Width is the measured text under the given paint; the font metrics argument is left
         * untouched.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, mi: Paint.FontMetricsInt?): Int {
            return paint.measureText(text.subSequence(start, end).toString()).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // With y = 40 and shiftPx = 3 the text is drawn at baseline 37; x is unchanged.
            val targetBaseLine = y.toFloat() - shiftPx
            canvas.drawText(text.subSequence(start, end).toString(), x, targetBaseLine, paint)
        }
    }
}
