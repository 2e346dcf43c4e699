/*
 * Draws a row of starCount copies of a vector path, each scaled to a starSize square. Each star is
 * filled with fillPaint, covered up to the current progress by a solid or gradient colour, and
 * optionally outlined. The constructor reads attributes, builds the path and sets up the paints.
 * On each draw, onDraw turns progress into a pixel length, and createCoverBitmap paints the cover
 * rectangle and masks it to the star shapes. Touch can set progress for the left, right and center
 * modes, and the listener is told of each change.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.qyplayercardview.R;

/**
 * 渐变色评分条
 */
public class GradientRatingBar extends View {

    private static final int COVER_FROM_LEFT = 0;
    private static final int COVER_FROM_RIGHT = 1;
    private static final int COVER_FROM_TOP = 2;
    private static final int COVER_FROM_BOTTOM = 3;
    private static final int COVER_FROM_CENTER = 4;

    private static final int defaultPathDataResId = R.string.player_rating_star;
    private static final int INVALID_PATH_ID = -1;

    private OnProgressChangeListener progressListener;

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path mPath = new Path();
    /**
     * 条的宽度
     */
    private int width;

    private boolean useGradient;
    private boolean showStroke;
    private boolean canTouch;

    private String pathData;
    private int starSize;
    private int starCount;
    private int starSpace;

    private int starStrokeWidth;
    private int starStrokeColor;
    private int starFillColor;
    private int starCoverColor;
    private int starProgress;
    private int starMaxProgress;

    private int startColor;
    private int endColor;
    /**
     * 颜色从哪个地方进行渐变
     * {@link #COVER_FROM_LEFT 从左边开始渐变}
     * {@link #COVER_FROM_RIGHT 从右边开始渐变}
     */
    private int coverDir;
    /**
     * Resource id of the path string, or INVALID_PATH_ID when an inline path string was given
     * without an id.
     */
    private int pathDataResId;

    public GradientRatingBar(Context context) {
        this(context, null);
    }

