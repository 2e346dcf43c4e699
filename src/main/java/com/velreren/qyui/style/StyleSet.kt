/*
 * Holds a named style entry with an optional theme name and font level, and exposes one nullable
 * property per style attribute. Only align, color and padding, plus id and version, keep the
 * values assigned to them. The other attribute getters return null, and their setters either do
 * nothing or raise the hasBackground flag for the background, border, press-border, start color
 * and end color attributes. Most getters first run checkContextInit, which flips a one-shot flag;
 * assigning styleSetContext clears that flag again. Copies come from the shallow Object.clone,
 * clone(cssName) renames the copy, and onChange stamps changeId with the device uptime.
 */
package com.velreren.qyui.style

import android.os.SystemClock
import android.text.TextUtils
import com.velreren.qyui.style.css.AlignStyle as Align
import com.velreren.qyui.style.css.BackgroundColorStyle as BackgroundColor
import com.velreren.qyui.style.css.BackgroundGradientColorStyle as BackgroundGradient
import com.velreren.qyui.style.css.BackgroundPressColorStyle as BackgroundPressedColor
import com.velreren.qyui.style.css.BackgroundPressRippleColorStyle as BackgroundPressedRippleColor
import com.velreren.qyui.style.css.BackgroundSelectedColorStyle as BackgroundSelectedColor
import com.velreren.qyui.style.css.ShadowStyle as BackgroundShadow
import attribute.BaselineShift
import com.velreren.qyui.style.css.BorderColorStyle as BorderColor
import com.velreren.qyui.style.css.BorderEndColorStyle as BorderEndColor
import attribute.BorderGradientAngle
import com.velreren.qyui.style.css.BorderStyleStyle as BorderLine
import com.velreren.qyui.style.css.BorderRadiusStyle as BorderRadius
import com.velreren.qyui.style.css.BorderStartColorStyle as BorderStartColor
import com.velreren.qyui.style.css.BorderWidthStyle as BorderWidth
import com.velreren.qyui.style.css.ColorStyle as Color
import com.velreren.qyui.style.css.EndColorStyle as EndColor
import attribute.FlexAlignContent
import attribute.FlexAlignItem
import attribute.FlexAlignSelf
import attribute.FlexAspectRatioStyle
import attribute.FlexBasisStyle
import app.style3.FlexDirectionStyle
import attribute.FlexDisplayStyle
import attribute.FlexGrowStyle
import attribute.FlexJustifyContentStyle
import attribute.FlexMaxHeight
import attribute.FlexMinHeight
import attribute.FlexOrderStyle
import attribute.FlexOverFlowStyle
import attribute.FlexPositionBottom
import attribute.FlexPositionLeft
import attribute.FlexPositionRight
import attribute.FlexPositionTop
import attribute.FlexPositionType
import attribute.FlexShrinkStyle
import attribute.FlexWrapStyle
import com.velreren.qyui.style.css.FontColorStyle as FontColor
import com.velreren.qyui.style.css.FontFamilyStyle as FontFamily
import com.velreren.qyui.style.css.FontSizeStyle as FontSize
import com.velreren.qyui.style.css.FontStyleStyle as FontStyle
import com.velreren.qyui.style.css.FontWeightStyle as FontWeight
import com.velreren.qyui.style.css.GradientAngleStyle as GradientAngle
import com.velreren.qyui.style.css.CenterXStyle as GradientCenterX
import com.velreren.qyui.style.css.CenterYStyle as GradientCenterY
import com.velreren.qyui.style.css.HeightStyle as Height
import com.velreren.qyui.style.css.ImageModeStyle as ImageScaleType
import com.velreren.qyui.style.css.IncludeFontPaddingStyle as IncludeFontPadding
import com.velreren.qyui.style.css.InnerAlignStyle as InnerAlign
import attribute.LineBreak
import com.velreren.qyui.style.css.MarginStyle as Margin
import com.velreren.qyui.style.css.MaxWidthStyle as MaxWidth
import com.velreren.qyui.style.css.MinWidthStyle as MinWidth
import com.velreren.qyui.style.css.PaddingStyle as Padding
import com.velreren.qyui.style.css.PressAlphaStyle as PressAlpha
import com.velreren.qyui.style.css.PressBorderColorStyle as PressBorderColor
import com.velreren.qyui.style.css.PressBorderRadiusStyle as PressBorderRadius
import com.velreren.qyui.style.css.PressBorderWidthStyle as PressBorderWidth
import com.velreren.qyui.style.css.PressColorStyle as PressedColor
import app.style3.ScaleLevel
import app.style3.ScaleType
import com.velreren.qyui.style.css.SelectedColorStyle as SelectedColor
import com.velreren.qyui.style.css.ShadowPaddingStyle as ShadowPadding
import com.velreren.qyui.style.css.StartColorStyle as StartColor
import com.velreren.qyui.style.css.TextAlignStyle as TextAlign
import com.velreren.qyui.style.css.TextDecorationStyle as TextDecoration
import com.velreren.qyui.style.css.TextGradientStyle as TextGradient
import com.velreren.qyui.style.css.LineSpaceStyle as TextLineSpace
import com.velreren.qyui.style.css.FixedLinesStyle as TextLines
import com.velreren.qyui.style.css.TextLinesStyle as TextMaxLines
import com.velreren.qyui.style.css.TextShadowStyle as TextShadow
import attribute.TouchPadding
import com.velreren.qyui.style.css.VideoScaleTypeStyle as VideoScaleType
import com.velreren.qyui.style.css.WidthStyle as Width
import player.bridge.PlayerBridge
import player.bridge.StyleSetContext
import androidx.annotation.Keep
import app.style.StyleProvider
import java.io.Serializable
import resolution.LevelHolder
import theme.StyleParseInfo

