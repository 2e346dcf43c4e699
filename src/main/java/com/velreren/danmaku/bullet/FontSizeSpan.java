package com.velreren.danmaku.bullet;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A text size in pixels for the characters from start to end of an item's text; the range is kept
 * so the bullet engine can size that run on its own.
 */
public class FontSizeSpan extends MetricAffectingSpan {
    private final int size;
    private final int start;
    private final int end;

    public FontSizeSpan(int size, int start, int end) {
        this.size = size;
        this.start = start;
        this.end = end;
    }

    public int getSize() {
        return size;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(size);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTextSize(size);
    }
}
