/*
 * Draws an adjustable crop rectangle over an image area and edits it by touch. Outside the
 * rectangle the image area is shaded, inside it a grid is drawn, and L-shaped marks sit at the
 * four corners. On DOWN, computeEditMode uses where the finger lands relative to cropRect to
 * choose an edge, a corner or a whole-rect move; a second finger switches to pinch resizing.
 * moveCropRect applies each move delta under that mode, keeping edges inside boundsRect and the
 * size no smaller than minWidth and minHeight. setCropSize and setImageRect must both be called
 * before drawing or touch.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * crop 方框，支持4个方向扩展
 */
public class CropHighLightView extends View {
    /**
     * When true, onTouchEvent ignores all input and returns false.
     */
    private boolean disabled = false;

    /**
     * cropRect inset by cornerWidth on every side, recomputed on each onDraw; both the shade's
     * cut-out and the grid use it.
     */
    private RectF clipRect;

    private Path mPath;
    private Paint shadePaint;

    /**
     * Smallest change in two-finger span, in px, before a pinch step is applied.
     */
    private float touchSlop;

    private int gridCount = 3; // grid格子数量
    private int gridStroke = 1;
    private Paint gridPaint;

    private int cornerLength; // corner长度
    private int cornerWidth; // corner线段宽度
    private Paint cornerPaint;

    /**
     * Touch band in px on each side of an edge; init replaces this default and the minimum sizes
     * below with dp-based values.
     */
    private int edgeTolerance = 30; // 截屏区域4条边容差
    private float minWidth = 80;
    private float minHeight = 80;

    // 拖动编辑模式: 0x0100 整体移动, 0x1000 双指缩放, 0x1100~0x1400 左/右/上/下边, 0x1500~0x1800 左上/左下/右上/右下角
    private int editMode = 0x00;

    /**
     * Image area in view coordinates, shaded outside the crop; the same object as boundsRect.
     */
    private RectF imageRect;
    /**
     * Current crop in view coordinates. setCropSize creates it and moveCropRect changes it in
     * place, so a rect returned by getCropRect reflects later edits.
     */
    private RectF cropRect;

    /**
     * Position of the single finger that the next move delta is measured from.
     */
    private float lastX;
    private float mLastY;

    public CropHighLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropHighLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropHighLightView(Context context) {
        super(context);
        init();
    }

    private void init() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#ffffff"));
        gridPaint.setStyle(Paint.Style.FILL);

        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setColor(Color.parseColor("#0bbe06"));
        cornerPaint.setStyle(Paint.Style.FILL);

        shadePaint = new Paint();
        shadePaint.setARGB(125, 0, 0, 0);

        mPath = new Path();
        clipRect = new RectF();
        touchSlop = dpToPx(2); //双指移动检测最小距离 单位dip
        edgeTolerance = dpToPx(15); // 容差 边沿15dip之内点击 算开始crop
        minWidth = dpToPx(40);  //最小宽度 小于此 不让crop更小
        minHeight = dpToPx(40); // 最小高度 小于此 不让crop更小

