/*
 * Draws a series of dated integer values as a smoothed line chart. The chart has a gradient fill,
 * faded axes, y-axis ticks with dashed dividers, x-axis date labels and a draggable indicator that
 * shows the selected entry's value and date. setCharData, setXAxisData and setYAxisData only store
 * their input and set needsLayout; the next onDraw runs computeLayout, which maps each entry to a
 * pixel point, builds the curve and fill paths and axis shaders, and sets chartReady. Drawing and
 * touch handling wait for chartReady, which needs a non-zero size, non-empty entries, non-empty
 * labels and y-axis data. onTouchEvent turns a finger's x into selectedIndex by binary search and
 * reports drag start, move and cancel to the DragListener.
 */
package com.iqiyi.qyplayercardview.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;
import org.velreren.basecard.common.utils.CardFontFamily;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;

public class LineChartView extends View {

    /**
     * Sizes and colors from here down are read from the LineChartView styleable in the
     * constructor, each with a built-in default; a _dark variant replaces its light twin in every
     * paint and shader when darkMode was true at construction.
     */
    private float curveWidth;
    private int curveColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private int indicatorMainTextColor;
    private int indicatorMinorTextColor;
    private int axesColor;
    private int scaleTextColor;
    private int dividerColor;
    private int indicatorMainTextPressedColor;

    //暗黑模式
    private int curveColor_dark;
    private int gradientStartColor_dark;
    private int gradientEndColor_dark;
    private int indicatorMainTextColor_dark;
    private int indicatorMinorTextColor_dark;
    private int axesColor_dark;
    private int scaleTextColor_dark;
    private int dividerColor_dark;
    private int indicatorMainTextPressedColor_dark;

    private float indicatorDecorOffset;
    private float indicatorMainTextSize;
    private float indicatorMinorTextSize;
    private float indicatorSpaceBetweenText;
    private float indicatorTextPaddingToDecor;
    private float axesWidth;
    private float scaleDistanceToXAxis;
    private float scaleDistanceToYAxis;
    private float scaleTextSize;
    private float dividerWidth;

    // States.
    private static final int STATE_IDLE = 0;
    /**
     * dragState holds STATE_DRAGGING from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it
     * is set, moves change the selection and the indicator value uses the pressed color.
     */
    private static final int STATE_DRAGGING = 1;
    // Touch related.
    private int dragState = STATE_IDLE;
    private int touchSlop;
    /**
     * Id of the pointer whose x drives the selection while dragging; -1 when none does.
     */
    private int activePointerId = -1;
    /**
     * One bit per pointer id that is down, set by recordPointerDown and cleared by clearPointer or
     * resetPointers; pointerDownX keeps the matching down x.
     */
    private int pressedPointerMask;

    // Layout related.
    private boolean needsLayout;
    /**
     * Width of the widest y tick text, measured in setYAxisData; computeLayout adds it to the left
     * margin, so the plot starts after the tick texts.
     */
    private float yAxisLabelWidth;

    // Selection.
    private int selectedIndex = -1;

    /**
     * The curve is stroked as three paths so that its first and last 20 px can fade in and out
     * through their own shaders; the fill path repeats the same curve.
     */
    private Path curveStartPath;
    private Path curveMiddlePath;
    private Path curveEndPath;
    private Path fillPath;
    /**
     * Reused for every dashed divider in drawYAxis, reset before each line.
     */
    private Path dividerPath = new Path();

    private Bitmap indicatorBitmap;
    private Bitmap indicatorDecorBitmap;
    /**
     * Pixel position of each entry, in entry order; x grows with the index, which findIndexForX
     * relies on for its binary search.
     */
    private List<Point> points;
    /**
     * Where the axes meet; appendSmoothCurve also uses it as the bound that keeps control points
     * off the axes.
     */
    private PointF originPoint = new PointF();
    private float indicatorBitmapX;
    private float indicatorY;
    private float indicatorDecorX;
    private float indicatorDecorY;

    /**
     * Axis endpoints: the x axis runs from originPoint to (axisEndX, axisEndY), the y axis from
     * (axisStartX, axisStartY) down to originPoint.
     */
    private float axisEndX;
    private float axisEndY;
    private float axisStartX;
    private float axisStartY;

    private Paint curveStartPaint;
    private Paint curveMiddlePaint;
    private Paint curveEndPaint;
    private Paint fillPaint;
    private Paint scalePaint;
    private Paint axisPaint;
    private Paint indicatorPaint;
    private Paint indicatorMainPaint;
    private Paint indicatorMinorPaint;
    private Paint dividerPaint;
    private Paint debugPaint;

    // Gradients.
    private LinearGradient axisXShader;
    private LinearGradient axisYShader;

    /**
     * Horizontal pixels between neighboring entries; 0 when there is a single entry, which puts it
     * at the left edge of the plot.
     */
    private float xStep;
    /**
     * Pixels per value unit; when maxValue equals minValue it is set to plotHeight, which avoids a
     * division by zero.
     */
    private float yScale;
    private float indicatorMainTextHeight, indicatorMinorTextHeight;
    private int plotWidth;
    private int plotHeight;
    private float scaleTextHeight;
    private int scaleCount;
    private Typeface typeface;
    private List<PlayerHeatResult.Entry> charData;
    private LabelFormatter labelFormatter;
    private List<String> labels;
    private LabelFormatter scaleFormatter;
    /**
     * Fraction of the neighbor-to-neighbor vector used to place Bezier control points; 0 would
     * give straight segments, larger values rounder ones.
     */
    private float curveTension = 0.1f;
    /**
     * Down x per pointer id, indexed by the id itself and grown on demand by
     * ensurePointerCapacity.
     */
    private float[] pointerDownX;

