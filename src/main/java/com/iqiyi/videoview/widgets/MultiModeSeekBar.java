/*
 * A seek bar that draws in one of three modes: the plain platform track; a filled smooth curve
 * with dot markers, a position line and an optional gradient shadow; or highlighted segments
 * behind the track. Public setters keep the caller's list as a source, allocate a same-sized list
 * of empty draw objects, set a dirty flag and invalidate. onDraw then turns the sources into pixel
 * coordinates from the current width, padding and max before painting. onSizeChanged and setMax
 * set the dirty flags so the next draw recomputes the geometry. Below Android M, track and thumb
 * bounds are laid out by hand in layoutProgressDrawables.
 */
package com.iqiyi.videoview.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.iqiyi.videoview.R;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiModeSeekBar extends AppCompatSeekBar {

    private static final String TAG = "MultiModeSeekBar";

    /**
     * These constants are private, so callers of setMode pass the raw values 0, 1 or 2.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_CURVE_AND_POINTS = 1;
    private static final int MODE_SNIPPET = 2;

    private int mode = MODE_NORMAL;

    // 可以配置的主要参数
    private int trackHeight = 48;

    private int curveFillColor; // 曲线填充颜色

    /**
     * Fraction of the distance between a point's two neighbours that buildCurvePath uses to place
     * the Bezier control points; the constructor defaults it to 0.25.
     */
    private float curveSmoothness;  // 平滑系数

    private int curveMaxHeight; // 曲线峰顶距离中线的距离，单位px
    private int curveMinHeight; // 曲线谷底距离中线的距离，单位px

    private int dotColor; // 精彩点颜色，默认黑色
    private int dotRadius;  // 精彩点半径，单位px，默认2dp

    private int shadowWidth;    // 阴影宽度，单位px
    private int shadowStartColor; // 阴影起始颜色
    private int shadowEndColor; // 阴影终止颜色

    private int snippetColor;   // 精彩片段的背景颜色

    // 内部使用属性
    private Paint fillPaint;
    private Paint positionPaint;
    private Path curvePath;
    /**
     * Progress at the previous shadow draw, compared with the current progress to pick the side
     * the shadow falls on.
     */
    private int lastProgress;

    /**
     * Held by reference; each y is read as a percentage from 0 to 100 of the span between
     * curveMinHeight and curveMaxHeight, and x is not read, because points are spaced evenly.
     */
    private List<Point> curveSources = Collections.EMPTY_LIST;  // 曲线数据源
    /**
     * Same length as curveSources; it is allocated in setCurvePoints and then overwritten in place
     * by updateCurvePoints.
     */
    private List<Point> curvePoints = Collections.EMPTY_LIST;    // 曲线上的点，API内部使用，保存曲线的绘制信息
    /**
     * When set, the next drawCurve recomputes curvePoints and rebuilds curvePath.
     */
    private boolean curveDirty = true;

    /**
     * Stays null until showPosition creates it; drawPosition runs only after that call has made
     * positionVisible true.
     */
    private Point positionPoint;
    private boolean positionVisible;
    private Paint shadowPaint;
    private Path shadowPath;

    /**
     * Each x is a progress value scaled to pixels; y is not read, since every dot sits on the
     * track midline.
     */
    private List<Point> wonderfulSources = Collections.EMPTY_LIST;  // 精彩点数据源
    private List<Point> wonderfulPoints = Collections.EMPTY_LIST;    // 精彩点，API内部使用，保存精彩点的绘制信息
    private boolean wonderfulDirty = true;

    /**
     * startX and endX here are in progress units; the matching entries in snippets hold pixel
     * positions.
     */
    private List<Snippet> snippetSources = Collections.EMPTY_LIST;  // 数据源
    private List<Snippet> snippets = Collections.EMPTY_LIST;    // API内部使用，保存绘制信息
    private boolean snippetsDirty = true;
    private Paint snippetPaint; // 绘制精彩片段的画笔，仅在原有样式上绘制背景

    /**
     * Set on ACTION_DOWN and left as is through later events of the same gesture.
     */
    private boolean dotTouched;
    private boolean showCurvePoints;
    private boolean dragEnabled = true; // 是否可拖动，默认可拖动

    /**
     * Kept in sync by setThumb and read for measuring and for the manual thumb layout.
     */
    private Drawable thumb;
    private Drawable normalProgressDrawable;
    /**
     * Null unless the style supplies one; setMode then keeps the current drawable in snippet mode.
     */
    private Drawable snippetProgressDrawable;

    public MultiModeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiModeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before init so that initPaints can pick up the configured fill and
        // snippet colours.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IqiyiSeekBar, defStyleAttr, 0);
        if (typedArray != null) {
            trackHeight = typedArray.getDimensionPixelSize(R.styleable.IqiyiSeekBar_progress_track_height, trackHeight);

            curveSmoothness = typedArray.getFloat(R.styleable.IqiyiSeekBar_curve_smoothness, 0.25f);
            curveFillColor = typedArray.getColor(R.styleable.IqiyiSeekBar_curve_fill_color, 0xFF444444);
            curveMinHeight = typedArray.getDimensionPixelSize(R.styleable.IqiyiSeekBar_curve_min_height, 0);
            curveMaxHeight = typedArray.getDimensionPixelSize(R.styleable.IqiyiSeekBar_curve_max_height, dp2px(50));
            // Keeps the peak no lower than the trough; for example min 10px with max 5px gives max
            // 10px.
            curveMaxHeight = Math.max(curveMaxHeight, curveMinHeight);

            dotColor = typedArray.getColor(R.styleable.IqiyiSeekBar_wonderful_dot_color, 0xFF000000);
            dotRadius = typedArray.getDimensionPixelSize(R.styleable.IqiyiSeekBar_wonderful_dot_radius, dp2px(2));

            shadowWidth = typedArray.getDimensionPixelSize(R.styleable.IqiyiSeekBar_shadow_width, 0);
            shadowStartColor = typedArray.getColor(R.styleable.IqiyiSeekBar_shadow_start_color, 0x00000000);
            shadowEndColor = typedArray.getColor(R.styleable.IqiyiSeekBar_shadow_end_color, 0x00000000);

            snippetColor = typedArray.getColor(R.styleable.IqiyiSeekBar_snippet_bg_color, 0xFFFFFFFF);

            // Taken after the superclass has applied its style; setMode restores it for every mode
            // other than snippet.
            normalProgressDrawable = getProgressDrawable();
            snippetProgressDrawable = typedArray.getDrawable(R.styleable.IqiyiSeekBar_snippet_progress_drawable);

            typedArray.recycle();
        }

        init();
    }

    private void locatePosition(int progress) {
        int viewWidth = getWidth();
        int startX = getPaddingLeft();
        int endX = viewWidth - getPaddingRight();
        // Maps progress across the padded width; for example width 300, padding 10 on each side,
        // max 100 and progress 50 give x = 10 + 50 × 2.8 = 150.
        int x = (int) (startX + progress * ((endX - startX) * 1.0f / getMax()));
        positionPoint.x = x;

        // 找到最相近的点
        int pointsSize = curvePoints.size();
        int best = 0;
        // Linear scan for the curve point whose x is nearest; on a tie the earlier index is kept.
        for (int i = 1; i < pointsSize; i++) {
            Point c = curvePoints.get(i);
            int diff = Math.abs(x - c.x);
            Point b = curvePoints.get(best);
            int diffBest = Math.abs(x - b.x);
            if (diff < diffBest) {
                best = i;
            }
        }
        Point bestPoint = curvePoints.get(best);
        // The edge check keeps best − 1 and best + 1 inside the list: past the first point on the
        // left, or past the last on the right, y is copied as is.
        if (x != bestPoint.x && !isBeyondEdge(best, x)) {    // 位置不对上并且不在头尾
            // 线性内插
            Point target = x > bestPoint.x ? curvePoints.get(best + 1) : curvePoints.get(best - 1);
            // Interpolates along the neighbour on x's side; for example best (140, 60), target
            // (160, 40) and x 150 give y = 60 + (−20 / 20) × 10 = 50.
            int y = (int) (bestPoint.y + (target.y - bestPoint.y) * 1.0f / (target.x - bestPoint.x) * (x - bestPoint.x));
            positionPoint.y = y;
        } else {
            // 直接位移
            positionPoint.y = bestPoint.y;
        }
    }

    /**
     * 暂时只支持和源数据等长的点序列更新
     */
    private void updateCurvePoints(List<Point> sources) {
        if (sources != null && !sources.isEmpty()) {
            // The draw list is sized only by setCurvePoints; on a size mismatch the old
            // coordinates are left in place.
            if (sources.size() != curvePoints.size()) {
                DebugLog.w(TAG, "curve sources Points size doesn't equal draw Points size. "
                        + "sources size = " + sources.size() + ", draw size = " + curvePoints.size());
                return;
            }

            int viewWidth = getWidth();

            int count = sources.size();
            int startX = getPaddingLeft();
            int endX = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            // startY is the vertical centre of the content area, the baseline the heights are
            // measured up from.
            int startY = paddingTop + ((getHeight() - paddingTop - paddingBottom) / 2);

            // Spreads count points evenly so that the first sits at the left padding and the last
            // at the right content edge.
            float xInterval = (viewWidth - startX - endX) * 1.0f / (count - 1);
            float yInterval = (curveMaxHeight - curveMinHeight) * 1.0f / 100;
            Point curvePoint;
            Point sourcePoint;
            for (int i = 0; i < count; i++) {
                curvePoint = curvePoints.get(i);
                curvePoint.x = (int) (startX + i * xInterval);
                sourcePoint = sources.get(i);
                // For example height 120 with no padding gives startY 60; with min 10 and max 50,
                // yInterval is 0.4, so value 100 maps to y 10 and value 0 maps to y 50.
                curvePoint.y = (int) (startY - curveMinHeight - sourcePoint.y * yInterval);
            }
        } else {
            DebugLog.i(TAG, "curve sources Points isEmpty.");
        }
    }

    private void updateSnippets(List<Snippet> sources) {
        if (sources != null && !sources.isEmpty()) {
            if (sources.size() != snippets.size()) {
                DebugLog.w(TAG, "snippet sources Data size doesn't equal draw snippet size. "
                        + "sources size = " + sources.size() + ", draw size = " + snippets.size());
                return;
            }

            int startX = getPaddingLeft();
            int endX = getPaddingRight();
            // Pixels per progress unit; for example width 320, padding 10 on each side and max 100
            // give 3, so a snippet from 20 to 40 maps to pixels 70 to 130.
            float scale = (getWidth() - startX - endX) * 1.0f / getMax();
            Snippet snippet;
            Snippet source;
            for (int i = 0, size = sources.size(); i < size; i++) {
                snippet = snippets.get(i);
                source = sources.get(i);
                snippet.startX = (int) (source.startX * scale + startX);
                snippet.endX = (int) (source.endX * scale + startX);
            }
        } else {
            DebugLog.i(TAG, "snippet sources Data isEmpty.");
        }
    }


    /**
     * 暂时只支持和源数据等长的点序列更新
     */
    private void updateWonderfulPoints(List<Point> sources) {
        if (sources != null && !sources.isEmpty()) {
            if (sources.size() != wonderfulPoints.size()) {
                DebugLog.w(TAG, "wonderful sources Points size doesn't equal draw Points size. "
                        + "sources size = " + sources.size() + ", draw size = " + wonderfulPoints.size());
                return;
            }

            int viewWidth = getWidth();

            int count = sources.size();
            int startX = getPaddingLeft();
            int endX = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int startY = paddingTop + ((getHeight() - paddingTop - paddingBottom) / 2);

            // Pixels per progress unit, so a dot lands where the thumb would be at that progress.
            float xInterval = (viewWidth - startX - endX) * 1.0f / getMax();
            Point drawPoint;
            Point sourcePoint;
            for (int i = 0; i < count; i++) {
                drawPoint = wonderfulPoints.get(i);
                sourcePoint = sources.get(i);
                drawPoint.x = (int) (startX + sourcePoint.x * xInterval);
                drawPoint.y = startY;
            }
        } else {
            DebugLog.i(TAG, "wonderful sources Points isEmpty.");
        }
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 3dp at density 1.5 gives 4.5 +
        // 0.5, which truncates to 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }



    private void drawCurve(Canvas canvas) {
        // buildCurvePath appends to curvePath without resetting it, so each place that sets
        // curveDirty also resets the path first.
        if (curveDirty) {
            updateCurvePoints(curveSources);
            buildCurvePath();
            curveDirty = false;
        }

        fillPaint.setColor(curveFillColor);
        canvas.drawPath(curvePath, fillPaint);
    }

    private void drawCurvePoints(Canvas canvas) {
        // This changes fillPaint's colour and stroke width; drawCurve and drawWonderfulPoints set
        // the colour again before they use the paint.
        if (showCurvePoints) {
            fillPaint.setColor(0xFFFF0000);
            fillPaint.setStrokeWidth(4);
            Point point;
            for (int i = 0, size = curvePoints.size(); i < size; i++) {
                point = curvePoints.get(i);
                canvas.drawPoint(point.x, point.y, fillPaint);
            }
        }
    }

    private float getScale() {
        int maxProgress = getMax();
        // Returns 0 when max is not positive, which avoids a division by zero; progress 25 of 100
        // gives 0.25.
        return maxProgress > 0 ? getProgress() * 1.0f / maxProgress : 0;
    }

    private void drawPosition(Canvas canvas) {
        // onDraw runs drawCurve first, so curvePoints already match the current size when the
        // position is located.
        if (positionVisible && !curvePoints.isEmpty()) {
            int progress = getProgress();
            locatePosition(progress);
            DebugLog.v(TAG, "draw postion line, postion point = " + positionPoint);
            int startX = positionPoint.x;   // 如果需要带一定的角度，可以自行修改

            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int startY = paddingTop + ((getHeight() - paddingTop - paddingBottom) / 2);
            int endX = positionPoint.x;
            int endY = positionPoint.y;

            // Vertical line from the track midline up to the curve at the current progress, topped
            // by a 3dp circle.
            canvas.drawLine(startX, startY, endX, endY, positionPaint);

            canvas.drawCircle(positionPoint.x, positionPoint.y, dp2px(3), positionPaint);

            // 绘制阴影部分
            drawShadow(canvas, progress);
        }
    }

    private void drawShadow(Canvas canvas, int progress) {
        // A zero width or a fully transparent start or end colour switches the shadow off.
        if (shadowWidth != 0 && shadowStartColor != 0x00000000 && shadowEndColor != 0x00000000) {
            shadowPath.reset();
            // Rising progress shades to the right; falling or unchanged progress shades to the
            // left.
            boolean forward = progress > lastProgress;
            lastProgress = progress;
            if (forward) {
                buildShadowRight();
            } else {
                buildShadowLeft();
            }
            canvas.drawPath(shadowPath, shadowPaint);
        }
    }

    private void drawSnippets(Canvas canvas) {
        // 绘制背景，仅在原样式上绘制背景
        if (snippetsDirty) {
            updateSnippets(snippetSources);
            snippetsDirty = false;
        }

        if (!snippets.isEmpty()) {
            // 取progressDrawable的高度作为精彩片段背景条的高度
            Rect progressBounds = getProgressDrawable().getBounds();
            int height = progressBounds.bottom - progressBounds.top;
            snippetPaint.setStrokeWidth(height * 1.0f);

            int rectTop = getPaddingTop();
            int rectBottom = getPaddingBottom();
            int startY = rectTop + ((getHeight() - rectTop - rectBottom) / 2);

            Snippet snippet;
            for (int i = 0, size = snippets.size(); i < size; i++) {
                snippet = snippets.get(i);
                // drawLine uses the stroke width whatever the paint style is, so each segment
                // becomes a horizontal band centred on the midline.
                canvas.drawLine(snippet.startX, startY, snippet.endX, startY, snippetPaint);
            }
        }
    }


    private void drawWonderfulPoints(Canvas canvas) {
        if (wonderfulDirty) {
            updateWonderfulPoints(wonderfulSources);
            wonderfulDirty = false;
        }

        // Drawn after super.onDraw, so the dots appear above the track and the thumb.
        if (!wonderfulPoints.isEmpty()) {
            fillPaint.setColor(dotColor);
            Point point;
            for (int i = 0, size = wonderfulPoints.size(); i < size; i++) {
                point = wonderfulPoints.get(i);
                canvas.drawCircle(point.x, point.y, dotRadius, fillPaint);
            }
        }
    }

    private Point getClampedCurvePoint(int index) {
        Point point;
        // Repeats the end points as the missing neighbours, so the first and last segments still
        // get control points.
        if (index < 0) {
            point = curvePoints.get(0);
        } else if (index >= curvePoints.size()) {
            point = curvePoints.get(curvePoints.size() - 1);
        } else {
            point = curvePoints.get(index);
        }
        return point;
    }

    private void initPaints() {
        // 填充画笔
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(curveFillColor);
        fillPaint.setAntiAlias(true);
        curvePath = new Path();


        // 位置画笔
        positionPaint = new Paint();
        positionPaint.setColor(Color.parseColor("#23d41e"));
        positionPaint.setStrokeWidth(4);


        // 阴影画笔
        shadowPath = new Path();
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);

        // 精彩片段背景画笔
        snippetPaint = new Paint();
        snippetPaint.setStyle(Paint.Style.FILL);
        snippetPaint.setColor(snippetColor);
    }

    private void init() {
        initPaints();
    }


    /**
     * Hit test with a square box of ±10dp around each dot; the first dot inside wins.
     */
    private boolean isTouchOnDot(int x, int y) {
        int threshold = dp2px(10);
        boolean result = false;
        Point dotPoint;
        int intervalX;
        int intervalY;
        for (int i = 0, size = wonderfulPoints.size(); i < size; i++) {
            dotPoint = wonderfulPoints.get(i);
            intervalX = Math.abs(x - dotPoint.x);
            intervalY = Math.abs(y - dotPoint.y);
            // For example a dot at (100, 60) and a touch at (108, 52) at density 1 give offsets of
            // 8 and 8, both within 10, so the result is true.
            if (intervalX <= threshold && intervalY <= threshold) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean isBeyondEdge(int index, int x) {
        boolean beyond = false;
        int size = curvePoints.size();
        Point point = curvePoints.get(index);
        // True only when x lies outside the span of the curve beyond the first or last point.
        if (index == 0 && x < point.x) {
            beyond = true;
        } else if (index == size - 1 && x > point.x) {
            beyond = true;
        }
        return beyond;
    }

    private void buildCurvePath() {
        // With no points the path stays empty, and the reset done by the callers leaves nothing to
        // draw.
        if (curvePoints.isEmpty()) {
            return;
        }
        int startX = curvePoints.get(0).x;
        int endX = curvePoints.get(curvePoints.size() - 1).x;

        // 增加两个终点的位置
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int height = paddingTop + ((getHeight() - paddingTop - paddingBottom) / 2);
        // 减去progressDrawable的高度，使得精彩曲线的终点和基线对齐
        Rect progressBounds = getProgressDrawable().getBounds();
        int progressHeight = progressBounds.bottom - progressBounds.top;
        // Raises the closing baseline by half the track height so that the filled shape's bottom
        // edge lines up with the progress drawable.
        height = height - progressHeight / 2;
        curvePath.moveTo(startX, height);
        // The shape rises from the baseline to the first point, runs through every point, drops to
        // the baseline under the last point and closes.
        curvePath.lineTo(startX, curvePoints.get(0).y);
        int i = 0;
        final int count = curvePoints.size() - 1;
        float x0;
        float y0;
        float x1;
        float y1;
        Point p0;
        Point p3;
        float dx0;
        float dy0;
        float dx1;
        float dy1;
        while (i < count) {
            x0 = (curvePoints.get(i)).x;
            y0 = (curvePoints.get(i)).y;
            x1 = (curvePoints.get(i + 1)).x;
            y1 = (curvePoints.get(i + 1)).y;
            p0 = getClampedCurvePoint(i - 1);
            p3 = getClampedCurvePoint(i + 2);

            dx0 = x1 - p0.x;
            dy0 = y1 - p0.y;
            dx1 = p3.x - x0;
            dy1 = p3.y - y0;
            // Control points are p_i + s·(p_{i+1} − p_{i−1}) and p_{i+1} − s·(p_{i+2} − p_i); with
            // s 0.25 and points (0,50), (100,30), (200,40), the first segment gets (25, 45) and
            // (50, 32.5).
            curvePath.cubicTo(x0 + curveSmoothness * dx0, y0 + curveSmoothness * dy0,
                    x1 - curveSmoothness * dx1, y1 - curveSmoothness * dy1,
                    x1, y1);

            i++;
        }
        //add two dots
        curvePath.lineTo(endX, height);
        curvePath.close();
    }


    private void buildShadowLeft() {
        // Builds a polygon from the midline up to the position point, then leftward along the
        // curve, then back down to the midline.
        int startX = positionPoint.x;
        int startY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        shadowPath.moveTo(startX, startY);

        // 附于position的左下方
        Point point;
        int pointX;
        int preX = startX;
        shadowPath.lineTo(startX, positionPoint.y);
        // Walks from the last index down; points right of the position are skipped, and the walk
        // stops at the first point farther left than shadowWidth.
        for (int i = curvePoints.size() - 1; i >= 0; i--) {
            point = curvePoints.get(i);
            pointX = point.x;
            if (pointX < startX) {
                if (startX - pointX <= shadowWidth) {
                    shadowPath.lineTo(point.x, point.y);
                    preX = point.x;
                } else {
                    break;
                }
            }
        }
        // preX is the leftmost point added, or the position itself when none lies in range, which
        // gives a degenerate shape.
        shadowPath.lineTo(preX, startY);    // 封闭到起点
        shadowPath.close();
        // The horizontal gradient fades from the start colour at the position to the end colour
        // shadowWidth away; CLAMP holds the end colour beyond that.
        LinearGradient gradient = new LinearGradient(startX, 0, startX - shadowWidth, 0, shadowStartColor, shadowEndColor, Shader.TileMode.CLAMP);
        shadowPaint.setShader(gradient);
    }


    private void buildShadowRight() {
        int startX = positionPoint.x;
        int startY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        shadowPath.moveTo(startX, startY);

        // 附于position的右下方
        Point point;
        int pointX;
        int preX = startX;
        shadowPath.lineTo(startX, positionPoint.y);
        // Mirror of buildShadowLeft: it walks forward and takes points up to shadowWidth to the
        // right of the position.
        for (int i = 0, size = curvePoints.size(); i < size; i++) {
            point = curvePoints.get(i);
            pointX = point.x;
            if (pointX > startX) {
                if (pointX - startX <= shadowWidth) {
                    shadowPath.lineTo(point.x, point.y);
                    preX = point.x;
                } else {
                    break;
                }
            }
        }
        shadowPath.lineTo(preX, startY);    // 封闭到起点
        shadowPath.close();
        LinearGradient gradient = new LinearGradient(startX, 0, startX + shadowWidth, 0, shadowStartColor, shadowEndColor, Shader.TileMode.CLAMP);
        shadowPaint.setShader(gradient);
    }


    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();

        // UNSPECIFIED falls through and returns 0.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // 默认为 2倍的峰高与thumb高度中的较大者，再加上paddingTop和paddingBottom之和
                int desiredProgressHeight = curveMaxHeight * 2;
                int desiredThumbHeight = thumbHeight;
                int desiredHeight = Math.max(desiredProgressHeight, desiredThumbHeight) + (paddingTop + paddingBottom);
                // For example a curve height of 50px, a thumb 40px tall and padding 4 + 4 want
                // 108px; an AT_MOST limit of 80 gives 80.
                height = Math.min(desiredHeight, specSize);
                break;
            case MeasureSpec.EXACTLY:
                // 使用按照设置的高度测量后的大小
                height = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        return height;
    }

    private int measureWidth(int widthMeasureSpec) {
        int width = dp2px(10);
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // In the UNSPECIFIED case the 10dp default is returned without adding the padding.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // 默认宽度为10dp，再加上paddingLeft和paddingRight之和
                width = width + getPaddingLeft() + getPaddingRight();
                width = Math.min(width, specSize);
                break;
            case MeasureSpec.EXACTLY:
                // 使用按照设置的宽度测量后的大小
                width = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        return width;
    }


    //----------thumb----------
    private void layoutThumb(int w, Drawable thumb, float scale, int gap) {
        // The thumb's left edge is scale × (available width − thumb width + 2 × thumb offset),
        // rounded; available 300, thumb 20, offset 10 and scale 0.5 give 150.
        int availableWidth = w - getPaddingLeft() - getPaddingRight();

        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        final int thumbPos = (int) (scale * (availableWidth - thumbWidth + 2 * getThumbOffset()) + 0.5f);

        final int top, bottom;
        // Integer.MIN_VALUE means keep the thumb's current top and bottom and move it only
        // horizontally.
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = gap;
            bottom = gap + thumbHeight;
        }

        thumb.setBounds(thumbPos, top, thumbPos + thumbWidth, bottom);
    }

    private void layoutProgressDrawables(int w, int h) {
        int paddingVertical = getPaddingTop() + getPaddingBottom();
        int progressHeight = h - paddingVertical;

        Drawable progressDrawable = getProgressDrawable();
        Drawable thumb = this.thumb;
        // The track is capped at the content height, so a configured height larger than the view
        // still fits.
        int trackHeight = Math.min(this.trackHeight, progressHeight);
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();

        int trackTop, thumbTop;
        // The taller of thumb and track is centred in the content height and the shorter is
        // centred inside it; h 100, track 48 and thumb 60 give thumbTop 20 and trackTop 26.
        if (thumbHeight > trackHeight) {
            int diff = (progressHeight - thumbHeight) / 2;
            thumbTop = diff;
            trackTop = thumbTop + (thumbHeight - trackHeight) / 2;
        } else {
            int diff = (progressHeight - trackHeight) / 2;
            trackTop = diff;
            thumbTop = trackTop + (trackHeight - thumbHeight) / 2;
        }

        if (progressDrawable != null) {
            // The track spans the content width from 0, while the thumb is positioned in the same
            // coordinates by layoutThumb.
            progressDrawable.setBounds(0, trackTop, w - getPaddingRight() - getPaddingLeft(), trackTop + trackHeight);
        }
        if (thumb != null) {
            layoutThumb(w, thumb, getScale(), thumbTop);
        }
    }

    private boolean verifyTouch(MotionEvent event) {
        DebugLog.i(TAG, " verifyIsTouchDot.");
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The result of the down event decides what later events report, until the next
                // down.
                dotTouched = isTouchOnDot(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                if (dotTouched) {
                    DebugLog.i(TAG, "you has click wonderful point.");
                }
                break;
            default:
                break;
        }
        return dotTouched;
    }
    //----------thumb----------

    //----------api----------

    public Drawable getSeekBarThumb() {
        return thumb;
    }

    public void hidePosition() {
        positionVisible = false;
        // Resetting to 0 means the first draw after showing again with positive progress shades to
        // the right.
        lastProgress = 0;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The order sets the layers: the curve, the position line and the shadow go under the
        // track and thumb, and the dots go on top.
        if (mode == MODE_CURVE_AND_POINTS) {
            drawCurve(canvas);
            drawCurvePoints(canvas);
            drawPosition(canvas);
            super.onDraw(canvas);
            drawWonderfulPoints(canvas);
        } else if (mode == MODE_SNIPPET) {
            // Snippet bars are painted first, so the track drawn by the superclass sits over them.
            drawSnippets(canvas);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        DebugLog.v(TAG, "onMeasure, width = " + width + ", height = " + height + ".");
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DebugLog.i(TAG, "view size has changed. w = " + w + ", h = " + h);
        // Every cached pixel position depends on the view size, so all three caches are rebuilt on
        // the next draw.
        curveDirty = true;
        wonderfulDirty = true;
        snippetsDirty = true;
        // Reset here because buildCurvePath only appends.
        curvePath.reset();
        // From M onward this manual layout is skipped and the superclass's own layout is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            layoutProgressDrawables(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the event without passing it to the superclass, so touches neither move the
        // thumb nor reach verifyTouch.
        if (!dragEnabled) {
            return true;
        }
        verifyTouch(event);
        return super.onTouchEvent(event);
    }


    /**
     * Takes a colour resource id, not a colour value; nothing is invalidated, so the colour shows
     * at the next draw.
     */
    public void setCurveFillColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            curveFillColor = getContext().getColor(color);
        } else {
            curveFillColor = getContext().getResources().getColor(color);
        }
    }

    public void setCurveMaxHeight(int dimenId) {
        // Takes a dimension resource id; it does not set curveDirty, so the new height applies
        // after the next setCurvePoints or size change.
        curveMaxHeight = getContext().getResources().getDimensionPixelSize(dimenId);
    }

    public void setCurveMinHeight(int dimenId) {
        curveMinHeight = getContext().getResources().getDimensionPixelSize(dimenId);
    }

    public void setCurvePoints(List<Point> points) {
        // Keeps the caller's list by reference and creates one blank Point per entry; coordinates
        // are filled in at draw time. Null or empty clears both lists.
        if (points != null && !points.isEmpty()) {
            curveSources = points;
            curvePoints = new ArrayList<>(points.size());
            for (int i = 0, size = points.size(); i < size; i++) {
                Point point = new Point();
                curvePoints.add(point);
            }
        } else {
            curveSources = curvePoints = Collections.EMPTY_LIST;
        }
        curveDirty = true;
        curvePath.reset();
        invalidate();
    }

    public void setDotColor(int color) {
        // Takes a colour resource id; it takes effect at the next draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dotColor = getContext().getColor(color);
        } else {
            dotColor = getContext().getResources().getColor(color);
        }
    }

    public void setDotRadius(int radius) {
        // Negative radii are ignored, and the previous value is kept.
        if (radius >= 0) {
            dotRadius = radius;
        }
    }

    public void setEnableDrag(boolean enable) {
        dragEnabled = enable;
    }

    @Override
    public synchronized void setMax(int max) {
        // Curve x positions depend only on the point count and the width, so curveDirty is left as
        // is.
        super.setMax(max);
        // Wonderful point and snippet x positions scale with max, so they must be rebuilt.
        wonderfulDirty = true;
        snippetsDirty = true;
    }

    public void setMode(int mode) {
        // Any other value throws instead of leaving the bar in an unknown mode.
        if (mode == MODE_CURVE_AND_POINTS || mode == MODE_SNIPPET || mode == MODE_NORMAL) {
            this.mode = mode;
            if (mode == MODE_SNIPPET) {
                // Without a configured snippet drawable, snippet mode keeps whatever progress
                // drawable is current.
                if (snippetProgressDrawable != null) {
                    setProgressDrawable(snippetProgressDrawable);
                }
            } else {
                setProgressDrawable(normalProgressDrawable);
            }
            // Runs at every SDK level, because swapping the drawable needs new bounds.
            layoutProgressDrawables(getWidth(), getHeight());
            invalidate();
        } else {
            throw new IllegalArgumentException("mode value is error. It must be one of MODE_NORMAL, MODE_CURVE_AND_POINTS, MODE_SNIPPET.");
        }
    }

    @Override
    public void setProgress(int progress) {
        // While dragging is disabled, calls from code are ignored too, not only touches.
        if (!dragEnabled) {
            return;
        }
        super.setProgress(progress);
    }

    public void setShadowWidth(int width) {
        // Negative widths are ignored; 0 switches the shadow off in drawShadow.
        if (width >= 0) {
            this.shadowWidth = width;
        }
    }

    public void setSnippets(List<Snippet> snippets) {
        // Same pattern as setCurvePoints: the sources are kept and blank Snippet objects are
        // allocated for the pixel positions.
        if (snippets != null && !snippets.isEmpty()) {
            snippetSources = snippets;
            this.snippets = new ArrayList<>(snippetSources.size());
            for (int i = 0, size = snippets.size(); i < size; i++) {
                Snippet snippet = new Snippet();
                this.snippets.add(snippet);
            }
        } else {
            this.snippets = snippetSources = Collections.EMPTY_LIST;
        }
        snippetsDirty = true;
        invalidate();
    }

    /**
     * 区间像素值
     */
    public static class Snippet {
        /**
         * In a source Snippet these are progress values; in the internal copies they are pixel x
         * positions.
         */
        private int startX;
        private int endX;

        public Snippet() {  }

        public Snippet(int startX, int endX) {
            this.startX = startX;
            this.endX = endX;
        }
    }

    public void showPosition() {
        // Does not invalidate, so the line appears at the next draw.
        positionVisible = true;
        if (positionPoint == null) {
            positionPoint = new Point();
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Recorded here because measuring and the manual layout read the thumb from this field.
        this.thumb = thumb;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            layoutProgressDrawables(getWidth(), getHeight());
        }
    }

    public void setWonderfulPoints(List<Point> points) {
        // Same pattern: the sources are kept and blank Points are filled at draw time with each x
        // scaled from progress.
        if (points != null && !points.isEmpty()) {
            wonderfulSources = points;
            wonderfulPoints = new ArrayList<>(wonderfulSources.size());
            for (int i = 0, size = points.size(); i < size; i++) {
                Point point = new Point();
                wonderfulPoints.add(point);
            }
        } else {
            wonderfulPoints = wonderfulSources = Collections.EMPTY_LIST;
        }
        wonderfulDirty = true;
        invalidate();
    }

    public void setOnWonderfulPointClickListener(WonderfulPointClickListener listener) {
    }

    public interface WonderfulPointClickListener {
    }
    //----------api----------
}
