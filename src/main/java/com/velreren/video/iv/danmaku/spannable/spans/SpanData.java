/*
 * Base for JSON-mapped span descriptions. It holds a type tag and a start and end index into the
 * text, and each subclass implements createSpan to build its span object.
 */
package com.velreren.video.iv.danmaku.spannable.spans;

import com.google.gson.annotations.SerializedName;

public abstract class SpanData{

    @SerializedName("type")
    protected String type;

    @SerializedName("startIndex")
    protected int startIndex;

    @SerializedName("endIndex")
    protected int endIndex;

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Moves both ends by the same offset. For example, start 2 and end 5 shifted by 3 become 5 and
     * 8, and a negative offset moves them left.
     */
    public void shiftIndices(int indices) {
        startIndex += indices;
        endIndex += indices;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public abstract Object createSpan();
}
