/*
 * A fixed-size back-to-top icon button. Init works out the side from a 10dp stroke plus a 48dp
 * core, builds a themed background from Options, and sets a tinted up-arrow icon. It then pads the
 * icon inward past the stroke. onMeasure forces that one size for both width and height.
 */
package org.velreren.basecore.widget.ptr.internal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.DensityUtils
import org.velreren.basecore.aeanimation.QYIcon
import style.render.Options
import screen.ScreenCompat
import app.ui.theme.CompactTheme

class QYBackTopButton(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : QYIcon(context, attrs, defStyleAttr) {

    /**
     * The 68dp default is overwritten in init by stroke * 2 + size, which is 10dp * 2 + 48dp,
     * again 68dp before any pixel rounding of each dpToPx call.
     */
    private var sizePx: Int = DensityUtils.dpToPx(context, 68f)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val strokeWidth = DensityUtils.dpToPx(context, 10f)
        val size = DensityUtils.dpToPx(context, 48f)
        this.sizePx = strokeWidth * 2 + size

        val theme = CompactTheme.INSTANCE
        val colorSet2 = theme.colorSet2.resolveCurrent()
        val colorSet5 = theme.colorSet5.resolveCurrent()

        val options = Options()
                .setStrokeWidth(strokeWidth.toFloat())
                .setColor(0xff14161a.toInt())
                .setOffsetY(size / 2f)
                .setOffsetX(theme.size05)
                .setEnabled(true)
                .setBufferSize(colorSet2)
                .setTileCount(colorSet5)
                .setPadding(0f)
                .setZoom(0f)
                .build()
        background = options
        setIconWithColor("base_arrow_up", theme.colorSetT.resolveCurrent())
        val iconSize = DensityUtils.dpToPx(context, 11f)
        // Each side is padded by stroke plus 11dp, which is 21dp. At 68dp total that leaves 68 - 2
        // * 21 = 26dp for the icon.
        setPadding(strokeWidth + iconSize, strokeWidth + iconSize, strokeWidth + iconSize, strokeWidth + iconSize)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The same EXACTLY spec is passed for width and height, so whatever the parent offers, the
        // view always measures as a sizePx square.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(sizePx, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthSpec, widthSpec)
    }

    fun setOnClickTopListener(listener: OnClickListener?) {
        // The wrapper passes this button to the listener. A null listener still installs a click
        // handler, and it does nothing.
        setOnClickListener { listener?.onClick(this@QYBackTopButton) }
    }

    companion object {
        private val buttonSize = ScreenCompat.dpToPx(70f)
    }
}
