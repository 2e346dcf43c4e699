/*
 * Draws a pill-shaped on/off switch entirely on the canvas, without calling CompoundButton's own
 * drawing, and fixes its own size. A size index picks base track dimensions that FontScaler
 * scales, and the thumb is derived from the scaled height minus unscaled margins. onDraw clips to
 * the pill, paints the thumb shadow in an offscreen layer, then paints the track and thumb over
 * it. The thumb sits left or right according to a mirrored checked flag. Colors come from the
 * theme token and the style number, with style 3 switching to the token's static variants.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.CompoundButton
import app.ui.sizing.Sizing
import app.ui.theme.BaseTheme
import app.ui.theme.CompactTheme
import danmaku.listener.QYStyleable
import font.FontScaler

/**
 * A compact switch with track/thumb styling and a disabled state.
 */
class QYControlSwitch(context: Context, attrs: AttributeSet?) : CompoundButton(context, attrs), QYStyleable {

    /**
     * Size index read by every size getter; 0 and 1 select small and medium, and any other value
     * falls to large.
     */
    private var switchSize = 2

    /**
     * Style number, not a theme: 0 makes color lookups call resolveFor(false), any other value
     * calls resolveFor(true), and 3 also swaps in the tokens' static colors.
     */
    private var setToken = 0

    /**
     * When true, toggle ignores taps and the disabled colors are used; isEnabled is not touched.
     */
    private var disabled = false

    /**
     * Width and height pass these flags and mode to FontScaler.scaleText; changing either flag
     * re-runs layout.
     */
    private var allowScale = true
    private var allowScale3XL = false
    private var mode = 1

    private var token: BaseTheme? = null
    /**
     * Mirror of the checked state used by drawing and isChecked. This initializer runs after the
     * superclass constructor, so reading super picks up whatever CompoundButton set while
     * constructing.
     */
    private var checked = super.isChecked()
    private val tag = "QYControlSwitch"

