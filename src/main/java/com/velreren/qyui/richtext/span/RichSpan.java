package com.velreren.qyui.richtext.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.velreren.qyui.richtext.RichTextCook;
import com.velreren.qyui.richtext.factory.SpanFactory;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.MarginStyle;

/**
 * One part of a rich text: its content, the css class that styles it, whether it can be clicked
 * and the data a click hands on.
 */
public abstract class RichSpan {

    protected final String mContent;
    protected final String mItemClass;
    protected final boolean mClickable;
    protected final Object mData;

    protected RichSpan(String content, String itemClass, boolean clickable, Object data) {
        mContent = content;
        mItemClass = itemClass;
        mClickable = clickable;
        mData = data;
    }

    public String getItemClass() {
        return mItemClass;
    }

    public boolean isClickable() {
        return mClickable;
    }

    /** False while the part waits for something (an image) before it can be shown. */
    public boolean isReady() {
        return true;
    }

    /** Appends the part, styled by its style set (may be null), to the text. */
    public abstract void appendTo(RichTextCook cook, SpannableStringBuilder text, StyleSet styleSet, SpanFactory factory);

    /** Sets the spans on the part of the text from start on, and the click span when clickable. */
    protected void setSpans(final RichTextCook cook, SpannableStringBuilder text, int start, Iterable<Object> spans) {
        int end = text.length();
        if (end <= start) {
            return;
        }
        if (spans != null) {
            for (Object span : spans) {
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (mClickable) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    cook.onSpanClick(widget, mData);
                }

                @Override
                public void updateDrawState(android.text.TextPaint ds) {
                    // keeps the colour of the style set, without underline
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Appends the empty room of a margin side, when there is one. */
    protected static void appendMargin(SpannableStringBuilder text, StyleSet styleSet, boolean left) {
        MarginStyle margin = styleSet != null ? styleSet.getMargin() : null;
        int width = margin != null && margin.valid() ? (left ? margin.getLeft() : margin.getRight()) : 0;
        if (width > 0) {
            int start = text.length();
            text.append(' ');
            text.setSpan(new SpaceSpan(width), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** An empty room of a fixed width. */
    private static final class SpaceSpan extends ReplacementSpan {
        private final int mWidth;

        SpaceSpan(int width) {
            mWidth = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
        }
    }
}
