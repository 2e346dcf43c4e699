/*
 * Renders danmaku items onto a DrawCanvas target, keeping all paint state in one PaintConfig and
 * delegating measuring and drawing to a swappable DanmakuDrawer. drawDanmaku picks an optional
 * alpha paint, applies any 3D rotation, asks the drawer for a cached draw and falls back to draw,
 * which calls drawer.drawItem. drawItem builds a text paint and has the drawer measure the item.
 * Several inherited setters store values under other meanings: setAlpha sets the text size,
 * setSpeed the line width, setColor the shadow alpha and setStrokeColor the text alpha.
 */
package app.danmaku.cache;

import android.annotation.SuppressLint;
import android.graphics.Camera;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import danmaku.model.BaseCanvas;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuDefaults;
import danmaku.model.DrawCanvas;
import danmaku.model.TextStyle;
import danmaku.render.GradientPaintHelper;

public class DanmakuRenderer extends BaseCanvas<DrawCanvas<?>, Typeface> {

    private Matrix matrix = new Matrix();
    private Camera camera;
    private final PaintConfig paints = new PaintConfig();
    private int viewWidth, viewHeight;
    /**
     * Both limits start at 2048 and change only when a target is set while hardwareAccelerated is
     * true.
     */
    private int maxBitmapWidth = 2048, maxBitmapHeight = 2048;
    public DrawCanvas target;
    /**
     * paints is initialized first, but its lineWidth is still 0 here because only setSpeed sets
     * it. setSpeed and setPaintConfig later push the current width to the drawer.
     */
    private DanmakuDrawer drawer = new BasePanel(paints.lineWidth);

    private float density = 1;
    private int dpi = DisplayMetrics.DENSITY_DEFAULT;
    private float scaledDensity = 1;
    private boolean useDensity = false;
    private int alpha = 0;

    private boolean hardwareAccelerated = true;
    /**
     * Scratch array that applyRotationAndSave fills from matrix before handing it to the target.
     */
    private float[] matrixValues = new float[9];

    /**
     * Holds the shared paints and styling switches. The public pending flags and shadowEnabled
     * take effect only once resetFlags copies them into the active fields.
     */
    public static class PaintConfig {



        public int outlineWidth;

        private float shadowRadius;
        /**
         * 粗体描边宽度
         */
        private float baseStrokeWidth;
        /**
         * 文字缩放
         */
        public float scaleX = 1;
        public float scaleY = 1;
        /**
         * 文字大小，单位px
         */
        public int textSize;

        /**
         * 文字透明度
         */
        private int textAlpha;
        private int shadowAlpha;

        /**
         * Ceiling for the stroke alpha in strokeMode; applyStrokeStyle scales it by textAlpha.
         */
        private int shadowAlphaMax = 204;

        public boolean shadowEnabled = false;
        private boolean shadowActive = false;

        public boolean fillEnabledPending = true;
        private boolean fillActive = true;

        public boolean strokeEnabledPending = false;
        public boolean strokeMode = false;

        public boolean antiAliasPending = true;
        private boolean antiAlias = true;

        private float lineWidth;

        private final TextPaint textPaint;
        /**
         * Scratch paint that getTextPaint refills from textPaint on every non-aligned request, so
         * changes made to it never reach textPaint.
         */
        private final TextPaint fallbackTextPaint;

        private Paint fillPaint;
        private Paint outlinePaint;

        private boolean alphaChanged;
        private Paint borderPaint;

        public PaintConfig() {
            outlineWidth = 4;
            shadowRadius = 4f;
            shadowAlpha = textAlpha = DanmakuDefaults.ALPHA_OPAQUE;

            baseStrokeWidth = 2f;

            textPaint = new TextPaint();
            textPaint.setStrokeWidth(baseStrokeWidth);
            fallbackTextPaint = new TextPaint(textPaint);

            fillPaint = new DanmakuPaint();

            outlinePaint = new DanmakuPaint();
            outlinePaint.setStrokeWidth(outlineWidth);
            outlinePaint.setStyle(Paint.Style.STROKE);

            borderPaint = new DanmakuPaint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4);
        }

        /**
         * A textSize of 0 means unset. With a default of 14 dp at density 3.0, the first call
         * fixes it at 42 px, and later calls reuse that value until setTextSizePx changes it.
         */
        private void applyTextSize(BaseDanmaku item, Paint paint) {

            // lazily derive the default text size from the screen density
            if (textSize == 0) {
                float density = AppContext.context.getResources().getDisplayMetrics().density;
                this.textSize = (int) (AppContext.defaultTextSizeDp * density);
            }
            // The size is also written onto the item, so item.textSizePx matches the paint after
            // each call.
            item.textSizePx = textSize;
            paint.setTextSize(item.textSizePx);
        }