    private boolean debugMode = false;
    private boolean hasData;
    /**
     * dataReady is set once setYAxisData has run; hasData needs non-empty labels. Both gate
     * computeLayout and drawAxes.
     */
    private boolean dataReady;
    /**
     * Set only at the end of a completed computeLayout and cleared by every data setter; nothing
     * is drawn or handled by touch until it is true.
     */
    private boolean chartReady;
    /**
     * Read once in the constructor, so the colors and bitmaps picked here do not follow a later
     * theme change.
     */
    private boolean darkMode = false;
    private DragListener dragListener;
    private IndicatorFormatter indicatorFormatter;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before initPaints because the paints copy these sizes and colors
        // when they are created.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        if (array != null) {
            curveWidth = array.getDimension(R.styleable.LineChartView_curve_width, ChartUtils.dip2px(context, 2.5f));
            // Dark mode comes from the application context, not from this view's context.
            darkMode = ThemeUtils.isDarkMode(QyContext.getAppContext());
            curveColor = array.getColor(R.styleable.LineChartView_curve_color, -16731348);
            gradientStartColor = array.getColor(R.styleable.LineChartView_curve_gradient_bg_start_color, 419476269);
            gradientEndColor = array.getColor(R.styleable.LineChartView_curve_gradient_bg_end_color, 50377517);
            indicatorMainTextColor = array.getColor(R.styleable.LineChartView_indicator_main_text_color, -16731348);
            indicatorMinorTextColor = array.getColor(R.styleable.LineChartView_indicator_minor_text_color, -9604224);
            axesColor = array.getColor(R.styleable.LineChartView_axes_color, -854533);
            scaleTextColor = array.getColor(R.styleable.LineChartView_scale_text_color, -7433314);
            dividerColor = array.getColor(R.styleable.LineChartView_divider_color, -1315861);
            indicatorMainTextPressedColor = array.getColor(R.styleable.LineChartView_indicator_main_text_pressed_color, -9604224);

            //暗黑模式
            curveColor_dark = array.getColor(R.styleable.LineChartView_curve_color_dark, -14958011);
            gradientStartColor_dark = array.getColor(R.styleable.LineChartView_curve_gradient_bg_start_color_dark, 420587062);
            gradientEndColor_dark = array.getColor(R.styleable.LineChartView_curve_gradient_bg_end_color_dark, 51488310);
            indicatorMainTextColor_dark = array.getColor(R.styleable.LineChartView_indicator_main_text_color_dark, -16731348);
            indicatorMinorTextColor_dark = array.getColor(R.styleable.LineChartView_indicator_minor_text_color_dark, -9604224);
            axesColor_dark = array.getColor(R.styleable.LineChartView_axes_color_dark, -14539218);
            scaleTextColor_dark = array.getColor(R.styleable.LineChartView_scale_text_color_dark, -9933968);
            dividerColor_dark = array.getColor(R.styleable.LineChartView_divider_color_dark, 184549375);
            indicatorMainTextPressedColor_dark = array.getColor(R.styleable.LineChartView_indicator_main_text_pressed_color_dark, -9604224);

            indicatorDecorOffset = array.getDimension(R.styleable.LineChartView_indicator_decor_draw_offset, ChartUtils.dip2px(context, 1.0f));
            indicatorMainTextSize = array.getDimension(R.styleable.LineChartView_indicator_main_text_size, ChartUtils.dip2px(context, 10.0f));
            indicatorMinorTextSize = array.getDimension(R.styleable.LineChartView_indicator_minor_text_size, ChartUtils.dip2px(context, 9.0f));
            indicatorSpaceBetweenText = array.getDimension(R.styleable.LineChartView_indicator_space_between_text, ChartUtils.dip2px(context, 1.0f));
            indicatorTextPaddingToDecor = array.getDimension(R.styleable.LineChartView_indicator_text_padding_to_decor, ChartUtils.dip2px(context, 6.0f));
            axesWidth = array.getDimension(R.styleable.LineChartView_axes_width, ChartUtils.dip2px(context, 1.0f));
            scaleDistanceToXAxis = array.getDimension(R.styleable.LineChartView_scale_distance_to_x_axis, ChartUtils.dip2px(context, 6.0f));
            scaleDistanceToYAxis = array.getDimension(R.styleable.LineChartView_scale_distance_to_y_axis, ChartUtils.dip2px(context, 7.0f));
            scaleTextSize = array.getDimension(R.styleable.LineChartView_scale_text_size, ChartUtils.dip2px(context, 8.0f));
            dividerWidth = array.getDimension(R.styleable.LineChartView_divider_width, ChartUtils.dip2px(context, 1.0f));