// Most attribute accessors keep no value: getters yield null and setters only track the background flag.
@Keep
open class StyleSet : Serializable, Cloneable {

    /**
     * Set only by the constructors and by clone(cssName); getCssName returns it and isEmpty
     * depends on it.
     */
    var name: String = ""
        private set

    /**
     * Defaults to LEVEL_0, and only the constructor taking a Level2 argument replaces it.
     */
    var fontLevel = LevelHolder.Level2.LEVEL_0
        private set

    var isOpenAttributeCache = true
    var styleParseInfo: StyleParseInfo? = null
    /**
     * Reading always gives null. Assigning any value, null included, clears hasInitVisitContext,
     * so the next accessor that calls checkContextInit sets the flag again.
     */
    internal var styleSetContext: StyleSetContext?
        get() = null
        set(value) {
            hasInitVisitContext = false
        }

    /**
     * The scaleType and scaleLevel getters mark the context flag and return null, and their
     * setters drop whatever value is passed.
     */
    var scaleType: ScaleType?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var scaleLevel: ScaleLevel?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var themeName: String? = null
        private set

    /**
     * Unlike most properties here, id and version store what is assigned, starting from 0. The
     * getter marks the context flag before returning the field.
     */
    var id: Int = 0
        get() {
            checkContextInit()
            return field
        }

    var version: Int = 0
        get() {
            checkContextInit()
            return field
        }

    /**
     * Together with color and padding, this is one of the few attributes whose setter stores the
     * value and whose getter returns it after checkContextInit.
     */
    var align: Align? = null
        get() {
            checkContextInit()
            return field
        }
        public set(value) {
            field = value
        }

    var color: Color? = null
        get() {
            checkContextInit()
            return field
        }
        public set(value) {
            field = value
        }

    var padding: Padding? = null
        get() {
            checkContextInit()
            return field
        }
        public set(value) {
            field = value
        }

