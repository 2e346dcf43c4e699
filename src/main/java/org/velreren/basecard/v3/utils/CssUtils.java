/*
 * Turns style-sheet key/value pairs into style objects and reshapes card layout rows after
 * loading. parseAttribute picks an attribute parser from the key's leading characters and lets it
 * parse the value against a StyleSet. It reports to CardV3ExceptionHandler when no parser matches
 * or the result is invalid. reParseRow walks every layout of a CssLayout, and reParseLayout marks
 * each row as a body row and flags the layout dynamic when a row names a layout.
 * reParseLayoutCardRow then splits a row's ratio text into sizes through parseRatio; all members
 * are static and keep no state beyond the log tag.
 */
package org.velreren.basecard.v3.utils;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.AbsStyle;
import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedRippleColor;
import org.velreren.basecard.v3.style.attribute.BackgroundSelectedColor;
import org.velreren.basecard.v3.style.attribute.BorderColor;
import org.velreren.basecard.v3.style.attribute.BorderLine;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.BorderWidth;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.EndColor;
import org.velreren.basecard.v3.style.attribute.FontColor;
import org.velreren.basecard.v3.style.attribute.FontFamily;
import org.velreren.basecard.v3.style.attribute.FontSize;
import org.velreren.basecard.v3.style.attribute.FontStyle;
import org.velreren.basecard.v3.style.attribute.FontWeight;
import org.velreren.basecard.v3.style.attribute.GradientAngle;
import org.velreren.basecard.v3.style.attribute.GradientCenterX;
import org.velreren.basecard.v3.style.attribute.GradientCenterY;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.ImageScaleType;
import org.velreren.basecard.v3.style.attribute.IncludeFontPadding;
import org.velreren.basecard.v3.style.attribute.InnerAlign;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.MaxWidth;
import org.velreren.basecard.v3.style.attribute.MinWidth;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.PressAlpha;
import org.velreren.basecard.v3.style.attribute.PressBorderColor;
import org.velreren.basecard.v3.style.attribute.PressBorderRadius;
import org.velreren.basecard.v3.style.attribute.PressBorderWidth;
import org.velreren.basecard.v3.style.attribute.PressedColor;
import org.velreren.basecard.v3.style.attribute.SelectedColor;
import org.velreren.basecard.v3.style.attribute.StartColor;
import org.velreren.basecard.v3.style.attribute.TextAlign;
import org.velreren.basecard.v3.style.attribute.TextDecoration;
import org.velreren.basecard.v3.style.attribute.TextLineSpace;
import org.velreren.basecard.v3.style.attribute.TextLines;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.style.attribute.TextShadow;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Sizing;

public class CssUtils {
    /**
     * Log tag passed to CardLog when parseRatio catches an exception.
     */
    private static final String TAG = "CssUtils";

