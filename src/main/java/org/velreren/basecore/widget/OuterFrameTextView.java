/*
 * Draws a frame behind a TextView's text: a rectangle, a pill with two round ends, or a shape
 * rounded on the left only. The frame can be filled, and its stroke uses a set color or, if none
 * is set, the current text color. Frame type, fill, frame color and line width come from XML
 * attributes in the constructor or from setters. onMeasure pads the text to fit the shape and
 * clears the cached path. onDraw rebuilds that path from the clip bounds and draws the frame
 * before the text. The line width is a static field, so every instance shares the value most
 * recently written by any of them.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import io.DensityUtils;
import java.lang.ref.WeakReference;
import outerframe.OuterFrameStyleable;

public class OuterFrameTextView extends TextView {

    private Paint strokePaint;
    /**
     * Static and in px: init and the width setters of any instance overwrite it for all instances.
     */
    private static int lineWidth;
    private static final float DEFAULT_LINE_WIDTH = 0.75f;
    /**
     * Integer values of the frameType attribute; the constructor maps them to FrameType.
     */
    private static final int TYPE_ROUND = 2;
    private static final int TYPE_ROUND_PADDING = 3;
    private static final int TYPE_RECT_PADDING = 4;
    private static final int TYPE_ROUND_LEFT = 5;
    private static final int TYPE_RECT = 1;
    private static final int TYPE_NO_FRAME = 0;
    private FrameType frameType = FrameType.NON;
    private RectF leftArcRect;
    private RectF rightArcRect;
    private Paint bgPaint;
    private Path framePath;
    private Rect clipBounds = new Rect();
    private boolean needOutFrame;
    /**
     * Tracks the current left padding. A type change sets it to -1, and that forces onMeasure to
     * apply frame padding again.
     */
    private int paddingLeft = -1;
    /**
     * -1 means stroke in the current text color. As an ARGB int, -1 is opaque white, so that exact
     * color cannot be chosen as a frame color.
     */
    private int outerFrameColor = -1;
    private WeakReference<PostDrawListener> postDrawListener;
    /**
     * Set once onMeasure has applied frame padding.
     */
    private boolean paddingApplied;

    public OuterFrameTextView(Context context) {
        this(context, null);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        TypedArray a = context.obtainStyledAttributes(attrs, OuterFrameStyleable.outerFrameStyleable, defStyle, 0);
        if (a != null) {
            try {
                float lineWidth;
                int frameType;
                int bgColor;
                int frameColor;
                // Any value not listed in the switch leaves the type as NON.
                frameType = a.getInt(OuterFrameStyleable.frameTypeAttr, TYPE_NO_FRAME);
                bgColor = a.getColor(OuterFrameStyleable.backgroundColorAttr, -1);
                frameColor = a.getColor(OuterFrameStyleable.frameColorAttr, -1);
                // The default is the shared width that init has just reset from 0.75 dp.
                lineWidth = a.getDimension(OuterFrameStyleable.lineWidthAttr, OuterFrameTextView.lineWidth);
                FrameType type = FrameType.NON;
                switch (frameType) {
                    case TYPE_ROUND:
                        type = FrameType.ROUND;
                        break;
                    case TYPE_RECT:
                        type = FrameType.RECT;
                        break;
                    case TYPE_ROUND_LEFT:
                        type = FrameType.ROUND_LEFT;
                        break;
                    case TYPE_NO_FRAME:
                        type = FrameType.NON;
                        break;
                    case TYPE_ROUND_PADDING:
                        type = FrameType.ROUND_PADDING;
                        break;
                    case TYPE_RECT_PADDING:
                        type = FrameType.RECT_PADDING;
                        break;
                }
                // The type must be set first, because the background setter does nothing while the
                // type is NON.
                setOuterFrameTypenIternal(type);
                setOuterFrameBgColorIternal(bgColor);
                setOuterFrameColorInternal(frameColor);
                setLineWidthIternal(lineWidth);
            }
            finally {
                a.recycle();
            }
        }
    }

    private void init() {
        // Resets the shared width for all instances. strokePaint takes its stroke width from this
        // value here only, so later width changes move the inset in onDraw but not the stroke
        // width.
        lineWidth = DensityUtils.dpToPx(getContext(), DEFAULT_LINE_WIDTH);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(lineWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        needOutFrame = false;
        setGravity(Gravity.CENTER);
    }

    private void setOuterFrameBgColorIternal(int color) {
        if (frameType == FrameType.NON) {
            return;
        }
        // -1 means no fill, and onDraw then always strokes the frame.
        if (color != -1) {
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(color);
            bgPaint.setStyle(Paint.Style.FILL);
        } else {
            bgPaint = null;
        }
    }

    private void setOuterFrameColorInternal(int color) {
        outerFrameColor = color;
    }

    @Deprecated
    public void settOuterFrameBgColor(int color) {
        setOuterFrameBgColor(color);
    }

    /**
     * @param lineWidth dp
     */
    @Deprecated
    public void setLINE_WIDTH(float lineWidth) {
        // Changes the shared width without requesting a layout or a redraw.
        OuterFrameTextView.lineWidth = DensityUtils.dpToPx(getContext(), lineWidth);
    }

    public void setNeedOutFrame(boolean needOutFrame) {
        this.needOutFrame = needOutFrame;
    }

    public void setOuterFrameBgColor(int color) {
        if (frameType == FrameType.NON) {
            return;
        }
        // Clearing with -1 does not invalidate, so the old fill stays on screen until the next
        // redraw. Like the internal setter, this is ignored while the type is NON.
        if (color != -1) {
            setOuterFrameBgColorIternal(color);
            invalidate();
        } else {
            bgPaint = null;
        }
    }

    public void setOuterFrameColor(int color) {
        setOuterFrameColorInternal(color);
        invalidate();
    }

    private void setOuterFrameTypenIternal(FrameType type) {
        // The path and arc rects are allocated per shape. ROUND_LEFT has no right arc, so onDraw
        // draws square right corners there; the rectangle types need neither path nor arcs.
        if (frameType != type) {
            frameType = type;
            paddingLeft = -1;
            switch (frameType) {
                case NON:
                    // nothing
                    break;
                case RECT_PADDING:
                case RECT:
                    break;
                case ROUND_LEFT:
                    rightArcRect = null;
                    framePath = new Path();
                    leftArcRect = new RectF();
                    break;
                case ROUND:
                case ROUND_PADDING:
                    rightArcRect = new RectF();
                    framePath = new Path();
                    leftArcRect = new RectF();
                    break;
            }
        }
    }

    public void setOuterFrameType(FrameType type) {
        if (frameType != type) {
            setOuterFrameTypenIternal(type);
            requestLayout();
        }
    }

    public void setLineWidthIternal(float lineWidth) {
        // Truncated to whole px; for example, 2.6 becomes 2.
        OuterFrameTextView.lineWidth = (int) lineWidth;
    }

    public void setlineWidth(float lineWidth) {
        setLineWidthIternal(DensityUtils.dpToPx(getContext(), lineWidth));
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frameType != FrameType.NON) {
            canvas.getClipBounds(clipBounds);
            // Inset by the line width whenever a stroke will be drawn, so the stroke stays inside
            // the view. For example, bounds 0,0,200,60 with a width of 2 become 2,2,198,58.
            if (bgPaint == null || needOutFrame || isSelected()) {
                clipBounds.top += lineWidth;
                clipBounds.left += lineWidth;
                clipBounds.right -= lineWidth;
                clipBounds.bottom -= lineWidth;
            }
            if (outerFrameColor == -1) {
                strokePaint.setColor(getCurrentTextColor());
            } else {
                strokePaint.setColor(outerFrameColor);
            }
            switch (frameType) {
                case NON:
                    break;
                case RECT_PADDING:
                case RECT:
                    if (bgPaint != null) {
                        canvas.drawRect(clipBounds, bgPaint);
                        if (needOutFrame || isSelected()) {
                            canvas.drawRect(clipBounds, strokePaint);
                        }
                    } else {
                        canvas.drawRect(clipBounds, strokePaint);
                    }
                    break;
                case ROUND_LEFT:
                case ROUND_PADDING:
                case ROUND:
                    // The path is built only once per measure, because onMeasure empties it.
                    if (framePath != null && framePath.isEmpty()) {
                        // Starts at the bottom of the left half circle and arcs 180 degrees from
                        // 90 (bottom) through the left side to 270 (top). The circle's diameter
                        // equals the height: bounds 2..58 give a height of 56 and a radius of 28.
                        framePath.moveTo(clipBounds.left + clipBounds.height() / 2f, clipBounds.bottom);
                        leftArcRect.left = clipBounds.left;
                        leftArcRect.top = clipBounds.top;
                        leftArcRect.right = clipBounds.left + clipBounds.height();
                        leftArcRect.bottom = clipBounds.bottom;
                        framePath.arcTo(leftArcRect, 90, 180);
                        // The right half arcs from 270 (top) through the right side back to the
                        // bottom; ROUND_LEFT draws two straight edges there instead.
                        if (rightArcRect != null) {
                            framePath.lineTo(clipBounds.right - clipBounds.height() / 2f, clipBounds.top);
                            rightArcRect.left = clipBounds.right - clipBounds.height();
                            rightArcRect.top = clipBounds.top;
                            rightArcRect.right = clipBounds.right;
                            rightArcRect.bottom = clipBounds.bottom;
                            framePath.arcTo(rightArcRect, 270, 180);
                        } else {
                            framePath.lineTo(clipBounds.right, clipBounds.top);
                            framePath.lineTo(clipBounds.right, clipBounds.bottom);
                        }
                        framePath.lineTo(clipBounds.left + clipBounds.height() / 2f, clipBounds.bottom);
                        framePath.close();
                        strokePaint.setAntiAlias(true);
                    }
                    if (outerFrameColor == -1) {
                        strokePaint.setColor(getCurrentTextColor());
                    } else {
                        strokePaint.setColor(outerFrameColor);
                    }
                    if (bgPaint != null) {
                        canvas.drawPath(framePath, bgPaint);
                        if (needOutFrame || isSelected()) {
                            canvas.drawPath(framePath, strokePaint);
                        }
                    } else {
                        canvas.drawPath(framePath, strokePaint);
                    }
                    break;
            }
        }
        // The text is drawn after the frame so it lies on top; the post-draw listener draws last.
        super.onDraw(canvas);
        final WeakReference<PostDrawListener> ref = postDrawListener;
        if (ref != null) {
            final PostDrawListener _listener = ref.get();
            if (_listener != null) {
                _listener.onPostDraw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (framePath != null) {
            framePath.reset();
        }
        if (leftArcRect != null) {
            leftArcRect.setEmpty();
        }
        if (rightArcRect != null) {
            rightArcRect.setEmpty();
        }
        if (frameType != FrameType.NON) {
            // Frame padding is skipped when the measured height exceeds the screen height.
            if (getMeasuredHeight() > getResources().getDisplayMetrics().heightPixels) {
                return;
            }
            setGravity(Gravity.CENTER);
            // Only ROUND, ROUND_LEFT and RECT get computed padding; the padding types keep
            // whatever padding the caller set. The padding is recomputed on the first measure and
            // after every type change.
            if ((frameType == FrameType.ROUND || frameType == FrameType.ROUND_LEFT || frameType == FrameType.RECT) && (paddingLeft != getPaddingLeft() || !paddingApplied)) {
                paddingLeft = getMeasuredHeight() / 2;
                paddingApplied = true;
                // With a height of 60 and a width of 2 this gives left 30, top 5, bottom 6, and
                // right 30 (ROUND or RECT) or 15 (ROUND_LEFT, half of paddingLeft 30). The view is
                // then measured again with the new padding.
                setPadding(getMeasuredHeight() / 2, lineWidth * 2 + 1, (frameType == FrameType.ROUND_LEFT ? paddingLeft : getMeasuredHeight()) / 2, lineWidth * 3);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        } else {
            // For NON, any left padding is removed by clearing all four sides.
            if (getPaddingLeft() != 0) {
                setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Keeps paddingLeft in step with every padding change, including those made outside this
        // class.
        paddingLeft = left;
    }

    public void setPostDrawListener(PostDrawListener listener) {
        // Held weakly: the view does not keep the listener reachable, and once the listener is
        // collected it is no longer called.
        postDrawListener = new WeakReference<>(listener);
    }

    /**
     * The order is independent of the integer attribute codes; the constructor's switch does the
     * mapping.
     */
    public enum FrameType {
        NON, RECT, ROUND, ROUND_PADDING, RECT_PADDING, ROUND_LEFT
    }

    public interface PostDrawListener {
        void onPostDraw(Canvas canvas);
    }
}
