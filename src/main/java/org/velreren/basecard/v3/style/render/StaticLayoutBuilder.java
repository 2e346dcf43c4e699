/*
 * Builds a TextLayout for a piece of text by copying the values of a StyleSet onto a
 * TextLayout.Builder. build makes the builder with the given width, hands it to
 * onRenderTextStyleSet, which reads each style and calls one render method per style in a fixed
 * order, and then applies the wrap width. Because every step writes to the same builder, later
 * steps can replace what earlier ones set: renderTextLines runs after renderTextMaxLine, and the
 * max and min width styles run after the width taken from build. Most missing styles simply leave
 * the builder's own setting in place.
 */
package org.velreren.basecard.v3.style.render;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.AlignStyle;
import com.velreren.qyui.style.css.ColorStyle;
import com.velreren.qyui.style.css.FixedLinesStyle;
import com.velreren.qyui.style.css.FontFamilyStyle;
import com.velreren.qyui.style.css.FontSizeStyle;
import com.velreren.qyui.style.css.FontStyleStyle;
import com.velreren.qyui.style.css.FontWeightStyle;
import com.velreren.qyui.style.css.IncludeFontPaddingStyle;
import com.velreren.qyui.style.css.InnerAlignStyle;
import com.velreren.qyui.style.css.LineSpaceStyle;
import com.velreren.qyui.style.css.MaxWidthStyle;
import com.velreren.qyui.style.css.MinWidthStyle;
import com.velreren.qyui.style.css.PressColorStyle;
import com.velreren.qyui.style.css.SelectedColorStyle;
import com.velreren.qyui.style.css.TextDecorationStyle;
import com.velreren.qyui.style.css.TextLinesStyle;
import com.velreren.qyui.style.css.TextShadowStyle;
import com.velreren.qyui.style.css.WidthStyle;
import com.velreren.qyui.style.values.Align;
import com.velreren.qyui.style.values.Sizing;
import com.velreren.qyui.style.values.TextDecoration;
import com.velreren.qyui.view.TextLayout;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.CardFontFamily;

public class StaticLayoutBuilder {
    private static final String TAG = "TextViewRender";
    /**
     * The class has no instance fields, so one shared instance serves every static build call.
     */
    private static StaticLayoutBuilder sStaticLayoutBuilder = new StaticLayoutBuilder();

    /**
     * Returns null when the style set or the content is null. wrap replaces the width only when it
     * equals WRAP_CONTENT (-2) or is positive; for example wrap 0 or MATCH_PARENT (-1) keeps
     * maxWidth as the width, while wrap 300 sets the width to 300.
     */
    public static TextLayout build(Context context, StyleSet styleSet, CharSequence content, float maxWidth, int wrap){
        if(styleSet == null || content == null){
            return null;
        }
        // The int cast drops the fraction, so a maxWidth of 320.9 becomes 320 for both width and
        // maxWidth.
        TextLayout.Builder builder = new TextLayout.Builder(context, content)
                .setWidth((int) maxWidth)
                .setMaxWidth((int) maxWidth);
        sStaticLayoutBuilder.onRenderTextStyleSet(builder, styleSet);

        // Only the width is replaced here; the maxWidth set above and any max-width style applied
        // while rendering stay in effect.
        if (wrap == ViewGroup.LayoutParams.WRAP_CONTENT || wrap > 0) {
            builder.setWidth(wrap);
        }
        return builder.build();
    }

    /**
     * Picks the colors for the other two states from whichever state colors exist. With a base
     * color and only a pressed color, that pressed color fills both the second and third
     * arguments, e.g. (red, blue, blue); the same holds for a selected color. A null base color
     * gives null even when state colors are present.
     */
    private static ColorStateList createColorStateList(ColorStyle colorStyle, ColorStyle pressedStyle, ColorStyle selectedStyle) {
        if (colorStyle == null && pressedStyle == null && selectedStyle == null) {
            return null;
        }
        if (colorStyle != null && pressedStyle != null && selectedStyle != null) {
            return DrawableUtils.createColorStateList((int)colorStyle.getAttribute(), (int)pressedStyle.getAttribute(), (int)selectedStyle.getAttribute());
        }
        if (colorStyle != null && pressedStyle != null) {
            return DrawableUtils.createColorStateList((int)colorStyle.getAttribute(), (int)pressedStyle.getAttribute(), (int)pressedStyle.getAttribute());
        }
        if (colorStyle != null && selectedStyle != null) {
            return DrawableUtils.createColorStateList((int)colorStyle.getAttribute(), (int)selectedStyle.getAttribute(), (int)selectedStyle.getAttribute());
        }
        if (colorStyle != null) {
            return ColorStateList.valueOf((int)colorStyle.getAttribute());
        }
        return null;
    }

    /**
     * In debug builds the exception propagates so a bad shadow value surfaces at once; otherwise
     * it is logged and the layout is still built.
     */
    private void onRenderTextShadow(TextLayout.Builder builder, TextShadowStyle textShadowStyle) {
        if (textShadowStyle == null) {
            return;
        }
        try {
            builder.setShadowLayer(
                    textShadowStyle.getRadius(),
                    textShadowStyle.getDx(),
                    textShadowStyle.getDy(),
                    textShadowStyle.getColor());
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            CardLog.e(TAG, e);
        }
    }

