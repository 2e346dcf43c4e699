package com.velreren.qyui.richtext.span;

import android.text.SpannableStringBuilder;

import com.velreren.qyui.richtext.RichTextCook;
import com.velreren.qyui.richtext.factory.SpanFactory;
import com.velreren.qyui.style.StyleSet;

/**
 * A text part of a rich text, in the style of its css class; with enableMargin the class's left and
 * right margins are kept as room around it.
 */
public class TextRichSpan extends RichSpan {

    private final boolean mEnableMargin;

    public TextRichSpan(String content, String itemClass, boolean clickable, boolean enableMargin, Object data) {
        super(content, itemClass, clickable, data);
        mEnableMargin = enableMargin;
    }

    @Override
    public void appendTo(RichTextCook cook, SpannableStringBuilder text, StyleSet styleSet, SpanFactory factory) {
        if (mEnableMargin) {
            appendMargin(text, styleSet, true);
        }
        int start = text.length();
        text.append(mContent);
        setSpans(cook, text, start, factory.createTextSpans(styleSet));
        if (mEnableMargin) {
            appendMargin(text, styleSet, false);
        }
    }
}
