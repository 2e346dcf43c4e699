/*
 * Adapts an Android Canvas to the DrawCanvas interface, so renderer code can draw danmaku items
 * without touching Canvas directly. setCanvas must supply the canvas before any drawing, measuring
 * or saving call. Among those calls, only clear tolerates a null canvas. drawText walks
 * SpannableString content run by run, drawing plain text and image spans in sequence while
 * advancing x; any other text goes through one canvas.drawText call. One Matrix is reused by
 * concatMatrix, and two flags decide what clear asks CastController to wipe.
 */
package app.danmaku.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;

import app.danmaku.render.CastController;
import app.danmaku.span.AdListenerBridge;
import danmaku.model.DrawCanvas;

public class CanvasTarget implements DrawCanvas<android.graphics.Canvas> {
    Canvas canvas;
    /**
     * Reused by every concatMatrix call; that method is synchronized, so one thread's setValues
     * and concat cannot interleave with another's.
     */
    Matrix matrix = new Matrix();
    /**
     * Both flags default to true and are only read in clear, which passes them to
     * CastController.clearCanvas.
     */
    private boolean clearBackground = true;
    private boolean clearTransparent = true;


@Override
public void restore() {
    canvas.restore();
}



    @Override
    public void translate(float x, float y) {
        canvas.translate(x,y);

    }


    // draws text segments and image spans one after another along x
    private void drawSpannedText(SpannableString spanned, int start, int end, float x, float y, Paint paint) {
        while (start < end) {
            // ImageSpan is a CharacterStyle subclass, so every image span boundary is also a
            // transition. Each run is therefore either covered by an image span or free of one.
            int next_span_transition = spanned.nextSpanTransition(start, end, CharacterStyle.class);
            ImageSpan[] image_spans = spanned.getSpans(start, next_span_transition, ImageSpan.class);
            if (image_spans != null && image_spans.length > 0) {
                // Only the first image span of a run is drawn, and the whole run is then skipped,
                // so the characters it replaces are not painted as text.
                ImageSpan image = image_spans[0];
                if (image instanceof AdListenerBridge) {
                    AdListenerBridge aligned = (AdListenerBridge) image;
                    float next_x = aligned.getSpanWidth() + x;
                    // AdListenerBridge spans draw themselves at (x, y). Their advance comes from
                    // getSpanWidth, which is read before drawing.
                    aligned.drawSpan(canvas, x, (int) y, paint);
                    x = next_x;
                } else {
                    // Any other image span must wrap a BitmapDrawable, or this cast throws
                    // ClassCastException. Its bitmap goes to the canvas top (y 0) rather than the
                    // text y, and x moves on by the bitmap's pixel width.
                    Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                    canvas.drawBitmap(bitmap, x, 0f, paint);
                    x += bitmap.getWidth();
                }
            } else {
                // Measuring first gives the advance: a run that measures 14 px and starts at x 10
                // is drawn there, and the next run starts at 24.
                float next_x = paint.measureText(spanned, start, next_span_transition) + x;
                canvas.drawText(spanned, start, next_span_transition, x, y, paint);
                x = next_x;
            }
            start = next_span_transition;
        }
    }

    @Override
    public void drawText(CharSequence item_text, int start, int end, float left, float top, Paint paint) {
        // Only SpannableString gets span handling. Any other CharSequence, including other Spanned
        // types, is drawn as plain text, with top used as the baseline y.
        if (item_text instanceof SpannableString) {
            drawSpannedText((SpannableString) item_text, start, end, left, top, paint);
        } else {
            canvas.drawText(item_text, start, end, left, top, paint);
        }
    }

    @Override
    public void clear() {
        // Returns quietly before a canvas is set, so clear may be called ahead of setCanvas.
        if(this.canvas == null) return;
        CastController.clearCanvas(this.canvas, clearBackground, clearTransparent);
    }

    @Override
    public synchronized int save() {
        return canvas.save();
    }

    /**
     * DanmakuRenderer reads both bitmap limits when a target is set while hardware acceleration is
     * on.
     */
    @Override
    public int getMaxBitmapHeight() {
        return canvas.getMaximumBitmapHeight();
    }

    @Override
    public int getMaxBitmapWidth() {
        return canvas.getMaximumBitmapWidth();
    }

    @Override
    public int getHeight() {
        return canvas.getHeight();
    }

    @Override
    public int getWidth() {
        return canvas.getWidth();
    }


    @Override
    public void drawBitmap(Bitmap item_bitmap, float left, float top, Paint paint) {
        // A null bitmap is skipped instead of being passed to the canvas.
        if (item_bitmap != null) {
            canvas.drawBitmap(item_bitmap, left, top, paint);
        }
    }

    @Override
    public void drawRoundRect(RectF rectF, float rx, float ry, Paint strokePaint) {
        canvas.drawRoundRect(rectF, rx, ry, strokePaint);
    }

    @Override
    public void drawBitmapRect(Bitmap source, Rect src, Rect dst) {
        // Scales the src region of source into dst and draws it with no paint.
        canvas.drawBitmap(source, src, dst, null);
    }


    @Override
    public synchronized void setBitmap(Bitmap bitmap) {
        canvas.setBitmap(bitmap);
    }

    @Override
    public synchronized void concatMatrix(float[] matrixCache) {
        matrix.setValues(matrixCache);
        canvas.concat(matrix);
    }

    @Override
    public void setDensity(int density) {
        canvas.setDensity(density);
    }




    @Override
    public void setCanvas(Canvas mCanvas) {
        this.canvas = mCanvas;
    }

    public boolean isClearTransparent() {
        return clearTransparent;
    }

    public boolean isClearBackground() {
        return clearBackground;
    }

    public void setClearTransparent(boolean clearTransparent) {
        this.clearTransparent = clearTransparent;
    }

    public void setClearBackground(boolean clearBackground) {
        this.clearBackground = clearBackground;
    }
}
