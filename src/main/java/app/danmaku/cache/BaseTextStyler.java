package app.danmaku.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import danmaku.model.BaseDanmaku;
import danmaku.model.DrawCanvas;

/**
 * Measures an item's text (one line per '\n') and draws it: first the bubble behind it (none
 * here; the styled drawers draw theirs), then the text, outlined when the paints ask for it. An
 * item whose drawing cache holds a bitmap is drawn from that bitmap instead.
 */
public class BaseTextStyler extends DanmakuDrawer {
    /**
     * The size given at construction (the text size, or the density for the bubble styler).
     */
    protected float textSize;
    /**
     * The width of the item measured last; the bubble drawers size their bubble by it.
     */
    protected float maxWidth;
    protected float density = 1f;

    public BaseTextStyler(float textSize) {
        super(textSize);
        this.textSize = textSize;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    @Override
    public void measureItem(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        prepare(danmaku, paint, fromWorkerThread);
    }

    /**
     * Sets the item's paint width (its widest line) and paint height (its lines at the paint's
     * spacing).
     */
    public void prepare(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        super.prepare(danmaku);
        CharSequence text = danmaku.charText;
        if (text == null) {
            danmaku.paintWidth = 0;
            danmaku.paintHeight = 0;
            return;
        }
        float width = 0;
        int lines = 0;
        int start = 0;
        int length = text.length();
        while (start <= length) {
            int end = indexOfNewline(text, start);
            width = Math.max(width, paint.measureText(text, start, end));
            lines++;
            start = end + 1;
        }
        float stroke = paint.getStrokeWidth();
        danmaku.paintWidth = width + stroke * 2;
        danmaku.paintHeight = lines * paint.getFontSpacing() + stroke * 2;
        maxWidth = danmaku.paintWidth;
        if (listener != null) {
            listener.onMeasured(danmaku);
        }
    }

    private static int indexOfNewline(CharSequence text, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                return i;
            }
        }
        return text.length();
    }

    @Override
    public boolean tryDrawCached(BaseDanmaku item, DrawCanvas<Canvas> drawCanvas, float left, float top, Paint fillPaint,
                                 TextPaint textPaint) {
        return draw(item, drawCanvas, left, top, fillPaint, textPaint);
    }

    /**
     * Draws the item from its drawing cache; false when it has no drawn cache.
     */
    public boolean draw(BaseDanmaku danmaku, DrawCanvas<Canvas> drawCanvas, float left, float top, Paint paint,
                        TextPaint textPaint) {
        Object cached = danmaku.renderer != null ? danmaku.renderer.get() : null;
        Bitmap bitmap = null;
        if (cached instanceof DrawingCache) {
            bitmap = ((DrawingCache) cached).bitmap;
        } else if (cached instanceof Bitmap) {
            bitmap = (Bitmap) cached;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        drawCanvas.drawBitmap(bitmap, left, top, paint);
        return true;
    }

    @Override
    public void drawItem(BaseDanmaku item, DrawCanvas<Canvas> drawCanvas, float left, float top, boolean fromWorkerThread,
                         DanmakuRenderer.PaintConfig paints) {
        TextPaint paint = paints.getTextPaint(item, !fromWorkerThread);
        drawBubble(item, drawCanvas, left, top, paint, fromWorkerThread, false, paints);
        drawContent(item, drawCanvas, left, top, fromWorkerThread, paints);
    }

    /**
     * The background behind the text: plain items have none.
     */
    public void drawBubble(BaseDanmaku danmaku, DrawCanvas<Canvas> canvas, float left, float top, TextPaint paint,
                           boolean fromWorkerThread, boolean quick, DanmakuRenderer.PaintConfig paintConfig) {
    }

    /**
     * Draws the text line by line, the outline first when the item has a stroke colour.
     */
    public void drawContent(BaseDanmaku danmaku, DrawCanvas<Canvas> canvas, float left, float top,
                            boolean fromWorkerThread, DanmakuRenderer.PaintConfig paintConfig) {
        CharSequence text = danmaku.charText;
        if (text == null) {
            return;
        }
        TextPaint paint = paintConfig.getTextPaint(danmaku, !fromWorkerThread);
        float stroke = paint.getStrokeWidth();
        float lineTop = top + stroke;
        int start = 0;
        int length = text.length();
        while (start <= length) {
            int end = indexOfNewline(text, start);
            float baseline = lineTop - paint.ascent();
            if (danmaku.getPaintStyle() != null && danmaku.getPaintStyle().getStrokeColor() != 0) {
                paintConfig.applyStrokeStyle(danmaku, paint, left, lineTop, true);
                canvas.drawText(text, start, end, left + stroke, baseline, paint);
            }
            paintConfig.applyStrokeStyle(danmaku, paint, left, lineTop, false);
            canvas.drawText(text, start, end, left + stroke, baseline, paint);
            lineTop += paint.getFontSpacing();
            start = end + 1;
        }
    }
}
