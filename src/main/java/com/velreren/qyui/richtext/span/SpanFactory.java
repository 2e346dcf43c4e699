package com.velreren.qyui.richtext.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.ColorStyle;
import com.velreren.qyui.style.css.FontSizeStyle;
import com.velreren.qyui.style.css.FontStyleStyle;
import com.velreren.qyui.style.css.FontWeightStyle;
import com.velreren.qyui.style.values.Sizing;

/**
 * The span factory of rich texts: a text takes the size, colour, weight and style of its style
 * set; an image is drawn in the size given, centred on the text.
 */
public class SpanFactory implements ISpanFactory {

    @Override
    public List<Object> createTextSpans(StyleSet styleSet) {
        List<Object> spans = new ArrayList<>();
        if (styleSet == null) {
            return spans;
        }
        FontSizeStyle size = styleSet.getFontSize();
        if (size != null && size.valid() && size.getAttribute().getUnit() == Sizing.Unit.EXACT) {
            spans.add(new AbsoluteSizeSpan((int) size.getAttribute().getSize()));
        }
        ColorStyle color = styleSet.getFontColor();
        if (color == null || !color.valid()) {
            color = styleSet.getColor();
        }
        if (color != null && color.valid()) {
            spans.add(new ForegroundColorSpan(color.getAttribute()));
        }
        FontWeightStyle weight = styleSet.getFontWeight();
        FontStyleStyle style = styleSet.getFontStyle();
        int typeface = (weight != null && weight.valid() && weight.getAttribute() >= 600 ? Typeface.BOLD : 0)
                | (style != null && style.valid() && style.getAttribute() == Typeface.ITALIC ? Typeface.ITALIC : 0);
        if (typeface != Typeface.NORMAL) {
            spans.add(new StyleSpan(typeface));
        }
        return spans;
    }

    @Override
    public Object createImageSpan(Context context, Bitmap bitmap, int width, int height) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        drawable.setBounds(0, 0, width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight());
        return new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
    }
}