    init {
        if (attrs != null) {
            // Attributes are read only when inflated with an AttributeSet; with null attrs every
            // field keeps its initializer.
            val a = context.obtainStyledAttributes(attrs, AttrIds.SWITCH_STYLEABLE)
            switchSize = a.getInt(AttrIds.SWITCH_SIZE, 2)
            mode = a.getInt(AttrIds.SWITCH_MODE, 1)
            disabled = a.getBoolean(AttrIds.SWITCH_DISABLED, false)
            allowScale = a.getBoolean(AttrIds.SWITCH_ALLOW_SCALE, true)
            a.recycle()

            // Shadow layers on non-text shapes need software rendering on older
            // hardware-accelerated canvases, so the view opts out; this happens only on the
            // attribute path.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun setToken(token: BaseTheme) {
        this.token = token
    }

    /**
     * Returns the mirror rather than CompoundButton's state; setChecked writes both.
     */
    override fun isChecked(): Boolean {
        return checked
    }

    private fun getThumbShadowColor() = 0x26000000

    /**
     * Falls back to CompactTheme.INSTANCE until setToken is called.
     */
    private fun getToken(): BaseTheme {
        return this.token ?: CompactTheme.INSTANCE
    }

    private fun getSwitchWidth(): Float {
        val base = when (switchSize) {
            0 -> Sizing.parse("60px").size  // small
            1 -> Sizing.parse("78px").size  // medium
            else -> Sizing.parse("102px").size // large
        }
        // Only width and height go through FontScaler; margins, shadow sizes and the stroke width
        // stay unscaled.
        return FontScaler.scaleText(base, mode, allowScale, allowScale3XL)
    }

    private fun getSwitchHeight(): Float {
        val base = when (switchSize) {
            0 -> Sizing.parse("36px").size  // small
            1 -> Sizing.parse("48px").size  // medium
            else -> Sizing.parse("62px").size  // large
        }
        return FontScaler.scaleText(base, mode, allowScale, allowScale3XL)
    }

    private fun getThumbMargin(): Float {
        return Sizing.parse(when (switchSize) {
            0 -> "2px"  // small
            1 -> "3px"  // medium
            else -> "4px"  // large
        }).size
    }

    private fun getThumbShadowRadius(): Float {
        return Sizing.parse(when (switchSize) {
            0 -> "9px"   // small
            1 -> "12px"  // medium
            else -> "16px" // large
        }).size
    }

    private fun getThumbSize(): Float {
        // Example with no scaling, if Sizing yields 48 and 3 for medium: thumb = 48 - 2*3 = 42,
        // centered 3 + 21 = 24 from the edge, which is half the height. When scaling grows the
        // height, the thumb grows and the margin stays.
        return getSwitchHeight() - 2 * getThumbMargin()
    }

    private fun getThumbShadowDetY(): Float {
        return Sizing.parse(when (switchSize) {
            0 -> "3px"  // small
            1 -> "5px"  // medium
            else -> "6px"  // large
        }).size
    }

    private fun getThumbColor(): Int {
        // Static style while disabled takes the token's static thumb color, otherwise white
        val thumbColor = 
            if (setToken == 3 && disabled) {
                // Only style 3 with disabled set reads the token, and it requires that token's
                // static thumb color to be non-null.
                getToken().disabledThumbColors.static!!
            } else {
                -1
            }

        return thumbColor
    }

    fun setQySwitchSize(size: Int) {
        this.switchSize = size
        invalidate()
    }

    fun setQySwitchStyle(style: Int) {
        this.setToken = style
        invalidate()
    }

    fun setQySwitchDisabled(disabled: Boolean) {
        this.disabled = disabled
        invalidate()
    }

    private fun getTrackColor(): Int {
        // There are four branches by checked and disabled. Each resolves a token color set with
        // resolveFor(setToken != 0), then style 3 replaces the result. Example: style 3, unchecked
        // and enabled gives colorSet1.static; style 3, unchecked and disabled gives a fixed
        // constant instead of any token value.
        return if (checked) {
            if (disabled) {
                var color = getToken().disabledTrackColors.resolveFor(setToken != 0)
                if (setToken == 3) color = getToken().disabledTrackColors.static!!
                color
            } else {
                var color = getToken().checkedTrackColors.resolveFor(setToken != 0)
                if (setToken == 3) color = getToken().checkedTrackColors.static!!
                color
            }
        } else {
            if (disabled) {
                var color = getToken().disabledTrackColors.resolveFor(setToken != 0)
                if (setToken == 3) color = 0x14FFFFFF
                color
            } else {
                var color = getToken().colorSet1.resolveFor(setToken != 0)
                if (setToken == 3) color = getToken().colorSet1.static!!
                color
            }
        }
    }

    private fun drawThumb(canvas: Canvas) {
        // Offscreen layer bounded to the switch rectangle, so the CLEAR pass below erases pixels
        // only in this layer and not what lies beneath; restore composites the layer back.
        canvas.saveLayer(0f, 0f, getSwitchWidth(), getSwitchHeight(), null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = getThumbShadowColor()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

        // The shadow is offset only downward, by a size-dependent amount, with no horizontal
        // shift.
        paint.setShadowLayer(
            getThumbShadowRadius(),
            0f,
            getThumbShadowDetY(),
            getThumbShadowColor()
        )

        // Unchecked thumb sits at the left, centered at margin + thumbSize/2 on both axes.
        if (!checked) {
            canvas.drawCircle(
                getThumbMargin()+getThumbSize()/2,
                getThumbMargin()+getThumbSize()/2,
                getThumbSize()/2,
                paint
            )
            // Redraws the same circle in CLEAR mode inside the layer, removing the disc pixels
            // painted by the pass above.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(
                getThumbMargin()+getThumbSize()/2,
                getThumbMargin()+getThumbSize()/2,
                getThumbSize()/2,
                paint
            )
        } else {
            // Checked thumb mirrors the left position across the width: x = width - (margin +
            // thumbSize/2).
            canvas.drawCircle(
                getSwitchWidth()-(getThumbMargin()+getThumbSize()/2),
                getThumbMargin()+getThumbSize()/2,
                getThumbSize()/2,
                paint
            )
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(
                getSwitchWidth()-(getThumbMargin()+getThumbSize()/2),
                getThumbMargin()+getThumbSize()/2,
                getThumbSize()/2,
                paint
            )
        }

        canvas.restore()
    }

    private fun drawTrack(canvas: Canvas) {
        val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        trackPaint.color = getTrackColor()
        trackPaint.style = Paint.Style.FILL
        trackPaint.isAntiAlias = true
        trackPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_OVER))
        // Corner radius of half the height gives the track fully round ends across the whole
        // measured size.
        canvas.drawRoundRect(
            0f,
            0f,
            getSwitchWidth(),
            getSwitchHeight(),
            getSwitchHeight()/2,
            getSwitchHeight()/2,
            trackPaint
        )

