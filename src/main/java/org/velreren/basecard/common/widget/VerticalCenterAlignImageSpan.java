package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn centred on the text line, with optional space before and after it.
 */
public class VerticalCenterAlignImageSpan extends ImageSpan {

    private int mLeftMargin;
    private int mRightMargin;

    public VerticalCenterAlignImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public VerticalCenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        mRightMargin = rightMargin;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drawableHeight = rect.height();
            if (drawableHeight > fontHeight) {
                int extra = (drawableHeight - fontHeight) / 2;
                fm.ascent = pfm.ascent - extra;
                fm.descent = pfm.descent + extra;
            } else {
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
            }
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return mLeftMargin + rect.right + mRightMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int centerY = y + (fm.descent + fm.ascent) / 2;
        int transY = centerY - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x + mLeftMargin, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
