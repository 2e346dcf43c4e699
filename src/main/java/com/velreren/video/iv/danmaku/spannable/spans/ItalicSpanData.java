/*
 * Span data tagged italic that builds an Android StyleSpan drawing the covered text in italic
 * style.
 */
package com.velreren.video.iv.danmaku.spannable.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicSpanData extends SpanData {
    public ItalicSpanData() {
        this.type = "italic";
    }

    @Override
    public Object createSpan() {
        return new StyleSpan(Typeface.ITALIC);
    }
}