    public GradientRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initPath needs pathData and starSize, and initCoverPaint needs width for
     * the gradient ends. With a null AttributeSet, readAttributes returns early and every field
     * keeps its Java default.
     */
    public GradientRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPath();
        // 5 stars of 20px with 4px spacing give 5*20 + 4*4 = 116.
        width = starCount * starSize + (starCount - 1) * starSpace;
        initStrokePaint();
        initFillPaint();
        initCoverPaint();
        // With DST_ATOP, drawing the filled stars onto the cover keeps the cover colour inside the
        // stars, shows the fill colour inside the uncovered parts of the stars, and leaves
        // everything outside the stars transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    private void initStrokePaint() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(starStrokeWidth);
        strokePaint.setColor(starStrokeColor);
    }

    private void initFillPaint() {
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(starFillColor);
    }

    private void initCoverPaint() {
        // The reset drops any earlier shader, so switching useGradient off really returns to a
        // flat colour.
        coverPaint.reset();
        coverPaint.setAntiAlias(true);
        coverPaint.setStyle(Paint.Style.FILL);

        if (!useGradient) {
            coverPaint.setColor(starCoverColor);
        } else {
            // All gradient ends start at the origin. LEFT/RIGHT run across the full width,
            // TOP/BOTTOM run down one star height, and CENTER runs diagonally over the first
            // star's square. CLAMP keeps the end colour beyond that.
            float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
            switch (coverDir) {
                case COVER_FROM_LEFT:
                    x1 = width;
                    break;
                case COVER_FROM_RIGHT:
                    x0 = width;
                    break;
                case COVER_FROM_TOP:
                    y1 = starSize;
                    break;
                case COVER_FROM_BOTTOM:
                    y0 = starSize;
                    break;
                case COVER_FROM_CENTER:
                    x1 = y1 = starSize;
                    break;
            }
            coverPaint.setShader(new LinearGradient(x0, y0, x1, y1, startColor, endColor, Shader.TileMode.CLAMP));
        }
    }

    private void initPath() {
        // A resource id, which is the built-in star string when neither path attribute is set,
        // overrides inline starPathData.
        if (pathDataResId != INVALID_PATH_ID && pathDataResId != 0) {
            pathData = getResources().getString(pathDataResId);
        }
        // A string made only of spaces, for example "   ", counts as empty and keeps the previous
        // mPath.
        if (pathData != null && !"".equals(pathData.trim().replace(" ", ""))) {
            mPath = PathDataParser.parse(pathData);
        }
        // Runs even when nothing was parsed, so the path always ends up stretched to the starSize
        // square.
        fitPathToSize(mPath, starSize, starSize);
    }

    private void drawStars(Canvas canvas, Paint paint) {
        // Each star is shifted by starSize + starSpace: with 20 and 4 the offsets are 0, 24, 48
        // and so on.
        for (int i = 0, offset = 0; i < starCount; i++, offset += starSize + starSpace) {
            canvas.drawPath(getStarPath(offset), paint);
        }
    }

    /**
     * Two bitmaps of width × starSize are allocated on every call: one holds the filled stars and
     * one holds the cover.
     */
    private Bitmap createCoverBitmap(float progressWidth) {
        Bitmap star = Bitmap.createBitmap(width, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(star);
        drawStars(canvas, fillPaint);
        Bitmap cover = Bitmap.createBitmap(width, starSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(cover);
        float left = 0, top = 0, right = 0, bottom = 0;
        // LEFT covers [0, progressWidth], RIGHT covers [width - progressWidth, width], TOP covers
        // rows from the top and BOTTOM rows from the bottom. CENTER always covers the whole
        // bitmap, so progress does not change its cover.
        canvas.save();
        switch (coverDir) {
            case COVER_FROM_LEFT:
                right = progressWidth;
                bottom = starSize;
                break;

            case COVER_FROM_RIGHT:
                left = width - progressWidth;
                right = width;
                bottom = starSize;
                break;

            case COVER_FROM_TOP:
                bottom = progressWidth;
                right = width;
                break;

            case COVER_FROM_BOTTOM:
                top = starSize - progressWidth;
                right = width;
                bottom = starSize;
                break;

            case COVER_FROM_CENTER:
                right = width;
                bottom = starSize;
                break;
        }
        canvas.clipRect(left, top, right, bottom);
        canvas.drawRect(left, top, right, bottom, coverPaint);

        // Restoring drops the clip, so the star mask below is applied over the whole bitmap and
        // not only the covered rectangle.
        canvas.restore();
        canvas.drawBitmap(star, 0.0f, 0.0f, maskPaint);
        return cover;
    }

    /**
     * setProgress passes false: a progress change only repaints and never re-measures.
     */
    private void refreshView(boolean needLayout) {
        if (needLayout) {
            requestLayout();
        }
        invalidate();
    }

    private void updateProgressFromTouch(PointF point) {
        float maxWidth = starSize * starCount + (starCount - 1) * starSpace;
        if (point.x > maxWidth) {
            point.x = maxWidth;
        }
        // The touch x is turned into a count of stars, spacing included. With a width of 116 and 5
        // stars, each star takes 23.2px, so x = 58 gives pos 2.5.
        float avgWidth = maxWidth / starCount;
        float pos = point.x / avgWidth;
        // A touch at or left of x = 0 leaves the progress untouched.
        if (pos > 0) {
            float avgProgress;
            if (coverDir == COVER_FROM_RIGHT) {
                // Mirrors pos for right-to-left bars: pos 2.5 with 5 stars gives 2.5, which is
                // progress 5.
                avgProgress = starCount - pos;
            } else {
                avgProgress = pos;
            }
            // The per-star share uses integer division before scaling: 10/5 = 2, then round(2 *
            // 2.5) = 5.
            int progress = Math.round((starMaxProgress / starCount) * avgProgress);
            setProgress(progress);
            // The listener fires on every ACTION_DOWN and ACTION_MOVE, even when the value is the
            // same as before.
            if (null != progressListener) {
                progressListener.onProgressChanged(progress);
            }

        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientRatingBar);
        starSize = a.getDimensionPixelOffset(R.styleable.GradientRatingBar_starSize, 20);
        starCount = a.getInteger(R.styleable.GradientRatingBar_starCount, 1);
        starSpace = a.getDimensionPixelOffset(R.styleable.GradientRatingBar_starSpace, 0);
        starStrokeWidth = a.getDimensionPixelOffset(R.styleable.GradientRatingBar_starStrokeWidth, 1);
        showStroke = a.getBoolean(R.styleable.GradientRatingBar_starShowStroke, true);
        starStrokeColor = a.getColor(R.styleable.GradientRatingBar_starStrokeColor, Color.RED);
        starFillColor = a.getColor(R.styleable.GradientRatingBar_starFillColor, Color.WHITE);
        starCoverColor = a.getColor(R.styleable.GradientRatingBar_starCoverColor, Color.RED);
        starMaxProgress = a.getInt(R.styleable.GradientRatingBar_starMaxProgress, 10);
        starProgress = a.getInt(R.styleable.GradientRatingBar_starProgress, 0);
        useGradient = a.getBoolean(R.styleable.GradientRatingBar_starUseGradient, false);
        startColor = a.getColor(R.styleable.GradientRatingBar_starStartColor, Color.YELLOW);
        endColor = a.getColor(R.styleable.GradientRatingBar_starEndColor, Color.RED);
        canTouch = a.getBoolean(R.styleable.GradientRatingBar_starCanTouch, false);
        pathData = a.getString(R.styleable.GradientRatingBar_starPathData);
        // The built-in star resource is the default only when no inline path string was given.
        // Otherwise the inline string is used unless an explicit id is also set.
        pathDataResId = a.getResourceId(R.styleable.GradientRatingBar_starPathDataId,
                pathData == null ? defaultPathDataResId : INVALID_PATH_ID);
        coverDir = a.getInteger(R.styleable.GradientRatingBar_starCoverDir, COVER_FROM_LEFT);
        //非合法值处理
        starProgress = Math.max(starProgress, 0);
        // starMaxProgress is read before this step, so for example 15 with a maximum of 10 becomes
        // 10 and -3 becomes 0.
        starProgress = Math.min(starProgress, starMaxProgress);
        a.recycle();
    }

    /**
     * Builds a translated copy on each call; the shared mPath itself is never moved.
     */
    private Path getStarPath(int offset) {
        Path pAdd = new Path();
        Matrix matrix = new Matrix();
        matrix.setTranslate(offset, 0);
        pAdd.addPath(mPath, matrix);
        return pAdd;
    }

    /**
     * EXACTLY takes the spec size. Other modes take the stars' own width, capped by an AT_MOST
     * size: 116 under AT_MOST 100 gives 100, and the cover bitmap then cuts off stars past 100px.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        float result;
        if (specMode == MeasureSpec.EXACTLY) {//固定大小
            result = specSize;
        } else {//wrap_content
            result = starCount * starSize + (starCount - 1) * starSpace;
            if (specMode == MeasureSpec.AT_MOST) {//at_most match_parent
                result = Math.min(result, specSize);
            }
        }
        // Side effect: stores width, which the cover bitmap uses.
        width = (int) result;
        return (int) result;
    }

    /**
     * For wrap_content the height is one star, starSize, capped by an AT_MOST size.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        float result;
        if (specMode == MeasureSpec.EXACTLY) {
            //固定大小或者MATCH_PARENT
            result = specSize;
        } else {
            //wrap_content
            result = starSize;
            if (specMode == MeasureSpec.AT_MOST) {//at_most
                result = Math.min(result, specSize);
            }
        }
        return (int) result;
    }

    /**
     * Changes the given path in place.
     */
    public void fitPathToSize(Path path, float width, float height) {
        // Get path bounds
        RectF to = new RectF(0.0f, 0.0f, width, height);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix scaleMatrix = new Matrix();
        // FILL scales x and y separately, so a path with 2:1 bounds is squashed into a square and
        // no aspect ratio is kept.
        scaleMatrix.setRectToRect(bounds, to, Matrix.ScaleToFit.FILL);
        path.transform(scaleMatrix);
    }

    public int getCoverDir() {
        return coverDir;
    }

    public int getEndColor() {
        return endColor;
    }

    public Path getPath() {
        return mPath;
    }

    public String getPathData() {
        return pathData;
    }

    public int getPathDataId() {
        return pathDataResId;
    }

    public int getStarCount() {
        return starCount;
    }

    public int getStarCoverColor() {
        return starCoverColor;
    }

    public int getStarFillColor() {
        return starFillColor;
    }

    public float getStarMaxProgress() {
        return starMaxProgress;
    }

    public float getStarProgress() {
        return starProgress;
    }

    public int getStarSize() {
        return starSize;
    }

    public int getStarSpace() {
        return starSpace;
    }

    public int getStarStrokeColor() {
        return starStrokeColor;
    }

    public int getStarStrokeWidth() {
        return starStrokeWidth;
    }

    public int getStartColor() {
        return startColor;
    }

    /**
     * Clamps to [0, starMaxProgress] and repaints, but does not notify the listener; only touch
     * input does that. It returns this so calls can be chained.
     */
    public GradientRatingBar setProgress(int progress) {
        progress = Math.max(0, progress);
        this.starProgress = Math.min(progress, starMaxProgress);
        refreshView(false);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: stars' width 116 at progress 5 of 10 gives 58px. TOP/BOTTOM use starSize
        // instead: 20*5/10 = 10px.
        double temp = (starCount * starSize + (starCount - 1) * starSpace) * starProgress;
        float progressWidth = (float) (temp * 1.0 / starMaxProgress);
        // Vertical modes measure progress against one star height, not against the row width.
        if (coverDir == COVER_FROM_TOP || coverDir == COVER_FROM_BOTTOM) {
            temp = starSize * starProgress;
            progressWidth = (float) (temp * 1.0 / starMaxProgress);
        }
        canvas.drawBitmap(createCoverBitmap(progressWidth), 0.0f, 0.0f, null);
        // The outline is drawn after the cover bitmap, so it sits on top of the fill.
        if (showStroke) {
            drawStars(canvas, strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's result is replaced at once; calling measureWidth also updates the width
        // field.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // TOP and BOTTOM bars, and any bar with canTouch off, fall through to the parent.
            // ACTION_UP always does too.
            if (canTouch && (coverDir == COVER_FROM_LEFT || coverDir == COVER_FROM_RIGHT || coverDir == COVER_FROM_CENTER)) {
                PointF point = new PointF(event.getX(), event.getY());
                updateProgressFromTouch(point);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }

}