            // The TypedArray must be recycled after the last read; no attribute can be read after
            // this line.
            array.recycle();
        }

        // Minimum movement before a move counts as a drag, both for onDragMove callbacks and for
        // starting a drag from the idle state.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Paints need the sizes and colors read above, and setYAxisData needs scalePaint, so this
        // has to run before any data setter.
        initPaints();
    }

    private void initPaints() {
        // The typeface may be null, in which case the paints keep the default font.
        typeface = CardFontFamily.getTypeFace(getContext(), "avenirnext-medium");

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorMainPaint.setFakeBoldText(true);
        indicatorMainPaint.setTextSize(indicatorMainTextSize);
        indicatorMainPaint.setColor(darkMode ? indicatorMainTextColor_dark : indicatorMainTextColor);


        indicatorMinorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorMinorPaint.setTextSize(indicatorMinorTextSize);
        indicatorMinorPaint.setColor(darkMode ? indicatorMinorTextColor_dark : indicatorMinorTextColor);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(axesWidth);
        axisPaint.setColor(darkMode ? axesColor_dark : axesColor);

        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setTextSize(scaleTextSize);
        scalePaint.setColor(darkMode ? scaleTextColor_dark : scaleTextColor);
        // Height of the scale text above its baseline; computeLayout reserves it below the x axis,
        // and x-axis labels are placed that far plus scaleDistanceToXAxis under the axis line.
        scaleTextHeight = Math.abs(scalePaint.ascent());

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setColor(darkMode ? dividerColor_dark : dividerColor);
        // Dash pattern of 5 px drawn, 10 px skipped, repeated; the phase 0 starts on a drawn dash.
        dividerPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 5, 10}, 0));

        curveStartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curveStartPaint.setStyle(Paint.Style.STROKE);
        curveStartPaint.setStrokeWidth(curveWidth);
        curveStartPaint.setColor(darkMode ? curveColor_dark : curveColor);

        curveMiddlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curveMiddlePaint.setStyle(Paint.Style.STROKE);
        curveMiddlePaint.setStrokeWidth(curveWidth);
        curveMiddlePaint.setColor(darkMode ? curveColor_dark : curveColor);

        curveEndPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curveEndPaint.setStyle(Paint.Style.STROKE);
        curveEndPaint.setStrokeWidth(curveWidth);
        curveEndPaint.setColor(darkMode ? curveColor_dark : curveColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Its shader is a vertical gradient set in updateFillPath, once the top of the curve is
        // known.
        fillPaint.setStyle(Paint.Style.FILL);

        // debugPaint exists only in debug mode; onDraw reads it only under the same flag.
        if (debugMode) {
            debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setColor(Color.parseColor("#000000"));
        }

        if (typeface != null) {
            curveStartPaint.setTypeface(typeface);
            scalePaint.setTypeface(typeface);
            indicatorMainPaint.setTypeface(typeface);
            indicatorMinorPaint.setTypeface(typeface);
        }
    }

    /**
     * Each bitmap is decoded only while null, so later setCharData calls reuse the first bitmaps.
     */
    private void loadIndicatorBitmaps() {
        if (indicatorBitmap == null) {
            indicatorBitmap = ChartUtils.drawableToBitmap(ContextCompat.getDrawable(getContext(), darkMode ? R.drawable.heat_indicator_dark : R.drawable.heat_indicator));
        }

        if (indicatorDecorBitmap == null) {
            Bitmap src = ChartUtils.drawableToBitmap(ContextCompat.getDrawable(getContext(), darkMode ? R.drawable.heat_indicator_decor_dark : R.drawable.heat_indicator_decor));
            // The decor is resized to fit the two indicator lines; scaleDecorBitmap also stores
            // the text heights it measures.
            indicatorDecorBitmap = scaleDecorBitmap(src);
        }
    }

    private void computeLayout() {
        // Layout needs a measured size, x labels, y-axis data and at least one entry; until then
        // chartReady stays false and nothing is drawn.
        if (getWidth() == 0 || getHeight() == 0 || !hasData || !dataReady || charData == null || charData.isEmpty()) {
            return;
        }

        if (!needsLayout) {
            return;
        }

        // Left and bottom margins reserve room for the tick texts, their gaps and the axis stroke;
        // the plot area is what remains inside the padding.
        int left = (int) (yAxisLabelWidth + scaleDistanceToYAxis + axesWidth);
        int bottom = (int) (scaleTextHeight + scaleDistanceToXAxis + axesWidth);
        plotWidth = getWidth() - getPaddingLeft() - getPaddingRight() - left;
        plotHeight = getHeight()- getPaddingTop() - getPaddingBottom() - bottom;

        // Example: width 400 with no padding and a left margin of 40 gives plotWidth 360; 10
        // entries give xStep 360 / 9 = 40.
        xStep = charData.size() > 1 ? (float) plotWidth / (charData.size() - 1) : 0;
        if (maxValue == minValue) {
            yScale = plotHeight;
        } else {
            yScale = (float) plotHeight / (maxValue - minValue);
        }
        points.clear();
        int x = left + getPaddingLeft();
        int y = getPaddingTop();
        int i;
        for (i = 0; i < charData.size(); i++) {
            // Entry values are strings parsed as integers, so a non-numeric value throws
            // NumberFormatException; negative values are raised to 0.
            int value = Math.max(0, Integer.valueOf(charData.get(i).getValue()));
            Point point = new Point();
            point.x = (int) (x + i * xStep);
            // Screen y grows downward, so larger values get smaller y. Example: minValue 0,
            // maxValue 100, plotHeight 200 gives yScale 2, so value 50 lands 100 px above the plot
            // bottom.
            point.y = (int) (y + (plotHeight - (value - minValue) * yScale));
            points.add(point);
        }

        if (points != null && !points.isEmpty()) {
            // Each new layout moves the selection to the last entry, discarding any earlier
            // selection.
            selectedIndex =points.size() - 1;
        }

        // The plot starts axesWidth to the right of this origin and ends axesWidth above it, so
        // points at minValue sit just off the axis line.
        originPoint.x = getPaddingLeft() + yAxisLabelWidth + scaleDistanceToYAxis;
        originPoint.y = getHeight() - getPaddingBottom() - scaleTextHeight - scaleDistanceToXAxis;

        axisEndX = getWidth() - getPaddingRight();
        axisEndY = originPoint.y;
        axisStartX = originPoint.x;
        // The y axis reaches up into half of the top padding.
        axisStartY = getPaddingTop() / 2.0f;

        // The x axis fades from full color to transparent over its last 60 px.
        axisXShader = new LinearGradient(axisEndX - 60, axisEndY, axisEndX, axisEndY, darkMode ? axesColor_dark : axesColor,
                ChartUtils.applyAlpha(0, darkMode ? axesColor_dark : axesColor), Shader.TileMode.CLAMP);
        // The y axis fades in over its top 60 px, transparent at axisStartY and full color 60 px
        // lower.
        axisYShader = new LinearGradient(axisStartX, axisStartY,
                axisStartX, axisStartY + 60, ChartUtils.applyAlpha(0, darkMode ? axesColor_dark : axesColor), darkMode ? axesColor_dark : axesColor, Shader.TileMode.CLAMP);
        // Needs the points and originPoint set above, because the curve control points are clamped
        // against the origin.
        updateFillPath();
        needsLayout = false;
        chartReady = true;
    }

    private void updateFillPath() {
        // The fill outline goes down to the x axis under the first point, up to that point, along
        // the same smooth curve, and down again under the last point, then closes.
        Point startPoint = points.get(0);
        Point endPoint = points.get(points.size() - 1);
        buildCurvePaths();
        if (fillPath == null) {
            fillPath = new Path();
        } else {
            fillPath.reset();
        }
        // Rebuilding the stroke paths here keeps the fill and the curve made from the same points.
        fillPath.moveTo(startPoint.x, originPoint.y);
        fillPath.lineTo(startPoint.x, startPoint.y);
        appendSmoothCurve(fillPath, points, 0, points.size() - 1);
        fillPath.lineTo(endPoint.x, originPoint.y);
        fillPath.close();

        // The fill gradient runs from the start color at the y given by ChartUtils.getTopY(points)
        // to the end color at the x axis.
        fillPaint.setShader(new LinearGradient(originPoint.x, ChartUtils.getTopY(points), originPoint.x, originPoint.y,
                darkMode ? gradientStartColor_dark : gradientStartColor, darkMode ? gradientEndColor_dark : gradientEndColor, Shader.TileMode.CLAMP));
    }

    /**
     * Splits the curve at the first point more than 20 px right of the start and the last point
     * more than 20 px left of the end; paths are reset and reused, not reallocated.
     */
    private void buildCurvePaths() {
        if (curveStartPath == null) {
            curveStartPath = new Path();
        } else {
            curveStartPath.reset();
        }

        if (curveMiddlePath == null) {
            curveMiddlePath = new Path();
        } else {
            curveMiddlePath.reset();
        }

        if (curveEndPath == null) {
            curveEndPath = new Path();
        } else {
            curveEndPath.reset();
        }

        Point startPoint = points.get(0);
        // When no point lies more than 20 px right of the start this is 0, and the start path is a
        // bare moveTo that draws nothing.
        int startIndex = findNextPointIndex(startPoint);
        curveStartPath.moveTo(startPoint.x, startPoint.y);
        appendSmoothCurve(curveStartPath, points, 0, startIndex);
        // Fades from transparent at the first point to full color 20 px to its right, matching the
        // 20 px threshold of findNextPointIndex.
        curveStartPaint.setShader(new LinearGradient(startPoint.x, startPoint.y, startPoint.x + 20, startPoint.y,
                ChartUtils.applyAlpha(0, darkMode ? curveColor_dark : curveColor), darkMode ? curveColor_dark : curveColor, Shader.TileMode.CLAMP));

        Point endPoint = points.get(points.size() - 1);
        // When no earlier point is more than 20 px away this is the last index, and the end path
        // draws nothing.
        int endStartIndex = findPreviousPointIndex(endPoint);
        Point endStartPoint = points.get(endStartIndex);
        curveEndPath.moveTo(endStartPoint.x, endStartPoint.y);
        appendSmoothCurve(curveEndPath, points, endStartIndex, points.size() - 1);
        // Mirrors the start: full color 20 px before the last point, transparent at the last
        // point.
        curveEndPaint.setShader(new LinearGradient(endPoint.x - 20, endPoint.y, endPoint.x, endPoint.y,
                darkMode ? curveColor_dark : curveColor, ChartUtils.applyAlpha(0, darkMode ? curveColor_dark : curveColor), Shader.TileMode.CLAMP));

        // The middle path has no shader and is drawn in solid color; it is empty when startIndex
        // is not below endStartIndex.
        Point curveStartPoint = points.get(startIndex);
        curveMiddlePath.moveTo(curveStartPoint.x, curveStartPoint.y);
        appendSmoothCurve(curveMiddlePath, points, startIndex, endStartIndex);

    }

    /**
     * Appends cubic Bezier segments from points[startIndex] to points[endIndex], so the path must
     * already be at points[startIndex]. Each segment's control points follow its neighbors, giving
     * a cardinal-style spline with curveTension. Neighbors come from the points field, not from
     * the list argument, so callers pass that same list.
     */
    private void appendSmoothCurve(Path path, List<Point> points, int startIndex, int endIndex) {
        if (path == null || points == null || points.isEmpty() || startIndex < 0 || endIndex > points.size() - 1) {
            return;
        }

        // Control points must not cross the axes.
        float maxX = originPoint.x - dividerWidth;
        // In screen terms each control point is kept no left of originPoint.x - dividerWidth and
        // no lower than originPoint.y - dividerWidth.
        float maxY = originPoint.y - dividerWidth;

        for (int i = startIndex; i < endIndex; i++) {
            float p1x = points.get(i).x;
            float p1y = points.get(i).y;
            float p2x = points.get(i + 1).x;
            float p2y = points.get(i + 1).y;

            // At the ends the missing neighbor is replaced by the end point itself, because the
            // index is clamped into range.
            Point prev = findPointClamped(i - 1);
            Point next = findPointClamped(i + 2);
            if (prev == null || next == null) {
                continue;
            }
            float prev2x = prev.x;
            float prev2y = prev.y;
            float next1x = next.x;
            float next1y = next.y;

            // Example with tension 0.1, neighbors (0,100) and (120,60), and segment (40,100) to
            // (80,50): cp1 = (40 + 80 * 0.1, 100 - 50 * 0.1) = (48, 95), cp2 = (80 - 80 * 0.1, 50
            // + 40 * 0.1) = (72, 54).
            float cp1x = p1x + (p2x - prev2x) * curveTension;
            float cp1y = p1y + (p2y - prev2y) * curveTension;
            float cp2x = p2x - (next1x - p1x) * curveTension;
            float cp2y = p2y - (next1y - p1y) * curveTension;

            if (cp1x < maxX) {
                cp1x = maxX;
            }

            if (cp1y > maxY) {
                cp1y = maxY;
            }

            if (cp2x < maxX) {
                cp2x = maxX;
            }

            if (cp2y > maxY) {
                cp2y = maxY;
            }

            path.cubicTo(cp1x, cp1y, cp2x, cp2y, p2x, p2y);
        }
    }

    private Point findPointClamped(int index) {
        if (points == null || points.isEmpty()) {
            return null;
        }

        // Example: with 5 points, index -1 maps to 0 and index 6 maps to 4.
        int safeIndex = MathUtils.clamp(index, 0, points.size() - 1);
        return points.get(safeIndex);
    }

    /**
     * Returns the left x of a label of the given width placed by offset relative to the point:
     * offset 0 puts it left of the point, 1 centers it, and any other value starts it at the
     * point. Example: point x 100, width 30 and offset 1 give 85.
     */
    private float getLabelX(Point point, int index, float width, int offset) {
        float x = point.x;

        /*
         * offset = 0表示Label位于点的左侧
         * offset = 1表示Label位于点的中间
         * offset = 2表示Label位于点的右侧
         */
        if (offset == 0) {
            x = x - width;
        } else if (offset == 1) {
            x = x - width / 2f;
        }

        // Ensures bounds coordinates.
        if (index == 0) {
            return Math.max(x, originPoint.x);
        }

        if (index == points.size() - 1) {
            return Math.min(x, axisEndX - width);
        }

        return x;
    }

    /**
     * Returns the first index whose x is more than 20 px right of startPoint, or 0 when none is.
     */
    private int findNextPointIndex(Point startPoint) {
        for (int i = 1; i < points.size(); i++) {
            int offset = points.get(i).x - startPoint.x ;
            if (offset > 20) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Scans backward for the nearest index more than 20 px left of endPoint; falls back to the
     * last index.
     */
    private int findPreviousPointIndex(Point endPoint) {
        int result = points.size() - 1;
        for (int i = points.size() - 2; i >= 0; i--) {
            Point point = points.get(i);
            int offset = endPoint.x - point.x;
            if (offset > 20) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Whether the label at neighborIndex stays clear of a label spanning [x, x + width].
     */
    private boolean isClearOfLabel(float x, float width, int neighborIndex, boolean neighborOnRight) {
        // Rebuilds the neighbor label's position the way the x axis places it; a neighbor whose
        // date is not among the entries counts as not clear, which hides the label being tested.
        String label = labels.get(neighborIndex);
        int pointIndex = findIndexForDate(label);
        if (pointIndex == -1) {
            return false;
        }
        int offset;
        if (labelFormatter != null) {
            label = labelFormatter.formatLabel(label);
            offset = labelFormatter.getLabelOffset(neighborIndex);
        } else {
            offset = 0;
        }
        // The width is measured on the text with '-' replaced by '.'.
        String text = ChartUtils.replace(label, "-", ".");
        float textWidth = scalePaint.measureText(text);
        float neighborX = getLabelX(points.get(pointIndex), pointIndex, textWidth, offset);
        // For a right neighbor the label must end before the neighbor starts; for a left neighbor
        // the neighbor must end before the label starts.
        if (neighborOnRight) {
            return x + width < neighborX;
        }
        return neighborX + textWidth < x;
    }

    /**
     * Only the first and last labels are tested, each against its inner neighbor, so edge labels
     * pushed inward by getLabelX are dropped when they would overlap; middle labels and a lone
     * label are drawn.
     */
    private boolean shouldDrawLabel(int index, float x, float width) {
        if (labels.size() <= 1) {
            return true;
        }
        if (index == 0) {
            return isClearOfLabel(x, width, index + 1, true);
        }
        if (index == labels.size() - 1) {
            return isClearOfLabel(x, width, index - 1, false);
        }
        return true;
    }

    /**
     * Linear search for the first entry whose date equals the label; the label must not be null,
     * since equals is called on it.
     */
    private int findIndexForDate(String date) {
        for (int i = 0; i < charData.size(); i++) {
            if (date.equals(charData.get(i).getDate())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called on every ACTION_DOWN as well as on up and cancel, so the listener receives
     * onDragCancel at the start of each gesture too.
     */
    private void cancelDrag() {
        dragState = STATE_IDLE;
        activePointerId = -1;
        resetPointers();
        if (dragListener != null) {
            dragListener.onDragCancel();
        }
    }

    /**
     * May run while already dragging when the drag passes to another pointer, so onDragStart can
     * fire more than once in one gesture.
     */
    private void startDragging(int pointerId) {
        dragState = STATE_DRAGGING;
        activePointerId = pointerId;
        if (dragListener != null) {
            dragListener.onDragStart();
        }
    }

    /**
     * Moves the selection to the point at or left of x. The listener is told only when callbacks
     * are allowed and the pointer is more than touchSlop from where it went down, which reads
     * pointerDownX, so the pointer must already be recorded.
     */
    private void updateSelectedIndex(float x, int pointerId, boolean allowCallback) {
        int newIndex = findIndexForX(x);
        // findIndexForX returns -1 when x is left of the first point; the clamp turns that into 0.
        selectedIndex = MathUtils.clamp(newIndex, 0, points.size() - 1);
        if (dragListener != null && allowCallback) {
            float dx = x - pointerDownX[pointerId];
            if (Math.abs(dx) > touchSlop) {
                Point point = points.get(selectedIndex);
                // A negative dx means the finger moved left of its down position, reported as
                // isDragToLeft.
                boolean forward = dx < 0;
                dragListener.onDragMove(point.x, forward, allowCallback);
            }
        }
        invalidate();
    }

    private boolean isTrackingPointer(int pointerId) {
        return isPointerDown(pointerId);
    }

    private boolean isBeyondTouchSlop(float moveX) {
        return Math.abs(moveX) > touchSlop;
    }

    /**
     * Hit area for the indicator: the decor bitmap's columns from the top of the y axis down to
     * the x axis, or to the decor's bottom when the decor reaches below the axis. It uses the
     * positions from the last draw and needs indicatorDecorBitmap, which setCharData loads.
     */
    private boolean isInIndicatorArea(int x, int y) {
        int left = (int) indicatorDecorX;
        int top = (int) axisStartY;
        int right = (int) (indicatorDecorX + indicatorDecorBitmap.getWidth());
        int bottom = (int) (originPoint.y - indicatorDecorY < indicatorDecorBitmap.getHeight() ? indicatorDecorY + indicatorDecorBitmap.getHeight() : originPoint.y);

        return x >= left && y >= top && x <= right && y <= bottom;
    }

    private void recordPointerDown(float x, int pointerId) {
        ensurePointerCapacity(pointerId);
        pointerDownX[pointerId] = x;
        // Sets the pointer id's bit; an int mask holds one bit for each id from 0 to 31.
        pressedPointerMask = pressedPointerMask | (1 << pointerId);
    }

    private void clearPointer(int pointerId) {
        // Clearing a pointer that is not down does nothing.
        if (pointerDownX == null || !isPointerDown(pointerId)) {
            return;
        }

        pointerDownX[pointerId] = 0f;
        pressedPointerMask &= ~(1 << pointerId);
    }

    public boolean isPointerDown(int pointerId) {
        return (pressedPointerMask & (1 << pointerId)) != 0;
    }

    private void resetPointers() {
        if (pointerDownX == null) {
            return;
        }
        // Keeps the array size and clears every recorded x and bit.
        Arrays.fill(pointerDownX, 0f);
        pressedPointerMask = 0;
    }

    private void ensurePointerCapacity(int pointerId) {
        // Grows the array to exactly pointerId + 1 slots, keeping the recorded values.
        if (pointerDownX == null || pointerDownX.length <= pointerId) {
            float[] xs = new float[pointerId + 1];
            if (pointerDownX != null) {
                System.arraycopy(pointerDownX, 0, xs, 0, pointerDownX.length);
            }
            pointerDownX = xs;
        }
    }

    /**
     * Binary search over the ascending point x values. On an exact match it returns that index;
     * otherwise hi ends at the last point left of x. Example: xs 0, 40, 80 and x 55 end with lo 2
     * and hi 1, so 1 is returned.
     */
    private int findIndexForX(float x) {
        int lo = 0;
        int hi = points.size() - 1;

        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            Point midPoint = points.get(mid);

            if (midPoint.x < x) {
                lo = mid + 1;
            } else if (midPoint.x > x) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return hi;
    }

    /**
     * Scales the decor bitmap so that its height fits both indicator texts and their paddings.
     */
    private Bitmap scaleDecorBitmap(Bitmap bitmap) {
        Rect rect = new Rect();
        // Only the bounds of these sample strings are used, to get the height of the main and
        // minor text at their sizes.
        indicatorMainPaint.getTextBounds("73827", 0, 5, rect);
        indicatorMainTextHeight = rect.height();
        indicatorMinorPaint.getTextBounds("01/12", 0, 5, rect);
        indicatorMinorTextHeight = rect.height();
        // Target height is three paddings plus both text heights and the gap, cut to an int, then
        // divided by the bitmap height. Example: padding 6, heights 10 and 9, gap 1 give 38; a 76
        // px bitmap gets scale 0.5 on both sides.
        float scale = (float) (int) (2.0f * indicatorTextPaddingToDecor + indicatorMainTextHeight + indicatorMinorTextHeight
                + indicatorSpaceBetweenText + indicatorTextPaddingToDecor) / bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    private void drawAxes(Canvas canvas) {
        // Shaders exist only after a completed computeLayout, so this also waits for layout.
        if (hasData && dataReady && axisXShader != null && axisYShader != null) {
            drawXAxis(canvas);
            drawYAxis(canvas);
        }
    }

    private void drawXAxis(Canvas canvas) {
        axisPaint.setShader(axisXShader);
        canvas.drawLine(originPoint.x, originPoint.y, axisEndX, axisEndY, axisPaint);
        // Without a labelFormatter offset stays 2, so labels start at their point; with one, the
        // formatter's offset per label index is used.
        int offset = 2;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            int pointIndex = findIndexForDate(label);
            if (pointIndex != -1) {
                if (labelFormatter != null) {
                    label = labelFormatter.formatLabel(label);
                    offset = labelFormatter.getLabelOffset(i);
                }
                Point point = points.get(pointIndex);
                float width = scalePaint.measureText(label);
                float x = getLabelX(point, pointIndex, width, offset);
                // Label baselines sit under the x axis by the scale text height plus its gap,
                // inside the bottom margin computeLayout reserved.
                float y = axisEndY + scaleTextHeight + scaleDistanceToXAxis;
                if (shouldDrawLabel(i, x, width)) {
                    canvas.drawText(label, x, y, scalePaint);
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        axisPaint.setShader(axisYShader);
        canvas.drawLine(axisStartX, axisStartY, originPoint.x, originPoint.y, axisPaint);
        // Tick i shows minValue + yStep * i at yStep * i * yScale pixels above the x axis.
        // Example: minValue 0, yStep 50 and yScale 2 put tick 1 at 100 px above the axis.
        for (int i = 0; i < scaleCount; i++) {
            String text = String.valueOf(minValue + yStep * i);
            if (scaleFormatter != null) {
                text = scaleFormatter.formatLabel(text);
            }
            float width = scalePaint.measureText(text);
            float x = axisStartX - width - scaleDistanceToYAxis;
            float lineY = originPoint.y - yStep * i * yScale;
            // Moves the baseline down by half of ascent minus descent so the text is centered
            // vertically on the tick line.
            float textY = (Math.abs(scalePaint.ascent()) - Math.abs(scalePaint.descent())) / 2.0f + lineY;
            // A tick is drawn only when textY plus the ascent height reaches axisStartY or below;
            // ticks higher up get neither text nor divider.
            if (Math.abs(scalePaint.ascent()) + textY >= axisStartY) {
                canvas.drawText(text, x, textY, scalePaint);
                // Tick 0 sits on the x axis itself, so it gets no dashed divider.
                if (i != 0) {
                    dividerPath.reset();
                    dividerPath.moveTo(axisStartX, lineY);
                    dividerPath.lineTo(axisEndX, lineY);
                    canvas.drawPath(dividerPath, dividerPaint);
                }
            }
        }
    }

    /**
     * The three segments are drawn only when all three paths exist; drawing them in order joins
     * them into one curve.
     */
    private void drawCurve(Canvas canvas) {
        if (curveStartPath != null && curveMiddlePath != null && curveEndPath != null) {
            canvas.drawPath(curveStartPath, curveStartPaint);
            canvas.drawPath(curveMiddlePath, curveMiddlePaint);
            canvas.drawPath(curveEndPath, curveEndPaint);
        }
    }

    private void drawFill(Canvas canvas) {
        if (fillPath == null) {
            return;
        }
        canvas.drawPath(fillPath, fillPaint);
    }

    private void drawIndicator(Canvas canvas) {
        if (selectedIndex < 0) {
            return;
        }
        if (indicatorBitmap != null && indicatorDecorBitmap != null) {
            updateIndicatorPosition();
            canvas.drawBitmap(indicatorDecorBitmap, indicatorDecorX, indicatorDecorY, indicatorPaint);
            drawIndicatorText(canvas);
            canvas.drawBitmap(indicatorBitmap, indicatorBitmapX, indicatorY, indicatorPaint);
        }
    }

    /**
     * The indicator bitmap is centered on the selected point; the decor is centered horizontally
     * with its bottom edge indicatorDecorOffset above the indicator's top.
     */
    private void updateIndicatorPosition() {
        Point point = points.get(selectedIndex);
        indicatorBitmapX = point.x - indicatorBitmap.getWidth() / 2.0f;
        indicatorY = point.y - indicatorBitmap.getHeight() / 2.0f;
        indicatorDecorX = point.x - indicatorDecorBitmap.getWidth() / 2.0f;
        indicatorDecorY = point.y - indicatorBitmap.getHeight() / 2.0f - indicatorDecorOffset - indicatorDecorBitmap.getHeight();
    }

    private void drawIndicatorText(Canvas canvas) {
        // selectedIndex indexes both charData and points, which computeLayout fills one-to-one.
        PlayerHeatResult.Entry entry = charData.get(selectedIndex);
        Point point = points.get(selectedIndex);
        float x = point.x;
        float y = point.y;
        String value = entry.getValue();
        if (indicatorFormatter != null) {
            value = indicatorFormatter.formatIndicatorValue(value);
        }
        float valueWidth = indicatorMainPaint.measureText(value);
        int color;
        // The value text uses the pressed color while a drag is in progress and the normal color
        // otherwise.
        if (dragState == STATE_DRAGGING) {
            color = darkMode ? indicatorMainTextPressedColor_dark : indicatorMainTextPressedColor;
        } else {
            color = darkMode ? indicatorMainTextColor_dark : indicatorMainTextColor;
        }
        indicatorMainPaint.setColor(color);
        // The value baseline sits above the indicator bitmap by the decor offset, 1.3 paddings and
        // the text's descent, so the text falls inside the decor drawn behind it.
        float valueY = y - indicatorBitmap.getHeight() / 2.0f - indicatorDecorOffset - indicatorTextPaddingToDecor * 1.3f - indicatorMainPaint.descent();
        canvas.drawText(value, x - valueWidth / 2.0f, valueY, indicatorMainPaint);
        // '-' in the date becomes '/' and the result is passed to ChartUtils.truncate with 5; it
        // is drawn above the value, separated by indicatorSpaceBetweenText.
        String date = ChartUtils.truncate(ChartUtils.replace(entry.getDate(), "-", "/"), 5);
        canvas.drawText(date, x - indicatorMinorPaint.measureText(date) / 2.0f,
                valueY - Math.abs(indicatorMinorPaint.ascent()) - indicatorSpaceBetweenText - indicatorMinorPaint.descent(), indicatorMinorPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout runs lazily here so that all setters and size changes made before the next frame
        // cost a single computeLayout.
        if (needsLayout) {
            computeLayout();
        }
        if (chartReady) {
            // Order sets stacking: axes first, the fill over the curve stroke, then the indicator
            // on top of everything.
            drawAxes(canvas);
            drawCurve(canvas);
            drawFill(canvas);
            if (debugMode) {
                for (int i = 0; i < points.size() - 1; i++) {
                    Point point = points.get(i);
                    canvas.drawCircle(point.x, point.y, 5.0f, debugPaint);
                }
            }
            drawIndicator(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes every pixel position, so the points and paths are rebuilt on the next
        // draw.
        needsLayout = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the chart is laid out, touches get the default View handling.
        if (!chartReady) {
            return super.onTouchEvent(event);
        }
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // A new gesture starts clean: drag state and all recorded pointers are cleared before
            // the first pointer is handled.
            cancelDrag();
        }
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                int pointerId = event.getPointerId(0);
                // The first touch selects the point at or left of the finger without a callback,
                // then starts a drag right away; the down x is recorded after, for later slop
                // checks.
                updateSelectedIndex(x, pointerId, false);
                startDragging(pointerId);
                recordPointerDown(x, pointerId);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While dragging, the active pointer's x keeps moving the selection, with
                // callbacks once it passes touch slop.
                if (dragState == STATE_DRAGGING) {
                    if (isTrackingPointer(activePointerId)) {
                        updateSelectedIndex(event.getX(event.findPointerIndex(activePointerId)), activePointerId, true);
                    }
                    break;
                }
                // When idle, a tracked pointer that moved beyond touch slop inside the indicator
                // hit area starts a drag.
                int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    int pointerId = event.getPointerId(i);
                    if (isTrackingPointer(pointerId)) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        if (isBeyondTouchSlop(x - pointerDownX[pointerId]) && isInIndicatorArea((int) x, (int) y)) {
                            startDragging(pointerId);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                invalidate();
                break;
            // Extra fingers are only recorded; they take over the drag if the active pointer
            // lifts.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerId = event.getPointerId(actionIndex);
                recordPointerDown(event.getX(actionIndex), pointerId);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerId = event.getPointerId(actionIndex);
                // When the active pointer lifts mid-drag, every other pointer in turn starts
                // dragging, so the last one in pointer order becomes active; the selection is read
                // from event.getX(), the first pointer's x.
                if (dragState == STATE_DRAGGING && pointerId == activePointerId) {
                    int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        int otherPointerId = event.getPointerId(i);
                        if (otherPointerId != activePointerId) {
                            updateSelectedIndex(event.getX(), otherPointerId, false);
                            startDragging(otherPointerId);
                        }
                    }
                }
                // The lifted pointer's record is dropped whatever happened above.
                clearPointer(pointerId);
                break;
            }
            default:
                break;
        }
        // Once the chart is ready every event is consumed, so this view receives the whole
        // gesture.
        return true;
    }

    /**
     * Null or empty input is ignored and the previous data stays. The list itself is stored, not
     * copied, and the chart waits for layout again.
     */
    public void setCharData(List<PlayerHeatResult.Entry> charData) {
        if (charData == null || charData.isEmpty()) {
            return;
        }

        this.charData = charData;
        points = new ArrayList<>(charData.size());
        needsLayout = true;
        chartReady = false;
        // Bitmaps are needed for the indicator and its hit area; they are loaded here, before any
        // layout.
        loadIndicatorBitmaps();
        invalidate();
    }

    public interface IndicatorFormatter {

        /**
         * Indicator主文本的默认值为设置的数值，设置此回调时以本方法返回值为准。
         * @return 主文本
         */
        String formatIndicatorValue(String text);
    }

    public void setIndicatorDrawCallback(IndicatorFormatter i) {
        this.indicatorFormatter = i;
    }

    /**
     * 拖拽Indicator时可持续响应onDragMove()以获取点的横坐标。
     */
    public interface DragListener {
        void onDragStart();

        void onDragCancel();

        /**
         * x is the selected point's pixel x; isDragToLeft is true when the finger is left of where
         * it went down; the shown caller passes true for isDragging.
         */
        void onDragMove(int x, boolean isDragToLeft, boolean isDragging);
    }

    public void setOnIndicatorDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    // Axis.
    private int maxValue;
    private int minValue;
    private int yStep;

    /**
     * The x-axis labels (dates of entries; a label is drawn under the point of its date) and how
     * they are shown. The chart is drawn once both axes are set.
     */
    public void setXAxisData(List<String> labels, LabelFormatter formatter) {
        this.labels = labels;
        this.labelFormatter = formatter;
        // Null or empty labels clear hasData, which keeps the chart from being laid out or drawn.
        hasData = labels != null && !labels.isEmpty();
        needsLayout = true;
        chartReady = false;
        invalidate();
    }

    /**
     * The y axis: from startValue up to maxValue, with scaleCount ticks interval apart, their
     * texts passed through formatter when one is given. The y axis is as wide as its widest text.
     */
    public void setYAxisData(int startValue, int interval, int maxValue, int scaleCount, LabelFormatter formatter) {
        this.minValue = startValue;
        this.yStep = interval;
        this.maxValue = maxValue;
        this.scaleCount = scaleCount;
        this.scaleFormatter = formatter;
        float widest = 0;
        // Example: startValue 0, interval 50 and scaleCount 3 measure the texts for 0, 50 and 100,
        // after the formatter if given.
        for (int i = 0; i < scaleCount; i++) {
            String text = String.valueOf(startValue + interval * i);
            if (formatter != null) {
                text = formatter.formatLabel(text);
            }
            widest = Math.max(widest, scalePaint.measureText(text));
        }
        yAxisLabelWidth = widest;
        dataReady = true;
        needsLayout = true;
        chartReady = false;
        invalidate();
    }

    /**
     * 继承并重写formatLabel()对Label内容进行格式化显示；
     * 重写getLabelOffset()方法指定其Label所处位置，0表示Label位于点的左侧，
     * 1表示Label位于点的中间，2表示Label位于点的右侧
     */
    public static abstract class LabelFormatter {
        public abstract String formatLabel(String label);

        /**
         * Default offset 0 places each label to the left of its point.
         */
        public int getLabelOffset(int index) {
            return 0;
        }
    }

}
