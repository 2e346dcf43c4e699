/*
 * Styles a pill-shaped text label from a size, variant and color mode, and can show a remote image
 * as an icon or as the whole background. Construction reads XML attributes, then refreshStyle sets
 * height and horizontal padding from the size and lets the variant choose the background and text
 * styling. Setters for variant, color mode, token and tag scale rerun all or part of that path.
 * Colors come from the theme token resolved with the stored mode code, except in the strong
 * variant, which uses fixed gradients. setIconUrlAndLoad loads a bitmap and routes it by
 * iconPosition, so icon position and custom background settings must be in place before the load
 * completes.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.graphics.drawable.DrawableCompat
import font.FontScaler
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import style.render.RoundRectDrawable
import style.render.RoundRectGradientDrawable
import screen.ScreenCompat
import app.theme2.PlayerSettings
import app.theme2.ThemeMode
import app.ui.sizing.Sizing
import danmaku.listener.QYStyleable
import app.layout2.TextUtil
import app.ui.theme.BaseTheme
import app.ui.theme.UIColor
import app.ui.theme.UIGradient

class QYControlLabel(context: Context, attrs: AttributeSet?)
    : QYControlTextView(context, attrs), QYStyleable {
    /**
     * Size index: 0 small, 1 medium, 2 large, 3 xlarge, as mapped from strings in the private
     * setSizes; it picks height, padding, font and text type.
     */
    private var sizes = 1
    /**
     * Selects the styling branch in applyVariant; any value other than 0, 2, 3 and 4 falls back to
     * variant 1.
     */
    private var variant2 = 1
    /**
     * Theme mode code, turned into a ThemeMode by ThemeMode.fromCode whenever a color or gradient
     * is resolved.
     */
    private var qyMode2 = 2
    /**
     * Color index read by the background, text variant, gradient, text color and icon tint
     * lookups; each lookup has its own table, so a value missing from one table falls to that
     * table's default.
     */
    private var colorMode = 2
    /**
     * When false, setQyScale ignores scale changes; setTagScale sets it back to true.
     */
    private var allowScale2 = true
    /**
     * Scale passed to FontScaler for text, icon and height sizing.
     */
    private var scale2 = 1
    // 1: left icon, 2: right icon, 3: full image, 4: image over customBottomBgDrawable
    private var iconPosition = 2
    /**
     * Only written by setIcon in this class.
     */
    private var icon = false
    /**
     * Insets for the bitmap layer in setCusMultiFullIcon; the vertical one also shrinks the height
     * the bitmap is fitted to.
     */
    private var customPaddingLR = ScreenCompat.dpToPx(4f)
    private var customPaddingTB = ScreenCompat.dpToPx(3.5f)
    /**
     * Tint for the bitmap layer in setCusMultiFullIcon; 0 means untinted.
     */
    private var customBgHitColor = 0
    /**
     * Bottom layer required by icon position 4; without it setCusMultiFullIcon does nothing.
     */
    private var customBottomBgDrawable: Drawable? = null

    /**
     * Attributes must be read before refreshStyle, since size, variant and color mode decide every
     * style value.
     */
    init {
        readAttributes2(context, attrs)
        refreshStyle()
    }

    /**
     * Without an AttributeSet the field defaults stay; with one, an absent icon position attribute
     * yields 0 rather than the field's default 2, and 0 matches no branch in setIconUrlAndLoad.
     */
    private fun readAttributes2(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, AttrIds.controlLabel)
            sizes = ta.getInt(AttrIds.controlLabelSize, 1)
            variant2 = ta.getInt(AttrIds.controlLabelVariant, 1)
            colorMode = ta.getInt(AttrIds.controlLabelColorMode, 2)
            iconPosition = ta.getInt(AttrIds.controlLabelIconPosition, 0)
            ta.recycle()
        }
    }

    /**
     * Size first, then variant; variant 2 calls applyPadding again with the same value.
     */
    private fun refreshStyle() {
        resetSize()
        applyVariant()
    }

    private fun applyVariant() {
        when (variant2) {
            0 -> applyVariant0()
            2 -> applyVariant2()
            3 -> applyVariant3()
            4 -> applyVariant4()
            else -> applyVariant1()
        }
    }

    /**
     * Variants 3 and 4 change no background or text; they only switch later image loads to
     * full-image or layered mode.
     */
    private fun applyVariant4() {
        markIconPosition4()
    }

    private fun applyVariant3() {
        markIconPosition3()
    }

    /**
     * Strong style: gradient background with explicit text size and color, instead of the qy type
     * and variant setters used by variant 1.
     */
    private fun applyVariant2() {
        val btnOutlineShape = RoundRectGradientDrawable()
        btnOutlineShape.setRadius(getBorderRadius().toInt())
        btnOutlineShape.applyGradient(getStrongBackground(),ThemeMode.fromCode(qyMode2))
        background = btnOutlineShape
        applyPadding()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getQYTextSize())
        setTextColor(getStrongTextColor())
        applyClipOutline()
        gravity = Gravity.CENTER
    }

    /**
     * Middle style: flat rounded background from the token, with the text look delegated to the
     * parent through type and variant codes derived from size and color mode.
     */
    private fun applyVariant1() {
        val btnOutlineShape = RoundRectDrawable()
        btnOutlineShape.setRadius(getBorderRadius().toInt())
        btnOutlineShape.setColor(getMiddleBackground())
        applyClipOutline()
        background = btnOutlineShape
        applyPadding()

        setQyEldersMode(false)
        setQyAllowScale(allowScale2)
        setQyScale(scale2)
        // Goes through this class's override, which stores qyMode2 again before passing it up.
        setQyMode(qyMode2)
        setQyType(getMiddleTextType())
        setQyVariant(getMiddleTextVariant())
        gravity = Gravity.CENTER
    }

    /**
     * Variant 0 is styled exactly like variant 1.
     */
    private fun applyVariant0() {
        applyVariant1()
    }

    /**
     * Clips drawing to the view outline; setFullIcon replaces the outline provider with a rounded
     * rectangle.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun applyClipOutline() {
        clipToOutline = true
    }

    /**
     * Vertical padding is always 0; vertical placement comes from the fixed height set in
     * resetSize and center gravity.
     */
    private fun applyPadding() {
        val paddingHorizontal = getControlLRPadding()
        setPadding(paddingHorizontal,0, paddingHorizontal, 0)
    }

    private fun markIconPosition4() {
        iconPosition = 4
    }

    private fun markIconPosition3() {
        iconPosition = 3
    }

    private fun getBorderRadius(): Float {
        return getToken().getSize8()
    }

    fun setCustomBottomBgDrawable(drawable: Drawable) {
        customBottomBgDrawable = drawable
    }

    /**
     * 0 is ignored, so once a tint is set it cannot be cleared through this method.
     */
    fun setCustomBgHitColor(color: Int) {
        if (color != 0) {
            customBgHitColor = color
        }
    }

    fun setCustomPaddingLR(offset: Int) {
        customPaddingLR = offset
    }

    fun setCustomPaddingTB(offset: Int) {
        customPaddingTB = offset
    }

    /**
     * Modes 8, 9 and 10 reuse the mode 0 background; for example colorMode 9 gets mode 0's
     * background but text variant 5 from getMiddleTextVariant.
     */
    private fun getMiddleBackground(): Int {
        val inColor = when (colorMode) {
            0 -> {
                getToken().getLabelBackgroundForMode0()
            }
            1 -> {
                getToken().getLabelBackgroundForMode1()
            }
            4 -> {
                getToken().getLabelBackgroundForMode4()
            }
            7 -> {
                getToken().getLabelBackgroundForMode7()
            }
            8 -> {
                getToken().getLabelBackgroundForMode0()
            }
            9 -> {
                getToken().getLabelBackgroundForMode0()
            }
            10 -> {
                getToken().getLabelBackgroundForMode0()
            }
            else -> getToken().getLabelBackgroundDefault()
        }
        return inColor.resolve(ThemeMode.fromCode(qyMode2))
    }

    /**
     * Maps size to the parent's text type: medium 0, large 1, xlarge 3; small and unknown sizes
     * also give 0.
     */
    private fun getMiddleTextType(): Int {
        return when (sizes) {
            1 -> 0
            2 -> 1
            3 -> 3
            else -> 0
        }
    }

    private fun getMiddleTextVariant(): Int {
        return when (colorMode) {
            0 -> 0
            1 -> 5
            4 -> 8
            7 -> 4
            8 -> 9
            9 -> 5
            10 -> 10
            else -> 6
        }
    }

    /**
     * Fixed two-stop gradients by color mode; mode 3 and unknown modes share one gradient, and
     * mode 4 depends on size: large gets two-value colors at 45 degrees, other sizes a 225-degree
     * gradient.
     */
    private fun getStrongBackground(): UIGradient {
        return when (colorMode) {
            1 -> {
                UIGradient(arrayOf(UIColor(0xfffa7f9e.toInt()), UIColor(0xffff8ca9.toInt())), floatArrayOf(0f, 1f), 45)
            }
            3 -> {
                UIGradient(arrayOf(UIColor(0xff7a9cff.toInt()), UIColor(0xff5c85ff.toInt())), floatArrayOf(0f, 1f), 45)
            }
            4 -> {
                if (sizes == 2) {
                    UIGradient(arrayOf(UIColor(0xffffe699.toInt(), 0xff25231e.toInt()), UIColor(0xffffcd35.toInt(), 0xff25231e.toInt())), floatArrayOf(0f, 1f), 45)
                } else {
                    UIGradient(arrayOf(UIColor(0xffe6b673.toInt()), UIColor(0xfff2cf9d.toInt())), floatArrayOf(0f, 1f), 225)
                }
            }
            5 -> {
                UIGradient(arrayOf(UIColor(0xffffab57.toInt()), UIColor(0xffff9933.toInt())), floatArrayOf(0f, 1f), 45)
            }
            6 -> {
                UIGradient(arrayOf(UIColor(0xff8695b3.toInt()), UIColor(0xff7485a6.toInt())), floatArrayOf(0f, 1f), 45)
            }
            7 -> {
                UIGradient(arrayOf(UIColor(0xff29cc52.toInt()), UIColor(0xff12b33a.toInt())), floatArrayOf(0f, 1f), 45)
            }
            else -> {
                UIGradient(arrayOf(UIColor(0xff7a9cff.toInt()), UIColor(0xff5c85ff.toInt())), floatArrayOf(0f, 1f), 45)
            }
        }
    }

    /**
     * Only color mode 4 differs from white: at large size it follows the dark theme check, at
     * other sizes it uses one fixed color.
     */
    private fun getStrongTextColor(): Int {
        return when (colorMode) {
            4 -> {
                if (sizes == 2) {
                    if (ThemeMode.fromCode(qyMode2) == ThemeMode.DARK) {
                        0xffd3a530.toInt()
                    } else {
                        0xff9a571c.toInt()
                    }
                } else {
                    0xff663c00.toInt()
                }
            }
            else -> {
                Color.WHITE
            }
        }
    }

    private fun getWeakTextVariant(): Int {
        return 1
    }

    /**
     * Icon tint color; mode 9 reuses mode 1's color, while modes 3, 5, 6 and unknown ones use the
     * default.
     */
    private fun getQyColorForLab(): Int {
        val inColor =
            when (colorMode) {
                0 -> getToken().getLabelColorForMode0()
                1 -> getToken().getLabelColorForMode1()
                2 -> getToken().getLabelColorForMode2()
                4 -> getToken().getLabelColorForMode4()
                7 -> getToken().getLabelColorForMode7()
                8 -> getToken().getLabelColorForMode8()
                9 -> getToken().getLabelColorForMode1()
                10 -> getToken().getLabelColorForMode10()
                else -> getToken().getLabelColorDefault()
            }
        return inColor.resolve(ThemeMode.fromCode(qyMode2))
    }

    /**
     * Small and medium use font type 0, large and above type 1.
     */
    private fun getQYTextSize(): Float {
        return when (sizes) {
            0 -> FontScaler.getFontSize(0, scale2, allowScale2, true)
            1 -> FontScaler.getFontSize(0, scale2, allowScale2, true)
            2 -> FontScaler.getFontSize(1, scale2, allowScale2, true)
            else -> FontScaler.getFontSize(1, scale2, allowScale2, true)
        }
    }

    /**
     * Left icons (position 1) are 24px before scaling, all other positions 18px; scaling follows
     * scale2 and allowScale2.
     */
    fun getIconSize(): Int {
        return (FontScaler.scaleText(Sizing.fromString(
            if (iconPosition == 1) "24px" else "18px").size, scale2, allowScale2, true)).toInt()
    }

    fun getIconPadding(): Int {
        return (Sizing.fromString("4px").size).toInt()
    }

    /**
     * Height by size: 28, 36 or 40px, and 64px for xlarge or any other value, then scaled with
     * scale type 2.
     */
    fun getControlHeight(): Int {
        var value = "64px"
        when (sizes) {
            0 -> value = "28px"
            1 -> value = "36px"
            2 -> value = "40px"
        }
        return FontScaler.scaleForType((Sizing.fromString(value).size),scale2,2,allowScale2,true).toInt()
    }

    fun getControlLRPadding(): Int {
        val lrPadding = when (sizes) {
            0 -> getToken().getPaddingSmall()
            1 -> getToken().getPaddingMedium()
            2 -> getToken().getPaddingLarge()
            3 -> getToken().getPaddingXLarge()
            else -> getToken().getPaddingMedium()
        }
        return lrPadding.toInt()
    }

    /**
     * Reapplies the scale setting, then the full style, so token colors and sizes are read again.
     */
    override fun applyTheme(style: PlayerSettings?) {
        setMAllowScale3XL(allowScale2)
        refreshStyle()
    }

    fun getQyMode(): Int {
        return qyMode2
    }

    fun getVariant(): Int {
        return variant2
    }

    /**
     * Always restyles, even when the variant is unchanged.
     */
    fun setVariant(variant: Int) {
        this.variant2 = variant
        refreshStyle()
    }

    /**
     * Restyles only when the mode actually changes.
     */
    fun setColorMode(mode: Int) {
        if (colorMode != mode) {
            colorMode = mode
            refreshStyle()
        }
    }

    /**
     * Affects only later image loads and getIconSize calls; drawables already set keep their
     * place.
     */
    fun setIconPosition(iconPosition: Int) {
        this.iconPosition = iconPosition
    }
    override fun setQyMode(mode: Int) {
        this.qyMode2 = mode
        super<QYControlTextView>.setQyMode(mode)
    }

    /**
     * Only height and padding are recomputed here; text size and type set by the variant stay
     * until refreshStyle runs through another setter.
     */
    override fun setSizes(sizes: Int) {
        if (this.sizes != sizes) {
            this.sizes = sizes
            resetSize()
        }
    }

    /**
     * Reapplies the variant so backgrounds and text colors use the new token; height is not
     * recomputed.
     */
    override fun setToken(token: BaseTheme) {
        super.setToken(token)
        applyVariant()
    }

    fun setIcon(icon: Boolean) {
        this.icon = icon
    }

    /**
     * Forces scaling on before storing the scale, so the restyle below uses the new scale even if
     * earlier setQyScale calls were dropped.
     */
    fun setTagScale(scale: Int) {
        this.allowScale2 = true
        this.scale2 = scale
        super.setQyScale(scale)
        refreshStyle()
    }

    /**
     * Scale updates are dropped while allowScale2 is false.
     */
    override fun setQyScale(scale: Int) {
        if (allowScale2) {
            this.scale2 = scale
            super.setQyScale(scale)
        }
    }

    private fun resetSize() {
        setHeight(getControlHeight())
        applyPadding()
    }

    /**
     * Unknown or null names map to medium (1).
     */
    private fun setSizes(excellentSize: String?) {
        val s = when (excellentSize) {
            "small" -> 0
            "large" -> 2
            "xlarge" -> 3
            else -> 1
        }
        setSizes(s)
    }

    /**
     * Tints with the label color for the current color mode and theme mode.
     */
    private fun tintIcon(drawable: Drawable) {
        DrawableCompat.setTintList(drawable,ColorStateList.valueOf(getQyColorForLab()))
    }

    /**
     * Sizes the drawable as a square of getIconSize and tints it; passing null removes every
     * compound drawable, since the other three slots are always null.
     */
    fun setLeftIcon(drawable: Drawable?) {
        val iconWidth = getIconSize()
        val paddingLeft = getIconPadding()
        if (drawable != null) {
            drawable.setBounds(
                0,
                0,
                iconWidth,
                iconWidth
            )
            compoundDrawablePadding = paddingLeft
            tintIcon(drawable)
        }

        setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Same as setLeftIcon but for the end slot; it also clears any left icon.
     */
    fun setRightIcon(
        drawable: Drawable?
    ) {
        val iconWidth = getIconSize()
        val paddingLeft = getIconPadding()
        if (drawable != null) {
            drawable.setBounds(
                0,
                0,
                iconWidth,
                iconWidth
            )
            compoundDrawablePadding = paddingLeft
            tintIcon(drawable)
        }

        setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * TextView.setWidth sets both min and max width, so the two following assignments undo any
     * width fixed by the full-image modes.
     */
    fun clearIconDrawables() {
        setCompoundDrawables(null, null, null, null)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        maxWidth = Int.MAX_VALUE
        minWidth = 0
    }

    /**
     * Fits the bitmap inside the control height minus top and bottom insets. Example: height 36
     * and customPaddingTB 4 give barHeight 28; a 100×50 bitmap has ratio 0.5, so it spans 56, and
     * with customPaddingLR 4 the view is 64 wide. Layer 0 fills the view and layer 1 is inset by
     * the custom paddings.
     */
    private fun setCusMultiFullIcon(bitmap: Bitmap) {
        if (customBottomBgDrawable == null) { return }
        val ratio = bitmap.height / bitmap.width.toFloat()
        var barHeight = getControlHeight()

        barHeight -= customPaddingTB * 2
        val showWidth = barHeight / ratio + customPaddingLR * 2

        setWidth(showWidth.toInt())

        val realBg = BitmapDrawable(bitmap)
        if (customBgHitColor != 0) {
            DrawableCompat.setTint(realBg, customBgHitColor)
        }
        val fitLayer = LayerDrawable(arrayOf(customBottomBgDrawable!!, realBg))

        fitLayer.setLayerInset(1, customPaddingLR, customPaddingTB, customPaddingLR, customPaddingTB)
        background = fitLayer
    }

    /**
     * Width keeps the bitmap's aspect ratio at the control height, e.g. height 36 and a 90×30
     * bitmap (ratio 1/3) give width 108; the outline then clips it to the border radius.
     */
    private fun setFullIcon(bitmap: Bitmap) {
        val ratio = bitmap.height / bitmap.width.toFloat()
        setWidth((getControlHeight() / ratio).toInt())

        background = BitmapDrawable(bitmap)
        this.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0, 0, view.width, view.height,
                    getBorderRadius()
                )
            }
        }
        clipToOutline = true
    }

    /**
     * Load errors are ignored. On success any icon or fixed width is cleared first, then
     * iconPosition chooses the target; positions outside 1–4 leave the label without an image.
     */
    fun setIconUrlAndLoad(url: String?) {
        if (TextUtil.isTextEmpty(url) || url == null) { return }
        ImageLoader.loadImage(context, url, object : AbstractImageLoader.ImageListener {
            override fun onErrorResponse(resourceId: Int) {}
            override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                if (bitmap == null) { return }
                clearIconDrawables()
                when (iconPosition) {
                    2 -> {
                        setRightIcon(BitmapDrawable(bitmap))
                    }
                    1 -> {
                        setLeftIcon(BitmapDrawable(bitmap))
                    }
                    3 -> {
                        setFullIcon(bitmap)
                    }
                    4 -> {
                        setCusMultiFullIcon(bitmap)
                    }
                }
            }
        })
    }
}