        val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getThumbColor()
            style = Paint.Style.FILL
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }

        // Thin outline drawn at the same center and radius as the thumb fill; its 1px width is not
        // scaled.
        val thumbStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x0A000000
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = Sizing.parse("1px").size
        }

        // Uses the same position rule as drawThumb, so the thumb lands on its shadow.
        if (!checked) {
            canvas.drawCircle(
                getThumbMargin()+getThumbSize()/2,
                getThumbMargin()+getThumbSize()/2,
                getThumbSize()/2,
                thumbPaint
            )
            canvas.drawCircle(
                getThumbMargin()+getThumbSize()/2,
                getThumbMargin()+getThumbSize() / 2,
                getThumbSize() / 2,
                thumbStrokePaint
            )
        } else {
            canvas.drawCircle(
                getSwitchWidth()-(getThumbMargin()+getThumbSize()/2),
                getThumbMargin()+getThumbSize()/2,
                getThumbSize()/2,
                thumbPaint
            )
            canvas.drawCircle(
                getSwitchWidth()-(getThumbMargin()+getThumbSize()/2),
                getThumbMargin()+getThumbSize()/2,
                getThumbSize()/2,
                thumbStrokePaint
            )
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Rebuilt on every draw from the current size, so size changes need no cached state; the
        // DrawAllocation lint is suppressed for this.
        val path = Path()
        path.reset()

        // Add a rounded-rect contour to the path
        path.addRoundRect(
            0f, 0f,
            getSwitchWidth(), getSwitchHeight(),
            getSwitchHeight() / 2f, getSwitchHeight() / 2f,
            Path.Direction.CW
        )

        // Apply clip and draw
        canvas.clipPath(path)
        // Order matters: the shadow is painted first and the track and thumb are drawn over it,
        // all inside the pill clip.
        drawThumb(canvas)
        drawTrack(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first to satisfy the measuring contract. Its result is then replaced by the
        // computed size regardless of the specs, and toInt truncates fractions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getSwitchWidth().toInt(), getSwitchHeight().toInt())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The switch flips on the initial press, not on release. DOWN is consumed here, so the
        // superclass never sees it; every other action goes to super.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            toggle()
            invalidate()
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun toggle() {
        // A disabled switch keeps its state, but onTouchEvent still consumes the press.
        if (disabled) return
        // The assignment goes through setChecked, which updates both the superclass state and the
        // mirror.
        isChecked = !isChecked
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // Both must be written, because drawing and isChecked read only the mirror.
        this.checked = checked
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Forces the width and height to the computed pill size, overriding whatever XML or the
        // caller supplied; null params pass through unchanged.
        val switchWidth = getSwitchWidth()
        val switchHeight = getSwitchHeight()
        params?.width = switchWidth.toInt()
        params?.height = switchHeight.toInt()
        super.setLayoutParams(params)
    }

    fun setQyAllowScale(value: Boolean) {
        // Only a real change calls requestLayout, since the flag alters width and height through
        // FontScaler.
        if (this.allowScale != value) {
            this.allowScale = value
            requestLayout()
        }
    }
    fun setQyAllowScale3XL(value: Boolean) {
        if (this.allowScale3XL != value) {
            this.allowScale3XL = value
            requestLayout()
        }
    }
}