    /**
     * Maps an exact attribute key to its parser, or returns null for any other key. Both
     * text-lines and text_lines give the TextMaxLines parser, while fixed-lines gives the
     * TextLines parser; keys are compared case-sensitively and are not trimmed.
     */
    private static AbsAttributeParser matchParserByFullText(@NonNull String textKey) {
        switch (textKey) {
            case "color":
                return Color.obtainParser();
            case "background-color":
                return BackgroundColor.obtainParser();
            case "background-press-color":
                return BackgroundPressedColor.obtainParser();
            case "background-press-ripple-color":
                return BackgroundPressedRippleColor.obtainParser();
            case "background-selected-color":
                return BackgroundSelectedColor.obtainParser();
            case "font-color":
                return FontColor.obtainParser();
            case "width":
                return Width.obtainParser();
            case "height":
                return Height.obtainParser();
            case "margin":
                return Margin.obtainParser();
            case "padding":
                return Padding.obtainParser();
            case "font-size":
                return FontSize.obtainParser();
            case "font-family":
                return FontFamily.obtainParser();
            case "text-align":
                return TextAlign.obtainParser();
            case "align":
                return Align.obtainParser();
            case "text-lines":
            case "text_lines":
                return TextMaxLines.obtainParser();
            case "fixed-lines":
                return TextLines.obtainParser();
            case "line-space":
                return TextLineSpace.obtainParser();
            case "font-style":
                return FontStyle.obtainParser();
            case "font-weight":
                return FontWeight.obtainParser();
            case "border-width":
                return BorderWidth.obtainParser();
            case "border-color":
                return BorderColor.obtainParser();
            case "border-radius":
                return BorderRadius.obtainParser();
            case "press-color":
                return PressedColor.obtainParser();
            case "selected-color":
                return SelectedColor.obtainParser();
            case "inner-align":
                return InnerAlign.obtainParser();
            case "border-style":
                return BorderLine.obtainParser();
            case "text-decoration":
                return TextDecoration.obtainParser();
            case "include-font-padding":
                return IncludeFontPadding.obtainParser();
            case "min-width":
                return MinWidth.obtainParser();
            case "max-width":
                return MaxWidth.obtainParser();
            case "imgmode":
                return ImageScaleType.obtainParser();
            case "press-border-width":
                return PressBorderWidth.obtainParser();
            case "press-border-color":
                return PressBorderColor.obtainParser();
            case "press-border-radius":
                return PressBorderRadius.obtainParser();
            case "press-alpha":
                return PressAlpha.obtainParser();
            case "text-shadow":
                return TextShadow.obtainParser();
            case "start-color":
                return StartColor.obtainParser();
            case "end-color":
                return EndColor.obtainParser();
            case "center-x":
                return GradientCenterX.obtainParser();
            case "center-y":
                return GradientCenterY.obtainParser();
            case "gradient-angle":
                return GradientAngle.obtainParser();
            default:
                return null;
        }
    }

    /**
     * Chooses a parser from only the first few characters of the key, testing prefixes in order
     * and returning the first hit, or null. The rest of the key is not checked here, so
     * "padding-left" takes the "pa" branch and "hover" takes the "h" branch and gets the Height
     * parser. When adding a prefix, make sure no earlier, shorter prefix such as "h", "co" or "pa"
     * already captures it.
     */
    private static AbsAttributeParser matchParserByStartWith(@NonNull String textKey) {
        if (textKey.startsWith("wi")) {
            return Width.obtainParser();
        } else if (textKey.startsWith("h")) {
            return Height.obtainParser();
        } else if (textKey.startsWith("font-si")) {
            return FontSize.obtainParser();
        } else if (textKey.startsWith("mar")) {
            return Margin.obtainParser();
        } else if (textKey.startsWith("co")) {
            return Color.obtainParser();
        } else if (textKey.startsWith("al")) {
            return Align.obtainParser();
        } else if (textKey.startsWith("text-l")) {
            return TextMaxLines.obtainParser();
        } else if (textKey.startsWith("text_l")) {//text_lines
            return TextMaxLines.obtainParser();
        } else if (textKey.startsWith("pa")) {
            return Padding.obtainParser();
        } else if (textKey.startsWith("background-c")) {
            return BackgroundColor.obtainParser();
        } else if (textKey.startsWith("inn")) {
            return InnerAlign.obtainParser();
        } else if (textKey.startsWith("border-r")) {
            return BorderRadius.obtainParser();
        } else if (textKey.startsWith("font-w")) {
            return FontWeight.obtainParser();
        } else if (textKey.startsWith("border-w")) {
            return BorderWidth.obtainParser();
        } else if (textKey.startsWith("border-c")) {
            return BorderColor.obtainParser();
        } else if (textKey.startsWith("inc")) {
            return IncludeFontPadding.obtainParser();
        } else if (textKey.startsWith("border-s")) {
            return BorderLine.obtainParser();
        } else if (textKey.startsWith("li")) {
            return TextLineSpace.obtainParser();
        } else if (textKey.startsWith("se")) {
            return SelectedColor.obtainParser();
        } else if (textKey.startsWith("text-a")) {
            return TextAlign.obtainParser();
        } else if (textKey.startsWith("font-c")) {
            return FontColor.obtainParser();
        } else if (textKey.startsWith("font-f")) {
            return FontFamily.obtainParser();
        } else if (textKey.startsWith("mi")) {
            return MinWidth.obtainParser();
        } else if (textKey.startsWith("press-c")) {
            return PressedColor.obtainParser();
        } else if (textKey.startsWith("text-d")) {
            return TextDecoration.obtainParser();
        } else if (textKey.startsWith("background-press-c")) {
            return BackgroundPressedColor.obtainParser();
        } else if (textKey.startsWith("background-press-r")) {
            return BackgroundPressedRippleColor.obtainParser();
        } else if (textKey.startsWith("font-st")) {
            return FontStyle.obtainParser();
        } else if (textKey.startsWith("fi")) {
            return TextLines.obtainParser();
        } else if (textKey.startsWith("background-s")) {
            return BackgroundSelectedColor.obtainParser();
        } else if (textKey.startsWith("max-w")) {
            return MaxWidth.obtainParser();
        } else if (textKey.startsWith("imgm")) {
            return ImageScaleType.obtainParser();
        } else if (textKey.startsWith("press-border-w")) {
            return PressBorderWidth.obtainParser();
        } else if (textKey.startsWith("press-border-c")) {
            return PressBorderColor.obtainParser();
        } else if (textKey.startsWith("press-border-r")) {
            return PressBorderRadius.obtainParser();
        } else if (textKey.startsWith("press-a")) {
            return PressAlpha.obtainParser();
        } else if (textKey.startsWith("text-sh")) {
            return TextShadow.obtainParser();
        } else if (textKey.startsWith("start-co")) {
            return StartColor.obtainParser();
        } else if (textKey.startsWith("end-co")) {
            return EndColor.obtainParser();
        } else if (textKey.startsWith("center-x")) {
            return GradientCenterX.obtainParser();
        } else if (textKey.startsWith("center-y")) {
            return GradientCenterY.obtainParser();
        } else if (textKey.startsWith("gradient-a")) {
            return GradientAngle.obtainParser();
        } else {
            return null;
        }
    }

