package com.velreren.qyui.style.render.manager;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.AlignStyle;
import com.velreren.qyui.style.css.ColorStyle;
import com.velreren.qyui.style.css.FixedLinesStyle;
import com.velreren.qyui.style.css.FontFamilyStyle;
import com.velreren.qyui.style.css.FontSizeStyle;
import com.velreren.qyui.style.css.FontStyleStyle;
import com.velreren.qyui.style.css.FontWeightStyle;
import com.velreren.qyui.style.css.IncludeFontPaddingStyle;
import com.velreren.qyui.style.css.LineSpaceStyle;
import com.velreren.qyui.style.css.MaxWidthStyle;
import com.velreren.qyui.style.css.PressColorStyle;
import com.velreren.qyui.style.css.SelectedColorStyle;
import com.velreren.qyui.style.css.TextDecorationStyle;
import com.velreren.qyui.style.css.TextLinesStyle;
import com.velreren.qyui.style.css.TextShadowStyle;
import com.velreren.qyui.style.render.RenderContext;
import com.velreren.qyui.style.values.Align;
import com.velreren.qyui.style.values.Sizing;
import com.velreren.qyui.style.values.TextDecoration;

/**
 * Puts a style set on a text view: the view's own styles (see {@link StyleRenderManager}) and the
 * text ones (size, colours with their pressed and selected states, lines, alignment, weight and
 * style, typeface, line space, font padding, decoration, shadow and largest width).
 */
public class TextViewRenderManager extends StyleRenderManager<TextView> {

    public TextViewRenderManager(TextView view) {
        super(view);
    }

    @Override
    protected void onRender(TextView view, StyleSet styleSet, RenderContext context, Record record) {
        super.onRender(view, styleSet, context, record);
        renderText(view, styleSet);
    }

    static void renderText(TextView view, StyleSet styleSet) {
        FontSizeStyle fontSize = styleSet.getFontSize();
        if (valid(fontSize) && fontSize.getAttribute().getUnit() == Sizing.Unit.EXACT) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getAttribute().getSize());
        }
        renderColor(view, styleSet);
        TextLinesStyle maxLines = styleSet.getTextMaxLines();
        if (valid(maxLines) && maxLines.getAttribute() > 0) {
            view.setEllipsize(TextUtils.TruncateAt.END);
            if (maxLines.getAttribute() == 1) {
                view.setSingleLine(true);
            } else {
                view.setMaxLines(maxLines.getAttribute());
            }
        }
        FixedLinesStyle lines = styleSet.getTextLines();
        if (valid(lines) && lines.getAttribute() > 0) {
            view.setLines(lines.getAttribute());
        }
        AlignStyle align = styleSet.getTextAlign();
        if (!valid(align)) {
            align = styleSet.getInnerAlign();
        }
        if (valid(align)) {
            view.setGravity(gravity(align.getAttribute()));
        }
        renderTypeface(view, styleSet);
        LineSpaceStyle lineSpace = styleSet.getTextLineSpace();
        if (valid(lineSpace)) {
            view.setLineSpacing(lineSpace.getAttribute().getSize(), 1.0f);
        }
        IncludeFontPaddingStyle fontPadding = styleSet.getIncludeFontPadding();
        if (valid(fontPadding)) {
            view.setIncludeFontPadding(fontPadding.getAttribute() > 0);
        }
        TextDecorationStyle decoration = styleSet.getTextDecoration();
        if (valid(decoration)) {
            int flags = view.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            if (decoration.getAttribute() == TextDecoration.UNDERLINE) {
                flags |= Paint.UNDERLINE_TEXT_FLAG;
            } else if (decoration.getAttribute() == TextDecoration.THROUGHLINE) {
                flags |= Paint.STRIKE_THRU_TEXT_FLAG;
            }
            view.setPaintFlags(flags);
        }
        TextShadowStyle shadow = styleSet.getTextShadow();
        if (valid(shadow)) {
            view.setShadowLayer(shadow.getRadius(), shadow.getDx(), shadow.getDy(), shadow.getColor());
        }
        MaxWidthStyle maxWidth = styleSet.getMaxWidth();
        if (valid(maxWidth)) {
            Sizing size = maxWidth.getAttribute();
            if (size.getUnit() == Sizing.Unit.EM) {
                view.setMaxEms((int) size.getSize());
            } else if (size.getUnit() == Sizing.Unit.EXACT) {
                view.setMaxWidth((int) size.getSize());
            }
        }
    }

    private static void renderColor(TextView view, StyleSet styleSet) {
        ColorStyle color = styleSet.getFontColor();
        if (!valid(color)) {
            color = styleSet.getColor();
        }
        if (!valid(color)) {
            return;
        }
        PressColorStyle pressed = styleSet.getPressedColor();
        SelectedColorStyle selected = styleSet.getSelectedColor();
        if (!valid(pressed) && !valid(selected)) {
            view.setTextColor(color.getAttribute());
            return;
        }
        int normal = color.getAttribute();
        int p = valid(pressed) ? pressed.getAttribute() : selected.getAttribute();
        int s = valid(selected) ? selected.getAttribute() : pressed.getAttribute();
        view.setTextColor(new ColorStateList(new int[][]{
                {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{p, s, normal}));
    }

    private static void renderTypeface(TextView view, StyleSet styleSet) {
        FontWeightStyle weight = styleSet.getFontWeight();
        FontStyleStyle style = styleSet.getFontStyle();
        FontFamilyStyle family = styleSet.getFontFamily();
        if (!valid(weight) && !valid(style) && !valid(family)) {
            return;
        }
        boolean bold = valid(weight) && weight.getAttribute() >= 600;
        boolean italic = valid(style) && style.getAttribute() == Typeface.ITALIC;
        int typefaceStyle = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface base = valid(family) ? Typeface.create(family.getAttribute(), Typeface.NORMAL) : view.getTypeface();
        view.setTypeface(Typeface.create(base, typefaceStyle));
    }

    static int gravity(Align align) {
        switch (align) {
            case LEFT:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case RIGHT:
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            case TOP:
                return Gravity.TOP;
            case BOTTOM:
                return Gravity.BOTTOM;
            case CENTER_HORIZONTAL:
                return Gravity.CENTER_HORIZONTAL;
            case CENTER_VERTICAL:
                return Gravity.CENTER_VERTICAL;
            default:
                return Gravity.CENTER;
        }
    }

    static boolean valid(com.velreren.qyui.style.AbsStyle<?> style) {
        return style != null && style.valid();
    }
}