        public void applyFillColor(BaseDanmaku item, Paint paint) {
            paint.setColor(item.getCachedLengthValue());
            // Alpha can only go down here: a color alpha of 255 with textAlpha 128 ends at 128,
            // while a color alpha of 100 stays 100.
            if (textAlpha < paint.getAlpha())
                paint.setAlpha(textAlpha);
        }

        public void applyGradientOrColor(BaseDanmaku item, Paint paint) {
            TextStyle style = item.getPaintStyle();
            if (style.hasGradient()) {
                // The gradient runs from (getHeight(), getTextAlpha()) to (right, bottom).
                // VERTICAL pins x so only y varies, HORIZONTAL pins y, and any other orientation
                // keeps the diagonal.
                float x0 = item.getHeight(), y0 = item.getTextAlpha();
                float x1 = item.right, y1 = item.bottom;
                if (style.getOrientation() == TextStyle.Orientation.VERTICAL) {
                    x1 = x0;
                } else if(style.getOrientation() == TextStyle.Orientation.HORIZONTAL) {
                    y1 = y0;
                }
                // A null positions array spreads the colors evenly, and CLAMP extends the edge
                // colors beyond the end points.
                Shader shader = new LinearGradient(x0, y0, x1, y1, style.getGradientColors(), null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            } else {
                // Without a gradient, the solid color is taken from getStyleCount().
                paint.setColor(item.getStyleCount());
            }
            if (textAlpha < paint.getAlpha())
                paint.setAlpha(textAlpha);
        }

        public void applyStrokeStyle(BaseDanmaku data, Paint paint, float left, float top, boolean hasStroke) {
            if (hasStroke) {
                paint.setStyle(strokeMode ? Paint.Style.FILL : Paint.Style.STROKE);
                // In strokeMode the stroke is drawn filled, with alpha scaled into 0..204:
                // textAlpha at ALPHA_OPAQUE gives 204 and half of that gives 102. Otherwise the
                // outline keeps textAlpha unchanged.
                int alpha = strokeMode ? (int) (shadowAlphaMax * ((float) textAlpha / DanmakuDefaults.ALPHA_OPAQUE)) : textAlpha;
                paint.setColor(data.getPaintStyle().getStrokeColor());
                paint.setAlpha(alpha);
            } else {
                paint.setStyle(Paint.Style.FILL);
                // Without a stroke, the paint fills and GradientPaintHelper applies the item's
                // shader positioned at (left, top).
                GradientPaintHelper.applyGradientShader(data, paint, left, top);
                paint.setAlpha(textAlpha);
            }
        }

        /**
         * Must run before drawing for changes to the pending flags or shadowEnabled to reach the
         * paints. Anti-aliasing stays on only when both the argument and antiAliasPending are
         * true.
         */
        public void resetFlags(boolean antiAlias) {
            fillActive = fillEnabledPending;
            shadowActive = shadowEnabled;
            strokeMode = strokeEnabledPending;
            this.antiAlias = antiAlias && antiAliasPending;
        }

        public Paint getStrokePaint(BaseDanmaku item) {
            // The one border paint is shared, so each call overwrites the width left by the
            // previous item.
            borderPaint.setStrokeWidth(item.getPaintStyle().getStrokeWidth());
            return borderPaint;
        }

        public int getShadowAlpha() {
            return shadowAlpha;
        }

        public TextPaint getTextPaint(BaseDanmaku item, boolean align) {
            // With align true, the shared textPaint itself is handed out. With align false,
            // textPaint's current state is first copied into fallbackTextPaint, so edits on the
            // fallback never leak back.
            TextPaint paint = align ? textPaint : fallbackTextPaint;
            if (!align)
                paint.set(textPaint);
            paint.setTextSize(item.getScale());
            paint.setColor(item.getPaintStyle().getTextColor());
            // This sets the size again from textSize, replacing the size taken from getScale()
            // just above.
            applyTextSize(item, paint);
            // The shadow is dropped when shadows are inactive, the radius is not positive or
            // displayHeight is 0. Otherwise displayHeight serves as the shadow color, with no
            // offset.
            if (!shadowActive || shadowRadius <= 0f || item.displayHeight == 0)
                paint.clearShadowLayer();
            else
                paint.setShadowLayer(shadowRadius, 0, 0, item.displayHeight);
            paint.setAlpha(textAlpha);
            paint.setAntiAlias(antiAlias);
            return paint;
        }

        public float getLineWidth() {
            return lineWidth;
        }

        public void setShadowAlpha(int value) {
            shadowAlpha = value;
        }

        public void setTextSizePx(int i) {
            this.textSize = i;
        }

        public void setLineWidth(int i) {
            lineWidth = i;
        }

        public void setTextAlpha(int alpha) {
            this.alphaChanged = alpha != DanmakuDefaults.ALPHA_OPAQUE;
            this.textAlpha = alpha;
        }
    }