        gridStroke = dpToPx(1);
        cornerLength = dpToPx(20);
        cornerWidth = dpToPx(2);
        // Below API 18 the view draws in software, since onDraw relies on clipPath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        }
    }


    /**
     * Uses the system display density; for example, density 2.0 turns 15 dp into 15 * 2 + 0.5 =
     * 30.5, truncated to 30 px.
     */
    private int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);

    }

    /**
     * A fresh rect at the origin in bitmap pixels; CropImageView later maps this same object into
     * view coordinates in place.
     */
    public void setCropSize(float width, float height) {
        cropRect = new RectF(0, 0, width, height);
    }

    public RectF getCropRect() {
        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPath != null && cropRect != null) {
            // The whole imageRect is shaded except the inset crop area, which the DIFFERENCE clip
            // cuts out. save and restore keep that clip from affecting the grid and corners drawn
            // afterwards.
            clipRect.set(cropRect);
            clipRect.inset(cornerWidth, cornerWidth);
            canvas.save();
            mPath.reset();
            mPath.addRect(clipRect, Path.Direction.CW);
            canvas.clipPath(mPath, Region.Op.DIFFERENCE);

            canvas.drawRect(imageRect, shadePaint);
            canvas.restore();

            drawGrid(canvas);
            drawCorners(canvas);
        }
    }

    /**
     * 前两个触点之间的距离，单指时为0
     */
    private float getPointerDistance(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled)
            return false;

        switch (event.getActionMasked()) {
            // computeEditMode ORs its mode bits into editMode; UP and CANCEL clear them, so each
            // gesture starts from zero.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                mLastY = event.getY();
                computeEditMode(lastX, mLastY);
                DebugLog.v("CropHighLightView","mode = "," = ",editMode);
                DebugLog.v("CropHighLightView","ACTION_DOWN id"," = ",event.getPointerId(event.getActionIndex()));
                break;
            // A second finger switches to pinch mode whatever the first finger was doing, and
            // records the current span as the baseline.
            case MotionEvent.ACTION_POINTER_DOWN:
                DebugLog.v("CropHighLightView", "ACTION_POINTER_DOWN id"," = ",event.getPointerId(event.getActionIndex()));
                lastSpan = getPointerDistance(event);
                editMode &= ~0x1f00;
                editMode |= 0x1000;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                DebugLog.v("CropHighLightView","ACTION_POINTER_UP id"," = ",event.getPointerId(event.getActionIndex()),"count = ",event.getPointerCount());
                lastSpan = getPointerDistance(event);
                // With two pointers at the time of this lift, one remains, so the mode becomes a
                // whole-rect move from the remaining finger's position. With more than two, the
                // pinch goes on with a new baseline span from two of the remaining pointers.
                if (event.getPointerCount() == 2) {
                    editMode &= ~0x1f00;
                    editMode |= 0x0100;
                    if (event.getActionIndex() == 0) {
                        lastX = event.getX(1);
                        mLastY = event.getY(1);
                    } else {
                        lastX = event.getX(0);
                        mLastY = event.getY(0);
                    }
                } else {
                    // 取抬起触点之外的前两个触点
                    int index1 = 0;
                    int index2 = 2;
                    // For example, lifting index 0 pairs pointers 1 and 2, lifting 1 pairs 0 and
                    // 2, and lifting any higher index pairs 0 and 1.
                    if (event.getActionIndex() == 0) {
                        index1 = 1;
                    } else if (event.getActionIndex() != 1) {
                        index2 = 1;
                    }
                    float x = event.getX(index1) - event.getX(index2);
                    float y = event.getY(index1) - event.getY(index2);
                    lastSpan = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // One finger: the raw delta goes to moveCropRect under the current mode, then the
                // origin moves to this position.
                if (event.getPointerCount() == 1) {
                    float mDetlaX = event.getX() - lastX;
                    float mDetlaY = event.getY() - mLastY;
                    moveCropRect(mDetlaX, mDetlaY);
                    lastX = event.getX();
                    mLastY = event.getY();
                } else if (event.getPointerCount() > 1) {
                    // The delta is old span minus new span, so spreading the fingers gives a
                    // negative delta that the pinch inset turns into growth. For example, a span
                    // going from 200 to 220 gives -20, and the rect grows 20 px per side.
                    float span = getPointerDistance(event);
                    float delta = lastSpan - span;
                    // The baseline is updated only when a step is applied, so small changes add up
                    // until they reach touchSlop.
                    if (Math.abs(delta) >= touchSlop) { //滑动阀值检测
                        moveCropRect(delta, delta);
                        lastSpan = span;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                editMode &= ~0x1f00;
                DebugLog.v("CropHighLightView","ACTION_UP id"," = ",event.getPointerId(event.getActionIndex()));
                lastSpan = 0;
                break;
            default:
                DebugLog.v("CropHighLightView","ACTION"," = ",event.getAction());
                break;
        }
        return true;
    }

    /**
     * 移动一个RECT，保证还在ImageRect之内，缩放不小于最小区域
     */
    private void moveCropRect(float mDetlaX, float mDetlaY) {
        // Only the bits in 0x1f00 choose a case; any other value changes nothing but still
        // triggers a redraw.
        switch (editMode & 0x1f00) {
            case 0x0100: // 整体移动
                // Each axis of a whole-rect move is dropped to 0 if it would push a side past
                // boundsRect, so the rect can still slide along the other axis.
                if ((cropRect.left + mDetlaX < boundsRect.left) || (cropRect.right + mDetlaX > boundsRect.right))
                    mDetlaX = 0;
                if ((cropRect.top + mDetlaY < boundsRect.top) || (cropRect.bottom + mDetlaY > boundsRect.bottom))
                    mDetlaY = 0;
                cropRect.offset(mDetlaX, mDetlaY);
                break;
            case 0x1000: // 双指缩放
                // The delta is doubled here and halved again in inset, so each side moves by the
                // original delta. A shrink that would reach the minimum is capped: with a width of
                // 100, a minimum of 80 and a doubled delta of 40, the delta becomes 20 and the
                // width ends at 80.
                mDetlaX *= 2;
                mDetlaY *= 2;
                if (!(cropRect.width() - mDetlaX > minWidth))
                    mDetlaX = cropRect.width() - minWidth;
                if (!(cropRect.height() - mDetlaY > minHeight))
                    mDetlaY = cropRect.height() - minHeight;
                cropRect.inset(mDetlaX / 2, mDetlaY / 2);
                // Growth is then trimmed to boundsRect; RectF.intersect leaves cropRect unchanged
                // if the two do not overlap.
                cropRect.intersect(boundsRect);
                break;
            // Corner and edge modes move each side independently; a step that canMove rejects
            // leaves that side where it is.
            case 0x1500: //缩放左上方
                if (canMove(mDetlaX, cropRect.left, boundsRect.left, cropRect.right, minWidth, 1))
                    cropRect.left += mDetlaX;
                if (canMove(mDetlaY, cropRect.top, boundsRect.top, cropRect.bottom, minHeight, 1))
                    cropRect.top += mDetlaY;
                break;
            case 0x1700: //缩放右上方
                if (canMove(mDetlaX, cropRect.right, boundsRect.right, cropRect.left, minWidth, 2))
                    cropRect.right += mDetlaX;
                if (canMove(mDetlaY, cropRect.top, boundsRect.top, cropRect.bottom, minHeight, 1))
                    cropRect.top += mDetlaY;
                break;
            case 0x1800://缩放右下方
                if (canMove(mDetlaX, cropRect.right, boundsRect.right, cropRect.left, minWidth, 2))
                    cropRect.right += mDetlaX;
                if (canMove(mDetlaY, cropRect.bottom, boundsRect.bottom, cropRect.top, minHeight, 2))
                    cropRect.bottom += mDetlaY;
                break;
            case 0x1600://缩放左下方
                if (canMove(mDetlaX, cropRect.left, boundsRect.left, cropRect.right, minWidth, 1))
                    cropRect.left += mDetlaX;
                if (canMove(mDetlaY, cropRect.bottom, boundsRect.bottom, cropRect.top, minHeight, 2))
                    cropRect.bottom += mDetlaY;
                break;
            case 0x1300: //点顶边
                if (canMove(mDetlaY, cropRect.top, boundsRect.top, cropRect.bottom, minHeight, 1))
                    cropRect.top += mDetlaY;
                break;

            case 0x1400: //点底边
                if (canMove(mDetlaY, cropRect.bottom, boundsRect.bottom, cropRect.top, minHeight, 2))
                    cropRect.bottom += mDetlaY;
                break;
            case 0x1100: //点左边
                if (canMove(mDetlaX, cropRect.left, boundsRect.left, cropRect.right, minWidth, 1))
                    cropRect.left += mDetlaX;
                break;
            case 0x1200://点右边
                if (canMove(mDetlaX, cropRect.right, boundsRect.right, cropRect.left, minWidth, 2))
                    cropRect.right += mDetlaX;
                break;
        }
        invalidate();
    }

    /**
     * dir 1 is a low-side edge (left or top): its new position must stay at or above bound and at
     * least minValue before edgeTo. dir 2 is a high-side edge: at or below bound and at least
     * minValue after edgeTo. Example: left 100, delta -30, bound 50, right 200, minimum 80 gives
     * 70 >= 50 and 150 <= 200, so the move is allowed. Any other dir returns false.
     */
    private boolean canMove(float detIn, float edgeIn, float bound, float edgeTo, float minValue, int dir) {
        float res = edgeIn + detIn;
        boolean can = false;
        switch (dir) {
            case 1:
                can = res >= bound && res + minValue <= edgeTo;
                break;
            case 2:
                can = res <= bound && res - minValue >= edgeTo;
                break;
        }
        return can;
    }

    /**
     * Limit for every edge and move; setImageRect makes it the same object as imageRect.
     */
    private RectF boundsRect;
    /**
     * Two-finger distance at the last applied pinch step; 0 outside a pinch.
     */
    private float lastSpan = 0;

    /**
     * The rect is stored by reference as both the shaded area and the edit bounds, so in-place
     * changes made to it afterwards apply here too.
     */
    public void setImageRect(RectF rect) {
        imageRect = rect;
        boundsRect = rect;
    }


    /**
     * Left and right edges are tested first, so a touch near both a vertical and a horizontal edge
     * counts as a corner. Any touch away from all edges, including outside the rect, counts as a
     * whole-rect move. Example: with tolerance 30 and a rect whose left and top are 100, a touch
     * at (120, 85) picks the top-left corner.
     */
    private void computeEditMode(float x, float y) {
        float left = cropRect.left;
        float right = cropRect.right;
        float top = cropRect.top;
        float bottom = cropRect.bottom;
        if (isNearEdge(x, left)) { //判断 左侧边
            if (isNearEdge(y, top)) { //左上角
                editMode |= 0x1500;
            } else if (isNearEdge(y, bottom)) {//左下角
                editMode |= 0x1600;
            } else if (top < y && y < bottom) { //左侧边
                editMode |= 0x1100;
            } else {
                editMode |= 0x0100;
            }
        } else if (isNearEdge(x, right)) {// 右侧点击
            if (isNearEdge(y, top)) { //右上角
                editMode |= 0x1700;
            } else if (isNearEdge(y, bottom)) { //右下角
                editMode |= 0x1800;
            } else if (top < y && y < bottom) {//检测垂直线段
                editMode |= 0x1200;
            } else {
                editMode |= 0x0100;
            }
        } else if (isNearEdge(y, top)) {// 上边点击
            if ((left < x) && (x < right)) {
                editMode |= 0x1300;
            } else {
                editMode |= 0x0100;
            }
        } else if (isNearEdge(y, bottom)) { //下边点击
            if ((left < x) && (x < right)) {
                editMode |= 0x1400;
            } else {
                editMode |= 0x0100;
            }
        } else {
            editMode |= 0x0100;
        }
    }

    private boolean isNearEdge(float v1, float v2) {
        // Inclusive band of edgeTolerance on either side of v2.
        return (((v2 - edgeTolerance) <= v1) && (v1 <= (v2 + edgeTolerance)));
    }

    /**
     * 画4个角落，每角由横竖两条线组成
     */
    private void drawCorners(Canvas canvas) {
        // Each bar is cornerLength long and cornerWidth thick, drawn on cropRect's outer edge over
        // the band between cropRect and the inset clipRect, which is also shaded.
        float left = cropRect.left;
        float right = cropRect.right;
        float top = cropRect.top;
        float bottom = cropRect.bottom;
        canvas.drawRect(left, top, left + cornerLength, top + cornerWidth, cornerPaint);
        canvas.drawRect(left, top, left + cornerWidth, top + cornerLength, cornerPaint);
        canvas.drawRect(right - cornerLength, top, right, top + cornerWidth, cornerPaint);
        canvas.drawRect(right - cornerWidth, top, right, top + cornerLength, cornerPaint);

        canvas.drawRect(left, bottom - cornerWidth, left + cornerLength, bottom, cornerPaint);
        canvas.drawRect(left, bottom - cornerLength, left + cornerWidth, bottom, cornerPaint);
        canvas.drawRect(right - cornerLength, bottom - cornerWidth, right, bottom, cornerPaint);
        canvas.drawRect(right - cornerWidth, bottom - cornerLength, right, bottom, cornerPaint);

    }

    /**
     * Draws gridCount + 1 lines each way across clipRect, outer edges included; with the default
     * of 3, that is 4 lines each way, dividing the area into thirds.
     */
    private void drawGrid(Canvas canvas) {
        float left = clipRect.left;
        float right = clipRect.right;
        float top = clipRect.top;
        float bottom = clipRect.bottom;
        float vGridWidth = (right - left) / gridCount;
        float hGridHeight = (bottom - top) / gridCount;

        float stroke = gridStroke;
        for (int i = 0; i <= gridCount; i++) {
            float x = i * vGridWidth + left;
            float x2 = x + stroke;
            float y = i * hGridHeight + top;
            float y2 = y + stroke;
            if (i == gridCount) {
                // 最后一条线向内偏移一个线宽
                x -= stroke;
                x2 -= stroke;
                y -= stroke;
                y2 -= stroke;
            }

            canvas.drawRect(x, top, x2, bottom, gridPaint);
            canvas.drawRect(left, y, right, y2, gridPaint);
        }
    }
}