    /**
     * Shortcut for callers without row, module or block context: any report carries unknown for
     * all three and a null parent object.
     */
    public static void parseAttribute(StyleSet styleSet, String key, String value) {
        parseAttribute(styleSet, key, value, "unknown", "unknown", "unknown", null);

    }

    /**
     * Parses one attribute into styleSet and reports a failure. A null styleSet returns silently
     * with no report, since reporting reads its css name.
     */
    public static void parseAttribute(StyleSet styleSet, String key, String value, String rowKey, String moduleKey, String blockKey, JSONObject parent) {
        if (styleSet == null) {
            return;
        }
        AbsStyle style = null;
        // An empty key or value skips parsing and leaves style null, so it is reported as an
        // unsupported attribute rather than as a format error.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            AbsAttributeParser parser = CssUtils.matchParserByStartWith(key);
            if (parser != null) {
                // The parser receives the full key as well as the value, so it sees the whole key
                // and not just the prefix that matched.
                style = parser.parse(styleSet, key, value);
            }
        }
        // No parser, or a parsed style whose valid() is false, both lead to a report;
        // reportCssError tells the two apart by whether style is null.
        if (style == null || !style.valid()) {
            reportCssError(styleSet, key, rowKey, moduleKey, blockKey, parent, style);
        }
    }

    /**
     * Converts one ratio part into a size. Text ending in px becomes an exact size after
     * ScreenUtils.pxToPx, and anything else is read as a percentage and divided by 100. For
     * example, "50" gives 0.5 as PERCENT and "120px" gives pxToPx(120) as EXACT; 100 is the
     * fallback handed to StringUtils.parseFloat in both branches.
     */
    private static com.velreren.qyui.style.unit.StyleSize parseRatio(String value) {
        // Unreadable text falls back to the whole width.
        com.velreren.qyui.style.unit.StyleSize sizing = com.velreren.qyui.style.unit.StyleSize.fromString("100%");

        // Any exception, including a null value failing on endsWith, is logged and leaves the 100%
        // default in place.
        try {
            if (value.endsWith("px")) {
                // Strips the two-character px suffix before parsing the number.
                float f = StringUtils.parseFloat(value.substring(0, value.length() - 2), 100.0f);
                sizing = new com.velreren.qyui.style.unit.StyleSize(ScreenUtils.pxToPx(f), com.velreren.qyui.style.values.Sizing.Unit.EXACT);
            } else {
                float f = StringUtils.parseFloat(value, 100.0f);
                sizing = new com.velreren.qyui.style.unit.StyleSize(f / 100, com.velreren.qyui.style.values.Sizing.Unit.PERCENT);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }

        return sizing;
    }

    /**
     * Prepares every row of one layout: each row becomes a BODY row and gets its ratio list
     * rebuilt. A null row list leaves the layout untouched, but cardLayout itself must not be
     * null.
     */
    public static void reParseLayout(CardLayout cardLayout) {
        if (cardLayout.getRowList() != null) {
            for (int j = 0; j < cardLayout.getRowList().size(); j++) {
                CardLayout.CardRow cardRow = cardLayout.getRowList().get(j);
                // The dynamic flag is only ever set to true here and never cleared, so one named
                // row is enough and an earlier true value survives.
                if (!TextUtils.isEmpty(cardRow.getLayoutName())) {
                    cardLayout.setDynamic(true);
                }
                // Row type is overwritten for every row, whatever it was before.
                cardRow.rowType = RowModelType.BODY;
                reParseLayoutCardRow(cardRow);
            }
        }
    }

    /**
     * Rebuilds the row's ratio list from its ratio text; a null or empty ratio leaves both the
     * list and the average flag as they were. For "1:1:1" it builds three sizes and sets average
     * to true, and for "1:2" average is false.
     */
    public static void reParseLayoutCardRow(CardLayout.CardRow cardRow) {
        if (!TextUtils.isEmpty(cardRow.getRatio())) {
            if (cardRow.getRatio().contains(":")) {
                String[] ratioStr = cardRow.getRatio().split(":");
                // Only a ratio made solely of colons, such as ":", splits into an empty array,
                // because String.split drops trailing empty strings; the row is then left
                // unchanged.
                if (CollectionUtils.isNullOrEmpty(ratioStr)) {
                    return;
                }
                // A fresh list replaces any earlier one, so calling this twice does not duplicate
                // entries.
                cardRow.setRatioList(new ArrayList<>());
                String ratio0 = ratioStr[0];
                boolean isAverage = true;
                for (int i = 0; i < ratioStr.length; i++) {
                    String ratio = ratioStr[i];
                    // Parts are compared as text with the first part, so "1:1.0" counts as not
                    // average even though both parse to the same number.
                    if (!ratio0.equals(ratio)) {
                        isAverage = false;
                    }
                    cardRow.getRatioList().add(parseRatio(ratio));
                }
                cardRow.setAverage(isAverage);
            } else {
                // Without a colon the row gets a single-entry list and its average flag is not
                // touched.
                cardRow.setRatioList(new ArrayList<>());
                cardRow.getRatioList().add(parseRatio(cardRow.getRatio()));
            }
        }
    }

    /**
     * Runs reParseLayout on each layout in the CssLayout data map; a null layout, null data or an
     * empty map does nothing.
     */
    public static void reParseRow(CssLayout cssLayout) {
        if (cssLayout != null) {
            if (cssLayout.data != null) {
                if (!CollectionUtils.isNullOrEmpty(cssLayout.data.layouts)) {
                    Set<String> layoutNameSet = cssLayout.data.layouts.keySet();
                    for (String layoutName : layoutNameSet) {
                        reParseLayout(cssLayout.data.layouts.get(layoutName));
                    }
                }
            }
        }
    }

    /**
     * A null style means no parser matched and is reported as unsupported; a non-null but invalid
     * style is reported as a format error.
     */
    private static void reportCssError(StyleSet styleSet, String key, String rowKey, String moduleKey, String blockKey, JSONObject parent, AbsStyle style) {
        if (style == null) {
            CardV3ExceptionHandler.onCssUnsupportAttribute(parent, styleSet.getCssName(), rowKey, moduleKey, blockKey, "The attribute [" + key + "] of the css has not been supported!");
        } else {
            // Limit passed to the handler with the message; TextMaxLines styles get 1000000
            // instead of 1000.
            int maxContentLength = 1000;
            if (style instanceof TextMaxLines) {
                maxContentLength = 1000000;
            }
            CardV3ExceptionHandler.onCssFormatError(parent, styleSet.getCssName(), rowKey, moduleKey, blockKey, "The value`s format of the attribute [" + key + "]  may be invalid!", 1, maxContentLength);
        }
    }
}
