/*
 * Font size span tagged fontSize. Unlike the other span data shown, it passes its start and end
 * indices into the span it builds.
 */
package com.velreren.video.iv.danmaku.spannable.spans;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.bullet.FontSizeSpan;

public class FontSizeSpanData extends SpanData{
    @SerializedName("value")
    private int size;

    public FontSizeSpanData() {
        this.type = "fontSize";
    }

    @Override
    public Object createSpan() {
        return new FontSizeSpan(size, startIndex, endIndex);
    }
}
