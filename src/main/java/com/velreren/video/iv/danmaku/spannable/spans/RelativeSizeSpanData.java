/*
 * Span data tagged fontRelativeSize that scales text relative to the surrounding size. A
 * proportion of 1.5 draws the covered text one and a half times as large.
 */
package com.velreren.video.iv.danmaku.spannable.spans;

import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.SerializedName;

public class RelativeSizeSpanData extends SpanData {

    @SerializedName("proportion")
    private float proportion;

    public RelativeSizeSpanData(float proportion) {
        this.type = "fontRelativeSize";
        this.proportion = proportion;
    }


    @Override
    public Object createSpan() {
        return new RelativeSizeSpan(proportion);
    }
}
