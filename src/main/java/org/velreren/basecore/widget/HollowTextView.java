/*
 * A TextView whose text shows as transparent cut-outs in its own background. On the first draw,
 * the background drawable is rendered into a cached bitmap and removed from the view. Every draw
 * then paints that bitmap into a saved layer and draws the text over it in CLEAR mode, so only
 * that layer is erased. The text position is computed here from the gravity as a single line, and
 * the superclass onDraw is not called.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class HollowTextView extends AppCompatTextView {
    /**
     * This is the TextView's own paint, so the text size and typeface match the settings. The
     * xfermode is set on it and reset around the text draw.
     */
    private Paint mPaint;
    private Bitmap hollowBitmap;
    private RectF bitmapRect;
    private Xfermode clearXfermode;
    private Paint.FontMetrics fontMetrics;

    public HollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint == null) {
            mPaint = getPaint();
        }
        if (fontMetrics == null) {
            fontMetrics = mPaint.getFontMetrics();
        }
        final int width = getWidth();
        final int height = getHeight();
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // Both the rectangle and the bitmap use the size from the first draw and are reused
        // afterwards.
        if (bitmapRect == null) {
            bitmapRect = new RectF(0, 0, width, height);
        }

        // Removing the background makes this block run only once and keeps the background from
        // being drawn again under the layer. An opaque background uses RGB_565; any other keeps
        // alpha with ARGB_8888.
        if (hollowBitmap == null && getBackground() != null) {
            Drawable background = getBackground();

            Bitmap.Config config = background.getOpacity() != PixelFormat.OPAQUE
                    ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            hollowBitmap = Bitmap.createBitmap(width, height, config);
            Canvas bitmapCanvas = new Canvas(hollowBitmap);

            background.setBounds(0, 0, width, height);
            background.draw(bitmapCanvas);

            setBackground(null);
        }

        if (hollowBitmap != null) {
            canvas.drawBitmap(hollowBitmap, null, bitmapRect, mPaint);
        }

        int y;

        // Example for center: height 100, top -30 and bottom 8 give (100 - 38) / 2 + 30 = 61 as
        // the baseline. BOTTOM puts the baseline at the view's height, and TOP and the default put
        // the font top at 0.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                y = (int) ((getHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top);
                break;
            case Gravity.BOTTOM:
                y = getHeight();
                break;
            case Gravity.TOP:
            default:
                y = (int) (-fontMetrics.top);
                break;
        }


        // Any horizontal gravity that matches no case leaves the text at x 0.
        int x = 0;
        String text = getText().toString();
        int textWidth = (int) mPaint.measureText(text);
        switch (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                x = (getWidth() - textWidth) / 2;
                break;
            case Gravity.LEFT:
                x = 0;
                break;
            case Gravity.RIGHT:
                x = getWidth() - textWidth;
                break;
        }

        // Drawing the text in CLEAR erases its pixels from the layer, and restore then composites
        // the hollowed layer onto the canvas.
        mPaint.setXfermode(clearXfermode);
        canvas.drawText(text, x, y, mPaint);
        mPaint.setXfermode(null);

        canvas.restore();
    }
}
