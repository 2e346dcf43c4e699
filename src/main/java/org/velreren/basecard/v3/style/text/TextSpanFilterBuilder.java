/*
 * Adds text styling on top of SpanFilterBuilder. Each setter wraps one Android character style
 * span and hands it to setStyle. formSpannableStringBuilder copies selected spans, plus the plain
 * text, out of an existing SpannableStringBuilder. The setters return what setStyle returns, typed
 * as SpanFilterBuilder.
 */
package org.velreren.basecard.v3.style.text;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.v3.style.unit.Decoration;

public class TextSpanFilterBuilder extends SpanFilterBuilder {
    /**
     * Copies only foreground colour, background colour, absolute size and style spans, in that
     * order; other kinds such as underline or typeface are dropped. Each span object is passed
     * without its range in the source, and setContent receives toString(), which carries no spans.
     */
    public SpanFilterBuilder formSpannableStringBuilder(SpannableStringBuilder spannableString) {
        int start = 0;
        int end = spannableString.length();
        ForegroundColorSpan[] colorSpans =
                spannableString.getSpans(start, end, ForegroundColorSpan.class);
        if (StringUtils.isNotEmpty(colorSpans)) {
            for (ForegroundColorSpan span : colorSpans) {
                setStyle(span);
            }
        }

        BackgroundColorSpan[] bgColorSpans =
                spannableString.getSpans(start, end, BackgroundColorSpan.class);
        if (StringUtils.isNotEmpty(bgColorSpans)) {
            for (BackgroundColorSpan span : bgColorSpans) {
                setStyle(span);
            }
        }


        AbsoluteSizeSpan[] absoluteSizeSpans =
                spannableString.getSpans(start, end, AbsoluteSizeSpan.class);
        if (StringUtils.isNotEmpty(absoluteSizeSpans)) {
            for (AbsoluteSizeSpan span : absoluteSizeSpans) {
                setStyle(span);
            }
        }

        StyleSpan[] styleSpans = spannableString.getSpans(start, end, StyleSpan.class);
        if (StringUtils.isNotEmpty(styleSpans)) {
            for (StyleSpan span : styleSpans) {
                setStyle(span);
            }
        }

        setContent(spannableString.toString());
        return this;
    }

    /**
     * false means the size is in pixels, not dips.
     */
    public SpanFilterBuilder setAbsoluteSize(int size) {
        return setStyle(new AbsoluteSizeSpan(size, false));
    }

    public SpanFilterBuilder setBackgroundColor(int bgColor) {
        return setStyle(new BackgroundColorSpan(bgColor));
    }

    /**
     * A font registered with CardFontFamily is looked up first; when that lookup returns null,
     * Typeface.create with the family name is used instead. Both draw and measure states are
     * updated, so the measured width matches what is drawn.
     */
    public SpanFilterBuilder setFontFamily(final String fontFamily) {
        return setStyle(new TypefaceSpan(fontFamily) {

            private void apply(Paint paint, String family) {
                Typeface fontTypeface = CardFontFamily.getTypeFace(CardContext.getContext(), fontFamily);
                Typeface oldTypeface = paint.getTypeface();
                int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
                Typeface newTypeface;
                if (fontTypeface == null) {
                    newTypeface = Typeface.create(family, oldStyle);
                } else {
                    newTypeface = Typeface.create(fontTypeface, oldStyle);
                }
                // Style bits the old typeface asked for but the new one lacks are faked. Example:
                // old style BOLD_ITALIC (3) and a new typeface of style BOLD (1) give 3 & ~1 = 2,
                // which is ITALIC, so the text is skewed by -0.25 instead.
                int fakeStyle = oldStyle & ~newTypeface.getStyle();
                if ((fakeStyle & Typeface.BOLD) != 0) {
                    paint.setFakeBoldText(true);
                }

                if ((fakeStyle & Typeface.ITALIC) != 0) {
                    paint.setTextSkewX(-0.25f);
                }

                paint.setTypeface(newTypeface);
            }

            @Override public void updateDrawState(TextPaint ds) {
                apply(ds, getFamily());
            }

            @Override public void updateMeasureState(TextPaint paint) {
                apply(paint, getFamily());
            }
        });
    }

    /**
     * style is a Typeface style constant such as Typeface.BOLD.
     */
    public SpanFilterBuilder setFontStyle(int style) {
        return setStyle(new StyleSpan(style));
    }

    public SpanFilterBuilder setForegroundColor(int fgColor) {
        return setStyle(new ForegroundColorSpan(fgColor));
    }

    public SpanFilterBuilder setMaskFilter(int filter) {
        // Inner blur with a radius of 20 pixels.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.INNER);
        return setStyle(new MaskFilterSpan(blurMaskFilter));
    }

    public SpanFilterBuilder setScaleX(int proportion) {
        // The int is widened to float, so only whole scale factors can be given here; 2 doubles
        // the glyph width.
        return setStyle(new ScaleXSpan(proportion));
    }

    public SpanFilterBuilder setTextDecoration(int decoration) {
        return setStyle(new StrikethroughSpan());
    }

    public SpanFilterBuilder setTextDecoration(Decoration textDecoration) {
        // null, or any Decoration other than UNDERLINE and THROUGHLINE, adds nothing and returns
        // this builder unchanged.
        if (null != textDecoration) {
            CharacterStyle span;
            if (textDecoration == Decoration.UNDERLINE) {
                span = new UnderlineSpan();
            } else if (textDecoration == Decoration.THROUGHLINE) {
                span = new StrikethroughSpan();
            } else {
                return this;
            }
            return setStyle(span);
        }
        return this;
    }
}
