package com.velreren.qyui.richtext.factory;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import com.velreren.qyui.style.StyleSet;

/**
 * Makes the android spans that show the parts of a rich text.
 */
public interface SpanFactory {

    /** The spans that show a text in the style set (may be null: none). */
    List<Object> createTextSpans(StyleSet styleSet);

    /** The span that shows an image in the size given in pixels (0 or less: the image's own). */
    Object createImageSpan(Context context, Bitmap bitmap, int width, int height);
}
