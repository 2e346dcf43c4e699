package font

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import app.theme2.ThemeMode
import app.ui.sizing.Sizing
import app.ui.theme.BaseTheme
import app.ui.theme.UIColor
import font.FontSizeLevelProvider.FontSizeLevel

/**
 * Sizes, colours and typefaces of the UI components under the user's font size level. A size
 * grows by 10% a level up to 30% (LEVEL_3 and LEVEL_4); without allowScale it stays at LEVEL_0,
 * and without allowScale3XL it stops at LEVEL_2.
 */
object FontScaler {

    /** Design sizes in px of the text types 0, 1, 2 ...; larger types take the last one. */
    private val TYPE_SIZES_PX = intArrayOf(20, 22, 24, 26, 28, 30, 32, 34, 36, 40, 44, 48, 56, 64)

    /** Text colours by style variant (light, dark); variant 12 is the disabled grey. */
    private val VARIANT_COLORS = arrayOf(
        UIColor(Color.parseColor("#222222"), Color.parseColor("#E6FFFFFF")),
        UIColor(Color.parseColor("#1CB34A"), Color.parseColor("#1CB34A")),
        UIColor(Color.parseColor("#666666"), Color.parseColor("#99FFFFFF")),
        UIColor(Color.parseColor("#999999"), Color.parseColor("#66FFFFFF")),
        UIColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")),
        UIColor(Color.parseColor("#FF6A1F"), Color.parseColor("#FF6A1F")),
        UIColor(Color.parseColor("#333333"), Color.parseColor("#CCFFFFFF")),
        UIColor(Color.parseColor("#D4A261"), Color.parseColor("#D4A261")),
        UIColor(Color.parseColor("#FF3B30"), Color.parseColor("#FF453A")),
        UIColor(Color.parseColor("#3F7BF7"), Color.parseColor("#5A8FFF")),
        UIColor(Color.parseColor("#F5F5F5"), Color.parseColor("#1AFFFFFF")),
        UIColor(Color.parseColor("#000000"), Color.parseColor("#000000")),
        UIColor(Color.parseColor("#BBBBBB"), Color.parseColor("#40FFFFFF"))
    )

    /** The level that applies to an element, under its two scale switches. */
    @JvmStatic
    fun resolveLevel(allowScale: Boolean, allowScale3XL: Boolean): FontSizeLevel {
        if (!allowScale) {
            return FontSizeLevel.LEVEL_0
        }
        val level = FontSizeLevelProvider.create().sizeLevel
        if (!allowScale3XL && level.ordinal > FontSizeLevel.LEVEL_2.ordinal) {
            return FontSizeLevel.LEVEL_2
        }
        return level
    }

    private fun factor(level: FontSizeLevel): Float = when (level) {
        FontSizeLevel.LEVEL_0 -> 1.0f
        FontSizeLevel.LEVEL_1 -> 1.1f
        FontSizeLevel.LEVEL_2 -> 1.2f
        FontSizeLevel.LEVEL_3 -> 1.3f
        FontSizeLevel.LEVEL_4 -> 1.3f
    }

    /** Scales with scaling allowed up to LEVEL_2. */
    @JvmStatic
    fun scaleDefault(value: Float): Float = value * factor(resolveLevel(true, false))

    @JvmStatic
    fun scaleDefault(value: Int): Float = scaleDefault(value.toFloat())

    @JvmStatic
    fun scaleByLevel(value: Int): Int = scaleDefault(value).toInt()

    /** mode is the element's scale mode; every mode follows the level here. */
    @JvmStatic
    fun scaleText(base: Float, mode: Int, allowScale: Boolean, allowScale3XL: Boolean): Float =
        base * factor(resolveLevel(allowScale, allowScale3XL))

    @JvmStatic
    fun scaleTitle(value: Float, mode: Int, allowScale: Boolean, allowScale3XL: Boolean): Float =
        scaleText(value, mode, allowScale, allowScale3XL)

    @JvmStatic
    fun scaleForType(size: Float, mode: Int, type: Int, allowScale: Boolean, allowScale3XL: Boolean): Float =
        scaleText(size, mode, allowScale, allowScale3XL)

    /**
     * Takes the value for the level: v0 at LEVEL_0, v1, v2, and v3 from LEVEL_3 on. A
     * non-negative override wins; without adaptive, v0 is taken.
     */
    @JvmStatic
    fun pickByLevel(override: Float, v0: Float, v1: Float, v2: Float, v3: Float, adaptive: Boolean): Float {
        if (override >= 0f) {
            return override
        }
        if (!adaptive) {
            return v0
        }
        return when (FontSizeLevelProvider.create().sizeLevel) {
            FontSizeLevel.LEVEL_0 -> v0
            FontSizeLevel.LEVEL_1 -> v1
            FontSizeLevel.LEVEL_2 -> v2
            else -> v3
        }
    }

    /** The text size in px of a text type, scaled for the level. */
    @JvmStatic
    @JvmOverloads
    fun getFontSize(
        typeRaw: Int,
        modeRaw: Int,
        scalePercentageRaw: Boolean,
        font3XLRaw: Boolean,
        scaleTypeRaw: Int = 0,
        token: BaseTheme? = null,
        isBold: Boolean = false
    ): Float {
        val index = typeRaw.coerceIn(0, TYPE_SIZES_PX.size - 1)
        val base = Sizing.parse(TYPE_SIZES_PX[index].toString() + "px", true).size
        return scaleText(base, modeRaw, scalePercentageRaw, font3XLRaw)
    }

    /** The text colour of a style variant in a theme mode (legacy code); static ones keep their look. */
    @JvmStatic
    fun resolveStyleMetric(variant: Int, isStatic: Boolean, mode: Int, token: BaseTheme?): Int {
        val color = VARIANT_COLORS[variant.coerceIn(0, VARIANT_COLORS.size - 1)]
        return color.resolve(if (isStatic) ThemeMode.STATIC else ThemeMode.fromLegacyCode(mode))
    }

    /** Font 1 is bold; 0 and the others are regular. */
    @JvmStatic
    fun isBoldWeight(font: Int): Boolean = font == 1

    @JvmStatic
    fun loadFontTypeface(context: Context?, font: Int): Typeface =
        if (isBoldWeight(font)) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}
