package app.danmaku.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span that the danmaku canvas draws itself, one after the text before it: it gives its
 * width and draws its drawable with its top at the point given.
 */
public class AdListenerBridge extends ImageSpan {
    public AdListenerBridge(Drawable drawable) {
        super(drawable);
    }

    public float getSpanWidth() {
        return getDrawable().getBounds().width();
    }

    public void drawSpan(Canvas canvas, float x, int y, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(x, y);
        if (paint != null) {
            drawable.setAlpha(paint.getAlpha());
        }
        drawable.draw(canvas);
        canvas.restore();
    }
}