    /**
     * Assigning any value here, null included, sets hasBackground. The value itself is not kept.
     */
    var backgroundColor: BackgroundColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var backgroundGradient: BackgroundGradient?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var backgroundPressedColor: BackgroundPressedColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var backgroundPressedRippleColor: BackgroundPressedRippleColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var backgroundSelectedColor: BackgroundSelectedColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var backgroundShadow: BackgroundShadow?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    /**
     * Like borderGradientAngle and gradientAngle, this setter ignores its argument and leaves
     * hasBackground untouched.
     */
    var baselineShift: BaselineShift?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var borderColor: BorderColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var borderEndColor: BorderEndColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var borderGradientAngle: BorderGradientAngle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    /**
     * Declared val, so it has no setter and cannot raise hasBackground.
     */
    val borderLine: BorderLine?
        get() {
            checkContextInit()
            return null
        }

    var borderRadius: BorderRadius?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var borderStartColor: BorderStartColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var borderWidth: BorderWidth?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    /**
     * Unlike its neighbours, this getter skips checkContextInit, so reading endColor does not mark
     * the context flag; its setter still sets hasBackground.
     */
    var endColor: EndColor?
        get() = null
        set(value) {
            hasBackground = true
        }

    var flexAlignContent: FlexAlignContent?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexAlignItem: FlexAlignItem?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexAlignSelf: FlexAlignSelf?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexAspectRatioStyle: FlexAspectRatioStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexBasisStyle: FlexBasisStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexDirectionStyle: FlexDirectionStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexDisplayStyle: FlexDisplayStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexGrowStyle: FlexGrowStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexJustifyContentStyle: FlexJustifyContentStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexMaxHeight: FlexMaxHeight?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexMinHeight: FlexMinHeight?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexOrderStyle: FlexOrderStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexOverFlowStyle: FlexOverFlowStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexPositionBottom: FlexPositionBottom?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexPositionLeft: FlexPositionLeft?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexPositionRight: FlexPositionRight?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexPositionTop: FlexPositionTop?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexPositionType: FlexPositionType?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexShrinkStyle: FlexShrinkStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var flexWrapStyle: FlexWrapStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    /**
     * Unlike color, this attribute keeps nothing: the getter marks the context flag and returns
     * null.
     */
    var fontColor: FontColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var fontFamily: FontFamily?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var fontSize: FontSize?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var fontStyle: FontStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var fontWeight: FontWeight?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var gradientAngle: GradientAngle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var gradientCenterX: GradientCenterX?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var gradientCenterY: GradientCenterY?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var height: Height?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var imageScaleType: ImageScaleType?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var includeFontPadding: IncludeFontPadding?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var innerAlign: InnerAlign?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var lineBreak: LineBreak?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var margin: Margin?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var maxWidth: MaxWidth?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var minWidth: MinWidth?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var pressAlpha: PressAlpha?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    /**
     * The three press-border setters raise hasBackground, while pressAlpha and pressedColor below
     * do not.
     */
    var pressBorderColor: PressBorderColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var pressBorderRadius: PressBorderRadius?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var pressBorderWidth: PressBorderWidth?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var pressedColor: PressedColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var selectedColor: SelectedColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var shadowPadding: ShadowPadding?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    /**
     * startColor and endColor both raise hasBackground, while the gradientAngle and gradient
     * center setters do not.
     */
    var startColor: StartColor?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            hasBackground = true
        }

    var textAlign: TextAlign?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var textDecoration: TextDecoration?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var textGradient: TextGradient?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var textLineSpace: TextLineSpace?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var textLines: TextLines?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var textMaxLines: TextMaxLines?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var textShadow: TextShadow?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var touchPadding: TouchPadding?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var videoScaleType: VideoScaleType?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

    var width: Width?
        get() {
            checkContextInit()
            return null
        }
        set(value) {}

        /**
         * One-shot marker for checkContextInit. It is false at construction and after each
         * styleSetContext assignment, and true after the first checked read.
         */
        private var hasInitVisitContext = false
        var mQYCStyleSetCardStatic: Boolean? = null
        /**
         * The getter runs checkContextInit and yields null, and the setter discards its argument.
         */
        var mQYCStyleSet: PlayerBridge?
            get() {
                checkContextInit()
                return null
            }
            set(value) {}

        /**
         * Raised by the background, border, press-border, start color and end color setters.
         * Nothing in this class clears it, so once true it stays true, and clones inherit its
         * current value.
         */
        private var hasBackground = false

        /**
         * Holds the uptime in milliseconds at the last onChange call, or 0 if onChange has not
         * run; clone copies it as is.
         */
        var changeId = 0L
            private set

        companion object {
            /**
             * Fixes the stream version used by Java serialization; changing it makes StyleSet data
             * serialized earlier fail to deserialize with an InvalidClassException.
             */
            private const val serialVersionUID: Long = 1
        }

        /**
         * Returns at once when the flag is already set and otherwise sets it. It touches nothing
         * beyond the flag, so repeated calls only cost a field read.
         */
        private fun checkContextInit() {
            if (hasInitVisitContext) {
                return
            }

            // After this, every later check returns early until styleSetContext is assigned again.
            hasInitVisitContext = true
        }

        /**
         * Public entry to the same one-shot check, for callers outside the class.
         */
        fun checkInit() {
            checkContextInit()
        }

        /**
         * Builds a shallow copy through clone() and then overwrites only the copy's name, so the
         * source keeps its own name. All other fields, including themeName, fontLevel and
         * hasBackground, carry over unchanged. Example: cloning a set named "title" with
         * "title_sel" yields a copy named "title_sel", while the original stays "title".
         */
        fun clone(cssName: String): StyleSet {
            val copy = clone()
            copy.name = cssName
            return copy
        }

        /**
         * Object.clone copies the fields one by one without running any constructor, so references
         * such as styleParseInfo are shared between the original and the copy. Because the class
         * implements Cloneable, the superclass call does not throw the declared exception.
         */
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): StyleSet {
            return super.clone() as StyleSet
        }

        open fun getCssName(): String {
            return name
        }

        /**
         * Gives true only when the name is non-empty and styleCount is 0. Since styleCount always
         * yields 0, the result follows the name alone: "card" gives true and "" gives false.
         */
        fun isEmpty(): Boolean {
            return name.isNotEmpty() && styleCount == 0
        }

        fun hasBackground(): Boolean {
            return hasBackground
        }


        /**
         * Stores SystemClock.uptimeMillis, a clock counted from boot that does not go backwards,
         * so later calls give changeId values equal to or larger than earlier ones.
         */
        open fun onChange(t: StyleProvider) {
            this.changeId = SystemClock.uptimeMillis()
        }

        /**
         * Returns 0 in every case and does not read changeId.
         */
        fun getTimeStamp(): Long = 0L

        /**
         * TextUtils.isEmpty treats null and "" alike, so a set built without a theme name, or with
         * an empty one, reports false, while "dark" would report true.
         */
        fun isFixedTheme(): Boolean = !TextUtils.isEmpty(themeName)

        constructor() : super()

        /**
         * Delegates to the no-argument constructor, which leaves themeName null and fontLevel at
         * LEVEL_0.
         */
        constructor(name: String) : this() {
            this.name = name
        }

        /**
         * Chains through the name-only constructor, so name is assigned there and then again here
         * with the same value.
         */
        constructor(name: String, themeName: String?) : this(name = name){
            this.themeName = themeName
            this.name = name
        }

        /**
         * Sets themeName and fontLevel after the name-only constructor has run; this is the only
         * path that moves fontLevel away from LEVEL_0.
         */
        constructor(name: String, themeName: String?, fontLevel: LevelHolder.Level2): this(name=name){
            this.themeName = themeName
            this.name = name
            this.fontLevel = fontLevel
        }
    /**
     * Computed on each read and always 0, which is the value isEmpty tests.
     */
    val styleCount: Int
        get() = 0

    /**
     * The getter ignores the backing field, so reading cssText gives null even right after an
     * assignment. Because the property is open, subclasses may override it.
     */
    open var cssText: String? = null
        get() = null

    /**
     * Returns null rather than an empty map, so callers must handle null.
     */
    fun getStyleSetMap(): Map<String, Any>? = null
}