    @Override
    public void setTarget(DrawCanvas target) {
        updateTarget(target);
    }

    @Override
    public void setAlpha2(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public void setTextParams(float density, int densityDpi, float scaledDensity, boolean useDensity) {
        this.density = density;
        this.dpi = densityDpi;
        this.scaledDensity = scaledDensity;
        this.useDensity = useDensity;
    }

    @Override
    public int getDpi() {
        return dpi;
    }

    @Override
    public float getScaledDensity() {
        return scaledDensity;
    }


    @SuppressLint("NewApi")
    private static final int maxBitmapWidthOf(DrawCanvas<?> target) {
        return target.getMaxBitmapWidth();
    }

    @SuppressLint("NewApi")
    private static final int maxBitmapHeightOf(DrawCanvas<?> target) {
        return target.getMaxBitmapHeight();
    }

    /**
     * Synchronized like draw, because both work on the shared paints in PaintConfig.
     */
    private synchronized TextPaint createTextPaint(BaseDanmaku data, boolean align) {
        return paints.getTextPaint(data, align);
    }

    @Override
    public int getMaxBitmapWidth() {
        return maxBitmapWidth;
    }

    @Override
    public int getHeight() {
        return viewHeight;
    }

    @Override
    public int getWidth() {
        return viewWidth;
    }

    @Override
    public float getDensity() {
        return density;
    }

    @Override
    public void drawItem(BaseDanmaku data, boolean reset) {
        // reset chooses the paint (the shared one when true) and is also passed on as the drawer's
        // fromWorkerThread flag. The no-stroke style gives the paint FILL and the item's gradient
        // before measuring.
        TextPaint paint = createTextPaint(data, reset);
        paints.applyStrokeStyle(data, paint, 0, 0, false);
        measureItem(data, paint, reset);
    }

    private void measureItem(BaseDanmaku data, TextPaint paint, boolean fromWorkerThread) {
        drawer.measureItem(data, paint, fromWorkerThread);
    }

    @Override
    public boolean isHardwareAccelerated() {
        return hardwareAccelerated;
    }

    @Override
    public void releaseItem(BaseDanmaku danmaku) {
        if (drawer != null) {
            drawer.releaseItem(danmaku);
        }
    }

    private void restoreCanvas(DrawCanvas<?> target) {
        target.restore();
    }

    // saves the canvas and applies the item's 3D rotation around (left, top)
    private int applyRotationAndSave(BaseDanmaku data, DrawCanvas drawCanvas, float left, float top) {
        if (camera == null) {
            camera = new Camera();
        }
        // camera.save and camera.restore return the Camera to its unrotated state after each item,
        // so rotations never accumulate.
        camera.save();
        // textHeight and textWidth serve, negated, as the Y and Z rotation angles.
        camera.rotateY(-data.textHeight);
        camera.rotateZ(-data.textWidth);
        camera.getMatrix(matrix);
        // Translating by (-left, -top) before the rotation and by (left, top) after it makes
        // (left, top) the pivot.
        matrix.preTranslate(-left, -top);
        matrix.postTranslate(left, top);
        camera.restore();
        // The canvas is saved before the matrix is concatenated, so restoreCanvas in drawDanmaku
        // removes exactly this rotation.
        int restoreCount = drawCanvas.save();
        matrix.getValues(matrixValues);
        drawCanvas.concatMatrix(matrixValues);
        return restoreCount;
    }

    @Override
    public int drawDanmaku(BaseDanmaku data) {
        // The result is 0 when nothing is drawn, 1 when the drawer drew from its cache, and 2 when
        // it fell back to a full draw.
        int result = 0;
        // left and top are read from the item's getHeight() and getTextAlpha().
        float left = data.getHeight();
        float top = data.getTextAlpha();
        if (target != null) {
            Paint strokePaint = null;
            boolean restoreNeeded = false;

            // mode 7 items and a reduced global alpha go through the per-item alpha paint
            boolean needsAlphaPaint = data.getTextMode() == 7 || paints.shadowAlpha < DanmakuDefaults.ALPHA_OPAQUE;
            if (needsAlphaPaint) {
                // An item whose style code equals defaultColor is skipped with result 0.
                if (data.getStyleCode() == DanmakuDefaults.defaultColor) {
                    return result;
                }
                // The rotation, and the matching restore, happen only when either angle is
                // non-zero.
                if (data.textHeight != 0 || data.textWidth != 0) {
                    restoreNeeded = true;
                    applyRotationAndSave(data, target, left, top);
                }
                // The paint alpha is the smaller of the style code and shadowAlpha, so a style
                // code of 200 with shadowAlpha 150 gives 150. Only a value other than ALPHA_OPAQUE
                // selects fillPaint; a fully opaque item draws with a null paint.
                int shadowColor = data.getStyleCode();
                if (shadowColor > paints.shadowAlpha) {
                    shadowColor = paints.shadowAlpha;
                }
                if (shadowColor != DanmakuDefaults.ALPHA_OPAQUE) {
                    strokePaint = paints.fillPaint;
                    strokePaint.setAlpha(shadowColor);
                }
            }
            if (strokePaint != null && strokePaint.getAlpha() == DanmakuDefaults.defaultColor) {
                return result;
            }
            result = 1;
            // On a cache miss, the text paint takes the fill paint's alpha when there is one. draw
            // then renders the item afresh with hasStroke false.
            if (!drawer.tryDrawCached(data, target, left, top, strokePaint, paints.textPaint)) {
                result = 2;
                if (strokePaint != null)
                    paints.textPaint.setAlpha(strokePaint.getAlpha());
                draw(data, target, left, top, false);
            }
            // Undoes the save made in applyRotationAndSave.
            if (restoreNeeded)
                restoreCanvas(target);
        }
        return result;
    }

    @Override
    public float getLineHeight() {
        // One line is as tall as the current text size.
        return paints.textSize;
    }

    @Override
    public int getMaxBitmapHeight() {
        return maxBitmapHeight;
    }

    @Override
    public void setHardwareAccelerated(boolean enable) {
        hardwareAccelerated = enable;

    }

    @Override
    public void release() {
        // Requires a target, since clear is called on it directly.
        target.clear();
    }

    @Override
    public DanmakuDrawer getPaintConfig() {
        return drawer;
    }

    @Override
    public int getColor() {
        return paints.getShadowAlpha();
    }

    @Override
    public float getSpeed() {
        return paints.getLineWidth();
    }

    @Override
    public void setPaintConfig(DanmakuDrawer native_Drawer) {
        // Passing the current drawer again does nothing. A new drawer receives the current line
        // width at once.
        if (native_Drawer != drawer) {
            drawer = native_Drawer;
            native_Drawer.setScale(paints.lineWidth);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Density values still at 1 are refreshed from the display metrics before scaling. For
        // example, 16 with scaledDensity 2.75 gives 44 px, and fractions are truncated.
        if (density == 1 || scaledDensity == 1) {
            DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
            this.density = dm.density;
            this.scaledDensity = dm.scaledDensity;
        }
        paints.setTextSizePx((int) (alpha * (useDensity ? density : scaledDensity)));
    }


    @Override
    public void setColor(int color) {
        paints.setShadowAlpha(color);
    }

    @Override
    public void setSpeed(float speed) {
        if (density == 1 || scaledDensity == 1) {
            DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
            this.density = dm.density;
            this.scaledDensity = dm.scaledDensity;
        }
        // 1.5 with density 3 gives 4 px after truncation. The drawer then receives the new width
        // through setScale.
        paints.setLineWidth((int) (speed * (useDensity ? density : scaledDensity)));
        if (drawer != null) {
            drawer.setScale(paints.lineWidth);
        }
    }

    @Override
    public void setStrokeColor(int color) {
        paints.setTextAlpha(color);
    }

    @Override
    public synchronized void draw(BaseDanmaku data, DrawCanvas drawCanvas, float left, float top, boolean fromWorkerThread) {
        if (drawer != null) {
            drawer.drawItem(data, drawCanvas, left, top, fromWorkerThread, paints);
        }
    }

    private void updateTarget(DrawCanvas<?> target) {
        this.target = target;
        // A null target is stored, but the size and bitmap limits keep their previous values.
        if (target != null) {
            viewWidth = target.getWidth();
            viewHeight = target.getHeight();

            // Without hardware acceleration, the bitmap limits keep their last values, which start
            // at 2048.
            if (hardwareAccelerated) {
                maxBitmapWidth = maxBitmapWidthOf(target);
                maxBitmapHeight = maxBitmapHeightOf(target);
            }
        }
    }


}
