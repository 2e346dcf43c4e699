/*
 * Collects text and span ranges through chained calls and assembles them into a RichText. Callers
 * give every index against the plain text. build() inserts one placeholder space per image span
 * and shifts later spans to match, recording each shift so a repeated build() first undoes it. The
 * sorted, shifted span list itself is handed to the RichText.
 */
package app.danmaku.richtext;

import android.graphics.Rect;

import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.video.iv.danmaku.spannable.spans.SpanData;
import com.velreren.video.iv.danmaku.spannable.spans.BoldSpan;
import com.velreren.video.iv.danmaku.spannable.spans.ImageSpanData;
import com.velreren.video.iv.danmaku.spannable.spans.ForegroundColorSpanData;
import com.velreren.video.iv.danmaku.spannable.spans.RelativeSizeSpanData;
import com.velreren.video.iv.danmaku.spannable.spans.WholeTextSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RichTextBuilder {
    private WholeTextSpan wholeSpan;
    private StringBuilder textBuilder;
    private String text = "";
    private List<SpanData> spans = new ArrayList<>();
    /**
     * Keyed by identity so two spans that compare equal still keep separate shifts; holds the
     * offset each span received in the last build().
     */
    private final Map<SpanData, Integer> appliedShifts = new IdentityHashMap<>();

    public RichText build() {
        // Rebuilt from the plain text on each build, so placeholders from an earlier build are not
        // carried over.
        textBuilder = new StringBuilder(text);
        // Restores the indices the caller gave before shifting again; without this step each
        // build() would add its offsets on top of the previous ones.
        for (SpanData span : spans) {
            Integer applied = appliedShifts.get(span);
            if (applied != null) {
                span.shiftIndices(-applied);
            }
        }
        appliedShifts.clear();
        RichText richText = new RichText();
        // Order by start; equal starts keep their insertion order.
        Collections.sort(spans, new Comparator<SpanData>() {
            @Override
            public int compare(SpanData first,
                    SpanData second) {
                int left;
                int right;
                if (first.getStartIndex() != second.getStartIndex()) {
                    left = first.getStartIndex();
                    right = second.getStartIndex();
                } else {
                    left = RichTextBuilder.this.spans.indexOf(first);
                    right = RichTextBuilder.this.spans.indexOf(second);
                }
                return left - right;
            }
        });
        // Each image span gets a placeholder space; later spans are shifted by the placeholders inserted before them.
        int offset = 0;
        // Spans are visited in start order, so offset counts the placeholders already inserted
        // before each one. Take text "ab", an image at 0 and a color span 1..2: the image turns
        // the text into " ab" and stays 0..1, offset becomes 1, and the color span moves to 2..3,
        // still covering "b".
        for (SpanData span : spans) {
            if (span instanceof ImageSpanData) {
                SpanData imageSpan = (ImageSpanData) span;
                // The space goes at the image's shifted position, and the image's one-character
                // range is then moved by the same offset so it lands on that space.
                textBuilder.insert(imageSpan.getStartIndex() + offset, " ");
                span.shiftIndices(offset);
                appliedShifts.put(span, offset);
                // Incremented after the image's own shift, so only spans processed later move past
                // its placeholder.
                offset++;
                continue;
            }
            span.shiftIndices(offset);
            appliedShifts.put(span, offset);
        }
        SpanData whole = this.wholeSpan;
        // The whole-text span is stretched to the final length, placeholders included, rather than
        // shifted.
        if (whole != null) {
            whole.setStartIndex(0);
            this.wholeSpan.setEndIndex(textBuilder.length());
        }
        richText.setText(textBuilder.toString());
        richText.setSpans(spans);
        return richText;
    }

    public RichTextBuilder addScaleSpan(float scale, int start, int end) {
        SpanData span = new RelativeSizeSpanData(scale);
        span.setStartIndex(start);
        span.setEndIndex(end);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addColorSpan(int color, int start, int end) {
        SpanData span = new ForegroundColorSpanData(color);
        span.setStartIndex(start);
        span.setEndIndex(end);
        spans.add(span);
        return this;
    }

    /**
     * Images take one character at position, counted in the plain text; build() inserts the space
     * that this range covers.
     */
    public RichTextBuilder addImage(String url, float leftPadding, float topPadding, float rightPadding,
            float bottomPadding, int size, int[] dimensions, boolean rounded, int position) {
        SpanData span = new ImageSpanData(url, leftPadding, topPadding, rightPadding, bottomPadding, size,
                dimensions, rounded);
        span.setStartIndex(position);
        span.setEndIndex(position + 1);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addImage(String url, ImageDescription.Padding padding, int size, int[] dimensions,
            boolean rounded, int position, int mode, int width, int height,
            Rect source, Rect target) {
        ImageSpanData span = new ImageSpanData(url, padding.leftPadding, padding.topPadding, padding.rightPadding,
                padding.bottomPadding, size, dimensions,
                rounded);
        span.setStartIndex(position);
        span.setEndIndex(position + 1);
        span.setFrameInfo(mode, width, height, source, target);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addImage(String url, int size, boolean rounded, int leftPadding, int topPadding,
            int rightPadding, int bottomPadding, int position) {
        SpanData span = new ImageSpanData(url, size, leftPadding, topPadding, rightPadding, bottomPadding, rounded);
        span.setStartIndex(position);
        span.setEndIndex(position + 1);
        spans.add(span);
        return this;
    }

    /**
     * Reserves the character before start for a picture that is set on the built text later:
     * build() inserts a placeholder space there, as for any image.
     */
    public RichTextBuilder addPlaceholderSpan(int start, int end) {
        // Built as an image span with a null url and zero paddings and size; its range is one
        // character from start whatever end is.
        SpanData span = new ImageSpanData(null, 0, 0, 0, 0, 0, null, false);
        span.setStartIndex(start);
        span.setEndIndex(start + 1);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addBoldSpan(int start, int end) {
        SpanData span = new BoldSpan();
        span.setStartIndex(start);
        span.setEndIndex(end);
        spans.add(span);
        return this;
    }

    public RichTextBuilder setText(String text) {
        this.text = text;
        // Setting text leaves the spans as they are, so their indices must already match the new
        // text.
        textBuilder = new StringBuilder(text);
        return this;
    }
}
