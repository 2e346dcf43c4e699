/*
 * Turns one CSS-like property name and its value text into a style object, and reports any value
 * that fails. parseProperty asks the companion object for a parser in three stages: exact layout
 * names, then a chain of name prefixes, then exact text and style names. It hands that parser the
 * style set, the theme's provider and the raw value. A thrown exception, a null result or a result
 * whose valid() is false becomes a CssParserException carrying a CssParserInfo, while an unknown
 * name sends the CssParserInfo itself to ClinicReporter. The lookups and the error flag live in
 * the companion, so every instance shares them.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils

import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.config.UIConfig
import com.velreren.qyui.log.UILog
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.AlignStyle
import com.velreren.qyui.style.css.AlignContentStyle
import com.velreren.qyui.style.css.AlignItemsStyle
import com.velreren.qyui.style.css.AlignSelfStyle
import com.velreren.qyui.style.css.AspectRatioStyle
import com.velreren.qyui.style.css.BackgroundColorStyle
import com.velreren.qyui.style.css.BackgroundGradientColorStyle
import com.velreren.qyui.style.css.BackgroundPressColorStyle
import com.velreren.qyui.style.css.BackgroundPressRippleColorStyle
import com.velreren.qyui.style.css.BackgroundSelectedColorStyle
import com.velreren.qyui.style.css.BasisStyle
import com.velreren.qyui.style.css.BorderColorStyle
import com.velreren.qyui.style.css.BorderEndColorStyle
import com.velreren.qyui.style.css.BorderGradientAngleStyle
import com.velreren.qyui.style.css.BorderRadiusStyle
import com.velreren.qyui.style.css.BorderStartColorStyle
import com.velreren.qyui.style.css.BorderStyleStyle
import com.velreren.qyui.style.css.BorderWidthStyle
import com.velreren.qyui.style.css.CenterXStyle
import com.velreren.qyui.style.css.CenterYStyle
import com.velreren.qyui.style.css.ColorStyle
import com.velreren.qyui.style.css.DirectionStyle
import com.velreren.qyui.style.css.DisplayStyle
import com.velreren.qyui.style.css.EndColorStyle
import com.velreren.qyui.style.css.FixedLinesStyle
import com.velreren.qyui.style.css.FontColorStyle
import com.velreren.qyui.style.css.FontFamilyStyle
import com.velreren.qyui.style.css.FontSizeStyle
import com.velreren.qyui.style.css.FontStyleStyle
import com.velreren.qyui.style.css.FontWeightStyle
import com.velreren.qyui.style.css.GradientAngleStyle
import com.velreren.qyui.style.css.GrowStyle
import com.velreren.qyui.style.css.HeightStyle
import com.velreren.qyui.style.css.ImageModeStyle
import com.velreren.qyui.style.css.IncludeFontPaddingStyle
import com.velreren.qyui.style.css.InnerAlignStyle
import com.velreren.qyui.style.css.JustifyContentStyle
import com.velreren.qyui.style.css.LineSpaceStyle
import com.velreren.qyui.style.css.MarginStyle
import com.velreren.qyui.style.css.MaxHeightStyle
import com.velreren.qyui.style.css.MaxWidthStyle
import com.velreren.qyui.style.css.MinHeightStyle
import com.velreren.qyui.style.css.MinWidthStyle
import com.velreren.qyui.style.css.OrderStyle
import com.velreren.qyui.style.css.OverflowStyle
import com.velreren.qyui.style.css.PaddingStyle
import com.velreren.qyui.style.css.PositionBottomStyle
import com.velreren.qyui.style.css.PositionLeftStyle
import com.velreren.qyui.style.css.PositionRightStyle
import com.velreren.qyui.style.css.PositionTopStyle
import com.velreren.qyui.style.css.PositionTypeStyle
import com.velreren.qyui.style.css.PressAlphaStyle
import com.velreren.qyui.style.css.PressBorderColorStyle
import com.velreren.qyui.style.css.PressBorderRadiusStyle
import com.velreren.qyui.style.css.PressBorderWidthStyle
import com.velreren.qyui.style.css.PressColorStyle
import com.velreren.qyui.style.css.SelectedColorStyle
import com.velreren.qyui.style.css.ShadowPaddingStyle
import com.velreren.qyui.style.css.ShadowStyle
import com.velreren.qyui.style.css.ShrinkStyle
import com.velreren.qyui.style.css.StartColorStyle
import com.velreren.qyui.style.css.TextAlignStyle
import com.velreren.qyui.style.css.TextDecorationStyle
import com.velreren.qyui.style.css.TextGradientStyle
import com.velreren.qyui.style.css.TextLinesStyle
import com.velreren.qyui.style.css.TextShadowStyle
import com.velreren.qyui.style.css.TouchPaddingStyle
import com.velreren.qyui.style.css.VideoScaleTypeStyle
import com.velreren.qyui.style.css.WidthStyle
import com.velreren.qyui.style.css.WrapStyle
import com.velreren.qyui.style.theme.Theme

class CssStyleParser {
    /**
     * Nothing found here is cached, so each successful lookup calls parser() on that style's
     * INSTANCE again on every parse.
     */
    companion object StyleParserRegistry {

        // The first parse error is always reported; later ones are only logged in debug builds
        private var firstError: Boolean = true

        // Exact layout names first, then prefix matching, then exact text/style names
        private fun findParser(name: String): StyleParser<out Any?>? {
            // Layout names are checked first so that "align-items", "align-self" and
            // "align-content" reach their own parsers before the "al" prefix below would send them
            // to AlignStyle, and "min_height" reaches MinHeightStyle before the "mi" prefix claims
            // it.
            var parser: StyleParser<out Any?>? = findLayoutParser(name)
            if (parser == null) {
                // Example: "font-size" is not a layout name. In the prefix chain it fails "wi",
                // "h", "mar" and so on until it meets "font-si", giving FontSizeStyle.
                parser = findByPrefix(name)
            }
            if (parser == null) {
                // Because the prefix chain runs first, this exact table only decides names that
                // match no prefix, such as "text-color" (mapped to FontColorStyle) or
                // "video-scale-type". Most other entries here, like "width" or "padding", are
                // already caught by a prefix and never get this far.
                parser = findTextParser(name)
            }
            return parser
        }


        /**
         * The first matching test wins, so the order of the branches matters, and every name
         * sharing a prefix maps to the same parser. Short prefixes cast wide nets: "co" takes any
         * name starting with those letters, "mi" takes "min-height" as well as "min-width", and
         * "li" takes anything starting with "li". Returns null when no branch matches.
         */
        private fun findByPrefix(name: String): StyleParser<out Any?>? {
            return if (name.startsWith("wi")) {
                WidthStyle.INSTANCE.parser()
            } else if (name.startsWith("h")) {
                HeightStyle.INSTANCE.parser()
            } else if (name.startsWith("font-si")) {
                FontSizeStyle.INSTANCE.parser()
            } else if (name.startsWith("mar")) {
                MarginStyle.INSTANCE.parser()
            } else if (name.startsWith("co")) {
                ColorStyle.INSTANCE.parser()
            } else if (name.startsWith("al")) {
                AlignStyle.INSTANCE.parser()
            } else if (name.startsWith("text-l") || name.startsWith("text_l")) {
                TextLinesStyle.INSTANCE.parser()
            } else if (name.startsWith("pa")) {
                PaddingStyle.INSTANCE.parser()
            } else if (name.startsWith("background-c")) {
                BackgroundColorStyle.INSTANCE.parser()
            } else if (name.startsWith("background-g")) {
                BackgroundGradientColorStyle.INSTANCE.parser()
            } else if (name.startsWith("inn")) {
                InnerAlignStyle.INSTANCE.parser()
            } else if (name.startsWith("border-r")) {
                BorderRadiusStyle.INSTANCE.parser()
            } else if (name.startsWith("font-w")) {
                FontWeightStyle.INSTANCE.parser()
            } else if (name.startsWith("border-w")) {
                BorderWidthStyle.INSTANCE.parser()
            } else if (name.startsWith("border-c")) {
                BorderColorStyle.INSTANCE.parser()
            } else if (name.startsWith("inc")) {
                IncludeFontPaddingStyle.INSTANCE.parser()
            } else if (name.startsWith("border-sty")) {
                BorderStyleStyle.INSTANCE.parser()
            } else if (name.startsWith("li")) {
                LineSpaceStyle.INSTANCE.parser()
            } else if (name.startsWith("se")) {
                SelectedColorStyle.INSTANCE.parser()
            } else if (name.startsWith("text-a")) {
                TextAlignStyle.INSTANCE.parser()
            } else if (name.startsWith("font-c")) {
                FontColorStyle.INSTANCE.parser()
            } else if (name.startsWith("touch-p")) {
                TouchPaddingStyle.INSTANCE.parser()
            } else if (name.startsWith("font-f")) {
                FontFamilyStyle.INSTANCE.parser()
            } else if (name.startsWith("mi")) {
                MinWidthStyle.INSTANCE.parser()
            } else if (name.startsWith("press-c")) {
                PressColorStyle.INSTANCE.parser()
            } else if (name.startsWith("text-d")) {
                TextDecorationStyle.INSTANCE.parser()
            } else if (name.startsWith("background-press-c")) {
                BackgroundPressColorStyle.INSTANCE.parser()
            } else if (name.startsWith("background-press-r")) {
                BackgroundPressRippleColorStyle.INSTANCE.parser()
            } else if (name.startsWith("font-st")) {
                FontStyleStyle.INSTANCE.parser()
            } else if (name.startsWith("fi")) {
                FixedLinesStyle.INSTANCE.parser()
            } else if (name.startsWith("background-s")) {
                BackgroundSelectedColorStyle.INSTANCE.parser()
            } else if (name.startsWith("max-w")) {
                MaxWidthStyle.INSTANCE.parser()
            } else if (name.startsWith("imgm")) {
                ImageModeStyle.INSTANCE.parser()
            } else if (name.startsWith("press-border-w")) {
                PressBorderWidthStyle.INSTANCE.parser()
            } else if (name.startsWith("press-border-c")) {
                PressBorderColorStyle.INSTANCE.parser()
            } else if (name.startsWith("press-border-r")) {
                PressBorderRadiusStyle.INSTANCE.parser()
            } else if (name.startsWith("press-a")) {
                PressAlphaStyle.INSTANCE.parser()
            } else if (name.startsWith("text-sh")) {
                TextShadowStyle.INSTANCE.parser()
            } else if (name.startsWith("shadow-p")) {
                ShadowPaddingStyle.INSTANCE.parser()
            } else if (name == "shadow") {
                ShadowStyle.INSTANCE.parser()
            } else if (name.startsWith("start-co")) {
                StartColorStyle.INSTANCE.parser()
            } else if (name.startsWith("end-co")) {
                EndColorStyle.INSTANCE.parser()
            } else if (name.startsWith("center-x")) {
                CenterXStyle.INSTANCE.parser()
            } else if (name.startsWith("center-y")) {
                CenterYStyle.INSTANCE.parser()
            } else if (name.startsWith("gradient-a")) {
                GradientAngleStyle.INSTANCE.parser()
            } else if (name.startsWith("border-start")) {
                BorderStartColorStyle.INSTANCE.parser()
            } else if (name.startsWith("border-end")) {
                BorderEndColorStyle.INSTANCE.parser()
            } else if (name.startsWith("border-gradi")) {
                BorderGradientAngleStyle.INSTANCE.parser()
            } else if (name.startsWith("text-gradi")) {
                TextGradientStyle.INSTANCE.parser()
            } else null
        }

        /**
         * Exact, case-sensitive match on the full name. Two spellings map to the same parser in
         * places: "text-lines" and "text_lines", and "font-color" and "text-color". Any other name
         * gives null.
         */
        private fun findTextParser(name: String): StyleParser<out Any?>? {
            return when (name) {
                "text-align" -> TextAlignStyle.INSTANCE.parser()
                "text-lines", "text_lines" -> TextLinesStyle.INSTANCE.parser()
                "text-shadow" -> TextShadowStyle.INSTANCE.parser()
                "line-space" -> LineSpaceStyle.INSTANCE.parser()
                "max-width" -> MaxWidthStyle.INSTANCE.parser()
                "min-width" -> MinWidthStyle.INSTANCE.parser()
                "width" -> WidthStyle.INSTANCE.parser()
                "height" -> HeightStyle.INSTANCE.parser()
                "font-size" -> FontSizeStyle.INSTANCE.parser()
                "font-weight" -> FontWeightStyle.INSTANCE.parser()
                "font-color", "text-color" -> FontColorStyle.INSTANCE.parser()
                "font-family" -> FontFamilyStyle.INSTANCE.parser()
                "font-style" -> FontStyleStyle.INSTANCE.parser()
                "color" -> ColorStyle.INSTANCE.parser()
                "align" -> AlignStyle.INSTANCE.parser()
                "inner-align" -> InnerAlignStyle.INSTANCE.parser()
                "padding" -> PaddingStyle.INSTANCE.parser()
                "margin" -> MarginStyle.INSTANCE.parser()
                "background-color" -> BackgroundColorStyle.INSTANCE.parser()
                "background-gradient-color" -> BackgroundGradientColorStyle.INSTANCE.parser()
                "border-color" -> BorderColorStyle.INSTANCE.parser()
                "border-radius" -> BorderRadiusStyle.INSTANCE.parser()
                "include-font-padding" -> IncludeFontPaddingStyle.INSTANCE.parser()
                "border-width" -> BorderWidthStyle.INSTANCE.parser()
                "border-style" -> BorderStyleStyle.INSTANCE.parser()
                "selected-color" -> SelectedColorStyle.INSTANCE.parser()
                "press-color" -> PressColorStyle.INSTANCE.parser()
                "text-decoration" -> TextDecorationStyle.INSTANCE.parser()
                "touch-padding" -> TouchPaddingStyle.INSTANCE.parser()
                "fixed-lines" -> FixedLinesStyle.INSTANCE.parser()
                "background-selected-color" -> BackgroundSelectedColorStyle.INSTANCE.parser()
                "background-press-color" -> BackgroundPressColorStyle.INSTANCE.parser()
                "background-press-ripple-color" -> BackgroundPressRippleColorStyle.INSTANCE.parser()
                "imgmode" -> ImageModeStyle.INSTANCE.parser()
                "press-border-color" -> PressBorderColorStyle.INSTANCE.parser()
                "press-border-width" -> PressBorderWidthStyle.INSTANCE.parser()
                "press-border-radius" -> PressBorderRadiusStyle.INSTANCE.parser()
                "shadow-padding" -> ShadowPaddingStyle.INSTANCE.parser()
                "shadow" -> ShadowStyle.INSTANCE.parser()
                "press-alpha" -> PressAlphaStyle.INSTANCE.parser()
                "start-color" -> StartColorStyle.INSTANCE.parser()
                "end-color" -> EndColorStyle.INSTANCE.parser()
                "center-x" -> CenterXStyle.INSTANCE.parser()
                "center-y" -> CenterYStyle.INSTANCE.parser()
                "gradient-angle" -> GradientAngleStyle.INSTANCE.parser()
                "border-start-color" -> BorderStartColorStyle.INSTANCE.parser()
                "border-end-color" -> BorderEndColorStyle.INSTANCE.parser()
                "border-gradient-angle" -> BorderGradientAngleStyle.INSTANCE.parser()
                "text-gradient" -> TextGradientStyle.INSTANCE.parser()
                "video-scale-type" -> VideoScaleTypeStyle.INSTANCE.parser()

                else -> null
            }
        }

        /**
         * Exact, case-sensitive match against flex-style layout names. Here the overflow key is
         * spelled "over-flow" and the height limits use underscores, so "max-height" with a hyphen
         * is not found in this table.
         */
        private fun findLayoutParser(name: String): StyleParser<out Any?>? {
            return when (name) {
                "grow" -> GrowStyle.INSTANCE.parser()
                "aspect-ratio" -> AspectRatioStyle.INSTANCE.parser()
                "order" -> OrderStyle.INSTANCE.parser()
                "wrap" -> WrapStyle.INSTANCE.parser()
                "shrink" -> ShrinkStyle.INSTANCE.parser()
                "over-flow" -> OverflowStyle.INSTANCE.parser()
                "basis" -> BasisStyle.INSTANCE.parser()
                "direction" -> DirectionStyle.INSTANCE.parser()
                "justify-content" -> JustifyContentStyle.INSTANCE.parser()
                "align-items" -> AlignItemsStyle.INSTANCE.parser()
                "align-self" -> AlignSelfStyle.INSTANCE.parser()
                "align-content" -> AlignContentStyle.INSTANCE.parser()
                "min_height" -> MinHeightStyle.INSTANCE.parser()
                "max_height" -> MaxHeightStyle.INSTANCE.parser()

                "display" -> DisplayStyle.INSTANCE.parser()
                "position-type" -> PositionTypeStyle.INSTANCE.parser()
                "position-top" -> PositionTopStyle.INSTANCE.parser()
                "position-right" -> PositionRightStyle.INSTANCE.parser()
                "position-left" -> PositionLeftStyle.INSTANCE.parser()
                "position-bottom" -> PositionBottomStyle.INSTANCE.parser()
                else -> null
            }
        }
    }

    /**
     * The argument order (theme before styleSet) differs from the CssParserInfo constructor, and
     * this helper puts them back in constructor order.
     */
    private fun createInfo(theme: Theme?, styleSet: StyleSet?, key: String, content: Map<String, Any?>?): CssParserInfo {
        return CssParserInfo(styleSet, theme, key, content)
    }


    /**
     * Returns the parsed style, null when either string is empty, null when no parser exists, and
     * null when the parser threw. If the parser returns a style that fails valid(), that style is
     * still returned after the error is reported, so callers should check valid() themselves.
     */
    fun parseProperty(theme: Theme?, styleSet: StyleSet?, propertyName: String, cssValueText: String, content: Map<String, Any?>?): AbsStyle<out Any>? {
        var result: AbsStyle<out Any>? = null
        // TextUtils.isEmpty is true for null or zero-length text. An empty name or value therefore
        // returns null silently, with nothing reported or logged.
        if (TextUtils.isEmpty(propertyName).not() && TextUtils.isEmpty(cssValueText).not()) {
            val parser = findParser(propertyName)
            // With a null theme, for example from parseSimple, the parser receives a null
            // provider.
            val provider = theme?.provider()
            if (parser != null) {
                var exc: Exception? = null
                try {
                    // Any Exception from the parser is kept so it can become the cause of the
                    // reported CssParserException. Errors that are not Exceptions are not caught
                    // here.
                    result = parser.parse(styleSet, provider, propertyName, cssValueText)
                } catch (e: Exception) {
                    exc = e
                }
                // Reached on three cases: the parser threw, the parser returned null, or the
                // parser returned a style whose valid() is false. The second check is only
                // evaluated when result is non-null.
                if (result == null || result?.valid() == false) {
                    val info = createInfo(theme, styleSet, propertyName, content)
                    // The message is the info's toString followed by the style's own toString.
                    // When result is null it ends with " attribute:null" instead, which covers
                    // both a thrown parse and a null return.
                    val exception = CssParserException(info.toString() + (result?.toString() ?: " attribute:null"), exc)
                    // The info is attached after construction so that a handler receiving the
                    // exception can read the theme, key and content as fields rather than parsing
                    // the message.
                    exception.cssParserInfo = info
                    // In a non-debug build the test is always true, so every failure is reported.
                    // In a debug build only the first failure since the class loaded is reported
                    // and every later one goes to UILog. Because firstError lives in the
                    // companion, this count is shared by all instances.
                    if (firstError || UIConfig.isDebug().not()) {
                        firstError = false
                        ClinicReporter.handle("Res_CssStyleParser", exception)
                    } else {
                        UILog.e("CssStyleParser error", exception)
                    }
                }
            } else {
                // For an unknown name, the CssParserInfo itself is passed to the reporter rather
                // than an exception. This happens on every occurrence, without the firstError
                // throttling, and result stays null.
                ClinicReporter.handle("Res_CssStyleParser", createInfo(theme, styleSet, propertyName, content))
                UILog.e("Res_CssStyleParser", "Worning: unknow css ", propertyName, "  value:", cssValueText)
            }
            return result
        }
        return result
    }

    /**
     * Same as parseProperty with no theme, style set or content. The parser therefore gets a null
     * provider and a null style set, and any error info carries nulls for those fields.
     */
    fun parseSimple(propertyName: String, cssValueText: String): AbsStyle<out Any>? {
        return parseProperty(null, null, propertyName, cssValueText, null)
    }


    /**
     * Thrown by nothing here; it is only built and handed to ClinicReporter or UILog, with the
     * parser's original exception, if any, as its cause.
     */
    class CssParserException(s: String, cause: Throwable? = null) : RuntimeException(s, cause) {
        var cssParserInfo: CssParserInfo? = null
    }

    /**
     * Being a data class, equality and hashCode cover all four properties, including the content
     * map, while toString below is written by hand.
     */
    data class CssParserInfo(val styleSet: StyleSet?, val theme: Theme?, val key: String, val content: Map<String, Any?>?) {
        /**
         * Both getters give null when theme is null, as it always is for calls made through
         * parseSimple.
         */
        fun getThemeName() = theme?.name
        fun getThemeVersion() = theme?.version

        /**
         * Prints the theme last, unlike the constructor order, and ends with a trailing space that
         * sits before any text appended by parseProperty.
         */
        override fun toString(): String {
            return "CssParserInfo(styleSet=" + styleSet + ", key='" + key + "', content=" + content + ", theme=" + theme + ") "
        }
    }
}
