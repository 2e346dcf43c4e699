package com.velreren.qyui.richtext.span;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import java.util.Collections;

import com.velreren.qyui.richtext.RichTextCook;
import com.velreren.qyui.richtext.factory.SpanFactory;
import com.velreren.qyui.richtext.loader.BitmapLoader;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.HeightStyle;
import com.velreren.qyui.style.css.WidthStyle;
import com.velreren.qyui.style.values.Sizing;

/**
 * An image part of a rich text, in the width and height of its css class. The image is loaded the
 * first time the text is built; until it is there the part shows nothing, then the text is built
 * again.
 */
public class ImageRichSpan extends RichSpan {

    private final BitmapLoader mLoader;
    private volatile Bitmap mBitmap;
    private volatile boolean mLoading;
    private volatile boolean mDone;

    public ImageRichSpan(String url, BitmapLoader loader, String itemClass, boolean clickable, Object data) {
        super(url, itemClass, clickable, data);
        mLoader = loader;
    }

    @Override
    public boolean isReady() {
        return mDone || mLoader == null;
    }

    @Override
    public void appendTo(final RichTextCook cook, SpannableStringBuilder text, StyleSet styleSet, SpanFactory factory) {
        Bitmap bitmap = mBitmap;
        if (bitmap == null) {
            if (!mLoading && !mDone && mLoader != null) {
                mLoading = true;
                mLoader.load(cook.getContext(), mContent, (e, result) -> {
                    mBitmap = result;
                    mLoading = false;
                    mDone = true;
                    cook.onSpanChanged();
                });
            }
            return;
        }
        int start = text.length();
        text.append('\uFFFC');
        Object span = factory.createImageSpan(cook.getContext(), bitmap, exact(styleSet != null ? styleSet.getWidth() : null),
                exact(styleSet != null ? styleSet.getHeight() : null));
        setSpans(cook, text, start, Collections.singletonList(span));
    }

    private static int exact(com.velreren.qyui.style.AbsStyle<? extends Sizing> size) {
        return size != null && size.valid() && size.getAttribute().getUnit() == Sizing.Unit.EXACT
                ? (int) size.getAttribute().getSize() : 0;
    }
}
