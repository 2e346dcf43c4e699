/*
 * Keeps a set of style indices (type, scale, font, alignment, line, shadow and color settings) and
 * turns them into TextView properties through FontScaler and the current theme token. Construction
 * reads the indices from XML and picks a theme from mode, then refresh pushes every property once.
 * Afterwards each setQy setter returns early on an unchanged value and re-applies only what that
 * value affects. Text size comes from type, scale, the scale flags, scaleType, token and font
 * boldness, set in raw pixels; color comes from variant, the static flag, qyMode and the token.
 */
package com.velreren.qyui.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import app.theme2.PlayerSettings
import app.ui.sizing.Sizing
import app.ui.theme.BaseTheme
import app.ui.theme.CompactTheme
import app.ui.theme.DarkTheme
import app.ui.theme.LightTheme
import danmaku.listener.QYTextStyleable
import font.FontScaler

/**
 * Text view whose size, color, font, lines and shadow follow theme tokens,
 * exposing the QYTextStyleable API.
 */
open class QYControlTextView(
    context: Context,
    attrs: AttributeSet?
) : QYCBaseTextView(context, attrs), QYTextStyleable {

    class SpanBuilder

    private var type: Int = 3
    private var mode: Int = 0
    private var variant: Int = 0
    private var isStatic: Boolean = false
    private var qyMode: Int = 2
    private var allowScale: Boolean = true
    private var allowScale3XL: Boolean = false
    private var elderMode: Boolean = false
    private var scale: Int = 1
    private var scaleType: Int = 2
    private var font: Int = 0
    private var textAlign: Int = 0
    private var lineSpacing: Int = 0
    private var numberOfLines: Int = 1
    private var lineBreakMode: Int = 0
    private var shadowEnabled: Boolean = false
    private var shadowType: Int = 0
    /**
     * Null until a theme is set. getToken falls back to CompactTheme, but getQyColor and
     * getQyTextSize pass the raw, possibly null, value to FontScaler.
     */
    private var token: BaseTheme? = null
    /**
     * Raw marker from XML, -1 when absent; read only inside readAttributes.
     */
    private var explicitVersion: Int = -1
    /**
     * Replaced in init by ScaleConfig.instance.status before attributes are read.
     */
    private var version: Int = 2
    private var defaultVersion: Int = 2

    init {
        // Order: version comes from the config first so readAttributes can keep or replace it.
        // mode then selects the token, which sets size and color, and refresh applies every
        // remaining property.
        version = ScaleConfig.instance.status
        readAttributes(context, attrs)
        applyMode()
        refresh()
    }

    open fun setTokenMode(value: Int) {
        // 0 is Compact, 1 is Light, 2 is Dark, and any other value falls back to Compact.
        val theme = when (value) {
            0 -> CompactTheme.INSTANCE
            1 -> LightTheme.INSTANCE
            2 -> DarkTheme.INSTANCE
            else -> CompactTheme.INSTANCE
        }
        setToken(theme)
    }

    override fun setToken(token: BaseTheme) {
        this.token = token
        // Size and color both take the token as input, so both are recomputed.
        updateTextSize(null)
        refreshColor()
    }

    override fun applyTheme(settings: PlayerSettings?) {
    }

    protected fun getMAllowScale3XL(): Boolean = allowScale3XL

    fun getQyColor(): Int {
        return FontScaler.resolveStyleMetric(variant, isStatic, qyMode, token)
    }

    protected fun getToken(): BaseTheme = token ?: CompactTheme.INSTANCE

    protected fun setMAllowScale3XL(qyAllowScale3XL: Boolean) {
        // Unlike setQyAllowScale3XL, this stores the flag without recomputing the text size; the
        // new value applies on the next updateTextSize call.
        allowScale3XL = qyAllowScale3XL
    }

    override fun setQyAllowScale(value: Boolean) {
        // Each setQy setter returns early on an unchanged value, avoiding redundant text layout.
        if (allowScale == value) return
        allowScale = value
        updateTextSize(null)
    }

    fun setQyAllowScale3XL(value: Boolean) {
        if (allowScale3XL == value) return
        allowScale3XL = value
        updateTextSize(null)
    }

    override fun setQyEldersMode(value: Boolean) {
        if (elderMode == value) return
        elderMode = value
        updateTextSize(null)
    }

    override fun setQyFont(value: Int) {
        val previous = font
        if (previous != value) {
            val weight = FontScaler
            // Size depends only on whether the font is bold, so it is recomputed only when the
            // weight class flips; for example, switching between two regular fonts skips it. The
            // typeface is reloaded on any font change.
            val boldChanged = weight.isBoldWeight(previous) != weight.isBoldWeight(value)
            font = value
            if (boldChanged) updateTextSize(null)
            super.setTypeface(FontScaler.loadFontTypeface(context, font))
        }
    }

    override fun setQyLineBreakMode(value: Int) {
        if (lineBreakMode == value) return
        lineBreakMode = value
        // Lines are re-applied because single-line mode depends on lineBreakMode as well as the
        // line count.
        applyLines(numberOfLines, truncateAt(value))
    }

    override fun setQyLineSpacing(value: Int) {
        if (lineSpacing == value) return
        lineSpacing = value
        // A multiplier of 1f leaves spacing proportional to the font unchanged; only the extra
        // amount from lineSpacingOf varies.
        super.setLineSpacing(lineSpacingOf(value), 1f)
    }

    override fun setQyMode(value: Int) {
        if (qyMode == value) return
        qyMode = value
        // qyMode is one input to getQyColor, so the color is recomputed and applied when it
        // compares unequal.
        val color = getQyColor()
        if (ColorStateList.valueOf(color) != textColors) applyTextColor(color)
    }

    override fun setQyNumberOfLines(value: Int) {
        if (numberOfLines == value) return
        numberOfLines = value
        applyLines(value, truncateAt(lineBreakMode))
    }

    override fun setQyScale(value: Int) {
        if (scale == value) return
        scale = value
        updateTextSize(null)
    }

    fun setQyScaleType(value: Int) {
        if (scaleType == value) return
        scaleType = value
        updateTextSize(null)
    }

    fun setQyShadow(value: Boolean) {
        if (shadowEnabled == value) return
        shadowEnabled = value
        // A zero radius removes the TextView shadow; applyShadow then returns at once because the
        // flag is false.
        if (!value) super.setShadowLayer(0f, 0f, 0f, 0)
        applyShadow()
    }

    override fun setQyStatic(value: Boolean) {
        if (isStatic == value) return
        isStatic = value
        val color = getQyColor()
        if (ColorStateList.valueOf(color) != textColors) applyTextColor(color)
    }

    override fun setQyTextAlign(value: Int) {
        if (textAlign == value) return
        textAlign = value
        // Both alignment and gravity are set. textAlignmentOf handles only 0 to 2, so values 3 to
        // 8 give INHERIT alignment while gravityOf still gives distinct placements.
        super.setTextAlignment(textAlignmentOf(value))
        gravity = gravityOf(textAlign)
    }

    override fun setQyTheme(value: Int) {
        // -1 maps to version 0 and 0 maps to version 2; any other value changes nothing.
        when (value) {
            -1 -> setQyVersion(0)
            0 -> setQyVersion(2)
        }
    }

    override fun setQyType(value: Int) {
        if (type == value) return
        type = value
        // The new size is compared first, so an unchanged result skips setTextSize.
        val newSize = getQyTextSize()
        if (newSize == textSize) return
        updateTextSize(newSize)
    }

    override fun setQyVariant(value: Int) {
        if (variant == value) return
        variant = value
        val color = getQyColor()
        if (ColorStateList.valueOf(color) != textColors) applyTextColor(color)
    }

    override fun setQyVersion(value: Int) {
        if (version == value) return
        version = value
        val color = getQyColor()
        if (ColorStateList.valueOf(color) != textColors) setTextColor(color)
    }

    override fun setSuffix(view: View?) {

    }

    override fun setSpans(spans: List<Any>) {

    }

    fun setSpans(builder: SpanBuilder) {
        throw NullPointerException()
    }

    private fun applyMode() {
        // mode is read only here, during construction, to pick the starting theme.
        setTokenMode(mode)
    }

    private fun refresh() {
        // Size and typeface are set only when they differ from the current ones; spacing, lines,
        // alignment, shadow and gravity are always re-applied.
        if (textSize != getQyTextSize()) updateTextSize(null)
        val color = getQyColor()
        if (ColorStateList.valueOf(color) != textColors) applyTextColor(color)
        val loadedTypeface: Typeface? = FontScaler.loadFontTypeface(context, font)
        if (loadedTypeface != typeface) super.setTypeface(loadedTypeface)
        super.setLineSpacing(lineSpacingOf(lineSpacing), 1f)
        applyLines(numberOfLines, truncateAt(lineBreakMode))
        super.setTextAlignment(textAlignmentOf(textAlign))
        applyShadow()
        gravity = gravityOf(textAlign)
    }

    private fun applyLines(value: Int, mode: TextUtils.TruncateAt?) {
        // Also records the count, so a caller can pass a new value directly.
        numberOfLines = value
        ellipsize = mode
        // Example: one line with mode 0 turns on single-line with END ellipsis. One line with mode
        // 1 or 2 stays multi-line with no ellipsis, limited by maxLines.
        val singleLine = value == 1 && lineBreakMode != 1 && lineBreakMode != 2
        setSingleLine(singleLine)
        // Set after setSingleLine, so the requested limit is the one that remains.
        if (maxLines != value) maxLines = value
    }

    private fun applyShadow() {
        if (!shadowEnabled) return
        val shadow = when (shadowType) {
            // shadowType 0 to 2 picks the token's shadowDp01 to shadowDp03; other values fall back
            // to shadowDp01.
            0 -> getToken().shadowDp01
            1 -> getToken().shadowDp02
            2 -> getToken().shadowDp03
            else -> getToken().shadowDp01
        }
        super.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Without XML attributes every field keeps its initializer, and version keeps the config
        // status.
        attrs ?: return
        val a = context.obtainStyledAttributes(attrs, AttrIds.TEXT_STYLEABLE)
        try {
            // Read explicit version marker from XML
            explicitVersion = a.getInt(AttrIds.EXPLICIT_VERSION, -1)

            // Worked cases: an absent marker gives 2, and marker 0 also gives 2. Any other marker
            // keeps the config status; for example, status 0 stays 0 and the qyVersion attribute
            // below is skipped.
            if (explicitVersion == -1) {
                // No explicit version, use the default version
                version = defaultVersion
            } else {
                if (explicitVersion == 0) {
                    version = 2
                }
            }
            
            // qyVersion from XML applies only while the version is still the default
            if (version == defaultVersion) {
                version = a.getInt(AttrIds.VERSION, defaultVersion)
            }
            type = a.getInt(AttrIds.TYPE, 3)
            mode = a.getInt(AttrIds.MODE, 0)
            variant = a.getInt(AttrIds.VARIANT, 0)
            qyMode = a.getInt(AttrIds.QY_MODE, 2)
            // The boolean flags and numberOfLines default to their current field values rather
            // than to literals.
            allowScale = a.getBoolean(AttrIds.ALLOW_SCALE, allowScale)
            allowScale3XL = a.getBoolean(AttrIds.ALLOW_SCALE_3XL, allowScale3XL)
            elderMode = a.getBoolean(AttrIds.ELDER_MODE, elderMode)
            isStatic = a.getBoolean(AttrIds.IS_STATIC, isStatic)
            try {
                // Any throw while reading scale leaves it at 1; no other attribute has this guard.
                scale = a.getInt(AttrIds.SCALE, 1)
            } catch (_: Throwable) {
            }
            scaleType = a.getInt(AttrIds.SCALE_TYPE, 2)
            font = a.getInt(AttrIds.FONT, 0)
            textAlign = a.getInt(AttrIds.TEXT_ALIGN, 0)
            lineSpacing = a.getInt(AttrIds.LINE_SPACING, 0)
            numberOfLines = a.getInt(AttrIds.NUMBER_OF_LINES, numberOfLines)
            lineBreakMode = a.getInt(AttrIds.LINE_BREAK_MODE, 0)
            shadowEnabled = a.getBoolean(AttrIds.SHADOW_ENABLED, shadowEnabled)
            shadowType = a.getInt(AttrIds.SHADOW_TYPE, 0)
        } finally {
            // Recycled in finally, so the TypedArray is returned even when a read throws.
            a.recycle()
        }
    }
    private fun getQyTextSize(): Float {
        val scaler = FontScaler
        // Boldness is part of the size input, which is why setQyFont recomputes the size when it
        // flips.
        val isBold = scaler.isBoldWeight(font)
        return scaler.getFontSize(
            typeRaw = type,
            modeRaw = scale,
            scalePercentageRaw = allowScale,
            font3XLRaw = allowScale3XL,
            scaleTypeRaw = scaleType,
            token = token,
            isBold = isBold
        )
    }

    private fun refreshColor() {
        applyTextColor(getQyColor())
    }

    private fun applyTextColor(color: Int) {
        super.setTextColor(color)
    }

    private fun updateTextSize(size: Float? = null) {
       // The pixel unit means the FontScaler result is used as is and is not scaled again by the
       // system font scale; null means recompute from the current fields.
       super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size ?: getQyTextSize())
    }

    /**
     * 0 and unknown values ellipsize at the end, 3 in the middle, and 1 and 2 not at all.
     */
    private fun truncateAt(value: Int): TextUtils.TruncateAt? = when (value) {
        0 -> TextUtils.TruncateAt.END
        1 -> null
        2 -> null
        3 -> TextUtils.TruncateAt.MIDDLE
        else -> TextUtils.TruncateAt.END
    }

    private fun lineSpacingOf(value: Int): Float = when (value) {
        0 -> 0f
        // Only 1 adds extra spacing, sized by Sizing; every other value adds none.
        1 -> Sizing.parse("2px").size
        else -> 0f
    }

    private fun textAlignmentOf(value: Int): Int = when (value) {
        0 -> View.TEXT_ALIGNMENT_TEXT_START
        1 -> View.TEXT_ALIGNMENT_TEXT_END
        2 -> View.TEXT_ALIGNMENT_CENTER
        else -> View.TEXT_ALIGNMENT_INHERIT
    }

    private fun gravityOf(value: Int): Int = when (value) {
        0 -> Gravity.START
        1 -> Gravity.END
        2 -> Gravity.CENTER
        3 -> Gravity.START or Gravity.CENTER_VERTICAL
        4 -> Gravity.END or Gravity.CENTER_VERTICAL
        5 -> Gravity.START or Gravity.BOTTOM
        6 -> Gravity.END or Gravity.BOTTOM
        7 -> Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        8 -> Gravity.CENTER_HORIZONTAL or Gravity.TOP
        else -> Gravity.START
    }

    /**
     * Declared final so subclasses of this open class cannot change how alignment is applied;
     * calls pass straight to TextView.
     */
    override final fun setTextAlignment(textAlignment: Int) {
        super.setTextAlignment(textAlignment)
    }
}
