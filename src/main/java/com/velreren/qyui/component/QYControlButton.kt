/*
 * Implements a themed button view on top of a combined text-and-icon view. XML attributes read in
 * the constructor pick a type, variant, size, shape and scaling options, and a BaseTheme token
 * supplies every color and dimension. initViews is the central pass: it runs updateColors and
 * applyTypeSizes to fill the color and size fields, then pushes them into the background drawable,
 * text view, icon view, shape helper and touch delegate. The public setters either rerun initViews
 * or call the narrower refreshSizeLayout and refreshBackground. Press state comes from touch
 * events and is either drawn as a mask in onDraw (type 0) or folded into text and icon colors
 * (other types). The corner treatment and shape cache in the companion object are shared by all
 * instances.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.LottieAnimationView
import com.velreren.qyui.view.AutoResizeImageView
import com.velreren.qyui.widget.QYCCombinedTextView
import font.FontScaler
import font.FontSizeLevelProvider.FontSizeLevel
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import org.velreren.basecore.imageloader.ImageLoader
import androidx.collection.SparseArrayCompat
import style.render.GradientBackgroundDrawable
import app.ui.sizing.Sizing
import app.theme2.PlayerSettings
import app.theme2.ThemeMode
import danmaku.listener.OffsetSink
import app.ui.theme.BaseTheme
import app.ui.theme.CompactTheme
import app.ui.theme.DarkTheme
import app.ui.theme.LightTheme
import app.ui.theme.UIColor
import app.ui.theme.UIGradient
import app.layout2.BitmapTransform
import app.layout2.ExpandedTouchDelegate
import app.layout2.GradientUtils
import app.layout2.ShadowHelper
import app.layout2.loadWithoutDir

open class QYControlButton : QYCCombinedTextView, OffsetSink {

    // --- 属性 ---
    protected open var mType: Int = 0
    /**
     * Color variant index read by updateColors; which values have colors depends on mType (0 to 2
     * for types 0 and 1, 0 to 3 for type 2).
     */
    protected var mVariant: Int = 0
    /**
     * Shape code; only 1 produces rounded corners in resolveIconPadding and updateShapeHelper, and
     * any other value gives a radius of 0.
     */
    private var shapeType = 1
    /**
     * Size index handed to applyTypeSizes; for type 2 it becomes the row selector of
     * applyTypeMetrics.
     */
    protected var mSizes = 1
    private var colorMode = 2
    /**
     * Value 2 means circle mode (isCircleMode), which selects a pill background, a height/2 corner
     * radius and disabled colors instead of reduced alpha. The constructor seeds it from
     * ScaleConfig, and XML may override it.
     */
    private var displayMode = 2
    /**
     * Scale level passed to every FontScaler call; addSizeOffset adds extra minimum width only for
     * values 0, 1 and 2.
     */
    private var scale = 1
    private var allowScale = true
    /**
     * Passed only to FontScaler.getFontSize, so it affects text size alone.
     */
    private var scaleType = 2
    /**
     * Numeric theme code turned into a ThemeMode with fromCode, unless mStatic forces
     * ThemeMode.STATIC.
     */
    protected var mMode = 2
    private var hasIcon: Boolean = false
    protected var mQyBtnIconRes: Drawable? = null
    protected var mQyBtnIconUrl: String? = null
    private var disabled: Boolean = false
    private var completed: Boolean = false
    /**
     * Set from XML or by touch events through setIsPressed; read by onDraw for the type 0 mask and
     * by resolveTextColor and resolveIconColor for the other types.
     */
    private var pressed: Boolean = false
    /**
     * 0 places the icon before the text with its gap as the right margin, and 1 places it after
     * the text with the gap as the left margin. It is also the style argument of the sizing
     * tables, where 0 picks the medium icon for some sizes.
     */
    private var iconPosition: Int = 0
    protected var mStatic: Boolean = false
    private var allowScale3XL: Boolean = false

    /**
     * Either a UIColor or a UIGradient, or null for types 1 and 2, in which case buildBackground
     * returns no background. These initializers run while token is still null, so getToken()
     * returns CompactTheme.INSTANCE here.
     */
    private var bgToken: Any? = getToken().colorBgPrimary()
    private var disabledBgToken: Any = getToken().colorBgDisabled()
    /**
     * Overlay color: composited over the text color for type 1, used directly as the icon color
     * for type 2, and painted as a full-size mask for type 0.
     */
    private var pressedColor: UIColor = getToken().colorPressedMask()
    private var textColor: UIColor = getToken().qy_ali_color_text_anti()
    /**
     * A UIColor is applied as a tint filter. A UIGradient instead routes icon loading through
     * gradient post-processing and clears any color filter.
     */
    private var iconColor: Any? = getToken().qy_ali_color_icon_anti()

    // --- 尺寸 ---
    protected var mIconSize: Float = getToken().iconSizeMedium()
    protected var mIconPadding: Float = getToken().iconPaddingDefault()
    protected var mBtnRadius: Float = 0f
    /**
     * These starting sizes are parsed by Sizing from fixed px strings and are replaced by
     * applyTypeSizes during initViews.
     */
    protected var mBtnMinHeight: Float = Sizing.fromString("64px").size
    protected var mBtnMinW: Float = Sizing.fromString("168px").size
    protected var mBtnPaddingLR: Float = getToken().buttonPaddingDefault()
    /**
     * Resolved with the default scale flags, because the field initializer runs before
     * readAttributes; later sizing passes recompute it with the XML values.
     */
    protected var mBtnTextSize: Float = resolveFontSize(10)

    // --- 内部状态 ---
    var mIsLottieIcon: Boolean = false
    /**
     * Created only in onAttachedToWindow, and only when getTouchDelegateRect returns a rect; it is
     * installed as the parent's TouchDelegate.
     */
    private var touchDelegate: ExpandedTouchDelegate? = null
    /**
     * Reused by getTouchDelegateRect so no Rect is allocated per call.
     */
    private val touchRect = Rect()
    /**
     * Created lazily in onDraw and used to paint the pressed mask.
     */
    private var colorIconDrawable: Drawable? = null
    /**
     * Theme selector from XML: 0 compact, 1 light, 2 dark, and any other value compact (see
     * setTokenForType).
     */
    private var initialScaleType = 0

    /**
     * While null, getToken falls back to CompactTheme.INSTANCE.
     */
    private var token: BaseTheme? = null

    override fun getView(): ViewGroup {
        return this
    }

    /**
     * Order matters here. Attributes must be read before resetTokens, because setTokenForType uses
     * initialScaleType and its setToken call already runs initViews with the XML values. The
     * explicit initViews afterwards runs the same pass a second time.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Assigned before readAttributes so that an XML displayMode can override it.
        displayMode = ScaleConfig.instance.status

        // 读取XML属性
        readAttributes(context, attrs)

        // Initialize theme first
        resetTokens()

        // Initialize views and layout
        initViews()
    }

    /**
     * PlayerSettings are ignored; theme changes arrive only through setToken or setTokenForType.
     */
    override fun applyTheme(settings: PlayerSettings) {}

    /**
     * Scales a length like scaleLength, then adds a fixed step chosen by scale and the resolved
     * font level. Example: scale 1 at LEVEL_2 adds Sizing's 12px, so a 146px minimum width becomes
     * scaleTitle(146px) + 12px. Scale 0 adds 6px at every level except LEVEL_0, and unknown scales
     * add nothing.
     */
    private fun addSizeOffset(value: Float): Float {
        val base = scaleLength(value)
        val level = FontScaler.resolveLevel(allowScale, allowScale3XL)
        val extra = when (scale) {
            0 -> when (level) {
                FontSizeLevel.LEVEL_0 -> 0f
                else -> Sizing.fromString("6px").size
            }
            1 -> when (level) {
                FontSizeLevel.LEVEL_1 -> Sizing.fromString("6px").size
                FontSizeLevel.LEVEL_2 -> Sizing.fromString("12px").size
                FontSizeLevel.LEVEL_3 -> Sizing.fromString("18px").size
                FontSizeLevel.LEVEL_4 -> Sizing.fromString("18px").size
                else -> 0f
            }
            2 -> when (level) {
                FontSizeLevel.LEVEL_1 -> Sizing.fromString("6px").size
                FontSizeLevel.LEVEL_2 -> Sizing.fromString("6px").size
                FontSizeLevel.LEVEL_3 -> Sizing.fromString("18px").size
                FontSizeLevel.LEVEL_4 -> Sizing.fromString("18px").size
                else -> 0f
            }
            else -> 0f
        }
        return base + extra
    }

    private fun scaleLength(value: Float): Float {
        return FontScaler.scaleTitle(value, scale, allowScale, allowScale3XL)
    }

    /**
     * The integer index is passed through unchanged to FontScaler.getFontSize together with the
     * current scale flags; callers use the result as a pixel text size.
     */
    private fun resolveFontSize(fontSize: Int): Float {
        return FontScaler.getFontSize(fontSize, scale, allowScale, allowScale3XL, scaleType)
    }

    /**
     * Pressed type 1 buttons composite the pressed mask over the normal text color. Disabled
     * buttons in circle mode take the disabled text token. Everything else uses the variant's text
     * color. Pressed is checked first, so it wins over disabled.
     */
    private fun resolveTextColor(mode: ThemeMode): Int {

        if (mType == 1 && pressed) {
            return ColorUtils.compositeColors(pressedColor.resolve(mode), textColor.resolve(mode))
        }
        if (disabled && isCircleMode()) {
            return getToken().colorTextDisabled().resolve(mode)
        }
        return textColor.resolve(mode)
    }

    /**
     * Returns a corner radius, used by buildBackground and updateShapeHelper. For shape 1 the size
     * index picks the small, medium or large radius token; sizes 2 and 3 both give large, and
     * unknown sizes give medium. Any other shape gets square corners.
     */
    private fun resolveIconPadding(shape: Int, size: Int): Float {
        return if (shape == 1) {
            when (size) {
                0 -> getToken().radiusSmall()
                1 -> getToken().radiusMedium()
                2 -> getToken().radiusLarge()
                3 -> getToken().radiusLarge()
                else -> getToken().radiusMedium()
            }
        } else {
            0f
        }
    }

    /**
     * Pressed type 1 tints the icon exactly like the text, compositing the mask over textColor
     * rather than iconColor. Pressed type 2 uses the mask color itself. Otherwise a UIColor token
     * resolves normally, and a gradient or null token yields TRANSPARENT.
     */
    private fun resolveIconColor(mode: ThemeMode): Int {
        if (mType == 1 && pressed) {
            return ColorUtils.compositeColors(pressedColor.resolve(mode), textColor.resolve(mode))
        }
        if (mType == 2 && pressed) {
            return pressedColor.resolve(mode)
        }
        return (iconColor as? UIColor)?.resolve(mode) ?: Color.TRANSPARENT
    }

    /**
     * Only a gradient icon token changes the drawable; for a plain color token the input is
     * returned as-is and tinting happens later in applyIconColorFilter.
     */
    private fun applyDrawablePostProcess(input: Drawable): Drawable {
        val gradient = iconColor as? UIGradient ?: return input
        val mode = if (mStatic) ThemeMode.STATIC else ThemeMode.fromCode(mMode)
        return GradientUtils.applyGradientToDrawable(input, gradient, mode)
    }

    /**
     * Sizing table for type 2, whose text is hidden; applyTypeSizes passes the size index in as
     * type. Each row sets only the icon size and minimum height, and zeroes text size, padding,
     * radius, minimum width and the icon gap. Unknown indexes fall back to the medium icon with a
     * 36px height.
     */
    open fun applyTypeMetrics(type: Int, style: Int) {
        mIconPadding = 0f
        // Keeps the superclass icon gap in step with mIconPadding.
        iconPaddingPx = 0
        when (type) {
            0 -> {
                mIconSize = getToken().iconButtonSizeXSmall()
                mBtnMinHeight = Sizing.fromString("24px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            1 -> {
                mIconSize = getToken().iconButtonSizeSmall()
                mBtnMinHeight = Sizing.fromString("36px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            2 -> {
                mIconSize = getToken().iconButtonSizeMedium()
                mBtnMinHeight = Sizing.fromString("40px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            3 -> {
                mIconSize = getToken().iconButtonSizeLarge()
                mBtnMinHeight = Sizing.fromString("44px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            4 -> {
                mIconSize = getToken().iconButtonSizeXLarge()
                mBtnMinHeight = Sizing.fromString("52px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            5 -> {
                mIconSize = getToken().iconButtonSizeXxLarge()
                mBtnMinHeight = Sizing.fromString("72px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            6 -> {
                mIconSize = getToken().iconSizeSmall()
                mBtnMinHeight = Sizing.fromString("24px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            7 -> {
                mIconSize = getToken().iconButtonSizeCompact()
                mBtnMinHeight = Sizing.fromString("28px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            else -> {
                mIconSize = getToken().iconSizeMedium()
                mBtnMinHeight = Sizing.fromString("36px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
        }
    }

    /**
     * Fills bgToken, textColor and iconColor from the theme for the given type and variant;
     * buildBackground, resolveTextColor and resolveIconColor read them afterwards. A completed
     * state overrides the variant for types 0 and 2. An unmatched type or variant returns without
     * assigning, so the previous colors stay.
     */
    private fun updateColors(type: Int, variant: Int, completed: Boolean) {
        if (type == 0) {
            if (completed) {
                bgToken = getToken().colorBgTertiary()
                textColor = getToken().colorTextTertiary()
                iconColor = getToken().colorIconTertiary()
                return
            }

            when (variant) {
                0 -> {
                    bgToken = getToken().colorBgPrimary()
                    textColor = getToken().qy_ali_color_text_anti()
                    iconColor = getToken().qy_ali_color_icon_anti()
                    // Only variant 0 resets disabledBgToken; the other variants keep whatever it
                    // already held.
                    disabledBgToken = getToken().colorBgDisabled()
                }
                1 -> {
                    bgToken = getToken().colorBgSecondary()
                    textColor = getToken().colorTextPrimary()
                    iconColor = getToken().colorIconPrimary()
                }
                2 -> {
                    bgToken = getToken().colorBgTertiary()
                    textColor = getToken().colorTextSecondary()
                    iconColor = getToken().colorIconSecondary()
                }
            }
            return
        }

        if (type == 1) {
            when (variant) {
                0 -> {
                    // Types 1 and 2 have no fill: buildBackground returns null for them unless
                    // they are disabled in circle mode.
                    bgToken = null
                    textColor = getToken().colorTextPrimary()
                    iconColor = getToken().colorIconPrimary()
                    return
                }
                1 -> {
                    bgToken = null
                    textColor = getToken().colorTextSecondary()
                    iconColor = getToken().colorIconSecondary()
                    return
                }
                2 -> {
                    bgToken = null
                    textColor = getToken().colorTextTertiary()
                    iconColor = getToken().colorIconTertiary()
                    return
                }
            }
            return
        }

        if (type == 2) {
            if (completed) {
                bgToken = null
                textColor = getToken().colorTextTertiary()
                iconColor = getToken().colorIconMuted()
                return
            }

            when (variant) {
                0 -> {
                    bgToken = null
                    textColor = getToken().colorTextPrimary()
                    iconColor = getToken().colorIconSecondary()
                    return
                }
                1 -> {
                    bgToken = null
                    textColor = getToken().colorTextSecondary()
                    iconColor = getToken().colorIconTertiary()
                    return
                }
                2 -> {
                    bgToken = null
                    textColor = getToken().colorTextTertiary()
                    iconColor = getToken().colorIconAccent()
                    return
                }
                3 -> {
                    bgToken = null
                    textColor = getToken().colorTextTertiary()
                    iconColor = getToken().colorIconMuted()
                    return
                }
            }
        }
    }

    /**
     * Sizing table for type 0 buttons. Heights go through scaleLength and minimum widths through
     * addSizeOffset, so both grow with the font level, while the icon goes through
     * FontScaler.scaleDefault. Example: size 1 with style 0 gives the medium icon, a 64px height,
     * a 146px minimum width plus the scale offset, resolveFontSize(10) and the medium radius. Size
     * 3 takes its icon from CompactTheme regardless of the current token. Sizes other than 0 to 3
     * and 6 leave the fields unchanged.
     */
    private fun applySizesForTypeZero(size: Int, style: Int) {
        // Type 0 uses the button-specific icon gap; the other tables set their own.
        mIconPadding = getToken().iconPaddingButton()
        iconPaddingPx = mIconPadding.toInt()
        when (size) {
            0 -> {
                mIconSize = FontScaler.scaleDefault(getToken().iconSizeSmall())
                mBtnMinHeight = scaleLength(Sizing.fromString("56px").size)
                mBtnPaddingLR = getToken().buttonPaddingXSmall()
                mBtnMinW = addSizeOffset(Sizing.fromString("126px").size)
                mBtnTextSize = resolveFontSize(9)
                mBtnRadius = getToken().radiusSmall()
            }
            1 -> {
                mIconSize = FontScaler.scaleDefault(if (style == 0) getToken().iconSizeMedium() else getToken().iconSizeSmall())
                mBtnMinHeight = scaleLength(Sizing.fromString("64px").size)
                mBtnPaddingLR = getToken().buttonPaddingSmall()
                mBtnMinW = addSizeOffset(Sizing.fromString("146px").size)
                mBtnTextSize = resolveFontSize(10)
                mBtnRadius = getToken().radiusMedium()
            }
            2 -> {
                mIconSize = FontScaler.scaleDefault(if (style == 0) getToken().iconSizeMedium() else getToken().iconSizeSmall())
                mBtnMinHeight = scaleLength(Sizing.fromString("76px").size)
                mBtnPaddingLR = getToken().buttonPaddingMedium()
                mBtnMinW = addSizeOffset(Sizing.fromString("158px").size)
                mBtnTextSize = resolveFontSize(10)
                mBtnRadius = getToken().radiusLarge()
            }
            3 -> {
                mIconSize = FontScaler.scaleDefault(CompactTheme.INSTANCE.iconSizeLarge())
                mBtnMinHeight = scaleLength(Sizing.fromString("88px").size)
                mBtnPaddingLR = getToken().buttonPaddingLarge()
                mBtnMinW = addSizeOffset(Sizing.fromString("182px").size)
                mBtnTextSize = resolveFontSize(11)
                mBtnRadius = getToken().radiusLarge()
            }
            6 -> {
                mIconSize = FontScaler.scaleDefault(getToken().iconSizeSmall())
                mBtnMinHeight = scaleLength(Sizing.fromString("48px").size)
                mBtnPaddingLR = getToken().buttonPaddingXSmall()
                mBtnMinW = addSizeOffset(Sizing.fromString("118px").size)
                mBtnTextSize = resolveFontSize(9)
                mBtnRadius = getToken().radiusSmall()
            }
        }
    }

    /**
     * Sizing table for type 1, which has no background. Padding, radius and minimum width are
     * zero, so the button wraps its content. Sizes 2 and 3 set no minimum height, and only the
     * text size is font-scaled. Unlisted sizes leave the fields as they were.
     */
    private fun applyTypeSizesAlt(size: Int, style: Int) {
        mIconPadding = getToken().iconPaddingDefault()
        iconPaddingPx = mIconPadding.toInt()
        when (size) {
            0 -> {
                mIconSize = getToken().iconSizeSmall()
                mBtnMinHeight = Sizing.fromString("26px").size
                mBtnTextSize = resolveFontSize(9)
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            1 -> {
                mIconSize = if (style == 0) getToken().iconSizeMedium() else getToken().iconSizeSmall()
                mBtnMinHeight = Sizing.fromString("36px").size
                mBtnTextSize = resolveFontSize(10)
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            2 -> {
                mIconSize = if (style == 0) getToken().iconSizeMedium() else getToken().iconSizeSmall()
                mBtnMinHeight = 0f
                mBtnTextSize = resolveFontSize(10)
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            3 -> {
                mIconSize = getToken().iconSizeMedium()
                mBtnMinHeight = 0f
                mBtnTextSize = resolveFontSize(11)
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            6 -> {
                mIconSize = getToken().iconSizeSmall()
                mBtnMinHeight = Sizing.fromString("24px").size
                mBtnTextSize = resolveFontSize(9)
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
        }
    }

    /**
     * Shared across all instances: one rounded corner treatment, plus a cache of shape models
     * keyed by integer radius.
     */
    companion object {
        private val playerState = RoundedCornerTreatment()
        private val sizeCache = SparseArrayCompat<ShapeAppearanceModel>()
    }

    /**
     * setTokenForType ends in setToken and therefore a full initViews. The color fields are then
     * reset to type 0, variant 0 defaults from the new token, and the constructor's next initViews
     * overwrites them again through updateColors for any matched type and variant.
     */
    private fun resetTokens() {
        // Always initialize with a non-null theme token.
        setTokenForType(initialScaleType)

        bgToken = getToken().colorBgPrimary()
        pressedColor = getToken().colorPressedMask()
        textColor = getToken().qy_ali_color_text_anti()
        iconColor = getToken().qy_ali_color_icon_anti()
    }

    // ---- Shape helper convenience ----
    private var imageShapeHelper: ShadowHelper? = null
    private var bgDrawable: GradientBackgroundDrawable? = null

    private var imagePostProcessor: BitmapTransform? = null

    // Shapes are cached per whole-pixel corner radius
    private fun getCachedShape(radiusPx: Float): ShapeAppearanceModel {
        // A hit returns the model built by the first caller with that integer key, so radii of
        // 10.4 and 10.9 share whichever model was built first.
        val key = radiusPx.toInt()
        val cached = sizeCache.get(key)
        if (cached != null) return cached
        val shape = AbsoluteCornerSize(radiusPx)
        // All four corners use the same rounded treatment and the same absolute size.
        val shapePath = ShapeAppearanceModel.Builder().setTopLeftCorner(playerState)
            .setTopLeftCornerSize(shape)
            .setTopRightCorner(playerState)
            .setTopRightCornerSize(shape)
            .setBottomLeftCorner(playerState)
            .setBottomLeftCornerSize(shape)
            .setBottomRightCorner(playerState)
            .setBottomRightCornerSize(shape)
            .build()
        sizeCache.put(key, shapePath)
        return shapePath
    }

    /**
     * Configures the lazily created ShadowHelper with a corner radius. Only shape 1 on type 0 is
     * rounded: in circle mode after layout it uses half the height (a 76px height gives 38), and
     * otherwise the size-based radius. Every other case gets 0.
     */
    private fun updateShapeHelper(shape: Int, size: Int) {
        // QYControlIconOld keeps its own shape handling
        if (this is QYControlIconOld) return

        val helper = getMImageShapeHelper()
        helper.fill = true
        helper.attach(this)
        helper.radius = 0f

        if (1 == shape && mType == 0) {
            // Height is 0 before the first layout, so the size radius is used until then; onDraw
            // re-runs this while pressed in circle mode.
            if (isCircleMode() && height > 0) {
                helper.radius = height / 2f

            } else {
                helper.radius = resolveIconPadding(shape, size)
            }
        }
        helper.setShape(getCachedShape(helper.radius))
    }

    private fun isCircleMode(): Boolean = displayMode == 2

    /**
     * Gradient icons and Lottie views have any filter cleared, so their own pixels show. Other
     * icons get an SRC_IN tint, which keeps the icon's alpha shape and fills it with the resolved
     * color.
     */
    private fun applyIconColorFilter(mode: ThemeMode) {
        val iconTarget = iconView ?: return

        if (isGradientIcon() || iconTarget is LottieAnimationView) {
            iconTarget.clearColorFilter()
            return
        }

        val tint = resolveIconColor(mode)
        iconTarget.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Creates one background drawable per view; buildBackground mutates and reuses it on each
     * refresh.
     */
    private fun getMBgDrawable(): GradientBackgroundDrawable {
        if (bgDrawable == null) bgDrawable = GradientBackgroundDrawable()

        return bgDrawable!!

    }

    private fun getMImageShapeHelper(): ShadowHelper {
        if (imageShapeHelper == null) {
            imageShapeHelper = ShadowHelper()
        }
        return imageShapeHelper!!
    }

    /**
     * Wraps applyBitmapPostProcess so that loadWithoutDir can apply the current gradient token to
     * loaded bitmaps; it is created once and reused.
     */
    private fun getMImagePostProcessor(): BitmapTransform {
        if (imagePostProcessor == null) {
            imagePostProcessor = object : BitmapTransform() {
                override fun transform(bitmap: Bitmap): Bitmap? {
                    return applyBitmapPostProcess(bitmap)
                }
            }
        }
        return imagePostProcessor!!
    }

    private fun getToken(): BaseTheme {
        return token ?: CompactTheme.INSTANCE
    }

    /**
     * Full styling pass, run from the constructor, setToken and the scale setters. It recomputes
     * colors and sizes from the current fields, then applies background, disabled state, text,
     * minimum size and padding, shape helper, icon size, orientation, margins, tint, icon
     * visibility and touch area. Colors must be computed before buildBackground, and sizes before
     * the minimum-size and padding calls read them.
     */
    protected fun initViews() {
        // Root view setup
        gravity = Gravity.CENTER
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // STATIC overrides the numeric mode whenever mStatic is set; the same rule is repeated
        // everywhere a ThemeMode is built.
        val themeMode: ThemeMode = if (mStatic) ThemeMode.STATIC else ThemeMode.fromCode(mMode)

        // Adjustments
        updateColors(mType, mVariant, completed)
        applyTypeSizes(mType, mSizes, iconPosition)

        background = buildBackground(resolveIconPadding(shapeType, mSizes), themeMode)
        // In circle mode this rebuilds the background with disabled colors instead of dimming the
        // view.
        applyDisabledAlpha(disabled)

        // Text settings
        textView?.apply {
            setTextColor(resolveTextColor(themeMode))
            typeface = FontScaler.loadFontTypeface(context, 1)

            // Text is held to one line and truncated at the end with an ellipsis.
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
        }
        minimumHeight = mBtnMinHeight.toInt()
        minimumWidth = mBtnMinW.toInt()
        setPadding(mBtnPaddingLR.toInt(), 0, mBtnPaddingLR.toInt(), 0)
        // mBtnTextSize is already a pixel value, hence COMPLEX_UNIT_PX; type 2 sets it to 0, but
        // its text is hidden anyway.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTextSize)

        updateShapeHelper(shapeType, mSizes)

        // Icon settings
        setIconHeight(mIconSize.toInt())
        setIconWidth(mIconSize.toInt())
        // Any non-zero position means orientation 1.
        super.setIconOrientation(if (iconPosition != 0) 1 else 0)
        relayoutIcon()
        // Runs applyTypeSizes again and rewrites the icon's layout params, with the gap on the
        // side facing the text.
        updateIconLayout(mSizes, iconPosition)

        applyIconColorFilter(themeMode)

        // Handle case where no icon is set
        if (!hasIcon && mQyBtnIconRes == null && mQyBtnIconUrl == null) {
            // Hidden only when there is no XML flag, drawable or URL; otherwise hasIcon is forced
            // true, so later refreshes treat the icon as present.
            hideIcon()
        } else {
            hasIcon = true
            applyIcon()
        }

        // Type 2 shows only its icon.
        if (mType == 2) {
            hideText()
        }

        // Apply touch delegate if available
        applyTouchDelegate(getTouchDelegateRect())
    }

    /**
     * Copies XML attributes into fields without applying anything; initViews does that. Attributes
     * missing from XML keep the current value or the given default. With null attrs nothing
     * changes.
     */
    open fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs ?: return

        // The TypedArray is recycled in finally even if a read throws.
        val array = context.obtainStyledAttributes(attrs, AttrIds.controlButton)
        try {
            mType = array.getInt(AttrIds.type, mType)
            mVariant = array.getInt(AttrIds.variant, mVariant)
            initialScaleType = array.getInt(AttrIds.tokenType, 0)

            shapeType = array.getInt(AttrIds.shape, shapeType)
            mSizes = array.getInt(AttrIds.sizes, mSizes)

            hasIcon = array.getBoolean(AttrIds.hasIcon, false)
            // If this read throws, scale keeps its current value, which is 1 at construction.
            try {
                scale = array.getInt(AttrIds.scale, 1)
            } catch (t: Throwable) {

            }
            scaleType = array.getInt(AttrIds.scaleType, 2)
            allowScale3XL = array.getBoolean(AttrIds.allowScale3XL, false)
            allowScale = array.getBoolean(AttrIds.allowScale, true)
            disabled = array.getBoolean(AttrIds.disabled, false)
            iconPosition = array.getInt(AttrIds.iconPosition, iconPosition)

            mQyBtnIconRes = array.getDrawable(AttrIds.buttonIconRes)
            mQyBtnIconUrl = array.getString(AttrIds.buttonIconUrl)

            completed = array.getBoolean(AttrIds.completed, completed)
            pressed = array.getBoolean(AttrIds.pressed, pressed)
            mStatic = array.getBoolean(AttrIds.staticMode, mStatic)
            mMode = array.getInt(AttrIds.mode, mMode)
            displayMode = array.getInt(AttrIds.displayMode, displayMode)
        } finally {
            array.recycle()
        }
    }

    // 按压态时在 type 0 按钮上绘制遮罩
    override fun onDraw(canvas: Canvas) {
        // The superclass draws first, so the mask and shape helper paint over the content.
        super.onDraw(canvas)
        if (pressed) {
            if (isCircleMode()) {
                // The circle radius depends on the current height, so it is refreshed on each
                // pressed draw.
                updateShapeHelper(shapeType, mSizes)
            }
            if (mType == 0) {
                // The SRC_OVER color filter supplies the pressed
                // mask color, which is drawn over the content and before the shape helper.
                if (colorIconDrawable == null) {
                    colorIconDrawable = ColorDrawable(Color.TRANSPARENT)
                }
                val tmp = colorIconDrawable
                if (tmp != null) {
                    val mode = if (mStatic) ThemeMode.STATIC else ThemeMode.fromCode(mMode)
                    // SRC_OVER on a transparent drawable paints exactly the resolved mask color
                    // across the full view bounds.
                    tmp.setColorFilter(pressedColor.resolve(mode), PorterDuff.Mode.SRC_OVER)
                    tmp.setBounds(0, 0, width, height)
                    tmp.draw(canvas)
                }
            }
        }
        // The shape helper is drawn on every onDraw, pressed or not.
        getMImageShapeHelper().draw(canvas)
    }

    /**
     * Returns null, meaning no background, when the chosen token is null. Disabled circle buttons
     * use disabledBgToken. Circle mode uses a pill shape and ignores radPx; otherwise radPx
     * becomes the corner radius. A token that is neither UIGradient nor UIColor leaves the
     * drawable's previous colors.
     */
    private fun buildBackground(radPx: Float, mode: ThemeMode): Drawable? {

        val bgStyle = if (disabled && isCircleMode()) disabledBgToken else bgToken
        if (bgStyle == null) return null

        val bgDrawable = getMBgDrawable()
        if (isCircleMode()) {
            bgDrawable.setPillShape(true)
        } else {
            bgDrawable.setCornerRadius(radPx)
        }

        when (bgStyle) {
            is UIGradient -> bgDrawable.setGradientColors(bgStyle, mode)
            is UIColor -> bgDrawable.setSolidColor(bgStyle, mode)
        }

        return getMBgDrawable()
    }

    /**
     * A positive explicit layout width replaces the minimum width. For example, width 100 with a
     * 146 minimum sets the minimum to 100, so the size table cannot push the button past its
     * declared width. MATCH_PARENT and WRAP_CONTENT are negative and leave the minimum alone.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val params: ViewGroup.LayoutParams? = this.layoutParams
        if (params != null) {
            val patchWidth = params.width
            if (patchWidth > 0 && patchWidth != minimumWidth) {
                minimumWidth = params.width
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the shape helper's size in step with the view so its radius and drawing cover the
        // new bounds.
        getMImageShapeHelper().updateSize(w, h, oldw, oldh)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        getMImageShapeHelper().disableHardwareLayer(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getMImageShapeHelper().enableHardwareLayer(this)

        // Only type 2 buttons shorter than 60px get a rect. A new delegate is created on each
        // attach and replaces any TouchDelegate already on the parent.
        val p = parent
        if (p is ViewGroup) {
            val parent = p
            if (getTouchDelegateRect() != null) {
                touchDelegate = ExpandedTouchDelegate(parent)
                parent.touchDelegate = touchDelegate
                applyTouchDelegate(getTouchDelegateRect())
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Press state is tracked only for enabled, clickable views with a click listener. DOWN
        // sets it, and UP or CANCEL clears it. The event always reaches the superclass afterwards,
        // so normal click handling still runs.
        if (isEnabled &&
            isClickable &&
            hasOnClickListeners()
        ) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> setIsPressed(true)
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> setIsPressed(false)
            }
        }

        return super.onTouchEvent(event)
    }

    private fun setIsPressed(b: Boolean) {
        // Repeated values are ignored, so refreshColors runs once per transition.
        if (this.pressed != b) {
            this.pressed = b
            refreshColors()
        }
    }

    /**
     * Without a text view this does nothing, including the icon tint.
     */
    private fun applyTextColorAndIcon(mode: ThemeMode) {
        textView?.let {
            it.setTextColor(resolveTextColor(mode))
            applyIconColorFilter(mode)
        }
    }

    /**
     * Reapplies everything that depends on colors or mode: background, text color and, when an
     * icon is shown, its layout and tint. Used after changes to variant, mode, static flag or
     * completed state, and for disabled state in circle mode.
     */
    private fun refreshBackground() {
        val themeMode: ThemeMode = if (mStatic) ThemeMode.STATIC else ThemeMode.fromCode(mMode)
        background = buildBackground(resolveIconPadding(shapeType, mSizes), themeMode)
        textView?.setTextColor(resolveTextColor(themeMode))

        if (hasIcon) {
            relayoutIcon()
            applyIconColorFilter(themeMode)
        }
    }

    /**
     * Pushes the current size fields into the view without recomputing colors. Callers run
     * applyTypeSizes first, and updateIconLayout runs it once more.
     */
    private fun refreshSizeLayout() {
        minimumHeight = mBtnMinHeight.toInt()
        minimumWidth = mBtnMinW.toInt()
        setPadding(mBtnPaddingLR.toInt(), 0, mBtnPaddingLR.toInt(), 0)
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTextSize)
        updateShapeHelper(shapeType, mSizes)
        setIconHeight(mIconSize.toInt())
        setIconWidth(mIconSize.toInt())
        relayoutIcon()
        updateIconLayout(mSizes, iconPosition)
    }

    /**
     * Type 0 shows pressing through the onDraw mask, so a redraw is enough. Other types recolor
     * text and icon; the pressed branch differs only in skipping the icon when there is no text
     * view.
     */
    private fun refreshColors() {
        if (mType == 0) {
            invalidate()
            return
        }
        val themeMode: ThemeMode = if (mStatic) ThemeMode.STATIC else ThemeMode.fromCode(mMode)

        if (pressed) {
            applyTextColorAndIcon(themeMode)
            return
        }
        textView?.setTextColor(resolveTextColor(themeMode))
        applyIconColorFilter(themeMode)
    }

    private fun applyDisabledAlpha(disabled: Boolean) {
        // Circle mode shows the disabled state through swapped background and text colors; other
        // modes dim the whole view to 60% opacity.
        if (isCircleMode()) {
            refreshBackground()
            return
        }
        this.alpha = if (disabled) 0.6f else 1.0f
    }

    // ---------- Icon + Layout ----------
    private fun updateIconLayout(size: Int, style: Int) {
        // Resizes the icon view to mIconSize and puts mIconPadding on the side facing the text; it
        // returns early when the icon view doesn't exist.
        val imageView = iconView ?: return

        applyTypeSizes(mType, size, style)

        val px = mIconSize.toInt()
        var layoutParams: ViewGroup.LayoutParams? = imageView.layoutParams

        // Params are rewritten only when the size or gap margin differs, which avoids a relayout
        // on every refresh. For positions other than 0 or 1 only the size is compared and set.
        val needResize =
            layoutParams == null ||
                layoutParams.width != px ||
                layoutParams.height != px ||
                (
                    layoutParams is ViewGroup.MarginLayoutParams &&
                        ((style == 0 && layoutParams.rightMargin != mIconPadding.toInt()) ||
                            (style == 1 && layoutParams.leftMargin != mIconPadding.toInt()))
                    )

        if (needResize) {
            if (layoutParams == null) {
                // LinearLayout.LayoutParams extends MarginLayoutParams, so fresh params also get
                // the margin branch below.
                layoutParams = LinearLayout.LayoutParams(px, px)
            }
            layoutParams.height = px
            layoutParams.width = px
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                when (style) {
                    0 -> {
                        layoutParams.rightMargin = mIconPadding.toInt()
                        layoutParams.leftMargin = 0
                    }
                    1 -> {
                        layoutParams.rightMargin = 0
                        layoutParams.leftMargin = mIconPadding.toInt()
                    }
                }
            }
            imageView.layoutParams = layoutParams
        }
    }

    /**
     * A drawable from XML takes priority over a URL and is set without gradient processing.
     */
    private fun applyIcon() {
        mQyBtnIconRes?.let {
            val processed = (it)
            super.setIcon(processed)
            return
        }

        mQyBtnIconUrl?.let {
            loadIconUrl(it)
        }
    }

    /**
     * Values starting with "http" (which includes https) are used directly; anything else becomes
     * a res-scheme URI with the value as its path. Gradient icons load through loadWithoutDir with
     * the bitmap post-processor. Other icons store the URL as the view's tag and pass the view to
     * ImageLoader.
     */
    private fun loadIconUrl(url: String?) {
        val resolved = url ?: return
        val imageView = iconView ?: return

        val finalUrl = if (resolved.startsWith("http")) {
            resolved
        } else {
            Uri.Builder()
                .scheme("res")
                .path(resolved)
                .build()
                .toString()
        }
        if (isGradientIcon()) {
            loadWithoutDir(imageView, finalUrl, getMImagePostProcessor())
        } else {
            imageView.tag = finalUrl
            ImageLoader.loadImage(imageView)
        }
    }

    private fun isGradientIcon(): Boolean {
        return iconColor is UIGradient
    }

    /**
     * The result depends only on mIsLottieIcon.
     */
    override fun isLottieIcon(): Boolean {
        super.isLottieIcon()
        return mIsLottieIcon
    }

    /**
     * Lottie icons get a LottieAnimationView, an Activity context gets an AutoResizeImageView, and
     * any other context falls back to the superclass view.
     */
    override fun createIconView(): ImageView {

        return if (isLottieIcon()) {
            LottieAnimationView(context)
        } else if (context is Activity) {
            AutoResizeImageView(context)
        } else super.createIconView()
    }

    /**
     * Returns null when the icon color is not a gradient.
     */
    private fun applyBitmapPostProcess(bitmap: Bitmap): Bitmap? {
        val gradient = iconColor as? UIGradient ?: return null
        val mode = if (mStatic) ThemeMode.STATIC else ThemeMode.fromCode(mMode)
        return GradientUtils.applyGradientToBitmap(bitmap, gradient, mode)
    }

    // ---------- Touch delegate ----------
    private fun getTouchDelegateRect(): Rect? {
        // Only type 2 gets an enlarged hit area, widened on every side by Sizing's 60px minus the
        // minimum height. Example: size 1 has a 36px minimum, so each side grows by the difference
        // between Sizing's 60px and 36px. A minimum of 60px or more returns null. The returned
        // Rect is the shared touchRect.
        if (mType == 2) {
            val expand = (Sizing.fromString("60px").size - mBtnMinHeight).toInt()
            if (expand > 0) {
                touchRect.set(expand, expand, expand, expand)
                return touchRect
            }
        }
        return null
    }

    private fun applyTouchDelegate(delegateRect: Rect?) {
        // Has no effect until onAttachedToWindow has created touchDelegate.
        delegateRect ?: return
        val delegate = touchDelegate ?: return
        delegate.addTouchArea(
            this,
            delegateRect.left,
            delegateRect.top,
            delegateRect.right,
            delegateRect.bottom
        )
    }

    // ---------- Public setters ----------

    open fun setQyType(value: Int) {
        // A type change needs both new sizes and new colors, followed by a size relayout and a
        // background refresh. Text is hidden for type 2 and made visible again for every other
        // type.
        if (mType == value) return
        mType = value
        applyTypeSizes(mType, mSizes, iconPosition)
        updateColors(mType, mVariant, completed)
        refreshSizeLayout()
        refreshBackground()
        if (mType == 2) {
            hideText()
        } else {
            textView?.visibility = View.VISIBLE
        }
        applyTouchDelegate(getTouchDelegateRect())
    }

    open fun setQyVariant(value: Int) {
        // Variant changes affect only colors, so no size relayout is needed.
        if (mVariant == value) return
        mVariant = value
        updateColors(mType, mVariant, completed)
        refreshBackground()
    }

    open fun setQyShape(value: Int) {
        // Only the shape helper is updated here.
        if (shapeType == value) return
        shapeType = value
        updateShapeHelper(shapeType, mSizes)
    }

    override fun setSizes(value: Int) {
        // Size changes affect only dimensions, so colors are not recomputed.
        if (mSizes == value) return
        mSizes = value
        applyTypeSizes(mType, mSizes, iconPosition)
        refreshSizeLayout()
    }

    override fun setQyMode(value: Int) {
        // A new mode changes how tokens resolve, so background, text and icon colors are
        // reapplied.
        if (mMode == value) return
        mMode = value
        refreshBackground()
    }

    open fun setQyStatic(value: Boolean) {
        if (mStatic == value) return
        mStatic = value
        refreshBackground()
    }

    open fun setQyIcon(value: Boolean) {
        // Turning the flag on only shows the icon view; it does not load mQyBtnIconRes or the URL.
        if (hasIcon == value) return
        hasIcon = value
        if (!hasIcon) {
            hideIcon()
            return
        }
        showIcon()
        relayoutIcon()
    }

    open fun setQyIconPosition(v: Int) {
        // applyTypeSizes runs first because position 0 selects the medium icon for some sizes;
        // orientation and margins then follow the new position.
        if (iconPosition == v) return
        iconPosition = v
        applyTypeSizes(mType, mSizes, iconPosition)

        setIconHeight(mIconSize.toInt())
        setIconWidth(mIconSize.toInt())

        setIconOrientation(if (iconPosition == 0) 0 else 1)
        relayoutIcon()

        updateIconLayout(mSizes, iconPosition)
    }

    open fun setQyDisabled(value: Boolean) {
        // Only the appearance changes; the view's own enabled state is untouched.
        if (disabled == value) return
        disabled = value
        applyDisabledAlpha(disabled)
    }

    open fun setQyCompleted(value: Boolean) {
        // completed overrides the variant for types 0 and 2, so colors are recomputed.
        if (completed == value) return
        completed = value
        updateColors(mType, mVariant, completed)
        refreshBackground()
    }

    fun setQyScale(value: Int) {
        // Scale flags feed scaleLength, addSizeOffset and resolveFontSize, which nearly every size
        // uses, so these setters rerun the full initViews pass.
        if (scale == value) return
        scale = value
        initViews()
    }

    fun setQyAllowScale3XL(value: Boolean) {
        if (allowScale3XL == value) return
        allowScale3XL = value
        initViews()
    }

    fun setQyAllowScale(value: Boolean) {
        if (allowScale == value) return
        allowScale = value
        initViews()
    }

    fun setQyScaleType(value: Int) {
        // Only text size depends on scaleType, so a size relayout is enough.
        if (scaleType == value) return
        scaleType = value
        applyTypeSizes(mType, mSizes, iconPosition)
        refreshSizeLayout()
    }

    open fun setTokenForType(type: Int) {
        // Unknown selector values fall back to the compact theme, the same theme getToken uses
        // when no token is set.
        val resolved: BaseTheme = when (type) {
            0 -> CompactTheme.INSTANCE
            1 -> LightTheme.INSTANCE
            2 -> DarkTheme.INSTANCE
            else -> CompactTheme.INSTANCE
        }
        setToken(resolved)
    }

    override fun setToken(token: BaseTheme) {
        // Every color and size is read from the token during initViews, so replacing it restyles
        // the whole view.
        this.token = token
        initViews()
    }

    open fun setQyBtnIconRes(iconRes: android.graphics.drawable.Drawable?) {
        // A non-null drawable is shown, gradient-processed, stored and set as the icon. A null
        // drawable hides the icon but leaves hasIcon and the stored drawable as they were.
        if (iconRes != null) {
            hasIcon = true
            showIcon()
            relayoutIcon()
            val processed = applyDrawablePostProcess(iconRes)
            mQyBtnIconRes = processed
            super.setIcon(processed)
        } else {
            hideIcon()
        }
    }

    open fun setQyBtnIconUrl(iconUrl: String?) {
        // Null or empty strings hide the icon; otherwise the URL is stored, the icon shown and the
        // URL loaded.
        if (!TextUtils.isEmpty(iconUrl)) {
            this.mQyBtnIconUrl = iconUrl
            hasIcon = true
            showIcon()
            relayoutIcon()
            loadIconUrl(this.mQyBtnIconUrl)
        } else {
            hideIcon()
        }
    }

    private fun applyTypeSizes(type: Int, size: Int, style: Int) {
        // Unknown types leave all size fields unchanged; the superclass icon width and height are
        // then synced to mIconSize.
        when (type) {
            0 -> applySizesForTypeZero(size, style)
            1 -> applyTypeSizesAlt(size, style)
            // For type 2 the size index becomes applyTypeMetrics' type argument.
            2 -> applyTypeMetrics(size, style)
        }
        iconWidthPx = mIconSize.toInt()
        iconHeightPx = mIconSize.toInt()
    }
}
