package com.velreren.qyui.richtext.span;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

import java.util.ArrayList;
import java.util.List;

import com.velreren.qyui.richtext.RichTextCook;
import com.velreren.qyui.richtext.factory.SpanFactory;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.BackgroundColorStyle;

/**
 * A text part of a rich text shown on a block of the background colour of its css class.
 */
public class TextBlockRichSpan extends RichSpan {

    private final boolean mEnableMargin;

    public TextBlockRichSpan(String content, boolean clickable, String itemClass, boolean enableMargin, Object data) {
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
        List<Object> spans = new ArrayList<>();
        List<Object> textSpans = factory.createTextSpans(styleSet);
        if (textSpans != null) {
            spans.addAll(textSpans);
        }
        BackgroundColorStyle background = styleSet != null ? styleSet.getBackgroundColor() : null;
        if (background != null && background.valid()) {
            spans.add(new BackgroundColorSpan(background.getAttribute()));
        }
        setSpans(cook, text, start, spans);
        if (mEnableMargin) {
            appendMargin(text, styleSet, false);
        }
    }
}