    private void onRenderTextStyleSet(TextLayout.Builder builder, StyleSet styleSet) {
        FontSizeStyle fontSize = styleSet.getFontSize();
        FontFamilyStyle fontFamily = styleSet.getFontFamily();
        TextLinesStyle maxLine = styleSet.getTextMaxLines();
        FixedLinesStyle lines = styleSet.getTextLines();
        LineSpaceStyle lineSpace = styleSet.getTextLineSpace();
        AlignStyle align = styleSet.getTextAlign();
        InnerAlignStyle innerAlign = styleSet.getInnerAlign();
        FontWeightStyle fontWeight = styleSet.getFontWeight();
        FontStyleStyle fontStyle = styleSet.getFontStyle();
        TextDecorationStyle textDecorationStyle = styleSet.getTextDecoration();
        IncludeFontPaddingStyle includeFontPaddingStyle = styleSet.getIncludeFontPadding();
        MinWidthStyle minWidthStyle = styleSet.getMinWidth();
        MaxWidthStyle maxWidthStyle = styleSet.getMaxWidth();
        TextShadowStyle textShadowStyle = styleSet.getTextShadow();

        renderFontSize(builder, fontSize);
        renderFontStyle(builder, fontWeight, fontStyle);
        renderFontFamily(builder, fontFamily);
        renderTextMaxLine(builder, maxLine);
        renderTextLines(builder, lines);
        renderLineSpace(builder, lineSpace);
        // text-align takes precedence; the inner alignment is used only when text-align is absent.
        renderTextAlign(builder, align != null ? align : innerAlign);
        renderColor(builder, styleSet);
        renderDecoration(builder, textDecorationStyle);
        setIncludeFontPadding(builder, includeFontPaddingStyle);
        onRenderMaxWidth(builder, maxWidthStyle);
        onRenderMinWidth(builder, minWidthStyle);
        onRenderTextShadow(builder, textShadowStyle);
    }

    /**
     * The font color takes precedence over the general color. With neither one set, no color is
     * applied at all, even if pressed or selected colors exist.
     */
    private void renderColor(TextLayout.Builder builder, StyleSet styleSet) {
        PressColorStyle pressColorSet = styleSet.getPressedColor();
        SelectedColorStyle selectedColorSet = styleSet.getSelectedColor();
        ColorStyle color = styleSet.getFontColor();
        if (color == null) {
            color = styleSet.getColor();
        }
        if (color != null) {
            renderMetaColor(builder, color, pressColorSet, selectedColorSet);
        }
    }

    /**
     * UNDERLINE only turns the underline on and leaves strike-through as it was; only NONE clears
     * both.
     */
    private void renderDecoration(TextLayout.Builder builder, TextDecorationStyle style) {
        if(builder == null) {
            return;
        }
        if (style == null) {
            return;
        }
        TextDecoration attribute = style.getAttribute();
        if (attribute == TextDecoration.UNDERLINE) {
            builder.setUnderline(true);
        } else if (attribute == TextDecoration.THROUGHLINE) {
            builder.setStrikeThrough(true);
        } else if (attribute == TextDecoration.NONE) {
            builder.setUnderline(false);
            builder.setStrikeThrough(false);
        }
    }

    private void renderFontColor(TextLayout.Builder builder, ColorStyle colorStyle) {
        builder.setTextColor((int)colorStyle.getAttribute());
    }

    private void renderFontFamily(TextLayout.Builder builder, FontFamilyStyle style) {
        if(style == null) {
            return;
        }
        String fontName = style.getAttribute();
        if (StringUtils.isNotEmpty(fontName)) {
            // The typeface is looked up with the global card context, not the Context passed to
            // build. A null result keeps the builder's current typeface.
            Typeface typeface = CardFontFamily.getTypeFace(CardContext.getContext(), fontName);
            if(typeface != null) {
                builder.setTypeface(typeface);
            }
        }
    }

    private void renderFontSize(TextLayout.Builder builder, FontSizeStyle style) {
        if(style == null) {
            return;
        }
        // The attribute is cast to Sizing, so any other type throws ClassCastException; the size
        // is truncated, e.g. 14.5 becomes 14, and its unit is not checked.
        int fontSize = (int)((Sizing)(style.getAttribute())).getSize();
        builder.setTextSize(fontSize);
    }

    private void renderFontStyle(TextLayout.Builder builder, FontWeightStyle weight, FontStyleStyle style) {
        // Unlike the other render steps, both setters are always called; an absent weight or style
        // is passed as Integer.MIN_VALUE.
        int weightInt = Integer.MIN_VALUE;
        if(weight != null) {
            weightInt = (int)weight.getAttribute();
        }
        int fontStyle = Integer.MIN_VALUE;
        if(style != null) {
            fontStyle = (int)style.getAttribute();
        }
        builder.setFontStyle(fontStyle);
        builder.setFontWeight(weightInt);
    }

