package app.danmaku.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Canvas helpers of the danmaku drawing code.
 */
public class CastController {
    private static final Paint CLEAR_PAINT = new Paint();

    static {
        CLEAR_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        CLEAR_PAINT.setColor(Color.TRANSPARENT);
    }

    /**
     * Wipes what was drawn, when clearBackground is on: with a transparent CLEAR fill of the
     * whole canvas, or, when clearTransparent is off, by painting its bounds with a clearing paint.
     */
    public static void clearCanvas(Canvas canvas, boolean clearBackground, boolean clearTransparent) {
        if (canvas == null || !clearBackground) {
            return;
        }
        if (clearTransparent) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), CLEAR_PAINT);
        }
    }
}
