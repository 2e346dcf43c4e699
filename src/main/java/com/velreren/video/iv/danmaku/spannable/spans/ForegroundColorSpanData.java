/*
 * Span data tagged foregroundColor that holds one packed ARGB color and builds an Android
 * ForegroundColorSpan drawing the covered text in that color.
 */
package com.velreren.video.iv.danmaku.spannable.spans;

import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;

public class ForegroundColorSpanData extends SpanData {

    @SerializedName("color")
    private int color;

    public ForegroundColorSpanData(int color){
        this.type = "foregroundColor";
        this.color = color;
    }

    @Override
    public Object createSpan() {
        return new ForegroundColorSpan(color);
    }
}