    private void renderLineSpace(TextLayout.Builder builder, LineSpaceStyle style) {
        if(style == null) {
            return;
        }
        Sizing spaceComp = (Sizing)style.getAttribute();
        if(spaceComp == null) {
            return;
        }
        float space = spaceComp.getSize();
        // The style size is passed as the first argument with 1.0f as the second; the Sizing unit
        // is ignored.
        builder.setLineSpacing(space, 1.0f);
    }

    private void renderMetaColor(TextLayout.Builder builder, ColorStyle colorStyle, ColorStyle pressStyle, ColorStyle selectStyle) {
        // A color state list is used only when a pressed or selected color exists; otherwise the
        // plain base color is set.
        if (pressStyle != null || selectStyle != null) {
            ColorStateList colorStateList = createColorStateList(colorStyle, pressStyle, selectStyle);
            if(colorStateList != null) {
                builder.setTextColorStateList(colorStateList);
            }
        } else {
            renderFontColor(builder, colorStyle);
        }
    }

    private void renderTextAlign(TextLayout.Builder builder, AlignStyle style) {
        onRenderViewInnerAlign(builder, style);
    }

    private void renderTextLines(TextLayout.Builder builder, FixedLinesStyle style) {
        if(style == null) {
            return;
        }
        int lines = (int)style.getAttribute();
        // Zero or negative counts are ignored. Since this runs after renderTextMaxLine, a positive
        // fixed count replaces the setLines value set there.
        if(lines > 0) {
            builder.setLines(lines);
        }
    }

    private void renderTextMaxLine(TextLayout.Builder builder, TextLinesStyle style) {
        if(style == null) {
            return;
        }
        int maxLine = (int)style.getAttribute();
        if(maxLine > 0) {
            // Both branches ellipsize at the end. For 3 max lines, setLines(0) is applied before
            // setMaxLines(3); for 1, the lines are fixed at 1 as well.
            builder.setEllipsize(TextUtils.TruncateAt.END);
            if (maxLine == 1) {
                //模拟singleLine效果
                builder.setMaxLines(maxLine);
                builder.setLines(1);
            } else {
                builder.setLines(0);
                builder.setMaxLines(maxLine);
            }
        }
    }

    /**
     * Sets the width to -2, the same value as WRAP_CONTENT, when fillParent is true, the style is
     * absent, or its unit is AUTO.
     */
    private void renderWidth(TextLayout.Builder builder, WidthStyle style, boolean fillParent) {
        if(fillParent || style == null || ((Sizing)(style.getAttribute())).getUnit() == Sizing.Unit.AUTO){
            builder.setWidth(-2);
        }
    }

    private void setIncludeFontPadding(TextLayout.Builder builder, IncludeFontPaddingStyle style) {
        if(style == null) {
            return;
        }
        // Any positive value turns font padding on; zero or a negative value turns it off.
        boolean flag = (int)style.getAttribute() > 0;
        builder.setIncludeFontPadding(flag);
    }

    /**
     * 这里处理最大宽度
     */
    protected void onRenderMaxWidth(TextLayout.Builder builder, MaxWidthStyle maxWidth) {
        if (maxWidth != null) {
            Sizing size = (Sizing) maxWidth.getAttribute();
            Sizing.Unit unit = size.getUnit();
            // Only EM and EXACT units take effect; other units are ignored. An EXACT value
            // replaces the maxWidth from build, e.g. 200 becomes 150 for an EXACT size of 150.
            if (Sizing.Unit.EM.equals(unit)) {
                builder.setMaxEms((int) size.getSize());
            } else if (Sizing.Unit.EXACT.equals(unit)) {
                builder.setMaxWidth((int) size.getSize());
            }
        }
    }

    protected void onRenderMinWidth(TextLayout.Builder builder, MinWidthStyle minWidth) {
        if (minWidth != null) {
            Sizing size = (Sizing) minWidth.getAttribute();
            Sizing.Unit unit = size.getUnit();
            // Same unit handling as the max width: EM sets a minimum in ems, EXACT a truncated
            // minimum width, and other units change nothing.
            if (Sizing.Unit.EM.equals(unit)) {
                builder.setMinEms((int) size.getSize());
            } else if (Sizing.Unit.EXACT.equals(unit)) {
                builder.setMinWidth((int) size.getSize());
            }
        }

    }
    
    protected void onRenderViewInnerAlign(TextLayout.Builder builder, AlignStyle align) {
        if (align == null) {
            return;
        }

        Align alignValue = align.getAttribute();
        int gravity;
        // LEFT and RIGHT also center vertically, while TOP and BOTTOM carry no horizontal part.
        // Any other value returns early, so the gravity is left unchanged.
        if (alignValue == Align.CENTER) {
            gravity = Gravity.CENTER;
        } else if (alignValue == Align.LEFT) {
            gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if (alignValue == Align.RIGHT) {
            gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else if (alignValue == Align.TOP) {
            gravity = Gravity.TOP;
        } else if (alignValue == Align.BOTTOM) {
            gravity = Gravity.BOTTOM;
        } else {
            return;
        }
        builder.setGravity(gravity);
    }
}
