/*
 * Draws two animated wave lines across the view's vertical middle, each stroked with a horizontal
 * four-colour gradient. onLayout sizes the gradients and lays out both WaveLayer instances from
 * the width and half the height, and it must run before any path is built. onDraw rebuilds each
 * layer's path, draws it, and posts an invalidate 16 ms later so the view keeps redrawing. Each
 * WaveLayer chains quadratic segments from its WavePoint list that alternate above and below the
 * baseline. It shifts them right by its speed every frame and wraps back two segments so the
 * pattern repeats without a visible jump.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class WaveViewNew extends View {

    /**
     * These widths are passed as each layer's speed, its horizontal step in pixels per frame.
     */
    private static final int LARGE_WAVE_WIDTH = UIUtils.dpToPx(11);
    private static final int SMALL_WAVE_WIDTH = UIUtils.dpToPx(7);

    private Path thinPath;
    private Paint thinPaint;
    private int[] thinColors = {6740474, -11147527, -11735559, 3865335};

    private Path thickPath;
    private Paint thickPaint;
    private int[] thickColors = {10551076, -9437918, -11010782, 2488863};

    /**
     * Starting shift, which is multiplied by each point's amplitude to give the curve's height.
     */
    private static final int DEFAULT_SPACING = UIUtils.dpToPx(4);

    /**
     * LinearGradient needs one stop per colour, so each colour array must hold four entries.
     */
    private float[] gradientStops = {0.1f, 0.4f, 0.6f, 0.9f};

    private WaveLayer waveLarge, waveSmall;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public WaveViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public WaveViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        thinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeWidth(UIUtils.dpToPx(1.5f));
        thinPath = new Path();

        thickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thickPaint.setStyle(Paint.Style.STROKE);
        thickPaint.setStrokeWidth(UIUtils.dpToPx(2.0f));
        thickPath = new Path();

        // layout divides the width by the point count minus 4, so counts must exceed 4; at 1080 px
        // this layer gets 180 px segments and the 9-point layer gets 216 px segments.
        waveLarge = new WaveLayer(LARGE_WAVE_WIDTH, 10, 1.8f);
        waveSmall = new WaveLayer(SMALL_WAVE_WIDTH, 9, 1.0f);


    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The large layer is drawn into thinPath with the 1.5 dp thinPaint, and the small layer
        // uses the 2 dp thickPaint.
        waveLarge.buildPath(thinPath);
        waveSmall.buildPath(thickPath);
        canvas.drawPath(thinPath, thinPaint);
        canvas.drawPath(thickPath, thickPaint);
        // redraw roughly every frame to animate the waves
        removeCallbacks(runnable);
        // Removing the pending runnable first keeps extra onDraw calls from stacking several
        // queued invalidates.
        postDelayed(runnable, 16);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();
        int yOffset = h / 2;

        // The gradients span the full width, so they are rebuilt whenever the layout changes.
        thinPaint.setShader(new LinearGradient(0, yOffset, w, yOffset, thinColors, gradientStops, Shader.TileMode.CLAMP));
        thickPaint.setShader(new LinearGradient(0, yOffset, w, yOffset, thickColors, gradientStops, Shader.TileMode.CLAMP));


        waveLarge.layout(w, yOffset);
        waveSmall.layout(w, yOffset);
    }

    private class WaveLayer {
        private float amplitude;
        private int pointWidth;
        private int offsetX;
        private List<WavePoint> points;
        private int speed;
        private int maxHeight;
        private int currentShift = DEFAULT_SPACING;
        private int targetShift = DEFAULT_SPACING;

        WaveLayer(int speed, int pointCount, float amplitude) {
            this.speed = speed;
            this.amplitude = amplitude;
            points = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                points.add(new WavePoint());
            }
        }

        void buildPath(Path thinPath) {

            thinPath.reset();
            offsetX += speed;
            // wrap the horizontal scroll after two segments
            if (offsetX > 0) {
                // Two segments make one full up-and-down period, so the wrap is invisible: with
                // 180 px segments and speed 11, -360 reaches 3 after 33 frames and wraps to -357.
                offsetX -= pointWidth * 2;
            }
            if (speed == 6) {
                Log.d("####", "deltaX" + offsetX);
            }

            // move the current shift a third of the way toward the target
            if (currentShift != targetShift) {
                if (currentShift < targetShift) {
                    // The +1 guarantees progress when integer division gives 0; going from 4 to 20
                    // steps through 10, 14, 17 and 19 to 20.
                    currentShift += (targetShift - currentShift) / 3 + 1;
                    if (currentShift > targetShift) {
                        currentShift = targetShift;
                    }

                } else {
                    currentShift -= (currentShift - targetShift) / 3 + 1;
                    if (currentShift < targetShift) {
                        currentShift = targetShift;
                    }
                }
            }

            // The path starts at the left edge of the first segment on the baseline.
            thinPath.moveTo(-2 * pointWidth + offsetX, maxHeight);
            for (WavePoint point : points) {
                point.addWaveSegment(thinPath, currentShift, offsetX);
            }

        }

        void layout(int w, int h) {
            this.maxHeight = h;
            // Each segment spans pointWidth and its control point sits at the middle; for i = 0 it
            // runs from -2pw to -pw. With 10 points and pw = w/6 the last segment ends at 8pw, so
            // it still reaches w after a shift of up to 2pw.
            this.pointWidth = w / (points.size() - 4);
            int x = -2 * this.pointWidth;
            this.offsetX = x;

            for (int i = 0; i < points.size(); i++) {
                x += pointWidth;
                WavePoint point = points.get(i);
                // Even points get a negative amplitude, which bends the curve upward because
                // screen y grows downward, and odd points bend it down.
                point.setup(pointWidth, maxHeight, x - pointWidth / 2, i % 2 == 0 ? (amplitude * -1) : amplitude);
            }
        }

    }

    private class WavePoint {

        int width, maxHeight;
        float controlX, endX, endY, amplitude;

        void addWaveSegment(Path path, int shift, int offset) {
            // Only the control point moves; with a 540 baseline, amplitude -1.8 and shift 4, y is
            // 532.8, which the cast truncates to 532.
            int y = (int) (maxHeight + amplitude * shift);
            path.quadTo(controlX + offset, y, endX + offset, endY);
        }


        void setup(int w, int h, int x, float amplitude) {
            this.width = w;
            this.maxHeight = h;
            this.controlX = x;
            this.amplitude = amplitude;
            this.endX = x + w / 2;
            this.endY = maxHeight;
        }
    }
}
