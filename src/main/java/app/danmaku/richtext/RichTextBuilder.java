package app.danmaku.richtext;

import android.graphics.Rect;

import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.video.iv.danmaku.spannable.spans.BaseSpan;
import com.velreren.video.iv.danmaku.spannable.spans.BoldSpan;
import com.velreren.video.iv.danmaku.spannable.spans.BulletImageSpan;
import com.velreren.video.iv.danmaku.spannable.spans.ColorSpan;
import com.velreren.video.iv.danmaku.spannable.spans.ScaleSpan;
import com.velreren.video.iv.danmaku.spannable.spans.WholeTextSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collects style and image spans over plain text; positions refer to the text before any image
 * placeholders.
 */
public class RichTextBuilder {
    private WholeTextSpan wholeSpan;
    private StringBuilder textBuilder;
    private String text = "";
    private List<BaseSpan> spans = new ArrayList<>();

    public RichText build() {
        // Rebuilt from the plain text, so placeholders never pile up across repeated builds.
        textBuilder = new StringBuilder(text);
        RichText richText = new RichText();
        // Order by start; equal starts keep their insertion order.
        Collections.sort(spans, new Comparator<BaseSpan>() {
            @Override
            public int compare(BaseSpan first,
                    BaseSpan second) {
                int left;
                int right;
                if (first.getStart() != second.getStart()) {
                    left = first.getStart();
                    right = second.getStart();
                } else {
                    left = RichTextBuilder.this.spans.indexOf(first);
                    right = RichTextBuilder.this.spans.indexOf(second);
                }
                return left - right;
            }
        });
        // Each image span gets a placeholder space; later spans are shifted by the placeholders inserted before them.
        int offset = 0;
        // Example: text "ab" with images at 0 and 1 becomes " a b"; the second image goes in at 1
        // + 1 = 2, and a color span at 2 gets offset 2.
        for (BaseSpan span : spans) {
            if (span instanceof BulletImageSpan) {
                BaseSpan imageSpan = (BulletImageSpan) span;
                textBuilder.insert(imageSpan.getStart() + offset, " ");
                // Set before the increment, so an image is not shifted by its own placeholder.
                span.setOffset(offset);
                offset++;
                continue;
            }
            span.setOffset(offset);
        }
        BaseSpan whole = this.wholeSpan;
        if (whole != null) {
            // The whole-text span covers the final text, placeholders included.
            whole.setStart(0);
            this.wholeSpan.setEnd(textBuilder.length());
        }
        richText.setText(textBuilder.toString());
        richText.setSpans(spans);
        return richText;
    }

    public RichTextBuilder addScaleSpan(float scale, int start, int end) {
        BaseSpan span = new ScaleSpan(scale);
        span.setStart(start);
        span.setEnd(end);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addColorSpan(int color, int start, int end) {
        BaseSpan span = new ColorSpan(color);
        span.setStart(start);
        span.setEnd(end);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addImage(String url, float leftPadding, float topPadding, float rightPadding,
            float bottomPadding, int size, int[] dimensions, boolean rounded, int position) {
        BaseSpan span = new BulletImageSpan(url, leftPadding, topPadding, rightPadding, bottomPadding, size,
                dimensions, rounded);
        // An image takes exactly one character, its placeholder.
        span.setStart(position);
        span.setEnd(position + 1);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addImage(String url, ImageDescription.Padding padding, int size, int[] dimensions,
            boolean rounded, int position, int mode, int width, int height,
            Rect source, Rect target) {
        BulletImageSpan span = new BulletImageSpan(url, padding.leftPadding, padding.topPadding, padding.rightPadding,
                padding.bottomPadding, size, dimensions,
                rounded);
        span.setStart(position);
        span.setEnd(position + 1);
        span.setBounds(mode, width, height, source, target);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addImage(String url, int size, boolean rounded, int leftPadding, int topPadding,
            int rightPadding, int bottomPadding, int position) {
        BaseSpan span = new BulletImageSpan(url, size, leftPadding, topPadding, rightPadding, bottomPadding, rounded);
        span.setStart(position);
        span.setEnd(position + 1);
        spans.add(span);
        return this;
    }

    public RichTextBuilder addBoldSpan(int start, int end) {
        BaseSpan span = new BoldSpan();
        span.setStart(start);
        span.setEnd(end);
        spans.add(span);
        return this;
    }

    public RichTextBuilder setText(String text) {
        this.text = text;
        textBuilder = new StringBuilder(text);
        return this;
    }
}
