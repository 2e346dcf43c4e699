package style.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The drawable that {@link Options#build()} makes: a rounded body inside a shadow ring. The ring
 * is the stroke width wide on every side; the body is filled with the buffer-size colour and
 * bordered with the tile-count colour, offset-x wide; offset-y is the corner radius. When enabled,
 * the body casts a shadow of the options' colour, blurred over the ring and moved by padding (x)
 * and zoom (y).
 */
public final class ColorResources extends Drawable {

    private final Options options;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF body = new RectF();

    public ColorResources(Options options) {
        this.options = options;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(options.getBufferSize());
        if (options.getEnabled() && options.getStrokeWidth() > 0) {
            fillPaint.setShadowLayer(options.getStrokeWidth(), options.getPadding(), options.getZoom(),
                    options.getColor());
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(options.getOffsetX());
        borderPaint.setColor(options.getTileCount());
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = options.getStrokeWidth();
        body.set(getBounds());
        body.inset(inset, inset);
        if (body.width() <= 0 || body.height() <= 0) {
            return;
        }
        float corner = options.getOffsetY();
        canvas.drawRoundRect(body, corner, corner, fillPaint);
        float border = options.getOffsetX();
        if (border > 0) {
            body.inset(border / 2f, border / 2f);
            canvas.drawRoundRect(body, corner, corner, borderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
