/*
 * Builds a SpanFilter whose image span is filled in later from a loaded bitmap. build returns the
 * parent's filter at once and starts the load. When a bitmap arrives it is scaled to the requested
 * size and wrapped in a vertically centred image span with the set margins. The span is then added
 * to that same filter's styles, and the IImageSpanUpdater, if set, is told. setImageUrl must be
 * called before build, because both the URL and the context come from it.
 */
package org.velreren.basecard.v3.style.text;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.widget.VerticalCenterAlignImageSpan;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class HttpImageSpanFilterBuilder extends SpanFilterBuilder {

    public interface IImageSpanUpdater {

        /**
         * 更新了数据后,数据刷新的地方封装在调用者这边;
         * 数据源和更新表现的形式多种多样,由调用者自行处理
         */
        void onSuccess(String url, SpanFilter spanFilter);
    }

    private IImageSpanUpdater imageSpanUpdater;

    /**
     * If the context has been collected, both loading and span creation stop without error.
     */
    protected WeakReference<Context> contextWeakReference;

    protected String url;

    /**
     * A height or width of 0 (the default) or less lets that side follow the bitmap's aspect
     * ratio; if both are 0 or less the bitmap keeps its own size.
     */
    private int height;

    private int width;

    private int leftMargin;

    private int rightMargin;

    @Override
    public SpanFilter build() {
        // The returned filter has no image span yet; it is added asynchronously by
        // buildImageSpanByBitmap.
        SpanFilter spanFilter = super.build();
        buildImageSpanByUrl();
        return spanFilter;
    }


    protected void buildImageSpanByBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        if (contextWeakReference == null) {
            return;
        }

        Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }

        int newBitmapWidth = bitmap.getWidth();
        int newBitmapHeight = bitmap.getHeight();
        // Scales only when at least one side is positive and some side not set to -1 differs from
        // the bitmap. Example: width 0, height 40 and a 100x50 bitmap; 40 differs from 50, so
        // scaledWidth = (int)(100 * (40 / 50f)) = 80 and the result is 80x40.
        if ((width > 0 || height > 0)
                && ((width != -1 && width != newBitmapWidth) || (height != -1 && height != newBitmapHeight))) {
            int scaledWidth = width;
            int scaledHeight = height;
            if (width <= 0) {
                scaledWidth = (int) (newBitmapWidth * ((height * 1f) / newBitmapHeight));
            }
            if (height <= 0) {
                scaledHeight = (int) (newBitmapHeight * ((width * 1f) / newBitmapWidth));
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        }


        VerticalCenterAlignImageSpan imageSpan = new VerticalCenterAlignImageSpan(context, bitmap);
        imageSpan.setLeftMargin(leftMargin);
        imageSpan.setRightMargin(rightMargin);
        // The span is appended after build has returned, so the text shows it only once the filter
        // is applied again; the updater's onSuccess below is the point where that can be done.
        spanFilter.styles.add(imageSpan);

        if (imageSpanUpdater != null) {
            imageSpanUpdater.onSuccess(url, spanFilter);
        }

    }


    protected void buildImageSpanByUrl() {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (contextWeakReference == null) {
            return;
        }
        Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }


        // Only success is handled; a failed load leaves the filter without an image span.
        ImageLoader.loadImage(context, url, new AbstractImageLoader.SimpleImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                buildImageSpanByBitmap(bitmap);
            }
        }, true);
    }

    public HttpImageSpanFilterBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public HttpImageSpanFilterBuilder setImageSpanUpdater(IImageSpanUpdater imageSpanUpdater) {
        this.imageSpanUpdater = imageSpanUpdater;
        return this;
    }

    public HttpImageSpanFilterBuilder setImageUrl(Context context, String url) {
        contextWeakReference = new WeakReference<Context>(context);
        this.url = url;
        return this;
    }


    public HttpImageSpanFilterBuilder setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public HttpImageSpanFilterBuilder setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }


    /**
     * Overridden only to narrow the return type, so chained setters keep this builder's type.
     */
    @Override
    public HttpImageSpanFilterBuilder setStartAndLength(int start, int length) {
        super.setStartAndLength(start, length);
        return this;
    }

    public HttpImageSpanFilterBuilder setWidth(int width) {
        this.width = width;
        return this;
    }
}
