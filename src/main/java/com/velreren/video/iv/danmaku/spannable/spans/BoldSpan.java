package com.velreren.video.iv.danmaku.spannable.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldSpan extends SpanData {
    public BoldSpan() {
        this.type = "bold";
    }

    @Override
    public Object createSpan() {
        return new StyleSpan(Typeface.BOLD);
    }
}
