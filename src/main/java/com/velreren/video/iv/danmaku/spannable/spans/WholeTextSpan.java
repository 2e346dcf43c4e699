package com.velreren.video.iv.danmaku.spannable.spans;

/**
 * A span that covers the whole text: RichTextBuilder.build stretches it from 0 to the end of the
 * final text, placeholders included.
 */
public abstract class WholeTextSpan extends SpanData {
}
